/*
 * Supplies a ViewPager with one ProfileActivityFragment per profile. It seeds the list from the
 * launching Intent, using either a serialized list or a single profile, plus an optional page
 * loader. When a page within two of the end is built, more data is known to exist and no load is
 * running, it asks the loader for the next page, appends profiles it has not seen and refreshes.
 * The notify methods keep the loading and moreData flags in step with the loader callbacks, and
 * the start and end of each load are posted on the app's event bus.
 */
package com.ralrevel.dating.feature.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.ui.loader.PageLoaderEvents;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.Pagination;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfiles;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Counted from the end of the list: with 10 profiles, building position 8 or 9 starts the next
	 * load.
	 */
	private static final int PAGE_COUNT_OFFSET = 2;

	private final List<UserProfile> profiles = new ArrayList<UserProfile>();
	private final Context context;

	private boolean moreData = false;
	private boolean loading;
	private boolean firstDisplayedProfile = true;
	private Bus bus;
	private ProfilePageLoader loader;

	public ProfilePagerAdapter(SherlockFragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		this.context = activity;

		Intent intent = activity.getIntent();
		// Without a profiles extra, the adapter falls back to the single profile extra read
		// through IntentUtils, so the list always starts with at least that one entry.
		if (intent.hasExtra("profiles")) {
			UserProfiles newProfiles = (UserProfiles) intent
					.getSerializableExtra("profiles");
			profiles.addAll(newProfiles.getUserProfiles());

		} else {
			UserProfile profile = (UserProfile) IntentUtils
					.getExtraFrom(intent);
			profiles.add(profile);

		}
		if (intent.hasExtra("profilePageLoader")) {
			setLoader((ProfilePageLoader) intent
					.getSerializableExtra("profilePageLoader"));
		}
	}

	/**
	 * Only UserProfile items are matched, and only by id. Any other object, or an id not in the
	 * list, returns POSITION_NONE, which makes the pager rebuild that page after
	 * notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object item) {
		if (item instanceof UserProfile) {
			UserProfile userProfile = (UserProfile) item;
			for (int i = 0; i < profiles.size(); i++) {
				if (userProfile.getId().equals(profiles.get(i).getId())) {
					return i;
				}
			}
		}
		return POSITION_NONE;
	}

	public void remove(UserProfile profile) {
		profiles.remove(profile);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return profiles.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Paging is driven by page creation: building a page near the end starts the next load.
		if (shouldLoadMorePage(position)) {
			loadNextPage();
		}
		ProfileActivityFragment fragment = new ProfileActivityFragment();

		Bundle arguments = new Bundle();
		arguments.putSerializable("profile", profiles.get(position));
		arguments.putInt("position", position);
		// Activities are preloaded for the first page ever built and for any page built while a
		// load is running; firstDisplayedProfile is cleared after the first call.
		arguments
				.putBoolean(
						"preLoadActivities",
						firstDisplayedProfile || loading);
		firstDisplayedProfile = false;

		fragment.setArguments(arguments);

		return fragment;
	}

	public UserProfile getProfile(int position) {
		return (profiles.isEmpty() || position >= profiles.size()) ? null
				: profiles.get(position);
	}

	public void setLoader(ProfilePageLoader loader) {
		this.loader = loader;
		this.moreData = loader.hasMoreData();
	}

	public boolean shouldLoadMorePage(int position) {
		boolean scrollRangeReached = position >= (getCount() - PAGE_COUNT_OFFSET);
		// Returns true only when the position is in range, no load is running and moreData is set.
		// moreData starts false and is first set by setLoader, so with no loader this never
		// returns true.
		return !scrollRangeReached ? false : !(loading || !moreData);
	}

	public void loadNextPage() {
		// shouldLoadMorePage cannot reach this without a loader, because moreData stays false;
		// direct callers must call setLoader first.
		if (loader == null) {
			throw new NullPointerException("ProfilePageLoader cannot be null on ProfilePagerAdapter!");
		}
		loader.loadPage(context,
				new AsyncCallback<UserProfiles>(context) {

					@Override
					public void onPreExecute() {
						super.onPreExecute();
						ProfilePagerAdapter.this.notifyPageLoading();
					}

					@Override
					public void onSuccess(UserProfiles results) {
						super.onSuccess(results);
						// Profiles already present by equals are skipped, so overlapping pages add
						// no duplicates; moreData is then taken from this page's pagination.
						for (UserProfile profile : results.getUserProfiles()) {
							if (!profiles.contains(profile)) {
								profiles.add(profile);
							}
						}
						notifyDataSetChanged();
						notifyPageLoaded(results.getPagination());
					}

					@Override
					public void onFinally() {
						super.onFinally();
						// onFinally clears loading and posts LoadEndedEvent. Only onSuccess
						// updates moreData, so after a failed load moreData is unchanged and a
						// later page build can try again.
						ProfilePagerAdapter.this.notifyPageLoaded();
					}
				});

	}

	public void notifyPageLoading() {
		loading = true;
		getBus().post(new PageLoaderEvents.LoadStartedEvent());
	}

	public void notifyPageLoaded(Pagination pagination) {
		moreData = pagination.hasMoreData();
	}

	public void notifyPageLoaded() {
		loading = false;
		getBus().post(new PageLoaderEvents.LoadEndedEvent());
	}

	private Bus getBus() {
		return bus == null ? (bus = ApplicationUtils.getBus(context)) : bus;
	}
}
