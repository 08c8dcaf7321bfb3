/*
 * Shows the current user's passions and offers to import them from Facebook. While the profile has
 * no Facebook auth info, a connect header is added to the list; after a pull-down refresh on a
 * connected profile, a sync dialog may be offered. Both paths first request user attributes
 * through a lazily created helper, then synchronize the current user with the returned token and
 * permissions; on success the header is removed, the profile is marked connected and an info
 * dialog is shown.
 */
package com.ralrevel.dating.feature.profile.passions;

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
import com.ralrevel.dating.ui.PullableListView;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.domain.FacebookAuthInfoImpl;
import com.squareup.otto.Subscribe;

@Analytics("MyProfile/Passions")
public class MyPassionsActivity extends PassionsActivity implements FacebookSyncDialog.OnSynchronizeListener {

  private ViewGroup fbConnectHeaderView;
  private FacebookHelper fbHelper;

  @Override
  public String getViewData() {
    return null;
  }

  /**
   * Received from the event bus, it clears the remembered last selection whenever a passion is
   * unselected.
   */
  @Subscribe
  @Override
  @SuppressWarnings("unused")
  public void onPassionUnselectEvent(Events.PassionUnselectEvent event) {
    resetLastSelectedPassion();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The helper exists only after a connect attempt, so results that arrive before one are not
    // forwarded.
    if (fbHelper != null) {
      fbHelper.onActivityResult(self(), requestCode, resultCode, data);
    }
  }

  /**
   * View-taking entry point with no sync dialog to dismiss afterwards, hence the null.
   */
  public void onConnectWithFacebook(View v) {
    doConnectWithFacebook(null);
  }

  @Override
  public void onSynchronize(FacebookSyncDialog dialog) {
    doConnectWithFacebook(dialog);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void postInitList(PullableListView listView) {
    // The header is built at most once, and only while the profile has no Facebook auth info.
    if (currentUser.getMyProfile().getFacebookAuthInfo() == null && fbConnectHeaderView == null) {
      listView.addHeaderView(buildFacebookConnectView(R.string.passions_facebook_connect_notice, R.string.facebook_connect));
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void onPostPullDownToRefresh(PullableListView listView) {
    super.onPostPullDownToRefresh(listView);

    // only sync again if connected
    if (currentUser.getMyProfile().getFacebookAuthInfo() != null && fbConnectHeaderView == null && SharedPreferenceUtils.isFacebookSyncAllowed(self(), getCurrentUserPermalink())) {
      FacebookSyncDialog syncDialog = new FacebookSyncDialog(self(), R.string.passions_sync_facebook_notice);
      syncDialog.setOnSynchronizeListener(this);
      syncDialog.show();
    }
  }

  private void doConnectWithFacebook(final FacebookSyncDialog dialog) {
    getFacebookHelper().requestUserAttributes(new ProgressUICallback<FacebookData>(self()) {

      @Override
      public void onSuccess(FacebookData result) {
        super.onSuccess(result);
        // The dialog, which may be null, is passed along so it can be dismissed once
        // synchronization succeeds.
        synchronizeWithFacebook(dialog, result);
      }

    });
  }

  /**
   * The helper is created on first use and then kept, so that later activity results can be
   * forwarded to it.
   */
  private FacebookHelper getFacebookHelper() {
    if (fbHelper == null) {
      fbHelper = new FacebookHelper(self());
    }
    return fbHelper;
  }

  private void synchronizeWithFacebook(final FacebookSyncDialog dialog, FacebookData result) {
    currentUser.synchronizeWithFacebook(result.getAccessToken(), result.getPermissions(), new ProgressIndeterminateCallback<Boolean>(self()) {
      @SuppressWarnings("unchecked")
      @Override
      public void onSuccess(Boolean result) {
        SharedPreferenceUtils.setLastFacebookSyncDateNow(MyPassionsActivity.this.self(), getCurrentUserPermalink());
        if (fbConnectHeaderView != null) {
          // The field still refers to the header after removal, so in this activity instance the
          // refresh check keeps skipping the sync dialog.
          list.removeHeaderView(fbConnectHeaderView);
        }
        // Setting auth info locally makes the null checks in postInitList and
        // onPostPullDownToRefresh treat the profile as connected without reloading it.
        currentUser.getMyProfile().setFacebookAuthInfo(new FacebookAuthInfoImpl("email,user_birthday,user_location,user_likes,user_photos,user_friends"));
        ILoveAlertDialog.newInfo(MyPassionsActivity.this.self(), R.drawable.dialog_passion, R.string.actionbar_passions, R.string.passions_facebook_synchronize_delay_notice).show();
        if (dialog != null) {
          dialog.dismiss();
        }
      }
    });
  }

  @SuppressWarnings("unchecked")
  private ViewGroup buildFacebookConnectView(int noticeResId, int connectResId) {
    // The inflated header is kept in a field so that it can be removed after sync and so that
    // postInitList does not add it twice.
    fbConnectHeaderView = (ViewGroup) getLayoutInflater().inflate(R.layout.facebook_header, null);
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
