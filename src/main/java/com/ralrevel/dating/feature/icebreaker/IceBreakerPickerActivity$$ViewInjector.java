/*
 * Binds the ice breaker picker's view fields to views looked up by id in the source, and routes
 * clicks on the send button to the activity's send handler. reset undoes the field binding.
 */
package com.ralrevel.dating.feature.icebreaker;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class IceBreakerPickerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.icebreaker.IceBreakerPickerActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not in the layout, so each
    // field below is non-null after inject returns.
    view = finder.findRequiredView(source, R.id.ice_breaker_selected_preview_top_profile, "field 'selectedTopProfileView'");
    target.selectedTopProfileView = (com.ralrevel.dating.ui.RoundedProfileImageView) view;
    view = finder.findRequiredView(source, R.id.ice_breaker_selected_preview, "field 'selectedPreviewImage'");
    target.selectedPreviewImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.ice_breaker_selected_preview_bottom_profile, "field 'selectedBottomProfileView'");
    target.selectedBottomProfileView = (com.ralrevel.dating.ui.RoundedProfileImageView) view;
    view = finder.findRequiredView(source, R.id.ice_breaker_selected_preview_progress, "field 'selectedPreviewProgress'");
    target.selectedPreviewProgress = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.ice_breaker_list, "field 'list'");
    target.list = (org.lucasr.twowayview.TwoWayView) view;
    view = finder.findRequiredView(source, R.id.ice_breaker_preview, "field 'selectedPreview'");
    target.selectedPreview = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ice_breaker_send, "method 'onClickSendIceBreaker'");
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a rapid
    // double tap calls onClickSendIceBreaker once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSendIceBreaker(p0);
        }
      });
  }

  /**
   * Only the six view fields are cleared; the click listener set in inject stays attached to the
   * send button view.
   */
  public static void reset(com.ralrevel.dating.feature.icebreaker.IceBreakerPickerActivity target) {
    target.selectedTopProfileView = null;
    target.selectedPreviewImage = null;
    target.selectedBottomProfileView = null;
    target.selectedPreviewProgress = null;
    target.list = null;
    target.selectedPreview = null;
  }
}
