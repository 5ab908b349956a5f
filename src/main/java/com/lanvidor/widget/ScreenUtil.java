package com.lanvidor.widget;

import android.content.res.Resources;

/**
 * Unit conversion with the system display metrics (no Context needed).
 */
public class ScreenUtil {

    public static int sp2px(float sp) {
        float scale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // Adding 0.5 rounds to nearest for non-negative sizes: 11 sp at 1.5 is 16.5, giving 17 px.
        return (int) (sp * scale + 0.5f);
    }
}
