/*
 * Shows one row per summary entry with its subject, its date line and its reply count. getView
 * inflates a row from the inherited inflater and caches its three text views in a holder tag on
 * first use, or reads them back for a recycled row. setData then writes the entry's fields into
 * them.
 */
package com.lanvidor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvidor.entity.SummaryEntity;
import com.lanvidor.ui.R;

import java.util.List;

public class MyThemeAdapter extends BaseItemAdapter<SummaryEntity> {
    public class ViewHolder {
        public TextView title;
        public TextView time;
        public TextView commentNum;
    }

    public MyThemeAdapter(List<SummaryEntity> items, Context context) {
        super(items, context);
    }

    @Override
    public View getView(int position, SummaryEntity item, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            // The holder keeps the three looked-up views, so recycled rows skip findViewById.
            convertView = inflater.inflate(R.layout.item_mytheme, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.time = (TextView) convertView.findViewById(R.id.item_time);
            holder.commentNum = (TextView) convertView.findViewById(R.id.item_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(item, holder);
        return convertView;
    }

    protected void setData(SummaryEntity item, ViewHolder holder) {
        // getDateline() must not be null here. The HTML entity "&nbsp;" is turned into a plain
        // space, so "a&nbsp;b" shows as "a b".
        if (item.getDateline().contains("&nbsp;"))
            holder.time.setText(item.getDateline().replace("&nbsp;", " "));
        else
            holder.time.setText(item.getDateline());
        // Subject and reply text are written on every bind, replacing whatever the recycled row
        // last showed.
        holder.title.setText(item.getSubject());
        holder.commentNum.setText(item.getReplies());
    }
}
