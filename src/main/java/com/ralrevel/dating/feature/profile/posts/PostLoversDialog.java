/*
 * Shows a dialog listing the users who loved one post, in a grid fed page by page from the server.
 * The constructor builds the content and sets the counter from the post's cached count. show then
 * loads page 1 with a progress bar, and the adapter asks for further pages through the PageLoader.
 * Each loaded page updates the post's count, merges into the adapter and rewrites the counter.
 * Tapping a lover opens that user's profile from the owner activity.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.analytics.AnalyticsViewData;
import com.ralrevel.dating.api.ProgressUICallback;
import com.ralrevel.dating.app.ILoveDialog;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.profile.ProfileIntentHelper;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.ui.loader.PageLoader;
import com.ralrevel.dating.util.ActivityUtils;
import com.ralrevel.dating.util.ApplicationUtils;
import com.jestadigital.ilove.api.domain.UserProfileBasic;
import com.jestadigital.ilove.api.posts.Post;
import com.jestadigital.ilove.api.posts.PostLove;
import com.jestadigital.ilove.api.posts.PostLoveCriteria;
import com.jestadigital.ilove.api.posts.PostLoves;

import org.lucasr.twowayview.TwoWayView;

@Analytics(value = "Post/Lovers")
public class PostLoversDialog extends ILoveDialog implements AnalyticsViewData
{
	private final Activity ownerActivity;

	private final Post post;

	private PostLoversAdapter loverAdapter;

	private TwoWayView loverGrid;

	public PostLoversDialog(
			Activity context,
			Post post)
	{
		super(context, R.style.ilove_DialogOverlayStyle);
		this.ownerActivity = context;
		this.post = post;

		setContentView(R.layout.post_lovers_view);

		initBackground();
		initList();
		initCounter(post.getLovingCount());
	}

	@Override
	public String getViewData()
	{
		// Identifies the viewed post for analytics as the author's permalink, a '#', then the post
		// id.
		return String.format("%s#%s", post.getAuthor().getPermalink(), post.getId());
	}

	@Override
	public void show()
	{
		// Skips a second show while the dialog is already visible, and skips a show on an activity
		// that is no longer running; only a shown dialog loads page 1.
		if (canShow())
		{
			super.show();
			loadLovers(1, true);
		}
	}

	private void initBackground()
	{
		View back = findViewById(R.id.photo_loves_back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(
					View view)
			{
				PostLoversDialog.this.dismiss();
			}
		});
	}

	private void initList()
	{
		loverGrid = (TwoWayView) findViewById(R.id.photo_loves_list);

		loverAdapter = new PostLoversAdapter(ownerActivity);
		// Later pages arrive through this loader without the main progress bar and are merged in
		// rather than replacing the list.
		loverAdapter.setPageLoader(12, new PageLoader()
		{
			@Override
			public void loadPage(
					int pageNumber)
			{
				loadLovers(pageNumber, false);
			}
		});
		loverGrid.setAdapter(loverAdapter);
		loverGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(
					AdapterView<?> adapterView,
					View view,
					int position,
					long id)
			{
				PostLove love = loverAdapter.getLove(position);
				if (love != null)
				{
					UserProfileBasic lover = love.getLover();
					if (lover != null)
					{
						ProfileIntentHelper.doShowUser(ownerActivity, lover);
					}
				}
			}
		});

		LinearLayout emptyView = (LinearLayout) findViewById(R.id.photo_loves_list_empty);
		loverGrid.setEmptyView(emptyView);

		ViewUtils.setGone(emptyView, false);
	}

	private void initCounter(
			int count)
	{
		TextView lovingCountText = (TextView) findViewById(R.id.post_loves_count);
		// The plural form is chosen by count, and the same count is passed as the format argument.
		lovingCountText.setText(getContext().getResources().getQuantityString(R.plurals.post_loves, count, count));
	}

	private void loadLovers(
			final int pageNumber,
			final boolean showProgress)
	{
		PostLoveCriteria criteria = PostLoveCriteria.newCriteria().startingAtPage(pageNumber);
		PostLoversDialog.this.getCurrentUser().postLoves(post, criteria, new ProgressUICallback<PostLoves>(ownerActivity)
		{
			@Override
			public void onPreExecute()
			{
				if (showProgress)
				{
					showMainProgress();
				}
			}

			@Override
			public void onSuccess(
					PostLoves result)
			{
				// The server's total replaces the post's cached count, so the post and the counter
				// follow the latest page.
				post.setLovingCount(result.getPagination().getTotalCount());
				// Only page 1 clears the adapter, which pairs with the page 1 load started by
				// show.
				loverAdapter.addAll(result, pageNumber == 1);
				initCounter(result.getPagination().getTotalCount());

				ViewUtils.setGone(findViewById(R.id.photo_love_list_container), !result.isEmpty());
			}

			@Override
			public void onFinally(
					boolean success)
			{
				// super.onFinally runs first, then the main progress is hidden when this load
				// showed it.
				super.onFinally(success);
				if (showProgress)
				{
					hideMainProgress();
				}
			}
		});
	}

	private boolean canShow()
	{
		return !isShowing() && ActivityUtils.isActivityStillRunning(ownerActivity);
	}

	private void showMainProgress()
	{
		ProgressBar progress = (ProgressBar) findViewById(R.id.photo_loves_list_progress);
		progress.setIndeterminate(true);
		progress.setVisibility(View.VISIBLE);
	}

	private void hideMainProgress()
	{
		ProgressBar progress = (ProgressBar) findViewById(R.id.photo_loves_list_progress);
		progress.setIndeterminate(false);
		progress.setVisibility(View.GONE);
	}

	private CurrentUser getCurrentUser()
	{
		return ApplicationUtils.getInstance(ownerActivity, CurrentUser.class);
	}
}
