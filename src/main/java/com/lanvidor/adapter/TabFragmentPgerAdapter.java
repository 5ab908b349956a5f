/*
 * Supplies one DetailsFramgent page per category entry to a pager and lets each page fetch its
 * data only once it becomes the primary page. getItem creates a fragment and records it with a
 * false fetched flag, and destroyItem drops both records. setPrimaryItem calls fetchObjectData
 * once the fragment reports ready and sets the flag to true, so the fetch is not repeated. setData
 * replaces the categories, and because getItemPosition returns POSITION_NONE, every page is
 * rebuilt.
 */
package com.lanvidor.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.lanvidor.entity.CommonEntity;
import com.lanvidor.ui.fragment.BaseFragment;
import com.lanvidor.ui.fragment.DetailsFramgent;
import com.lanvidor.util.LoggerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabFragmentPgerAdapter extends FragmentStatePagerAdapter {
    /**
     * Static, so it is shared by every instance; setData clears it.
     */
    public static List<DetailsFramgent> cacheList = new ArrayList<DetailsFramgent>();
    private List<CommonEntity> category;
    private Map<Integer, BaseFragment> cacheFragment = new HashMap<Integer, BaseFragment>();
    private Map<Integer, Boolean> fragmentState = new HashMap<Integer, Boolean>();

    public TabFragmentPgerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<CommonEntity> list) {
        this.category = list;
        cacheList.clear();
        notifyDataSetChanged();
    }

    @Override
    public DetailsFramgent getItem(int position) {
        DetailsFramgent fragment = DetailsFramgent.newInstance(category.get(position));
        // Keyed by position; the entry lasts until destroyItem runs for that position.
        cacheFragment.put(position, fragment);
        fragmentState.put(position, false);
        LoggerUtils.d("ii", "getItem:" + position);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        cacheFragment.remove(position);
        fragmentState.remove(position);
        LoggerUtils.d("ii", "destroyItem:" + position);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        LoggerUtils.d("ii", "setPrimaryItem:" + position);

        // A position with no record is skipped. A fragment that is not yet ready keeps its flag
        // false, so the check repeats on the next setPrimaryItem call.
        if (!fragmentState.containsKey(position))
            return;
        if (fragmentState.get(position) == false) {
            BaseFragment fragment = cacheFragment.get(position);
            if (fragment.isReadyToFetchObjectData()) {
                fragmentState.put(position, true);
                fragment.fetchObjectData();
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return category == null ? 0 : category.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = category.get(position).getCategoryName();
        // A null category name falls back to a fixed title string.
        return title == null ? "标题" : title;
    }
}
