/*
 * Holds the three views of one picker row so the adapter can rebind a recycled row without looking
 * the views up again. The constructor binds them through ButterKnife and sets the credits font
 * once. setVirtualGift then loads the gift image along with its progress bar and writes the credit
 * count.
 */
package com.ralrevel.dating.feature.virtualgift;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.util.ImageUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.virtualgift.VirtualGift;

public class VirtualGiftViewHolder {

    @InjectView(R.id.virtual_gift_row_image)
    ImageView imageView;

    @InjectView(R.id.virtual_gift_row_image_progress)
    ProgressBar progressView;

    @InjectView(R.id.virtual_gift_row_credits)
    TextView creditsView;

    public VirtualGiftViewHolder(View root) {
        // Binding must come first because the font call below uses creditsView, which is null
        // until inject runs.
        ButterKnife.inject(this, root);

        FontUtils.useRobotoLightFont(creditsView);

    }

    /**
     * Called from every getView, so a recycled row's image and credits are overwritten with the
     * gift at its new position.
     */
    public void setVirtualGift(VirtualGift virtualGift) {
        ImageUtils.loadImageInto(virtualGift.getImageUri(), imageView, progressView, ImageStyle.USER_PROFILE_THUMB, 0);
        creditsView.setText(String.valueOf(virtualGift.getCredits()));
    }

}
