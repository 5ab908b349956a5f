/*
 * Shows a chain of quoted comments as stacked "floor" rows, each drawn over a shared background
 * and inset by margins that grow toward the top. setComments clears the view and either lays out
 * every comment, or lays out a collapsed set when the current comment reports more. The collapsed
 * set is the first two comments, a "view more" row and the last comment. Tapping "view more"
 * fetches the full list, marks the current comment as having no more and calls setComments again.
 * Every comment row passes its taps to the OnClickMore listener, which is read only when a tap
 * happens.
 */
package com.lanvidor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenveren.lsxw.rest.news.NewCommentBean;
import cn.fenveren.lsxw.rest.profile.AuthorBean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.kingyon.project.netutils.MyResponseHandler;
import com.kingyon.project.netutils.NetCloud;
import com.kingyon.project.netutils.ParametersUtils;
import com.lanvidor.listener.OnClickMore;
import com.lanvidor.ui.R;

import java.util.List;

@SuppressLint("NewApi")
public class FloorView extends LinearLayout {

    private Context context;
    private Drawable drawable;
    /**
     * The comment the floors belong to; setComments uses its has-more flag to choose the layout,
     * and the "view more" request sends its object id.
     */
    private NewCommentBean current;
    /**
     * May be null or set after setComments, because each row's listener checks it only at tap
     * time.
     */
    private OnClickMore mClickMore;

    public FloorView(Context context) {
        this(context, null);
    }

