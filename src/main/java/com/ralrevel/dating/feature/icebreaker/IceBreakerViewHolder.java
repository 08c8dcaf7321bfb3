/*
 * Holds the views of one ice breaker list row, binds them once when the holder is built, and fills
 * them from an IceBreaker. The image loads with its own progress bar, and the credits label shows
 * either a free label or the credit count next to a coin icon. setIceBreaker can be called
 * repeatedly on the same holder.
 */
package com.ralrevel.dating.feature.icebreaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.util.ImageUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.icebreaker.IceBreaker;

public class IceBreakerViewHolder {

    @InjectView(R.id.ice_breaker_row)
    LinearLayout row;

    @InjectView(R.id.ice_breaker_row_image)
    ImageView imageView;

    @InjectView(R.id.ice_breaker_row_image_progress)
    ProgressBar progressView;

    @InjectView(R.id.ice_breaker_row_credits)
    TextView creditsView;

    public IceBreakerViewHolder(final View base) {
        ButterKnife.inject(this, base);
        // The font is set once here rather than in setIceBreaker, since it does not depend on the
        // item.
        FontUtils.useRobotoLightFont(creditsView);
    }

    public void setIceBreaker(final IceBreaker iceBreaker) {
        ImageUtils.loadImageInto(iceBreaker.getImageUri(), imageView, progressView, ImageStyle.USER_PROFILE, 0);

        // Only an explicit zero counts as free. For example, credits 5 fall through to the branch
        // below and show "5" with the coin icon on the left.
        if (iceBreaker.getCredits() != null && iceBreaker.getCredits() == 0) {
            creditsView.setText(R.string.free);
            // All-zero ids remove any coin icon that an earlier setIceBreaker call on this holder
            // may have set.
            creditsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            creditsView.setText(String.valueOf(iceBreaker.getCredits()));
            creditsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.virtual_gift_coins, 0, 0, 0);
        }
    }

}
