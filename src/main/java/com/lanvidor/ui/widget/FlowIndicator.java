/*
 * Callback contract for reporting horizontal and vertical scroll offsets.
 */
package com.lanvidor.ui.widget;

public interface FlowIndicator {
    void onScrolled(int horizontalOffset, int
        verticalOffset);
}
