/*
 * Shows a tag's posts page by page in either a list or a grid, and both views share one
 * TagPostsAdapter. Subclasses supply the tag and the actual post request through getTag and
 * loadPosts(criteria, callback), and can adjust the action bar, empty view, header views and
 * upload button. onCreate builds the views and loads page 1. The footer's page loader requests
 * later pages, and a pull-down or a returning child activity reloads page 1. isDirty collects
 * changes and becomes RESULT_OK when the user leaves via back or home. The chosen view mode
 * survives pause and resume through local storage.
 */
package com.ralrevel.dating.feature.profile.posts.tags;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralrevel.dating.Constants;
import com.ralrevel.dating.R;
import com.ralrevel.dating.api.AsyncCallback;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.BottomActionBarHook;
import com.ralrevel.dating.feature.photos.PhotoAcquisitionHelper;
import com.ralrevel.dating.feature.photos.PhotoIntentHelper;
import com.ralrevel.dating.service.persistence.PersistentLocalStorageUtil;
import com.ralrevel.dating.ui.EmptyView;
import com.ralrevel.dating.ui.PullableGridView;
import com.ralrevel.dating.ui.PullableListView;
import com.ralrevel.dating.ui.loader.PageLoader;
import com.ralrevel.dating.ui.loader.PageLoaderFooterView;
import com.jestadigital.ilove.api.posts.Post;
import com.jestadigital.ilove.api.posts.PostComment;
import com.jestadigital.ilove.api.posts.Posts;
import com.jestadigital.ilove.api.posts.PostsCriteria;
import com.jestadigital.ilove.api.posts.Tag;

import java.util.Collections;
import java.util.List;

public abstract class TagsActivity extends ILoveActivity {

	/**
	 * The same key is used for the instance-state Bundle and for local storage.
	 */
	private static final String CURRENT_STATE_VIEW_KEY = "currentStateView";

	/**
	 * Mode values stored in currentStateView. They are not final, but onResume also treats 0 as
	 * the list mode.
	 */
	public static int LIST_VIEW_STATE_ID = 0;

	public static int GRID_VIEW_STATE_ID = 1;

