/*
 * Binds forum threads to rows with subject, author, last-post date, reply count and an attachment
 * marker, and reuses row views through a ViewHolder in the tag. Colours and background follow the
 * night-theme preference on every bind. The list given at construction is read directly, so
 * changes to it show once the adapter is notified.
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

import com.lanvidor.entity.ForumEntity;
import com.lanvidor.ui.R;
import com.lanvidor.util.SharedPrefUtilis;

import java.util.List;

/**
 * 论坛列表适配器
 *
 */
public class ForumListAdapter extends BaseAdapter {

    private List<ForumEntity> forumList;
    private Context context;
    private int selectItem;

    public ForumListAdapter(Context context, List<ForumEntity> forumList) {
        this.context = context;
        this.forumList = forumList;
    }

    @Override
    public int getCount() {
        return forumList == null ? 0 : forumList.size();
    }

    @Override
    public ForumEntity getItem(int position) {
        return forumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once for each new row; recycled rows reuse the cached holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ls_item_forum, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tvTitle);
            viewHolder.tvAuthor = (TextView) convertView
                    .findViewById(R.id.tvAuthor);
            viewHolder.tvDate = (TextView) convertView
                    .findViewById(R.id.tvDate);
            viewHolder.tvReply = (TextView) convertView
                    .findViewById(R.id.tvReply);
            viewHolder.imgIsImage = (ImageView) convertView
                    .findViewById(R.id.img_isimg);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ForumEntity entity = forumList.get(position);
        // Appending "" makes a null subject show as "null" instead of throwing.
        viewHolder.tvTitle.setText(entity.getSubject() + "");
        // The author is prefixed with a fixed label.
        viewHolder.tvAuthor.setText("楼主:" + entity.getAuthor());
        // A null lastpost throws here; "&nbsp;" entities are removed from the date text.
        viewHolder.tvDate.setText(entity.getLastpost().replace("&nbsp;", "") + "");
        // The reply count is followed by a fixed suffix, so 7 gives "7回复".
        viewHolder.tvReply.setText(entity.getReplies() + "回复");
        // The marker shows for any non-null value other than "0", such as "1" or "2". Null and "0"
        // hide it, which recycled rows need.
        if (entity.getAttachment() != null && !entity.getAttachment().equals("0")) {
            viewHolder.imgIsImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgIsImage.setVisibility(View.GONE);
        }

        // Night uses white titles and grey 82,81,81 for the other texts; day uses black titles and
        // grey 82,82,82. Each branch sets all four colours so recycled rows never mix themes.
        if (SharedPrefUtilis.getNightTheme()) {
            convertView.setBackgroundResource(R.drawable.news_item_select_night_bg);
            viewHolder.tvTitle.setTextColor(Color.rgb(255, 255, 255));
            viewHolder.tvAuthor.setTextColor(Color.rgb(82, 81, 81));
            viewHolder.tvDate.setTextColor(Color.rgb(82, 81, 81));
            viewHolder.tvReply.setTextColor(Color.rgb(82, 81, 81));
        } else {
            convertView.setBackgroundResource(R.drawable.news_item_select_bg);

            viewHolder.tvTitle.setTextColor(Color.rgb(0, 0, 0));
            viewHolder.tvAuthor.setTextColor(Color.rgb(82, 82, 82));
            viewHolder.tvDate.setTextColor(Color.rgb(82, 82, 82));
            viewHolder.tvReply.setTextColor(Color.rgb(82, 82, 82));
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvDate;
        TextView tvReply;
        ImageView imgIsImage;
    }
}
