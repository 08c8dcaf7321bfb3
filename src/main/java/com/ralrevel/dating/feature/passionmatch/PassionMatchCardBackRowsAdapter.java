/*
 * Adapts a list of any element type to rows of one layout, so the view holder decides how each
 * kind of item looks. Each row is inflated once with its view holder as the tag, and the holder is
 * rebound through setData on every getView.
 */
package com.ralrevel.dating.feature.passionmatch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrevel.dating.R;

import java.util.List;

/**
 * One strip of the card's back: photos, shared passions or shared friends, each row bound by
 * PassionMatchCardBackRowViewHolder.
 */
public class PassionMatchCardBackRowsAdapter extends BaseAdapter {

	private final LayoutInflater layoutInflater;
	/**
	 * Held as given, not copied; its size and order are the rows.
	 */
	private final List<?> datas;

	public PassionMatchCardBackRowsAdapter(Context context, List<?> datas) {
		this.layoutInflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = layoutInflater.inflate(R.layout.passion_match_card_back_row, parent, false);
			// The holder is created only for new rows; recycled rows keep theirs.
			row.setTag(new PassionMatchCardBackRowViewHolder(row));
		}
		((PassionMatchCardBackRowViewHolder) row.getTag()).setData(getItem(position));
		return row;
	}
}
