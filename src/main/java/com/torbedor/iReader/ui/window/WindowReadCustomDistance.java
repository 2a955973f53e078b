/*
 * Shows a bottom window with four spacing sliders (line, duan, ud, lr) that share one position
 * listener. setListenerSeek must run before build, because build hands the listener's current
 * value to all four sliders. The set*Range methods must run after build, since the sliders are
 * null until then. They take max before min and pass them to the slider as (min, max).
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.read.R;

public class WindowReadCustomDistance extends WindowBase {

    /**
     * Public, so the shared listener or callers can compare a reporting slider against each field.
     */
    public Slider lineSlider;
    public Slider duanSlider;
    public Slider udSlider;
    public Slider lrSlider;

    public WindowReadCustomDistance(Context context) {
        super(context);
    }

    public WindowReadCustomDistance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadCustomDistance(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null until setListenerSeek runs; if build runs first, the sliders get a null listener.
     */
    private Slider.OnPositionChangeListener seekListener;

    @Override
    public void build(int width) {

        super.build(width);

        enableAnimation();

        ViewGroup vGroup = (ViewGroup) mInflater.inflate(
                R.layout.pop_read_distance_custom, null);
        lineSlider = (Slider) vGroup.findViewById(R.id.read_line);
        duanSlider = (Slider) vGroup.findViewById(R.id.read_duan);
        udSlider = (Slider) vGroup.findViewById(R.id.read_ud);
        lrSlider = (Slider) vGroup.findViewById(R.id.read_lr);
        lineSlider.setOnPositionChangeListener(seekListener);
        duanSlider.setOnPositionChangeListener(seekListener);
        lrSlider.setOnPositionChangeListener(seekListener);
        udSlider.setOnPositionChangeListener(seekListener);

        addButtom(vGroup);
    }

    public void setListenerSeek(Slider.OnPositionChangeListener l) {
        seekListener = l;
    }

    /**
     * Arguments arrive as max, min, value and are swapped for setValueRange. For example,
     * setLineRange(30, 10, 15) gives a range of 10 to 30 with the value at 15.
     */
    public void setLineRange(int max, int min, int val) {
        lineSlider.setValueRange(min, max);
        lineSlider.setValue(val, false);
    }

    public void setDuanRange(int max, int min, int val) {
        duanSlider.setValueRange(min, max);
        duanSlider.setValue(val, false);
    }

    public void setUdRange(int max, int min, int val) {
        udSlider.setValueRange(min, max);
        udSlider.setValue(val, false);
    }

    public void setLrRange(int max, int min, int val) {
        lrSlider.setValueRange(min, max);
        lrSlider.setValue(val, false);
    }
}
