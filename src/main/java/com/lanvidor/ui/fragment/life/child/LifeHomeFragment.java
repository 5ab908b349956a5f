/*
 * Builds the tabbed screen for five content sections: a TabLayout with custom tab views, a
 * ViewPager fed by LifePagerFragmentAdapter, and two ways to start a post (the floating button and
 * a toolbar menu). initData does all the wiring. The tab listener keeps the pager page, the
 * per-tab indicator views and selectedTab in step, and post reads selectedTab to choose which
 * category the new post starts with. The tab order, the adapter's page order and the category list
 * order must match index for index, since one position indexes all three.
 */
package com.lanvidor.ui.fragment.life.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.bean.TieBean;
import com.lanvidor.base.BaseMainFragment;
import com.lanvidor.ui.PostActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentLifeHomeBinding;
import com.lanvidor.ui.fragment.life.adapter.LifePagerFragmentAdapter;

import java.util.ArrayList;

public class LifeHomeFragment extends BaseMainFragment<ContentLifeHomeBinding> {
    private LifePagerFragmentAdapter adapter;
    /**
     * Index of the tab last chosen; it starts at 0 to agree with the first indicator being shown
     * and the first category being preselected.
     */
    private int selectedTab = 0;

    public static LifeHomeFragment newInstance(){
        Bundle args = new Bundle();
        LifeHomeFragment fragment = new LifeHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.content_life_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        View jznmz = _mActivity.getLayoutInflater().inflate(R.layout.item_life_tab, null);
        ((ImageView)jznmz.findViewById(R.id.icon)).setImageResource(R.drawable.img_jznmc);
        ((TextView)jznmz.findViewById(R.id.title)).setText("嘉州龙门阵");
        // Holds each tab's indicator view by tab index so the selection listener can hide all of
        // them and then show one; it is final so the anonymous listener can capture it.
        final View[] indicators = new View[5];
        indicators[0] = jznmz.findViewById(R.id.indicator);
        // The first tab starts selected, but the selection listener is added only after the tabs,
        // so this tab's indicator is made visible here by hand.
        indicators[0].setVisibility(View.VISIBLE);
        View klch = _mActivity.getLayoutInflater().inflate(R.layout.item_life_tab, null);
        ((ImageView)klch.findViewById(R.id.icon)).setImageResource(R.drawable.img_klch);
        ((TextView)klch.findViewById(R.id.title)).setText("快乐吃货");
        indicators[1] = klch.findViewById(R.id.indicator);
        View lytx = _mActivity.getLayoutInflater().inflate(R.layout.item_life_tab, null);
        ((ImageView)lytx.findViewById(R.id.icon)).setImageResource(R.drawable.img_lytx);
        ((TextView)lytx.findViewById(R.id.title)).setText("龙游天下");
        indicators[2] = lytx.findViewById(R.id.indicator);
        View xxss = _mActivity.getLayoutInflater().inflate(R.layout.item_life_tab, null);
        ((ImageView)xxss.findViewById(R.id.icon)).setImageResource(R.drawable.img_xxss);
        ((TextView)xxss.findViewById(R.id.title)).setText("行行摄摄");
        indicators[3] = xxss.findViewById(R.id.indicator);
        View xttt = _mActivity.getLayoutInflater().inflate(R.layout.item_life_tab, null);
        ((ImageView)xttt.findViewById(R.id.icon)).setImageResource(R.drawable.img_tzsc);
        ((TextView)xttt.findViewById(R.id.title)).setText("炫图贴贴");
        indicators[4] = xttt.findViewById(R.id.indicator);

        mBinding.tab.addTab(mBinding.tab.newTab().setCustomView(jznmz));
        mBinding.tab.addTab(mBinding.tab.newTab().setCustomView(klch));
        mBinding.tab.addTab(mBinding.tab.newTab().setCustomView(lytx));
        mBinding.tab.addTab(mBinding.tab.newTab().setCustomView(xxss));
        mBinding.tab.addTab(mBinding.tab.newTab().setCustomView(xttt));

        // Category ids equal the adapter's page ids in the same order, e.g. index 2 is 85 in both,
        // so selectedTab can index this list directly.
        final ArrayList<TieBean> category = new ArrayList<>(5);
        TieBean cate = new TieBean("嘉州龙门阵", 11);
        cate.setSelect(true);
        category.add(cate);
        cate = new TieBean("快乐吃货", 37);
        category.add(cate);
        cate = new TieBean("龙游天下", 85);
        category.add(cate);
        cate = new TieBean("行行摄摄", 229);
        category.add(cate);
        cate = new TieBean("炫图贴贴", 439);
        category.add(cate);
        mBinding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(category);
            }
        });

        mBinding.toolbar.toolbar.setTitle("");
        mBinding.toolbar.toolbarTitle.setText("吃喝玩乐");
        mBinding.toolbar.toolbar.inflateMenu(R.menu.post);
        mBinding.toolbar.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                post(category);
                // Returning false leaves the click unconsumed; every menu item opens the post
                // screen.
                return false;
            }
        });
        adapter = new LifePagerFragmentAdapter(getChildFragmentManager());
        mBinding.viewPager.setAdapter(adapter);

        // Swiping the pager selects the matching tab, which runs onTabSelected below and so also
        // updates the indicators and selectedTab.
        mBinding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mBinding.tab));
        mBinding.tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mBinding.viewPager.setCurrentItem(position);

                for (View indicator : indicators) {
                    indicator.setVisibility(View.INVISIBLE);
                }
                indicators[position].setVisibility(View.VISIBLE);
                selectedTab = tab.getPosition();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The TabLayout's first child is the strip that holds the tab views; a middle divider on
        // it draws a vertical line only between adjacent tabs.
        LinearLayout linearLayout = (LinearLayout) mBinding.tab.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(_mActivity.getResources().getDrawable(R.drawable.div_vertical2));

    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }

    /**
     * Clears every category's flag and then selects the one at selectedTab, e.g. on tab 3 the 行行摄摄
     * entry with id 229, so exactly one stays selected across repeated calls; the whole list then
     * goes to PostActivity.
     */
    private void post(ArrayList<TieBean> category) {
        for (TieBean cate : category) {
            cate.setSelect(false);
        }
        category.get(selectedTab).setSelect(true);
        Intent intent = new Intent(_mActivity, PostActivity.class);
        intent.putExtra("CATEGORY_KEY", category);
        startActivityForResult(intent, 9527);
    }
}
