// Stand-in for the JPush push service's api.CustomPushNotificationBuilder: the layout and icons a
// push notification would be drawn with. The stand-in delivers no pushes, so it only holds them.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {
    public int statusBarDrawable;
    public int layoutIconDrawable;
    private final int layout;

    /**
     * View ids are ignored, unlike JPush.
     */
    public CustomPushNotificationBuilder(Context context, int layout, int iconViewId, int titleViewId, int textViewId) {
        this.layout = layout;
    }

    @Override
    public String toString() {
        return "layout 0x" + Integer.toHexString(layout) + ", status bar icon 0x" + Integer.toHexString(statusBarDrawable);
    }
}
