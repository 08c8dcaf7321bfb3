/*
 * Narrows the profile scroll listener so that only the END scroll state is passed to the base
 * class's fire. All other scroll states are dropped.
 */
package com.ralrevel.dating.feature.profile;

import android.content.Context;
import android.view.ViewGroup;

public class MyProfileScrollListener extends ProfileScrollListener {

    public MyProfileScrollListener(Context context, ViewGroup anchorView,
                                   ProfileImageView parallaxedImageView) {
        super(context, anchorView, parallaxedImageView);
    }

    @Override
    protected void fire(ScrollEvents.ScrollPositionState state) {
        if (ScrollEvents.ScrollPositionState.END == state) {
            super.fire(state);
        }
    }
}
