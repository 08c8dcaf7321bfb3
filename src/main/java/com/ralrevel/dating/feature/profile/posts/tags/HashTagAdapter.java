/*
 * Suggests hashtags for an autocomplete field. Each filter pass asks the API for tags starting
 * with the typed text. The results are exposed as a two-column cursor (_ID, HASHTAG), and the
 * HASHTAG column is both shown in the dropdown and returned as the replacement text.
 */
package com.ralrevel.dating.feature.profile.posts.tags;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.util.ApplicationUtils;
import com.jestadigital.ilove.api.Api;
import com.jestadigital.ilove.api.login.AuthToken;
import com.jestadigital.ilove.api.posts.Tag;
import com.jestadigital.ilove.api.posts.Tags;
import com.jestadigital.util.StringUtils;

public class HashTagAdapter extends CursorAdapter implements Filterable {

	public HashTagAdapter(Context context) {
		super(context, newCursor(), true);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView textView = (TextView) view;
		textView.setText(convertToString(cursor));
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		// Column 1 is HASHTAG, which holds the tag key without its '#'.
		return cursor.getString(1);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

		// CursorAdapter's filter calls this method on a worker thread, so the blocking API call
		// stays off the UI thread.
		MatrixCursor newCursor = newCursor();

		// A null constraint, or one ending in a space, yields an empty cursor, so the suggestions
		// empty once a word is finished.
		if (constraint != null && lastCharFor(constraint) != ' ') {
			String startWith = StringUtils.toLowerCase(constraint.toString().trim());
			Tags tags = getApi().hashTags(getAuthToken(), startWith);
			for (Tag tag : tags.getTags()) {
				String key = removeHash(tag.getKey());
				// An exact match of the typed text is skipped. Typing "Cat" with results "#cat"
				// and "#cats" leaves only "cats".
				if (!key.equalsIgnoreCase(startWith)) {
					newCursor.addRow(new Object[] { tag.getId(), key });
				}
			}
		}

		return newCursor;
	}

	private char lastCharFor(CharSequence sequence) {
		return sequence.charAt(sequence.length() - 1);
	}

	private String removeHash(String key) {
		return key.charAt(0) == '#' ? key.substring(1) : key;
	}

	private static MatrixCursor newCursor() {
		return new MatrixCursor(new String[] { "_ID", "HASHTAG" });
	}

	private Api getApi() {
		return ApplicationUtils.getInstance(mContext, Api.class);
	}

	private AuthToken getAuthToken() {
		return ApplicationUtils.getInstance(mContext, CurrentUser.class).getAuthToken();
	}
}
