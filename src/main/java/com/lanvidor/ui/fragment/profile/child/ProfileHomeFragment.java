/*
 * Builds the main profile tab: a header showing the current user or a login prompt, and a
 * three-row menu list. It registers with EventBus in initData and unregisters in onDestroyView,
 * and redraws the header through setUser whenever a LoginSuccessEvent arrives, including the one
 * posted on logout. Taps on the header or on a row open the account screen while no one is logged
 * in; otherwise they open the profile screen or the row's own screen.
 */
package com.lanvidor.ui.fragment.profile.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lanvidor.base.BaseDataBindingRecyclerViewAdapter;
import com.lanvidor.base.BaseMainFragment;
import com.lanvidor.event.LoginSuccessEvent;
import com.lanvidor.http.domain.User;
import com.lanvidor.ui.AccountActivity;
import com.lanvidor.ui.MyFavoriteActivity;
import com.lanvidor.ui.MyPostActivity;
import com.lanvidor.ui.ProfileActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.SettingActivity;
import com.lanvidor.ui.databinding.ContentProfileHomeBinding;
import com.lanvidor.ui.fragment.profile.adapter.ProfileAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Description: 功能: 我的主界面
 */
public class ProfileHomeFragment extends BaseMainFragment<ContentProfileHomeBinding> {

    public static ProfileHomeFragment newInstance() {
        Bundle args = new Bundle();
        ProfileHomeFragment fragment = new ProfileHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_profile_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mBinding.toolbar.toolbarTitle.setText("我的");
        // Registration here is paired with unregister in onDestroyView; without that pairing,
        // events would keep reaching a fragment whose view is gone.
        EventBus.getDefault().register(this);
        // Draws the header once at start-up; later changes arrive through onLoginSuccess.
        setUser();
        mBinding.profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same header opens the login screen or the profile screen, depending on
                // whether a user is stored at the time of the tap.
                if (User.getCurrentUser() == null) {
                    Intent intent = new Intent(_mActivity, AccountActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(_mActivity, ProfileActivity.class);
                    startActivity(intent);
                }
            }
        });
        ProfileAdapter adapter = new ProfileAdapter(_mActivity, R.layout.item_profile);
        mBinding.recycle.setLayoutManager(new LinearLayoutManager(_mActivity));
        mBinding.recycle.setAdapter(adapter);
        // The rows carry only their indexes 0, 1 and 2, so the list shows three rows; the click
        // handler works from the row position, not from this data.
        List<Integer> data = new ArrayList<Integer>(5);
        for (int i = 0; i < 3; i++) {
            data.add(i);
        }
        adapter.setData(data);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseDataBindingRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data, View view) {
                // With no user, every row in the list leads to the account screen instead of its
                // target.
                if (User.getCurrentUser() == null && position != 4) {
                    Intent intent = new Intent(_mActivity, AccountActivity.class);
                    startActivity(intent);
                } else {
                    // Row 0 opens favorites, row 1 opens the user's posts and row 2 opens
                    // settings.
                    switch (position) {
                        case 0: {
                            Intent intent = new Intent(_mActivity, MyFavoriteActivity.class);
                            startActivity(intent);
                        }
                        break;
                        case 1: {
                            Intent intent = new Intent(_mActivity, MyPostActivity.class);
                            startActivity(intent);
                        }
                        break;
                        case 2: {
                            Intent intent = new Intent(_mActivity, SettingActivity.class);
                            startActivity(intent);
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {
    }

    /**
     * Called both after login and after logout in ProfileFragment, since both post this event;
     * setUser reads the stored user and draws whichever state it finds.
     */
    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        setUser();
    }

    /**
     * The mobile field is cleared in both branches. A logged-out state shows the 点击登录 prompt and a
     * local placeholder image in place of the remote avatar.
     */
    private void setUser() {
        User user = User.getCurrentUser();
        if (user != null) {
            mBinding.mobile.setText("");
            mBinding.username.setText(user.member_username);
            mBinding.myImageView.setImageURI(user.member_avatar);
        } else {
            mBinding.mobile.setText("");
            mBinding.username.setText("点击登录");
            mBinding.myImageView.setImageResource(R.drawable.bg_httx);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering after super.onDestroyView stops further events from reaching setUser once
        // the view is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
