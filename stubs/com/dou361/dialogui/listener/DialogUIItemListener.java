// Stand-in for the dialog library's listener.DialogUIItemListener (com.dou361.dialogui): the
// entry picked in a bottom sheet list.
package com.dou361.dialogui.listener;

public abstract class DialogUIItemListener {
    public abstract void onItemClick(CharSequence text, int position);
}
