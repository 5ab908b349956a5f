/*
 * Supplies the five child pages of a ViewPager, each a ContentFragment built from one entry of the
 * page list and the entry at the same index in lmid. The constructor fills both lists in the order
 * the host screen adds its tabs, so pager position and tab index line up. Overriding
 * notifyDataSetChanged together with getItemPosition lets a refresh rebuild the existing fragments
 * instead of keeping them.
 */
package com.lanvidor.ui.fragment.life.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanvidor.ui.fragment.service.child.ContentFragment;

import java.util.ArrayList;
import java.util.List;

public class LifePagerFragmentAdapter extends FragmentPagerAdapter {

    private static final String PAGE_嘉州龙门阵 = "11";
    private static final String PAGE_快乐吃货 = "37";
    private static final String PAGE_行行摄摄 = "229";
    private static final String PAGE_龙游天下 = "85";
    private static final String PAGE_炫图贴贴 = "439";
    private final List<String> page = new ArrayList<>(5);
    private final List<String> lmid = new ArrayList<>(5);
    private int mChildCount = 0;

    public LifePagerFragmentAdapter(FragmentManager fm) {
        super(fm);
        page.add(PAGE_嘉州龙门阵);
        page.add(PAGE_快乐吃货);
        page.add(PAGE_龙游天下);
        page.add(PAGE_行行摄摄);
        page.add(PAGE_炫图贴贴);
        lmid.add("FC2233A05A9011E48FE1E61F13574E7F");
        lmid.add("E939E044CDF511E3B1E900163E0127E2");
        lmid.add("62EE390A5A8F11E48FE1E61F13574E7F");
        lmid.add("4E8A3602CDF511E3B1E900163E0127E2");
        lmid.add("0CF32ED25A9111E48FE1E61F13574E7F");
    }

    @Override
    public Fragment getItem(int position) {
        // Position must stay within 0..4; a larger index makes both list lookups throw.
        return ContentFragment.newInstance(page.get(position),true,lmid.get(position));
    }

    @Override
    public int getCount() {
        return 5;
    }

    // 记录需要重建的子页数，配合 getItemPosition 返回 POSITION_NONE，使ViewPager重建所有Fragment
    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // notifyDataSetChanged sets the counter to 5, so the next five position queries answer
        // POSITION_NONE, each using one up; later queries fall back to the default answer.
        if ( mChildCount > 0) {
            mChildCount --;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
