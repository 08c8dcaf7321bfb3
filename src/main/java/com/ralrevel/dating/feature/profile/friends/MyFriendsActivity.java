/*
 * Extends the friends screen for the user's own profile with Facebook linking. When the profile
 * has no Facebook auth info, a connect header is inserted into the grid; when it has, a pull-down
 * refresh can offer a sync dialog if the stored preferences allow it. Both paths go through
 * FacebookHelper to obtain an access token and permissions, then ask CurrentUser to synchronize.
 * On success they record the sync time, drop the header and mark the profile as connected locally.
 */
package com.ralrevel.dating.feature.profile.friends;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.api.ProgressUICallback;
import com.ralrevel.dating.app.ILoveAlertDialog;
import com.ralrevel.dating.feature.signup.facebook.FacebookData;
import com.ralrevel.dating.feature.signup.facebook.FacebookHelper;
import com.ralrevel.dating.feature.signup.facebook.FacebookSyncDialog;
import com.ralrevel.dating.ui.PullableGridView;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.domain.FacebookAuthInfoImpl;
import com.jestadigital.ilove.api.domain.profile.friends.Friends;

@Analytics("MyProfile/Friends")
public class MyFriendsActivity extends FriendsActivity implements FacebookSyncDialog.OnSynchronizeListener {

    /**
     * Created lazily by getFacebookHelper and null until a connect starts, which onActivityResult
     * checks before forwarding.
     */
    private FacebookHelper fbHelper;

    /**
     * Set once buildFacebookConnectView runs and not reset afterward; while it is non-null it
     * blocks a second header and the sync dialog.
     */
    private ViewGroup fbConnectHeaderView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (fbHelper != null) {
            fbHelper.onActivityResult(self(), requestCode, resultCode, data);
        }
    }

    public void onConnectWithFacebook(View v) {
        // A null dialog means there is no sync dialog to dismiss after success.
        doConnectWithFacebook(null);
    }

    @Override
    public void onSynchronize(FacebookSyncDialog dialog) {
        doConnectWithFacebook(dialog);
    }

    @Override
    protected void postInitList(PullableGridView gridView) {
        super.postInitList(gridView);

        // The header is inserted at index 1 of the grid, and only when no auth info is known and
        // no header exists yet.
        if (currentUser.getMyProfile().getFacebookAuthInfo() == null && fbConnectHeaderView == null) {
            gridView.addView(buildFacebookConnectView(  R.string.friends_facebook_connect_notice,
                                                        R.string.facebook_connect), 1);
        }
    }

    @Override
    protected void onNewData(PullableGridView gridView, Friends friends) {
        super.onNewData(gridView, friends);

        // The empty view is attached only once data has arrived, so it does not show while the
        // first load is still running.
        gridView.setEmptyView(emptyView);
    }

    @Override
    protected void onPostPullDownToRefresh(PullableGridView gridView) {
        super.onPostPullDownToRefresh(gridView);

        // Prompts only when the profile is connected, no connect header was built in this
        // instance, and the per-user preference check passes.
        if (currentUser.getMyProfile().getFacebookAuthInfo() != null && fbConnectHeaderView == null
                && SharedPreferenceUtils.isFacebookSyncAllowed(self(), getCurrentUserPermalink())) {
            FacebookSyncDialog syncDialog = new FacebookSyncDialog(self(), R.string.friends_sync_facebook_notice);
            syncDialog.setOnSynchronizeListener(this);
            syncDialog.show();
        }
    }

    private void doConnectWithFacebook(final FacebookSyncDialog dialog) {
        getFacebookHelper().requestUserAttributes(new ProgressUICallback<FacebookData>(self()) {
            @Override
            public void onSuccess(FacebookData facebookData) {
                super.onSuccess(facebookData);

                synchronizeWithFacebook(dialog, facebookData);
            }
        });
    }

    private FacebookHelper getFacebookHelper() {
        if (fbHelper == null) {
            fbHelper = new FacebookHelper(self());
        }

        return fbHelper;
    }

    private void synchronizeWithFacebook(final FacebookSyncDialog dialog, FacebookData facebookData) {
        currentUser.synchronizeWithFacebook(facebookData.getAccessToken(), facebookData.getPermissions(),
                new ProgressIndeterminateCallback<Boolean>(self()) {
                    @Override
                    public void onSuccess(Boolean result) {
                        // Stores the sync time in shared preferences under the current user's
                        // permalink.
                        SharedPreferenceUtils.setLastFacebookSyncDateNow(self(), getCurrentUserPermalink());

                        if (fbConnectHeaderView != null) {
                            gridView.removeView(fbConnectHeaderView);
                        }

                        // Setting the auth info locally makes postInitList and
                        // onPostPullDownToRefresh treat the profile as connected without fetching
                        // it again.
                        currentUser.getMyProfile().setFacebookAuthInfo(new FacebookAuthInfoImpl("email,user_birthday,user_location,user_likes,user_photos,user_friends"));

                        ILoveAlertDialog.newInfo(self(), R.drawable.dialog_friends, R.string.actionbar_friends, R.string.friends_facebook_synchronize_delay_notice).show();

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
        });
    }

    private View buildFacebookConnectView(int noticeResId, int connectResId) {
        // Inflated with the grid as parent for its layout params but not attached; postInitList
        // adds it.
        fbConnectHeaderView = (ViewGroup) getLayoutInflater().inflate(R.layout.facebook_header, gridView, false);

        TextView noticeView = (TextView) ViewUtils.findViewById(fbConnectHeaderView, R.id.facebook_header_notice);
        noticeView.setText(noticeResId);

        Button connectView = (Button) ViewUtils.findViewById(fbConnectHeaderView, R.id.facebook_header_connect);
        connectView.setText(connectResId);

        return fbConnectHeaderView;
    }

    private String getCurrentUserPermalink() {
        return currentUser.getPermalink();
    }

}
