/*
 * Assigns each of the eight view fields of UserProfileViewHolder from the row's view with the
 * matching id, casting it to the field's type. findRequiredView fails with the quoted field
 * description when the row lacks an id. reset nulls the same eight fields. The holder's
 * constructor calls ButterKnife.inject, which runs this binding. The id-to-field pairs here mirror
 * the holder's @InjectView annotations, so renaming a field or id there needs the same change in
 * both places.
 */
package com.ralrevel.dating.ui.userprofile;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class UserProfileViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.ui.userprofile.UserProfileViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_favorite_flag, "field 'favoriteFlag'");
    target.favoriteFlag = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profileImageView'");
    target.profileImageView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.profile_location_country, "field 'locationCountryView'");
    target.locationCountryView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.profile_image_progress, "field 'profileImageProgress'");
    target.profileImageProgress = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.profile_name, "field 'nameView'");
    target.nameView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.profile_online_status, "field 'onlineStatusView'");
    target.onlineStatusView = (android.widget.ImageView) view;
    // The profile_location id binds ageAndLocationView; the country text comes from
    // profile_location_country instead.
    view = finder.findRequiredView(source, R.id.profile_location, "field 'ageAndLocationView'");
    target.ageAndLocationView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.profile_match_flag, "field 'matchFlag'");
    target.matchFlag = (android.widget.ImageView) view;
  }

  public static void reset(com.ralrevel.dating.ui.userprofile.UserProfileViewHolder target) {
    target.favoriteFlag = null;
    target.profileImageView = null;
    target.locationCountryView = null;
    target.profileImageProgress = null;
    target.nameView = null;
    target.onlineStatusView = null;
    target.ageAndLocationView = null;
    target.matchFlag = null;
  }
}
