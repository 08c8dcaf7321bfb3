/*
 * Binds the four passion row views found in a source view to a PassionViewHolder's fields for
 * ButterKnife, and clears them again on reset.
 */
package com.ralrevel.dating.feature.profile.passions;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.RoundedProfileStretchyImageView;

public class PassionViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PassionViewHolder target, Object source) {
    View view;
    // Each findRequiredView call fails if the id is absent from the layout, and its last argument
    // names the field for that error.
    view = finder.findRequiredView(source, R.id.profile_passions_image_progress, "field 'imageViewProgress'");
    target.imageViewProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.profile_passions_image, "field 'imageView'");
    target.imageView = (RoundedProfileStretchyImageView) view;
    view = finder.findRequiredView(source, R.id.profile_passions_name, "field 'nameView'");
    target.nameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_passions_shared_flag, "field 'sharedFlagView'");
    target.sharedFlagView = (ImageView) view;
  }

  /**
   * Nulls every bound field, which drops the holder's references to the views.
   */
  public static void reset(PassionViewHolder target) {
    target.imageViewProgress = null;
    target.imageView = null;
    target.nameView = null;
    target.sharedFlagView = null;
  }
}
