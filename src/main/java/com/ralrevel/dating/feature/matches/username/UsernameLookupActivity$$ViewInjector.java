/*
 * Binds the username-lookup screen's list and empty-view fields to views found by id in a given
 * source, and clears those fields again on reset.
 */
package com.ralrevel.dating.feature.matches.username;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.EmptyView;
import com.ralrevel.dating.ui.PullableListView;

public class UsernameLookupActivity$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.matches.username.UsernameLookupActivity target, Object source) {
        View view;
        // Each lookup uses ButterKnife's required-view search, so a missing id fails here rather
        // than leaving a null field. Each cast assumes the layout declares the matching widget
        // type.
        view = finder.findRequiredView(source, R.id.username_lookup_list, "field 'list'");
        target.list = (PullableListView) view;
        view = finder.findRequiredView(source, R.id.username_lookup_list_empty, "field 'emptyViewList'");
        target.emptyViewList = (EmptyView) view;
    }

    public static void reset(com.ralrevel.dating.feature.matches.username.UsernameLookupActivity target) {
        target.list = null;
        target.emptyViewList = null;
    }

}
