/*
 * Backs the friends grid with an in-memory list of Friend objects. addAll replaces the whole list
 * and notifies the grid. getView inflates a row with its FriendViewHolder once, then reuses the
 * holder stored in the row's tag.
 */
package com.ralrevel.dating.feature.profile.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrevel.dating.R;
import com.jestadigital.ilove.api.domain.profile.friends.Friend;
import com.jestadigital.ilove.api.domain.profile.friends.Friends;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;

    private List<Friend> friends = new ArrayList<Friend>();

    public FriendsAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public boolean isEmpty() {
        return friends.isEmpty();
    }

    public void addAll(Friends friends) {
        this.friends.clear();
        this.friends.addAll(friends.getFriends());

        notifyDataSetChanged();
    }

    public int getCount() {
        return friends.size();
    }

    public Object getItem(int position) {
        return getFriend(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    public View getView(int position, View viewToRender, ViewGroup parent) {
        View view = viewToRender;
        FriendViewHolder viewHolder;

        if (view == null) {
            // The holder is kept in the tag so that a recycled row skips inflation and view
            // lookups.
            view = layoutInflater.inflate(R.layout.profile_friends_row, null);
            viewHolder = new FriendViewHolder(view);
            view.setTag(viewHolder);

        } else {
            viewHolder = (FriendViewHolder) view.getTag();
        }

        viewHolder.setFriend(getFriend(position));

        return view;
    }

    public Friend getFriend(int position) {
        // Positions at or past the end give null instead of an exception; for example, with 3
        // friends, position 3 returns null.
        return position < friends.size() ? friends.get(position) : null;
    }

}
