/*
 * Binds the ice breaker row holder's four view fields to views looked up by id, and reset sets
 * them back to null.
 */
package com.ralrevel.dating.feature.icebreaker;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class IceBreakerViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.icebreaker.IceBreakerViewHolder target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the row
    // layout, so a layout without any of these four views cannot be bound.
    view = finder.findRequiredView(source, R.id.ice_breaker_row_credits, "field 'creditsView'");
    target.creditsView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ice_breaker_row, "field 'row'");
    target.row = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ice_breaker_row_image, "field 'imageView'");
    target.imageView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.ice_breaker_row_image_progress, "field 'progressView'");
    target.progressView = (android.widget.ProgressBar) view;
  }

  /**
   * Clears the references so that the views are no longer held through the holder.
   */
  public static void reset(com.ralrevel.dating.feature.icebreaker.IceBreakerViewHolder target) {
    target.creditsView = null;
    target.row = null;
    target.imageView = null;
    target.progressView = null;
  }
}
