/*
 * Feeds a list of news entries into rows with an optional preview image, a title, an optional
 * comment count and a top marker. getView reuses a cached holder, applies night or day colours
 * read from shared preferences on every bind, then fills the row from the entry at that position.
 * setData swaps the backing list and notifies the list so it rebinds.
 */
package com.lanvidor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvidor.entity.CommonEntity;
import com.lanvidor.ui.R;
import com.lanvidor.util.ImageUtils;
import com.lanvidor.util.SharedPrefUtilis;

import java.util.List;

public class NewsListAdapter extends BaseAdapter{


    private Context context;
    private List<CommonEntity> newsList;
    /**
     * Set only by the second constructor; while false, the top marker's visibility is set for
     * every row.
     */
    private boolean isTop;
    public NewsListAdapter(Context context, List<CommonEntity> list){
        this.context = context;
        this.newsList = list;
    }

    public NewsListAdapter(Context context, List<CommonEntity> list, boolean isTop){
        this.context = context;
        this.newsList = list;
        this.isTop = isTop;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before setData supplies one.
        return newsList == null ? 0 : newsList.size();
    }

    public void setData(List<CommonEntity> list){
        this.newsList = list;
        notifyDataSetChanged();
    }


    @Override
    public CommonEntity getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.ls_item_news_2, null);
            viewHolder = new ViewHolder();
            viewHolder.ivPreview = (ImageView) convertView.findViewById(R.id.ivPreview);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.tvReview = (TextView) convertView.findViewById(R.id.tvReviews);
            viewHolder.tvTopView = (TextView) convertView.findViewById(R.id.tvTop);
            convertView.setTag(viewHolder);
        }else viewHolder = (ViewHolder) convertView.getTag();

        // The theme is read on every bind, so a switch shows on the next rebind without a new
        // adapter.
        if (SharedPrefUtilis.getNightTheme()){
            convertView.setBackgroundResource(R.drawable.news_item_select_night_bg);
            viewHolder.tvTitle.setTextColor(Color.rgb(255,255,255));
            viewHolder.tvReview.setTextColor(Color.rgb(82,81,81));
        }else {
            convertView.setBackgroundResource(R.drawable.news_item_select_bg);
            viewHolder.tvTitle.setTextColor(Color.rgb(000,000,000));
            viewHolder.tvReview.setTextColor(Color.rgb(82, 82, 82));
        }

        CommonEntity entity = newsList.get(position);
        // A null or empty image string hides the preview with GONE, which frees its space;
        // otherwise the preview is made visible again, since a recycled row may have hidden it.
        if (entity.getNewsImage() == null || entity.getNewsImage().equals(""))viewHolder.ivPreview.setVisibility(View.GONE);
        else {
            viewHolder.ivPreview.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(entity.getNewsImage(), viewHolder.ivPreview);
        }

        viewHolder.tvTitle.setText(entity.getNewsTitle());
        // Zero comments hides the count; any other number is formatted through the peploe_counts
        // string resource.
        if (entity.getCommentNumber() == 0)viewHolder.tvReview.setVisibility(View.GONE);
        else {
            viewHolder.tvReview.setVisibility(View.VISIBLE);
            viewHolder.tvReview.setText(context.getString(R.string.peploe_counts, entity.getCommentNumber()));
        }
        if (!isTop){
            Log.e("NewsListAdapter"," getvIEW entity.getTopicId()==="+ entity.getTopicId());
            // The marker goes INVISIBLE, keeping its space, only when the topic id is exactly the
            // empty string; a null or non-empty id shows it.
            if (entity != null && entity.getTopicId() != null && entity.getTopicId().equals("")){
                viewHolder.tvTopView.setVisibility(View.INVISIBLE);

            }else viewHolder.tvTopView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    static class ViewHolder{
        ImageView ivPreview;
        TextView tvTitle, tvReview, tvTopView;
        View divier;
    }
}
