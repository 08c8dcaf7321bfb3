/*
 * Shows the current user's favorite profiles as a paged list on top of
 * UserProfilesListBaseFragment. Once the view exists, the fragment sets up the action bar, an
 * empty view and a FavoritesPageLoader. The first page is requested from onCreateOptionsMenu, and
 * later pages come through the PageLoader hook set in initLoader. Every request goes through
 * searchFavorites, which passes the shared criteria and the page number to the loader and adds the
 * results to the list, replacing them when page 1 arrives. Results from other screens reach the
 * adapter through the subscribed activity-result event.
 */
package com.ralrevel.dating.feature.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.feature.MainActivity;
import com.ralrevel.dating.feature.matches.MatchesFragment;
import com.ralrevel.dating.feature.profile.observer.BlockedProfileObserver;
import com.ralrevel.dating.feature.profile.observer.FavoritedProfileObserver;
import com.ralrevel.dating.feature.profile.observer.UnfavoritedProfileObserver;
import com.ralrevel.dating.ui.loader.PageLoader;
import com.ralrevel.dating.ui.userprofile.UserProfilesListBaseFragment;
import com.jestadigital.ilove.api.domain.UserProfiles;
import com.jestadigital.ilove.api.favorites.FavoritesCriteria;
import com.squareup.otto.Subscribe;

@Analytics("Favorites")
public class FavoritesFragment extends UserProfilesListBaseFragment {

    /**
     * Created in initLoader and used by every searchFavorites call, so initLoader must run before
     * any page is requested.
     */
    private FavoritesPageLoader loader;

    /**
     * Built lazily by getFavoritesCriteria and reused, so every page request shares one criteria
     * instance.
     */
    private FavoritesCriteria   criteria;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorites_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initLoader runs before setHasOptionsMenu because turning the menu on leads to
        // onCreateOptionsMenu, which can start the first search through the loader.
        initActionBar();
        initEmptyView();
        initLoader();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getSupportMenuInflater().inflate(R.menu.private_mode_menu, menu);
        // Perform initial search
        if (isInitialLoad()) {
            searchFavorites(1, true);
        }
    }

    private void initActionBar() {
        getSupportActionBar().setTitle(R.string.actionbar_favorites);
    }

    private void initEmptyView() {
        getEmptyView().setOnActionClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the empty view's action opens MainActivity with MatchesFragment as its
                // target screen.
                final Intent intent = new Intent(self(), MainActivity.class);

                intent.putExtra(MainActivity.TARGET, MatchesFragment.class);
                startActivity(intent);
            }
        });

    }

    private void initLoader() {
        setProfilePageLoader(loader = new FavoritesPageLoader());

        // Paging requests from the base list go through searchFavorites without the indeterminate
        // progress indicator.
        setPageLoader(new PageLoader() {

            @Override
            public void loadPage(int pageNumber) {
                searchFavorites(pageNumber, false);
            }
        });
    }

    private void searchFavorites(final int pageNumber, final boolean showIndeterminateProgress) {
        loader.loadNextPage(self(), getFavoritesCriteria(), pageNumber, new ProgressIndeterminateCallback<UserProfiles>(getActivity()) {

            @Override
            public void onPreExecute() {
                // Skipping super here suppresses the progress indicator for paging requests only.
                if (showIndeterminateProgress) {
                    super.onPreExecute();
                }
            }

            @Override
            public void onSuccess(UserProfiles favorites) {
                super.onSuccess(favorites);
                // Page 1 replaces the list contents and any other page appends, so page 2 adds to
                // the profiles from page 1.
                FavoritesFragment.this.addAll(favorites, pageNumber == 1);
            }

            @Override
            public void onFinally(boolean success) {
                super.onFinally(success);
                // Receives the success flag but ends the list's refresh state in either case.
                FavoritesFragment.this.onRefreshComplete();
            }
        });
    }

    @Subscribe
    public void doOnActivityResults(OnPostResumeActivityResultEvent event) {
        // Lets each observer update the adapter from results returned by profile screens. Both
        // favorite observers are passed false.
        BlockedProfileObserver.handleActivityResult(event, adapter);
        FavoritedProfileObserver.handleActivityResult(event, adapter, false);
        UnfavoritedProfileObserver.handleActivityResult(event, adapter, false);
    }

    private FavoritesCriteria getFavoritesCriteria() {
        if (criteria == null) {
            criteria = FavoritesCriteria.newCriteria();
        }

        return criteria;
    }
}
