/*
 * A dialog with a round progress bar and a tip line for download states. setTip shows the tip and
 * setProgress hides it again, so a state message stays only until the next percentage arrives.
 * Dismissing the dialog by any route pauses the attached download task.
 */
package com.lanvidor.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvidor.ui.R;
import com.liulishuo.filedownloader.BaseDownloadTask;

public class DownloadProgressDialog extends Dialog implements DialogInterface.OnDismissListener {
    private TextView tvTips;
    private RoundProgressBar progressBar;
    private BaseDownloadTask downloadTask;
    public DownloadProgressDialog(Context context) {
        super(context, R.style.normal_dialog_corner);
        setContentView(R.layout.download_dialog_progress);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        progressBar = (RoundProgressBar) findViewById(R.id.progress_bar);
        // The max of 100 matches the percentage values that DownloadApkUtil passes in.
        progressBar.setMax(100);
        setCancelable(true);
        // Back can close the dialog but a touch outside cannot, so a stray tap does not pause the
        // download through onDismiss.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    public void setProgress(int progress) {
        if (tvTips.getVisibility() == View.VISIBLE) {
            tvTips.setVisibility(View.GONE);
        }
        progressBar.setProgress(progress);
    }

    public void setTip(String tip) {
        // Empty or null tips are ignored, leaving the current tip as it is.
        if(!TextUtils.isEmpty(tip)){
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(tip);
        }
    }

    public BaseDownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(BaseDownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the one DownloadApkUtil makes when progress reaches
        // 100.
        if(downloadTask!=null){
            downloadTask.pause();
        }
    }
}
