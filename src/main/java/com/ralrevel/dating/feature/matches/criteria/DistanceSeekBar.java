/*
 * A compound view that turns the positions of a seek bar into a fixed ladder of distances and
 * shows the chosen one in a label. init inflates the layout, finds the label and the seek bar, and
 * sets the seek bar's maximum to the last index of the ladder. It also attaches a listener, so
 * each progress change redraws the label through updateDistance. setDistance snaps any value to a
 * step, and getDistance reads the step back through getSafeDistance.
 */
package com.ralrevel.dating.feature.matches.criteria;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.util.StringUtils;
import com.jestadigital.ilove.api.search.SearchCriteria;

import java.util.Arrays;
import java.util.List;

public class DistanceSeekBar extends LinearLayout {

    /**
     * Each seek bar position is an index into this list, so position 0 means 25 and the last
     * position means EARTH_DISTANCE.
     */
    private static final List<Integer> DISTANCES = Arrays.asList(25, 50, 100, 250, 500, 1000, SearchCriteria.EARTH_DISTANCE);

    private TextView valueView;
    private SeekBar seekBar;

    public DistanceSeekBar(final Context context) {
        super(context);
        init();
    }

    public DistanceSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DistanceSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public Integer getDistance() {
        return getSafeDistance(seekBar.getProgress());
    }

    public void setDistance(final Integer distance) {
        if (null != distance) {
            for (int i = 0; i < DISTANCES.size(); i++) {
                // This rounds up to the first step at or above the value: 80 passes 25 and 50 and
                // stops at 100, which is index 2. A value above every entry matches nothing and
                // leaves the position unchanged.
                if (distance <= DISTANCES.get(i)) {
                    seekBar.setProgress(i);
                    break;
                }
            }
        }
        else {
            seekBar.setProgress(DISTANCES.size() - 1);
        }
        // SeekBar does not call its listener when setProgress leaves the position unchanged, so
        // the label is refreshed here directly.
        updateDistance(seekBar.getProgress());
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.matches_criteriapreferences_distance, this,  true);

        valueView = (TextView) findViewById(R.id.distance_value);
        seekBar = (SeekBar) findViewById(R.id.distance_seekbar);

        // With seven entries the maximum is 6, so positions 0 to 6 map one-to-one onto the list.
        seekBar.setMax(DISTANCES.size() - 1);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateDistance(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    private void updateDistance(int progress) {
        final Integer distance = getSafeDistance(progress);
        // The last step is labelled with the worldwide string instead of a formatted number.
        if (SearchCriteria.EARTH_DISTANCE == distance) {
            valueView.setText(R.string.worldwide);
        }
        else {
            valueView.setText(StringUtils.formatDistance(distance));
        }
    }

    private Integer getSafeDistance(final int progress) {
        // Any progress past the end of the list falls back to the last entry.
        return (progress < DISTANCES.size()) ? DISTANCES.get(progress) : DISTANCES.get(DISTANCES.size() - 1);
    }

}
