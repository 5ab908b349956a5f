/*
 * Shows one news article together with its attached vote, a comment dialog and a category ad.
 * onCreate runs initViews, initEvents and initData in that order. initData picks the ad and sends
 * two Volley requests, one for the article and one for its vote, and their callbacks fill the
 * views. The article body is either split into native text and image views or shown in the
 * WebView; in the WebView path, dealHtml numbers each unlinked image, records it in allImages, and
 * MyClint turns taps on those numbered links into the image gallery. Every request carries the
 * class name as its tag, so onDestroy can cancel them together.
 */
package com.lanvidor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvidor.entity.AdvEntity;
import com.lanvidor.entity.CommonEntity;
import com.lanvidor.entity.ImageEntity;
import com.lanvidor.entity.NewsEntity;
import com.lanvidor.entity.PostResponseEnetity;
import com.lanvidor.entity.ResponseEnetity;
import com.lanvidor.entity.VoteEntity;
import com.lanvidor.entity.VoteItemEntity;
import com.lanvidor.util.FileUtil;
import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.ImageUtils;
import com.lanvidor.util.JsonUtils;
import com.lanvidor.util.LoggerUtils;
import com.lanvidor.util.PreferenceUtils;
import com.lanvidor.util.SharedPrefUtilis;
import com.lanvidor.util.StringUtlis;
import com.lanvidor.util.Utils;
import com.lanvidor.view.MyView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.safety.Whitelist;

/**
 * Shared state ties the callbacks together: entity comes from the intent, comm and vote are filled
 * by the article and vote responses, and newsId can be replaced by an ad link before requestNews
 * or requestVote reads it.
 */
public class NewsHtmlDetailActivity extends BaseActivity {

	private static final String FILE_NAME = "pic_glance_back.jpg";
	public static String TEST_IMAGE;

	public static String TEST_IMAGE_URL;
	private static final String ENTITY = "_entity";

	/**
	 * Shows the article only in the WebView path of setContent. onDestroy hides it and destroys it
	 * after a delay.
	 */
	private WebView content;
	private ProgressBar progressBar1;

