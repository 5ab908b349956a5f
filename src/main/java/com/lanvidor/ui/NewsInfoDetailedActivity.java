/*
 * Shows one news article: the intent supplies an entity or an id, a Volley string request fetches
 * the details, and the first result is stored in comm. That result then drives the comment count,
 * the favorite icon and whether the comment box is shown. The article HTML has its image
 * placeholders replaced with img tags and gets a title and source header. It is filtered by Jsoup,
 * and each image not already inside a link is wrapped in a numbered anchor whose index is recorded
 * in allImages. The WebView client intercepts every link: numbered image anchors open the image
 * viewer at that index, video links open the player, and other links open a separate web page
 * activity. Commenting, favoriting and sharing all read newsId and comm, so favorite and share do
 * nothing until the details response has arrived.
 */
package com.lanvidor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonElement;
import com.kingyon.library.social.ShareDialog;
import com.kingyon.project.netutils.MyResponseHandler;
import com.kingyon.project.netutils.NetCloud;
import com.kingyon.project.netutils.ParametersUtils;
import com.lanvidor.entity.CommonEntity;
import com.lanvidor.entity.ImageEntity;
import com.lanvidor.entity.ResponseEnetity;
import com.lanvidor.util.FileUtil;
import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.JsonUtils;
import com.lanvidor.util.LoggerUtils;
import com.lanvidor.util.SharedPrefUtilis;
import com.lanvidor.util.StringUtlis;
import com.lanvidor.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * 新闻详情界面
 */
