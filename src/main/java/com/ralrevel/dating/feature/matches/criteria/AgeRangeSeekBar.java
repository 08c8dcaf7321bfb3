/*
 * Draws a track, the selected span and two thumbs, mapping ages 18 to 99 linearly onto the width
 * between the paddings, inset by the thumb radius. A touch picks a thumb on down, moves it on each
 * move and releases it on up or cancel. Every step goes through the two setters, which clamp each
 * value against the other. The listener hears only when a value really changed.
 */
package com.ralrevel.dating.feature.matches.criteria;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrevel.dating.R;

/**
 * Seek bar with two thumbs that select an age range. The minimum never passes the maximum.
 */
public class AgeRangeSeekBar extends View {

    public interface OnRangeSeekBarChangeListener {

        /**
         * Called while the user drags a thumb, once per changed value.
         */
        void onRangeSeekBarValuesChanged(AgeRangeSeekBar bar, int minValue, int maxValue);
    }

    /**
     * Ends of the range; the setters, the x mapping and the touch mapping all use them.
     */
    private static final int MIN_AGE = 18;
    private static final int MAX_AGE = 99;

    /**
     * Which thumb a touch moves; set on down and cleared on up or cancel.
     */
    private static final int NO_THUMB = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;

    /**
     * Selected paints the span and both thumbs; unselected paints the whole track beneath them.
     */
    private final Paint selected;
    private final Paint unselected;
    /**
     * In pixels: 12 dp times the density, e.g. 24 px at density 2. It also insets both track ends
     * so the thumbs fit at the extremes.
     */
    private final float thumbRadius;

    private int selectedMinValue = MIN_AGE;
    private int selectedMaxValue = MAX_AGE;
    private int pressedThumb = NO_THUMB;
    private OnRangeSeekBarChangeListener listener;

    public AgeRangeSeekBar(Context context) {
        this(context, null);
    }

    public AgeRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;

        selected = new Paint(Paint.ANTI_ALIAS_FLAG);
        selected.setColor(context.getResources().getColor(R.color.ilove_orange));
        selected.setStrokeWidth(4 * density);

        unselected = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselected.setColor(context.getResources().getColor(R.color.ilove_gray));
        unselected.setStrokeWidth(2 * density);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedMinValue() {
        return selectedMinValue;
    }

    public int getSelectedMaxValue() {
        return selectedMaxValue;
    }

    /**
     * Null selects the lowest age. The value is kept between the lowest age and the selected
     * maximum.
     */
    public void setSelectedMinValue(Integer age) {
        // Clamped against the current maximum, so with the maximum at 40, asking for 50 gives 40.
        // Raising both values therefore needs the maximum set first.
        selectedMinValue = clamp(age == null ? MIN_AGE : age, MIN_AGE, selectedMaxValue);
        invalidate();
    }

    /**
     * Null selects the highest age. The value is kept between the selected minimum and the
     * highest age.
     */
    public void setSelectedMaxValue(Integer age) {
        // Clamped against the current minimum, so with the minimum at 30, asking for 20 gives 30.
        // Lowering both values therefore needs the minimum set first.
        selectedMaxValue = clamp(age == null ? MAX_AGE : age, selectedMinValue, MAX_AGE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width gets 16 thumb radii, e.g. 192 px for a 12 px radius; otherwise the
        // given size is taken.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (thumbRadius * 16) : MeasureSpec.getSize(widthMeasureSpec);
        // The height is one thumb diameter plus the vertical padding, then resolved against the
        // parent's limit.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track and both thumbs are centred vertically.
        float centerY = getHeight() * 0.5f;
        float minX = toX(selectedMinValue);
        float maxX = toX(selectedMaxValue);
        // The grey track is drawn first so the span and thumbs cover it.
        canvas.drawLine(getLeftEdge(), centerY, getRightEdge(), centerY, unselected);
        canvas.drawLine(minX, centerY, maxX, centerY, selected);
        canvas.drawCircle(minX, centerY, thumbRadius, selected);
        canvas.drawCircle(maxX, centerY, thumbRadius, selected);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; when both sit together the one that can still move
                // towards the touch is.
                float minDistance = Math.abs(event.getX() - toX(selectedMinValue));
                float maxDistance = Math.abs(event.getX() - toX(selectedMaxValue));
                // With both thumbs at age 40, a touch left of them takes the minimum; a touch on
                // them or to the right takes the maximum, since the distances are equal and x is
                // not less.
                if (minDistance < maxDistance || (minDistance == maxDistance && event.getX() < toX(selectedMinValue))) {
                    pressedThumb = MIN_THUMB;
                } else {
                    pressedThumb = MAX_THUMB;
                }
                setPressed(true);
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The down position already moves the chosen thumb, so a tap makes it jump to the
                // touch.
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release position is applied before the thumb is let go.
                trackTouch(event.getX());
                pressedThumb = NO_THUMB;
                setPressed(false);
                return true;
            default:
                // Other actions go to View's own handling.
                return super.onTouchEvent(event);
        }
    }

    private void trackTouch(float x) {
        // The old values are kept so the listener fires only on a real change; dragging the
        // minimum against the maximum keeps clamping to the same value and stays silent.
        int oldMin = selectedMinValue;
        int oldMax = selectedMaxValue;
        if (MIN_THUMB == pressedThumb) {
            setSelectedMinValue(toValue(x));
        } else if (MAX_THUMB == pressedThumb) {
            setSelectedMaxValue(toValue(x));
        }
        if (listener != null && (oldMin != selectedMinValue || oldMax != selectedMaxValue)) {
            listener.onRangeSeekBarValuesChanged(this, selectedMinValue, selectedMaxValue);
        }
    }

    private float getLeftEdge() {
        return getPaddingLeft() + thumbRadius;
    }

    private float getRightEdge() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float toX(int value) {
        // With edges at 24 and 186 px, age 18 gives 24, 99 gives 186, and 59 gives 24 + 162 * 41 /
        // 81 = 106.
        return getLeftEdge() + (getRightEdge() - getLeftEdge()) * (value - MIN_AGE) / (MAX_AGE - MIN_AGE);
    }

    /**
     * The age under x, e.g. the middle of the bar gives 59 (18 + 81 / 2, rounded up).
     */
    private int toValue(float x) {
        float width = getRightEdge() - getLeftEdge();
        // Before layout the width may be zero or less; returning 18 then avoids dividing by it.
        if (width <= 0) {
            return MIN_AGE;
        }
        // Rounds to the nearest age and clamps touches beyond the edges, so an x left of the left
        // edge gives 18.
        return clamp(MIN_AGE + Math.round((x - getLeftEdge()) / width * (MAX_AGE - MIN_AGE)), MIN_AGE, MAX_AGE);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
