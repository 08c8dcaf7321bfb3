/*
 * Drives the front of a passion match card: a profile photo with name, location and three plural
 * counts, plus a drag hint over the photo while the card is swiped. An empty state with icon, tip
 * and optional action comes from a ViewStub in four variants: loading, no more profiles, a
 * photo-upload action and a credits-package action. setProfile always resets the drag hint first,
 * then either fills the profile views or hides them and shows an empty state. setDragHint keeps
 * the current hint in the profile image's tag and restyles the border, darkening and hint text to
 * match.
 */
package com.ralrevel.dating.feature.passionmatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.photos.PhotoAcquisitionHelper;
import com.ralrevel.dating.freemium.CreditsDetailsFlirtPackagesActivity;
import com.ralrevel.dating.ui.EmptyView;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.RoundedProfileStretchyImageView;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.ActivityUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.passionmatch.PassionMatchProfile;
import com.nineoldandroids.animation.ObjectAnimator;

public class PassionMatchCardViewHolder {

	/**
	 * ABORT doubles as the neutral state. setProfile applies it on every call, and setDragHint
	 * styles any hint other than YES, NO and DRAGGING the same way.
	 */
	public static enum Hint {
		NO, YES, ABORT, DRAGGING;
	}

	private final Activity activity;

	private final View root;
	private final Context context;

	/**
	 * Colors are resolved once from root's context, before injection, and reused for every border
	 * change.
	 */
	private final int orangeColor;
	private final int redColor;
	private final int greenColor;

	@InjectView(R.id.passion_match_card_empty_view)
	ViewStub emptyView;

	@InjectView(R.id.passion_match_card_title)
	TextView titleView;
	@InjectView(R.id.passion_match_card_sub_title)
	TextView subTitleView;

	@InjectView(R.id.passion_match_card_profile_image)
	RoundedProfileStretchyImageView profileImageView;

	@InjectView(R.id.passion_match_card_profile_image_progress)
	ProgressBar profileImageProgress;

	@InjectView(R.id.passion_match_card_counts)
	LinearLayout countsView;
	@InjectView(R.id.passion_match_card_photos_count)
	TextView photosCountView;
	@InjectView(R.id.passion_match_card_passions_count)
	TextView passionsCountView;
	@InjectView(R.id.passion_match_card_friends_count)
	TextView friendsCountView;

	@InjectView(R.id.passion_match_card_drag_hint)
	TextView dragHintView;

	private PassionMatchProfile profile;
	/**
	 * Border widths given to the profile image: 0 in the neutral state, and 8 for YES, NO and
	 * DRAGGING.
	 */
	private static final int ROUNDED_BORDER_WITH_NORMAL = 0;

	private static final int ROUNDED_BORDER_WITH_DRAG = 8;

	public PassionMatchCardViewHolder(Activity activity, View root) {
		this.activity = activity;
		this.root = root;
		context = root.getContext();
		orangeColor = getColor(R.color.ilove_orange);
		redColor = getColor(R.color.ilove_red);
		greenColor = getColor(R.color.ilove_green);

		ButterKnife.inject(this, root);
		FontUtils.overrideTextViewFont(root);
	}

	public PassionMatchProfile getProfile() {
		return profile;
	}

	public void setProfile(PassionMatchProfile profile, boolean loading) {
		{
			this.profile = profile;
			// Resetting the hint first clears any border, darkening and hint text left from a
			// previous swipe, whichever branch follows.
			setDragHint(Hint.ABORT, 0.0F);
			if (profile == null) {
				profileImageView.setImageDrawable(null);
				titleView.setVisibility(View.GONE);
				subTitleView.setVisibility(View.GONE);
				profileImageView.setVisibility(View.GONE);
				countsView.setVisibility(View.GONE);
				profileImageProgress.setVisibility(View.GONE);
				// With no profile, loading selects the searching empty state; otherwise the
				// no-more-profiles state is shown.
				if (loading)
					showLoadingView();
				else
					cannotPlayNoMoreProfiles();
			} else {
				titleView.setText(UserProfilePresenter.getProfileNameAndAge(profile));
				titleView.setVisibility(View.VISIBLE);
				subTitleView.setText(UserProfilePresenter.getProfileLocationAndDistance(profile));
				subTitleView.setVisibility(View.VISIBLE);
				profileImageView.setProfile(profile, profileImageProgress, ImageStyle.USER_PROFILE_BIG);
				profileImageView.setVisibility(View.VISIBLE);
				// emptyView is null only after reset. Setting the stub GONE also hides the
				// inflated empty state once the stub has been shown.
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
				photosCountView.setText(counted(R.plurals.passion_match_card_back_photos_header, profile.getPhotoCount()));
				passionsCountView.setText(counted(R.plurals.passion_match_card_back_passions_header, profile.getNumberOfSharedPassions()));
				friendsCountView.setText(counted(R.plurals.passion_match_card_back_friends_header, profile.getFriendsCount()));
				countsView.setVisibility(View.VISIBLE);
			}
		}
	}

	public Hint getDragHint() {
		// The tag is null until the first setDragHint, so that first call always differs and is
		// applied. The tag must hold only Hint values for this cast.
		return (Hint) profileImageView.getTag();
	}

