/*
 * Holds the blocked profiles for the blocked-profiles screen in an in-memory list, and builds each
 * row through BlockedProfilesViewHolder. A new page either replaces the list or is appended to it,
 * and its pagination is reported to the PageLoaderAdapter base.
 */
package com.ralrevel.dating.feature.settings.blockages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.loader.PageLoaderAdapter;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfiles;

import java.util.ArrayList;
import java.util.List;

public class BlockedProfilesAdapter extends PageLoaderAdapter {

	private List<UserProfile> profiles = new ArrayList<UserProfile>();

	private final LayoutInflater layoutInflater;

	public BlockedProfilesAdapter(final Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public boolean isEmpty() {
		// The list counts as empty only once a page has loaded, so the empty view stays hidden
		// while the first request is still pending.
		return isLoaded() && profiles.isEmpty();
	}

	public void remove(final UserProfile profile) {
		// Only the first entry equal to the profile is removed, and a profile that is absent just
		// triggers a refresh.
		profiles.remove(profile);
		notifyDataSetChanged();
	}

	public void addAll(final UserProfiles list, final boolean clear) {
		if (clear) {
			profiles.clear();
		}
		profiles.addAll(list.getUserProfiles());
		// The base is told the new pagination before views refresh, so the next page load sees the
		// updated state.
		notifyPageLoaded(list.getPagination());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return profiles.size();
	}

	@Override
	public Object getItem(int position) {
		return getProfile(position);
	}

	@Override
	public long getItemId(int position) {
		// intValue narrows the id to an int before it is widened back into the long return value.
		return getProfile(position).getId().intValue();
	}

	@Override
	public View getView(final int position, final View viewToRender, final ViewGroup parent) {
		// The base gets the first chance to supply a view. A null result means a fresh row is
		// inflated; any non-null view is expected to carry a holder as its tag.
		View view = super.getView(position, viewToRender, parent);

		final BlockedProfilesViewHolder viewHolder;

		if (view == null) {
			view = layoutInflater.inflate(R.layout.settings_blockedprofiles_row, null);
			viewHolder = new BlockedProfilesViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (BlockedProfilesViewHolder) view.getTag();
		}

		viewHolder.setProfile(position, getProfile(position));

		return view;
	}

	public UserProfile getProfile(final int position) {
		// A position past the end yields null instead of throwing, which the activity's click
		// handler relies on for footer rows.
		return position < profiles.size()?profiles.get(position):null;
	}

}
