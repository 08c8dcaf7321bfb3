/*
 * Fills the row holder's credits text, image progress bar and image fields from a row view by id.
 * findRequiredView makes a row layout missing any of these fail at binding, with the field named
 * in the message. reset clears all three fields.
 */
package com.ralrevel.dating.feature.virtualgift;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class VirtualGiftViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.virtualgift.VirtualGiftViewHolder target, Object source) {
    View view = finder.findRequiredView(source, R.id.virtual_gift_row_credits, "field 'creditsView'");
    target.creditsView = (TextView) view;
    view = finder.findRequiredView(source, R.id.virtual_gift_row_image_progress, "field 'progressView'");
    target.progressView = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.virtual_gift_row_image, "field 'imageView'");
    target.imageView = (ImageView) view;
  }

  public static void reset(com.ralrevel.dating.feature.virtualgift.VirtualGiftViewHolder target) {
    target.creditsView = null;
    target.progressView = null;
    target.imageView = null;
  }
}
