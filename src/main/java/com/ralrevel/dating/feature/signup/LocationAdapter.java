/*
 * Holds a list of Address results and shows each one as a single formatted line in a dropdown.
 * addAll swaps in a copy of a new list and redraws. The filter that runs as the user types hands
 * back that same list unchanged and only redraws. When a row is picked, the filter turns it back
 * into the text of its formatted address.
 */
package com.ralrevel.dating.feature.signup;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ralrevel.dating.service.location.LocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions of a location field: the places found for the text typed last. The places are
 * looked up elsewhere and handed in with addAll, so the filter keeps them as they are.
 */
public class LocationAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater layoutInflater;
    /**
     * Only ever swapped whole by addAll, never edited in place.
     */
    private List<Address> addresses = new ArrayList<Address>();

    public LocationAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the places of the previous lookup.
     */
    public void addAll(List<Address> addresses) {
        // Copied, so later changes to the caller's list do not show here.
        this.addresses = new ArrayList<Address>(addresses);
        notifyDataSetChanged();
    }

    public Address getAddress(int position) {
        return addresses.get(position);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Address getItem(int position) {
        return getAddress(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; rows have no other key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            // Inflated only when no row is handed back for reuse.
            view = (TextView) layoutInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        view.setText(LocationUtils.formatAddress(getAddress(position)));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The typed text is ignored, and whatever addAll set last comes back as is.
                List<Address> found = addresses;
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The results are not read; the adapter's own list is already what they hold.
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The text written into the field when a suggestion is picked.
                return LocationUtils.formatAddress((Address) resultValue);
            }
        };
    }
}
