/*
 * Guide popup that can start a frame animation inside its content after it is shown. Each show
 * method calls the base show first and then startFrameAnimation. When the inherited animated flag
 * is set, that method finds the ImageView with the id given to setAnchorId inside the content
 * view. It takes that view's background as an AnimationDrawable and posts an AnimationStarter to
 * it. For the animation to run, setAnchorId and setAnimated(true) have to be called before a show.
 */
package com.torbedor.iReader.guide;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

public class AnimatedPopupWindow extends GuidePopupWindow {

    private int anchorId;
    /**
     * The content view passed to the constructor; it is searched for the animated image and is
     * never used to place the popup.
     */
    private View anchorView;

    public AnimatedPopupWindow(View contentView) {
        super(contentView);
        anchorView = contentView;
    }

    public AnimatedPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        anchorView = contentView;
    }

    public AnimatedPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        anchorView = contentView;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Exceptions from the base show or from starting the animation are printed and not
        // rethrown. The drop-down methods below have no such catch.
        try {
            super.showAtLocation(parent, gravity, x, y);
            startFrameAnimation();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        startFrameAnimation();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        startFrameAnimation();
    }

    private void startFrameAnimation() {
        if (animated) {
            ImageView imageView = (ImageView) anchorView.findViewById(anchorId);
            // The cast needs the image's background to be an AnimationDrawable; posting makes
            // start() run from the view's message queue.
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
            imageView.post(new AnimationStarter(this, animationDrawable));
        }
    }

    @Override
    public void setTouchInterceptor(android.view.View.OnTouchListener onTouchListener) {
        super.setTouchInterceptor(onTouchListener);
    }

    @Override
    public void dismiss() {
        // Any exception thrown by the base dismiss is ignored.
        try {
            super.dismiss();
        }
        catch (Exception exception) { }
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }
}
