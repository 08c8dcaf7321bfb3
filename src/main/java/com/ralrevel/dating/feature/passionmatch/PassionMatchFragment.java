package com.ralrevel.dating.feature.passionmatch;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.ralrevel.dating.Constants;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveFragment;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.photos.PhotoAcquisitionHelper;
import com.jestadigital.ilove.api.domain.MyProfile;
import com.jestadigital.ilove.api.domain.passionmatch.PassionMatchProfile;
import com.jestadigital.ilove.api.domain.passionmatch.PassionMatchProfileDetails;
import com.jestadigital.ilove.api.favorites.Favorited;
import com.squareup.otto.Subscribe;

import java.util.LinkedList;
import java.util.List;

/**
 * The passion match game: one card per profile the server offers. A tap flips the card to its
 * back (photos, shared passions, shared friends) and back again; a drag to the right likes, a drag
 * to the left passes, and the next card follows. A mutual like shows PassionMatchMatchesDialog.
 * Playing needs a profile photo.
 */
@Analytics("PassionMatch")
public class PassionMatchFragment extends ILoveFragment {

	/**
	 * The part of the card's width a drag must cover to count as a vote.
	 */
	private static final float VOTE_DISTANCE = 0.3F;

	@Inject
	private CurrentUser currentUser;

	private View frontView;
	private View backView;
	private PassionMatchCardViewHolder cardHolder;
	private PassionMatchBackCardViewHolder backCardHolder;

	private final LinkedList<PassionMatchProfile> profiles = new LinkedList<PassionMatchProfile>();
	private PassionMatchProfileDetails details;
	private boolean busy;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.passion_match, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getSupportActionBar().setTitle(R.string.side_navigation_passion_match);

		frontView = view.findViewById(R.id.passion_match_card_front_view);
		backView = view.findViewById(R.id.passion_match_card_back_view);
		cardHolder = new PassionMatchCardViewHolder(self(), frontView);
		backCardHolder = new PassionMatchBackCardViewHolder(self(), backView);

