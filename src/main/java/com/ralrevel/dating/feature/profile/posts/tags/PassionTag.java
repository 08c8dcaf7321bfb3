/*
 * A HashTag with a drawable resource and no server id, always -1. Its equality and hash code
 * depend only on its key, so two passion tags with the same key are interchangeable in sets and
 * maps.
 */
package com.ralrevel.dating.feature.profile.posts.tags;

public class PassionTag extends HashTag {

	private static final long serialVersionUID = 1L;

	public static final String MY_PORTRAITS_KEY = "my_portraits";

	private int drawableResId;

	PassionTag(String key, String title, int drawableResId) {
		super(-1, key, title);
		this.drawableResId = drawableResId;
	}

	public int getDrawableResId() {
		return drawableResId;
	}

	public boolean isMyPortraitKey() {
		// Compares ignoring case, unlike equals, which is case-sensitive.
		return MY_PORTRAITS_KEY.equalsIgnoreCase(getKey());
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof PassionTag) {
			PassionTag rhs = (PassionTag) obj;
			result = rhs.getKey().equals(getKey());
		}
		return result;
	}

	@Override
	public int hashCode() {
		return getKey().hashCode();
	}
}
