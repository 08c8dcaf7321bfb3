/*
 * Gives a view a filled holo blue circle while it is pressed and nothing otherwise, because only
 * the pressed state has a drawable registered.
 */
package com.ralrevel.dating.feature.profile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

import com.ralrevel.dating.R;

/**
 * A state list drawable that shows a holo blue circle while pressed.
 */
class CircleHoloSelector extends StateListDrawable {
    
    public CircleHoloSelector(Context context) {
        addState(new int[] {android.R.attr.state_pressed}, new CircleHoloSelectorPressedDrawable(context.getResources().getColor(
                R.color.holo_blue)));
    }

    private class CircleHoloSelectorPressedDrawable extends ShapeDrawable {
        private final int backgroundColor;
        /**
         * -1 means no width has been recorded yet; the first onDraw replaces it.
         */
        private float initialWidth = -1f;

        public CircleHoloSelectorPressedDrawable(int backgroundColor) {
            super(new OvalShape());
            this.backgroundColor = backgroundColor;
        }

        @Override
        protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
            paint.setColor(backgroundColor);

            // Draw a circle, centered horizontally within the first width seen
            float currentWidth = shape.getWidth();
            float currentHeight = shape.getHeight();
            // The diameter is the shorter side. For example, a 120x80 shape gives an 80x80 circle
            // shifted right by (120-80)/2 = 20.
            float size = Math.min(currentWidth, currentHeight);
            if (initialWidth == -1) {
                initialWidth = currentWidth;
            }
            // resize shrinks the shape itself, so the next draw reads the diameter from getWidth.
            // That is why the first width is kept for centering; otherwise the offset would fall
            // to 0.
            shape.resize(size, size);
            canvas.translate((initialWidth - size) / 2f, 0);
            super.onDraw(shape, canvas, paint);
        }
    }
}
