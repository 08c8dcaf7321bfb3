/*
 * Empty spacer view whose top margin inside a FrameLayout is set to ProfileImageView's preferred
 * height, 65 percent of the display height.
 */
package com.ralrevel.dating.feature.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Places itself below the profile image by using its preferred height as top margin.
 */
public class ProfileImageBottomFillerView extends View {

    public ProfileImageBottomFillerView(Context context) {
        this(context, null);
    }

    public ProfileImageBottomFillerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Other layout param types pass through unchanged; setMargins also zeroes left, right and
        // bottom, e.g. a 1920-pixel-tall display gives a 1248-pixel top margin.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params)
                    .setMargins(0, ProfileImageView.getPreferredHeight(getContext()), 0, 0);
        }
        super.setLayoutParams(params);
    }

}
