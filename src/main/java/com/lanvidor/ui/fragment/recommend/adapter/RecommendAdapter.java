/*
 * Binds one recommended post into a list row: title, author and an HTML-rendered date, plus a
 * comment count and an image marker that appear only when the post's fields say there is something
 * to show.
 */
package com.lanvidor.ui.fragment.recommend.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.lanvidor.base.BaseHeaderDataBindingRecyclerViewAdapter;
import com.lanvidor.http.domain.Recommend;
import com.lanvidor.ui.databinding.ItemRecommendBinding;

public class RecommendAdapter extends BaseHeaderDataBindingRecyclerViewAdapter<Recommend.Item , ItemRecommendBinding> {

    public RecommendAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void onBindViewHolder(Holder holder, Recommend.Item bean) {

        holder.binding.title.setText(bean.subject);
        holder.binding.author.setText(bean.author);
        holder.binding.date.setText(Html.fromHtml(bean.dateline));

        // The count is hidden when replies is null, empty or exactly "0"; any other text, even "
        // 0", is shown after the label.
        if(TextUtils.isEmpty(bean.replies) || "0".equals(bean.replies)){
            holder.binding.commentCount.setVisibility(View.GONE);
        }else{
            holder.binding.commentCount.setText("评论  " + bean.replies);
            holder.binding.commentCount.setVisibility(View.VISIBLE);
        }

        // The attachment text is trimmed before the "0" test, so " 0 " still hides the marker; any
        // other non-empty value shows it.
        if(TextUtils.isEmpty(bean.attachment) || "0".equals(bean.attachment.trim())){
            holder.binding.imageText.setVisibility(View.GONE);
        }else{
            holder.binding.imageText.setVisibility(View.VISIBLE);
        }

    }

}
