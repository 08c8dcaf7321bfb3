/*
 * Binds FriendsActivity's grid and empty-state fields to views found by id in a source object, and
 * resets both to null. Both ids are required lookups, so a layout that lacks either one fails
 * injection.
 */
package com.ralrevel.dating.feature.profile.friends;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class FriendsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.profile.friends.FriendsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_friends_list, "field 'gridView'");
    target.gridView = (com.ralrevel.dating.ui.PullableGridView) view;
    view = finder.findRequiredView(source, R.id.profile_friends_list_empty, "field 'emptyView'");
    target.emptyView = (com.ralrevel.dating.ui.EmptyView) view;
  }

  public static void reset(com.ralrevel.dating.feature.profile.friends.FriendsActivity target) {
    target.gridView = null;
    target.emptyView = null;
  }
}
