/*
 * Shows an image ice-breaker message in an overlay dialog. The message image is loaded large, with
 * a progress bar, between two profile thumbnails: the other user's at the top and the user's own
 * at the bottom. Tapping the dialog's root view dismisses it. The Analytics annotation labels it
 * "Inbox/Message/IceBreaker".
 */
package com.ralrevel.dating.feature.communication;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.app.ILoveDialog;
import com.ralrevel.dating.ui.RoundedProfileImageView;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.ImageUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.communication.Message;

@Analytics("Inbox/Message/IceBreaker")
public class CommunicationThreadImageIceBreakerDialog extends ILoveDialog {

    public CommunicationThreadImageIceBreakerDialog(Activity activity, Message message, UserProfile yourProfile,
                                                    UserProfile otherUserProfile) {
        super(activity, R.style.ilove_DialogOverlayStyle);

        // The layout has to be set before any findViewById call, or those lookups would return
        // null and the listener setup below would fail.
        setContentView(R.layout.communication_thread_image_icebreaker);

        View background = findViewById(R.id.communication_thread_image_icebreaker_root);
        // The root view fills the dialog, so a tap on it closes the overlay.
        background.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CommunicationThreadImageIceBreakerDialog.this.dismiss();
            }
        });
        RoundedProfileImageView selectedTopProfileView = (RoundedProfileImageView) findViewById(R.id.ice_breaker_selected_preview_top_profile);
        // The top thumbnail shows otherUserProfile, the person the ice breaker is exchanged with.
        UserProfilePresenter.setProfileImageSilhouette(selectedTopProfileView, null, otherUserProfile, ImageStyle.USER_PROFILE_THUMB);

        ProgressBar selectedPreviewProgress = (ProgressBar) findViewById(R.id.ice_breaker_selected_preview_progress);
        ImageView selectedPreviewImage = (ImageView) findViewById(R.id.ice_breaker_selected_preview);
        // The progress bar is passed along with the image view so the loader can show it while the
        // message image loads.
        ImageUtils.loadImageInto(message.getImageUri(), selectedPreviewImage, selectedPreviewProgress,
                        ImageStyle.USER_PROFILE_BIG, 0);

        RoundedProfileImageView selectedBottomProfileView = (RoundedProfileImageView) findViewById(R.id.ice_breaker_selected_preview_bottom_profile);
        // The bottom thumbnail shows yourProfile, the signed-in user.
        UserProfilePresenter.setProfileImageSilhouette(selectedBottomProfileView, null, yourProfile, ImageStyle.USER_PROFILE_THUMB);

    }


}