		frontView.setOnTouchListener(new CardTouchListener());
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFront();
			}
		});
	}

	/**
	 * Starts (again) while no card is shown: on the first visit, after a photo was added, or once
	 * the profiles ran out.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (cardHolder.getProfile() == null && !busy) {
			MyProfile myProfile = currentUser.getMyProfile();
			if (myProfile != null && !myProfile.hasProfilePicture()) {
				cardHolder.cannotPlayWithoutAProfilePhoto();
			} else {
				loadProfiles();
			}
		}
	}

	/**
	 * The photo picked on the "add a photo" card is uploaded; once it is, my profile has its
	 * picture and the game starts.
	 */
	@Subscribe
	public void onPostResumeActivityResult(OnPostResumeActivityResultEvent event) {
		if (event.isRequestCode(Constants.MEDIA_IMAGE_REQUEST_CODE)) {
			PhotoAcquisitionHelper.upload(this, event.getData());
		} else if (event.isRequestCode(Constants.UPLOAD_READY_REQUEST_CODE) && event.getResultCode() == Activity.RESULT_OK) {
			busy = true;
			currentUser.myProfile(true, new ProgressIndeterminateCallback<MyProfile>(self()) {
				@Override
				public void onFinally(boolean success) {
					super.onFinally(success);
					busy = false;
					if (isAdded()) {
						loadProfiles();
					}
				}
			});
		}
	}

	private void loadProfiles() {
		busy = true;
		cardHolder.setProfile(null, true);
		currentUser.passionMatchProfiles(new ProgressIndeterminateCallback<List<PassionMatchProfile>>(self()) {
			@Override
			public void onSuccess(List<PassionMatchProfile> result) {
				profiles.addAll(result);
			}

			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				busy = false;
				if (isAdded()) {
					showCard(profiles.poll());
				}
			}
		});
	}

	/**
	 * With the cards played, the server is asked for more; none left shows the empty state.
	 */
	private void showNextProfile() {
		if (profiles.isEmpty()) {
			loadProfiles();
		} else {
			showCard(profiles.poll());
		}
	}

	private void showCard(PassionMatchProfile profile) {
		details = null;
		cardHolder.setProfile(profile, false);
		backCardHolder.setProfile(profile, null);
		showFront();
	}

	/**
	 * The next card comes once the server has the vote, so that a reload never offers it again.
	 */
	private void vote(final boolean like) {
		final PassionMatchProfile profile = cardHolder.getProfile();
		if (profile == null || busy) {
			return;
		}
		busy = true;
		currentUser.passionMatchVote(profile.getPermalink(), like, new ProgressIndeterminateCallback<Favorited>(self()) {
			@Override
			public void onSuccess(Favorited result) {
				if (like && result.isMatched() && isAdded()) {
					profile.setFavorited(true);
					profile.setMatched(true);
					showMatch(profile);
				}
			}

			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				busy = false;
				if (isAdded()) {
					if (success) {
						showNextProfile();
					} else {
						cardHolder.setDragHint(PassionMatchCardViewHolder.Hint.ABORT, 0.0F);
					}
				}
			}
		});
	}

	@AnalyticsEvent(action = "Match from Game", category = "Passion Match")
	private void showMatch(PassionMatchProfile profile) {
		new PassionMatchMatchesDialog(self(), currentUser.getMyProfile(), profile, true).show();
	}

	private void showBack() {
		final PassionMatchProfile profile = cardHolder.getProfile();
		if (profile == null) {
			return;
		}
		frontView.setVisibility(View.GONE);
		backView.setVisibility(View.VISIBLE);
		if (details == null) {
			currentUser.passionMatchProfileDetails(profile.getPermalink(),
					new ProgressIndeterminateCallback<PassionMatchProfileDetails>(self()) {
				@Override
				public void onSuccess(PassionMatchProfileDetails result) {
					// The card may have changed meanwhile.
					if (isAdded() && profile == cardHolder.getProfile()) {
						details = result;
						backCardHolder.setProfile(profile, result);
					}
				}
			});
		}
	}

	private void showFront() {
		backView.setVisibility(View.GONE);
		frontView.setVisibility(View.VISIBLE);
	}

	/**
	 * Drags the card sideways with the drag hint; a release past VOTE_DISTANCE votes, a tap flips
	 * the card.
	 */
	private class CardTouchListener implements View.OnTouchListener {

		private float downX;
		private boolean dragging;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (cardHolder.getProfile() == null) {
				return false;
			}
			float distanceX = event.getRawX() - downX;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(distanceX) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
					dragging = true;
				}
				if (dragging && view.getWidth() > 0) {
					float distance = distanceX / view.getWidth();
					view.setTranslationX(distanceX);
					PassionMatchCardViewHolder.Hint hint = Math.abs(distance) < VOTE_DISTANCE ? PassionMatchCardViewHolder.Hint.DRAGGING
							: distance > 0 ? PassionMatchCardViewHolder.Hint.YES : PassionMatchCardViewHolder.Hint.NO;
					cardHolder.setDragHint(hint, distance);
				}
				break;
			case MotionEvent.ACTION_UP:
				view.setTranslationX(0.0F);
				if (!dragging) {
					showBack();
				} else if (cardHolder.getDragHint() == PassionMatchCardViewHolder.Hint.YES) {
					vote(true);
				} else if (cardHolder.getDragHint() == PassionMatchCardViewHolder.Hint.NO) {
					vote(false);
				} else {
					cardHolder.setDragHint(PassionMatchCardViewHolder.Hint.ABORT, 0.0F);
				}
				break;
			default:
				view.setTranslationX(0.0F);
				cardHolder.setDragHint(PassionMatchCardViewHolder.Hint.ABORT, 0.0F);
				break;
			}
			return true;
		}
	}
}
