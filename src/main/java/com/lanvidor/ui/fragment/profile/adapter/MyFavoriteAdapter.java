/*
 * Binds a favourite's author, reply count and title into one recycler row. The count is shown
 * after a fixed "评论 " label. A favourite with zero replies displays as "评论 0".
 */
package com.lanvidor.ui.fragment.profile.adapter;

import android.content.Context;

import com.lanvidor.base.BaseDataBindingRecyclerViewAdapter;
import com.lanvidor.http.domain.Favorites;
import com.lanvidor.ui.databinding.ItemMyFavoriteBinding;

public class MyFavoriteAdapter extends BaseDataBindingRecyclerViewAdapter<Favorites.Favorite, ItemMyFavoriteBinding> {

    public MyFavoriteAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onBindViewHolder(Holder holder, Favorites.Favorite bean) {

        holder.binding.author.setText(bean.author);
        holder.binding.commentCount.setText("评论 " + bean.replies);
        holder.binding.title.setText(bean.title);
    }
}
