/*
 * Binds PhotoUploadActivity's view fields. inject first runs the parent class binder, then looks
 * up the rotate button, which must exist in the layout, and stores it. reset clears the parent's
 * views first and then imageRotateView.
 */
package com.ralrevel.dating.feature.photos;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class PhotoUploadActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PhotoUploadActivity target, Object source) {
    AbstractPhotoEditionActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.photo_edit_image_rotate, "field 'imageRotateView'");
    target.imageRotateView = (ImageView) view;
  }

  public static void reset(PhotoUploadActivity target) {
    AbstractPhotoEditionActivity$$ViewInjector.reset(target);
    target.imageRotateView = null;
  }
}