	private LayoutInflater mInflater;
	private Dialog dialog;
	private TextView news_comment;
	private TextView title_fx;
	private TextView cancel;
	private TextView suer;
	private TextView title, comment_count, source;
	private LinearLayout vote_layout;
	/**
	 * First result of the article response; it stays null until that response arrives. The comment
	 * dialog and the WebView header in setContent both read it.
	 */
	private CommonEntity comm;
	/**
	 * Article passed in the "_entity" extra. It is null when the screen is opened with only a
	 * "newsId" extra.
	 */
	private CommonEntity entity;
	private LinearLayout layout, vote_group;
	private View news_vote_layout, line;
	private CheckedTextView post_vote;
	/**
	 * Filled by dealHtml in marker order, so index n is the image wrapped in link number n.
	 * MyClint hands the whole list to the gallery.
	 */
	private List<ImageEntity> allImages;
	private EditText post_comment_content;
	private InputMethodManager inputMethodManager;
	private TextView peploe_count, vote_state, vote_title, select_multiple;
	/**
	 * First result of the vote response. postVote reads its vote id, so no vote can be posted
	 * before this is set.
	 */
	protected CommonEntity vote;
	/**
	 * For multiple-choice votes this holds one slot per option row. A slot holds the item while
	 * the row is checked and null otherwise, so the indices stay aligned with the rows.
	 */
	private List<VoteItemEntity> selectList = new ArrayList<VoteItemEntity>();
	private String newsId = "";
	private AdvEntity advEntity;
	private ImageView advImage;
	private TextView advTitles;
	private TextView advContents;
	/**
	 * Both values are set in initViews from the theme and font preferences. setContent reads them
	 * later for text built from the response.
	 */
	private int textColor;
	private int fontSize;
	private View root_view;
	private View advLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls_news_html_layout);
		mInflater = getLayoutInflater();
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		initViews();
		initEvents();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initViews() {
		initActionBar();
		setLeftIco(R.drawable.ls_return_ico);
		allImages = new ArrayList<ImageEntity>();
		root_view = getViewById(R.id.root_view);
		title_fx = (TextView) findViewById(R.id.title_reply);
		title_fx.setVisibility(View.VISIBLE);
		title_fx.setText("分享");

		title = getViewById(R.id.news_title);
		source = getViewById(R.id.news_source);
		content = getViewById(R.id.news_content);
		content.getSettings().setDefaultTextEncodingName("utf-8");
		content.getSettings().setJavaScriptEnabled(true);
		content.getSettings().setBuiltInZoomControls(true);
		content.getSettings().setSupportZoom(true);
		content.setWebViewClient(new MyClint());

		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

		news_comment = getViewById(R.id.news_comments);
		comment_count = getViewById(R.id.comments_counts);
		layout = getViewById(R.id.news_detail_layout);
		vote_group = getViewById(R.id.vote_item_layout);

		news_vote_layout = getViewById(R.id.news_vote_layout);
		line = getViewById(R.id.line_detaileds);

		peploe_count = getViewById(R.id.vote_peploe_count);
		vote_state = getViewById(R.id.vote_state);
		vote_title = getViewById(R.id.vote_title);
		vote_layout = getViewById(R.id.vote_layout);
		post_vote = getViewById(R.id.post_vote);
		select_multiple = getViewById(R.id.select_multiple);

		advLayout = getViewById(R.id.adv_layout);
		advImage = getViewById(R.id.adv_image);
		advTitles = getViewById(R.id.adv_titles);
		advContents = getViewById(R.id.adv_contents);

		// The night theme swaps background, separator and text colours. textColor is stored so
		// that views built later can match it.
		if (SharedPrefUtilis.getNightTheme()) {
			line.setBackgroundColor(Color.rgb(105, 112, 109));
			textColor = getResources().getColor(R.color.text_color);
			root_view.setBackgroundColor(Color.rgb(39, 39, 40));
			layout.setBackgroundColor(getResources().getColor(R.color.black));
			vote_layout
					.setBackgroundColor(getResources().getColor(R.color.black));
			title.setTextColor(getResources().getColor(R.color.night_txt_color));
			advTitles.setTextColor(getResources().getColor(R.color.night_txt_color));
		} else {
			line.setBackgroundColor(Color.rgb(126, 126, 126));
			textColor = getResources().getColor(R.color.text1_color);
			root_view.setBackgroundColor(getResources().getColor(R.color.white));
			layout.setBackgroundColor(getResources().getColor(R.color.app_bg));
			vote_layout
					.setBackgroundColor(getResources().getColor(R.color.app_bg));
			title.setTextColor(getResources().getColor(R.color.app_bule));
			advTitles.setTextColor(getResources().getColor(R.color.app_bule));
		}

		fontSize = SharedPrefUtilis.getFontSize();
		advContents.setTextColor(textColor);
		advTitles.setTextSize(fontSize - 2);
		advContents.setTextSize(fontSize-3);
		source.setTextSize(fontSize - 3);

	}

	@Override
	protected void initEvents() {
		news_comment.setOnClickListener(this);
		comment_count.setOnClickListener(this);
		// Fetched here because the comment dialog's show listener uses it to raise the keyboard.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		advLayout.setOnClickListener(this);
		title_fx.setOnClickListener(this);
		post_vote.setOnClickListener(this);
	}

	public void setEntity(CommonEntity entity) {
		this.entity = entity;
	}

	@Override
	protected void initData() {
		entity = (CommonEntity) getIntent().getSerializableExtra(
				ENTITY);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			newsId = bundle.getString("newsId");
		}
		// The category id selects the type-5 ad through getAdvByType. requestNews later passes the
		// opened article's sys id under this same key.
		String categoryId = bundle.getString("_categoryID");
		if (entity != null) {
			advEntity = getAdvByType(5, categoryId);
			requestNewsDetails();
			requestVoteDetails();
			vote_state
					.setText(StringUtlis.fromatDate2(entity.getPostTime())
							+ "   你已经参与投票");
		} else {
			advEntity = getAdvByType(5, categoryId);
			LoggerUtils.i("le", "request advEntity-----====" + advEntity);
			requestNewsDetails();
			requestVoteDetails();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == logo) {
			onBackPressed();
			finish();
		} else if (v == news_comment) {
			String memberId = PreferenceUtils.getStringValue(
					"member_uid", "");
			// A missing or empty stored member id counts as not logged in; the user gets a toast
			// and the login screen instead of the dialog.
			if (memberId == null || "".equals(memberId)) {
				Toast.makeText(NewsHtmlDetailActivity.this, "请登录后再发帖",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(NewsHtmlDetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else if (entity != null || comm != null) {
				showCommentDialog();
			}
		} else if (v == comment_count) {
			Intent intent = new Intent(NewsHtmlDetailActivity.this,
					CommentListActivity.class);
			intent.putExtra(ENTITY, entity);
			startActivity(intent);
		} else if (v == post_vote) {
			// The ids of the chosen items are joined with leading commas, so ids 4 and 9 give
			// ",4,9", sent as "4,9".
			if (selectList.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (VoteItemEntity item : selectList) {
					if (item != null) {
						sb.append("," + item.getDabh());
					}
				}
				// If every slot in selectList is null, nothing is appended, the string stays empty
				// and no vote is posted.
				if (!isEmpty(sb.toString()))
					postVote(sb.substring(1));
			}
		} else if (v == advLayout) {
			if (advEntity != null) {
				String url = advEntity.getAdLink();
				// For link type "0" the ad link is read as "…?<type>=<id>". For example
				// "x?opennews=123" gives type "opennews" and newsId "123". Any other link type
				// opens the URL in AdvertActivity.
				if (advEntity.getLinkType().equals("0")) {
					String type = url.substring(url.indexOf("?") + 1,
							url.indexOf("="));
					newsId = url.substring(url.indexOf("=") + 1, url.length());
					if (type.equals("opennews")) {
						requestNews();
					} else if (type.equals("openvote")) {
						requestVote();
					}
				} else {

				// Any link type other than "0" leaves the URL as it is and passes it, with the ad
				// title and link type, to AdvertActivity.
				Bundle bundle = new Bundle();
				bundle.putString("url",
						advEntity.getAdLink());
				bundle.putString("title",
						advEntity.getAdTitle());
				bundle.putString("linkType",
						advEntity.getLinkType());
				startActivity(AdvertActivity.class, bundle);

				}

			}
		}else if (v == title_fx) {
			showShare(false,null);
		}
		
	}
	
	private void showShare(boolean silent, final String platform) {

	}

	@Override
	protected void onDestroy() {
		// All requests from this screen share the class-name tag, so this single call cancels
		// whichever ones are still pending.
		mApplication.getVolley().cancelAll(getClass().getName());
		content.removeAllViews();
		if (content != null) {
			content.getSettings().setBuiltInZoomControls(true);
			content.setVisibility(View.GONE);
			// destroy() is delayed by the zoom-controls timeout, after the view has been hidden.
			// Timer tasks run on a background thread, so the call is posted back to the UI thread,
			// where WebView methods must run.
			long timeout = ViewConfiguration.getZoomControlsTimeout();
			(new Timer()).schedule(new TimerTask() {
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							content.destroy();
						}
					});
				}
			}, timeout);
		}

		super.onDestroy();
	}

	/**
	 * 显示评论发表对话框
	 */
	private void showCommentDialog() {
		// The dialog is built once and reused. Later calls only replace the cancel listener and
		// show it again.
		if (dialog == null) {
			View view = this.getLayoutInflater().inflate(
					R.layout.comment_layout, null);
			cancel = (TextView) view.findViewById(R.id.cancel);
			suer = (TextView) view.findViewById(R.id.suer);
			post_comment_content = (EditText) view
					.findViewById(R.id.post_comment_content);
			post_comment_content.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The send label turns orange while the box holds text and goes back to the
					// normal text colour when it is empty.
					if (!TextUtils.isEmpty(s)) {
						suer.setTextColor(getResources().getColor(
								R.color.app_organge));
					} else {
						suer.setTextColor(getResources().getColor(
								R.color.text_color));
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			suer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the request is built. Values from entity take
					// priority over comm; the id comes from getSysId on entity but from getSysID
					// on comm.
					dialog.dismiss();
					String[] param = new String[7];
					param[0] = entity != null ? entity.getSysId() : comm.getSysID();
					param[1] = entity != null ? entity.getNewsTitle() : comm.getNewsTitle();
					param[2] = post_comment_content.getText().toString();
					param[3] = PreferenceUtils.getStringValue(
							"member_uid", "");
					String name = PreferenceUtils.getStringValue("nikeName", "");
					// If the nickname is empty, the stored user name is sent as the author name
					// instead. The last two parameters are always empty strings.
					if (name == null || isEmpty(name)) {
						name = PreferenceUtils.getStringValue("userName", "");
					}
					param[4] = name;
					param[5] = "";
					param[6] = "";

					postComment(param);
				}
			});
			post_comment_content = (EditText) view
					.findViewById(R.id.post_comment_content);
			dialog = new Dialog(this, R.style.myDialog_Theme);
			dialog.setContentView(view);

			// The dialog sits at the bottom of the screen at full width, like an input bar.
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.BOTTOM;
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(lp);
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					// When the dialog appears, the soft keyboard is toggled so the user can type
					// at once.
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
		}
		// This runs only when the dialog is cancelled, for example with the back key. The
		// dismiss() calls made by both buttons do not trigger it, so text stays in the box after
		// either button is used.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				post_comment_content.setText(null);
				suer.setTextColor(getResources().getColor(R.color.text_color));
			}
		});
		dialog.show();

	}

	/**
	 * This is a linear search on id. On a match it writes the list index into the entity's
	 * position so a click can open the gallery at that index. It returns null when no id matches.
	 */
	private ImageEntity getImageUrlById(List<ImageEntity> images, String id) {
		ImageEntity image = null;
		for (int i = 0; i < images.size(); i++) {
			image = images.get(i);
			if (image.getId().equals(id)) {
				image.setPosition(i);
				return image;
			}
		}
		return null;
	}

	/**
	 * 转半角的函数(DBC case)
	 * 
	 * @param input
	 *            任意字符串
	 * @return 半角字符串
	 * 
	 * <p>
	 * 全角空格为12288，半角空格为32
	 * 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
	 * </p>
	 */
	public static String ToDBC(String input) {
		// For example, the full-width 'Ａ' (65313) becomes 65313 − 65248 = 65, which is 'A'.
		// Characters outside 65281–65374, other than the full-width space, are left as they are.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	private void setContent(String htmlContent, final List<ImageEntity> images) {
		// Empty HTML or a null image list leaves the screen unchanged, and the progress bar stays
		// visible.
		if (TextUtils.isEmpty(htmlContent) || images == null)
			return;
		// There are three paths. Content with images that StringUtlis can split becomes native
		// views. Content with images that cannot be split goes to the WebView with a black title.
		// Content without images goes to the WebView with a red title.
		if (StringUtlis.hasImage(htmlContent)) {
			final List<NewsEntity> list = StringUtlis
					.getImagesAndContent(htmlContent);
			System.out
					.println("empty:" + (list == null ? "null" : list.size()));
			progressBar1.setVisibility(View.GONE);
			if (list != null) {
				for (NewsEntity newsEntity : list) {
					// Type 1 pieces are text drawn by MyView at a fixed height of 500 px. Type 2
					// pieces hold an image id that is looked up in images.
					switch (newsEntity.type) {
					case 1:
						MyView view = new MyView(this);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						view.textContent = newsEntity.getContent();
						view.setColor(textColor);
						view.setTextSize(fontSize - 2);
						params.height = 500;
						layout.addView(view, params);
						break;
					case 2:
						ImageView imageView = new ImageView(this);
						imageView.setScaleType(ImageView.ScaleType.CENTER);
						final ImageEntity imageEntity = getImageUrlById(images,
								newsEntity.content);
						if (imageEntity != null) {
							imageView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The full image list is shared through the
											// application object, and only the start position goes
											// in the bundle.
											mApplication
													.setImageEntityList(images);
											Bundle bundle = new Bundle();
											bundle.putInt(
													"position",
													imageEntity.getPosition());
											startActivity(
													ImageDetailsActivity.class,
													bundle);
										}
									});
							layout.addView(imageView);
							ImageUtils.loadImage(imageEntity.getImageUrl(),
									imageView);
						} else {
							// An image whose id is not in the list gets the placeholder drawable
							// and no click listener.
							imageView.setBackgroundResource(R.drawable.new_img2);
							layout.addView(imageView);
						}
						break;
					default:
						break;
					}
				}
			} else {
				// The doubled percent sign is String.format's escape, so "width:100%" reaches the
				// HTML. The title is HTML-encoded before it is inserted.
				String titleHtml = String
						.format("<div style=\"width:100%%;overflow:hidden;\"><div style='padding:12px 0px 6px 0px;background-color:#fff;color:#000000;font-size:21px;font-weight:bold'>%s</div>",
								TextUtils.htmlEncode(String.valueOf(comm.getNewsTitle())));
				String sourceHtml = String
						.format("<div style='padding:4px 0px 6px 0px;background-color:#fff;color:#777;font-size:12px;text-align:left;'>%s</div>",
								TextUtils.htmlEncode(comm.getNewsSource() + " "
										+ StringUtlis.fromatDate(comm.getPostTime())));
				// The header is joined to the Jsoup-cleaned body, then run through formatHtml,
				// then dealHtml, then formatHtml again when loading. Using BASE_SERVER as the base
				// URL makes relative links and image sources resolve against the server.
				String news = titleHtml + sourceHtml + cleanContent(htmlContent);
				news = dealHtml(Utils.formatHtml(news));
				Log.i("Dream", news);
				content.getSettings().setDefaultTextEncodingName("UTF-8");
				content.loadDataWithBaseURL(HttpUrlUtlis.BASE_SERVER,
						Utils.formatHtml(news), "text/html", "UTF-8", null);
			}
		} else {
			String titleHtml = String
					.format("<div style=\"width:100%%;overflow:hidden;\"><div style='padding:12px 0px 6px 0px;background-color:#fff;color:red;font-size:21px;font-weight:bold'>%s</div>",
							TextUtils.htmlEncode(String.valueOf(comm.getNewsTitle())));
			String sourceHtml = String
					.format("<div style='padding:4px 0px 6px 0px;background-color:#fff;color:#777;font-size:12px;text-align:left;'>%s</div>",
							TextUtils.htmlEncode(comm.getNewsSource() + " "
									+ StringUtlis.fromatDate(comm.getPostTime())));
			// Only this path resumes the WebView before loading.
			content.onResume();
			String news = titleHtml + sourceHtml + cleanContent(htmlContent);
			news = dealHtml(Utils.formatHtml(news));
			Log.i("Dream", news);
			content.getSettings().setDefaultTextEncodingName("UTF-8");
			content.loadDataWithBaseURL(HttpUrlUtlis.BASE_SERVER,
					Utils.formatHtml(news), "text/html", "UTF-8", null);
		}

	}

	private void requestNewsDetails() {
		// A passed entity's id takes precedence over the "newsId" extra. The second check falls
		// back to the entity's getSysID value when the first id is null.
		if (entity != null) {
			newsId = entity.getSysId();
		}
		if (newsId == null) {
			newsId = entity.getSysID();
		}
		String url = HttpUrlUtlis.getNewsForIdUrl(newsId);
		Log.i("Dream", url);
		StringRequest strRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Only state 1 with at least one result updates the screen. State 0 and
						// parse failures are only logged, and the screen keeps its progress bar.
						if (!TextUtils.isEmpty(response)) {
							ResponseEnetity responseEntity = JsonUtils
									.parseJson(ResponseEnetity.class, response);
							if (responseEntity != null
									&& responseEntity.getState() == 1) {
								LoggerUtils.i("le", "request success-------"
										+ response);
								List<CommonEntity> newsDetails = responseEntity
										.getResults();
								if (newsDetails != null && newsDetails.size() > 0) {
									comm = newsDetails.get(0);

									title.setText(comm.getNewsTitle());
									source.setText(comm.getNewsSource() + " "
											+ StringUtlis.fromatDate(comm.getPostTime()));
									setContent(comm.getContent(),
											comm.getImages());
									// A comment mark of 0 hides both comment controls. Otherwise
									// the count comes from the passed entity, or shows "0" when
									// the screen was opened by id.
									if (comm.getCommentMark() == 0) {
										news_comment.setVisibility(View.GONE);
										comment_count
												.setVisibility(View.GONE);
									} else {
										news_comment.setVisibility(View.VISIBLE);
										comment_count
												.setVisibility(View.VISIBLE);
										if (entity != null) {
											comment_count
													.setText(getString(
															R.string.comment_count,
															entity.getCommentNumber()));
										} else {
											comment_count.setText(getString(
													R.string.comment_count, "0"));
										}
									}

									// The ad panel is filled and shown only after the article has
									// loaded, and only if a type-5 ad exists for the category.
									if (advEntity != null) {
										ImageUtils.loadImage(advEntity.getAdtp(), advImage);
										advTitles.setText(advEntity.getAdTitle());
										advContents.setText(advEntity.getAdContent());
										advLayout.setVisibility(View.VISIBLE);
									}

								}

							} else if (responseEntity != null
									&& responseEntity.getState() == 0) {
								LoggerUtils.i("le", "request error");

							} else {
								LoggerUtils.i("le", "parse error");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoggerUtils.i("le", "error");
					}
				});
		strRequest.setTag(getClass().getName());
		mApplication.getVolley().add(strRequest);
	}
	
	/**
	 * Used for "opennews" ad links. It fetches the article for newsId and opens a new instance of
	 * this screen with the result as its entity.
	 */
	private void requestNews() {
		String url = HttpUrlUtlis.getNewsForIdUrl(newsId);
		Log.i("Dream", url);
		StringRequest strRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							ResponseEnetity responseEntity = JsonUtils
									.parseJson(ResponseEnetity.class, response);
							if (responseEntity == null || responseEntity.getState() != 1
									|| responseEntity.getResults() == null || responseEntity.getResults().isEmpty())
								return;
							CommonEntity commonEntity = responseEntity
									.getResults().get(0);
							Intent intent = new Intent(NewsHtmlDetailActivity.this,
									NewsHtmlDetailActivity.class);
							intent.putExtra("_categoryID",
									commonEntity.getSysID());
							intent.putExtra(ENTITY, commonEntity);
							startActivity(intent);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoggerUtils.i("le", "error");
					}
				});
		strRequest.setTag(getClass().getName());
		mApplication.getVolley().add(strRequest);
	}

	/**
	 * The local newsId shadows the field, so resolving the id here does not change the field. The
	 * same precedence as in requestNewsDetails applies.
	 */
	private void requestVoteDetails() {
		String newsId = this.newsId;
		if (entity != null) {
			newsId = entity.getSysId();
		}
		if (newsId == null) {
			newsId = entity.getSysID();
		}
		StringRequest strRequest = new StringRequest(
				HttpUrlUtlis.getVotesByNewsIDUrl(newsId,
						Utils.getDeviceId(this)),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							// Inside this callback, entity is the parsed response and no longer
							// the article field.
							ResponseEnetity entity = JsonUtils.parseJson(
									ResponseEnetity.class, response);
							if (entity != null && entity.getState() == 1) {
								LoggerUtils.i("le", "request success-------"
										+ response);
								List<CommonEntity> voteDetails = entity
										.getResults();
								if (voteDetails != null && voteDetails.size() > 0) {
									vote = voteDetails.get(0);
									if (vote != null) {

										vote_title.setText(vote
												.getVoteTitle());

										// When isVote is 1, the options are drawn for choosing.
										// Otherwise createView draws the items and returns the
										// participant count that is shown.
										if (vote.getIsVote() == 1) {
											showViewByType(vote);
											peploe_count
													.setText("参与人数:"+ getAllPerpole(vote.getVoteItems())
																	+ "人");
										} else {
											List<VoteItemEntity> items = vote
													.getVoteItems();
											if (items != null) {
												int all = createView(items,vote_layout);
												peploe_count.setText("参与人数:"
																		+ all + "人");
											}
										}
										news_vote_layout
												.setVisibility(View.VISIBLE);
									}
								}
							} else if (entity != null
									&& entity.getState() == 0) {
								LoggerUtils.i("le", "request error");

							} else {
								LoggerUtils.i("le", "parse error");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoggerUtils.i("le", "error");
					}
				});
		strRequest.setTag(getClass().getName());
		mApplication.getVolley().add(strRequest);
	}

	/**
	 * Used for "openvote" ad links. It fetches through the same article URL as requestNews but
	 * opens VoteDetailsActivity with the first result.
	 */
	private void requestVote() {
		String url = HttpUrlUtlis.getNewsForIdUrl(newsId);
		Log.i("Dream", url);
		StringRequest strRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							ResponseEnetity responseEntity = JsonUtils
									.parseJson(ResponseEnetity.class, response);
							if (responseEntity == null || responseEntity.getState() != 1
									|| responseEntity.getResults() == null || responseEntity.getResults().isEmpty())
								return;
							CommonEntity commonEntity = responseEntity
									.getResults().get(0);
							Intent intent = new Intent(NewsHtmlDetailActivity.this,
									VoteDetailsActivity.class);
							intent.putExtra(ENTITY, commonEntity);
							startActivity(intent);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoggerUtils.i("le", "error");
					}
				});
		strRequest.setTag(getClass().getName());
		mApplication.getVolley().add(strRequest);
	}

	/**
	 * The comment is sent entirely through the URL that getPostCommentNewsUrl builds from the
	 * seven parameters. On success the message tells the user the comment awaits review.
	 */
	private void postComment(String[] param) {
		Log.i("Dream", HttpUrlUtlis.getPostCommentNewsUrl(param));
		StringRequest strRequest = new StringRequest(
				HttpUrlUtlis.getPostCommentNewsUrl(param),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							ResponseEnetity entity = JsonUtils.parseJson(
									ResponseEnetity.class, response);
							if (entity != null && entity.getState() == 1) {
								LoggerUtils.i("le", "request success-------"
										+ response);
								showShortToast("评论成功,待审核...");
							} else if (entity != null
									&& entity.getState() == 0) {
								LoggerUtils.i("le", "request error");
								showShortToast("评论失败.");
							} else {
								LoggerUtils.i("le", "parse error");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoggerUtils.i("le", "error");
						showShortToast("请求失败");
					}
				});
		strRequest.setTag(getClass().getName());
		mApplication.getVolley().add(strRequest);
	}

	/**
	 * itemId is either one item id from a single-choice tap or a comma-joined id list from the
	 * multiple-choice button. The device id is sent along with it.
	 */
	private void postVote(String itemId) {
		StringRequest strRequest = new StringRequest(
				HttpUrlUtlis.getPostVoteNewsUrl(vote.getVoteId(), itemId,
						Utils.getDeviceId(this)),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							PostResponseEnetity entity = JsonUtils.parseJson(
									PostResponseEnetity.class, response);
							if (entity != null && entity.getState() == 1) {
								LoggerUtils.i("le", "request success-------"
										+ response);
								VoteEntity voteEntity = entity.getResult();
								// The vote panel is cleared before the result is checked, so a
								// successful reply with no items leaves the panel empty.
								vote_layout.removeAllViews();
								if (voteEntity != null) {
									List<VoteItemEntity> votes = voteEntity
											.getVoteItems();
									if (votes != null && votes.size() > 0) {
										createView(votes, vote_layout);
									}
								}
							} else if (entity != null
									&& entity.getState() == 0) {
								LoggerUtils.i("le", "request error");

							} else {
								LoggerUtils.i("le", "parse error");
								showShortToast("请求失败");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoggerUtils.i("le", "error");
					}
				});
		strRequest.setTag(getClass().getName());
		mApplication.getVolley().add(strRequest);
	}

	@Override
	protected int getAllPerpole(List<VoteItemEntity> list) {
		int counts = 0;
		for (int i = 0; i < list.size(); i++) {
			VoteItemEntity voteItem = list.get(i);
			counts += voteItem.getZcsl();
		}
		return counts;
	}

	/** 根据型类别显示视图 */
	private void showViewByType(CommonEntity vote) {
		List<VoteItemEntity> items = vote.getVoteItems();
		if (items != null) {
			View view;
			switch (vote.getVoteType()) {
			case 1:
				for (int i = 0; i < items.size(); i++) {
					final VoteItemEntity item = items.get(i);
					view = mInflater.inflate(R.layout.vote_single_item_layout,
							null);
					final CheckedTextView cTitle = (CheckedTextView) view
							.findViewById(R.id.vote_item_title);
					cTitle.setTextColor(getResources()
							.getColor(R.color.white));
					cTitle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cTitle.setChecked(true);
							postVote(item.getDabh());
						}
					});
					// The label uses a 1-based number, so the first item is shown as option 1.
					cTitle.setText(getString(R.string.vote_statistica, i + 1,
							item.getDanr()));
					vote_group.addView(view);

				}
				break;
			case 2:
				post_vote.setVisibility(View.VISIBLE);
				post_vote.setChecked(false);
				select_multiple.setVisibility(View.VISIBLE);
				for (int i = 0; i < items.size(); i++) {
					// One null slot is added per row so that MyOnClickListener can call
					// set(position) without going out of range.
					selectList.add(i, null);
					view = mInflater.inflate(R.layout.vote_multiple_item_layout,
							null);
					CheckBox check = (CheckBox) view
							.findViewById(R.id.vote_checkbox);
					TextView title = (TextView) view
							.findViewById(R.id.vote_item_title);
					title.setText(items.get(i).getDanr());
					title.setTextColor(SharedPrefUtilis.getNightTheme() ? getResources().getColor(R.color.text_color) : getResources().getColor(R.color.black));
					view.setOnClickListener(new MyOnClickListener(i, check,
							items.get(i)));
					vote_group.addView(view);
				}
				break;
			default:
				break;
			}

		}
	}

	/** 复选框更改回调 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Each listener keeps its own toggle flag instead of reading the CheckBox. The first tap
		 * on a row checks it and the next tap clears it.
		 */
		boolean isCheck;
		private int position;
		private VoteItemEntity item;
		private CheckBox box;

		public MyOnClickListener(int position, CheckBox box, VoteItemEntity item) {
			this.position = position;
			this.item = item;
			this.box = box;
		}

		@Override
		public void onClick(View v) {
			isCheck = !isCheck;
			if (isCheck) {
				box.setChecked(true);
				// Checking any row arms the submit button at once. Unchecking a row goes through
				// changeState, because other rows may still be checked.
				selectList.set(position, item);
				post_vote.setChecked(true);
			} else {
				box.setChecked(false);
				selectList.set(position, null);
				changeState();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * The submit button stays checked while at least one slot in selectList is non-null.
	 */
	private void changeState() {
		boolean isSelect = false;
		for (VoteItemEntity item : selectList) {
			if (item != null) {
				isSelect = true;
				break;
			}
		}
		if (isSelect)
			post_vote.setChecked(true);
		else
			post_vote.setChecked(false);
	}

	/**
	 * Writes the app icon as a PNG to the icon cache path, but only if no file exists there yet.
	 * PNG compression ignores the quality value of 90.
	 */
	public void savePic() {
		String path = FileUtil.getIconCachePath(this);
		File file = new File(path);
		if (!file.exists()) {
			try {
				Bitmap bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_app);
				FileOutputStream out = new FileOutputStream(file);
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

	/**
	 * shouldOverrideUrlLoading always returns true, so the WebView never follows a link itself;
	 * every tapped link opens another activity.
	 */
	public class MyClint extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("Dream", url);
			// Video links lose the "&type=playvideo" suffix, and the rest of the URL is passed to
			// the player.
			if (url.contains("&type=playvideo")) {
				Intent intent = new Intent(NewsHtmlDetailActivity.this,
						MediaPlayerActicity.class);
				intent.putExtra("video_url",
						url.replace("&type=playvideo", ""));
				startActivity(intent);
			} else {
				// Gallery links are recognised only when dealHtml recorded images. The marker
				// prefix and slashes are removed, and the remaining text, for example "3", must
				// parse as an int; that number is the gallery start position.
				if (allImages.size() > 0) {
					if (url.contains("http://example.com")) {
						String positionStr = url.replace("http://example.com", "");
						positionStr = positionStr.replace("/", "");
						int positon = Integer.parseInt(positionStr);
						mApplication.setImageEntityList(allImages);
						Bundle bundle = new Bundle();
						bundle.putInt(
								"position",
								positon);
						startActivity(ImageDetailsActivity.class, bundle);
					} else {
						// Forum thread links get "&mobile=true" appended before being opened in
						// AdvertActivity.
						if(url.contains("mod=viewthread")){
							url+="&mobile=true";
						}
						Bundle bundle = new Bundle();
						bundle.putString("url",
								url);
						bundle.putString("title", "");
						bundle.putString("linkType", "");
						startActivity(AdvertActivity.class, bundle);
					}
				} else {
					// This is the same forum-link handling as in the branch above, used when the
					// page has no recorded images.
					if(url.contains("mod=viewthread")){
						url+="&mobile=true";
					}
					Bundle bundle = new Bundle();
					bundle.putString("url",
							url);
					bundle.putString("title", "");
					bundle.putString("linkType", "");
					startActivity(AdvertActivity.class, bundle);
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar1.setVisibility(View.GONE);
		}
	}

	/**
	 * Jsoup removes tags and attributes outside the relaxed whitelist, with inline style
	 * additionally kept on every tag. The server base URL is used to resolve relative links.
	 */
	private static String cleanContent(String html) {
		return Jsoup.clean(html, HttpUrlUtlis.BASE_SERVER,
				Whitelist.relaxed().addAttributes(":all", "style"));
	}

	/**
	 * Every img gets a margin style and full width. Images not directly inside an a tag are
	 * wrapped in a numbered marker link and recorded in allImages. For img, a>img, img the markers
	 * are 0 and 1, and the linked image keeps its own link.
	 */
	private String dealHtml(String content) {
		int positon=0;
		Document document = Jsoup.parse(content);
		Elements links = document.getElementsByTag("img");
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
		Log.i("Dream", document.html());
		return document.html();
	}

}
