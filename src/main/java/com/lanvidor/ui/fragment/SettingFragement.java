/*
 * Settings screen for theme, font size, image cache, push notifications, app version and
 * invitation code. onCreateView finds the views and wires the listeners, then initData fills in
 * the cache size, the chosen font label and the app version. Choices are saved through
 * SharedPrefUtilis and PreferenceUtils. Toggling the theme restyles every control through
 * initTheme and calls NotificationUtils.notifiChange, the font dialog stores one of three sizes,
 * clearing the cache runs in an AsyncTask behind a progress dialog, and the push toggle starts or
 * stops JPush. onResume refreshes the invite area each time the screen comes back.
 */
package com.lanvidor.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.lanvidor.ui.AboutMeActivity;
import com.lanvidor.ui.AdPicActivity;
import com.lanvidor.ui.FeedbackActivity;
import com.lanvidor.ui.InviteCodeActivity;
import com.lanvidor.ui.R;
import com.lanvidor.util.FileUtils;
import com.lanvidor.util.NotificationUtils;
import com.lanvidor.util.PreferenceUtils;
import com.lanvidor.util.SharedPrefUtilis;
import com.lanvidor.util.Utils;

public class SettingFragement extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    private View mView;
    private TextView font, clear_cache, update;
    private Button changeTheme, clear, fontLabel, updateSoft;
    private RelativeLayout inviteBtn, inviteExpends;
    private ImageView inviteImg;
    private ToggleButton pushTogBtn;
    private ProgressDialog pd;
    /**
     * Dialog labels in index order, large (22), medium (20) and small (18), matching the indexes
     * from getSelectIndex.
     */
    private String[] fonts = new String[]{"大", "中", "小"};
    private Button mBtnAbountMe;
    private Button mBtnFeedback;
    private View root;
    private TextView inviteCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ls_setting_layout, null);
        initViews();
        initEvents();
        initData();
        return mView;
    }

    @Override
    protected void initViews() {
        mBtnAbountMe = (Button) mView.findViewById(R.id.btn_about_me);
        mBtnFeedback = (Button) mView.findViewById(R.id.btn_feedback);
        clear_cache = (TextView) mView.findViewById(R.id.clear_cache);
        update = (TextView) mView.findViewById(R.id.update_soft);
        updateSoft = (Button) mView.findViewById(R.id.update_btn);
        changeTheme = (Button) mView.findViewById(R.id.change_theme);
        clear = (Button) mView.findViewById(R.id.text_size);
        fontLabel = (Button) mView.findViewById(R.id.text_clear);
        font = (TextView) mView.findViewById(R.id.font_setting);
        root = mView.findViewById(R.id.setting_rootview);
        pushTogBtn = (ToggleButton) mView.findViewById(R.id.push_tog);
        updateSoft.setOnClickListener(this);
        // The listener is attached before setChecked, so restoring the saved push state calls
        // onCheckedChanged whenever it differs from the toggle's current state, which starts or
        // stops JPush again to match.
        pushTogBtn.setOnCheckedChangeListener(this);
        pushTogBtn.setChecked(PreferenceUtils.isOpenPush());
        inviteBtn = (RelativeLayout) mView.findViewById(R.id.invite_btn);
        inviteImg = (ImageView) mView.findViewById(R.id.invite_img);
        inviteExpends = (RelativeLayout) mView.findViewById(R.id.invite_expends_layout);
        inviteCode = (TextView) mView.findViewById(R.id.invite_code);
        inviteBtn.setOnClickListener(this);
        initTheme();
    }

    /**
     * Night mode pairs a dark background, rgb(45, 43, 44), with the light text selector and the
     * night button backgrounds. Day mode pairs rgb(243, 244, 248) with the night selector and the
     * standard backgrounds. This runs at creation and after every theme toggle, so both branches
     * must style the same controls.
     */
    private void initTheme() {
        if (SharedPrefUtilis.getNightTheme()) {
            changeTheme.setText(getString(R.string.night_model));
            root.setBackgroundColor(Color.rgb(45, 43, 44));
            clear.setTextColor(Utils.newLightSelector(getResources()));
            mBtnAbountMe.setTextColor(Utils.newLightSelector(getResources()));
            mBtnFeedback.setTextColor(Utils.newLightSelector(getResources()));
            changeTheme.setTextColor(Utils.newLightSelector(getResources()));
            fontLabel.setTextColor(Utils.newLightSelector(getResources()));
            font.setTextColor(Utils.newLightSelector(getResources()));
            clear_cache.setTextColor(Utils.newLightSelector(getResources()));
            updateSoft.setTextColor(Utils.newLightSelector(getResources()));
            mBtnAbountMe.setBackgroundResource(R.drawable.seting_btn_night_bg);
            updateSoft.setBackgroundResource(R.drawable.seting_btn_night_bg);
            mBtnFeedback.setBackgroundResource(R.drawable.seting_btn_night_bg);
            changeTheme.setBackgroundResource(R.drawable.seting_btn_night_bg);
            fontLabel.setBackgroundResource(R.drawable.seting_btn_night_bg);
            clear.setBackgroundResource(R.drawable.seting_btn_night_bg);

        } else {
            changeTheme.setText(getString(R.string.day_model));
            root.setBackgroundColor(Color.rgb(243, 244, 248));
            clear.setTextColor(Utils.newNightSelector(getResources()));
            mBtnAbountMe.setTextColor(Utils.newNightSelector(getResources()));
            mBtnFeedback.setTextColor(Utils.newNightSelector(getResources()));
            changeTheme.setTextColor(Utils.newNightSelector(getResources()));
            fontLabel.setTextColor(Utils.newNightSelector(getResources()));
            font.setTextColor(Utils.newNightSelector(getResources()));
            clear_cache.setTextColor(Utils.newNightSelector(getResources()));
            updateSoft.setTextColor(Utils.newNightSelector(getResources()));
            mBtnAbountMe.setBackgroundResource(R.drawable.setting_btn_bg);
            updateSoft.setBackgroundResource(R.drawable.setting_btn_bg);
            mBtnFeedback.setBackgroundResource(R.drawable.setting_btn_bg);
            changeTheme.setBackgroundResource(R.drawable.setting_btn_bg);
            fontLabel.setBackgroundResource(R.drawable.setting_btn_bg);
            clear.setBackgroundResource(R.drawable.setting_btn_bg);
        }
    }

    @Override
    protected void initEvents() {
        changeTheme.setOnClickListener(this);
        clear_cache.setOnClickListener(this);
        font.setOnClickListener(this);
        mBtnAbountMe.setOnClickListener(this);
        mBtnFeedback.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Measures the image folder and shows its size with an M suffix.
        double cacheSize = FileUtils.getFileOrFilesSize(FileUtils.getImageFolder(), 3);
        clear_cache.setText(cacheSize + "M");
        // Stores the size the user chose, or medium (20) when none is saved yet.
        SharedPrefUtilis.setFontSize(SharedPrefUtilis.getFontSize());
        // Maps the stored size to its label; for example, 22 gives 大, and any value other than 22
        // or 20 gives 小.
        String size = getSelectIndex() == 0 ? "大" : getSelectIndex() == 1 ? "中" : "小";
        font.setText(size);
        // The label shows the current_version string followed by the installed versionName.
        updateSoft.setText(getString(R.string.current_version) + getVerionCode());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view with the stored references, since this fragment
        // is the click listener for each of them.
        if (v == changeTheme) {
            changeTheme();
        } else if (v == clear_cache) {
            clearCache();
        } else if (v == font) {
            setFont();
        } else if (v == mBtnAbountMe) {
            startActivity(new Intent(getActivity(), AboutMeActivity.class));
        } else if (v == mBtnFeedback) {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if (v == updateSoft) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://www.portal.example/khd/khd.html");
            bundle.putString("title", "");
            bundle.putString("linkType","");
            // Opens AdPicActivity on the client download page with an empty title and an empty
            // link type.
            startActivity(AdPicActivity.class, bundle);
        } else if (v == inviteBtn) {
            startActivity(InviteCodeActivity.class);
        }
    }

    /**
     * Lists the three sizes with the current one preselected. Picking one saves its size at once,
     * updates the label and closes the dialog, while cancel changes nothing.
     */
    private void setFont() {
        new AlertDialog.Builder(getSherlockActivity()).setTitle("请选择字体")
                .setSingleChoiceItems(fonts, getSelectIndex(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            SharedPrefUtilis.setFontSize(22);
                        } else if (which == 1) {
                            SharedPrefUtilis.setFontSize(20);
                        } else {
                            SharedPrefUtilis.setFontSize(18);
                        }
                        font.setText(fonts[which]);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Only exactly 22 and 20 have their own index; every other stored size, such as 18 or 19, maps
     * to index 2.
     */
    private int getSelectIndex() {
        return SharedPrefUtilis.getFontSize() == 22 ? 0 : SharedPrefUtilis.getFontSize() == 20 ? 1 : 2;
    }

    /**
     * Asks for confirmation before anything is deleted; only the positive button starts clear().
     */
    private void clearCache() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
        builder.setMessage("确认清除缓存？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                clear();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows the progress dialog before starting the task, so ClearTask.onPostExecute can dismiss
     * it when deletion finishes.
     */
    private void clear() {
        pd = new ProgressDialog(getSherlockActivity());
        pd.setProgressStyle(R.style.Widget_Sherlock_ProgressBar);
        pd.setMessage("清理中");
        pd.show();
        new ClearTask().execute();
    }

    private class ClearTask extends AsyncTask<Void, Void, Void> {

        /**
         * Deletes the image folder's files off the main thread.
         */
        @Override
        protected Void doInBackground(Void... params) {
            FileUtils.deleteFileOfDir(FileUtils.getImageFolder(), true);
            return null;
        }

        /**
         * Runs on the main thread, so it may touch the dialog and the label; the label is set to
         * 0.0M directly rather than measured again.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            clear_cache.setText("0.0M");
        }
    }

    /**
     * Flips the saved night flag and reads it back to choose the label, restyles this screen
     * through initTheme, then calls NotificationUtils.notifiChange with the application.
     */
    private void changeTheme() {
        SharedPrefUtilis.setNightTheme(!SharedPrefUtilis.getNightTheme());
        if (SharedPrefUtilis.getNightTheme()) {
            changeTheme.setText("夜间模式");
        } else {
            changeTheme.setText("日间模式");
        }
        initTheme();
        NotificationUtils.notifiChange(mApplication);
    }

    @Override
    public void fetchObjectData() {
    }

    /**
     * Returns the installed package's versionName, or an empty string when the package lookup
     * throws NameNotFoundException.
     */
    public String getVerionCode() {
        PackageManager manager;
        PackageInfo info = null;
        manager = getActivity().getPackageManager();
        int versionCode = 0;
        String packageName = "";
        String versionName = "";
        try {
            info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Starts or stops JPush to match the toggle and saves the choice under the key isOpenPush.
     */
    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        if (isChecked) {
            JPushInterface.resumePush(getActivity());
            PreferenceUtils.setBooleanValue("isOpenPush", true);
        } else {
            JPushInterface.stopPush(getActivity());
            PreferenceUtils.setBooleanValue("isOpenPush", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from InviteCodeActivity shows the current state. When
        // isFirstUseCode is false, the green share style shows the code saved under inviyeCode.
        // Otherwise, the red invite style shows the expand layout and hides the code.
        if (!PreferenceUtils.isFirstUseCode()) {
            //分享
            inviteBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.invite_green));
            inviteImg.setImageResource(R.drawable.img_yaoqinglv);
            inviteExpends.setVisibility(View.GONE);
            inviteCode.setVisibility(View.VISIBLE);
            inviteCode.setText(PreferenceUtils.getStringValue("inviyeCode",""));
        } else {
            //邀请
            inviteBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.invite_red));
            inviteImg.setImageResource(R.drawable.img_yaoqinghong);
            inviteExpends.setVisibility(View.VISIBLE);
            inviteCode.setVisibility(View.GONE);
        }
    }
}
