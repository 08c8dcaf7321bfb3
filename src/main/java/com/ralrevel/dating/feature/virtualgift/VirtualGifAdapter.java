/*
 * Backs the gift picker grid with an in-memory list of gifts that is kept sorted by credits.
 * addAll either replaces the list or appends to it, re-sorts it with
 * VirtualGiftImpl.BY_CREDITS_COMPARATOR and tells the grid to refresh. getView recycles row views
 * and keeps a VirtualGiftViewHolder in each row's tag, so a row is only rebound to the gift at its
 * new position.
 */
package com.ralrevel.dating.feature.virtualgift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrevel.dating.R;
import com.jestadigital.ilove.api.domain.virtualgift.VirtualGift;
import com.jestadigital.ilove.api.domain.virtualgift.VirtualGiftImpl;
import com.jestadigital.ilove.api.domain.virtualgift.VirtualGifts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VirtualGifAdapter extends BaseAdapter {

    private List<VirtualGift> gifts = new ArrayList<VirtualGift>();

    private final LayoutInflater layoutInflater;

    public VirtualGifAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public boolean isEmpty() {
        return gifts.isEmpty();
    }

    /**
     * With clear true the old gifts are dropped first. With false the new gifts are appended and
     * the whole list is re-sorted, so earlier gifts can move to new positions.
     */
    public void addAll(VirtualGifts list, boolean clear) {
        if (clear) {
            gifts.clear();
        }
        gifts.addAll(list.getVirtualGifts());
        Collections.sort(gifts, VirtualGiftImpl.BY_CREDITS_COMPARATOR);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int i) {
        return getVirtualGif(i);
    }

    @Override
    public long getItemId(int i) {
        return getVirtualGif(i).getId();
    }

    @Override
    public View getView(int i, View viewToRender, ViewGroup viewGroup) {

        View row = viewToRender;
        VirtualGiftViewHolder viewHolder;
        // A recycled row already carries its holder in its tag, so inflating and finding views
        // happen only for new rows.
        if (row == null) {
            row = layoutInflater.inflate(R.layout.virtual_gift_picker_row, null);
            viewHolder = new VirtualGiftViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (VirtualGiftViewHolder) row.getTag();
        }

        viewHolder.setVirtualGift(getVirtualGif(i));

        return row;
    }

    /**
     * An index at or beyond the size returns null instead of throwing, and the activity's click
     * listener checks for that null.
     */
    public VirtualGift getVirtualGif(int i) {
        return i < gifts.size() ? gifts.get(i) : null;
    }
}
