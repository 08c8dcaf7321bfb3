/*
 * Keeps the views of one conversation row and fills them from a Message on each bind. The adapter
 * builds one holder per inflated row and stores it in the row's tag, so recycled rows skip the
 * injection. setMessage sets the text and a relative time, loads the image when there is one, and
 * toggles the text and image areas with opposite flags.
 */
package com.ralrevel.dating.feature.communication;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.ViewUtils;
import com.ralrevel.dating.util.DateUtils;
import com.ralrevel.dating.util.ImageUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.ImageUri;
import com.jestadigital.ilove.api.domain.communication.Message;

import java.util.Date;

public class CommunicationThreadViewHolder {

    @InjectView(R.id.conversation_image_container)
	View imageContainer;

    @InjectView(R.id.conversation_preview)
	TextView messageView;

	@InjectView(R.id.conversation_image_progress)
	ProgressBar imageViewProgress;

    @InjectView(R.id.conversation_image)
	ImageView imageView;

    @InjectView(R.id.conversation_when)
	TextView whenView;

	private final Context context;

	public CommunicationThreadViewHolder(View row) {
		this.context = row.getContext();
		// Fills the InjectView fields from the row; every field must be set before setMessage
		// runs.
		ViewUtils.inject(this, row);
	}

	public void setMessage(Message message) {

		this.messageView.setText(message.getText());
		// The relative time is computed at bind time, so it stays the same until the row is bound
		// again.
		this.whenView.setText(distanceInWordsFromNow(message.getCreatedAt()));

		ImageUri imageUri = message.getImageUri();
		// The image is loaded only when the message has one; the message goes into the image
		// view's tag so a click can find which message was tapped.
		if (!imageUri.isNull()) {
			ImageUtils.loadImageInto(imageUri, this.imageView, this.imageViewProgress, ImageStyle.USER_PROFILE_BIG, 0);
			this.imageView.setTag(message);
			// Only ice-breaker and virtual-gift images are clickable; other image types are shown
			// but do not respond to taps.
			this.imageView.setClickable(message.getType().isIceBreaker() || message.getType().isVirtualGift());
		}
		// The two calls take opposite flags, so messageView and imageContainer always get opposite
		// settings.
		ViewUtils.setGone(this.messageView, imageUri.isNull());
		ViewUtils.setGone(this.imageContainer, !imageUri.isNull());
	}
	
	private CharSequence distanceInWordsFromNow(Date time) {
		
		return DateUtils.distanceInWordsFromNow(context, time);
	}
}
