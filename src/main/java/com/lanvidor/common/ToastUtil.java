/*
 * Shows short messages through one Toastor, created on first use with the application context, so
 * callers need no Context of their own.
 */
package com.lanvidor.common;

import com.lanvidor.ui.BaseApplication;
import com.litesuits.common.assist.Toastor;

public class ToastUtil {
    private static Toastor mToastor;

    public static void show(String tip) {
        if (mToastor == null) mToastor = new Toastor(BaseApplication.getAppContext());
        mToastor.getSingletonToast(tip).show();
    }

}
