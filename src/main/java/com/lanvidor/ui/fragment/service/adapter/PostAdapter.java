/*
 * Binds one forum post into a list row with a header slot: title, author and an HTML-rendered
 * date, with a comment count and an image marker shown only when the post's fields are non-empty
 * and not "0".
 */
package com.lanvidor.ui.fragment.service.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.lanvidor.base.BaseHeaderDataBindingRecyclerViewAdapter;
import com.lanvidor.http.domain.Posts;
import com.lanvidor.ui.databinding.ItemServiceBinding;

public class PostAdapter extends BaseHeaderDataBindingRecyclerViewAdapter<Posts.Post, ItemServiceBinding> {

    public PostAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void onBindViewHolder(Holder holder, Posts.Post bean) {

        holder.binding.title.setText(bean.subject);
        holder.binding.author.setText(bean.author);
        holder.binding.date.setText(Html.fromHtml(bean.dateline));

        // No label is shown for zero or missing replies; for "12" the text becomes the label, two
        // spaces, then 12.
        if(TextUtils.isEmpty(bean.replies) || "0".equals(bean.replies)){
            holder.binding.commentCount.setVisibility(View.GONE);
        }else{
            holder.binding.commentCount.setText("评论  " + bean.replies);
            holder.binding.commentCount.setVisibility(View.VISIBLE);
        }

        // Trimming means " 0 " counts as no attachment; anything else non-empty turns the marker
        // on.
        if(TextUtils.isEmpty(bean.attachment) || "0".equals(bean.attachment.trim())){
            holder.binding.imageText.setVisibility(View.GONE);
        }else{
            holder.binding.imageText.setVisibility(View.VISIBLE);
        }

    }

}
