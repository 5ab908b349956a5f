/*
 * Binds comments to rows that show the author, avatar, location and time, any quoted parent
 * comments, and a praise button. mContext, imageLoader and circleOptions come from
 * BaseImageAdapter. getView builds or reuses a ViewHolder, setData fills it, and a new
 * UpOnClickListener bound to that row's comment is attached on every bind. A tap on praise toggles
 * the comment's praised flag and count in memory, updates the button at once, then posts the
 * praise or cancel request and shows the server message on success.
 */
package com.lanvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenveren.lsxw.rest.news.NewCommentBean;

import com.google.gson.JsonElement;
import com.kingyon.project.netutils.MyResponseHandler;
import com.kingyon.project.netutils.NetCloud;
import com.kingyon.project.netutils.ParametersUtils;
import com.lanvidor.listener.OnClickMore;
import com.lanvidor.ui.R;
import com.lanvidor.view.FloorView;
import com.lanvidor.view.TimeFormat;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class CommentAdapter extends BaseImageAdapter<NewCommentBean> {


    private OnClickMore mClickMore;

    /**
     * clickMore is handed to each row's FloorView once, when the row is first created.
     */
    public CommentAdapter(List<NewCommentBean> items, Context context, OnClickMore clickMore) {
        super(items, context);
        mClickMore = clickMore;

    }

    @Override
    public int getLoadingResouce() {
        return 0;
    }

    @Override
    public int getEmptyResouce() {
        return 0;
    }

    @Override
    public int getFailResouce() {
        return 0;
    }

    @Override
    public View getView(int position, NewCommentBean item, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_comment_item, null);
            holder = new ViewHolder();
            holder.userPhoto = (ImageView) convertView.findViewById(R.id.user_icon);
            holder.user_name = (TextView) convertView.findViewById(R.id.name);
            holder.up_btn = (TextView) convertView.findViewById(R.id.up_btn);
            holder.commit_time = (TextView) convertView.findViewById(R.id.time);
            holder.comment_content = (EmojiconTextView) convertView.findViewById(R.id.content);
            holder.floorView = (FloorView) convertView.findViewById(R.id.floor_view);
            // This is set only on newly created rows; recycled rows keep it because every row gets
            // the same adapter-level listener.
            holder.floorView.setClickMore(mClickMore);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(holder, item, position);
        // A fresh listener on each bind replaces the old one, so a recycled row's button acts on
        // the comment it now shows.
        holder.up_btn.setOnClickListener(new UpOnClickListener(item));
        return convertView;
    }

    private void setData(ViewHolder holder, NewCommentBean item, int position) {
        // Parent comments show only when the list is non-empty; otherwise the floor view is
        // hidden, so a recycled row does not keep another comment's parents.
        if (item.getParent() != null && item.getParent().size() > 0) {
            holder.floorView.setVisibility(View.VISIBLE);
            holder.floorView.setComments(item.getParent(), item);
        } else {
            holder.floorView.setVisibility(View.GONE);
        }
        // The selected state is reset from the praised flag on every bind, so recycled rows never
        // keep a stale state.
        if (item.isHasPraised()) {
            holder.up_btn.setSelected(true);
        } else {
            holder.up_btn.setSelected(false);
        }
        holder.up_btn.setText(item.getPraisedTotal() + "");
        holder.comment_content.setText(item.getContent());
        String photoUrl = null;
        String location = null;
        // With no author, the avatar URL and the location stay null and the name falls back to a
        // fixed anonymous label.
        if (item.getAuthor() != null) {
            holder.user_name.setText(item.getAuthor().getNickname());
            if (item.getAuthor().getHeadImage() != null)
                photoUrl = item.getAuthor().getHeadImage().getUrl();
            location = item.getAuthor().getLocation();
        } else {
            holder.user_name.setText("匿名用户");
        }
        // A null location, whether there is no author or the author's location is null, is
        // replaced by a fixed label, so the line reads as that label, two spaces, then the
        // formatted time.
        if (location == null) {
            location = "海棠网友";
        }
        holder.commit_time.setText(location + "  " + TimeFormat.formatTime(item.getCommentTime()));
        // photoUrl is null when there is no author or no head image; displayImage is still called
        // with circleOptions.
        imageLoader.displayImage(photoUrl,
                holder.userPhoto, circleOptions);
    }

    /**
     * Holds the comment of one row and toggles its praise state when the button is tapped.
     */
    public class UpOnClickListener implements View.OnClickListener {

        private NewCommentBean commentBean;

        public UpOnClickListener(NewCommentBean item) {
            this.commentBean = item;
        }

        @Override
        public void onClick(View v) {
            // Example: praised with a total of 5 shows and stores 4, clears the flag and posts the
            // cancel request; unpraised with a total of 5 shows and stores 6, sets the flag and
            // posts the praise request.
            if (commentBean.isHasPraised()) {
                commentBean.setHasPraised(false);
                v.setSelected(false);
                ((TextView) v).setText(commentBean.getPraisedTotal() - 1 + "");
                commentBean.setPraisedTotal(commentBean.getPraisedTotal() - 1);
                // The request sends only the comment's objectId. Only onSuccess acts, by showing a
                // toast; the failure callbacks are empty, so the local toggle stays as set
                // whatever the response.
                NetCloud.INSTANCE.post("http://mobile.news.example:8083/lsxw/services/praiseService!cancelPraiseComment", ParametersUtils.commentPraiseParams(commentBean.getObjectId()), new MyResponseHandler() {
                    @Override
                    public void onSuccess(JsonElement data, String message) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int errorCode) {

                    }

                    @Override
                    public void onErrorResponse(int statusCode, String content) {

                    }
                });
            } else {
                commentBean.setHasPraised(true);
                v.setSelected(true);
                ((TextView) v).setText(commentBean.getPraisedTotal() + 1 + "");
                commentBean.setPraisedTotal(commentBean.getPraisedTotal() + 1);
                NetCloud.INSTANCE.post("http://mobile.news.example:8083/lsxw/services/praiseService!praiseComment", ParametersUtils.commentPraiseParams(commentBean.getObjectId()), new MyResponseHandler() {
                    @Override
                    public void onSuccess(JsonElement data, String message) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int errorCode) {

                    }

                    @Override
                    public void onErrorResponse(int statusCode, String content) {

                    }
                });
            }
        }
    }

    class ViewHolder {
        ImageView userPhoto;
        TextView user_name;
        TextView up_btn;
        TextView commit_time;
        EmojiconTextView comment_content;
        FloorView floorView;

    }
}
