package com.ralrevel.dating.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter over a string array resource, with the platform's plain spinner rows.
 */
public class SimpleSpinnerAdapter extends ArrayAdapter<CharSequence> {

	public SimpleSpinnerAdapter(Context context, int textArrayResId) {
		super(context, android.R.layout.simple_spinner_item, context.getResources().getTextArray(textArrayResId));
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
