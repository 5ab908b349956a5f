/*
 * Serves five ContentFragment pages to a ViewPager, one for each string id held in a fixed list.
 * After notifyDataSetChanged, the adapter makes the pager discard and rebuild its current
 * fragments.
 */
package com.lanvidor.ui.fragment.feedback.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanvidor.ui.fragment.service.child.ContentFragment;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPagerFragmentAdapter extends FragmentPagerAdapter {

    private static final String PAGE_集中对话 = "216";
    private static final String PAGE_海棠报料 = "226";
    private static final String PAGE_咨询公示 = "248";
    private static final String PAGE_深水区 = "142";
    private static final String PAGE_日常对话 = "43";

    /**
     * List order sets tab order, so position 0 shows PAGE_日常对话; this differs from the order the
     * constants are declared in.
     */
    private final List<String> page = new ArrayList<>(5);

    public FeedbackPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
        page.add(PAGE_日常对话);
        page.add(PAGE_集中对话);
        page.add(PAGE_咨询公示);
        page.add(PAGE_深水区);
        page.add(PAGE_海棠报料);
    }

    @Override
    public Fragment getItem(int position) {
        // Index must be 0 to 4, otherwise the list lookup throws.
        return ContentFragment.newInstance(page.get(position), false, "fk");
    }

    @Override
    public int getCount() {
        return page.size();
    }

    private int mChildCount = 0;

    @Override
    public void notifyDataSetChanged() {
        // Arms one POSITION_NONE answer for each page, for example five, before the pager
        // re-queries item positions.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Each of the next mChildCount queries returns POSITION_NONE, so the pager drops and
        // re-creates those fragments; later queries fall back to the default.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
