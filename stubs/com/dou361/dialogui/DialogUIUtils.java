// Stand-in for the dialog library's DialogUIUtils (com.dou361.dialogui), written from the
// project's callers: an alert with 确定/取消 and a bottom sheet list, as AppCompat AlertDialogs
// returned unshown (callers call show()).
package com.dou361.dialogui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.dou361.dialogui.listener.DialogUIListener;

import java.util.List;

public class DialogUIUtils {

    public static AlertDialog showMdAlert(Context context, CharSequence title, CharSequence msg,
                                          boolean cancelable, boolean outsideTouchable,
                                          final DialogUIListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onPositive();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onNegative();
                    }
                });
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return dialog;
    }

    /** A list of the beans' titles at the bottom of the screen; the selected bean is checked. */
    public static AlertDialog showMdBottomSheet(Context context, boolean cancelable, CharSequence title,
                                               List<TieBean> datas, int columnsNum,
                                               final DialogUIItemListener listener) {
        // columnsNum is not used in this stub, which always shows one single-choice column; the
        // library lays the entries out in that many columns.
        final String[] titles = new String[datas.size()];
        int checked = -1;
        for (int i = 0; i < titles.length; i++) {
            titles[i] = datas.get(i).getTitle();
            if (datas.get(i).isSelect()) checked = i;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setSingleChoiceItems(titles, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) listener.onItemClick(titles[which], which);
                    }
                });
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
