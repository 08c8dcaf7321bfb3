/*
 * Holds the views of one received-gift row and fills them from a gift. The adapter builds one
 * holder per inflated row and calls setReceivedGift each time that row is shown, including after
 * the row is recycled for another gift.
 */
package com.ralrevel.dating.feature.profile.info;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.StretchyImageView;
import com.ralrevel.dating.util.ImageUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.virtualgift.ReceivedVirtualGift;

public class ReceivedGiftViewHolder {
    @InjectView(R.id.profile_info_received_gift_name)
    TextView nameView;
    @InjectView(R.id.profile_info_received_gift_count)
    TextView countView;
    @InjectView(R.id.profile_info_received_gift_image_progress)
    ProgressBar imageViewProgress;
    @InjectView(R.id.profile_info_received_gift_image)
    StretchyImageView imageView;

    public ReceivedGiftViewHolder(View layoutView) {
        // Injection has to run before the font call, because nameView stays null until the views
        // are bound.
        ButterKnife.inject(this, layoutView);
        FontUtils.useRobotoLightFont(nameView);
    }

    public void setReceivedGift(ReceivedVirtualGift receivedGift) {
        ImageUtils.loadImageInto(receivedGift.getImageUri(), imageView, imageViewProgress, ImageStyle.USER_PROFILE_THUMB, R.drawable.empty_100x100);
        nameView.setText(receivedGift.getDescription());
        // The count is followed by an x, so a count of 3 reads "3x".
        countView.setText(String.format("%sx", receivedGift.getCount()));
    }
}
