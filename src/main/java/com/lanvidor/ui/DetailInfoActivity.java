/*
 * Shows and edits the signed-in user's profile. Nickname, signature and avatar come from the
 * locally held user account, while six community point totals are fetched from the community
 * service only when a post user is present. onCreateOwnView looks up views, attaches listeners and
 * fills local data before resetData requests the remote figures. Nickname and signature edits go
 * through InputValueActivity and return in onActivityResult, which posts them with saveInfo, and a
 * chosen photo is shown and uploaded by onSelectImageSuccess. Both paths store the returned
 * account through saveUser, and quit clears the database, preferences and both users.
 */
package com.lanvidor.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.kingyon.project.netutils.CommunityCloud;
import com.kingyon.project.netutils.CommunityHandler;
import com.kingyon.project.netutils.FeedBack;
import com.kingyon.project.netutils.InterfaceUtils;
import com.kingyon.project.netutils.MyResponseHandler;
import com.kingyon.project.netutils.NetCloud;
import com.kingyon.project.netutils.ParametersUtils;
import com.lanvidor.util.UploadUtilsAsync;
import com.lanvidor.entity.AccountEntity;
import com.lanvidor.entity.HTUserDetaild;
import com.lanvidor.entity.HtData;
import com.lanvidor.entity.UserEntity;
import com.lanvidor.sqlite.ServiceFactory;
import com.lanvidor.sqlite.UserDBService;
import com.lanvidor.util.PreferenceUtils;
import com.lanvidor.util.SelectPhotoUtils;
import com.lanvidor.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import uk.co.senab.photoview.AvatarSelectorDialog;

