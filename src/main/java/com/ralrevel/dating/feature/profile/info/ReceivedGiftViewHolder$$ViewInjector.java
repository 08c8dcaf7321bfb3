/*
 * Binds the four row views of a received-gift holder and later clears them. inject looks each id
 * up in source and casts the view to the field's type. reset drops all four references, so the
 * holder no longer points at any view.
 */
package com.ralrevel.dating.feature.profile.info;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.StretchyImageView;

public class ReceivedGiftViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReceivedGiftViewHolder target, Object source) {
    View view;
    // findRequiredView fails when this id is not found in source, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.profile_info_received_gift_count, "field 'countView'");
    target.countView = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_info_received_gift_name, "field 'nameView'");
    target.nameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_info_received_gift_image_progress, "field 'imageViewProgress'");
    target.imageViewProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.profile_info_received_gift_image, "field 'imageView'");
    target.imageView = (StretchyImageView) view;
  }

  public static void reset(ReceivedGiftViewHolder target) {
    target.countView = null;
    target.nameView = null;
    target.imageViewProgress = null;
    target.imageView = null;
  }
}
