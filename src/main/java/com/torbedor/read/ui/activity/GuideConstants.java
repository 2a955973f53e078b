/*
 * Shared delays in milliseconds, and the two visibility states that VisibilityAnimationListener
 * reads.
 */
package com.torbedor.read.ui.activity;

public final class GuideConstants {
    public static final int DELAY_SHORT = 500;
    public static final int DELAY_LONG = 1000;
    public static final int STATE_VISIBLE = 1;
    public static final int STATE_INVISIBLE = 2;
}
