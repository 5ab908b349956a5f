/*
 * Binds one of the user's posts into a recycler row: subject, reply count after a label, and
 * last-post time. Every "&nbsp;" entity in lastpost is turned into a plain space before display.
 */
package com.lanvidor.ui.fragment.profile.adapter;

import android.content.Context;

import com.lanvidor.base.BaseDataBindingRecyclerViewAdapter;
import com.lanvidor.http.domain.MyPosts;
import com.lanvidor.ui.databinding.ItemMyPostBinding;

public class MyPostAdapter extends BaseDataBindingRecyclerViewAdapter<MyPosts.MyPost, ItemMyPostBinding> {

    public MyPostAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onBindViewHolder(Holder holder, MyPosts.MyPost bean) {

        holder.binding.title.setText(bean.subject);
        holder.binding.commentCount.setText("评论  " + bean.replies);
        // lastpost must be non-null, because replace is called on it. Example: "2&nbsp;days" is
        // shown as "2 days".
        holder.binding.time.setText(bean.lastpost.replace("&nbsp;", " "));
    }
}
