/*
 * Caches one list row's profile views and fills them from a UserProfile. The constructor fixes the
 * target image width, picks the image style for that width once and then binds the views. A holder
 * is therefore made once per inflated row and reused through the row's tag. setProfile writes the
 * image, name, online badge, age and city, country, and the match and favourite flags.
 */
package com.ralrevel.dating.ui.userprofile;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.ViewUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.UserProfile;

public class UserProfileViewHolder
{

    @InjectView(R.id.profile_favorite_flag)
    ImageView favoriteFlag;
    @InjectView(R.id.profile_image)
    ImageView profileImageView;
    @InjectView(R.id.profile_location_country)
    TextView locationCountryView;
    @InjectView(R.id.profile_image_progress)
    ProgressBar profileImageProgress;
    @InjectView(R.id.profile_name)
    TextView nameView;
    @InjectView(R.id.profile_online_status)
    ImageView onlineStatusView;
    @InjectView(R.id.profile_location)
    TextView ageAndLocationView;
    @InjectView(R.id.profile_match_flag)
    ImageView matchFlag;

    private final ImageStyle imageStyle;
    /**
     * Kept so the image presenter can size the picture to the row width.
     */
    private final int targetWidth;

    public UserProfileViewHolder(View row, int imageWidth)
    {
        targetWidth = imageWidth;
        // Style is chosen once per holder, so changing the adapter's image width later only
        // affects newly inflated rows.
        imageStyle = ImageStyle.getBestImageStyleFor(targetWidth);
        // Binding must finish before setProfile, which dereferences every bound view.
        ButterKnife.inject(this, row);
    }

    public void setProfile(UserProfile profile)
    {
        setProfileImage(profile);
        setProfileName(profile);
        setProfileOnlineStatus(profile);
        setProfileAgeAndLocation(profile);
        setProfileMatchStatus(profile);
        setProfileFavoriteFlag(profile);
    }

    private void setProfileImage(UserProfile profile)
    {
        // Delegates loading to the presenter, which receives the progress bar alongside the image
        // view and the precomputed style and width.
        UserProfilePresenter.setProfileImageForListResult(profileImageView, profileImageProgress, profile, imageStyle, targetWidth);
    }

    private void setProfileName(UserProfile profile)
    {
        nameView.setText(UserProfilePresenter.getProfileName(profile));
    }

    private void setProfileAgeAndLocation(UserProfile profile)
    {
        ageAndLocationView.setText(UserProfilePresenter.getProfileAgeAndCity(profile));
        // City and age share one view, while the country goes to its own view through the
        // presenter's "Safe" getter.
        locationCountryView.setText(UserProfilePresenter.getProfileCountrySafe(profile));
    }

    private void setProfileOnlineStatus(UserProfile profile)
    {
        // The online badge's visibility is driven by isOnline through ViewUtils.setGone; the match
        // and favourite flags below follow the same pattern.
        ViewUtils.setGone(onlineStatusView, profile.isOnline());
    }

    private void setProfileMatchStatus(UserProfile profile)
    {
        ViewUtils.setGone(matchFlag, profile.isMatched());
    }

    private void setProfileFavoriteFlag(UserProfile profile)
    {
        ViewUtils.setGone(favoriteFlag, profile.isFavorited());
    }
}
