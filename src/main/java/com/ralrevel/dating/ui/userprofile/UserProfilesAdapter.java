/*
 * Backs a paged list of user profiles, keeping them in insertion order and inflating one row per
 * profile with a reused view holder. Pages arrive through addAll, which skips profiles already
 * present. It then hands the page's pagination to the base adapter, which uses it to decide when
 * to request the next page. Each getView first lets the base class trigger that request near the
 * end of the list, then binds the profile. Every mutation calls notifyDataSetChanged so the list
 * redraws.
 */
package com.ralrevel.dating.ui.userprofile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.loader.PageLoaderAdapter;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.UserProfiles;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UserProfilesAdapter extends PageLoaderAdapter
{
    private final List<UserProfile> profiles = new LinkedList<UserProfile>();
    private final LayoutInflater layoutInflater;
    /**
     * Starts at 0; set it before rows are first inflated, since each holder captures the width
     * once.
     */
    private int imageWidth;

    public UserProfilesAdapter(Activity activity)
    {
        super();

        layoutInflater = LayoutInflater.from(activity);
    }

    public boolean isNotEmpty()
    {
        return !super.isEmpty();
    }

    public int getImageWidth()
    {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth)
    {
        this.imageWidth = imageWidth;
    }

    public List<UserProfile> getProfiles()
    {
        // Callers get a read-only view; changes go through add, addAll, remove and clear so the
        // list is notified.
        return Collections.unmodifiableList(profiles);
    }

    public void clear()
    {
        profiles.clear();
        notifyDataSetChanged();
    }

    public void add(UserProfile profile)
    {
        profiles.add(profile);
        notifyDataSetChanged();
    }

    public void addAll(UserProfiles profiles)
    {
        for (UserProfile profile : profiles.getUserProfiles())
        {
            // Uses UserProfile equality, so a profile already added from an earlier page is not
            // added again.
            if (!this.profiles.contains(profile))
            {
                this.profiles.add(profile); //prevent duplicates
            }
        }

        // Called even if every profile was a duplicate, so the loading flag clears and the page
        // number still advances.
        this.notifyPageLoaded(profiles.getPagination());
        notifyDataSetChanged();
    }

    public void remove(UserProfile profile)
    {
        profiles.remove(profile);
        notifyDataSetChanged();
    }

    /**
     * Matches by id rather than equality and returns the stored instance, or null when no profile
     * has that id.
     */
    public UserProfile find(UserProfile profile)
    {
        for (UserProfile userProfile : profiles)
        {
            if (userProfile.getId().equals(profile.getId()))
            {
                return userProfile;
            }
        }
        return null;
    }

    @Override
    public int getCount()
    {
        return profiles.size();
    }

    @Override
    public UserProfile getItem(int position)
    {
        return profiles.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return getItem(position).getId().intValue();
    }

    @Override
    public View getView(int position, View viewToRender, ViewGroup parent)
    {
        // The base class returns the same view but may first request the next page when this
        // position is within the offset of the end.
        viewToRender = super.getView(position, viewToRender, parent);

        UserProfileViewHolder holder;
        if (viewToRender == null)
        {
            // Inflated without a parent; the holder is stored as the tag so recycled rows skip the
            // lookups.
            viewToRender = layoutInflater.inflate(R.layout.ui_userprofile_list_row, null);
            holder = buildViewHolder(viewToRender, getImageWidth());
            viewToRender.setTag(holder);
        } else
        {
            holder = (UserProfileViewHolder) viewToRender.getTag();
        }

        holder.setProfile(getItem(position));

        return viewToRender;
    }

    private UserProfileViewHolder buildViewHolder(View viewToRender, int imageWidth)
    {
        return new UserProfileViewHolder(viewToRender, imageWidth);
    }
}
