/*
 * Shows one user's posts under one tag. The profile and tag come from the launching intent, are
 * written to local storage on pause, and are read back on resume. It supplies analytics view data,
 * a per-user empty view, a passion logo and title, and restricts uploads to the user's own passion
 * tags.
 */
package com.ralrevel.dating.feature.profile.posts.tags;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsViewData;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.feature.communication.CommunicationIntentHelper;
import com.ralrevel.dating.service.persistence.PersistentLocalStorageUtil;
import com.ralrevel.dating.ui.EmptyView;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.posts.Posts;
import com.jestadigital.ilove.api.posts.PostsCriteria;
import com.jestadigital.ilove.api.posts.Tag;
import com.jestadigital.ilove.api.posts.TagImpl;

@Analytics("Tags")
public class UserTagsActivity extends TagsActivity implements AnalyticsViewData {

	private UserProfile profile;

	private HashTag tag;

	@Override
	public String getViewData() {
		// For example, key "cats" and permalink "abc" give "cats/abc".
		return String.format("%s/%s", tag.getKey(), profile.getPermalink());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The extras are read before super.onCreate, because super builds the action bar, the
		// upload button and the first page request from tag and profile.
		profile = (UserProfile) IntentUtils.getExtraFrom(getIntent());
		tag = (HashTag) getIntent().getSerializableExtra("tag");

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		// Stored before super.onPause writes the view mode.
		PersistentLocalStorageUtil.put(this, "profile", profile);
		PersistentLocalStorageUtil.put(this, "tag", tag);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The intent values stay; a stored copy fills only a field that is null. This runs before
		// super.onResume.
		profile = PersistentLocalStorageUtil.get(this, UserProfile.class, "profile", profile);
		tag = PersistentLocalStorageUtil.get(this, HashTag.class, "tag", tag);
		super.onResume();
	}

	@Override
	protected Tag getTag() {
		// Converts to the API type. getTagType keeps PASSION for a PassionTag.
		return new TagImpl(tag.getId(), tag.getKey(), tag.getTitle(), tag.getTagType());
	}

	@Override
	protected void customizeActionBar(ActionBar actionBar) {
		super.customizeActionBar(actionBar);
		// For a passion tag, the logo replaces the default. The portrait key also replaces the
		// title set from the tag with one built from the profile name.
		if (tag instanceof PassionTag) {
			PassionTag passionTag = (PassionTag) tag;
			actionBar.setLogo(passionTag.getDrawableResId());
			actionBar.setDisplayUseLogoEnabled(true);

			if (passionTag.isMyPortraitKey()) {
				actionBar.setTitle(getString(R.string.passions_my_portrait_action_bar,
						UserProfilePresenter.getProfileName(profile)));
			}
		}
	}

	@Override
	protected void customizeEmptyView(EmptyView emptyView) {
		emptyView.setTitleText(R.string.empty);
		emptyView.setTipText(R.string.no_posts_user_found_tip);
		emptyView.setOnActionClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty view's action opens a message thread with the profile's owner.
				CommunicationIntentHelper.doShowMessageThread(self(), profile);
			}
		});
	}

	@Override
	protected boolean isUploadButtonVisible() {
		// Uploads are offered only on the current user's own profile, and only for a passion tag.
		return currentUser.isMe(profile) && tag.isPassion();
	}

	@Override
	protected boolean isFollowProfileLink() {
		return false;
	}

	@Override
	protected void loadPosts(PostsCriteria criteria, AsyncCallback<Posts> callback) {
		// Posts are looked up by the profile permalink and the tag id. For a PassionTag, that id
		// is -1.
		currentUser.postsByTag(profile.getPermalink(), tag.getId(), criteria, callback);
	}
}
