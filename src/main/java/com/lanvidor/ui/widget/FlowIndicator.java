package com.lanvidor.ui.widget;

/**
 * Receives scroll offsets from a scrolling view.
 */
public abstract interface FlowIndicator {
    public abstract void onScrolled(int horizontalOffset, int
        verticalOffset);
}
