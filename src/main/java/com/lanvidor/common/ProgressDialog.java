/*
 * Wraps a plain Dialog that shows the dialog_loading layout as a modal loading indicator.
 * getProgressDialog builds it without a title, with a transparent background and not cancellable.
 * show and dismiss check isShowing first, so repeated calls do nothing.
 */
package com.lanvidor.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.lanvidor.ui.R;

public class ProgressDialog {
    private Dialog dialog;
    private Context context;

    public ProgressDialog(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    public void show() {
        // Both show and dismiss also do nothing when the stored context is null.
        if (!dialog.isShowing() && context != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing() && context != null) {
            dialog.dismiss();
        }
    }

    public void setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
    }

    public static ProgressDialog getProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root layout params of dialog_loading are not
        // applied.
        View progressView = inflater.inflate(R.layout.dialog_loading, null);
        dialog.setContentView(progressView);
        return new ProgressDialog(dialog, context);
    }
}
