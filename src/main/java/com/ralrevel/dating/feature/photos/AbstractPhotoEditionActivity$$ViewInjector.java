/*
 * Looks up the four views of the photo_edit layout and puts them in AbstractPhotoEditionActivity's
 * package-private fields, and later clears them again. Each lookup is required, so a layout
 * without one of these ids fails at the lookup, and the quoted text names the field in that
 * failure.
 */
package com.ralrevel.dating.feature.photos;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

/**
 * Binds the photo, its progress, the caption and the save button of the photo_edit layout.
 */
public class AbstractPhotoEditionActivity$$ViewInjector {
  /**
   * The source is what the finder searches, usually the activity itself; each view is cast to its
   * field's type.
   */
  public static void inject(ButterKnife.Finder finder, final AbstractPhotoEditionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_edit_image, "field 'photoImage'");
    target.photoImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.photo_edit_image_progress, "field 'imageProgress'");
    target.imageProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.photo_edit_caption, "field 'captionText'");
    target.captionText = (EditText) view;
    view = finder.findRequiredView(source, R.id.photo_edit_save, "field 'saveButton'");
    target.saveButton = (Button) view;
  }

  /**
   * Nulls all four fields so the activity no longer refers to its views.
   */
  public static void reset(AbstractPhotoEditionActivity target) {
    target.photoImage = null;
    target.imageProgress = null;
    target.captionText = null;
    target.saveButton = null;
  }
}
