/*
 * Supplies the rows for the username search list from an in-memory list of profiles. Each page of
 * results is sorted and then either replaces or extends that list. Page-loading bookkeeping is
 * reported to the PageLoaderAdapter base. Rows are built through UsernameLookupViewHolder and
 * reuse the holder kept in the view tag.
 */
package com.ralrevel.dating.feature.matches.username;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.loader.PageLoaderAdapter;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UsernameLookupAdapter extends PageLoaderAdapter {

	private List<UserProfile> profiles = new ArrayList<UserProfile>();

	private final LayoutInflater layoutInflater;

	public UsernameLookupAdapter(final Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public boolean isEmpty() {
		// Reports empty only after a load has happened, so the empty view stays hidden before the
		// first result.
		return isLoaded() && profiles.isEmpty();
	}

	public void clear() {
		// Resets the loaded flag so isEmpty is false again until the next result arrives.
		resetLoaded();
		profiles.clear();
		notifyDataSetChanged();
	}

	public void addAll(final UserProfiles userProfiles, final boolean reset) {
		if (reset) {
			profiles.clear();
		}
		final List<UserProfile> newProfiles = userProfiles.getUserProfiles();
		// Sorts only the incoming page, by username ignoring case, and does so in place in the
		// result's list. Order therefore holds within each page, not across appended pages.
		Collections.sort(newProfiles, new Comparator<UserProfile>() {
			@Override
			public int compare(final UserProfile p1, final UserProfile p2) {
				return p1.getUsername().compareToIgnoreCase(p2.getUsername());
			}
		});
		profiles.addAll(newProfiles);
		notifyPageLoaded(userProfiles.getPagination());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return profiles.size();
	}

	@Override
	public Object getItem(final int position) {
		return getUserProfile(position);
	}

	@Override
	public long getItemId(final int position) {
		// The id is narrowed to an int before being widened back to long.
		return getUserProfile(position).getId().intValue();
	}

	@Override
	public View getView(final int position, final View itemView,
			final ViewGroup parent) {
		View retValue = super.getView(position, itemView, parent);
		UsernameLookupViewHolder viewHolder;
		// When the base returns no view, a row is inflated and its holder is stored as the tag.
		// Otherwise the returned view's tag is expected to hold a holder.
		if (retValue == null) {
			retValue = layoutInflater.inflate(R.layout.username_lookup_row,
					null);
			viewHolder = new UsernameLookupViewHolder(retValue);
			retValue.setTag(viewHolder);
		} else {
			viewHolder = (UsernameLookupViewHolder) retValue.getTag();
		}
		viewHolder.setProfile(getUserProfile(position));
		return retValue;
	}

	public UserProfile getUserProfile(final int position) {
		// Returns null for positions at or beyond the list size instead of throwing.
		return position < profiles.size() ? profiles.get(position) : null;
	}
}
