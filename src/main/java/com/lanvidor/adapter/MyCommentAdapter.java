/*
 * Binds a list of comment records into rows that show the author, the time, the text, the praise
 * count, the title of the commented item and, for a reply, the comment it answered. getView
 * inflates or reuses a row, fills it through setData and then sets two click handlers. The title
 * area opens the detail screen for the commented object, and the praise button runs
 * UpOnClickListener. That listener flips the item's praised flag and count in memory, updates the
 * button at once and then posts the matching praise or cancel request. setData reads the same item
 * object that the listener changes, so a later rebind shows the toggled values.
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
 * mContext, imageLoader and circleOptions are inherited from BaseImageAdapter; this class supplies
 * only the row layout, the binding and the click handling.
 */
public class MyCommentAdapter extends BaseImageAdapter<CommentListBean>{


    public MyCommentAdapter(List<CommentListBean> items, Context context){
        super(items, context);
    }
    /**
     * The loading, empty and failure getters all return 0, so no resource id is given for those
     * states.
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
        // A new row has its child views looked up once and stored in its tag; a recycled row reads
        // them back, so findViewById runs only when a row is inflated.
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

        // Both listeners are set again on every bind because a recycled row still holds listeners
        // that capture the previous item; replacing them ties the clicks to the current item.
        holder.up_btn.setOnClickListener(new UpOnClickListener(item));
        holder.item_title_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsInfoDetailedActivity.class);
                // The detail screen gets the id of the commented object, not the comment's own id,
                // which getObjectId supplies for praise requests.
                intent.putExtra("newsId", item.getCommentObjectId());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    private void setData(ViewHolder holder, CommentListBean item, int position) {
        // A non-null parent user name marks a reply. The floor view then gets a one-element list
        // holding a comment built only from that name and the parent content. Both branches set
        // the visibility, because a recycled row may still show the previous row's floor.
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
        // The selected state follows the praised flag and is set in both cases, so a recycled
        // button never keeps the last row's state.
        if (item.isHasPraised()) {
            holder.up_btn.setSelected(true);
        } else {
            holder.up_btn.setSelected(false);
        }

        holder.item_title.setText(item.getCommentObjectTitle());
        holder.up_btn.setText(item.getPraisedTotal() + "");
        holder.comment_content.setText(item.getContent());

        // img stays null when there is no author or no head image; displayImage is still called,
        // so the photo view is rebound on every pass.
        String img = null;
        String location = null;
        if (item.getAuthor() != null) {
            holder.user_name.setText(item.getAuthor().getNickname());
            if (item.getAuthor().getHeadImage() != null) {
                img = item.getAuthor().getHeadImage().getUrl();
            }
            location = item.getAuthor().getLocation();
        } else {
            // With no author, a fixed placeholder name is shown and the location falls back below.
            holder.user_name.setText("匿名用户");
        }
        if (location == null) {
            location = "海棠网友";
        }

        // Example: location "X" and a formatted time "T" give "X  T", with two spaces between
        // them.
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
        LinearLayout item_title_layout;
        FloorView floorView;

    }

    /**
     * Keeps the item it was built for, so each click changes that record directly.
     */
    public class UpOnClickListener implements View.OnClickListener {
        private CommentListBean commentListBean;

        public UpOnClickListener(CommentListBean item) {
            this.commentListBean = item;
        }

        @Override
        public void onClick(View v) {
            // Example: a praised comment with total 5 gets label "4", total 4 and the cancel
            // request; an unpraised one with total 5 gets label "6", total 6 and the praise
            // request. The label is computed from the old total before setPraisedTotal, so the
            // label and the stored total match.
            if (commentListBean.isHasPraised()) {
                commentListBean.setHasPraised(false);
                v.setSelected(false);
                ((TextView) v).setText(commentListBean.getPraisedTotal() - 1 + "");
                commentListBean.setPraisedTotal(commentListBean.getPraisedTotal() - 1);
                // The request parameters are built from the comment's own id. Only onSuccess
                // reacts, by toasting the server's message, and the flag, count and label are
                // already changed before the reply arrives.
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
