/*
 * Binds the profile menu rows, where each item is a bare Integer code. The codes map as follows: 0
 * is favourites, 1 is my posts and 2 is system settings, each with its own icon and title.
 */
package com.lanvidor.ui.fragment.profile.adapter;

import android.content.Context;

import com.lanvidor.base.BaseDataBindingRecyclerViewAdapter;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ItemProfileBinding;

public class ProfileAdapter extends BaseDataBindingRecyclerViewAdapter<Integer, ItemProfileBinding> {

    public ProfileAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onBindViewHolder(Holder holder, Integer bean) {

        // The Integer is unboxed, so a null item throws NullPointerException. Codes other than 0
        // to 2 set nothing, so the row keeps whatever icon and title the layout or an earlier bind
        // left in it.
        switch (bean) {
            case 0:
                holder.binding.icon.setImageResource(R.drawable.ltsc_icon);
                holder.binding.title.setText("我的收藏");
                break;
            case 1:
                holder.binding.icon.setImageResource(R.drawable.wdzt_icon);
                holder.binding.title.setText("我的发帖");
                break;
            case 2:
                holder.binding.icon.setImageResource(R.drawable.xtsz_icon);
                holder.binding.title.setText("系统设置");
                break;
        }
    }
}
