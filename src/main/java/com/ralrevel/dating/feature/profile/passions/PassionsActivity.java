/*
 * Loads the profile's passions through passionsOf and shows them as PassionWrapper rows, whose
 * selected flag and type change locally while the list stays on screen. A first resume with an
 * empty list loads with the window's progress indicator; a pull-down reloads without it and then
 * runs onPostPullDownToRefresh. Picture taps reach onPassionClick through the wrapper in the
 * view's tag, while row taps post PassionUnselectEvent on the bus, which comes back to
 * onPassionUnselectEvent to drop the selection. Confirming sends addPassion or removePassion and,
 * on success, updates the wrapper's type and confirmed flag in place.
 */
package com.ralrevel.dating.feature.profile.passions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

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
import com.ralrevel.dating.ui.PullableListView;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.profile.passions.Passion;
import com.jestadigital.ilove.api.domain.profile.passions.PassionType;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile's passions in a pull-to-refresh list. A tap on a passion's picture selects it and a
 * second tap confirms: on the user's own list a recommended passion is added and an owned one
 * removed; on another member's list the passion is added to the user's own. Shared passions take
 * no taps, and a tap on a row elsewhere drops the selection. After a change the result is RESULT_OK,
 * so that the caller reloads the profile. Subclasses customise it through the two empty hooks.
 */
@Analytics("Profile/Passions")
public class PassionsActivity extends ILoveActivity implements AnalyticsViewData {

    @Inject
    CurrentUser currentUser;

    PullableListView list;

    private EmptyView emptyView;
    private PassionsAdapter adapter;
    private UserProfile profile;
    /**
     * At most one wrapper is selected at a time; this holds it so the next selection can clear it.
     */
    private PassionWrapper lastSelectedPassion;

    @Override
    public String getViewData() {
        // Analytics gets the permalink of the profile taken from the intent in onCreate.
        return profile.getPermalink();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // indeterminate progress window feature
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_passions);

        // The profile must be in the intent; every load and the mode test rely on it.
        profile = (UserProfile) IntentUtils.getExtraFrom(getIntent());
        list = (PullableListView) findViewById(R.id.profile_passions_list);
        emptyView = (EmptyView) findViewById(R.id.profile_passions_list_empty);

        initActionBar();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only an empty list loads again on resume, so a filled list keeps its selection and
        // changes when the user comes back; a server answer with no passions is asked for again on
        // each resume.
        if (adapter.getCount() == 0) {
            loadPassions(true, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onPassionUnselectEvent(Events.PassionUnselectEvent event) {
        // Row taps reach here only through the bus, so any other poster of this event also clears
        // the selection.
        resetLastSelectedPassion();
    }

    /**
     * Runs once, after the adapter and refresh listener are set.
     */
    protected void postInitList(PullableListView listView) {
    }

    /**
     * Runs after a pull-triggered load ends, whether it succeeded or failed.
     */
    protected void onPostPullDownToRefresh(PullableListView listView) {
    }

    protected void resetLastSelectedPassion() {
        if (lastSelectedPassion != null) {
            lastSelectedPassion.setSelected(false);
            lastSelectedPassion = null;
            // Redraws the rows so the cleared selection shows.
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isMyPassions() {
        // Decides the mode: the user's own passions can be removed, another member's can only be
        // added.
        return currentUser.isMe(profile);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.actionbar_passions);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void initList() {
        list.setAdapter(adapter = new PassionsAdapter());
        list.setEmptyView(emptyView);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull shows its own indicator, so no window progress; false for initialLoad
                // lets the hook run afterwards.
                loadPassions(false, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posting the event instead of resetting directly lets the reset run through the
                // bus subscription.
                bus.post(new Events.PassionUnselectEvent());
            }
        });
        postInitList(list);
    }

    private void loadPassions(final boolean initialLoad, final boolean showIndeterminateProgress) {
        currentUser.passionsOf(profile.getPermalink(), new ProgressIndeterminateCallback<List<Passion>>(this) {
            @Override
            public void onPreExecute() {
                // Skipping the parent's pre-execute keeps the window indicator hidden during a
                // pull.
                if (showIndeterminateProgress) {
                    super.onPreExecute();
                }
            }

            @Override
            public void onSuccess(List<Passion> result) {
                // The old wrappers are about to be replaced, so the pointer is dropped rather than
                // reset; resetting would touch a wrapper no longer in the list.
                lastSelectedPassion = null;
                adapter.setPassions(result);
            }

            @Override
            public void onFinally(boolean success) {
                super.onFinally(success);
                // Ends the pull animation after every load, the first one included.
                list.onRefreshComplete();
                if (!initialLoad) {
                    onPostPullDownToRefresh(list);
                }
            }
        });
    }

    private void onPassionClick(PassionWrapper passion) {
        // Two taps on the same picture confirm. For example, tapping A selects A, tapping B clears
        // A and selects B, and tapping B again confirms B.
        if (passion.isSelected()) {
            confirm(passion);
        } else {
            resetLastSelectedPassion();
            passion.setSelected(true);
            lastSelectedPassion = passion;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes an owned passion from the user's own list; adds any other one to it.
     */
    private void confirm(final PassionWrapper passion) {
        // The add or remove decision is fixed at tap time, and the callback uses that same value
        // when it updates the wrapper.
        final boolean remove = isMyPassions() && passion.isOwned();
        ProgressIndeterminateCallback<Boolean> callback = new ProgressIndeterminateCallback<Boolean>(this) {
            @Override
            public void onSuccess(Boolean result) {
                if (remove) {
                    // A removed passion stays in the list as recommended, so it can be added again
                    // without reloading.
                    passion.setType(PassionType.RECOMMENDED);
                } else {
                    // On the user's own list an added passion becomes owned; on another member's
                    // list it is now held by both and so becomes shared.
                    passion.setType(isMyPassions() ? PassionType.OWNED : PassionType.SHARED);
                }
                passion.setConfirmed(true);
                resetLastSelectedPassion();
                // RESULT_OK tells the caller that the profile's passions changed.
                setResult(RESULT_OK);
            }
        };
        if (remove) {
            currentUser.removePassion(passion.getId(), callback);
        } else {
            currentUser.addPassion(passion.getId(), callback);
        }
    }

    private class PassionsAdapter extends BaseAdapter {

        /**
         * Wrappers carry the selected and type state that the raw passions do not.
         */
        private final List<PassionWrapper> passions = new ArrayList<PassionWrapper>();

        private final View.OnClickListener onImageClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture's tag is read as the PassionWrapper of its row.
                onPassionClick((PassionWrapper) v.getTag());
            }
        };

        /**
         * Replaces the list, so a refresh shows exactly the latest result.
         */
        void setPassions(List<Passion> passions) {
            this.passions.clear();
            for (Passion passion : passions) {
                this.passions.add(new PassionWrapper(passion));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return passions.size();
        }

        @Override
        public PassionWrapper getItem(int position) {
            return passions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            PassionViewHolder viewHolder;
            // Rows are recycled: the click listener and view holder are set only when a row is
            // first inflated, and later reused from the tag.
            if (view == null) {
                view = LayoutInflater.from(PassionsActivity.this).inflate(R.layout.profile_passions_row, parent, false);
                viewHolder = new PassionViewHolder(view);
                viewHolder.imageView.setOnClickListener(onImageClick);
                view.setTag(viewHolder);
            } else {
                viewHolder = (PassionViewHolder) view.getTag();
            }
            // The mode is passed so each row draws according to whether these are the user's own
            // passions.
            viewHolder.setPassion(getItem(position), isMyPassions());
            return view;
        }
    }
}