	public void setDragHint(Hint hint, float alphaDistance) {
		int hintText = R.string.passion_match_matches_drag_hint_no;
		// A repeated hint is skipped, except DRAGGING, which must run on every move so that the
		// text and alpha follow alphaDistance.
		if (hint != getDragHint() || Hint.DRAGGING == hint) {
			int color;
			int borderWidth;

			profileImageView.setTag(hint);

			if (Hint.YES == hint) {

				color = greenColor;
				borderWidth = ROUNDED_BORDER_WITH_DRAG;
				dragHintView.setText(R.string.passion_match_matches_drag_hint_yes);
				dragHintView.setVisibility(View.VISIBLE);
				setAlpha(dragHintView, 1.0F);
				profileImageView.darken();
			}

			else if (Hint.NO == hint) {
				color = redColor;
				borderWidth = ROUNDED_BORDER_WITH_DRAG;
				dragHintView.setText(R.string.passion_match_matches_drag_hint_no);
				dragHintView.setVisibility(View.VISIBLE);
				setAlpha(dragHintView, 1.0F);
				profileImageView.darken();
			}

			else if (Hint.DRAGGING == hint) {
				color = orangeColor;
				// The sign of alphaDistance chooses the text: 0 or less shows the "no" hint, and
				// anything above 0 shows the "yes" hint.
				if (alphaDistance <= 0.0F)
					hintText = R.string.passion_match_matches_drag_hint_no;
				else {
					hintText = R.string.passion_match_matches_drag_hint_yes;
				}

				borderWidth = ROUNDED_BORDER_WITH_DRAG;
				dragHintView.setText(hintText);
				dragHintView.setVisibility(View.VISIBLE);
				// Alpha fades as the distance grows in either direction. For example, 0.3 gives
				// 0.4, -0.5 gives 0.2, and 0.9 gives -0.2, which is clamped to 0.
				float alpha = 0.7F - Math.abs(alphaDistance);
				setAlpha(dragHintView, alpha < 0.0F ? 0.0F : alpha);
				profileImageView.darken();

			}

			else {
				// This branch handles ABORT and a null hint. The hint is made INVISIBLE, not GONE,
				// so it keeps its space in the layout.
				color = orangeColor;
				borderWidth = ROUNDED_BORDER_WITH_NORMAL;
				dragHintView.setText("");
				dragHintView.setVisibility(View.INVISIBLE);
				setAlpha(dragHintView, 1.0F);
				profileImageView.undarken();

			}

			profileImageView.setBorderColor(color);
			profileImageView.setBorderWidth(borderWidth);
			profileImageView.invalidate();
		}
	}

	public void showLoadingView() {
		{
			if (emptyView != null) {
				// Making the stub VISIBLE inflates it on the first call. This must happen before
				// updateEmptyView can find the EmptyView under root.
				emptyView.setVisibility(View.VISIBLE);

				updateEmptyView(R.drawable.empty_searching, R.string.passion_match_loading_hint, 0, null);
			}
		}
	}

	public void cannotPlayWithoutAProfilePhoto() {
		{
			// setProfile(null, false) first shows the no-more-profiles state, and the update below
			// overwrites it, so this order must be kept.
			setProfile(null, false);
			if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);

				updateEmptyView(R.drawable.empty_profile_photo,
						R.string.passion_match_profile_photo_required_to_play_hint, R.string.photo_upload_link,
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click may arrive after the activity has finished, so the picker is
						// started only while the activity is still running.
						if (ActivityUtils.isActivityStillRunning(activity))
							PhotoAcquisitionHelper.pick(activity);
					}
				});
			}
		}
	}

	public void endOfPlayNeedSubscription() {
		{
			setProfile(null, false);
			if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);

				updateEmptyView(R.drawable.empty_double_linked_hearts,
						R.string.passion_match_subscription_required_to_extend_the_play_hint,
						R.string.passion_match_subscription_required_to_extend_the_play_action,
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ActivityUtils.isActivityStillRunning(activity)) {
							{
								Intent creditsPackageIntent = new Intent(context,
										CreditsDetailsFlirtPackagesActivity.class);
								creditsPackageIntent.putExtra("interception_source", "passion_game");
								// The result comes back to this activity's onActivityResult with
								// request code 601, which the handler there must match.
								activity.startActivityForResult(creditsPackageIntent, 601);
							}
						}
					}
				});
			}
		}
	}

	private void cannotPlayNoMoreProfiles() {
		{
			if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);

				updateEmptyView(R.drawable.empty_around_you, R.string.passion_match_empty_profiles_hint, 0, null);
			}
		}
	}

	private EmptyView updateEmptyView(int iconResId, int tipResId, int actionResId, View.OnClickListener listener) {
		{
			// The EmptyView is looked up by id under root on every call. It is found only once the
			// stub has been inflated; otherwise null is returned, and callers ignore the return
			// value.
			EmptyView emptyViewImport = (EmptyView) ButterKnife.findById(root, R.id.passion_match_card_empty_view_import);

			if (emptyViewImport != null) {
				emptyViewImport.setIcon(iconResId);
				emptyViewImport.setTipText(tipResId);
				// An actionResId of 0 means no action: the action text is cleared, and the null
				// listener passed with it replaces any earlier listener.
				if (actionResId == 0) {
					emptyViewImport.setActionText(null);
				} else
					emptyViewImport.setActionText(actionResId);
				emptyViewImport.setOnActionClickListener(listener);
			}
			return emptyViewImport;
		}
	}

	private int getColor(int colorId) {
		return context.getResources().getColor(colorId);
	}

	private String counted(int pluralsId, int count) {
		// As on the back card, the count is both the plural selector and the format argument, so
		// the front counts read the same as the back headers.
		return context.getResources().getQuantityString(pluralsId, count, count);
	}

	private void setAlpha(View view, float alpha) {
		// Alpha is set through a nineoldandroids ObjectAnimator with zero duration, which applies
		// the value at once.
		if (Build.VERSION.SDK_INT > 0)
			ObjectAnimator.ofFloat(view, "alpha", new float[] { alpha }).setDuration(0L).start();
	}

}
