/*
 * Turns comment records into rows built from the same item layout as the comment list, with the
 * author, the time, the text, the praise count, the commented item's title and an optional quoted
 * parent comment. getView inflates or recycles a row, fills it through setData and then sets a
 * handler on the title area and one on the praise button. The title handler opens the detail
 * screen for the commented object. UpOnClickListener changes the item's praised flag and total in
 * memory, redraws the button and posts a praise or cancel request. Because setData and the
 * listener share the same item object, a rebind shows the toggled state.
 */
package com.lanvidor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenveren.lsxw.rest.news.CommentListBean;
import cn.fenveren.lsxw.rest.news.NewCommentBean;
import cn.fenveren.lsxw.rest.profile.AuthorBean;

import com.google.gson.JsonElement;
import com.kingyon.project.netutils.MyResponseHandler;
import com.kingyon.project.netutils.NetCloud;
import com.kingyon.project.netutils.ParametersUtils;
import com.lanvidor.ui.NewsInfoDetailedActivity;
import com.lanvidor.ui.R;
import com.lanvidor.view.FloorView;
import com.lanvidor.view.TimeFormat;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * mContext, imageLoader and circleOptions come from BaseImageAdapter.
 */
public class ReplyMeAdapter extends BaseImageAdapter<CommentListBean> {
    public ReplyMeAdapter(List<CommentListBean> items, Context context) {
        super(items, context);
    }

    /**
     * All three state-resource getters return 0, so no resource id is given for loading, empty or
     * failed states.
     */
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
    public View getView(int position, final CommentListBean item, View convertView) {
        ViewHolder holder;
        // The holder caches the row's child views in the view's tag when the row is inflated, so a
        // recycled row skips the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_mycomment_item, null);
            holder = new ViewHolder();
            holder.userPhoto = (ImageView) convertView.findViewById(R.id.user_icon);
            holder.user_name = (TextView) convertView.findViewById(R.id.name);
            holder.up_btn = (TextView) convertView.findViewById(R.id.up_btn);
            holder.commit_time = (TextView) convertView.findViewById(R.id.time);
            holder.comment_content = (EmojiconTextView) convertView.findViewById(R.id.content);
            holder.item_title = (TextView) convertView.findViewById(R.id.item_reply_title);
            holder.item_title_layout = (LinearLayout) convertView.findViewById(R.id.item_title_layout);
            holder.floorView = (FloorView) convertView.findViewById(R.id.floor_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setData(holder, item, position);

        // The listeners are replaced on each bind so they capture the current item instead of the
        // one the recycled row last showed.
        holder.up_btn.setOnClickListener(new UpOnClickListener(item));
        holder.item_title_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsInfoDetailedActivity.class);
                // The extra is the id of the commented object, not the comment id that the praise
                // requests use.
                intent.putExtra("newsId", item.getCommentObjectId());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    private void setData(ViewHolder holder, CommentListBean item, int position) {
        // A non-null parent user name means this comment replies to another. A single synthetic
        // comment carrying only that nickname and the parent content is passed to the floor view.
        // The other branch hides the floor view, so a recycled row does not keep an old quote.
        if (item.getParentCommentUserName() != null) {
            holder.floorView.setVisibility(View.VISIBLE);
            List<NewCommentBean> parent = new ArrayList<NewCommentBean>();
            NewCommentBean comment = new NewCommentBean();
            comment.setContent(item.getParentCommentContent());
            AuthorBean author = new AuthorBean();
            author.setNickname(item.getParentCommentUserName());
            comment.setAuthor(author);

            parent.add(comment);
            holder.floorView.setComments(parent, null);
        } else {
            holder.floorView.setVisibility(View.GONE);
        }
        // The button's selected state is set from the praised flag in both cases so recycled rows
        // stay correct.
        if (item.isHasPraised()) {
            holder.up_btn.setSelected(true);
        } else {
            holder.up_btn.setSelected(false);
        }

        holder.item_title.setText(item.getCommentObjectTitle());
        holder.up_btn.setText(item.getPraisedTotal() + "");
        holder.comment_content.setText(item.getContent());

        // With no author or head image, img stays null and the photo is still rebound through
        // displayImage.
        String img = null;
        String location = null;
        if (item.getAuthor() != null) {
            holder.user_name.setText(item.getAuthor().getNickname());
            if (item.getAuthor().getHeadImage() != null) {
                img = item.getAuthor().getHeadImage().getUrl();
            }
            location = item.getAuthor().getLocation();
        } else {
            // A missing author shows a fixed placeholder nickname; a missing location is replaced
            // by a fixed label just below.
            holder.user_name.setText("匿名用户");
        }
        if (location == null) {
            location = "海棠网友";
        }

        // Example: location "X" and formatted time "T" produce "X  T", with two spaces.
        holder.commit_time.setText(location + "  " + TimeFormat.formatTime(item.getCommentTime()));
        imageLoader.displayImage(img, holder.userPhoto, circleOptions);
    }

    class ViewHolder {
        ImageView userPhoto;
        TextView user_name;
        TextView up_btn;
        TextView commit_time;
        EmojiconTextView comment_content;
        TextView item_title;
        FloorView floorView;
        LinearLayout item_title_layout;
    }

    /**
     * Bound to one record; each click edits that record's flag and total directly.
     */
    public class UpOnClickListener implements View.OnClickListener {
        private CommentListBean commentListBean;

        public UpOnClickListener(CommentListBean item) {
            this.commentListBean = item;
        }

        @Override
        public void onClick(View v) {
            // Example: praised with total 3 becomes unpraised, with label "2", total 2 and the
            // cancel request; unpraised with 3 becomes praised, with label "4", total 4 and the
            // praise request. The label is written from the old total before setPraisedTotal.
            if (commentListBean.isHasPraised()) {
                commentListBean.setHasPraised(false);
                v.setSelected(false);
                ((TextView) v).setText(commentListBean.getPraisedTotal() - 1 + "");
                commentListBean.setPraisedTotal(commentListBean.getPraisedTotal() - 1);
                // Parameters are built from the comment's own id. onSuccess toasts the server
                // message; the local state was already changed before sending.
                NetCloud.INSTANCE.post("http://mobile.news.example:8083/lsxw/services/praiseService!cancelPraiseComment", ParametersUtils.commentPraiseParams(commentListBean.getObjectId()), new MyResponseHandler() {
                    @Override
                    public void onSuccess(JsonElement data, String message) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int errorCode) {

                    }

                    @Override
                    public void onErrorResponse(int code, String toastMessage) {

                    }
                });

            } else {
                commentListBean.setHasPraised(true);
                v.setSelected(true);
                ((TextView) v).setText(commentListBean.getPraisedTotal() + 1 + "");
                commentListBean.setPraisedTotal(commentListBean.getPraisedTotal() + 1);

                NetCloud.INSTANCE.post("http://mobile.news.example:8083/lsxw/services/praiseService!praiseComment", ParametersUtils.commentPraiseParams(commentListBean.getObjectId()), new MyResponseHandler() {
                    @Override
                    public void onSuccess(JsonElement data, String message) {

                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int errorCode) {

                    }

                    @Override
                    public void onErrorResponse(int code, String toastMessage) {

                    }
                });
            }
        }
    }
}
