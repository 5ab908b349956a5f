/*
 * Shows a forum thread and its replies in a WebView, built as one HTML page from reply rows the
 * server returns page by page. initData wires the toolbar, share, report, collect and reply
 * actions, then starts a refresh shortly after setup. A refresh loads page one and replaces the
 * rows, load-more appends the next page, and both rebuild the whole page through dealHtml.
 * dealHtml also rebuilds allImages, which the WebView client reads when a picture link is tapped,
 * so the positions in the links and in the list must stay in step. Layout changes of the root view
 * swap the send button with collect and report, following the soft keyboard.
 */
package com.lanvidor.ui.fragment.service.child;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSON;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.common.ToastUtil;
import com.lanvidor.http.Client;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.http.Response3;
import com.lanvidor.http.domain.Image;
import com.lanvidor.http.domain.PostDetails;
import com.lanvidor.http.domain.Posts;
import com.lanvidor.http.domain.User;
import com.lanvidor.http.service.PHPService;
import com.lanvidor.ui.AccountActivity;
import com.lanvidor.ui.AdvertActivity;
import com.lanvidor.ui.BindingActivity;
import com.lanvidor.ui.GalleryActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentPostDetailBinding;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 帖子详情
 */
public class ServiceDetailFragment extends BaseBackFragment<ContentPostDetailBinding>  implements View.OnLayoutChangeListener {

    /**
     * Arguments key for the post. initData, dealHtml and showShare all read the post back from the
     * arguments, so the bundle must hold it for the fragment's whole life.
     */
    public static final String POST_KEY = "POST_KEY";

