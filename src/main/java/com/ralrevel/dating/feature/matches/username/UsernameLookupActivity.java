/*
 * Runs a username search screen: a search box in the action bar feeds a paged, pull-to-refresh
 * list of matching profiles. Typing schedules a search after a pause, submitting searches at once,
 * and scrolling to the footer loads later pages. All of these go through searchByUsername. That
 * method reads the shared usernameQuery field, which the listeners, the saved state and the
 * launching intent all write. Page 1 results replace the list and later pages are appended.
 * Tapping a row opens that profile.
 */
package com.ralrevel.dating.feature.matches.username;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.profile.ProfileIntentHelper;
import com.ralrevel.dating.ui.EmptyView;
import com.ralrevel.dating.ui.PullableListView;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.ui.loader.PageLoader;
import com.ralrevel.dating.ui.loader.PageLoaderFooterView;
import com.ralrevel.dating.util.ActivityUtils;
import com.ralrevel.dating.util.StringUtils;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfiles;
import com.jestadigital.ilove.api.search.UsernameSearchCriteria;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@Analytics("Search/Username")
public class UsernameLookupActivity extends ILoveActivity {

	/**
	 * A single thread, so a scheduled typing search never runs alongside another one from this
	 * worker.
	 */
	private final ScheduledExecutorService worker = Executors
			.newSingleThreadScheduledExecutor();

	/**
	 * Holds the pending typing search so that the next keystroke can cancel it.
	 */
	private ScheduledFuture<Object> submitFuture;

	private UsernameLookupAdapter adapter;

