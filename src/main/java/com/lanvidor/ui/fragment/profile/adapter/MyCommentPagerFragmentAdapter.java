/*
 * A pager with two fixed tabs for the forum-comments and news-comments pages. Each page is a
 * ContentFragment built from its tab title. getCount's 2 must match the two titles, or page.get
 * throws IndexOutOfBoundsException.
 */
package com.lanvidor.ui.fragment.profile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanvidor.ui.fragment.service.child.ContentFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCommentPagerFragmentAdapter extends FragmentPagerAdapter {

    private final List<String> page = new ArrayList<>(2);

    public MyCommentPagerFragmentAdapter(FragmentManager fm) {
        super(fm);

        page.add("论坛评论");
        page.add("新闻评论");
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives the forum-comments page and position 1 the news-comments page. The
        // false and "" arguments are the same for both.
        return ContentFragment.newInstance(page.get(position), false, "");
    }

    @Override
    public int getCount() {
        return 2;
    }

}
