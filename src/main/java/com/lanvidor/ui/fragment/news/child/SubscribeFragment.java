/*
 * Lets the user edit which news channels they subscribe to, using two grids: subscribed channels
 * on top and all other channels below. Both grids draw from two lists loaded from ChannelManage.
 * Tapping a lower channel moves it to the end of the subscribed list. In edit mode, a subscribed
 * channel's close button moves it back. A long press on the top grid turns edit mode on, and the
 * finish button turns it off. On back, both lists are saved to ChannelManage and a
 * CategoryChangedEvent is posted.
 */
package com.lanvidor.ui.fragment.news.child;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.event.CategoryChangedEvent;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentSubscribeBinding;
import com.lanvidor.ui.fragment.news.adapter.ChannelItem;
import com.lanvidor.ui.fragment.news.adapter.ChannelManage;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SubscribeFragment extends BaseBackFragment<ContentSubscribeBinding> {

    /**
     * Edit mode flag, read by the top grid's getView to decide whether each cell shows a working
     * close button. A long press sets it and the finish button clears it, and each change is
     * followed by a redraw of the top grid.
     */
    private boolean isEdit = false;

    private BaseAdapter userAdapter;
    private BaseAdapter otherAdapter;
    /**
     * Channels not subscribed to, shown in the lower grid. Items move between this list and
     * userChannelList, and both lists are saved as they stand on back.
     */
    private final ArrayList<ChannelItem> otherChannelList = new ArrayList<>();
    private ArrayList<ChannelItem> userChannelList = new ArrayList<>();

    public static SubscribeFragment newInstance() {

        Bundle args = new Bundle();

        SubscribeFragment fragment = new SubscribeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_subscribe;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mBinding.toolbar.toolbarTitle.setText("新闻");

        // Spins the close button one full turn about its own centre for 500 ms, once, starting
        // after 100 ms, and returns it to its original angle afterwards.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setStartOffset(100);
        mBinding.close.setAnimation(rotateAnimation);
        rotateAnimation.start();
        mBinding.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressed();
            }
        });

        // Runs 100 ms later on the scroll view's queue, so the reset happens after initData has
        // returned and both grids have their adapters.
        mBinding.scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBinding.scrollView.scrollTo(0, 0);//固定值,scrollView是顶部到顶部
                mBinding.scrollView.postInvalidate();//刷新界面
            }
        }, 100);
        // Leaves edit mode: swaps the finish button back to the close button and redraws the top
        // grid so its close buttons are hidden.
        mBinding.finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEdit = false;
                mBinding.finish.setVisibility(View.GONE);
                mBinding.close.setVisibility(View.VISIBLE);

                userAdapter.notifyDataSetChanged();
            }
        });

        // Cleared first so the lower list holds exactly what ChannelManage returns, even if
        // initData runs again on this instance.
        otherChannelList.clear();
        otherChannelList.addAll(ChannelManage.instance.getOtherChannel());
        userChannelList.addAll(ChannelManage.instance.getUserChannel());

        userAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return userChannelList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh cell is inflated on every call, so no state from a previous position
                // carries over.
                View view = LayoutInflater.from(_mActivity).inflate(R.layout.item_subscribe_category, null);
                TextView item_text = (TextView) view.findViewById(R.id.text_item);
                item_text.setTextColor(Color.parseColor("#ffffff"));

                final ChannelItem channel = userChannelList.get(position);
                item_text.setText(channel.name);
                item_text.setBackgroundResource(R.drawable.bg_channel);
                TextView close = (TextView) view.findViewById(R.id.close);
                // The close button only acts in edit mode. Otherwise it is hidden and its listener
                // is removed, so a cell drawn earlier in edit mode cannot still move a channel.
                if (isEdit) {
                    close.setVisibility(View.VISIBLE);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Moves the channel to the end of the lower list. Example: user
                            // [A,B,C], other [D]; closing B gives user [A,C] and other [D,B]. Both
                            // adapters are notified because both lists changed.
                            userChannelList.remove(position);
                            otherChannelList.add(channel);

                            userAdapter.notifyDataSetChanged();
                            otherAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    close.setVisibility(View.INVISIBLE);
                    close.setOnClickListener(null);
                }
                return view;
            }
        };
        mBinding.userGridView.setAdapter(userAdapter);

        otherAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return otherChannelList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Lower-grid cells use the unselected background with black text and never show a
                // close button.
                View view = LayoutInflater.from(_mActivity).inflate(R.layout.item_subscribe_category, null);
                TextView item_text = (TextView) view.findViewById(R.id.text_item);
                item_text.setBackgroundResource(R.drawable.bg_channel_unselected);
                final ChannelItem channel = otherChannelList.get(position);
                item_text.setText(channel.name);
                item_text.setTextColor(_mActivity.getResources().getColor(R.color.text_black));

                TextView close = (TextView) view.findViewById(R.id.close);
                close.setVisibility(View.INVISIBLE);
                return view;
            }
        };
        mBinding.otherGridView.setAdapter(otherAdapter);

        // Tapping a lower channel subscribes to it by appending it to the top list. Example: other
        // [D,E], user [A]; tapping E gives other [D] and user [A,E].
        mBinding.otherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChannelItem item = otherChannelList.get(position);
                otherChannelList.remove(position);
                userChannelList.add(item);
                userAdapter.notifyDataSetChanged();
                otherAdapter.notifyDataSetChanged();
            }
        });

        // Any long press in the top grid enters edit mode and swaps the close button for the
        // finish button.
        mBinding.userGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                isEdit = true;
                mBinding.finish.setVisibility(View.VISIBLE);
                mBinding.close.setVisibility(View.GONE);

                userAdapter.notifyDataSetChanged();

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }

    /**
     * Saves both lists and posts CategoryChangedEvent before the default back handling, so
     * listeners on the default EventBus can reload channels.
     */
    @Override
    public boolean onBackPressedSupport() {
        ChannelManage.instance.saveUserChannel(userChannelList);
        ChannelManage.instance.saveOtherChannel(otherChannelList);
        EventBus.getDefault().post(new CategoryChangedEvent());
        return super.onBackPressedSupport();
    }
}
