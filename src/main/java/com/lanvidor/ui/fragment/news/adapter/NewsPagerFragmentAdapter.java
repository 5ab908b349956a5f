package com.lanvidor.ui.fragment.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanvidor.http.domain.NewsCategory;
import com.lanvidor.ui.fragment.news.child.ContentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager with one news ContentFragment per channel, titled by the channel name.
 */
public class NewsPagerFragmentAdapter extends FragmentPagerAdapter {

    private final List<NewsCategory> categories = new ArrayList<>();

    public NewsPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces the channels but does not refresh the pager. The caller calls notifyDataSetChanged
     * afterwards.
     */
    public void setData(List<NewsCategory> data) {
        categories.clear();
        categories.addAll(data);
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the fragment manager holds no fragment for this page's id yet.
        return ContentFragment.newInstance(categories.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Channels can be reordered, so a page is keyed by its channel rather than its position.
        return categories.get(position).categoryID.hashCode();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).categoryName;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so new channels are rebuilt. Because ids come from
        // channels, a kept channel gets its old fragment back.
        return POSITION_NONE;
    }
}
