package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A slider over a range of whole values; value changes go to an OnPositionChangeListener. */
public class Slider extends SeekBar {

    /** The value moved from oldValue to newValue (positions are 0..1 along the range). */
    public interface OnPositionChangeListener {
        void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue);
    }

    private int minValue;
    private int lastValue;
    private OnPositionChangeListener listener;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int newValue = minValue + progress;
                if (newValue == lastValue) {
                    return;
                }
                int oldValue = lastValue;
                lastValue = newValue;
                if (listener != null) {
                    listener.onPositionChanged(Slider.this, fromUser, position(oldValue), position(newValue),
                            oldValue, newValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** The values the slider runs over, both included. */
    public void setValueRange(int min, int max) {
        minValue = min;
        lastValue = min + getProgress();
        setMax(Math.max(0, max - min));
    }

    /** Moves the slider to value (kept inside the range). */
    public void setValue(int value, boolean animation) {
        setProgress(Math.max(0, Math.min(value - minValue, getMax())));
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    private float position(int value) {
        return getMax() == 0 ? 0f : (value - minValue) / (float) getMax();
    }
}
