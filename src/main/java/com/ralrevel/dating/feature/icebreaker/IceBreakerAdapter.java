/*
 * Backs a list of ice breakers with one row layout, keeping the items ordered by the credits
 * comparator. addAll appends, or first clears when asked, then re-sorts and refreshes the list.
 * getView reuses rows through an IceBreakerViewHolder kept in each row's tag.
 */
package com.ralrevel.dating.feature.icebreaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrevel.dating.R;
import com.jestadigital.ilove.api.domain.icebreaker.IceBreaker;
import com.jestadigital.ilove.api.domain.icebreaker.IceBreakerImpl;
import com.jestadigital.ilove.api.domain.icebreaker.IceBreakers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IceBreakerAdapter extends BaseAdapter {

    /**
     * Re-sorted after every addAll, so a position reflects comparator order rather than arrival
     * order, and later batches can land between earlier items.
     */
    private List<IceBreaker>         iceBreakers = new ArrayList<IceBreaker>();
    private final LayoutInflater    layoutInflater;

    public IceBreakerAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isEmpty() {
        return iceBreakers.isEmpty();
    }

    public void addAll(IceBreakers iceBreakers, boolean clear) {
        if (clear) {
            this.iceBreakers.clear();
        }

        this.iceBreakers.addAll(iceBreakers.getIceBreakers());
        // Sorting the whole list, not only the new batch, keeps one order across repeated appends.
        Collections.sort(this.iceBreakers, IceBreakerImpl.BY_CREDITS_COMPARATOR);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return iceBreakers.size();
    }

    @Override
    public Object getItem(int position) {
        return getIceBreaker(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is taken as an int and widened to long, so the returned id always stays within
        // the int range.
        return getIceBreaker(position).getId().intValue();
    }

    @Override
    public int getViewTypeCount() {
        // With a single view type, any recycled row was built by this getView and carries an
        // IceBreakerViewHolder tag, which the cast below relies on.
        return 1;
    }

    @Override
    public View getView(int position, View viewToRender, ViewGroup parent) {
        final IceBreaker iceBreaker     = getIceBreaker(position);
        View                row = viewToRender;
        IceBreakerViewHolder viewHolder;

        if (row == null) {
            // New rows are inflated without a parent and tagged with their holder, so later calls
            // skip the view lookups.
            row = layoutInflater.inflate(R.layout.ice_breaker_picker_row, null);
            viewHolder = new IceBreakerViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (IceBreakerViewHolder) row.getTag();
        }
        viewHolder.setIceBreaker(iceBreaker);

        return row;
    }

    public IceBreaker getIceBreaker(int position) {
        // Positions at or past the end yield null instead of throwing.
        return position < iceBreakers.size() ? iceBreakers.get(position) : null;
    }
}
