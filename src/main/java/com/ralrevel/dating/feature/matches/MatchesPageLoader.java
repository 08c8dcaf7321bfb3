/*
 * Fetches successive pages of search results for one SearchCriteria through CurrentUser.search and
 * tracks the paging position. loadNextPage sets the criteria and winds the counter back so that
 * loadPage requests exactly the wanted page. After each success, the counter and hasMoreData come
 * from the returned pagination. loadPage needs loadNextPage to have run first, because criteria
 * starts out null.
 */
package com.ralrevel.dating.feature.matches;

import android.content.Context;

import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.api.ChainedAsyncCallback;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.profile.ProfilePageLoader;
import com.ralrevel.dating.util.ApplicationUtils;
import com.jestadigital.ilove.api.domain.UserProfiles;
import com.jestadigital.ilove.api.search.SearchCriteria;

public class MatchesPageLoader implements ProfilePageLoader {
	
	private static final long serialVersionUID = 1L;
	
	private SearchCriteria criteria;
	private int lastPageNumberFetched = 1;
	private boolean hasMoreData = true;

	@Override
	public boolean hasMoreData() {
		return hasMoreData;
	}
	
	@Override
	public void loadPage(Context context, final AsyncCallback<UserProfiles> callback) {
		// This sets the starting page on the caller's criteria object itself, so the caller's
		// object keeps that page afterwards.
		criteria.startingAtPage(lastPageNumberFetched + 1);
		getCurrentUser(context).search(criteria, new ChainedAsyncCallback<UserProfiles>(callback) {
		
			public void onSuccess(UserProfiles result) {
				super.onSuccess(result);
				
				// The page number comes from the response rather than the request, so the next
				// loadPage continues after the page that was actually returned.
				lastPageNumberFetched = result.getPagination().getPageNumber();
				hasMoreData = result.getPagination().hasMoreData();
			}
		});
	}
	
	public void loadNextPage(Context context, SearchCriteria searchCriteria, int pageToLoad, AsyncCallback<UserProfiles> callback) {
		criteria = searchCriteria;
		// For example, pageToLoad 1 sets the counter to 0, and loadPage then asks for page 0 + 1 =
		// 1.
		lastPageNumberFetched = pageToLoad - 1;
		loadPage(context, callback);
	}
	
	private CurrentUser getCurrentUser(Context context) {
		return ApplicationUtils.getInstance(context, CurrentUser.class);
	}
}
