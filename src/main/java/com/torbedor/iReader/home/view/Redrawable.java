/*
 * Lets a view be asked to schedule its own redraw, as HomeLayout does.
 */
package com.torbedor.iReader.home.view;

/**
 * 能够请求重绘的 view。
 */
public interface Redrawable {

    void postRedraw();
}
