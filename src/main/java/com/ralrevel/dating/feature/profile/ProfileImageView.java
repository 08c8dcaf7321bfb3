/*
 * Shows the profile photo at a fixed height of 65 percent of the display and scales it through its
 * image matrix so it covers the view, with any horizontal overflow cropped evenly on both sides.
 * The matrix is rebuilt when a drawable is set and, once an image has overflowed horizontally,
 * each time setParallaxTop moves the view, since the top offset feeds into the target height.
 * getPreferredHeight is static so other views can size themselves to the same height.
 */
package com.ralrevel.dating.feature.profile;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrevel.dating.ui.ViewUtils;

public class ProfileImageView extends ImageView {
    /**
     * Set once a scaled drawable is found wider than the view; from then on setParallaxTop
     * rebuilds the matrix.
     */
    private boolean horizontalParallax;

    public ProfileImageView(Context context) {
        super(context);
    }

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the measured width but forces the height to the preferred height whatever the
        // parent asked for.
        setMeasuredDimension(getMeasuredWidth(), getPreferredHeight(getContext()));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateImageDrawable(drawable);
    }

    public void setParallaxTop(int top) {
        // super.setTop moves the view without a layout pass.
        super.setTop(top);
        if (horizontalParallax) {
            updateImageDrawable(getDrawable());
        }
    }

    private void updateImageDrawable(Drawable drawable) {
        if (drawable != null) {
            Matrix matrix = getImageMatrix();
            matrix.reset();
            // Unmeasured sizes fall back to the display width and the preferred height.
            float width = getMeasuredWidth() == 0 ?
                    getDefaultWidth() : getMeasuredWidth();
            float height = getMeasuredHeight() == 0 ?
                    getDefaultHeight() : getMeasuredHeight();
            // Adding the top offset raises the target height as the view moves down, e.g. top 100
            // turns 1248 into 1348, which raises the scale.
            height += getTop();
            float intrinsicWidth = drawable.getIntrinsicWidth();
            float intrinsicHeight = drawable.getIntrinsicHeight();
            float cropToWidthRatio = width / intrinsicWidth;
            float cropToHeightRatio = height / intrinsicHeight;
            // The larger ratio makes the image cover the view: width 1080, height 1248 and an
            // 800x600 image give ratios 1.35 and 2.08, so the scale is 2.08 and the scaled width
            // 1664.
            float actualRatio = Math.max(cropToWidthRatio, cropToHeightRatio);
            // Now we're able to calculate the actual new image width
            int actualImageWidth = (int) (actualRatio * intrinsicWidth);
            // If the actual image width is wider than our view, we crop it on the x-axis
            if (actualImageWidth > width) {
                // Centers the crop: with the numbers above, dx = -(1664 - 1080) / 2 = -292.
                float dx = -(actualImageWidth - width) / 2f;
                matrix.preTranslate(dx, 0);
                this.horizontalParallax = true;
            }
            // Apply the new transformation
            matrix.preScale(actualRatio, actualRatio);
            setImageMatrix(matrix);
        }
    }

    private float getDefaultWidth() {
        return ViewUtils.getDisplay(getContext()).getWidth();
    }

    private float getDefaultHeight() {
        return getPreferredHeight(getContext());
    }

    public static int getPreferredHeight(Context context) {
        // A 1920-pixel-tall display gives (int) (1920 * 0.65) = 1248.
        float preferredHeight = ViewUtils.getDisplay(context).getHeight() *
                0.65f;
        return (int) preferredHeight;
    }

}
