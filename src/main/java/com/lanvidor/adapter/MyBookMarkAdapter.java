/*
 * Adapts the editable text list to bookmarks. Each row's title is the bookmark summary, and a tap
 * outside edit mode opens the news detail screen for that item. Both overrides call the parent
 * first, so the parent's behaviour runs before the bookmark-specific step.
 */
package com.lanvidor.adapter;

import android.content.Context;
import android.content.Intent;

import com.lanvidor.entity.EditItemBean;
import com.lanvidor.entity.SummaryEntity;
import com.lanvidor.listener.CheckedItem;
import com.lanvidor.ui.NewsInfoDetailedActivity;

import java.util.List;

public class MyBookMarkAdapter extends TextWithEditAdapter {
    public MyBookMarkAdapter(List<CheckedItem> items, Context context) {
        super(items, context);

    }


    @Override
    protected void setData(CheckedItem item, TextWithEditAdapter.ViewHolder holder) {
        super.setData(item, holder);
        // Items must be EditItemBean instances; any other CheckedItem makes this cast throw.
        EditItemBean editItemBean = (EditItemBean) item;
        holder.title.setText(editItemBean.getSummary());
    }

    @Override
    protected void itemClick(Object... objs) {
        super.itemClick(objs);
        // In edit mode, taps are left to the parent. Otherwise objs[1] must be a SummaryEntity,
        // and its objectId is passed as the "newsId" extra.
        if (!isEdit()) {
            SummaryEntity entity = (SummaryEntity) objs[1];
            Intent intent = new Intent(mContext, NewsInfoDetailedActivity.class);
            intent.putExtra("newsId", entity.getObjectId());
            mContext.startActivity(intent);
        }
    }
}
