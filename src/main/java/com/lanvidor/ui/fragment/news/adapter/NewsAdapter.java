/*
 * Binds News items to rows in a list that can carry a header, showing or hiding the image, comment
 * count and topic views for each item. The topic view also depends on showTopic, which the host
 * sets and which is false until then.
 */
package com.lanvidor.ui.fragment.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvidor.base.BaseHeaderDataBindingRecyclerViewAdapter;
import com.lanvidor.http.domain.News;
import com.lanvidor.ui.databinding.ItemNewsBinding;

public class NewsAdapter extends BaseHeaderDataBindingRecyclerViewAdapter<News, ItemNewsBinding> {

    private boolean showTopic;

    public void setShowTopic(boolean showTopic) {
        this.showTopic = showTopic;
    }

    public NewsAdapter(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public void onBindViewHolder(Holder holder, News bean) {
        if (TextUtils.isEmpty(bean.newsImage)) {
            holder.binding.image.setVisibility(View.GONE);
        } else {
            holder.binding.image.setVisibility(View.VISIBLE);
            // Strips "_smaill" from the stored URL and writes the result back into the bean, e.g.
            // "a_smaill.jpg" becomes "a.jpg".
            bean.newsImage = bean.newsImage.replace("_smaill","");
            holder.binding.image.setImageURI(bean.newsImage);
        }
        holder.binding.title.setText(bean.newsTitle);
        // A count that trims to "0", such as " 0 ", is hidden the same way as an empty one.
        if (TextUtils.isEmpty(bean.commentNumber)||"0".equals(bean.commentNumber.trim())) {
            holder.binding.commentCount.setVisibility(View.GONE);
        } else {
            holder.binding.commentCount.setVisibility(View.VISIBLE);
            holder.binding.commentCount.setText("评论  " + bean.commentNumber);
        }
        if (TextUtils.isEmpty(bean.topicId)||!showTopic) {
            holder.binding.topic.setVisibility(View.GONE);
        } else {
            holder.binding.topic.setVisibility(View.VISIBLE);
        }
    }
}
