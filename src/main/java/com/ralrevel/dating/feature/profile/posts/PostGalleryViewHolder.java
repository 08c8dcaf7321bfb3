/*
 * Shows one row of up to two post images side by side and resizes the row so the images fill the
 * screen width at one shared height. setPosts starts Picasso loads for the left post and the
 * optional right post. It wires taps to post a PostSelectedEvent on the application bus, and hides
 * the right slot and divider when there is no right post. Each finished load calls updateHeight,
 * which reads the loaded image sizes under the sync lock. It then writes heights and weights to
 * the two images and the new height to the row's list layout params.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.util.ApplicationUtils;
import com.ralrevel.dating.util.ImageUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.posts.Post;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PostGalleryViewHolder
{
	private final Object sync = new Object();

	@InjectView(R.id.post_gallery_row)
	LinearLayout row;

	@InjectView(R.id.post_gallery_row_image_right)
	PostGalleryImageView imageRightView;

	@InjectView(R.id.post_gallery_row_image_left)
	PostGalleryImageView imageLeftView;

	@InjectView(R.id.post_gallery_row_image_divider)
	View imageDivider;

	public PostGalleryViewHolder(View view)
	{
		ButterKnife.inject(this, view);
	}

	/**
	 * leftPost must not be null, because its image URL is dereferenced at once; rightPost may be
	 * null for a row with a single image.
	 */
	public void setPosts(
			final Post leftPost,
			final Post rightPost)
	{
		Context context = imageLeftView.getContext();
		Picasso picasso = ImageUtils.getPicasso(context);
		RequestCreator leftRequest = picasso
				.load(leftPost.getImage().getUrl().toURI(ImageStyle.PHOTO_GALLERY).toString());
		leftRequest.into(imageLeftView, new Callback()
		{
			@Override
			public void onSuccess()
			{
				// With a right post present, the left load also waits for the right one, so
				// whichever load finishes second sizes the row.
				updateHeight(rightPost != null);
			}

			@Override
			public void onError()
			{
			}
		});
		imageLeftView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(
					View v)
			{
				ApplicationUtils.getBus(v.getContext()).post(new Events.PostSelectedEvent(leftPost));
			}
		});

		if (rightPost != null)
		{
			RequestCreator rightRequest = picasso
					.load(rightPost.getImage().getUrl().toURI(ImageStyle.PHOTO_GALLERY).toString());
			rightRequest.into(imageRightView, new Callback()
			{
				@Override
				public void onSuccess()
				{
					updateHeight(true);
				}

				@Override
				public void onError()
				{
				}
			});
			imageRightView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(
						View v)
				{
					ApplicationUtils.getBus(v.getContext()).post(new Events.PostSelectedEvent(rightPost));
				}
			});
		}
		else
		{
			// Clears a listener and a load left by an earlier call so the empty right slot posts
			// no selection and sizes no row.
			picasso.cancelRequest(imageRightView);
			imageRightView.setOnClickListener(null);
		}

		ViewUtils.setGone(imageDivider, rightPost != null);
		ViewUtils.setGone(imageRightView, rightPost == null ? false : true);
	}

	private void updateHeight(
			boolean waitForBoth)
	{
		synchronized (sync)
		{
			// Returns until both views report isReady; a single-image row passes false and sizes
			// the row from the left image alone.
			if (waitForBoth && (!imageLeftView.isReady() || !imageRightView.isReady()))
			{
				return;
			}

			float leftWidth = imageLeftView.getImageWidth();
			float leftHeight = imageLeftView.getImageHeight();
			float rightWidth = imageRightView.getImageWidth();
			float rightHeight = imageRightView.getImageHeight();

			Context context = imageLeftView.getContext();
			Display display = ViewUtils.getDisplay(context);
			// The shared width is the display's width, not the row's measured width.
			float totalWidth = display.getWidth();

			float leftRatio = leftWidth / leftHeight;
			// Guards only the right side against a zero height. A zero right height gives a ratio
			// equal to rightWidth. A single-image row leaves out the image its right slot kept.
			float rightRatio = waitForBoth ? rightWidth / Math.max(1, rightHeight) : 0;

			// both images share the screen width at a common height
			int totalHeight = (int) (totalWidth / (leftRatio + rightRatio));
			// Example: a 1080 wide screen with a 400x300 left image (ratio 1.33) and a 300x300
			// right image (ratio 1) gives totalHeight 1080 / 2.33 = 462. The weights 400/1080 and
			// 300/1080 split the width 4:3, about 617 and 463 pixels, keeping each image near its
			// own ratio. A left image alone gives 1080 / 1.33 = 810.
			float percentLeft = leftWidth / totalWidth;
			float percentRight = rightWidth / totalWidth;

			LinearLayout.LayoutParams leftImageLayout = (LinearLayout.LayoutParams) imageLeftView.getLayoutParams();
			leftImageLayout.height = totalHeight;
			// A zero width with a weight makes the LinearLayout share its width between the two
			// images by weight.
			leftImageLayout.width = 0;
			leftImageLayout.weight = percentLeft;
			leftImageLayout.gravity = Gravity.CENTER;
			imageLeftView.setLayoutParams(leftImageLayout);

			LinearLayout.LayoutParams rightImageLayout = (LinearLayout.LayoutParams) imageRightView.getLayoutParams();
			rightImageLayout.height = totalHeight;
			rightImageLayout.width = 0;
			rightImageLayout.weight = percentRight;
			rightImageLayout.gravity = Gravity.CENTER;
			imageRightView.setLayoutParams(rightImageLayout);

			imageLeftView.setMaxHeight(totalHeight);
			imageRightView.setMaxHeight(totalHeight);

			// The row sits in an AbsListView, so its params are AbsListView.LayoutParams; a row
			// that has no params yet gets full width at the new height.
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) row.getLayoutParams();
			if (params == null)
			{
				params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, totalHeight);
			}
			else
			{
				params.height = totalHeight;
			}

			row.setLayoutParams(params);
			row.invalidate();
		}
	}
}
