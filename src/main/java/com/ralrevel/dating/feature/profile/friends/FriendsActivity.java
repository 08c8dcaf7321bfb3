/*
 * Shows a grid of friends for the UserProfile passed in the launching intent, fetched through
 * CurrentUser. onResume loads with indeterminate progress whenever the adapter is empty, and
 * pulling the grid down reloads without it. Each success replaces the adapter contents. Three
 * empty protected hooks let subclasses act after list setup, on new data and after a pull-down
 * refresh.
 */
package com.ralrevel.dating.feature.profile.friends;

import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsViewData;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.ui.EmptyView;
import com.ralrevel.dating.ui.PullableGridView;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.profile.friends.Friends;

@Analytics("Profile/Friends")
public class FriendsActivity extends ILoveActivity implements AnalyticsViewData {

    @Inject
    CurrentUser currentUser;

    @InjectView(R.id.profile_friends_list)
    PullableGridView gridView;

    @InjectView(R.id.profile_friends_list_empty)
    EmptyView emptyView;

    private FriendsAdapter adapter;

    private UserProfile profile;

    @Override
    public String getViewData() {
        return profile.getPermalink();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // indeterminate progress window feature
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);

        // The window feature requested above has to come before setContentView below, or Android
        // rejects it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_friends);

        // profile must be set before initList and any load, since the loads and getViewData read
        // its permalink.
        profile = (UserProfile) IntentUtils.getExtraFrom(getIntent());

        initActionBar();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loads only when the grid is empty, so returning to the activity keeps friends that are
        // already loaded instead of fetching them again.
        if (adapter.getCount() == 0) {
            loadFriends(true, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * postInitList runs at the end of initList, once the adapter and the refresh listener are in
     * place.
     */
    protected void postInitList(PullableGridView gridView) {}

    protected void onNewData(PullableGridView gridView, Friends friends) {}

    protected void onPostPullDownToRefresh(PullableGridView gridView) {}

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.actionbar_friends);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void initList() {
        gridView.setAdapter(adapter = new FriendsAdapter(this));

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // A pull-down refresh is not an initial load and has no window spinner, so
                // onFinally will call onPostPullDownToRefresh.
                loadFriends(false, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
        });

        postInitList(gridView);
    }

    private void loadFriends(final boolean initialLoad, final boolean showIndeterminateProgress) {
        currentUser.friendsOf(profile.getPermalink(), new ProgressIndeterminateCallback<Friends>(this) {
            @Override
            public void onPreExecute() {
                // Calls the callback's own pre-execute step only when showIndeterminateProgress is
                // true, so pull-down refreshes skip it.
                if (showIndeterminateProgress) {
                    super.onPreExecute();
                }
            }

            @Override
            public void onSuccess(Friends result) {
                // addAll clears the adapter first, so each result replaces the list rather than
                // appending to it.
                adapter.addAll(result);

                onNewData(gridView, result);
            }

            @Override
            public void onFinally() {
                // onRefreshComplete stops the grid's pull-to-refresh indicator; the subclass hook
                // fires only for loads started by pulling down, where initialLoad is false.
                super.onFinally();

                gridView.onRefreshComplete();

                if (!initialLoad) {
                    onPostPullDownToRefresh(gridView);
                }
            }
        });
    }

}
