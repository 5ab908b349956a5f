/*
 * Immutable event carrying a single flag that says whether the banner should be shown.
 */
package com.lanvidor.event;

public class BannerStatusChangedEvent {
    private boolean show;

    public BannerStatusChangedEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