    /**
     * Fragments must be built through this method, because every later read of the post goes
     * through getArguments with POST_KEY.
     */
    public static ServiceDetailFragment newInstance(Posts.Post post) {
        Bundle args = new Bundle();
        args.putSerializable(POST_KEY, post);
        ServiceDetailFragment fragment = new ServiceDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Page shell whose %s receives the body built by dealHtml. The viewport lets the user zoom
     * between 1x and 2x.
     */
    private static final String BASE_HTML = "<html><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes, minimum-scale=1.0, maximum-scale=2.0\"/><body style=\"padding:0px;\">%s</body></html>";

    /**
     * Base URI handed to Jsoup.clean, so relative links in reply content are resolved against the
     * forum site and, with preserveRelativeLinks, kept.
     */
    private static final String CONTENT_BASE_URI = "http://bbs.forum.example/";

    /**
     * Starts from Jsoup's relaxed set and adds font, hr and center, style and align on any tag,
     * and color, size and face on font. Forum formatting survives cleaning, while other markup is
     * stripped.
     */
    private static final Whitelist CONTENT_WHITELIST = Whitelist.relaxed()
            .addTags("font", "hr", "center")
            .addAttributes(":all", "style", "align")
            .addAttributes("font", "color", "size", "face")
            .preserveRelativeLinks(true);

    /**
     * Converts any value with String.valueOf and escapes HTML special characters. A null value
     * therefore prints as the text "null".
     */
    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Threshold in pixels, a quarter of the display height, set in initData. A change of the
     * root's bottom edge larger than this is read as the keyboard opening or closing.
     */
    private int keyHeight;

    @Override public int getLayoutId() {
        return R.layout.content_post_detail;
    }

    /**
     * 1-based number of the last page requested. onRefresh resets it to 1 and onLoadMore moves it
     * forward.
     */
    private int currentPageIndex = 1;
    /**
     * Cleared once the rows received exceed totalSize. After that, onLoadMore only closes the
     * load-more indicator.
     */
    private boolean hasMore = true;
    /**
     * Reply count parsed from post.replies on every successful refresh.
     */
    private int totalSize;
    /**
     * Rows received since the last refresh, counting the opening post row.
     */
    private int currentSize;
    /**
     * Gallery list rebuilt by dealHtml. An image's index here equals the position written into its
     * link.
     */
    private final List<Image> allImages = new ArrayList<>();
    /**
     * All rows shown so far, in server order. Index 0 is rendered as the opening post.
     */
    private final List<PostDetails.Post> data = new ArrayList<>();



    /**
     * Runs the one-time setup: reads the post, wires click handlers, configures the WebView and
     * refresh layout, then schedules the first load.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        final Display dm = _mActivity.getWindowManager().getDefaultDisplay();//分辨率仅供参考
        keyHeight = dm.getHeight() / 4;//阀值设置为屏幕高度的1/4

       // Kept final so every listener below can capture it. onRefresh may write replies into it.
       final Posts.Post post = (Posts.Post) getArguments().getSerializable(POST_KEY);



        mBinding.toolbar.toolbar.setTitle("");
        mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fh_btn);
        mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post with an author set closes the host activity. Without one, only this
                // fragment is popped off the back stack.
                if (post.author != null) {
                    _mActivity.finish();
                } else {
                    pop();
                }
            }
        });


        // Makes onLayoutChange below receive the root's size changes, which drive the
        // keyboard-dependent bottom bar.
        mBinding.getRoot().addOnLayoutChangeListener(this);



        // Initialised here, before any share tap can reach showShare.
        ShareSDK.initSDK(_mActivity);


        mBinding.toolbar.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showShare(_mActivity);
            }
        });
        mBinding.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not signed in is sent to the account screen. Otherwise the report
                // screen opens for a result under request code 9527.
                if (User.getCurrentUser() == null) {
                    Intent intent = new Intent(_mActivity, AccountActivity.class);
                    startActivity(intent);
                } else {
                    startForResult(ServiceReportFragment.newInstance(), 9527);
                }
            }
        });
        mBinding.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getCurrentUser() == null) {
                    Intent intent = new Intent(_mActivity, AccountActivity.class);
                    startActivity(intent);
                } else {
                    loading();
                    // Needs the signed-in user's formhash. Results are observed on the main
                    // thread, so cancelLoading and the toasts run on the UI thread.
                    Client.php.get(PHPService.class).like(post.tid, "2", User.getCurrentUser().formhash, "1")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleSubscriber<Response3>() {
                                @Override
                                public void onSuccess(Response3 value) {
                                   cancelLoading();
                                    // Both Message branches show the server's messagestr. Only a
                                    // missing Message falls back to the local failure text.
                                    if (value.Message != null && "post_reply_mod_succeed".equals(value.Message.messageval)) {
                                        ToastUtil.show(value.Message.messagestr);
                                    } else if (value.Message != null) {
                                        ToastUtil.show(value.Message.messagestr);

                                    } else {
                                        ToastUtil.show("收藏失败");
                                    }
                                }

                                @Override
                                public void onError(Throwable error) {
                                    cancelLoading();
                                    ToastUtil.show(error.getMessage());
                                }
                            });
                }
            }
        });

        mBinding.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final User user = User.getCurrentUser();
                if (user == null) {
                    Intent intent = new Intent(_mActivity, AccountActivity.class);
                    startActivity(intent);
                } else if (user != null && TextUtils.isEmpty(user.mobile)) {
                    DialogUIUtils.showMdAlert(_mActivity, "", "本板块要求手机认证用户才可以发帖，请先完成手机认证。", false, true, new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            Intent intent = new Intent(_mActivity, BindingActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onNegative() {

                        }
                    }).show();

                } else {
                    // Text is trimmed, and empty or whitespace-only input does nothing, not even
                    // the loading indicator.
                    final String comment = mBinding.comment.getText().toString().trim();
                    if (!TextUtils.isEmpty(comment)) {
                        loading();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The tid travels in the query string, while the reply fields go
                                // in the form body built below.
                                String url = "http://bbs.forum.example/api/mobile/index.php?module=sendreply&version=1&replysubmit=yes&mobile=no&tid=" + post.tid;

                                List<NameValuePair> params = new ArrayList<NameValuePair>();

                                params.add(new BasicNameValuePair("mobiletype", "2"));
                                params.add(new BasicNameValuePair("formhash", user.formhash));
                                params.add(new BasicNameValuePair("message", comment));

                                params.add(new BasicNameValuePair("allownoticeauthor", "1"));

                                try {
                                    // The form body is encoded and the response read as GBK. The
                                    // response text is then parsed with fastjson into Response3.
                                    HttpEntity httpEntity = new UrlEncodedFormEntity(params, "GBK");
                                    String resultString = HttpUtils.sendPostMessage(url, "GBK", httpEntity);
                                    final Response3 value = JSON.parseObject(resultString, Response3.class);
                                    // This thread is not the main thread, so the result is posted
                                    // to the send button to reach the UI thread. Success also
                                    // clears the input box.
                                    mBinding.send.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            cancelLoading();
                                            if (value != null && value.Message != null && "post_reply_mod_succeed".equals(value.Message.messageval)) {
                                                ToastUtil.show("评论成功");
                                                mBinding.comment.setText(null);

                                            } else if (value != null && value.Message != null) {
                                                ToastUtil.show(value.Message.messagestr);
                                            } else {
                                                ToastUtil.show("回复失败");
                                            }
                                        }
                                    });

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }
                }
            }
        });
        // JavaScript and zoom are enabled, and MyClint takes over every link tap inside the page.
        mBinding.web.getSettings().setDefaultTextEncodingName("utf-8");
        mBinding.web.getSettings().setJavaScriptEnabled(true);
        mBinding.web.getSettings().setSupportZoom(true);

        mBinding.web.setWebViewClient(new MyClint());
        mBinding.refresh.setAutoLoadMore(true);
        mBinding.refresh.setOnRefreshListener(new RefreshListenerAdapter() {

            // A refresh resets paging and takes the reply total from the post, or from the thread
            // the first page carries when the post came without one (push).
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                currentPageIndex = 1;
                hasMore = true;
                currentSize = 0;

                // The page number is sent as text, for example "1" on refresh.
                Client.php.get(PHPService.class).getPostReplys(post.tid, "" + currentPageIndex)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<Response3<PostDetails>>() {
                            @Override
                            public void onSuccess(Response3<PostDetails> value) {
                                mBinding.refresh.finishRefreshing();
                                // A missing or empty postlist counts as failure and leaves the
                                // current page untouched.
                                if (value != null && value.Variables != null && value.Variables.postlist != null && value.Variables.postlist.size() > 0) {
                                    List<PostDetails.Post> result = value.Variables.postlist;
                                    if (post.replies == null && value.Variables.thread != null) {
                                        post.replies = value.Variables.thread.replies;
                                    }
                                    // For example, replies "25" gives totalSize 25.
                                    totalSize = Integer.parseInt(post.replies);


                                    // Paging stops once the rows received pass the reply count,
                                    // because the rows include the opening post as well.
                                    currentSize += result.size();
                                    // With totalSize 25: a first page of 10 rows gives currentSize
                                    // 10, so paging continues. When the rows reach 26 (25 replies
                                    // plus the opening post), 26 > 25 clears hasMore.
                                    if (currentSize > totalSize) {
                                        hasMore = false;
                                    }
                                    // A refresh replaces the rows rather than appending, so
                                    // pulling down after paging shows only page one again.
                                    data.clear();
                                    data.addAll(result);
                                    String html = dealHtml(data);
                                    Log.d("fhtml", html);
                                    // The base URL is null. Relative links in content were already
                                    // resolved by Jsoup.clean against the site base.
                                    mBinding.web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

                                } else {
                                    ToastUtil.show("获取失败");

                                }
                            }


                            @Override
                            public void onError(Throwable error) {
                                mBinding.refresh.finishRefreshing();
                                ToastUtil.show(error.getMessage());

                            }
                        });
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // With no more pages, the indicator is closed without any request.
                if (!hasMore) {
                    mBinding.refresh.finishLoadmore();
                } else {
                    // The page index is advanced before the request. A failed request rolls it
                    // back, so the next try asks for the page that failed again.
                    currentPageIndex += 1;
                    Client.php.get(PHPService.class).getPostReplys(post.tid, "" + currentPageIndex)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleSubscriber<Response3<PostDetails>>() {
                                @Override
                                public void onSuccess(Response3<PostDetails> value) {
                                    mBinding.refresh.finishLoadmore();
                                    if (value != null && value.Variables != null && value.Variables.postlist != null && value.Variables.postlist.size() > 0) {
                                        List<PostDetails.Post> result = value.Variables.postlist;

                                        currentSize += result.size();
                                        if (currentSize > totalSize) {
                                            hasMore = false;
                                        }

                                        // The new rows are appended and the whole page is rebuilt.
                                        // dealHtml renumbers every image from 0, so gallery
                                        // positions stay consistent with the links.
                                        data.addAll(result);
                                        String html = dealHtml(data);
                                        Log.d("html", html);
                                        mBinding.web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                                        mBinding.web.reload();

                                    } else {
                                        // An empty page counts as a failure here too.
                                        currentPageIndex -= 1;
                                        ToastUtil.show("获取失败");
                                    }
                                }


                                @Override
                                public void onError(Throwable error) {
                                    currentPageIndex -= 1;
                                    mBinding.refresh.finishLoadmore();
                                    ToastUtil.show(error.getMessage());
                                }
                            });
                }


            }


        });

        // The first load goes through startRefresh 100 ms after setup, posted on the WebView. No
        // request is sent before then.
        mBinding.web.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         mBinding.refresh.startRefresh();
                                     }
                                 }
                , 100);
    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }


    /**
     * Compares the root's old and new bottom edge, skipping zero values. Example: a 1920-pixel
     * display gives keyHeight 480. A drop from 1800 to 1000 (800 > 480) shows send and hides
     * collect and report, and a rise of more than 480 reverses it. Changes of 480 or less leave
     * visibility as it is.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //现在认为只要控件将Activity向上推的高度超过了1/4屏幕高，就认为软键盘弹起
                  /*old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值*/
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            mBinding.send.setVisibility(View.VISIBLE);
            mBinding.collect.setVisibility(View.GONE);
            mBinding.report.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            mBinding.send.setVisibility(View.GONE);
            mBinding.collect.setVisibility(View.VISIBLE);
            mBinding.report.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the full page from the rows. The title comes from the post argument, while author and
     * date come from row 0, so the list must not be empty; both callers pass data only after a
     * non-empty page was added.
     */
    public String dealHtml(List<PostDetails.Post> replyEntities) {
        final Posts.Post post = (Posts.Post) getArguments().getSerializable(POST_KEY);
        StringBuffer html = new StringBuffer();
        Posts.Post main = (Posts.Post) getArguments().getSerializable(POST_KEY);
        PostDetails.Post mainDetail = replyEntities.get(0);
        // 图片序号每次从0开始，图片列表需同步重建
        allImages.clear();
        // The doubled %% yields a literal % after String.format, keeping width:100%. The subject
        // is escaped.
        String header = String.format("<div style=\"width:100%%;overflow:hidden;\"><div style='padding:12px 0px 6px 0px;background-color:#fff;color:#000000;font-size:21px;font-weight:bold'>%s</div>", escapeHtml(main.subject));
        String header1 = String.format("<div style='padding:4px 0px 6px 0px;background-color:#fff;color:#777;font-size:12px;text-align:center;'>发帖人:%s&nbsp;&nbsp;%s</div>", escapeHtml(mainDetail.author), escapeHtml(mainDetail.dateline));
        html.append(header + header1);
        // Counts images across all rows, so numbering continues from one reply into the next. The
        // value goes into each image link and into Image.position.
        int positon = 0;
        for (int k = 0; k < replyEntities.size(); k++) {
            PostDetails.Post forumReplyEntity = replyEntities.get(k);
            html.append("<div style='background-color:#fff;'>");


            // Rows whose authorid equals the post's authorid get a wrapper with a bottom border.
            // Other rows get a plain wrapper.
            if (TextUtils.equals(forumReplyEntity.authorid, post.authorid)) {
                html.append("<div style='background-color:#fff;border-bottom:1px solid #dcdddf;'>");
            } else {
                html.append("<div style='background-color:#fff;'>");
            }
            // Row 0's author and date are already in the header, so only replies print them here.
            if (k > 0) {
                html.append(String.format("<font color=#d32f2f>%s&nbsp;&nbsp;%s</font><br>", escapeHtml(forumReplyEntity.author), escapeHtml(forumReplyEntity.dateline)));
            }
            String content = forumReplyEntity.message;

            if (content == null) {
                content = "";
            }




            // Image sources starting with "s" are made absolute by prefixing the forum host.
            content = content.replaceAll("img src=\"s", "img src=\"http://bbs.forum.example/s");

            // If "gif" appears anywhere in the lowercased content, no image in this row gets the
            // forced full width.
            if (!content.toLowerCase().contains("gif")) {
                content = content.replace("<img", "<img width='100%'");
            }
            // Fixed numeric width and height attributes are replaced by a space, and percentage
            // widths become 100%. Example: width="640" disappears and width="50%" becomes
            // width='100%'. The width='100%' inserted above survives, since the first pattern
            // needs a quote right after the digits.
            Pattern pattern = Pattern.compile("width=['\"][0-9]+['\"]");
            Matcher matcher = pattern.matcher(content);
            content = matcher.replaceAll(" ");


            pattern = Pattern.compile("height=['\"][0-9]+['\"]");
            matcher = pattern.matcher(content);
            content = matcher.replaceAll(" ");


            pattern = Pattern.compile("width=['\"][0-9]+%['\"]");
            matcher = pattern.matcher(content);
            content = matcher.replaceAll("width='100%'");

            Log.d("content",content);

            // Each attachment becomes a linked image. It is placed where its [attach]aid[/attach]
            // tag stands, or appended after a line break when the tag is absent.
            Map<Integer, PostDetails.Post.Attachment> attachMap = forumReplyEntity.attachments;

            if (attachMap != null && attachMap.size() != 0) {

                Set<Integer> keys = attachMap.keySet();
                Iterator<Integer> i = keys.iterator();
                while (i.hasNext()) {

                    Integer key = i.next();
                    PostDetails.Post.Attachment attachment = attachMap.get(key);
                    // Null attachments are skipped and use up no position.
                    if (attachment != null) {


                        // The URL is the forum host followed by attachment.url and
                        // attachment.attachment. A "gif" anywhere in the URL leaves the image at
                        // natural width.
                        String imageUrl = "http://bbs.forum.example/" + attachment.url + attachment.attachment;
                        String imageHtml;
                        if (!imageUrl.toLowerCase().contains("gif")) {
                            // The link carries the running position between slashes. MyClint
                            // parses it back to open the gallery at that index.
                            imageHtml = "<a href='http://example.com/" + positon + "/'><img style='margin:3px 0px;' src='" + imageUrl + "' width=100%/></a>";
                        } else {
                            imageHtml = "<a href='http://example.com/" + positon + "/'><img style='margin:3px 0px;' src='" + imageUrl + "'/></a>";
                        }


                        String attach = "[attach]" + attachment.aid + "[/attach]";

                        if (content.contains(attach)) {
                            content = content.replace(attach, imageHtml);
                        } else {
                            content = content + "<br>" + imageHtml;
                        }

                        Image image = new Image();
                        image.imageUrl = imageUrl;
                        image.position = positon;
                        allImages.add(image);
                        positon++;
                    }


                }
            }

            // Removes leftover attach tags holding six or more digits. Example:
            // [attach]123456[/attach] is removed, while a five-digit tag stays.
            pattern = Pattern.compile("(\\[attach\\]){1}\\d{6,}(\\[/attach\\]){1}");
            matcher = pattern.matcher(content);
            content = matcher.replaceAll("");

            // Cleaning runs after the image links are built, so the generated a and img tags pass
            // through the relaxed whitelist as well.
            content = Jsoup.clean(content, CONTENT_BASE_URI, CONTENT_WHITELIST);


            html.append(content);
            // Poll options are read in the JSON object's key order. Each line shows key, text,
            // percent, colour and votes, and the total is the sum of votes; for example, 3 and 5
            // votes print a total of 8. A JSONException, such as a missing field, drops the rest
            // of the poll but keeps the row.
            JSONObject special_poll = forumReplyEntity.votes;
            if (special_poll != null) {
                try {
                    JSONObject polloptions = special_poll.getJSONObject("polloptions");
                    if (polloptions != null) {
                        Iterator<String> keys = polloptions.keys();
                        String voteStr = "";
                        int voteCount = 0;

                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONObject options = polloptions.getJSONObject(key);
                            voteStr += String.format("%1$s. %2$s %3$s%% <font color='#%4$s'>(%5$s)</font><br>", escapeHtml(key), escapeHtml(options.getString("polloption")), escapeHtml(options.getString("percent")), escapeHtml(options.getString("color")), escapeHtml(options.getString("votes")));
                            voteCount += options.getInt("votes");
                        }
                        String voteAll = String.format("<br><b>共有%d人参与投票</b><br>%s", voteCount, voteStr);
                        html.append(voteAll);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // The opening row is followed by the thick divider and the comment-count line only
            // when replies exist. Each reply row ends with its own thin divider.
            if (k == 0) {
                if (replyEntities.size() > 1) {
                    html.append("<hr style='border:none;border-top:15px solid #f5f6f7;margin-left:-20px;margin-right:-20px'/>");
                    html.append("<hr style='border:none;'><font color='#666666'> 评论" + "&nbsp;&nbsp;" + escapeHtml(post.replies) + "</font></hr>");
                    html.append("<hr style='height:1px;border:none;border-top:1px solid #dcdddf;'/></div>");
                }
            } else {
                html.append("<hr style='height:1px;border:none;border-top:1px solid #dcdddf;'/></div>");
            }


        }
        // The assembled body is wrapped in BASE_HTML and re-serialised through Jsoup's parser,
        // which yields well-formed markup.
        Document document = Jsoup.parse(String.format(BASE_HTML, html.toString()));
        return document.html();
    }


    /**
     * With both constants fixed, setSilent receives true and setPlatform is never called. The
     * title and text are the post subject, and both links point at the mobile thread page for
     * post.tid.
     */
    private void showShare(Context context) {
        final boolean showContentEdit = false;
        final String platformToShare = null;
        final Posts.Post post = (Posts.Post) getArguments().getSerializable(POST_KEY);
        final String url = "http://bbs.forum.example/forum.php?mod=viewthread&" + "mobile=2&tid=" + post.tid;

        {

            OnekeyShare oks = new OnekeyShare();
            oks.setSilent(!showContentEdit);
            // 指定要分享的平台
            if (platformToShare != null) {
                oks.setPlatform(platformToShare);
            }

            oks.setTheme(OnekeyShareTheme.CLASSIC);
            oks.setDialogMode();
            oks.disableSSOWhenAuthorize();
            oks.setTitle(post.subject);
            oks.setText(post.subject);
            oks.setTitleUrl(url);
            oks.setImageUrl("http://img.forum.example/logo.png");
            oks.setUrl(url);
            oks.setSite("示例论坛");
            oks.setSiteUrl("http://bbs.forum.example");
            oks.show(context);

        }
    }

    /**
     * Returns true for every URL, so no link ever loads inside the WebView. Taps become activities
     * instead, and links containing "&type=playvideo" are ignored.
     */
    public class MyClint extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.contains("&type=playvideo")) {
                // Picture taps are only handled when the page holds at least one image. Other
                // links are opened with or without images.
                if (allImages.size() > 0 || !url.contains("http://example.com")) {
                    if (url.contains("http://example.com")) {
                        // The prefix and all slashes are stripped to get the index; for example, a
                        // path of "/3/" gives 3, the fourth image. The gallery receives every
                        // image URL in position order.
                        String positionText = url.replace("http://example.com", "");
                        positionText = positionText.replace("/", "");
                        int position = Integer.parseInt(positionText);
                        ArrayList<String> paths = new ArrayList<>(allImages.size());
                        for (Image image : allImages) {
                            paths.add(image.imageUrl);
                        }
                        Intent intent = new Intent(_mActivity, GalleryActivity.class);
                        intent.putExtra("PHOTO_POSITION_KEY", position);
                        intent.putExtra("PHOTO_PATHS_KEY", paths);
                        _mActivity.startActivity(intent);
                    } else {
                        // Thread links get "&mobile=true" appended before opening. Any other link
                        // opens unchanged.
                        if (url.contains("mod=viewthread")) {
                            url += "&mobile=true";
                        }
                        Intent intent = new Intent(_mActivity, AdvertActivity.class);
                        intent.putExtra("ADVERTISE_URL_KEY", url);
                        _mActivity.startActivity(intent);
                    }
                }
            }


            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }
    }


}
