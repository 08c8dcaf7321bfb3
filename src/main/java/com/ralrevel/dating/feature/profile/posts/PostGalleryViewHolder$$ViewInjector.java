/*
 * Binds the four views of one gallery row into a PostGalleryViewHolder by resource id, and reset
 * sets the same four fields back to null. Each view is fetched as required from source and cast to
 * its field's type.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

// Generated code from Butter Knife. Do not modify!
public class PostGalleryViewHolder$$ViewInjector
{
	/**
	 * A layout whose view under one of these ids has a different type fails at the cast, so the
	 * layout and the holder's fields must change together.
	 */
	public static void inject(ButterKnife.Finder finder, final PostGalleryViewHolder target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.post_gallery_row_image_right, "field 'imageRightView'");
		target.imageRightView = (PostGalleryImageView) view;
		view = finder.findRequiredView(source, R.id.post_gallery_row_image_left, "field 'imageLeftView'");
		target.imageLeftView = (PostGalleryImageView) view;
		view = finder.findRequiredView(source, R.id.post_gallery_row, "field 'row'");
		target.row = (LinearLayout) view;
		view = finder.findRequiredView(source, R.id.post_gallery_row_image_divider, "field 'imageDivider'");
		target.imageDivider = view;
	}

	public static void reset(PostGalleryViewHolder target)
	{
		target.imageRightView = null;
		target.imageLeftView = null;
		target.row = null;
		target.imageDivider = null;
	}
}
