/*
 * Checks how ActivityAccountDetail's window setup and SystemBarUtil style the status and
 * navigation bars, by building the activity under Robolectric and reading window flags, the decor
 * view's system UI visibility and the decor's child views. In the first test, IMenu.MENU_HEAD_HEI
 * must be set before the activity is built, because the content padding and the coloured strip
 * height follow it. That value is a static shared between tests, so the @After hook sets it back
 * to 0. The second test calls SystemBarUtil methods one after another on a single activity, and
 * each assertion reads the state the previous call left.
 */
package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.torbedor.iReader.account.ui.ActivityAccountDetail;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Status and navigation bar styling applied to a real screen's window. */
@RunWith(RobolectricTestRunner.class)
public class SystemBarUtilTest {
    /**
     * Flags the base screen keeps on the decor view: a stable layout that is also drawn under the
     * status bar. The second test expects them to remain when navigation is hidden or shown again.
     */
    private static final int LAYOUT = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    @After
    public void resetHeadHeight() {
        // Without this, a head height set by one test would reach whichever test runs next.
        IMenu.MENU_HEAD_HEI = 0;
    }

    @Test
    public void baseScreenGetsTransparentBarAndColouredStrip() {
        // Set before building, so that a head height of 30 gives a content top padding of 30 and a
        // strip 30 high.
        IMenu.MENU_HEAD_HEI = 30;
        Activity activity = Robolectric.buildActivity(ActivityAccountDetail.class).setup().get();
        Window win = activity.getWindow();
        assertEquals(Color.TRANSPARENT, win.getStatusBarColor());
        assertTrue((win.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        assertEquals(0, win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        assertEquals(LAYOUT, win.getDecorView().getSystemUiVisibility());
        assertEquals(30, activity.findViewById(android.R.id.content).getPaddingTop());

        ViewGroup decor = (ViewGroup) win.getDecorView();
        // The strip is found as the decor's last child, so the screen must add it after every
        // other decor child.
        View strip = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(30, strip.getLayoutParams().height);
        assertEquals(0xff4C8DAC, ((ColorDrawable) strip.getBackground()).getColor());
    }

    @Test
    public void mainBarNavVisibilityAndTint() {
        Activity activity = Robolectric.buildActivity(ActivityAccountDetail.class).setup().get();
        View decor = activity.getWindow().getDecorView();

        // initMainStatusBar replaces the whole visibility value: LAYOUT_STABLE from the base
        // screen is absent from the expected result.
        SystemBarUtil.initMainStatusBar(activity);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
                decor.getSystemUiVisibility());

        SystemBarUtil.setNavVisibility(false, activity);
        assertEquals(LAYOUT | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                decor.getSystemUiVisibility());
        SystemBarUtil.setNavVisibility(true, activity);
        // Showing the bars again clears the fullscreen, hide-navigation and immersive flags but
        // keeps the layout flags, so content stays laid out as if the bars were hidden.
        assertEquals(LAYOUT | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, decor.getSystemUiVisibility());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);

        // Counted before getSystemBar, so the tint view it adds sits at this old index.
        int before = ((ViewGroup) decor).getChildCount();
        SystemBarTintManager tint = SystemBarUtil.getSystemBar(activity);
        assertNotNull(tint);
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        View tintView = ((ViewGroup) decor).getChildAt(before);
        // The tint view starts hidden, and only setSystemBarEnabled makes it visible.
        assertEquals(View.GONE, tintView.getVisibility());
        SystemBarUtil.setSystemBarEnabled(tint, true);
        assertEquals(View.VISIBLE, tintView.getVisibility());
        // setSystemBarNoFull removes the translucent status flag that getSystemBar turned on.
        SystemBarUtil.setSystemBarNoFull(activity);
        assertEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
