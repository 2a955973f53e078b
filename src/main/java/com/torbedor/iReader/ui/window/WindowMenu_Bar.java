/*
 * Adds a title bar on top of the grid menu: back, search, more, package-order and TTS buttons,
 * plus a night-mode toggle that starts hidden. build runs the grid build first, so setMenus must
 * already have been called. It then inflates read_menu_head, tags the header buttons 1, 2, 4 and
 * 6, and sends their clicks to one listener. The enter and close animations slide the title bar in
 * and out alongside the base animations. The animating flag blocks repeated close requests, and
 * repeated enters when nightViewShow is set, until the bar is detached from the window.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class WindowMenu_Bar extends WindowMenu {

    /**
     * 点击监听
     */
    public interface MenuBarItemListener {
        /**
         * 点击menu item
         * 
         * @param index
         */
        void onItemClick(int index, ImageView item);
    }

    public boolean menuShown = false;
    /**
     * Package-private, so helper listeners in this package that are built with this bar can read
     * or reset it.
     */
    boolean animating = false;

    public WindowMenu_Bar(Activity act) {
        super(act);
    }

    public WindowMenu_Bar(Activity act, AttributeSet attrs) {
        super(act, attrs);
    }

    public WindowMenu_Bar(Activity act, AttributeSet attrs, int defStyle) {
        super(act, attrs, defStyle);
    }


    private ImageView backButton;
    private ImageView searchButton;
    private ImageView moreButton;
    private ImageView ttsButton;
    private ImageView packageOrderButton;

    public WindowMenu_Bar(Activity act, boolean canDrag) {
        super(act);
    }

    /**
     * These hide/show methods do nothing before build, because the buttons are only found during
     * build.
     */
    public void hideTts() {
        if (ttsButton != null)
            ttsButton.setVisibility(View.GONE);
    }

    public void hideSearch() {
        if (null != searchButton) {
            searchButton.setVisibility(View.GONE);
        }
    }

    public void hideMore() {
        if (null != moreButton) {
            moreButton.setVisibility(View.GONE);
        }
    }

    public void hidePackageOrder() {
        if (packageOrderButton != null) {
            packageOrderButton.setVisibility(View.GONE);
        }
    }

    public void showPackageOrder() {
        if (packageOrderButton != null) {
            packageOrderButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void build(int width) {
        super.build(width);
        ViewGroup rootView = (ViewGroup) mInflater.inflate(
                R.layout.read_menu_head, null);

        backButton = (ImageView) rootView.findViewById(R.id.read_back);
        searchButton = (ImageView) rootView.findViewById(R.id.title_search_id);
        moreButton = (ImageView) rootView.findViewById(R.id.title_more_id);
        ttsButton = (ImageView) rootView.findViewById(R.id.menu_head_item_tts);
        packageOrderButton = (ImageView) rootView.findViewById(R.id.menu_head_item_packageOrder);

        // All four header buttons share this listener. The Integer tags set below (1 back, 2
        // search, 4 more, 6 package order) are what distinguish them.
        backButton.setOnClickListener(backClickListener);
        searchButton.setOnClickListener(backClickListener);
        packageOrderButton.setOnClickListener(backClickListener);

        moreButton.setOnClickListener(backClickListener);

        backButton.setTag(1);
        searchButton.setTag(2);
        packageOrderButton.setTag(6);
        moreButton.setTag(4);

        // title
        addTitleBar(rootView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The icon reflects nightCheck at build time: the day icon when nightCheck is true,
        // otherwise the night icon. setNightCheck must run before build, because a later call does
        // not change the icon.
        nightButton = new ImageView(getContext());
        if (nightCheck) {
            nightButton.setImageResource(R.drawable.menu_day_icon);
        } else {
            nightButton.setImageResource(R.drawable.menu_night_icon);
        }
        nightButton.setOnClickListener(nightClickListener);
        // A 45dp square anchored bottom-right, 10dp from the right and 170dp from the bottom. It
        // is added at child index 0, so later children draw over it.
        RelativeLayout.LayoutParams paramsRight = new RelativeLayout.LayoutParams(
                Util.dipToPixel(getContext(), 45),
                Util.dipToPixel(getContext(), 45));
        paramsRight.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsRight.rightMargin = Util
                .dipToPixel(getContext(), 10);
        paramsRight.bottomMargin = Util.dipToPixel(
                getContext(), 170);
        addView(nightButton, 0, paramsRight);

        nightButton.setVisibility(View.GONE);
    }

    /**
     * Both click listeners are created together with the bar and hold a reference to it.
     */
    private OnClickListener backClickListener = new MenuBarBackClickListener(this);

    ImageView nightButton;

    private boolean nightViewShow = false;

    private OnClickListener nightClickListener = new MenuBarNightClickListener(this);

    public void setNightViewShow(boolean b) {
        nightViewShow = b;
    }

    boolean nightCheck;

    public void setNightCheck(boolean nightCheck) {
        this.nightCheck = nightCheck;

    }


    public void refreshNightMode() {
    }

    public void setEyeProctectBg(int color) {
    }

    @Override
    public void onEnterAnimation() {

        Animation top_anim;
        top_anim = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.slide_in_top);
        // Only when nightViewShow is set does entering respect and raise the animating flag. A
        // listener holding this bar is then attached to the title slide-in.
        if (nightViewShow) {
            if (animating)
                return;
            animating = true;
            top_anim.setAnimationListener(new NightEnterAnimationListener(this));
        }

        super.onEnterAnimation();
        onStartTitleAnimation(top_anim);
    }

    @Override
    public void onCloseAnimation() {
        // Close requests are ignored while the flag is set, so one close cannot start a second
        // time; the flag is cleared when the bar leaves the screen.
        if (animating)
            return;
        animating = true;

        Animation top_anim;
        top_anim = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.slide_out_top);
        super.onCloseAnimation();
        // The title slide-out reports to the base class's mAnimationListener.
        top_anim.setAnimationListener(mAnimationListener);
        onCloseTitleAnimation(top_anim);
        // The night button's fade-out runs only when nightViewShow is set. fillAfter keeps the
        // button in its faded state.
        if (nightViewShow) {
            Animation anim;
            if (nightButton != null) {
                anim = AnimationUtils.loadAnimation(getContext(),
                        R.anim.anim_menu_night_out);
                anim.setFillAfter(true);
                nightButton.startAnimation(anim);
            }
            if (nightButton != null) {
                anim = AnimationUtils.loadAnimation(getContext(),
                        R.anim.anim_menu_night_out);
                anim.setFillAfter(true);
                nightButton.startAnimation(anim);
            }
        }

    }

    /** The close has ended once the bar is off the screen, so a reused bar can close again. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animating = false;
    }

    /**
     * 设置BAR顶部填充大小
     * 
     * @param my_height
     */
    public void setBarPadding(int my_height) {
        // Sets only the top padding; left, right and bottom are set to 0.
        mTitleBarLayout.setPadding(0, my_height, 0, 0);
    }

    /**
     * Both listeners are stored package-private so helper classes here can reach them through this
     * bar.
     */
    ListenerMenuBar menuBarListener;

    public void setListenerMenuBar(ListenerMenuBar l) {
        menuBarListener = l;
    }

    ListenerBright brightListener;

    public void setListenerBright(ListenerBright listener) {
        this.brightListener = listener;
    }

}
