/*
 * Supplies received gifts to a list view and keeps them sorted with
 * ReceivedVirtualGiftImpl.BY_COUNT. The adapter holds the caller's list itself, not a copy, so
 * both the sort and add change that list too. add merges a gift in by id, re-sorts the list and
 * notifies the view. getView renders each row through a ReceivedGiftViewHolder stored in the row's
 * tag.
 */
package com.ralrevel.dating.feature.profile.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrevel.dating.R;
import com.jestadigital.ilove.api.domain.virtualgift.ReceivedVirtualGift;
import com.jestadigital.ilove.api.domain.virtualgift.ReceivedVirtualGiftImpl;
import com.jestadigital.ilove.api.domain.virtualgift.VirtualGift;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReceivedGiftsAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private List<ReceivedVirtualGift> gifts = new ArrayList<ReceivedVirtualGift>();
    /**
     * Chooses the row layout in getView: the my_profile row layout when true, the plain profile
     * row layout otherwise.
     */
    private boolean myGifts;

    public ReceivedGiftsAdapter(Context context, boolean myGifts, List<ReceivedVirtualGift> gifts) {
        this.myGifts = myGifts;
        layoutInflater = LayoutInflater.from(context);
        this.gifts = gifts;

        sortGifts();
    }

    public boolean isEmpty() {
        return gifts.isEmpty();
    }

    /**
     * Looks for an entry with an equal id. A match gains one in count; otherwise a new entry
     * starts at count 1. Example: with gift a at count 2, adding a leaves a single entry at count
     * 3. The list is sorted again before notifying, so rows redraw in count order.
     */
    public void add(VirtualGift newReceivedGift) {
        ReceivedVirtualGift existingGift = null;
        for (ReceivedVirtualGift receivedVirtualGift : gifts) {
            if (receivedVirtualGift.getId().equals(newReceivedGift.getId())) {
                existingGift = receivedVirtualGift;
                break;
            }
        }
        if (existingGift == null) {
            gifts.add(new ReceivedVirtualGiftImpl(1, newReceivedGift.getId(), newReceivedGift.getDescription(), newReceivedGift.getImageUri()));
        } else {
            existingGift.incrementCount();
        }
        sortGifts();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return getReceivedGift(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View viewToRender, ViewGroup parent) {
        ReceivedVirtualGift receivedGift = getReceivedGift(position);

        View returnView = viewToRender;
        ReceivedGiftViewHolder viewHolder;

        // A null view means there is nothing to recycle, so a new row is inflated and its holder
        // stored in the tag. Otherwise the holder saved earlier is reused.
        if (returnView == null) {
            returnView = layoutInflater.inflate(myGifts ? R.layout.my_profile_info_received_gift_row : R.layout.profile_info_received_gift_row, parent, false);
            viewHolder = new ReceivedGiftViewHolder(returnView);
            returnView.setTag(viewHolder);
        } else {
            viewHolder = (ReceivedGiftViewHolder) returnView.getTag();
        }

        viewHolder.setReceivedGift(receivedGift);
        return returnView;
    }

    private ReceivedVirtualGift getReceivedGift(int position) {
        // Positions at or past the end give null instead of throwing.
        return position < gifts.size() ? gifts.get(position) : null;
    }

    private void sortGifts() {
        Collections.sort(gifts, ReceivedVirtualGiftImpl.BY_COUNT);
    }

}
