/*
 * Holds the rows of a paged conversation list as Message objects. The list is kept free of
 * duplicates and re-sorted with MessageImpl.BY_NEWEST_COMPARATOR after every insert or edit, with
 * notifyDataSetChanged after each change. Pages arrive through addAll, which also hands their
 * pagination to the base loader, and deleteThreadFor removes messages by the other user's
 * permalink. getView binds each row through a CommunicationConversationViewHolder kept in the
 * row's tag, and CommunicationConversationPre11Adapter fills in the checked-state hooks.
 */
package com.ralrevel.dating.feature.communication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.loader.PageLoaderAdapter;
import com.jestadigital.ilove.api.domain.communication.Conversations;
import com.jestadigital.ilove.api.domain.communication.Message;
import com.jestadigital.ilove.api.domain.communication.MessageImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CommunicationConversationAdapter extends PageLoaderAdapter {
    private List<Message> messages = new ArrayList<Message>();

    private final LayoutInflater layoutInflater;

    public CommunicationConversationAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public void deleteThreadFor(String permalink) {
        List<String> list = new ArrayList<String>(1);
        list.add(permalink);
        deleteThreadFor(list);
    }

    public void deleteThreadFor(List<String> permalinks) {
        // Matches are collected first and removed afterwards, because removing from messages
        // inside the for-each would throw ConcurrentModificationException; the comparison ignores
        // case and skips messages without an other-user profile.
        List<Message> messagesToRemove = new ArrayList<Message>();
        for (Message message : messages) {
            for (String permalink : permalinks) {
                if (message.getOtherUserProfile() != null && permalink.equalsIgnoreCase(message.getOtherUserProfile().getPermalink())) {
                    messagesToRemove.add(message);
                }
            }
        }
        // A permalink given twice queues the same message twice, and the second remove then finds
        // nothing, since add and addAll never store duplicates.
        for (Message messageToRemove : messagesToRemove) {
            messages.remove(messageToRemove);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        // Until the base loader reports isLoaded, the adapter claims to be non-empty, so the
        // list's empty view stays hidden during the first load.
        return isLoaded() && messages.isEmpty();
    }

    public void add(Message message) {
        if (!messages.contains(message)) {
            messages.add(message);
        }
        Collections.sort(messages, MessageImpl.BY_NEWEST_COMPARATOR);
        notifyDataSetChanged();
    }

    public void updateMessage(int position, Date createdAt, String messageText, boolean isUnread) {
        // The position is read before the re-sort, so the edited message may move to another
        // index; an out-of-range position throws IndexOutOfBoundsException from the list.
        Message message = getMessage(position);
        message.updateText(createdAt, messageText, isUnread);
        Collections.sort(messages, MessageImpl.BY_NEWEST_COMPARATOR);
        notifyDataSetChanged();
    }

    public void addAll(Conversations conversations, boolean clear) {
        // With clear true the page replaces the list, otherwise it is merged: holding [A, B] and
        // receiving [B, C] gives [A, B, C] before sorting.
        if (clear) {
            messages.clear();
        }
        List<Message> newMessages = conversations.getMessages();
        for (Message message : newMessages) {
            if (!messages.contains(message)) {
                messages.add(message);
            }
        }
        Collections.sort(messages, MessageImpl.BY_NEWEST_COMPARATOR);
        notifyPageLoaded(conversations.getPagination());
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
        Message message = getMessage(position);
        // Row ids are message ids, so they stay tied to a message when re-sorting changes its
        // position.
        return message.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row and holder are made only when the base class returns null, and the cast
        // below relies on any view it returns already carrying that holder.
        View rowview = super.getView(position, convertView, parent);
        if (rowview == null) {
            rowview = layoutInflater.inflate(R.layout.communication_conversation_row, null);
            CommunicationConversationViewHolder viewHolder = new CommunicationConversationViewHolder(rowview);
            rowview.setTag(viewHolder);
        }
        CommunicationConversationViewHolder viewHolder = (CommunicationConversationViewHolder) rowview.getTag();
        Message message = getMessage(position);
        viewHolder.setMessage(message);

        setBackgroundColorCheckedStates(rowview, position);

        return rowview;
    }

    public Message getMessage(int position) {
        return messages.get(position);
    }

    public Message getMessageOrNull(int position) {
        if (position >= 0 && position < messages.size()) {
            return getMessage(position);
        }
        return null;
    }

    public Message getMessageById(long messageId) {
        for (Message message : messages) {
            if (messageId == message.getId()) {
                return message;
            }
        }
        return null;
    }

    /**
     * These hooks do nothing here; CommunicationConversationPre11Adapter overrides them to track
     * checked positions and colour those rows in getView.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public void setItemChecked(int position, boolean checked) {
        // pre API 11
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void clearItemsChecked() {
        // pre API 11
    }

    @SuppressWarnings({"UnusedDeclaration"})
    protected void setBackgroundColorCheckedStates(View rowview, int position) {
        //pre API 11
    }
}
