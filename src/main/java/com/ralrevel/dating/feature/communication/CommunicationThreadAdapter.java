/*
 * Holds the chat messages between the signed-in user and one other user, and turns each into a
 * list row. Pages from the inbox go through addAll and single messages through add, and every
 * change calls notifyDataSetChanged so the list redraws. getItemViewType and getView both decide
 * the sender with getSender, which compares permalinks ignoring case. That choice picks the
 * right-hand row layout for the user's own messages and the left-hand one for the other user's.
 */
package com.ralrevel.dating.feature.communication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrevel.dating.R;
import com.ralrevel.dating.domain.CurrentUser;
import com.jestadigital.ilove.api.domain.UserProfile;
import com.jestadigital.ilove.api.domain.communication.Conversations;
import com.jestadigital.ilove.api.domain.communication.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommunicationThreadAdapter extends BaseAdapter {

    private final 	CurrentUser currentUser;
    private final 	UserProfile otherUserProfile;
    private final	LayoutInflater layoutInflater;
    /**
     * Messages in display order, oldest at index 0; only add and addAll change it, and each then
     * calls notifyDataSetChanged.
     */
    private List<Message> messages = new ArrayList<Message>();


    public CommunicationThreadAdapter(Context context, CurrentUser currentUser, UserProfile otherUserProfile) {

        this.currentUser 		= currentUser;
        this.otherUserProfile 	= otherUserProfile;
        this.layoutInflater 	= LayoutInflater.from(context);
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position keeps the list from treating any row as selectable or
        // clickable as a whole.
        return false;
    }

    /**
     * True as soon as one message's type reports isMessage; an empty list, or one holding only
     * other types, gives false.
     */
    public boolean hasConversations() {
        for (Message message : messages) {
            if (message.getType().isMessage()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Appends at the end, which is the newest end, so a message arriving while the thread is open
     * lands at the bottom.
     */
    public void add(Message message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    /**
     * Only the new page is reversed, and it goes before the messages kept when clearBefore is
     * false, since a further page holds older ones. An inbox of [c, b, a] becomes [a, b, c].
     */
    public void addAll(Conversations inbox, boolean clearBefore) {
        if (clearBefore) {
            messages.clear();
        }
        List<Message> page = new ArrayList<Message>(inbox.getMessages());
        Collections.reverse(page);
        messages.addAll(0, page);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the message itself, and like getItem this throws through List.get for
        // a position outside 0..getCount()-1.
        return getMessage(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, 0 for the user's own messages and 1 for
        // the other user's; ListView only passes back recycled rows of the same type, so getView
        // can reuse a row without checking its side.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        Message message = getMessage(position);
        UserProfile sender = getSender(message);
        // A reference comparison, true only when getSender returned the object it got from
        // currentUser.getMyProfile().
        return sender == currentUser.getMyProfile() ? 0 : 1;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View viewToRender, ViewGroup parent) {

        Message message = getMessage(position);
        UserProfile sender = getSender(message);

        View row = viewToRender;
        CommunicationThreadViewHolder viewHolder;

        // A fresh row is inflated on the side of its sender and keeps its holder in the tag; a
        // recycled row is already on the correct side because of the view type.
        if (row == null) {
            if ( sender == currentUser.getMyProfile()) {
                // Inflating with a null parent is what the InflateParams suppression on this
                // method covers.
                row = layoutInflater.inflate(R.layout.communication_thread_row_right, null);
            } else {
                row = layoutInflater.inflate(R.layout.communication_thread_row_left, null);
            }
            viewHolder = new CommunicationThreadViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (CommunicationThreadViewHolder) row.getTag();
        }

        viewHolder.setMessage(message);
        return row;
    }

    public Message getLastMessage() {
        // Null when no messages are loaded; otherwise the last item, which is the newest one.
        return getCount() > 0 ? getMessage(getCount()-1) : null;
    }

    public Message getMessage(int position) {
        return messages.get(position);
    }

    private UserProfile getSender(final Message message) {
        // A sender permalink equal to the user's own, ignoring case ("Abc" matches "abc"), counts
        // as the user's; any other value, including null, maps to otherUserProfile.
        return this.currentUser.getPermalink().equalsIgnoreCase(message.getSenderPermalink())
                ? this.currentUser.getMyProfile() : getOtherUserProfile();
    }

    private UserProfile getOtherUserProfile() {
        return otherUserProfile;
    }
}
