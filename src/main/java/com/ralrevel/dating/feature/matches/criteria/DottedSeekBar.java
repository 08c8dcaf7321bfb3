/*
 * A SeekBar that first draws itself normally and then draws one filled dot for every step from 0
 * to max. Dots at or before the current progress use the selected paint, and the rest use the
 * unselected paint. Both paints and the rectangle are built once in the constructor and reused on
 * every draw.
 */
package com.ralrevel.dating.feature.matches.criteria;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.ralrevel.dating.R;

public class DottedSeekBar extends SeekBar {

    /**
     * This is the dot radius in pixels, so each dot is 16 pixels across.
     */
    private static final int DOT_HALF_SIZE = 8;

    private final Paint selected;
    private final Paint unselected;
    private final RectF position;

    public DottedSeekBar(Context context) {
        this(context, null);
    }

    public DottedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        selected = new Paint(Paint.ANTI_ALIAS_FLAG);
        selected.setColor(context.getResources().getColor(R.color.ilove_orange));
        selected.setStyle(Paint.Style.FILL);

        unselected = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselected.setColor(context.getResources().getColor(R.color.ilove_gray));
        unselected.setStyle(Paint.Style.FILL);

        position = new RectF();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int max = getMax();
        final float offsetX = getPaddingLeft();
        final float offsetY = getPaddingTop();
        // This is the gap between neighbouring dots: the padded width split into max gaps, which
        // fits max+1 dots. For example, a width of 620, padding of 10 on each side and a max of 6
        // put the dots 100 apart.
        final float width = (canvas.getWidth() - (offsetX + getPaddingRight())) / max;
        final float height = (canvas.getHeight() + offsetY) * 0.5f;

        for (int i = 0; i <= max; i++) {
            position.set(offsetX + (i * width) - DOT_HALF_SIZE, height - DOT_HALF_SIZE, offsetX + (i * width) + DOT_HALF_SIZE, height + DOT_HALF_SIZE);
            // At progress 2, dots 0, 1 and 2 are drawn selected.
            canvas.drawOval(position, (i <= getProgress()) ? selected : unselected);
        }
    }

}
