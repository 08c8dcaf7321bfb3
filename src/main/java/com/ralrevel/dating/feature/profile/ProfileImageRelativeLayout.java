/*
 * RelativeLayout whose minimum height is ProfileImageView's preferred height, 65 percent of the
 * display height; both constructors reach the two-argument one, so each one sets it.
 */
package com.ralrevel.dating.feature.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ProfileImageRelativeLayout extends RelativeLayout {

    public ProfileImageRelativeLayout(Context context) {
        this(context, null);
    }

    public ProfileImageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(ProfileImageView.getPreferredHeight(getContext()));
    }

}
