/*
 * Sets up a TabLayout with caller-given titles and links it both ways to a ViewPager. setupTabs
 * fixes tab mode and gravity, then rebuilds the tabs. bindViewPager then keeps page swipes and tab
 * taps in step, matching tabs to pages by position.
 */
package com.torbedor.iReader.tools;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * TabLayout 的标签设置及与 ViewPager 的联动（保留自己设置的标题，不从 adapter 取标题）
 */
public final class TabLayoutUtil {
    private TabLayoutUtil() {}

    public static void initTabLayout(TabLayout tabLayout) {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    public static void setTabTitles(TabLayout tabLayout, List<String> titles) {
        // Old tabs are removed first, so calling this again replaces the tabs instead of appending
        // to them.
        tabLayout.removeAllTabs();
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
    }

    public static void setupTabs(TabLayout tabLayout, List<String> titles) {
        initTabLayout(tabLayout);
        setTabTitles(tabLayout, titles);
    }

    public static void bindViewPager(TabLayout tabLayout, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    public static void setupWithViewPager(TabLayout tabLayout, ViewPager viewPager) {
        bindViewPager(tabLayout, viewPager);
    }
}
