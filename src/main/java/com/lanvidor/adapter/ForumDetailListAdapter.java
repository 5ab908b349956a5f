/*
 * Renders each forum reply as HTML with its author, a message body carrying inline and attached
 * images, and a poll summary when a poll is present. getView builds one HTML string from the
 * message, attachments and poll. It then converts the string with Html.fromHtml and an
 * HtmlImageGetter that receives the message TextView. A footer text view is shown only under the
 * last reply.
 */
package com.lanvidor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvidor.entity.ForumReplyEntity;
import com.lanvidor.ui.R;
import com.lanvidor.util.HtmlImageGetter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetailListAdapter extends BaseAdapter {

    private List<ForumReplyEntity> mReplyList;
    private Context context;

    public ForumDetailListAdapter(Context context, List<ForumReplyEntity> replyList) {
        this.context = context;
        mReplyList = replyList;
    }

    @Override
    public int getCount() {
        return mReplyList == null ? 0 : mReplyList.size();
    }

    @Override
    public ForumReplyEntity getItem(int position) {
        return mReplyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private Pattern imgTagPattern = Pattern.compile("<[\\s]*?img[\\s\\S]*?\\/[\\s]*?>", Pattern.CASE_INSENSITIVE);
    private Pattern attachTagPattern = Pattern.compile("\\[attach\\]\\d*\\[\\/attach\\]", Pattern.CASE_INSENSITIVE);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not used, so each call inflates and tags a new row and holder.
        View view = LayoutInflater.from(context).inflate(
                R.layout.ls_item_forum_detail, null);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvAuthor = (TextView) view
                .findViewById(R.id.tvAuthor);
        viewHolder.tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        viewHolder.tvBottom = (TextView) view.findViewById(R.id.tvBottom);
        viewHolder.imgWrapper = (LinearLayout) view.findViewById(R.id.imageWrapper);

        view.setTag(viewHolder);

        ForumReplyEntity entity = mReplyList.get(position);
        viewHolder.tvAuthor.setText(entity.getAuthor());
        String text = entity.getMessage();
        // A null message is treated as empty, so the replacements below run on "".
        if (text == null) text = "";
        // Image sources whose text begins with "s" get the forum base address put in front of
        // them, which makes them full URLs.
        text = text.replaceAll("img src=\"s", "img src=\"http://bbs.news.example/s");

        // 附件图片:替换正文中的 [attach] 标记,没有标记的追加到末尾
        Map<Integer, ForumReplyEntity.Attachment> attachMap = mReplyList.get(position).getAttachments();
        if (attachMap != null && attachMap.size() != 0) {
            for (Iterator<Integer> i = attachMap.keySet().iterator(); i.hasNext(); ) {
                Integer aid = i.next();
                ForumReplyEntity.Attachment attachment = attachMap.get(aid);
                // Null map values are skipped.
                if (attachment == null) continue;
                // The image URL joins the base address, the attachment url and the attachment file
                // name; the tag fixes the width at 300 and ends with a line break.
                String imgRealPath = "http://bbs.news.example/" + attachment.getUrl() + attachment.getAttachment();
                String imgHtml = "<img src=\"" + imgRealPath + "\" width=\"300\"><br>";
                // The label uses attachment.getAid(), not the map key. For example, aid 12 matches
                // "[attach]12[/attach]", and every occurrence of it is replaced.
                String label = "[attach]" + attachment.getAid() + "[/attach]";
                if (text.contains(label)) {
                    text = text.replace(label, imgHtml);
                } else {
                    text = text + "<br>" + imgHtml;
                }
            }
        }

        JSONObject special_poll = entity.getVotes();
        if (special_poll != null) {
            try {
                // A missing "polloptions" key throws a JSONException, which the catch below
                // handles.
                JSONObject polloptions = special_poll.getJSONObject("polloptions");
                if (polloptions != null) {
                    Iterator<String> keys = polloptions.keys();
                    String options = "";
                    int vote = 0;
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject pollOption = polloptions.getJSONObject(key);
                        // Each option adds the line "key. text percent% (votes)", with the vote
                        // count wrapped in the option's colour.
                        options += (key + ". " + pollOption.getString("polloption") + " " + pollOption
                                .getString("percent") + "% <font color='#" + pollOption.getString("color") + "'>(" + pollOption
                                .getString("votes") + ")</font><br>");
                        // Example: options with 3 and 5 votes give a total of 8 in the header.
                        vote += pollOption.getInt("votes");
                    }
                    // The header with the total goes before the option lines. It is appended only
                    // after every option parses, so one bad option drops the whole poll block.
                    text += ("<br><b>共有" + vote + "人参与投票</b><br><br>" + options);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Drawable emo = context.getResources().getDrawable(R.drawable.mo_pic);
        // Html.fromHtml resolves each img through the getter, which also receives the emo drawable
        // and the "/esun_msg" string.
        Spanned sp = Html.fromHtml(text, new HtmlImageGetter(viewHolder.tvMsg, "/esun_msg", emo), null);
        viewHolder.tvMsg.setText(sp);

        // Only the row at the last position, getCount() - 1, shows the footer.
        if (position == getCount() - 1) {
            viewHolder.tvBottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvBottom.setVisibility(View.GONE);
        }
        return view;
    }

    static class ViewHolder {
        TextView tvAuthor;
        TextView tvBottom;
        TextView tvMsg;
        LinearLayout imgWrapper;
    }
}
