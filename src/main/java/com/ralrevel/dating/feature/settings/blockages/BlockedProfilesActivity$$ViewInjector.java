/*
 * Binds BlockedProfilesActivity's list and empty-view fields to the views found by id in the given
 * source, and reset clears them again. Each lookup uses findRequiredView, so a missing id fails
 * with the quoted field name.
 */
package com.ralrevel.dating.feature.settings.blockages;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.EmptyView;
import com.ralrevel.dating.ui.PullableListView;

@SuppressWarnings("ALL")
public class BlockedProfilesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.settings.blockages.BlockedProfilesActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_blocked_profiles_list, "field 'list'");
    // The found views are cast straight to the field types, so the layout ids must hold a
    // PullableListView and an EmptyView.
    target.list = (PullableListView) view;
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyViewList'");
    target.emptyViewList = (EmptyView) view;
  }

  /**
   * Nulling the fields drops the activity's references to the views after unbinding.
   */
  public static void reset(com.ralrevel.dating.feature.settings.blockages.BlockedProfilesActivity target) {
    target.list = null;
    target.emptyViewList = null;
  }
}
