/*
 * Supplies the pages of a ViewPager banner, with one page for each entity in the list, and each
 * page shows that entity's image. instantiateItem inflates a page, adds it to the pager and
 * returns the page view itself as the page key. isViewFromObject matches pages by identity, and
 * destroyItem removes that same view. The list is read in getCount and in instantiateItem, so
 * callers must pair setData with notifyDataSetChanged before new data shows.
 */
package com.lanvidor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvidor.entity.CommonEntity;
import com.lanvidor.ui.R;
import com.lanvidor.util.ImageUtils;

import java.util.List;

public class AdvViewPagerAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    private List<CommonEntity> common;
    private Context context;

    public AdvViewPagerAdapter(Context context, List<CommonEntity> common) {
        this.common = common;
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of throwing.
        return common == null ? 0 : common.size();
    }


    /**
     * Only swaps the list reference and does not notify the pager, unlike the setData of the list
     * adapters in this package.
     */
    public void setData(List<CommonEntity> common) {
        this.common = common;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works as the test because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = mInflater.inflate(R.layout.adv_item_layout, null);
        ImageView image = (ImageView) view.findViewById(R.id.adv_image);
        String imageUrl = common.get(position).getNewsImage();
        // Both "_smaill" and "_small" are removed from the URL before loading, so "a_small.jpg"
        // becomes "a.jpg". The loading drawable shows until the image arrives.
        ImageUtils.loadImage(imageUrl.replace("_smaill", "")
                .replace("_small", ""), image, R.drawable.loading_pic);
        ((ViewPager) container).addView(view, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
