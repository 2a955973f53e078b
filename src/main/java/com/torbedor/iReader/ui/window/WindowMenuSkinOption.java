/*
 * Shows a bottom window with two text options, tagged TAG_LEFT and TAG_RIGHT, that report to one
 * click listener supplied from outside. setListener must run before build, because build hands the
 * listener's current value to both views; a later call does not reach them. The window fades in
 * over 300ms and fades out over 200ms. It ignores background requests and sets its own menu
 * background color in build.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * 皮肤选项
 * 
 */
public class WindowMenuSkinOption extends WindowBase {

    private TextView leftOption, rightOption;
    private OnClickListener listener;
    /**
     * The shared listener can tell the two options apart only by these tag strings.
     */
    public static final String TAG_LEFT = "menu_left";
    public static final String TAG_RIGHT = "menu_right";

    public WindowMenuSkinOption(Activity activity) {
        super(activity);
    }

    public WindowMenuSkinOption(Activity activity, AttributeSet atr) {
        super(activity, atr);
    }

    public WindowMenuSkinOption(Activity activity, AttributeSet attrs,
            int defStyle) {
        super(activity, attrs, defStyle);
    }

    @Override
    public void build(int width) {
        super.build(width);

        // The background is set directly on the bottom layout here, since setButtomBackground
        // below does nothing.
        mButtomLayout.setBackgroundColor(APP.getResources().getColor(
                R.color.menu_bg));

        ViewGroup rootView = (ViewGroup) mInflater.inflate(
                R.layout.skin_option_stub_layout, null);
        leftOption = (TextView) rootView.findViewById(R.id.skin_option_left);
        rightOption = (TextView) rootView.findViewById(R.id.skin_option_right);
        leftOption.setTag(TAG_LEFT);
        rightOption.setTag(TAG_RIGHT);
        leftOption.setOnClickListener(listener);
        rightOption.setOnClickListener(listener);

        addButtom(rootView);
    }

    public void setListener(OnClickListener l) {
        listener = l;
    }

    @Override
    public void onEnterAnimation() {
        // Alpha goes from 0 to 1. With setFillAfter the view keeps full opacity after the
        // animation ends instead of snapping back.
        Animation anim = new AlphaAnimation(0, 1);
        anim.setDuration(300);
        anim.setFillAfter(true);
        onStartButtomAnimation(anim);
    }

    @Override
    public void onCloseAnimation() {
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(200);
        anim.setFillAfter(true);
        onCloseButtomAnimation(anim);
    }

    @Override
    public void setButtomBackground(int resId) {
    }
}
