/*
 * Binds the six child views of a MyProfileInfoRowView to its fields, and clears them again. inject
 * looks up each view by id in source, casts it to the field's type and assigns it.
 * findRequiredView fails with the quoted field description when an id is absent. reset sets all
 * six fields back to null, so the row no longer holds its views.
 */
package com.ralrevel.dating.feature.profile.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class MyProfileInfoRowView$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.profile.info.MyProfileInfoRowView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_info_row_label, "field 'label'");
    target.label = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_info_row_gutter, "field 'gutter'");
    target.gutter = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_info_row_value, "field 'value'");
    target.value = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_info_row_chevron, "field 'chevron'");
    target.chevron = (ImageView) view;
    view = finder.findRequiredView(source, R.id.profile_info_row_divider_footer, "field 'dividerFooter'");
    target.dividerFooter = view;
    // The row container is the view that init gives a click listener when the row is enabled.
    target.row = (ViewGroup) finder.findRequiredView(source, R.id.profile_info_row, "field 'row'");
  }

  public static void reset(com.ralrevel.dating.feature.profile.info.MyProfileInfoRowView target) {
    target.label = null;
    target.gutter = null;
    target.value = null;
    target.chevron = null;
    target.dividerFooter = null;
    target.row = null;
  }
}
