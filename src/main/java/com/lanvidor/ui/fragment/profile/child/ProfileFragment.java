/*
 * Shows the logged-in user's profile: the name and avatar come from the locally stored user, and
 * the credit figures come from the personalInfo request. The name and signature fields are
 * display-only. The logout button asks for confirmation, then clears the stored user, posts a
 * LoginSuccessEvent so that subscribers such as ProfileHomeFragment redraw as logged out, and
 * closes the screen.
 */
package com.lanvidor.ui.fragment.profile.child;

import android.os.Bundle;
import android.view.View;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.common.ToastUtil;
import com.lanvidor.event.LoginSuccessEvent;
import com.lanvidor.http.Client;
import com.lanvidor.http.Response3;
import com.lanvidor.http.domain.Profile;
import com.lanvidor.http.domain.User;
import com.lanvidor.http.service.PHPService;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentProfileBinding;

import org.greenrobot.eventbus.EventBus;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Package: com.lanvidor.ui.fragment.profile.child
 * @Description: 功能:  个人资料页面
 */
public class ProfileFragment extends BaseBackFragment<ContentProfileBinding> {

    public static ProfileFragment newInstance() {
        Bundle args = new Bundle();
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.content_profile;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mBinding.toolbar.toolbarTitle.setText("个人资料");
        mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fhb_icon);
        mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        // The user's fields are read without a null check, so a current user must exist when this
        // screen opens; ProfileHomeFragment only opens it in that case.
        User user = User.getCurrentUser();
        mBinding.myImageView.setImageURI(user.member_avatar);
        mBinding.nickname.setText(user.member_username);
        // Both fields are disabled, so the screen only displays them and offers no way to edit
        // them.
        mBinding.nickname.setEnabled(false);
        mBinding.signature.setEnabled(false);
        mBinding.loginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUIUtils.showMdAlert(_mActivity, "", "是否要退出当前用户?", false, true, new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        // The stored user is cleared before the event is posted, so subscribers
                        // that read User.getCurrentUser() see the logged-out state.
                        User.loginOut();
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        _mActivity.onBackPressed();
                    }

                    @Override
                    public void onNegative() {
                    }

                }).show();
            }
        });
        // Formatting with %1$s turns member_uid into a string whatever its declared type.
        String uid = String.format("%1$s", user.member_uid);
        Client.php.get(PHPService.class).personalInfo(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Response3<Profile>>() {
                    @Override
                    public void onSuccess(Response3<Profile> value) {
                        // Each level is checked, so a missing space object leaves the credit views
                        // unchanged and shows no error.
                        if (value != null && value.Variables != null && value.Variables.space != null) {
                            Profile.Space space = value.Variables.space;
                            // Each credit value is shown with its own unit suffix: 分 for the
                            // first, 点 for the next three, 个 and 元 for the last two.
                            mBinding.credit0.setText(space.credits + "分");
                            mBinding.credit1.setText(space.extcredits1 + "点");
                            mBinding.credit2.setText(space.extcredits2 + "点");
                            mBinding.credit3.setText(space.extcredits3 + "点");
                            mBinding.credit4.setText(space.extcredits4 + "个");
                            mBinding.credit5.setText(space.extcredits5 + "元");
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Only a failed request shows a message, taken from the error text.
                        ToastUtil.show(error.getMessage());
                    }
                });

    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {
    }
}
