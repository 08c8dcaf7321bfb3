/*
 * Backs the lovers list with an in-memory list of PostLove entries kept sorted newest first.
 * addAll merges a loaded page, reports its pagination to PageLoaderAdapter and refreshes the list.
 * getView reuses rows through a PostLoverViewHolder kept in each row's tag.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.loader.PageLoaderAdapter;
import com.jestadigital.ilove.api.posts.PostLove;
import com.jestadigital.ilove.api.posts.PostLoveImpl;
import com.jestadigital.ilove.api.posts.PostLoves;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostLoversAdapter extends PageLoaderAdapter
{
	private final LayoutInflater layoutInflater;

	private List<PostLove> loves = new ArrayList<PostLove>();

	public PostLoversAdapter(Context context)
	{
		super();
		layoutInflater = LayoutInflater.from(context);
	}

	public void addAll(
			PostLoves addLoves,
			boolean clearExisting)
	{
		// Passing true replaces the list; otherwise the page is merged in. Entries already held,
		// by equals, are skipped, so a page that overlaps an earlier one adds no duplicates.
		if (clearExisting)
		{
			loves.clear();
		}
		for (PostLove user : addLoves.getLoves())
		{
			if (!loves.contains(user))
			{
				loves.add(user);
			}
		}

		// Sorting after the merge keeps the order newest first, whatever order the pages arrive
		// in.
		Collections.sort(loves, PostLoveImpl.BY_NEWEST_COMPARATOR);
		notifyPageLoaded(addLoves.getPagination());
		notifyDataSetChanged();
	}

	public void remove(
			PostLove love)
	{
		loves.remove(love);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return loves.size();
	}

	@Override
	public Object getItem(
			int position)
	{
		return getLove(position);
	}

	@Override
	public long getItemId(
			int position)
	{
		return getLove(position).getId();
	}

	@Override
	public View getView(
			int position,
			View convertView,
			ViewGroup parent)
	{
		View layout = super.getView(position, convertView, parent);
		PostLoverViewHolder viewHolder;
		// When the superclass hands back no view, a row is inflated and its holder is stored as
		// the tag that later reuse reads back.
		if (layout == null)
		{
			layout = layoutInflater.inflate(R.layout.post_lovers_view_row, null);

			viewHolder = new PostLoverViewHolder(layout);
			layout.setTag(viewHolder);
		}
		else
		{
			viewHolder = (PostLoverViewHolder) layout.getTag();
		}

		viewHolder.setPostLove(getLove(position));
		return layout;
	}

	public PostLove getLove(
			int position)
	{
		return loves.get(position);
	}
}
