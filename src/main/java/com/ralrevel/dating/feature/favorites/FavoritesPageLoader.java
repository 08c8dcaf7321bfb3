/*
 * Fetches pages of the current user's favorites and remembers which page came last and whether
 * more exist. loadNextPage stores the criteria and positions the page counter so that loadPage
 * asks for the requested page. loadPage can then be called again for the following page, with the
 * counter and hasMoreData taken from each successful response's pagination.
 */
package com.ralrevel.dating.feature.favorites;

import android.content.Context;

import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.api.ChainedAsyncCallback;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.profile.ProfilePageLoader;
import com.ralrevel.dating.util.ApplicationUtils;
import com.jestadigital.ilove.api.domain.UserProfiles;
import com.jestadigital.ilove.api.favorites.FavoritesCriteria;

public class FavoritesPageLoader implements ProfilePageLoader {

    private static final long   serialVersionUID = 1L;

    private FavoritesCriteria   criteria;
    /**
     * Page number of the latest successful response, or one below the page about to be requested.
     */
    private int                 lastPageNumberFetched;
    /**
     * Starts true, so before any response arrives the loader reports that data remains.
     */
    private boolean             hasMoreData      = true;

    @Override
    public boolean hasMoreData() {
        return hasMoreData;
    }

    @Override
    public void loadPage(Context context, final AsyncCallback<UserProfiles> callback) {
        // loadPage relies on criteria stored by an earlier loadNextPage call.
        criteria.startingAtPage(lastPageNumberFetched + 1);

        getCurrentUser(context).favorites(criteria, new ChainedAsyncCallback<UserProfiles>(callback) {

            @Override
            public void onSuccess(UserProfiles result) {
                super.onSuccess(result);

                FavoritesPageLoader.this.lastPageNumberFetched = result.getPagination().getPageNumber();
                FavoritesPageLoader.this.hasMoreData = result.getPagination().hasMoreData();
            }
        });
    }

    public void loadNextPage(Context context, FavoritesCriteria criteria, int nextPageNumber, AsyncCallback<UserProfiles> callback) {
        this.criteria = criteria;
        // Subtracting one lets loadPage add it back. For example, loadNextPage with 3 stores 2,
        // loadPage requests page 3, and a successful response for page 3 stores 3, so the next
        // loadPage asks for page 4.
        this.lastPageNumberFetched = nextPageNumber - 1;
        loadPage(context, callback);
    }

    private CurrentUser getCurrentUser(Context context) {
        return ApplicationUtils.getInstance(context, CurrentUser.class);
    }
}