	/**
	 * The latest query. It is restored from saved state and can be overridden by the intent's
	 * "query" extra.
	 */
	private String usernameQuery;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.username_lookup);
		// Restores the query before the menu exists, so onCreateOptionsMenu can re-run it.
		doRestoreInstanceState(savedInstanceState);
		initActionBar();
		initList();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getSupportMenuInflater().inflate(R.menu.username_lookup_menu, menu);
		final SearchView sv = (SearchView) menu
				.findItem(R.id.username_lookup_menu_search).getActionView();
		sv.setQueryHint(getString(R.string.username_lookup_search_view_hint));
		sv.setMaxWidth(ViewUtils.getDisplayWidth(self()));
		// Expands the search view and focuses it so typing can start without a tap.
		sv.onActionViewExpanded();
		sv.requestFocus();
		sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(final String query) {
				usernameQuery = query;
				// An explicit submit searches page 1 at once and shows the window progress
				// indicator.
				searchByUsername(1, true, query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(final String newText) {
				try {
					if (submitFuture != null) {
						// Cancels the previous scheduled search, so rapid typing produces only one
						// request.
						submitFuture.cancel(true);
					}
					usernameQuery = newText;
					if (StringUtils.isEmpty(newText)) {
						// Clearing the text empties the list and turns pull-to-refresh off until a
						// search finishes.
						adapter.clear();
						list.setMode(PullToRefreshBase.Mode.DISABLED);
						pageLoaderFooterView.hideLoadingView();
					} else {
						// Debounce typing: search only after a short pause
						submitFuture = worker.schedule(
								new Callable<Object>() {
									@Override
									public Object call() throws Exception {
										// Reads the field rather than newText, so the search uses
										// whatever text is current when it runs on the worker
										// thread 500 ms later.
										if (StringUtils
												.isNotEmpty(usernameQuery)) {
											try {
												searchByUsername(1, true,
														usernameQuery);
											} catch (final Exception e) {
												Log.w("iLOVE",
														"Searching username fail inside scheduler!",
														e);
											}
										}
										return null;
									}
								}, 500, TimeUnit.MILLISECONDS);
					}
				} catch (final Exception e) {
					Log.w("iLOVE",
							"Searching username fail inside query text!", e);
				}
				return true;
			}
		});

		// An intent extra wins over a restored query.
		if (getIntent().hasExtra("query")) {
			usernameQuery = getIntent().getStringExtra("query");
		}
		if (StringUtils.isNotEmpty(usernameQuery)) {
			// Passing true submits the query, which triggers onQueryTextSubmit and a page 1
			// search.
			sv.setQuery(usernameQuery, true);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each instance has its own worker thread, which ends with the screen.
		worker.shutdownNow();
	}

	@Override
	protected void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("usernameQuery", usernameQuery);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		doRestoreInstanceState(savedInstanceState);
	}

	/**
	 * On first creation the bundle is null and the query is left as it was.
	 */
	private void doRestoreInstanceState(final Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			usernameQuery = savedInstanceState.getString("usernameQuery");
		}
	}

	@InjectView(R.id.username_lookup_list)
	PullableListView list;

	@InjectView(R.id.username_lookup_list_empty)
	EmptyView emptyViewList;

	private PageLoaderFooterView pageLoaderFooterView;

	private void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
	}

	private void initList() {
		adapter = new UsernameLookupAdapter(this);
		adapter.setPageLoader(new PageLoader() {
			@Override
			public void loadPage(final int pageNum) {
				// Footer-driven page loads skip the window progress indicator and append to the
				// list.
				searchByUsername(pageNum, false, usernameQuery);
			}
		});
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 1, which replaces the list contents.
				searchByUsername(1, false, usernameQuery);
			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				// Not supported
			}
		});
		list.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(final AdapterView<?> parent,
							final View v, final int position, final long id) {
						// The list's click positions are offset by one from the adapter index. For
						// example, position 3 maps to profile 2. Positions past the loaded
						// profiles yield null and are ignored.
						final UserProfile selectedProfile = adapter
								.getUserProfile(position - 1);
						if (selectedProfile != null) {
							ProfileIntentHelper.doShowUser(self(),
									selectedProfile);
						}
					}
				});
		list.setEmptyView(emptyViewList);
		// Keeps a reference to the footer so search callbacks can toggle its loading view and feed
		// it pagination.
		list.addFooterView(pageLoaderFooterView = new PageLoaderFooterView(
				self(), true));
	}

	@Inject
	private CurrentUser currentUser;

	/**
	 * Does nothing while the usernameQuery field is empty, regardless of the username argument.
	 * startingPage 1 resets the adapter and any other page appends to it. showProgress controls
	 * only the window progress indicator; the footer's loading view always shows.
	 */
	private void searchByUsername(final int startingPage,
			final boolean showProgress, final String username) {
		if (StringUtils.isEmpty(usernameQuery)) {
			return;
		}
		final UsernameSearchCriteria criteria = UsernameSearchCriteria
				.newCriteria()
				.startingAtPage(startingPage)
				.usingUsername(username);
		currentUser.searchByUsername(criteria,
				new ProgressIndeterminateCallback<UserProfiles>(this) {

					@Override
					public void onPreExecute() {
						// Each callback skips UI work once the activity is finishing.
						if (!ActivityUtils.isActivityFinishing(self())) {
							if (showProgress) {
								super.onPreExecute();
							}
							pageLoaderFooterView.showLoadingView();
						}
					}

					@Override
					public void onSuccess(final UserProfiles result) {
						if (!ActivityUtils.isActivityFinishing(self())) {
							adapter.addAll(result, startingPage == 1);
							// Hands the footer the pagination from the result, which it uses for
							// later page loads.
							pageLoaderFooterView.onNewResult(result
									.getPagination());
						}
					}

					@Override
					public void onFinally(final boolean success) {
						if (!ActivityUtils.isActivityFinishing(self())) {
							super.onFinally(success);
							list.onRefreshComplete();
							// Re-enables pull-down after every finished request, undoing the
							// DISABLED mode set when the query was cleared.
							list.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							pageLoaderFooterView.hideLoadingView();
						}
					}
				});
	}
}
