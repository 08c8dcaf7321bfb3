/*
 * Lists the profiles the current user has blocked, page by page, with pull-down refresh and
 * unblocking. initList wires the adapter, whose page loader asks searchBlockages for further
 * pages. onResume loads page 1 with the window progress spinner whenever the adapter is empty. An
 * unblock tap on a row arrives as an UnblockEvent on the bus, and the profile is removed once the
 * server call succeeds. Tapping a row opens that profile for result with BLOCK_REQUEST_CODE, and
 * any "unblocked" profile returned is removed in onPostResumeActivityResult.
 */
package com.ralrevel.dating.feature.settings.blockages;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralrevel.dating.Constants;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveFragmentActivity;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.profile.ProfileIntentHelper;
import com.ralrevel.dating.ui.EmptyView;
import com.ralrevel.dating.ui.ILoveToast;
import com.ralrevel.dating.ui.PullableListView;
import com.ralrevel.dating.ui.loader.PageLoader;
import com.ralrevel.dating.ui.loader.PageLoaderFooterView;
import com.jestadigital.ilove.api.blockages.BlockagesCriteria;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfiles;
import com.squareup.otto.Subscribe;

@Analytics("Settings/BlockedProfiles")
public class BlockedProfilesActivity extends ILoveFragmentActivity {

	@Inject
	private CurrentUser currentUser;

	@InjectView(R.id.settings_blocked_profiles_list)
	PullableListView list;
	private BlockedProfilesAdapter adapter;
	private PageLoaderFooterView pageLoaderFooterView;
	
	@InjectView(android.R.id.empty)
	EmptyView emptyViewList;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The progress feature must be requested before super.onCreate and before any content is
		// set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_blockedprofiles);
		initActionBar();
		initList();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The adapter is created by initList during onCreate. A count of zero means either a first
		// visit or that every entry was removed, and either case reloads page 1 with the spinner.
		if (adapter.getCount() == 0) {
			searchBlockages(1, true);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean result;

		switch (menuItem.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(menuItem);
			break;
		}

		return result;
	}

	@Subscribe
	public void onUnblockEvent(final Events.UnblockEvent event) {
		final UserProfile profile = event.profile;
		
		currentUser.unblock(profile, new ProgressIndeterminateCallback<Boolean>(this) {
			// This override only calls super, so its sole purpose is to carry the analytics
			// annotation for the unblock action.
			@AnalyticsEvent(action="Unblock", category="Profile")
			@Override
			public void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			public void onSuccess(Boolean result) {
				// The profile is marked unblocked, then dropped from the adapter, which refreshes
				// the list, and a toast formats the username into the confirmation message.
				profile.setBlocked(false);
				adapter.remove(profile);
				ILoveToast.makeText(self(), String.format(getString(R.string.unblocked_successfull), profile.getUsername())).show();
			}
		});
	}

	@Subscribe
	public void onPostResumeActivityResult(OnPostResumeActivityResultEvent event) {
		switch (event.getRequestCode()) {
		case Constants.BLOCK_REQUEST_CODE:
			// When the result has no data intent or no "unblocked" extra, nothing is removed.
			UserProfile profileBlocked = event.getData() == null ? null : (UserProfile) event.getData().getSerializableExtra("unblocked");
			
			if(profileBlocked != null) {
				// The returned profile is a deserialized copy, and List.remove matches by equals,
				// so the entry is found only if UserProfile equality matches that copy.
				adapter.remove(profileBlocked);
			}
			break;
		}
	}
	
	private void initActionBar() {
		final ActionBar bar = getSupportActionBar();
		bar.setTitle(R.string.blocked_profiles);
		bar.setDisplayShowTitleEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
	}

	private void initList() {
		adapter = new BlockedProfilesAdapter(this);
		adapter.setPageLoader(new PageLoader() {
			@Override
			public void loadPage(int pageNumber) {
				// Pages after the first load quietly, without the window spinner; the footer view
				// shows their progress instead.
				searchBlockages(pageNumber, false);
			}

		});
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down reloads page 1, which makes the adapter clear its old rows. The
				// window spinner stays off because pull-to-refresh shows its own indicator.
				searchBlockages(1, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

		});
		list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list header shifts positions by one
				final UserProfile selectedProfile = adapter.getProfile(position-1);
				// getProfile returns null past the end. For example, with 3 profiles the footer
				// row sits at position 4, which maps to index 3 and gives null, so footer taps are
				// ignored.
				if (selectedProfile != null) {
					ProfileIntentHelper.doShowUserForResult(self(), selectedProfile, Constants.BLOCK_REQUEST_CODE);
				}
			}

		});
		list.setEmptyView(emptyViewList);
		// The footer view is also kept in a field, because searchBlockages reports each page's
		// pagination to it.
		list.addFooterView(pageLoaderFooterView = new PageLoaderFooterView(self(), true));
	}

	private void searchBlockages(final int pageNumber, final boolean showIndeterminateProgress) {
		BlockagesCriteria criteria = BlockagesCriteria.newCriteria().startingAtPage(pageNumber);

		currentUser.blockages(criteria, new ProgressIndeterminateCallback<UserProfiles>(this) {

			@Override
			public void onPreExecute() {
				// The superclass progress handling is skipped unless this load asked for the
				// spinner, which leaves paging and pull refresh visually quiet.
				if (showIndeterminateProgress) {
					super.onPreExecute();
				}
			}

			@Override
			public void onSuccess(UserProfiles blockages) {
				// Page 1 replaces the list and any other page appends to it. For example, a pull
				// refresh after three pages returns to just the first page's rows.
				adapter.addAll(blockages, pageNumber == 1);
				pageLoaderFooterView.onNewResult(blockages.getPagination());
			}

			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				// This runs in onFinally, which takes the outcome as a flag, rather than in
				// onSuccess, so the pull indicator is also reset after a failed request.
				list.onRefreshComplete();
			}

		});
	}
	
}
