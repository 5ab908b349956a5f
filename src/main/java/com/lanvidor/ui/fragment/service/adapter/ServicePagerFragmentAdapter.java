/*
 * Supplies four fixed pages to a ViewPager, each a ContentFragment built from a category id and an
 * advert id taken at the same index of two parallel lists. After notifyDataSetChanged, the next
 * getCount() calls to getItemPosition report every page as gone, so the pager rebuilds them
 * instead of keeping stale ones.
 */
package com.lanvidor.ui.fragment.service.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanvidor.ui.fragment.service.child.ContentFragment;

import java.util.ArrayList;
import java.util.List;

public class ServicePagerFragmentAdapter extends FragmentPagerAdapter {

    private final static String PAGE_二手市场 = "192";
    private final static String PAGE_招聘求职 = "194";
    private final static String PAGE_房屋出租 = "195";
    private final static String PAGE_教之有道 = "51";

    /**
     * Category ids, one per page; index i here must match index i in lmid.
     */
    private final List<String> page = new ArrayList<>(4);
    /**
     * Advert ids in page order, passed to each page as its advert filter.
     */
    private final List<String> lmid = new ArrayList<>(5);

    {
        page.add(PAGE_二手市场);
        page.add(PAGE_招聘求职);
        page.add(PAGE_房屋出租);
        page.add(PAGE_教之有道);

        lmid.add("DBA259B6CDF511E3B1E900163E0127E2");
        lmid.add("C4C578E65A8F11E48FE1E61F13574E7F");
        lmid.add("C51E1CDECDF511E3B1E900163E0127E2");
        lmid.add("7AF6A4F65A8F11E48FE1E61F13574E7F");
    }

    private int mChildCount = 0;

    public ServicePagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Every page is built with its home section on.
        return ContentFragment.newInstance(page.get(position), true, lmid.get(position));
    }

    @Override
    public int getCount() {
        // Fixed at four; it must not exceed the entries in page and lmid, or get() fails.
        return 4;
    }

    @Override
    public void notifyDataSetChanged() {
        // Arms a countdown so that exactly as many getItemPosition calls as there are pages return
        // POSITION_NONE.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // With the countdown above zero each call uses one unit and reports the page removed,
        // which makes the pager drop and re-create it; once it reaches zero the default answer is
        // used again.
        int itemPosition = POSITION_NONE;
        if (mChildCount > 0) {
            mChildCount--;
        } else {
            itemPosition = super.getItemPosition(object);
        }
        return itemPosition;
    }
}
