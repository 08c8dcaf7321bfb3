/*
 * Shows the back of a passion match card. It has a title and subtitle for the profile, then three
 * horizontal lists of photos, shared passions and shared friends, each with a plural-count header.
 * The constructor binds the views and registers the holder as the photo list's click listener.
 * setProfile fills the texts from the profile and the lists from the details, and recomputes
 * visibility on every call. A click on a photo opens the image browser for the profile last passed
 * to setProfile.
 */
package com.ralrevel.dating.feature.passionmatch;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.photos.PhotoIntentHelper;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.jestadigital.ilove.api.domain.passionmatch.PassionMatchProfile;
import com.jestadigital.ilove.api.domain.passionmatch.PassionMatchProfileDetails;
import com.jestadigital.ilove.api.domain.passionmatch.PhotoDetail;

import java.util.List;

import org.lucasr.twowayview.TwoWayView;

public class PassionMatchBackCardViewHolder implements AdapterView.OnItemClickListener {

	private final Activity activity;

	@InjectView(R.id.passion_match_card_back_title)
	TextView titleView;
	@InjectView(R.id.passion_match_card_back_sub_title)
	TextView subTitleView;

	@InjectView(R.id.passion_match_card_photos_header)
	TextView photosHeaderView;
	@InjectView(R.id.passion_match_card_photos)
	TwoWayView photoList;

	@InjectView(R.id.passion_match_card_passions_header)
	TextView passionsHeaderView;
	@InjectView(R.id.passion_match_card_passions)
	TwoWayView passionList;

	@InjectView(R.id.passion_match_card_friends_header)
	TextView friendsHeaderView;
	@InjectView(R.id.passion_match_card_friends)
	TwoWayView friendsList;

	/**
	 * Last profile and details given to setProfile. They are compared by reference to skip
	 * redrawing unchanged data, and profile is also handed to the photo browser on click.
	 */
	private PassionMatchProfile profile;

	private PassionMatchProfileDetails details;

	/**
	 * ButterKnife.inject must run before photoList is touched, because the field stays null until
	 * injection fills it.
	 */
	public PassionMatchBackCardViewHolder(Activity activity, View root) {
		this.activity = activity;

		ButterKnife.inject(this, root);

		photoList.setOnItemClickListener(this);

		FontUtils.overrideTextViewFont(root);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		{
			// Only PhotoDetail items react; any other item type from the adapter is ignored. The
			// photo is identified to the browser by its id.
			Object item = parent.getAdapter().getItem(position);
			if (item instanceof PhotoDetail) {
				PhotoIntentHelper.browseImagesOf(activity, profile, ((PhotoDetail) item).getId());
			}
		}

	}

	public void setProfile(PassionMatchProfile profile, PassionMatchProfileDetails details) {
		{
			// Texts change only when a different profile object arrives. A null profile leaves the
			// old title and subtitle text in place, and the header checks below then hide the
			// headers.
			if (this.profile != profile) {
				this.profile = profile;
				if (profile != null) {
					titleView.setText(UserProfilePresenter.getProfileNameAndAge(profile));
					subTitleView.setText(UserProfilePresenter.getProfileLocationAndDistance(profile));
					photosHeaderView.setText(getQuantityText(R.plurals.passion_match_card_back_photos_header,
							profile.getPhotoCount()));
					passionsHeaderView.setText(getQuantityText(R.plurals.passion_match_card_back_passions_header, profile
							.getNumberOfSharedPassions()));
					friendsHeaderView.setText(getQuantityText(R.plurals.passion_match_card_back_friends_header,
							profile.getFriendsCount()));
				}
			}

			// The three lists are rebuilt only when the details object changes; passing the same
			// details again keeps the existing adapters.
			if (this.details != details) {
				this.details = details;
				setPhotos(details);
				setPassions(details);
				setFriends(details);
			}

			// On short screens the title is hidden when all three lists are shown
			boolean showProfile = true;
			// Example: on a display 800 high with photos, passions and friends all present, the
			// conjunction is true and showProfile becomes false, so the title and subtitle go
			// GONE. If any list is empty they stay visible.
			if (isSmallHeightDevice()) {
				showProfile = hasPhotos(details) && hasSharedPassions(details) && hasSharedFriends(details);
				showProfile = !showProfile;
			}
			titleView.setVisibility(showProfile ? View.VISIBLE : View.GONE);
			subTitleView.setVisibility(showProfile ? View.VISIBLE : View.GONE);

			// A header shows only when a profile is set and its list has items, so null details
			// hide all three headers.
			photosHeaderView.setVisibility(profile != null && hasPhotos(details) ? View.VISIBLE : View.GONE);
			passionsHeaderView.setVisibility(profile != null && hasSharedPassions(details) ? View.VISIBLE : View.GONE);
			friendsHeaderView.setVisibility(profile != null && hasSharedFriends(details) ? View.VISIBLE : View.GONE);

		}
	}

	private boolean hasPhotos(PassionMatchProfileDetails details) {
		// Expects getPhotos to return a list whenever details is present; an empty list counts as
		// no photos.
		return details != null && !details.getPhotos().isEmpty();
	}

	private void setPhotos(PassionMatchProfileDetails details) {
		if (hasPhotos(details)) {
			fillCustomList(photoList, details.getPhotos());
		} else {
			// The list is hidden rather than cleared, so its old adapter stays attached but out of
			// sight.
			photoList.setVisibility(View.GONE);
		}
	}

	private boolean hasSharedPassions(PassionMatchProfileDetails details) {
		return details != null && !details.getSharedPassions().isEmpty();
	}

	private void setPassions(PassionMatchProfileDetails details) {
		if (hasSharedPassions(details)) {
			fillCustomList(passionList, details.getSharedPassions());
		} else {
			passionList.setVisibility(View.GONE);
		}
	}

	private boolean hasSharedFriends(PassionMatchProfileDetails details) {
		return details != null && !details.getSharedFriends().isEmpty();
	}

	private void setFriends(PassionMatchProfileDetails details) {
		if (hasSharedFriends(details)) {
			fillCustomList(friendsList, details.getSharedFriends());
		} else {
			friendsList.setVisibility(View.GONE);
		}
	}

	/**
	 * A new adapter is built on each call. The list is made visible here, which undoes an earlier
	 * GONE from the setters.
	 */
	private void fillCustomList(TwoWayView list, List datas) {
		{
			list.setAdapter(new PassionMatchCardBackRowsAdapter(activity, datas));
			list.setVisibility(View.VISIBLE);
		}
	}

	private String getQuantityText(int messageId, int arg) {
		// The count is both the plural selector and the format argument. With a placeholder in the
		// plural string, 3 yields text with "3" in the plural form, and 1 selects the singular
		// form.
		return activity.getResources().getQuantityString(messageId, arg, arg);
	}

	private boolean isSmallHeightDevice() {
		// The threshold of 800 is compared with the height ViewUtils.getDisplay reports for the
		// activity; a height at or below it counts as a short screen.
		return ViewUtils.getDisplay(activity).getHeight() <= 800;
	}
}
