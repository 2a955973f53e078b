/*
 * Animation listener that clears the animation from the host's textView once an animation
 * finishes, so the view stops holding it; the start and repeat callbacks do nothing.
 */
package com.torbedor.iReader.guide;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener
{

    final GuiTextView.AnimationHost target;

    AnimationEndListener(GuiTextView.AnimationHost host)
    {
        target = host;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        target.textView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }
}
