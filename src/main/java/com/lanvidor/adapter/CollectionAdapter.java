/*
 * Binds saved items to rows that show a title and a reply count, and reuses row views through a
 * ViewHolder kept in each row's tag. Colours and background are read from the night-theme
 * preference each time a row is bound, so refreshing the list restyles recycled rows after the
 * theme changes. setData replaces the list and notifies the list view so it rebinds.
 */
package com.lanvidor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvidor.entity.CollectionBean;
import com.lanvidor.ui.R;
import com.lanvidor.util.SharedPrefUtilis;

import java.util.List;

/**
 * 收藏列表适配器
 */
public class CollectionAdapter extends BaseAdapter {

    private List<CollectionBean> newsList;
    private Context context;
    private int selectItem;
    private boolean isTop;

    public CollectionAdapter(Context context, List<CollectionBean> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    public CollectionAdapter(Context context, List<CollectionBean> newsList, boolean isTop) {
        this.context = context;
        this.newsList = newsList;
        this.isTop = isTop;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return newsList == null ? 0 : newsList.size();
    }

    /**
     * Notifying makes the ListView query getCount again and rebind the visible rows.
     */
    public void setData(List<CollectionBean> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    @Override
    public CollectionBean getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are inflated and looked up only when no recycled row is offered; otherwise
        // the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ls_item_news_2, null);
            viewHolder = new ViewHolder();
            viewHolder.ivPreview = (ImageView) convertView
                    .findViewById(R.id.ivPreview);
            viewHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tvTitle);
            viewHolder.tvReview = (TextView) convertView
                    .findViewById(R.id.tvReviews);
            viewHolder.tvTopView = (TextView) convertView.findViewById(R.id.tvTop);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background and both text colours, because a recycled row may still
        // carry the other theme's styling.
        if (SharedPrefUtilis.getNightTheme()) {
            convertView.setBackgroundResource(R.drawable.news_item_select_night_bg);

            viewHolder.tvTitle.setTextColor(Color.rgb(255, 255, 255));
            viewHolder.tvReview.setTextColor(Color.rgb(82, 81, 81));
        } else {
            convertView.setBackgroundResource(R.drawable.news_item_select_bg);

            viewHolder.tvTitle.setTextColor(Color.rgb(0, 0, 0));
            viewHolder.tvReview.setTextColor(Color.rgb(82, 82, 82));
        }

        CollectionBean entity = newsList.get(position);

        //隐藏图片
        viewHolder.ivPreview.setVisibility(View.GONE);

        viewHolder.tvTitle.setText(entity.getTitle());
        // The reply count is followed by a fixed suffix, so 12 becomes "12评论".
        viewHolder.tvReview.setText(entity.getReplies() + "评论");

        return convertView;
    }

    static class ViewHolder {
        ImageView ivPreview;
        TextView tvTitle;
        TextView tvReview;
        TextView tvTopView;
        View divier;
    }

}
