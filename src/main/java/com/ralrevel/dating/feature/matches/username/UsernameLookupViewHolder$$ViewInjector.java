/*
 * Binds the five row widgets of a username result (thumbnail, its progress bar, username,
 * age/sex/location text and favourite flag) to a view holder by id, and clears them on reset. Each
 * lookup is required, so a row layout lacking any of these ids fails at bind time.
 */
package com.ralrevel.dating.feature.matches.username;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class UsernameLookupViewHolder$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.matches.username.UsernameLookupViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.username_lookup_user_profile_image, "field 'imageView'");
        target.imageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.username_lookup_user_username, "field 'usernameView'");
        target.usernameView = (TextView) view;
        view = finder.findRequiredView(source, R.id.username_lookup_user_age_sex_and_location, "field 'ageSexAndLocationView'");
        target.ageSexAndLocationView = (TextView) view;
        view = finder.findRequiredView(source, R.id.username_lookup_user_profile_image_progress, "field 'imageViewProgress'");
        target.imageViewProgress = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.username_lookup_user_profile_favorite_flag, "field 'favoriteFlagView'");
        target.favoriteFlagView = (ImageView) view;
    }

    /**
     * Nulls every bound field so the holder no longer references the row's views.
     */
    public static void reset(com.ralrevel.dating.feature.matches.username.UsernameLookupViewHolder target) {
        target.imageView = null;
        target.usernameView = null;
        target.ageSexAndLocationView = null;
        target.imageViewProgress = null;
        target.favoriteFlagView = null;
    }

}
