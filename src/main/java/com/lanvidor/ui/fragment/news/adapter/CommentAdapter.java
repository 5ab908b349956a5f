/*
 * Binds each Comments.Comment to an item row, writing the comment text and, when the comment has
 * an author, the author's nickname.
 */
package com.lanvidor.ui.fragment.news.adapter;

import android.content.Context;

import com.lanvidor.base.BaseDataBindingRecyclerViewAdapter;
import com.lanvidor.http.domain.Comments;
import com.lanvidor.ui.databinding.ItemCommentBinding;

public class CommentAdapter extends BaseDataBindingRecyclerViewAdapter<Comments.Comment, ItemCommentBinding> {

    public CommentAdapter(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public void onBindViewHolder(Holder holder, Comments.Comment bean) {
        if (bean.author != null) {
            holder.binding.author.setText(bean.author.nickname);
        }
        holder.binding.content.setText(bean.content);
    }
}
