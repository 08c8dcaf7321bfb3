/*
 * Holds one tag as an id, key and title, and turns post text into styled text where hashtags
 * become links. parse walks the message with HASHTAG_PATTERN and copies the text between matches
 * unchanged. It drops the '#' from every match. It adds HashTagSpan, and a click span when a
 * listener is given, only to words found in postTags that are not the tag currently shown. A click
 * passes a new HashTag built from the matched Tag to the OnHashTagClickListener.
 */
package com.ralrevel.dating.feature.profile.posts.tags;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.ralrevel.dating.ui.ClickableSelectorSpan;
import com.jestadigital.ilove.api.posts.Tag;
import com.jestadigital.ilove.api.posts.TagType;
import com.jestadigital.ilove.api.posts.Tags;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashTag implements Serializable {

	private static final long serialVersionUID = 1L;

	public static interface OnHashTagClickListener {

		void onHashTagClick(HashTag hashTag);
	}

	private static final Pattern HASHTAG_PATTERN = Pattern.compile("#(\\w+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private int id;
	private String key;
	private String title;

	public HashTag(int id, String key, String title) {
		this.id = id;
		this.key = key;
		this.title = title;
	}

	public HashTag(Tag tag) {
		this(tag.getId(), tag.getKey(), tag.getTitle());
	}

	public int getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public TagType getTagType() {
		// The type comes from the runtime class. A PassionTag reports PASSION; every other
		// instance reports HASHTAG, including one built through the Tag constructor.
		return this instanceof PassionTag ? TagType.PASSION : TagType.HASHTAG;
	}

	public boolean isPassion() {
		return this instanceof PassionTag;
	}

	/**
	 * message and postTags are dereferenced without checks. currentTag and onHashTagClickListener
	 * may be null.
	 */
	public static SpannableStringBuilder parse(Context context, String message, final HashTag currentTag,
			Tags postTags, final OnHashTagClickListener onHashTagClickListener) {

		SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
		Matcher matches = HASHTAG_PATTERN.matcher(message);
		int start = 0;

		while (matches.find(start)) {

			String hashtag = matches.group(0).trim();
			// The lookup key keeps the leading '#', because group(0) includes it.
			final Tag tag = postTags.findByKey(hashtag);
			String left = message.substring(start, matches.start(0));
			spanBuilder.append(left);
			SpannableString span = new SpannableString(hashtag.replace("#", ""));

			// Unknown words and the current tag stay plain text, still without '#'. For example,
			// "hi #cats" with no "#cats" in postTags gives plain "hi cats".
			if (tag != null && (currentTag == null || currentTag.getId() != tag.getId())) {
				int length = span.length();
				if (onHashTagClickListener != null) {
					span.setSpan(new ClickableSelectorSpan() {

						@Override
						public void doOnClick(View widget) {
							final HashTag hashTag = new HashTag(tag);
							onHashTagClickListener.onHashTagClick(hashTag);
						}
					}, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				span.setSpan(new HashTagSpan(context), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			spanBuilder.append(span);
			// The next search resumes after this match. Text after the last match is appended once
			// the loop ends.
			start = matches.end(0);
		}

		if (start < message.length()) {
			spanBuilder.append(message.substring(start));
		}

		return spanBuilder;

	}

}
