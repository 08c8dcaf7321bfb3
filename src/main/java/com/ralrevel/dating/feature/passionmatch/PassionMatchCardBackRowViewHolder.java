/*
 * Renders one item of a back-card list as a row with an image, a progress bar and an optional
 * name. The constructor binds the views and applies the app font. setData then picks the image and
 * name by the item's runtime type and loads the image as a profile thumbnail.
 */
package com.ralrevel.dating.feature.passionmatch;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.util.ImageUtils;
import com.ralrevel.dating.util.StringUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.ImageUri;
import com.jestadigital.ilove.api.domain.passionmatch.PhotoDetail;
import com.jestadigital.ilove.api.domain.passionmatch.SharedFriend;
import com.jestadigital.ilove.api.domain.passionmatch.SharedPassion;

public class PassionMatchCardBackRowViewHolder {

	@InjectView(R.id.passion_match_card_back_row_name)
	TextView nameView;

	@InjectView(R.id.passion_match_card_back_row_image_progress)
	ProgressBar imageViewProgress;

	@InjectView(R.id.passion_match_card_back_row_image)
	ImageView imageView;

	public PassionMatchCardBackRowViewHolder(View root) {
		ButterKnife.inject(this, root);

		FontUtils.overrideTextViewFont(root);
	}

	public void setData(Object data) {
		{
			// An item of any other type leaves both values null, so the name is hidden and the
			// loader receives a null URI together with the empty placeholder drawable.
			ImageUri imageUri = null;
			String name = null;

			if (data instanceof PhotoDetail) {
				PhotoDetail photo = (PhotoDetail) data;
				imageUri = photo.getImageUri();
			} else if (data instanceof SharedFriend) {
				imageUri = ((SharedFriend) data).getImageUri();
				name = ((SharedFriend) data).getName();
			} else if (data instanceof SharedPassion) {
				imageUri = ((SharedPassion) data).getImageUri();
				name = ((SharedPassion) data).getName();
			}

			ImageUtils.loadImageInto(imageUri, imageView, imageViewProgress, ImageStyle.USER_PROFILE_THUMB,
					R.drawable.empty_100x100);
			nameView.setText(name);
			nameView.setVisibility(StringUtils.isEmpty(name) ? View.GONE : View.VISIBLE);

			// Both branches set the background, so a later setData call with another item type
			// keeps no stale background. Only photos, the items the back card reacts to on click,
			// get the circle selector.
			if (data instanceof PhotoDetail) {
				imageView.setBackgroundResource(R.drawable.circle_holo_selector);
			} else {
				imageView.setBackgroundDrawable(null);
			}
		}
	}
}
