/*
 * Binds the picker activity's grid and tip text fields from the layout by id. findRequiredView
 * fails when a view is absent, and the description string names the field in the error. reset sets
 * both fields back to null, so the activity stops holding the views.
 */
package com.ralrevel.dating.feature.virtualgift;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.PullableGridView;

public class VirtualGiftPickerActivity$$ViewInjector {
  /**
   * source is the object the finder searches for the views, and target receives the cast results.
   */
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.virtualgift.VirtualGiftPickerActivity target, Object source) {
    View view = finder.findRequiredView(source, R.id.virtual_gift_list, "field 'list'");
    target.list = (PullableGridView) view;
    view = finder.findRequiredView(source, R.id.virtual_gift_send_tip, "field 'tipView'");
    target.tipView = (TextView) view;
  }

  public static void reset(com.ralrevel.dating.feature.virtualgift.VirtualGiftPickerActivity target) {
    target.list = null;
    target.tipView = null;
  }
}