public class DetailInfoActivity extends BaseHeaderActivity
        implements View.OnClickListener, SelectPhotoUtils.SelectImageSuccessListener {

    /**
     * Request codes that tell onActivityResult which InputValueActivity result arrived; any other
     * code is passed to the photo helper.
     */
    private static final int CODE_NICKNAME = 1001;
    private static final int CODE_SIGN = 1002;

    private ImageView edit_avatar;
    private TextView edit_name;
    private TextView edit_sign;
    private TextView edit_points;
    private TextView edit_prestige;
    private TextView edit_exp;
    private TextView edit_contribution;
    private TextView edit_gold;
    private TextView edit_money;
    private SelectPhotoUtils mPhotoUtils;
    private UserEntity user;
    private AvatarSelectorDialog avatarDialog;
    /**
     * Created in initData; quit uses it to clear the stored user data.
     */
    private UserDBService userService;


    @Override
    public int initContentView() {
        return R.layout.layout_edit_info;
    }

    @Override
    public String initTitle() {
        return "编辑资料";
    }

    @Override
    public int initLeftBtnVisible() {
        return View.VISIBLE;
    }

    /**
     * initView must run first, because initData, resetData and the setters write into the fields
     * it looks up.
     */
    @Override
    public void onCreateOwnView() {
        initView();
        initListener();
        initData();
        resetData();

    }

    /**
     * Makes no request when no post user is logged in; initView hides the points area in that
     * case.
     */
    private void resetData() {

        if (BaseApplication.getInstance().getPostUser() != null) {

            CommunityCloud.INSTANCE.get(InterfaceUtils.getSheQuProfile(BaseApplication.getInstance().getPostUser().getMember_uid()), new CommunityHandler() {


                @Override
                public void onSuccess(JsonElement data, String message) {
                    try {
                        // The profile sits under the "Variables" key of the reply; a missing key
                        // or a bad shape throws, and the exception is only printed, leaving the
                        // point fields empty and the application's profile unchanged.
                        HTUserDetaild htUser = new Gson().fromJson(data.getAsJsonObject().get("Variables"), HTUserDetaild.class);
                        setHtData(htUser);
                        // Caches the profile in the application object only after all the fields
                        // were set.
                        BaseApplication.getInstance().setHtUser(htUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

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

    /**
     * Each setter fills one field and catches its own exceptions, except setPoints, whose
     * exception reaches the catch in resetData and skips the remaining fields and the caching
     * step.
     */
    protected void setHtData(HTUserDetaild htUser) {

        setPoints(htUser);


        setPrestige(htUser);


        setExp(htUser);


        setContribution(htUser);


        setGold(htUser);


        setMoney(htUser);
    }

    private void setPoints(HTUserDetaild htUser) {
        edit_points.setText(htUser.getSpace().getCredits() + "分");
    }

    private void setPrestige(HTUserDetaild htUser) {
        try {
            // extcredits1 to extcredits5 fill prestige, experience, contribution, gold and money
            // in that order, each with its own unit suffix.
            edit_prestige.setText(htUser.getSpace().getExtcredits1() + "点");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setExp(HTUserDetaild htUser) {
        try {
            edit_exp.setText(htUser.getSpace().getExtcredits2() + "点");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setContribution(HTUserDetaild htUser) {
        try {
            edit_contribution.setText(htUser.getSpace().getExtcredits3() + "点");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGold(HTUserDetaild htUser) {

        try {
            edit_gold.setText(htUser.getSpace().getExtcredits4() + "个");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMoney(HTUserDetaild htUser) {
        try {
            edit_money.setText(htUser.getSpace().getExtcredits5() + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one entry by key from the profile's extcredits object and maps it to HtData; it throws
     * when extcredits is not a JSON object.
     */
    protected HtData getHtData(HTUserDetaild htUser, String key) throws Exception {
        return new Gson().fromJson(htUser.getExtcredits().getAsJsonObject().get(key), HtData.class);
    }

    private void initView() {
        edit_avatar = (ImageView) findViewById(R.id.edit_avatar_image);
        edit_name = (TextView) findViewById(R.id.edit_name);
        edit_sign = (TextView) findViewById(R.id.edit_sign);

        edit_points = (TextView) findViewById(R.id.edit_points);
        edit_prestige = (TextView) findViewById(R.id.edit_prestige);
        edit_exp = (TextView) findViewById(R.id.edit_exp);
        edit_contribution = (TextView) findViewById(R.id.edit_contribution);
        edit_gold = (TextView) findViewById(R.id.edit_gold);
        edit_money = (TextView) findViewById(R.id.edit_money);

        // The two dividers and the points block are visible only when a post user exists, which is
        // the same condition resetData checks before fetching.
        if (BaseApplication.getInstance().getPostUser() == null) {
            findViewById(R.id.ht_data_divider_1).setVisibility(View.GONE);
            findViewById(R.id.ht_data_divider_2).setVisibility(View.GONE);
            findViewById(R.id.ht_data_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ht_data_divider_1).setVisibility(View.VISIBLE);
            findViewById(R.id.ht_data_divider_2).setVisibility(View.VISIBLE);
            findViewById(R.id.ht_data_layout).setVisibility(View.VISIBLE);
        }

    }

    private void initListener() {
        findViewById(R.id.edit_avatar_layout).setOnClickListener(this);
        findViewById(R.id.edit_name_layout).setOnClickListener(this);
        findViewById(R.id.edit_sign_layout).setOnClickListener(this);
        findViewById(R.id.quit_layout).setOnClickListener(this);
    }

    private void initData() {
        // Requires getLsxwUser to return a user; only the account inside it is null-checked.
        this.user = BaseApplication.getInstance().getLsxwUser();
        userService = ServiceFactory.getInstance(this).createUserService();
        if (this.user.getAccount() != null) {
            edit_name.setText(user.getAccount().getNickname());
            edit_sign.setText(Utils.judgeString(user.getAccount().getSign()));
            if (user.getAccount().getHeadImage() != null) {
                imageLoader.displayImage(
                        Utils.judgeString(user.getAccount().getHeadImage().getUrl()),
                        edit_avatar, circleOptions);
            }
            // The photo helper exists only when an account exists, and cropping is off, so the
            // selected file path is used as it is.
            this.mPhotoUtils = new SelectPhotoUtils(this, this);
            this.mPhotoUtils.setCrop(false);
        }

    }

    @Override
    public void onClick(View v) {
        // Name and signature open InputValueActivity preloaded with the current text; the edited
        // value comes back through onActivityResult under the matching request code.
        switch (v.getId()) {
            case R.id.edit_avatar_layout:
                showChoosePhotoDialog();
                break;
            case R.id.edit_name_layout:
                Intent nicknameIntent = new Intent(this, InputValueActivity.class);
                nicknameIntent.putExtra("title", "修改昵称");
                nicknameIntent.putExtra("value", edit_name.getText().toString());
                startActivityForResult(nicknameIntent, CODE_NICKNAME);
                break;
            case R.id.edit_sign_layout:
                Intent signIntent = new Intent(this, InputValueActivity.class);
                signIntent.putExtra("title", "修改签名");
                signIntent.putExtra("value", edit_sign.getText().toString());
                startActivityForResult(signIntent, CODE_SIGN);
                break;

            case R.id.quit_layout:
                quit();
                break;

            default:
                break;
        }
    }

    /**
     * Signs out locally by clearing the user database, both users on the application object, the
     * login flag, the stored user JSON and the member uid, then closes the screen; getInstance is
     * called before the static setters, as in saveUser.
     */
    private void quit() {
        userService.clearaAllData();
        BaseApplication.getInstance().setLsxwUser(null);
        BaseApplication.getInstance().setPostUser(null);
        PreferenceUtils.getInstance(this);
        PreferenceUtils.setBooleanValue("is_login_by_ht", false);
        PreferenceUtils.setStringValue("lsxwUser", "");
        PreferenceUtils.setStringValue("member_uid", "");
        finish();

    }

    private void showChoosePhotoDialog() {
        // The dialog is built once and reused on later taps; the camera and gallery options each
        // dismiss it after starting selection.
        if (this.avatarDialog == null) {
            this.avatarDialog = new AvatarSelectorDialog(this,
                    R.style.mDialog,
                    new AvatarSelectorDialog.MyDialogListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.dialog_take_photo:
                                    mPhotoUtils.choosePhotoFromCamera();
                                    avatarDialog.dismiss();
                                    break;
                                case R.id.dialog_images:
                                    mPhotoUtils.choosePhotoFromGallery();
                                    avatarDialog.dismiss();
                                    break;
                                case R.id.dialog_cancel:
                                    avatarDialog.dismiss();
                                    break;
                            }
                        }
                    });
        }
        this.avatarDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for every request code, including the photo ones.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_NICKNAME://修改昵称
                    // The new text is shown first because saveInfo reads both fields back from the
                    // views, so a nickname change also resends the current signature.
                    edit_name.setText(data.getStringExtra("value"));
                    saveInfo();
                    break;
                case CODE_SIGN://修改签名
                    edit_sign.setText(data.getStringExtra("value"));
                    saveInfo();
                    break;
                default:
                    mPhotoUtils.onActivityResult(requestCode, resultCode, data, this);
                    break;
            }
        }
    }

    @Override
    public void onSelectImageSuccess(String path) {
        // The local image is shown before the upload starts, so the avatar changes even if the
        // upload fails; OnError does nothing.
        imageLoader.displayImage("file://" + path, edit_avatar, circleOptions);
        Map<String, File> files = new HashMap<String, File>();
        Log.i("ImagePath====================", path);
        // The file is sent under the "image" part name, with the parameters built from the
        // account's objectId.
        files.put("image", new File(path));
        UploadUtilsAsync uploadUtilsAsync = new UploadUtilsAsync(this, "http://mobile.newsportal.example:8083/app/services/userService!modifyAppUserProfile", ParametersUtils.getParamsEditAvatar(this.user.getAccount().getObjectId()), files);
        uploadUtilsAsync.setUploadCallBack(new UploadUtilsAsync.UploadCallBack() {
            @Override
            public void OnSuccess(FeedBack result) {
                try {
                    // The upload reply content is parsed as the new account, which replaces the
                    // user's account before saveUser stores it.
                    AccountEntity temp = new Gson().fromJson(result.getContent(), AccountEntity.class);
                    user.setAccount(temp);
                    saveUser();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnProgress(long currSize) {

            }

            @Override
            public void OnError(FeedBack result) {

            }
        });
        uploadUtilsAsync.execute();
    }

    /**
     * Posts both fields from the views together; on success the server's values overwrite the
     * views, so the user sees what was saved.
     */
    private void saveInfo() {
        String editName = this.edit_name.getText().toString();
        String editSign = this.edit_sign.getText().toString();
        NetCloud.INSTANCE.post("http://mobile.newsportal.example:8083/app/services/userService!modifyUserInfoById", ParametersUtils.getParamsEditInfo(this.user.getAccount().getObjectId(), editName, editSign), new MyResponseHandler() {
            @Override
            public void onSuccess(JsonElement data, String message) {
                try {
                    AccountEntity temp = new Gson().fromJson(data, AccountEntity.class);
                    edit_name.setText(temp.getNickname());
                    edit_sign.setText(temp.getSign());
                    user.setAccount(temp);
                    saveUser();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code) {
                // Both failure callbacks show the same toast, and the edited text stays in the
                // view although it was not saved.
                Toast.makeText(DetailInfoActivity.this, "修改失败~", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorResponse(int code, String errorMessage) {
                Toast.makeText(DetailInfoActivity.this, "修改失败~", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Stores the whole user as JSON under "lsxwUser", the same key quit empties, and updates the
     * application's copy.
     */
    private void saveUser() {
        PreferenceUtils.getInstance(this);
        PreferenceUtils.setStringValue("lsxwUser", new Gson().toJson(this.user));
        BaseApplication.getInstance().setLsxwUser(this.user);
    }


}
