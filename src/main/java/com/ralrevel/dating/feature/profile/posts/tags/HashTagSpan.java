package com.ralrevel.dating.feature.profile.posts.tags;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import com.ralrevel.dating.R;

/**
 * The look of a hashtag in a post text: bold, in the app's orange.
 */
public class HashTagSpan extends CharacterStyle implements UpdateAppearance {

	private final int color;

	public HashTagSpan(Context context) {
		this.color = context.getResources().getColor(R.color.ilove_orange);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setColor(color);
		paint.setFakeBoldText(true);
	}
}
