// Stand-in for the litesuits common library's assist.Toastor: hands out one Toast that is reused
// (its text replaced) for every message, so messages do not queue up.
package com.litesuits.common.assist;

import android.content.Context;
import android.widget.Toast;

public class Toastor {
    private static Toast sToast;

    private final Context context;

    public Toastor(Context context) {
        this.context = context.getApplicationContext();
    }

    public Toast getSingletonToast(String text) {
        if (sToast == null) {
            sToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(text);
        }
        return sToast;
    }
}
