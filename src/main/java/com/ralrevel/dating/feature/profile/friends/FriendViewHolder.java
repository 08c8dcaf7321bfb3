/*
 * Holds the name, thumbnail and progress-spinner views of one friend row so that a row view can be
 * reused and refilled. The constructor binds the fields and sets the name font once, and setFriend
 * then loads the friend's image and name into them each time the row is bound.
 */
package com.ralrevel.dating.feature.profile.friends;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.util.ImageUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.profile.friends.Friend;

public class FriendViewHolder {

    @InjectView(R.id.profile_friends_name)
    TextView nameView;

    @InjectView(R.id.profile_friends_image_progress)
    ProgressBar imageViewProgress;

    @InjectView(R.id.profile_friends_image)
    ImageView imageView;

    public FriendViewHolder(View sourceView) {
        // Must run before the font call, which uses nameView.
        ButterKnife.inject(this, sourceView);

        FontUtils.useRobotoLightFont(nameView);
    }

    public void setFriend(Friend friend) {
        ImageUtils.loadImageInto(friend.getImageUri(), imageView, imageViewProgress, ImageStyle.USER_PROFILE_THUMB, R.drawable.empty_100x100);

        nameView.setText(friend.getName());
    }

}