    public FloorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // One drawable instance is shared by every row; dispatchDraw moves its bounds onto each
        // child in turn.
        drawable = context.getResources().getDrawable(R.drawable.view_post_comment_bg);
    }

    /*****
     * 设置楼层评论列表
     * @param comments
     * @param current 当前评论，有更多时折叠中间楼层
     */
    public void setComments(List<NewCommentBean> comments, NewCommentBean current) {
        // Rows are rebuilt from scratch on every call, so calling again after loading more
        // replaces the collapsed layout.
        removeAllViews();
        this.current = current;
        // A null current comment always gets the full layout, so no "view more" request can run
        // without an object id.
        if (current == null) {
            initViewWithAll(comments);
        } else {
            if (current.getHasMore())
                initViewWithHide(comments);
            else
                initViewWithAll(comments);
        }
    }

    /**
     * Expects a non-null list; an empty list simply adds no rows. Margins use the real list size,
     * so with seven comments the rows get margins 15, 15, 15, 12, 9, 6, 3.
     */
    private void initViewWithAll(List<NewCommentBean> comments) {
        View commentView;
        for (int i = 0; i < comments.size(); i++) {
            commentView = getView(comments.get(i), i, comments.size(), false);
            addView(commentView);
        }
    }

    /**
     * The listener captures the entity, so a tap reports the comment the row was built for
     * together with the tapped view.
     */
    public void setOnclick(final NewCommentBean entity, View view) {
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClickMore != null) {
                    mClickMore.onClick(entity, v);
                }

            }
        });
    }

    public void setClickMore(OnClickMore mClickMore) {
        this.mClickMore = mClickMore;
    }

    /**
     * Needs at least two comments: get(0) and get(1) are read without a check, and with exactly
     * two the last row repeats comments.get(1). A fixed count of 4 gives the four rows margins of
     * 12, 9, 6 and 3.
     */
    private void initViewWithHide(List<NewCommentBean> comments) {
        View commentView;
        commentView = getView(comments.get(0), 0, 4, false);
        addView(commentView);
        setOnclick(comments.get(0), commentView);
        commentView = getView(comments.get(1), 1, 4, false);
        addView(commentView);
        setOnclick(comments.get(1), commentView);
        // A null comment is allowed only with isHide true, because the shown-row branch of getView
        // dereferences the comment.
        commentView = getView(null, 2, 4, true);
        //设置点击查看更多
        commentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for the complete comment chain of the current comment, keyed by its object
                // id.
                NetCloud.INSTANCE.post("http://mobile.news.example:8083/lsxw/services/newsCommentTheCommentService!getMoreNewsCommentTheComment", ParametersUtils.getCommentofComments(current.getObjectId()), new MyResponseHandler() {

                    @Override
                    public void onSuccess(JsonElement data, String message) {
                        List<NewCommentBean> allComments = new Gson().fromJson(data, new TypeToken<List<NewCommentBean>>() {
                        }.getType());
                        // Clearing the has-more flag before calling setComments sends the next
                        // layout through the full-list path. The fetched list is also stored as
                        // the parent, so later binds of the same bean show every floor.
                        current.setHasMore(false);
                        current.setParent(allComments);
                        setComments(allComments, current);
                    }

                    // Failure and error responses leave the collapsed rows as they are.
                    @Override
                    public void onFailure(int code) {

                    }

                    @Override
                    public void onErrorResponse(int code, String errorMessage) {

                    }
                });
            }
        });
        addView(commentView);
        // The last comment takes index 3 of 4, so it gets the smallest inset of 3.
        commentView = getView(comments.get(comments.size() - 1), 3, 4, false);
        setOnclick(comments.get(comments.size() - 1), commentView);
        addView(commentView);
    }


    /**
     * Builds one row. A hide row shows only the "view more" label; any other row shows author,
     * content and floor number. The inset margin shrinks as index nears count, which makes earlier
     * floors look nested inside later ones.
     */
    private View getView(NewCommentBean comment, int index, int count, boolean isHide) {
        // Inflating with a null root gives no layout params, which is why params are set
        // explicitly below.
        View commentView = LayoutInflater.from(context).inflate(R.layout.view_post_comment, null);
        TextView tvUserName = (TextView) commentView.findViewById(R.id.view_post_comment_username_tv);
        TextView tvContent = (TextView) commentView.findViewById(R.id.view_post_comment_content_tv);
        TextView tvNum = (TextView) commentView.findViewById(R.id.view_post_comment_num_tv);
        TextView tvHide = (TextView) commentView.findViewById(R.id.view_post_comment_hide_tv);
        if (isHide) {
            tvUserName.setVisibility(GONE);
            tvContent.setVisibility(GONE);
            tvNum.setVisibility(GONE);
            tvHide.setVisibility(VISIBLE);
        } else {
            tvUserName.setVisibility(VISIBLE);
            tvContent.setVisibility(VISIBLE);
            tvNum.setVisibility(VISIBLE);
            tvHide.setVisibility(GONE);
            // With no author, a fixed anonymous name is shown. With an author, the name is
            // "nickname[location]", or just the nickname when no location is set.
            AuthorBean user = comment.getAuthor();
            if (user == null) {
                tvUserName.setText("匿名用户[海棠网友]");
                tvContent.setText(comment.getContent());
            } else {
                String from = user.getLocation();
                if (from != null)
                    tvUserName.setText(user.getNickname() + "[" + from + "]");
                else
                    tvUserName.setText(user.getNickname());
                tvContent.setText(comment.getContent());
            }
            // A null floor number leaves the text empty; otherwise the number gets the floor
            // suffix, so 3 becomes "3楼".
            if (comment.getNum() == null) {
                tvNum.setText("");
            } else {
                tvNum.setText(comment.getNum() + "楼");
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margin is 3 px per step below the end, capped at 15. With count 4 and index 1 the step
        // is 3, giving 9; any step of 6 or more gives 15.
        int marginIndex = (count - index);
        int margin;
        if (marginIndex < 6) {
            margin = 3 * marginIndex;
        } else {
            margin = 15;
        }
        // The bottom margin is 0, so rows sit directly on each other vertically and only the left,
        // right and top edges are inset.
        params.setMargins(margin, margin, margin, 0);
        commentView.setLayoutParams(params);
        // Replaces any listener set earlier on this view; the "view more" row of the collapsed
        // layout gets its own listener after this call.
        setOnclick(comment, commentView);
        return commentView;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Each child's background is painted at that child's current bounds, so a row's background
        // follows its margins.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            drawable.setBounds(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            drawable.draw(canvas);
        }
        // Children are drawn after the loop, so row content always sits on top of the backgrounds.
        super.dispatchDraw(canvas);
    }


}
