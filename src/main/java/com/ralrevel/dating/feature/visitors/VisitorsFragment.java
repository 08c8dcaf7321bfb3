/*
 * Shows the current user's visitors as a single list of profiles. When the view is created, it
 * sets the action bar title, makes the empty view's action start a photo pick, and installs a
 * VisitorsPageLoader. The first search runs from onCreateOptionsMenu once the menu has been
 * inflated, with a progress indicator. Later page requests from the base list search again without
 * one. Results go into the list through addAll, and each finished request ends the refresh state.
 * Bus subscriptions route activity results to the profile observers and a photo upload, and let
 * any sender force a reload.
 */
package com.ralrevel.dating.feature.visitors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.google.inject.Inject;
import com.ralrevel.dating.Constants;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.photos.PhotoAcquisitionHelper;
import com.ralrevel.dating.feature.profile.observer.BlockedProfileObserver;
import com.ralrevel.dating.feature.profile.observer.FavoritedProfileObserver;
import com.ralrevel.dating.feature.profile.observer.UnfavoritedProfileObserver;
import com.ralrevel.dating.ui.loader.PageLoader;
import com.ralrevel.dating.ui.userprofile.UserProfilesListBaseFragment;
import com.ralrevel.dating.util.SharedPreferenceUtils;
import com.jestadigital.ilove.api.domain.UserProfiles;
import com.squareup.otto.Subscribe;

@Analytics("Visitors")
public class VisitorsFragment extends UserProfilesListBaseFragment {

	@Inject private CurrentUser currentUser;
	/**
	 * Stays null until initLoader runs in onViewCreated, so searchVisitors must not be called
	 * before the view has been created.
	 */
	private VisitorsPageLoader loader;

	public VisitorsFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.visitors_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initActionBar();
		initEmptyView();
		initLoader();

		setHasOptionsMenu(true); // to react to onCreateOptionsMenu events
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getSupportMenuInflater().inflate(R.menu.private_mode_menu, menu);

		// Initial load after the menu is created
		if (isInitialLoad())
			searchVisitors(true);
	}

	private void initActionBar() {
		getSupportActionBar().setTitle(R.string.actionbar_my_visitors);
	}

	private void initEmptyView() {
		getEmptyView().setOnActionClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoAcquisitionHelper.pick(getActivity());
			}
		});
	}

	/**
	 * The same loader is registered as the profile page loader and is wrapped in a PageLoader. The
	 * wrapper ignores pageNumber and always reloads the whole list, which fits VisitorsPageLoader
	 * reporting that it has no more data.
	 */
	private void initLoader() {
		loader = new VisitorsPageLoader();
		setProfilePageLoader(loader);
		setPageLoader(new PageLoader() {

			@Override
			public void loadPage(int pageNumber) {
				// Requests from the base class run without the indeterminate progress; only the
				// initial load and forced refreshes show it.
				searchVisitors(false);
			}
		});
	}

	/** Does the search and can optionally display an indeterminate progress. */
	private void searchVisitors(final boolean showIndeterminateProgress) {
		loader.loadPage(self(), new ProgressIndeterminateCallback<UserProfiles>(getActivity()) {
			@Override
			public void onPreExecute() {
				// The base pre-execute step runs only when progress was requested. The other
				// callbacks still call their base versions.
				if (showIndeterminateProgress)
					super.onPreExecute();
			}

			@Override
			public void onSuccess(UserProfiles visitors) {
				super.onSuccess(visitors);
				addAll(visitors, true);
				// Seeing the list resets the count of newest visitors.
				SharedPreferenceUtils.resetNewestVisitorCount(getActivity());
			}

			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				// Runs after both success and failure, so the list always leaves its refreshing
				// state.
				onRefreshComplete();
			}
		});
	}

	@Subscribe
	public void doOnActivityResults(OnPostResumeActivityResultEvent event) {
		BlockedProfileObserver.handleActivityResult(event, adapter);
		FavoritedProfileObserver.handleActivityResult(event, adapter);
		UnfavoritedProfileObserver.handleActivityResult(event, adapter);
		// The photo picked from the empty view is uploaded, as on the other screens that pick one.
		if (event.isRequestCode(Constants.MEDIA_IMAGE_REQUEST_CODE)) {
			PhotoAcquisitionHelper.upload(this, event.getData());
		}
	}

	/** Forces a refresh of the visitors list. */
	@Subscribe
	public void doOnVisitorsForceRefresh(OnVisitorsForceRefreshEvent event) {
		// A forced refresh shows progress, as the initial load does.
		searchVisitors(true);
	}
}
