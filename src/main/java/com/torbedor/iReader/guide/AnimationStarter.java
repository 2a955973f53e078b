/*
 * Runnable that starts a frame-by-frame drawable when it runs; AnimatedPopupWindow posts one to an
 * image view right after the popup is shown.
 */
package com.torbedor.iReader.guide;

import android.graphics.drawable.AnimationDrawable;

class AnimationStarter
    implements Runnable
{

    final AnimatedPopupWindow owner;
    final AnimationDrawable drawable;

    AnimationStarter(AnimatedPopupWindow popupWindow, AnimationDrawable animationDrawable)
    {
        owner = popupWindow;
        drawable = animationDrawable;
    }

    @Override
    public void run()
    {
        drawable.start();
    }
}
