/*
 * Shows the paged list of match profiles and reloads it when the search criteria change. One
 * MatchesPageLoader serves as the profile page loader and, wrapped in a PageLoader, as the source
 * for later pages. searchUserProfiles drives that loader with the current criteria and passes the
 * results to the list. The criteria come lazily from CurrentUser until MatchesCriteriaActivity
 * returns new ones. Those arrive through the Otto event handler and start a fresh search from page
 * 1. Both the menu filter item and the empty view's action open the criteria screen with the same
 * request code.
 */
package com.ralrevel.dating.feature.matches;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.ralrevel.dating.Constants;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.matches.username.UsernameLookupActivity;
import com.ralrevel.dating.feature.profile.observer.BlockedProfileObserver;
import com.ralrevel.dating.feature.profile.observer.FavoritedProfileObserver;
import com.ralrevel.dating.feature.profile.observer.UnfavoritedProfileObserver;
import com.ralrevel.dating.ui.loader.PageLoader;
import com.ralrevel.dating.ui.userprofile.UserProfilesListBaseFragment;
import com.jestadigital.ilove.api.domain.UserProfiles;
import com.jestadigital.ilove.api.search.SearchCriteria;
import com.squareup.otto.Subscribe;

@Analytics("Matches")
public class MatchesFragment extends UserProfilesListBaseFragment {
	
	private MatchesPageLoader loader;
	private SearchCriteria searchCriteria;
	@Inject private CurrentUser currentUser;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.matches_list, container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initActionBar();
		initEmptyView();
		initLoader();
		setHasOptionsMenu(true);
		
	}
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { 
		super.onCreateOptionsMenu(menu, inflater);
		
		// Two menu resources are inflated into the same menu, private mode first and then the
		// matches items.
		inflater.inflate(R.menu.private_mode_menu, menu);
		inflater.inflate(R.menu.matches_menu, menu);
	} 
	
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean isHandled = true;
		Intent intent = null;
		
		switch (item.getItemId()) {
		case R.id.matches_menu_username_lookup:
			intent = new Intent(self(), UsernameLookupActivity.class);
			startActivity(intent);
			
			break;
		case R.id.matches_menu_filter: 
			startActivityForResult(new Intent(self(), MatchesCriteriaActivity.class), Constants.SEARCH_CRITERIA_REQUEST_CODE);
			
			break;
		default:
			isHandled = super.onOptionsItemSelected(item);
		}
		
		return isHandled;
	}
	
	public void onStart() {
		super.onStart();
		
		if (isInitialLoad()) {
			// Only the first load shows the indeterminate progress; later returns to the screen
			// keep the list as it is.
			searchUserProfiles(getSearchCriteria(), 1, true);
		}
	}
	
	private void initActionBar() {
		getSupportActionBar().setTitle(R.string.actionbar_find_ilovers);
	}
	
	private void initEmptyView() {
		getEmptyView().setOnActionClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), MatchesCriteriaActivity.class), Constants.SEARCH_CRITERIA_REQUEST_CODE);
			}
		});
	}
	
	private void initLoader() {
		// The field keeps the loader so searchUserProfiles can call loadNextPage on the same
		// instance that was registered.
		setProfilePageLoader(loader = new MatchesPageLoader());
		
		setPageLoader(new PageLoader() {
			
			@Override
			public void loadPage(int pageNumber) {
				// Pages reached by scrolling load without the indeterminate progress.
				searchUserProfiles(getSearchCriteria(), pageNumber, false);
			}
		});
	}
	
	private void searchUserProfiles(SearchCriteria searchCriteria, final int pageNumber, final boolean showIndeterminateProgress) {
		loader.loadNextPage(self(), searchCriteria, pageNumber, new ProgressIndeterminateCallback<UserProfiles>(getActivity()) {

			@Override
			public void onPreExecute() {
				
				// The base progress display is skipped unless this search was flagged to show it,
				// which happens for the initial load and for new criteria.
				if (showIndeterminateProgress) {
					super.onPreExecute();
				}
			}
			
			@Override
			public void onSuccess(UserProfiles result) {
				super.onSuccess(result);
				// Passes true to addAll only when page 1 was fetched, the start of a new search.
				MatchesFragment.this.addAll(result, pageNumber == 1);
			}

			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				// This runs whether or not the search succeeded, so the refresh state is always
				// ended.
				MatchesFragment.this.onRefreshComplete();
			}
		});
	}
	
	private SearchCriteria getSearchCriteria() {
		
		if (searchCriteria == null) {
			searchCriteria = currentUser.getSearchCriteria();
		}
		
		return searchCriteria;
	}
	
	@Subscribe
	public void doOnActivityResults(OnPostResumeActivityResultEvent event) {
		// Each observer gets the adapter so the list can react to block, favorite and unfavorite
		// results from other screens.
		BlockedProfileObserver.handleActivityResult(event, adapter);
		FavoritedProfileObserver.handleActivityResult(event, adapter);
		UnfavoritedProfileObserver.handleActivityResult(event, adapter);
		
		if (event.getData() != null && event.getData().getExtras() != null) {
			// The request code is not checked; any result carrying a "criteria" extra, such as the
			// one MatchesCriteriaActivity returns, replaces the cached criteria.
			final SearchCriteria searchCriteria = (SearchCriteria) event.getData().getExtras().get("criteria");
			
			if (searchCriteria != null) {
				this.searchCriteria = searchCriteria;
				searchUserProfiles(this.searchCriteria, 1, true);
			}
		}
	}
}
