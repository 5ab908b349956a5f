/*
 * Bottom-sheet dialog for reporting a comment under one of four categories. The caller sets the
 * target comment with setBean and shows the dialog. Picking a category posts the comment's object
 * id and the category text to the report service and closes the dialog; a toast on the owning
 * activity confirms success.
 */
package com.lanvidor.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.fenveren.lsxw.rest.news.NewCommentBean;

import com.google.gson.JsonElement;
import com.kingyon.project.netutils.MyResponseHandler;
import com.kingyon.project.netutils.NetCloud;
import com.kingyon.project.netutils.ParametersUtils;
import com.lanvidor.ui.R;

/*******
 * 评论举报Dialog
 */
public class RepoetDialog extends Dialog implements View.OnClickListener {
    private NewCommentBean bean;

    /**
     * The content view is set here rather than in onCreate, so the window is already sized to full
     * width, wrap height and bottom gravity with its show animation before it appears.
     */
    public RepoetDialog(Activity context) {
        super(context, R.style.ShareDialog);
        mContext = context;
        setContentView(R.layout.dialog_report);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.dialog_show_anim);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is already set in the constructor, so the option views exist when listeners
        // are attached here.
        initView();
    }

    private void initView() {
        getWindow().findViewById(R.id.pornography_layout).setOnClickListener(this);
        getWindow().findViewById(R.id.cancel).setOnClickListener(this);
        getWindow().findViewById(R.id.ohter).setOnClickListener(this);
        getWindow().findViewById(R.id.lie_layout).setOnClickListener(this);
        getWindow().findViewById(R.id.attach_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each category maps to a fixed report label sent as the report type.
        switch (v.getId()) {
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.lie_layout:
                reportCommit("欺瞒诈骗");
                break;

            case R.id.pornography_layout:
                reportCommit("淫秽色情");
                break;

            case R.id.attach_layout:
                reportCommit("地域攻击");
                break;

            case R.id.ohter:
                reportCommit("其他");

                break;
        }
        // Runs for every tap, so choosing a category closes the dialog right after the request is
        // sent. The reply arrives after the dialog is gone.
        this.dismiss();
    }

    /**
     * Must be called before any category is chosen, since reportCommit reads the bean's object id.
     */
    public void setBean(NewCommentBean bean) {
        this.bean = bean;
    }

    /**
     * The success toast uses the activity, not the dialog, because the dialog has already been
     * dismissed when the response arrives.
     */
    public void reportCommit(String reportType) {
        NetCloud.INSTANCE.post("http://mobile.news.example:8083/lsxw/services/reportService!reportComment", ParametersUtils.commentReportParams(bean.getObjectId(), reportType), new MyResponseHandler() {

            @Override
            public void onSuccess(JsonElement data, String message) {
                Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code) {

            }

            @Override
            public void onErrorResponse(int code, String errorMessage) {

            }
        });
    }

}
