package com.ralrevel.dating.ui.userprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuInflater;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralrevel.dating.Constants;
import com.ralrevel.dating.R;
import com.ralrevel.dating.app.ILoveFragment;
import com.ralrevel.dating.feature.profile.ProfileIntentHelper;
import com.ralrevel.dating.feature.profile.ProfilePageLoader;
import com.ralrevel.dating.ui.EmptyView;
import com.ralrevel.dating.ui.PullableListView;
import com.ralrevel.dating.ui.loader.PageLoader;
import com.ralrevel.dating.ui.loader.PageLoaderFooterView;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfiles;

/**
 * A pull-to-refresh list of profiles (android:id/list) with its empty view (android:id/empty), in
 * the subclass's layout. The subclass sets the page loader that fetches a page (page 1 on pull
 * down, the next one as the list's end comes near) and hands each result to addAll. A tap opens
 * the profile pager on the tapped profile, which can swipe on through the profile page loader;
 * its results come back under request code 204 for the profile observers.
 */
public abstract class UserProfilesListBaseFragment extends ILoveFragment {

    protected UserProfilesAdapter adapter;

    private PullableListView list;
    private EmptyView emptyView;
    private PageLoaderFooterView pageLoaderFooterView;
    private ProfilePageLoader profilePageLoader;
    private PageLoader pageLoader;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        list = (PullableListView) view.findViewById(android.R.id.list);
        emptyView = (EmptyView) view.findViewById(android.R.id.empty);

        // The adapter outlives the view, so a recreated view shows the profiles already loaded.
        if (adapter == null) {
            adapter = new UserProfilesAdapter(getActivity());
            adapter.setImageWidth(getResources().getDimensionPixelSize(R.dimen.thumb_size));
        }
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 replaces the list.
                pageLoader.loadPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the list's header; the footer is no profile.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof UserProfile) {
                    UserProfile profile = (UserProfile) item;
                    ProfileIntentHelper.doShowScrollerUsersForResult(self(), profile, adapter.getProfiles(),
                            profilePageLoader, adapter.getProfiles().indexOf(profile), Constants.PROFILE_UPDATED_REQUEST_CODE);
                }
            }
        });
        list.addFooterView(pageLoaderFooterView = new PageLoaderFooterView(self()));
        list.setAdapter(adapter);
        list.setEmptyView(emptyView);
    }

    public MenuInflater getSupportMenuInflater() {
        return self().getSupportMenuInflater();
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    /**
     * Handed on to the profile pager, which loads further profiles through it.
     */
    public void setProfilePageLoader(ProfilePageLoader profilePageLoader) {
        this.profilePageLoader = profilePageLoader;
    }

    public void setPageLoader(PageLoader pageLoader) {
        this.pageLoader = pageLoader;
        adapter.setPageLoader(pageLoader);
    }

    /**
     * True until a first page has come in.
     */
    public boolean isInitialLoad() {
        return !adapter.isLoaded();
    }

    /**
     * Adds a page of profiles, after emptying the list when clear is set.
     */
    public void addAll(UserProfiles profiles, boolean clear) {
        if (clear) {
            adapter.clear();
        }
        adapter.addAll(profiles);
        pageLoaderFooterView.onNewResult(profiles.getPagination());
    }

    /**
     * Ends the pull-to-refresh indicator; called once a load is over, whether it worked or not.
     */
    public void onRefreshComplete() {
        if (list != null) {
            list.onRefreshComplete();
        }
    }
}