	@InjectView(R.id.tag_posts_list)
	PullableListView list;
	@InjectView(R.id.tags_list_view)
	ImageView listViewToggle;
	@InjectView(R.id.tag_posts_grid)
	PullableGridView grid;
	@InjectView(R.id.tags_grid_view)
	ImageView gridViewToggle;
	@InjectView(android.R.id.empty)
	EmptyView emptyView;
	private PageLoaderFooterView pageLoaderFooterView;
	private TagPostsAdapter adapter;
	@Inject
	protected CurrentUser currentUser;
	/**
	 * Set by love or comment changes in the adapter, or by an OK result from certain child
	 * activities. notifyResult turns it into the result code.
	 */
	private boolean isDirty;
	private int currentStateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.tags);

		// These steps read list, grid, emptyView and the bottom bar, so they come after the layout
		// is inflated. initList runs before initGrid so that the list's footer becomes
		// pageLoaderFooterView.
		initActionBar();
		initList();
		initGrid();
		initEmptyView();
		initUploadButton();
		initToggleView();

		// Page 1 is the case loadPosts treats as a fresh load.
		loadPosts(1);
	}

	@Override
	public void onBackPressed() {
		// super is not called; notifyResult sets the result and finishes instead.
		notifyResult();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				notifyResult();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only OK results matter. A picked image is uploaded. The three other codes fall through
		// to mark the screen dirty and reload from page 1.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case Constants.MEDIA_IMAGE_REQUEST_CODE:
					doPhotoUpload(intent);
					break;
				case Constants.UPLOAD_READY_REQUEST_CODE:
					// fall through
				case Constants.IS_DIRTY_REQUEST_CODE:
					// fall through
				case Constants.POST_DIRTY_REQUEST_CODE:
					isDirty = true;
					loadPosts(1);
					break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putInt(CURRENT_STATE_VIEW_KEY, currentStateView);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// A missing key falls back to the subclass's default mode.
			currentStateView = savedInstanceState.getInt(CURRENT_STATE_VIEW_KEY, getDefaultStateView());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The mode is written to local storage so that onResume can restore it even in a new
		// instance with no saved Bundle.
		PersistentLocalStorageUtil.put(this, CURRENT_STATE_VIEW_KEY, currentStateView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored value wins. The value already in memory is used only when nothing was stored.
		currentStateView = PersistentLocalStorageUtil.getInt(this, CURRENT_STATE_VIEW_KEY, currentStateView);
		// Any value other than LIST_VIEW_STATE_ID and 0 shows the grid.
		if (LIST_VIEW_STATE_ID == (currentStateView) || (0 == currentStateView)) {
			showListView();
		} else {
			showGridView();
		}
	}

	@OnClick(R.id.tags_upload_button_bar)
	public void onClickUpload(View v) {
		PhotoAcquisitionHelper.pick(this);
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// The title comes from the tag when there is one. customizeActionBar runs afterwards and
		// may replace it.
		if (getTag() != null) {
			actionBar.setTitle(getTag().getTitle());
		}
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		customizeActionBar(actionBar);
	}

	protected void customizeActionBar(ActionBar actionBar) {
		// for subclasses to override
	}

	/**
	 * Creates the shared adapter on first use. It is passed the current tag, and its overrides
	 * mark the screen dirty after a love or a comment. Its page loader fetches the requested page
	 * through loadPosts.
	 */
	private TagPostsAdapter getAdapter() {
		if (adapter == null) {

			adapter = new TagPostsAdapter(this, new HashTag(getTag()), isFollowProfileLink()) {

				@Override
				public void onLoveChanged(Post post) {
					super.onLoveChanged(post);
					isDirty = true;
				}

				@Override
				public void onCommentAdded(Post post, PostComment comment) {
					super.onCommentAdded(post, comment);
					isDirty = true;
				}
			};

			adapter.setPageLoader(new PageLoader() {
				@Override
				public void loadPage(int pageNumber) {
					loadPosts(pageNumber);
				}
			});
		}
		return adapter;
	}

	private void initList() {
		// showListView calls initList again, so this check stops headers, the footer and listeners
		// from being added twice.
		if (list.getAdapter() == null) {
			for (ViewGroup viewGroup : getHeaderViews()) {
				// Headers are added as non-selectable, and only to the list.
				list.addHeaderView(viewGroup, false);
			}
			hookBottomActionBar(list);
			list.setAdapter(getAdapter());
			list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				}

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					loadPosts(1);
				}
			});
			list.setEmptyView(emptyView);
			// The list's footer is also stored as pageLoaderFooterView, which is the one loadPosts
			// feeds with pagination.
			list.addFooterView(pageLoaderFooterView = new PageLoaderFooterView(self(), true));
		}
	}

	private void initGrid() {
		if (grid.getAdapter() == null) {
			hookBottomActionBar(grid);
			grid.setAdapter(getAdapter());
			grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				}

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					loadPosts(1);
				}
			});

			grid.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View v, int offset, long id) {
					// The click position is used directly as the post index, because the grid has
					// no header views.
					final Post post = adapter.getPost(offset);
					if (post != null) {
						PhotoIntentHelper.browsePostImageOf(self(), post);
					}
				}
			});

			// A grid footer is created only if the list has not already made one. It is not
			// attached to the grid here.
			if (pageLoaderFooterView == null) {
				pageLoaderFooterView = new PageLoaderFooterView(self());
			}
		}
	}

	private void initEmptyView() {
		customizeEmptyView(emptyView);
	}

	protected void customizeEmptyView(EmptyView emptyView) {
		// override
	}

	protected List<ViewGroup> getHeaderViews() {
		return Collections.emptyList();
	}

	private void initUploadButton() {
		final ViewGroup bottomActionBar = getBottomActionBar();
		View view = bottomActionBar.findViewById(R.id.tags_upload_button_bar);
		// The upload bar lives inside the bottom action bar and is hidden entirely when
		// isUploadButtonVisible is false.
		view.setVisibility(isUploadButtonVisible() ? View.VISIBLE : View.GONE);
	}

	protected boolean isUploadButtonVisible() {
		return true;
	}

	protected boolean isFollowProfileLink() {
		return true;
	}

	protected int getDefaultStateView() {
		return LIST_VIEW_STATE_ID;
	}

	private void initToggleView() {
		// Starts from the subclass default. onResume later replaces this with any stored mode.
		currentStateView = getDefaultStateView();

		listViewToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showListView();
			}
		});

		gridViewToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showGridView();
			}
		});
	}

	private void showListView() {
		initList();
		// toggleView returns false when the adapter already uses the list layout, so visibility
		// and icons change only on a real switch. The mode is recorded either way.
		if (getAdapter().toggleView(R.id.tags_list_view)) {
			grid.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			list.setEmptyView(emptyView);
			gridViewToggle.setImageResource(R.drawable.bottom_bar_gridview_inactive);
			listViewToggle.setImageResource(R.drawable.bottom_bar_listview_active);
		}
		currentStateView = LIST_VIEW_STATE_ID;
	}

	private void showGridView() {
		initGrid();
		// Mirrors showListView for the grid layout.
		if (getAdapter().toggleView(R.id.tags_grid_view)) {
			list.setVisibility(View.GONE);
			grid.setVisibility(View.VISIBLE);
			grid.setEmptyView(emptyView);
			gridViewToggle.setImageResource(R.drawable.bottom_bar_gridview_active);
			listViewToggle.setImageResource(R.drawable.bottom_bar_listview_inactive);
		}
		currentStateView = GRID_VIEW_STATE_ID;
	}

	private void loadPosts(final int pageNumber) {
		final PostsCriteria criteria =
				PostsCriteria.newCriteria().startingAtPage(pageNumber).limitingNumberOfPostsPerPageTo(24);
		final ProgressIndeterminateCallback<Posts> callback = new ProgressIndeterminateCallback<Posts>(this) {

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				// The grid shows its refresh indicator for every request, including page loads
				// triggered from the footer.
				grid.onRefreshRequested();
			}

			@Override
			public void onSuccess(final Posts posts) {
				super.onSuccess(posts);
				// The second argument is true only for page 1, which covers the first load,
				// pull-down refresh and dirty reloads.
				adapter.addAll(posts, 1 == pageNumber);
				pageLoaderFooterView.onNewResult(posts.getPagination());
			}

			@Override
			public void onFinally(boolean result) {
				super.onFinally(result);
				// Both views are told the refresh has completed, since either one may be the
				// visible view.
				list.onRefreshComplete();
				grid.onRefreshComplete();
			}
		};
		loadPosts(criteria, callback);
	}

	protected void doPhotoUpload(Intent data) {
		// The upload is sent only when the subclass has a tag to post under.
		if (getTag() != null) {
			PhotoAcquisitionHelper.upload(this, data);
		}
	}

	protected abstract void loadPosts(PostsCriteria criteria, AsyncCallback<Posts> callback);

	protected abstract Tag getTag();

	private void notifyResult() {
		final Intent extra = new Intent();
		// The intent carries no extras; the caller learns only whether anything changed.
		setResult(isDirty ? RESULT_OK : RESULT_CANCELED, extra);
		finish();
	}

	/**
	 * Overloads for list and grid let the bottom action bar react to either scrolling view.
	 */
	private void hookBottomActionBar(PullableListView list) {
		BottomActionBarHook.attach(getBottomActionBar(), list);
	}

	private void hookBottomActionBar(PullableGridView grid) {
		BottomActionBarHook.attach(getBottomActionBar(), grid);
	}

	private ViewGroup getBottomActionBar() {
		return ((ViewGroup) findViewById(R.id.bottom_action_bar));
	}
}