public class NewsInfoDetailedActivity extends BaseHeaderActivity implements View.OnClickListener,
        ShareDialog.ShareParamsProvider {
    /**
     * Extra key under which a caller passes a serialized CommonEntity; when present, its id
     * overrides the plain "newsId" extra.
     */
    private static final String ENTITY = "_entity";

    private CommonEntity entity;
    /**
     * Starts empty, but becomes null if the extras bundle exists without a "newsId" key, since
     * Bundle.getString returns null for missing keys.
     */
    private String newsId = "";
    private RelativeLayout titleLayout;// 标题栏
    private WebView content;


    // 发表评论
    private InputMethodManager inputMethodManager;
    private TextView replyCount;

    // 分享
    private ShareDialog shareDialog;

    private BaseApplication mApplication;

    private LayoutInflater mInflater;

    private String newsUrl;

    private ImageView moreBtn;

    private ImageView collection;

    /**
     * Article details from the server; null until the response arrives, which is why the share and
     * favorite handlers check it first.
     */
    private CommonEntity comm;

    private EditText inputComment;
    private ProgressBar progressBar1;

    /**
     * Images wrapped by dealHtml, in document order; each entry's position equals the number in
     * its anchor link, and the whole list is handed to the image viewer.
     */
    private List<ImageEntity> allImages;

    /**
     * Flipped on every favorite tap made while logged in, whatever the outcome of the request.
     */
    private boolean colletion = false;


    @Override
    public int initContentView() {
        return R.layout.activity_news_info_detailed;
    }

    @Override
    public void onCreateOwnView() {
        // initViews must run before initData, because the network response uses content,
        // progressBar1 and allImages, which initViews creates.
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mApplication = BaseApplication.getInstance();

        findViewById(R.id.reply_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewsInfoDetailedActivity.this, NewsCommentActivity.class));

            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.icon_comment).setOnClickListener(this);
        findViewById(R.id.reply_count).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.collection_btn).setOnClickListener(this);
        inputComment = (EditText) findViewById(R.id.input_comment);
        // The send action plus single-line text input gives the keyboard a send key; the listener
        // below turns that key into commitComment.
        inputComment.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputComment.setInputType(InputType.TYPE_CLASS_TEXT);
        inputComment.setSingleLine(true);
        inputComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    commitComment();
                }
                // Returns false so the editor action is not reported as consumed.
                return false;
            }
        });
        collection = (ImageView) findViewById(R.id.collection_btn);
        replyCount = (TextView) findViewById(R.id.reply_count);
        mInflater = getLayoutInflater();
        initViews();
        initEvents();
        initData();
    }

    /**
     * Posts the current input text with newsId. On success it clears the box and shows the
     * server's message; the failure and error callbacks are empty, so the typed text stays in
     * place.
     */
    protected void commitComment() {
        NetCloud.INSTANCE.post("http://mobile.news.example:8083/app/services/userCommentNews",
                ParametersUtils.paramaterCommentNews(newsId, inputComment.getText().toString()), new MyResponseHandler(this, null) {

                    @Override
                    public void onSuccess(JsonElement data, String message) {
                        inputComment.setText("");
                        Toast.makeText(NewsInfoDetailedActivity.this, message,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int code) {

                    }

                    @Override
                    public void onErrorResponse(int code, String errorMessage) {

                    }
                });
    }

    protected void initViews() {
        // Created here because dealHtml appends to it and the WebView client reads its size.
        allImages = new ArrayList<ImageEntity>();
        content = (WebView) findViewById(R.id.news_content);
        content.getSettings().setDefaultTextEncodingName("utf-8");
        content.getSettings().setJavaScriptEnabled(true);
        content.getSettings().setBuiltInZoomControls(false);
        content.getSettings().setSupportZoom(false);
        // Maps the stored font size to a WebView text size: 22 gives LARGER, 20 gives NORMAL, and
        // any other value gives SMALLEST.
        if (SharedPrefUtilis.getFontSize() == 22) {
            content.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        } else if (SharedPrefUtilis.getFontSize() == 20) {
            content.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        } else {
            content.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
        }


        // Routes every link tap in the article through MyClint instead of letting the WebView
        // navigate.
        content.setWebViewClient(new MyClint());
        progressBar1= (ProgressBar) findViewById(R.id.progressBar1);

    }


    protected void initEvents() {
        // 发表评论
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 分享
        shareDialog = new ShareDialog(this, this);
    }

    protected void initData() {
        // The serialized entity and the bundle id are both read here; requestNewsDetails decides
        // which one wins.
        entity = (CommonEntity) getIntent().getSerializableExtra(ENTITY);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            newsId = bundle.getString("newsId");
            bundle.getString("_categoryID");
        }
        // 获取新闻内容
        requestNewsDetails();
    }

    /**
     * Picks the id in this order: the entity's getSysId when an entity was passed, then getSysID
     * if that left newsId null. The id is then turned into the details URL.
     */
    private void requestNewsDetails() {
        if (entity != null) {
            newsId = entity.getSysId();
        }

        if (newsId == null) {
            newsId = entity.getSysID();
        }
        String url = HttpUrlUtlis.getNewsForIdUrl(newsId);
        Log.i("Dream",url);
        // 获取新闻详情
        StringRequest strRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body ends the handler before setContent, so the progress bar
                        // stays visible.
                        if (TextUtils.isEmpty(response))
                            return;
                        ResponseEnetity responseEntity = JsonUtils.parseJson(
                                ResponseEnetity.class, response);
                        // State 1 means success, and only the first result is used. State 0 is
                        // logged as a request error; a null parse result or any other state is
                        // logged as a parse error.
                        if (responseEntity != null && responseEntity.getState() == 1) {
                            LoggerUtils.i("le", "request success-------" + response);
                            List<CommonEntity> newsDetails = responseEntity.getResults();
                            if (newsDetails != null && newsDetails.size() > 0) {
                                comm = newsDetails.get(0);
                                setContent(comm.getContent(), comm.getImages());
                                // Caps the displayed count: 150 shows "99+", while 42 shows "42".
                                if (comm.getCommentsNumber() > 99) {
                                    replyCount.setText("99+");
                                } else {
                                    replyCount.setText(String.valueOf(comm.getCommentsNumber()));
                                }

                                if (comm.isFavorite()) {
                                    collection.setImageResource(R.drawable.mark_clicked);
                                } else {
                                    collection.setImageResource(R.drawable.mark);
                                }

                                // A comment mark of 0 hides both the input box and the comment
                                // list; any other value shows them.
                                if (comm.getCommentMark() == 0) {
                                    inputComment.setVisibility(View.GONE);
                                    findViewById(R.id.comment_list_layout).setVisibility(View.GONE);
                                } else {
                                    inputComment.setVisibility(View.VISIBLE);
                                    findViewById(R.id.comment_list_layout).setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (responseEntity != null && responseEntity.getState() == 0) {
                            LoggerUtils.i("le", "request error");
                        } else {
                            LoggerUtils.i("le", "parse error");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoggerUtils.i("le", "error");
            }
        });
        // Tagged with the class name so the Volley queue can cancel these requests as a group with
        // cancelAll.
        strRequest.setTag(getClass().getName());
        mApplication.getVolley().add(strRequest);
    }

    // 拼接标题、来源和正文后加载到网页中
    private void setContent(String _content, List<ImageEntity> imageUrls) {
        // The spinner is hidden before the checks, so an empty body or a null image list leaves a
        // blank page rather than a loading indicator.
        progressBar1.setVisibility(View.GONE);
        if (TextUtils.isEmpty(_content) || imageUrls == null)
            return;
        // Each placeholder written exactly as <image id='ID'/> is swapped for an img tag with that
        // entity's URL. For example, id 7 with URL U turns "<image id='7'/>" into "<img
        // src='U'/>".
        for (ImageEntity image : imageUrls)
            _content = _content.replace("<image id='" + image.getId() + "'/>", "<img src='" + image.getImageUrl() + "'/>");

        // The doubled percent sign is format syntax for a literal percent, so the style reads
        // width:100%. The title is HTML-encoded so its text cannot inject markup.
        String title = String
                .format("<div style=\"width:100%%;overflow:hidden;\"><div style='padding:12px 0px 6px 0px;background-color:#fff;color:#000000;font-size:21px;font-weight:bold'>%s</div>",
                        TextUtils.htmlEncode(String.valueOf(comm.getNewsTitle())));
        // Joins the source name, a space and the formatted post time, HTML-encoded as one string.
        String source = String
                .format("<div style='padding:4px 0px 6px 0px;background-color:#fff;color:#777;font-size:12px;text-align:left;'>%s</div>",
                        TextUtils.htmlEncode(comm.getNewsSource() + " " + StringUtlis.fromatDate(comm.getPostTime())));
        // Only the article body is filtered: the relaxed whitelist, plus the style attribute on
        // every tag, keeps basic formatting and inline styles but drops other tags and attributes.
        String body = Jsoup.clean(_content, Whitelist.relaxed().addAttributes(":all", "style"));
        // dealHtml runs on the header plus the body, but it only touches img tags, so the header
        // passes through unchanged.
        String news = dealHtml(Utils.formatHtml(title + source + body));
        Log.i("Dream",news);
        content.getSettings().setDefaultTextEncodingName("UTF-8");
        // The base URL lets relative image and link addresses in the article resolve against the
        // server.
        content.loadDataWithBaseURL(HttpUrlUtlis.BASE_SERVER, Utils.formatHtml(news), "text/html", "UTF-8", null);
        // Despite its name, this field holds the final rendered HTML, not a web address.
        newsUrl = Utils.formatHtml(news);

    }

    /**
     * Gives every img a small margin and full width. An img whose parent is not already an anchor
     * is wrapped in an anchor numbered from 0, counting only wrapped images, and an ImageEntity
     * with the same src and number is appended. Example: with three images where the second is
     * already linked, the first and third get anchors 0 and 1, and allImages gains two entries.
     */
    private String dealHtml(String content) {

        Document document = Jsoup.parse(content);
        Elements links = document.getElementsByTag("img");
        int positon = 0;
        for (Element link : links) {
            link.attr("style", "margin:3px 0px;");

            link.attr("width", "100%");
            if (!TextUtils.equals(link.parentNode().nodeName(), "a")) {
                String html = "<a href='http://example.com" + positon + "'></a>";
                link.wrap(html);

                ImageEntity image = new ImageEntity();
                image.setImageUrl(link.attr("src"));
                image.setPosition(positon);
                allImages.add(image);
                positon++;
            }
        }
        Log.i("Dream",document.html());
        return document.html();
    }

    @Override
    protected void initHeaderView() {

    }

    @Override
    public String initTitle() {
        return null;
    }

    @Override
    public int initLeftBtnVisible() {
        return View.VISIBLE;
    }

    /**
     * Starts the given activity class, attaching the bundle only when it is not null.
     */
    protected void startActivity(Class<?> to, Bundle bundle) {
        Intent it = new Intent();
        it.setClass(this, to);
        if (bundle != null)
            it.putExtras(bundle);
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        // The comment icon and the reply count both open the comment list for newsId; the share
        // dialog opens only once the details have loaded.
        switch (v.getId()) {
            case R.id.icon_comment:
            case R.id.reply_count:
                Intent intentAll = new Intent(this, NewsCommentActivity.class);
                intentAll.putExtra("newsId", newsId);
                startActivity(intentAll);
                break;
            case R.id.share_btn:
                if (comm != null)
                    shareDialog.show();
                break;
            case R.id.collection_btn: // 收藏
                collectionNews();
                break;
        }

    }

    /**
     * Requires login, then picks the add or cancel endpoint from comm.isFavorite(). The icon and
     * the flag change only in onSuccess, so a failed request leaves them as they were, and the
     * next tap repeats the same call.
     */
    private void collectionNews() {
        if (BaseApplication.getInstance().isLSXWLogin()) {
            if (comm == null)
                return;
            if (!comm.isFavorite()) {
                NetCloud.INSTANCE.post("http://mobile.news.example:8083/app/services/userAddFavorateNews",
                        ParametersUtils.dealNews(newsId), new MyResponseHandler() {

                            @Override
                            public void onSuccess(JsonElement data, String message) {
                                Toast.makeText(NewsInfoDetailedActivity.this, message, Toast.LENGTH_SHORT)
                                        .show();
                                collection.setImageResource(R.drawable.mark_clicked);
                                comm.setFavorite(true);
                            }

                            @Override
                            public void onFailure(int code) {

                            }

                            @Override
                            public void onErrorResponse(int code, String errorMessage) {

                            }
                        });
            } else {
                NetCloud.INSTANCE.post("http://mobile.news.example:8083/app//services/userCencelFavorateNews",
                        ParametersUtils.dealNews(newsId), new MyResponseHandler() {

                            @Override
                            public void onSuccess(JsonElement data, String message) {

                                Toast.makeText(NewsInfoDetailedActivity.this, message, Toast.LENGTH_SHORT)
                                        .show();
                                collection.setImageResource(R.drawable.mark);
                                comm.setFavorite(false);
                            }

                            @Override
                            public void onFailure(int code) {

                            }

                            @Override
                            public void onErrorResponse(int code, String errorMessage) {

                            }
                        });
            }
            colletion = !colletion;
        } else {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Platform.ShareParams getParamsQQ() {
        // Each share builder calls savePic first, so the cached icon file exists before its path
        // is used as the share image.
        savePic();
        String path = FileUtil.getIconCachePath(this);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setImagePath(path);
        shareParams.setTitle(comm.getNewsTitle());
        shareParams.setTitleUrl(comm.getYmdz());
        shareParams.setText(comm.getDescription());

        return shareParams;
    }

    @Override
    public Platform.ShareParams getParamsQQZone() {
        savePic();
        String path = FileUtil.getIconCachePath(this);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setImagePath(path);
        shareParams.setTitle(comm.getNewsTitle());
        shareParams.setTitleUrl(comm.getYmdz());
        shareParams.setText(comm.getDescription());
        shareParams.setSite("海棠");
        return shareParams;
    }

    @Override
    public Platform.ShareParams getParamsWeChat() {
        savePic();
        String path = FileUtil.getIconCachePath(this);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setImagePath(path);
        shareParams.setTitle(comm.getNewsTitle());
        shareParams.setText(comm.getDescription());
        shareParams.setUrl(comm.getYmdz());
        // Web page share type, so the target renders a link card using the URL, title and text.
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        return shareParams;
    }

    @Override
    public Platform.ShareParams getParamsWeChatMoments() {
        savePic();
        String path = FileUtil.getIconCachePath(this);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setImagePath(path);
        shareParams.setTitle(comm.getNewsTitle());
        shareParams.setText(comm.getDescription());
        shareParams.setUrl(comm.getYmdz());
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        return shareParams;
    }

    @Override
    public Platform.ShareParams getParamsSina() {
        savePic();
        String path = FileUtil.getIconCachePath(this);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setImagePath(path);
        // Concatenates the title and the page address with no separator between them.
        shareParams.setText(comm.getNewsTitle() + comm.getYmdz());
        return shareParams;
    }

    /**
     * Writes the app icon as a PNG to the icon cache path, only when that file does not yet exist.
     * The quality value has no effect for lossless PNG. I/O errors are only printed, and callers
     * still use the path.
     */
    public void savePic() {
        String path = FileUtil.getIconCachePath(this);
        File f = new File(path);
        if (!f.exists()) {
            try {
                Bitmap bm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_app);
                FileOutputStream out = new FileOutputStream(f);
                bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getCopyLink() {
        // Copies the article's page address through Utils.paste.
        String link = comm.getYmdz();
        Utils.paste(this, link);
    }

    /**
     * Intercepts every link in the article and routes it to a native screen by its form.
     */
    public class MyClint extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("Dream",url);
            // A video link carries a marker that is removed before passing it on:
            // "U&type=playvideo" becomes video_url "U".
            if (url.contains("&type=playvideo")) {
                Intent intent = new Intent(NewsInfoDetailedActivity.this, MediaPlayerActicity.class);
                final String video_url = url.replace("&type=playvideo", "");
                intent.putExtra("video_url", video_url);
                startActivity(intent);
            } else if(allImages.size() > 0) {
                if(url.contains("http://example.com")){
                    // Strips the anchor prefix and any slashes, so an anchor numbered 2 yields
                    // "2". That number is the image's index in allImages, and the viewer opens
                    // there.
                    String positionStr = url.replace("http://example.com", "").replace("/", "");
                    int position = Integer.parseInt(positionStr);
                    mApplication.setImageEntityList(allImages);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    startActivity(ImageDetailsActivity.class, bundle);
                } else {
                    // Forum thread links get "&mobile=true" appended before they are opened.
                    if(url.contains("mod=viewthread"))
                    url = url+"&mobile=true";

                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title", "");
                    bundle.putString("linkType", "");
                    startActivity(AdvertActivity.class, bundle);
                }
            }
            else {
                if(url.contains("mod=viewthread"))
                url = url+"&mobile=true";

                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", "");
                bundle.putString("linkType", "");
                startActivity(AdvertActivity.class, bundle);
            }
            // Always returns true, so the WebView itself never navigates away from the article.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Hides the spinner as soon as any page starts loading in the WebView.
            progressBar1.setVisibility(View.GONE);
        }

    }
}
