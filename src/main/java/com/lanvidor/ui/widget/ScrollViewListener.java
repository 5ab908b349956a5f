/*
 * Callback receiving a scroll view's new and previous scroll positions.
 */
package com.lanvidor.ui.widget;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
