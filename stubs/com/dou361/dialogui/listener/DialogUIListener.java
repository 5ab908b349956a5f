// Stand-in for the dialog library's listener.DialogUIListener (com.dou361.dialogui): the answer
// to an alert dialog.
package com.dou361.dialogui.listener;

public abstract class DialogUIListener {
    public abstract void onPositive();

    public abstract void onNegative();
}
