/*
 * Binds comment entities to rows with user name, time and text, and reuses rows through a
 * ViewHolder kept in the view tag. Text that starts with "@" has the part before the first space
 * coloured. setData replaces the list and refreshes the view.
 */
package com.lanvidor.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvidor.entity.CommonEntity;
import com.lanvidor.ui.R;

import java.util.List;

/**
 * 评论列表适配器
 */
public class CommentListAdapter extends BaseAdapter {

	private List<CommonEntity> list;
	private Context context;
	private LayoutInflater mInflater;

	public CommentListAdapter(Context context, List<CommonEntity> list) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public void setData(List<CommonEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public CommonEntity getItem(int position) {
		// Returns null when no list has been set.
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_item_layout, null);
			viewHolder.userPhoto = (ImageView) convertView
					.findViewById(R.id.user_photo);
			viewHolder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			viewHolder.comment_content = (TextView) convertView
					.findViewById(R.id.comment_content);
			viewHolder.commit_time = (TextView) convertView
					.findViewById(R.id.commit_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CommonEntity entity = list.get(position);
		String commentContent = entity.getCommentContent();
		// Example: "@tom hello" has its first space at index 4, so characters 0 to 3, "@tom", get
		// the app_bule colour, because the span end is exclusive.
		if (commentContent.startsWith("@")) {
			// 高亮 @用户名 部分
			SpannableStringBuilder spantext = new SpannableStringBuilder(
					commentContent);
			int loc = commentContent.indexOf(" ");
			// With no space, as in "@tom", no span is added and the text shows uncoloured.
			if (loc != -1) {
				spantext.setSpan(new ForegroundColorSpan(context.getResources()
						.getColor(R.color.app_bule)), 0, loc,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			viewHolder.comment_content.setText(spantext);
		} else {
			viewHolder.comment_content.setText(entity.getCommentContent());
		}

		viewHolder.user_name.setText(entity.getCommentUserName());
		// The time is shown as the raw string from the entity, with no formatting.
		viewHolder.commit_time.setText(entity.getCommentTime());

		return convertView;
	}

	static class ViewHolder {
		ImageView userPhoto;
		TextView user_name;
		TextView comment_content;
		TextView commit_time;
	}

}
