/*
 * Builds a service screen with four custom tabs over a ViewPager and lets the user start a post in
 * the category of the current tab. Each tab view is inflated from one item layout and added in a
 * fixed order. The indicator spacing is then changed through reflection on the TabLayout's
 * internals. The pager and the tabs are linked both ways: swiping selects a tab, and selecting a
 * tab moves the pager and records selectedTab. The floating button and the toolbar menu both call
 * post(), which uses selectedTab as an index into the category list, so that list must stay in the
 * same order as the tabs.
 */
package com.lanvidor.ui.fragment.service.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.bean.TieBean;
import com.lanvidor.base.BaseMainFragment;
import com.lanvidor.ui.PostActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentServiceHomeBinding;
import com.lanvidor.ui.fragment.service.adapter.ServicePagerFragmentAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ServiceHomeFragment
        extends BaseMainFragment<ContentServiceHomeBinding> {

    /**
     * Created in initData with the child fragment manager, so the pages it supplies are nested
     * inside this fragment.
     */
    private ServicePagerFragmentAdapter adapter;

    /**
     * Only the tab listener below changes this index, and post() uses it to pick a category entry.
     * It starts at 0 to match the first tab.
     */
    private int selectedTab = 0; //当前选择TAb

    public static ServiceHomeFragment newInstance() {

        Bundle args = new Bundle();

        ServiceHomeFragment fragment = new ServiceHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_service_home;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

        // The view is inflated without a parent and then handed to TabLayout as a custom tab view.
        View essc = _mActivity.getLayoutInflater().inflate(
                R.layout.item_service_tab, null);
        ((ImageView) essc.findViewById(R.id.icon))
                .setImageResource(R.drawable.essc_icon);
        ((TextView) essc.findViewById(R.id.title)).setText("二手市场");

        View zpqz = _mActivity.getLayoutInflater().inflate(
                R.layout.item_service_tab, null);
        ((ImageView) zpqz.findViewById(R.id.icon))
                .setImageResource(R.drawable.zpqz_icon);
        ((TextView) zpqz.findViewById(R.id.title)).setText("招聘求职");

        View fwcz = _mActivity.getLayoutInflater().inflate(
                R.layout.item_service_tab, null);
        ((ImageView) fwcz.findViewById(R.id.icon))
                .setImageResource(R.drawable.fwcz_icon);
        ((TextView) fwcz.findViewById(R.id.title)).setText("房屋出租");


        View jzyd = _mActivity.getLayoutInflater().inflate(
                R.layout.item_service_tab, null);
        ((ImageView) jzyd.findViewById(R.id.icon))
                .setImageResource(R.drawable.cxfw_icon);
        ((TextView) jzyd.findViewById(R.id.title)).setText("教之有道");


        //指定标签title
        mBinding.tab
                .addTab(mBinding.tab.newTab().setCustomView(essc));
        // The order of these addTab calls sets tab positions 0 to 3, and the category list below
        // is built in the same order.
        mBinding.tab
                .addTab(mBinding.tab.newTab().setCustomView(zpqz));
        mBinding.tab
                .addTab(mBinding.tab.newTab().setCustomView(fwcz));
        mBinding.tab
                .addTab(mBinding.tab.newTab().setCustomView(jzyd));


        // This runs after all four tabs are added because setIndicator only adjusts the strip
        // children that exist when it is called. It uses 20dp on each side.
        setIndicator(mBinding.tab, 20, 20);

        // Declared final so the two listeners can capture it. The same list is reused on every
        // post, and its selection flags are rewritten each time.
        final ArrayList<TieBean> category = new ArrayList<>(4);
        TieBean tie = new TieBean("二手市场", 192);
        // post() clears and sets the flags again anyway, so this only matters before the first
        // post.
        tie.setSelect(true); //第一个数据默认选中
        category.add(tie);

        tie = new TieBean("招聘求职", 194);
        category.add(tie);

        tie = new TieBean("房屋出租", 195);
        category.add(tie);

        tie = new TieBean("教之有道", 51);
        category.add(tie);

        // The floating button and the toolbar menu lead to the same action.
        mBinding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(category);
            }
        });

        //------发帖
        mBinding.toolbar.toolbar.setTitle("");
        mBinding.toolbar.toolbarTitle.setText("便民服务");
        mBinding.toolbar.toolbar.inflateMenu(R.menu.post);
        mBinding.toolbar.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                post(category);
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });

        adapter = new ServicePagerFragmentAdapter(getChildFragmentManager());
        mBinding.viewPager.setAdapter(adapter);
        // Swiping the pager selects the matching tab, which fires the tab listener below, so
        // selectedTab follows swipes as well as taps.
        mBinding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(
                mBinding.tab));
        /**
         * 设置 tab 监听
         */
        mBinding.tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mBinding.viewPager.setCurrentItem(position);
                selectedTab = tab.getPosition();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * Clears every flag and then sets the one at selectedTab. For example, with selectedTab 2 only
     * the third entry ends up selected. The ArrayList matches the Serializable overload of
     * putExtra, so its elements must be serializable when the intent is sent.
     */
    private void post(ArrayList<TieBean> category) {
        for (TieBean tie : category) {
            tie.setSelect(false);
        }

        category.get(selectedTab).setSelect(true);

        Intent intent = new Intent(_mActivity, PostActivity.class);
        intent.putExtra("CATEGORY_KEY", category);
        startActivityForResult(intent, 9527);
    }


    /**
     * Passes results straight to the base class without reading this fragment's request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }


    /**
     * 设置宽度
     *
     * @param tabs
     * @param leftDip
     * @param rightDip
     */
    private void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the screen density, and the cast truncates. For example, 20dp
        // at density 1.5 gives 30px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                leftDip, _mActivity.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                rightDip, _mActivity.getResources().getDisplayMetrics());

        // Each child of the strip is one tab view.
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            // Padding is removed so that only the margins below decide each tab's inset.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip. The left and
            // right margins then inset each tab by the converted pixel amounts.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


}
