/*
 * Shows one news article in a WebView by fetching its detail and its forum replies, merging both
 * into a single generated HTML page, and adding more reply pages as the user scrolls to the
 * bottom. initData wires every listener and starts a refresh 100 ms later. The refresh first
 * renders the article alone, then fetches reply page 1 and renders again. Load-more appends later
 * pages to the shared reply list and rebuilds the whole page each time. dealHtml also refills
 * allImages, so that image taps handled by MyClint open a gallery at the matching index. A layout
 * listener swaps the send button for collect/share when the root view's height shrinks or grows by
 * more than a quarter of the screen.
 */
package com.lanvidor.ui.fragment.news.child;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.alibaba.fastjson.JSON;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.common.ToastUtil;
import com.lanvidor.http.Client;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.http.Response;
import com.lanvidor.http.Response3;
import com.lanvidor.http.domain.Image;
import com.lanvidor.http.domain.News;
import com.lanvidor.http.domain.NewsDetail;
import com.lanvidor.http.domain.PostDetails;
import com.lanvidor.http.domain.User;
import com.lanvidor.http.service.NewService;
import com.lanvidor.http.service.PHPService;
import com.lanvidor.ui.AccountActivity;
import com.lanvidor.ui.AdvertActivity;
import com.lanvidor.ui.GalleryActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentNewsDetailBinding;
import com.lanvidor.ui.widget.ObservableScrollView;
import com.lanvidor.ui.widget.ScrollViewListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The fragment is its own root view's layout listener, so keyboard-driven height changes reach
 * onLayoutChange.
 */
public class NewsDetailFragment extends BaseBackFragment<ContentNewsDetailBinding> implements View.OnLayoutChangeListener {
    /**
     * Bundle key under which newInstance stores the News; initData and dealHtml both read it back
     * from the arguments.
     */
    public static final String NEWS_KEY = "NEWS_KEY";

    /**
     * Set only by a successful refresh and null until then. Share, collect, send and load-more
     * each check it and do nothing while it is null.
     */
    private NewsDetail newsDetail;
    /**
     * Raw article body kept from the last refresh, so that load-more can regenerate the page
     * without fetching the article again.
     */
    private String innerHtml;

    /**
     * 1-based reply page number. Refresh resets it to 1; load-more increments it before the
     * request and decrements it again if the request fails or returns no posts.
     */
    private int currentPageIndex = 1;
    /**
     * Cleared when a page returns fewer than 5 posts, which is taken as the last page; load-more
     * then only closes its footer.
     */
    private boolean hasMore = true;

    /**
     * Rebuilt on every dealHtml call, and its order matches the positions written into the image
     * links, so a tapped link's number indexes this list directly.
     */
    private final ArrayList<Image> allImages = new ArrayList<>(); // 保存所有的图片
    /**
     * Replies gathered across all loaded pages, in arrival order; passed to dealHtml on every
     * re-render.
     */
    private final List<PostDetails.Post> data = new ArrayList<>();

    /**
     * Callers must use this factory: initData reads the News from the arguments and fails without
     * them.
     */
    public static NewsDetailFragment newInstance(News news) {
        Bundle args = new Bundle();
        args.putSerializable(NEWS_KEY, news);
        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_news_detail;
    }

    /**
     * Latest vertical offset of the outer scroll view, updated by the scroll listener and read by
     * the comment button.
     */
    private int currentY;
    /**
     * Page height taken from the first finished page load and never updated after that; the
     * comment button scales it by the WebView zoom to find a jump target.
     */
    private int contentHeight;

    /**
     * A quarter of the display height. A root height change larger than this counts as the
     * keyboard opening or closing; for example, a 1920 px display gives 480.
     */
    private int keyHeight;

