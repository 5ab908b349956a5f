/*
 * Fills a photo cell from a file path, or with a fixed drawable when the path is empty, used as
 * the empty add-a-photo slot.
 */
package com.lanvidor.ui.fragment.service.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lanvidor.base.BaseDataBindingRecyclerViewAdapter;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ItemPhotoBinding;

public class PhotoAdapter extends BaseDataBindingRecyclerViewAdapter<String, ItemPhotoBinding> {

    public PhotoAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void onBindViewHolder(Holder holder, String bean) {

        // A null or empty path selects the placeholder; otherwise the file is decoded at full size
        // on the binding thread.
        if(TextUtils.isEmpty(bean)){
            holder.binding.photo.setImageResource(R.drawable.icon_tjtp);
        }else{
            Bitmap bitmap = BitmapFactory.decodeFile(bean);
            holder.binding.photo.setImageBitmap(bitmap);
        }

    }

}