    @Override
    protected void initData(Bundle savedInstanceState) {
        int height = _mActivity.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = height / 4;

        // Everything below depends on this News; its sysId, commentNumber and postTime drive the
        // refresh, the badge and the back button.
        final News news = (News) getArguments().getSerializable(NEWS_KEY);

        mBinding.toolbar.toolbar.setTitle("");
        // The share SDK is initialised before the share button can be pressed.
        ShareSDK.initSDK(_mActivity);
        mBinding.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newsDetail != null) {
                    showShare(_mActivity, newsDetail);
                }
            }
        });

        // The comment icon sits inside the toolbar layout, so it is looked up there rather than
        // through the binding.
        final View comment = mBinding.toolbar.toolbar.findViewById(R.id.comment);

        mBinding.scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {
                currentY = y;
            }
        });
        // UTF-8 here matches the encoding passed to every loadDataWithBaseURL call below.
        mBinding.web.getSettings().setDefaultTextEncodingName("utf-8");

        mBinding.web.getSettings().setJavaScriptEnabled(true);
        mBinding.web.getSettings().setSupportZoom(true);

        // Every link tap goes through MyClint, which opens the gallery or AdvertActivity instead
        // of navigating inside this WebView.
        mBinding.web.setWebViewClient(new MyClint());

        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the top and the scaled page height. Example: contentHeight 3000
                // and scale 1.5 give h = 4500; at currentY 3000 the gap is 1500, which is under
                // 2000, so it scrolls to 0; at currentY 0 it jumps to 4500.
                float height = contentHeight;
                int h = (int) (height * mBinding.web.getScale());

                if (Math.abs(h - currentY) < 2000) {
                    mBinding.scrollView.scrollTo(0, 0);
                    mBinding.scrollView.postInvalidate();
                } else {
                    mBinding.scrollView.scrollTo(0, h);
                    mBinding.scrollView.postInvalidate();
                }
            }
        });

        final TextView commentCount = (TextView) mBinding.toolbar.toolbar.findViewById(R.id.commentCount);

        // commentNumber must hold an integer string; the badge is shown only when the count is
        // above zero.
        int count = Integer.parseInt(news.commentNumber);
        if (count > 0) {
            commentCount.setVisibility(View.VISIBLE);
            commentCount.setText(news.commentNumber);
        } else {
            commentCount.setVisibility(View.GONE);
        }

        // Listening on the root view lets keyboard show and hide swap the bottom buttons.
        mBinding.getRoot().addOnLayoutChangeListener(this);


        mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fh_btn);
        mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A News that carries a postTime finishes the whole host activity; otherwise only
                // this fragment is popped.
                if (news.postTime != null) {
                    _mActivity.finish();
                } else {
                    pop();
                }
            }
        });

        // Load-more fires on its own when the user scrolls to the bottom, calling onLoadMore
        // below.
        mBinding.refresh.setAutoLoadMore(true);
        mBinding.refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The detail request runs first, and the reply request is nested in its success
                // handler because it needs newsDetail.tid.
                Client.main.get(NewService.class)
                        .getNewsByID(news.sysId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<Response<List<NewsDetail>>>() {
                            @Override
                            public void onSuccess(Response<List<NewsDetail>> value) {
                                // Success requires state "1" and a non-empty result list; only the
                                // first NewsDetail is used.
                                if ("1".equals(value.state) && value.results != null && value.results.size() > 0) {
                                    newsDetail = value.results.get(0);

                                    // The badge is refreshed from the server's count, using the
                                    // same above-zero rule as the initial setup.
                                    news.commentNumber = newsDetail.commentsNumber;

                                    int count = Integer.parseInt(news.commentNumber);
                                    if (count > 0) {
                                        commentCount.setVisibility(View.VISIBLE);
                                        commentCount.setText(news.commentNumber);
                                    } else {
                                        commentCount.setVisibility(View.GONE);
                                    }

                                    // The collect icon reflects whether the article is already a
                                    // favorite.
                                    mBinding.collect.setBackgroundResource(newsDetail.isFavorite ? R.drawable.sc_btn1 : R.drawable.sc_btn0);

                                    innerHtml = newsDetail.content;

                                    // The article is rendered first with an empty reply list so it
                                    // appears before the replies arrive; dealHtml reads
                                    // newsDetail, which the lines above have just set.
                                    mBinding.web.loadDataWithBaseURL(null, dealHtml(innerHtml, new ArrayList<PostDetails.Post>()), "text/html", "utf-8", null);

                                    // Only page 1 is fetched here, because a refresh replaces the
                                    // whole reply list.
                                    Client.php.get(PHPService.class).getPostReplys(newsDetail.tid,
                                            "1")
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new SingleSubscriber<Response3<PostDetails>>() {
                                                @Override
                                                public void onSuccess(Response3<PostDetails> value) {
                                                    // The refresh spinner is stopped before the result
                                                    // is checked, so it stops on every outcome.
                                                    mBinding.refresh.finishRefreshing();
                                                    if (value.Variables != null && value.Variables.postlist != null && value.Variables.postlist.size() > 0) {
                                                        List<PostDetails.Post> result = value.Variables.postlist;
                                                        // Paging restarts because the reply list is about to
                                                        // be replaced.
                                                        currentPageIndex = 1;
                                                        hasMore = true;
                                                        // Example: 3 posts returned means hasMore becomes
                                                        // false, so the next load-more only closes its
                                                        // footer.
                                                        if (result.size() < 5) {
                                                            hasMore = false;
                                                        }
                                                        // Clearing before adding keeps repeated refreshes
                                                        // from duplicating replies.
                                                        data.clear();
                                                        data.addAll(result);

                                                        // The whole page is regenerated with the article
                                                        // plus the new reply list.
                                                        mBinding.web.loadDataWithBaseURL(null, dealHtml(innerHtml, data), "text/html", "utf-8", null);
                                                        mBinding.web.reload();
                                                    } else {
                                                        // An empty or missing post list shows a fixed
                                                        // failure toast, and the article-only page stays on
                                                        // screen.
                                                        ToastUtil.show("获取评论失败");
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable error) {
                                                    mBinding.refresh.finishRefreshing();
                                                    ToastUtil.show(error.getMessage());
                                                }
                                            });
                                } else {
                                    // The server's own message is shown when the detail request
                                    // reports failure.
                                    mBinding.refresh.finishRefreshing();
                                    ToastUtil.show(value.message);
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
                // Nothing to load before the first detail arrives or after the last short page;
                // the footer is closed right away.
                if (!hasMore || newsDetail == null) {
                    mBinding.refresh.finishLoadmore();
                } else {
                    // The page number is raised before the request; both failure paths below lower
                    // it again, so the next attempt asks for the same page.
                    currentPageIndex++;
                    Client.php.get(PHPService.class).getPostReplys(newsDetail.tid,
                            "" + currentPageIndex)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleSubscriber<Response3<PostDetails>>() {
                                @Override
                                public void onSuccess(Response3<PostDetails> value) {
                                    mBinding.refresh.finishLoadmore();
                                    if (value.Variables != null && value.Variables.postlist != null && value.Variables.postlist.size() > 0) {
                                        List<PostDetails.Post> result = value.Variables.postlist;
                                        // Same rule as refresh: fewer than 5 posts marks the last
                                        // page.
                                        if (result.size() < 5) {
                                            hasMore = false;
                                        }

                                        // Appended, not replaced, so the page shows every reply
                                        // loaded so far.
                                        data.addAll(result);

                                        mBinding.web.loadDataWithBaseURL(null, dealHtml(innerHtml, data), "text/html", "utf-8", null);
                                        mBinding.web.reload();
                                    } else {
                                        // An empty page undoes the increment and reports a fixed
                                        // failure toast.
                                        currentPageIndex--;
                                        ToastUtil.show("获取失败");
                                    }
                                }

                                @Override
                                public void onError(Throwable error) {
                                    currentPageIndex--;
                                    mBinding.refresh.finishLoadmore();
                                    ToastUtil.show(error.getMessage());
                                }
                            });
                }
            }
        });

        // Refresh is started after 100 ms via a post on the WebView, which triggers onRefresh
        // above.
        mBinding.web.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBinding.refresh.startRefresh();
            }
        }, 100);

        // Without a logged-in user the account screen opens; with one, a like request is sent for
        // the current tid using the user's formhash.
        mBinding.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.getCurrentUser() == null) {
                    Intent intent = new Intent(_mActivity, AccountActivity.class);
                    startActivity(intent);
                } else if (newsDetail != null) {
                    loading();
                    Client.php.get(PHPService.class).like(newsDetail.tid,
                            "2",
                            User.getCurrentUser().formhash,
                            "2")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleSubscriber<Response3>() {
                                @Override
                                public void onSuccess(Response3 value) {
                                    cancelLoading();
                                    // Both branches show the server's messagestr; a fixed failure
                                    // toast appears only when no Message came back.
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
            public void onClick(View view) {
                if (User.getCurrentUser() == null) {
                    Intent intent = new Intent(_mActivity, AccountActivity.class);
                    startActivity(intent);
                } else {
                    final User user = User.getCurrentUser();
                    final String comment = mBinding.comment.getText().toString().trim();
                    // An empty trimmed comment, or no detail loaded yet, does nothing, and no
                    // loading indicator is shown.
                    if (!TextUtils.isEmpty(comment) && newsDetail != null) {
                        loading();

                        // The blocking HttpUtils call runs on a new thread, and the result is
                        // posted back to the UI thread through mBinding.send.post.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The thread id is appended to the query; the reply text and
                                // formhash go in the POST form below.
                                String url = "http://bbs.forum.example/api/mobile/index.php?module=sendreply&version=1&replysubmit=yes&mobile=no&tid=" + newsDetail.tid;
                                List<NameValuePair> params = new ArrayList<>();
                                params.add(new BasicNameValuePair("mobiletype", "2"));
                                params.add(new BasicNameValuePair("formhash", user.formhash));
                                params.add(new BasicNameValuePair("message", comment));
                                params.add(new BasicNameValuePair("allownoticeauthor", "1"));

                                HttpEntity httpEntity = null;

                                try {
                                    // The form is encoded as GBK, and the response is also decoded
                                    // as GBK by the call below.
                                    httpEntity = new UrlEncodedFormEntity(params, "GBK");

                                    String resultString = HttpUtils.sendPostMessage(url, "GBK", httpEntity);
                                    // fastjson parses the body into Response3; a null result
                                    // reaches the fixed failure toast below.
                                    final Response3 value = JSON.parseObject(resultString, Response3.class);


                                    mBinding.send.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            cancelLoading();
                                            // Only messageval post_reply_succeed counts as
                                            // success, and it clears the input box.
                                            if (value != null && value.Message != null && "post_reply_succeed".equals(value.Message.messageval)) {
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
    }

    /**
     * Nothing happens here; all setup is done in initData.
     */
    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }

    /**
     * Page shell with a viewport that allows zoom from 1.0 to 2.0; %s receives the generated body.
     */
    private static final String BASE_HTML = "<html><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes, minimum-scale=1.0, maximum-scale=2.0\"/><body style=\"padding:0px;\">%s</body></html>";

    /**
     * Base URI that jsoup uses to resolve relative links while cleaning reply HTML.
     */
    private static final String FORUM_BASE_URL = "http://bbs.forum.example/";

    /**
     * The relaxed whitelist is extended with font and hr tags, font color/size/face, and style on
     * every tag. Relative links are kept and resolved against the forum root. It is used for reply
     * bodies and poll option text.
     */
    private static String cleanReplyHtml(String html) {
        Whitelist whitelist = Whitelist.relaxed()
                .addTags("font", "hr")
                .addAttributes("font", "color", "size", "face")
                .addAttributes(":all", "style")
                .preserveRelativeLinks(true);
        return Jsoup.clean(html, FORUM_BASE_URL, whitelist);
    }

    /**
     * Null becomes an empty string; simpleText keeps only basic inline tags such as b, em, i,
     * strong and u, which suits author names and dates.
     */
    private static String cleanReplyText(String text) {
        if (text == null) {
            return "";
        }
        return Jsoup.clean(text, Whitelist.simpleText());
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both heights must be non-zero, which skips the first layout. Example: with keyHeight
        // 480, a bottom falling from 1800 to 1000 (800 > 480) shows send; growing back by more
        // than 480 restores collect and share.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            mBinding.send.setVisibility(View.VISIBLE);
            mBinding.collect.setVisibility(View.GONE);
            mBinding.share.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            mBinding.send.setVisibility(View.GONE);
            mBinding.collect.setVisibility(View.VISIBLE);
            mBinding.share.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The share is silent and in classic dialog mode; ymdz serves as both the title link and the
     * shared link.
     */
    public static void showShare(Context context, NewsDetail newsDetail) {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);

        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(newsDetail.newsTitle);
        // 标题的网络链接
        oks.setTitleUrl(newsDetail.ymdz);
        // 分享文本
        oks.setText(newsDetail.description);
        // 分享链接
        oks.setUrl(newsDetail.ymdz);
        oks.setSite("示例论坛");
        oks.setSiteUrl("http://bbs.forum.example");

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Handles taps inside the generated page and records the page height after the first load.
     */
    public class MyClint extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links with type=playvideo are consumed with no action.
            if (url.contains("&type=playvideo")) {

            } else if (allImages.size() > 0) {
                // Image links are the fixed prefix plus a position number. Removing the prefix and
                // every slash leaves only the number; for example, the prefix followed by "/3/"
                // becomes "3".
                if (url.contains("http://example.com")) {
                    String positionText = url.replace("http://example.com", "");
                    positionText = positionText.replace("/", "");

                    // Positions are given out in order as images are added to allImages, so this
                    // number is a direct index into it.
                    int position = Integer.parseInt(positionText);

                    // Paths are built in allImages order so the gallery index matches the tapped
                    // position.
                    ArrayList<String> paths = new ArrayList<>(allImages.size());
                    for (Image imageEntity : allImages) {
                        paths.add(imageEntity.imageUrl);
                    }

                    Intent intent = new Intent(_mActivity, GalleryActivity.class);
                    intent.putExtra("PHOTO_POSITION_KEY", position);
                    intent.putExtra("PHOTO_PATHS_KEY", paths);
                    _mActivity.startActivity(intent);
                } else {
                    // Thread-view links get mobile=true appended before they open in
                    // AdvertActivity.
                    if (url.contains("mod=viewthread")) {
                        url += "&mobile=true";
                    }
                    Intent intent = new Intent(_mActivity, AdvertActivity.class);
                    intent.putExtra("ADVERTISE_URL_KEY", url);
                    _mActivity.startActivity(intent);
                }
            }
            // Returning true means the WebView itself never follows any link.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only the first finished load sets the height, so later re-renders with more replies
            // leave it unchanged.
            if (contentHeight == 0) {
                contentHeight = mBinding.web.getContentHeight();
            }
        }
    }

    /**
     * Builds the full page: a title and a source/time header, then one pass for the article (k =
     * -1) and one per reply. It resets allImages and gives every tappable image a running
     * position. newsDetail must already be set.
     */
    public String dealHtml(String content, List<PostDetails.Post> forumReplyEntities) {
        StringBuffer sb = new StringBuffer();

        // %% in the format string yields a literal percent sign for the width.
        String header = String.format("<div style=\"width:100%%;overflow:hidden;\"><div style='padding:12px 0px 6px 0px;background-color:#fff;color:#000000;font-size:21px;font-weight:bold'>%s</div>", newsDetail.newsTitle);
        String header1 = String.format("<div style='padding:4px 0px 6px 0px;background-color:#fff;color:#777;font-size:12px;text-align:center;'>%s&nbsp;&nbsp;%s</div>", newsDetail.newsSource, newsDetail.postTime);

        sb.append(header + header1);

        // One counter runs across the article and every reply, so positions are unique for the
        // whole page.
        int positon = 0;
        allImages.clear();

        // Starting at -1 adds an extra first pass that renders the article body; k >= 0 indexes
        // the replies.
        for (int k = -1; k < forumReplyEntities.size(); k++) {
            PostDetails.Post entity = null;
            if (k > -1) {
                entity = forumReplyEntities.get(k);
            }

            sb.append("<div style='background-color:#fff;'>");

            sb.append("<div style='background-color:#fff;'>");

            if (k > -1) {
                // Reply heading with the author and date, each reduced to simple text.
                sb.append(String.format("<font color=#d32f2f>%s&nbsp;&nbsp;%s</font><br>", cleanReplyText(entity.author), cleanReplyText(entity.dateline)));
            }

            String bodyAfter;
            String rawHtml;
            if (k == -1) {
                bodyAfter = content;
                if (bodyAfter != null) {
                    // 修正相对图片路径
                    rawHtml = bodyAfter.replaceAll("img src=\"s", "img src=\"http://bbs.forum.example/s");
                    // The article body is parsed as a DOM so that each img tag can be edited and
                    // wrapped.
                    Document doc = Jsoup.parse(rawHtml);
                    Elements elements = doc.getElementsByTag("img");
                    for (Element img : elements) {//遍历img标签
                        img.attr("style", "margin:3px 0px;");
                        // GIFs keep their natural width; every other image is stretched to 100%.
                        if (!img.attr("src").toLowerCase().contains("gif")) {
                            img.attr("width", "100%");
                        }
                        // Images that are not already inside a link are wrapped in one carrying
                        // their position and recorded in allImages. Images inside an existing link
                        // keep that link and get no gallery position.
                        if (!TextUtils.equals(img.parentNode().nodeName(), "a")) {
                            String source = "<a href='http://example.com" + positon + "'></a>";
                            img.wrap(source);

                            Image image = new Image();

                            image.imageUrl = img.attr("src");
                            image.position = positon;

                            allImages.add(image);

                            positon++;
                        }
                    }
                    // The edited DOM is turned back into a string for appending.
                    bodyAfter = doc.html();
                }
            } else {
                // Reply bodies are handled as text rather than a DOM. The gif check covers the
                // whole message, so if any gif appears, no image in that reply gets a width.
                bodyAfter = entity.message;
                if (bodyAfter != null) {
                    // 修正相对图片路径
                    rawHtml = bodyAfter.replaceAll("img src=\"s", "img src=\"http://bbs.forum.example/s");
                    if (!rawHtml.toLowerCase().contains("gif")) {
                        rawHtml = rawHtml.replace("<img", "<img width='100%'");
                    }
                    // Cleaning runs after the width is inserted; the relaxed whitelist allows
                    // width on img.
                    bodyAfter = cleanReplyHtml(rawHtml);
                }
            }

            // A null body becomes empty so the attachment replacement below can run.
            if (bodyAfter == null) {
                bodyAfter = "";
            }

            Map<Integer, PostDetails.Post.Attachment> attachMap = null;
            if (k > -1) {
                attachMap = entity.attachments;
            }

            // Each attachment takes the next position. Its inline placeholder [attach]aid[/attach]
            // is replaced by a linked image; without a placeholder, the image is added after a
            // line break.
            if (attachMap != null && attachMap.size() != 0) {
                Iterator<Integer> i = attachMap.keySet().iterator();
                while (i.hasNext()) {
                    Integer key = i.next();
                    PostDetails.Post.Attachment attachInfoEntity = attachMap.get(key);
                    if (attachInfoEntity != null) {
                        // The image URL is the forum root followed by the attachment's url and
                        // attachment path.
                        String imgSource = "http://bbs.forum.example/" + attachInfoEntity.url + attachInfoEntity.attachment;
                        String imgUrl;


                        // Same rule as inline images: GIF attachments keep their natural width.
                        if (!imgSource.toLowerCase().contains("gif")) {
                            imgUrl = "<a href='http://example.com/" + positon + "/'><img style='margin:3px 0px;' src='"
                                    + imgSource + "' width=100%/></a>";
                        } else {
                            imgUrl = "<a href='http://example.com/" + positon + "/'><img style='margin:3px 0px;' src='"
                                    + imgSource + "'/></a>";

                        }

                        String aid = "[attach]" + attachInfoEntity.aid + "[/attach]";
                        if (bodyAfter.contains(aid)) {
                            bodyAfter = bodyAfter.replace(aid, imgUrl);
                        } else {
                            bodyAfter = bodyAfter + "<br>" + imgUrl;
                        }

                        Image image = new Image();

                        image.imageUrl = imgSource;
                        image.position = positon;

                        allImages.add(image);

                        positon++;
                    }
                }
            }
            // Leftover placeholders whose ids have six or more digits are removed. For example,
            // [attach]1234567[/attach] is dropped, while [attach]12345[/attach] stays.
            String regEx = "(\\[attach\\]){1}\\d{6,}(\\[/attach\\]){1}";
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(bodyAfter);
            bodyAfter = matcher.replaceAll("");

            sb.append(bodyAfter);

            // Polls are read only from replies, never from the article.
            JSONObject special_poll = null;
            if (k > -1) {
                special_poll = entity.votes;
            }
            if (special_poll != null) {
                try {
                    // Each option line shows its key, cleaned text, percent, colored vote count,
                    // and the votes are summed. Example: options with 3 and 5 votes give a total
                    // of 8. A missing field throws JSONException, and that reply's poll block is
                    // skipped.
                    JSONObject polloptions = special_poll.getJSONObject("polloptions");
                    if (polloptions != null) {
                        //投票选项
                        Iterator<String> keys = polloptions.keys();
                        int voteCount = 0;
                        String voteStr = "";
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONObject jsonObject = polloptions.getJSONObject(key);

                            voteStr += String.format("%1$s. %2$s %3$s%% <font color='#%4$s'>(%5$s)</font><br>", key, cleanReplyHtml(jsonObject.getString("polloption")), jsonObject.getString("percent"), jsonObject.getString("color"), jsonObject.getString("votes"));

                            voteCount += jsonObject.getInt("votes");
                        }

                        String voteAll = String.format("<br><b>共有%d人参与投票</b><br>%s", voteCount, voteStr);

                        sb.append(voteAll);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (k == -1) {// 正文之后添加评论栏标题
                // The comment-section header is added only when there is more than one reply, so a
                // single reply gets no header.
                if (forumReplyEntities.size() > 1) {
                    // The comment count shown in the header comes from the News in the arguments.
                    News news = (News) getArguments().getSerializable(NEWS_KEY);
                    sb.append("<hr style='border:none;border-top:15px solid #f5f6f7;margin-left:-20px;margin-right:-20px'/>");

                    sb.append("<hr style='border:none;'><font color='#666666'> 评论&nbsp;&nbsp;" + news.commentNumber + "</font></hr>");

                    sb.append("<hr style='height:1px;border:none;border-top:1px solid #dcdddf;'/></div>");
                }
            } else {
                // Each reply ends with a thin separator and closes one of its divs.
                sb.append("<hr style='height:1px;border:none;border-top:1px solid #dcdddf;'/></div>");
            }
        }

        // jsoup parses the assembled string into a full document, balancing any div that the
        // passes left open before serialising.
        Document doc = Jsoup.parse(String.format(BASE_HTML, sb.toString()));
        return doc.html();
    }
}
