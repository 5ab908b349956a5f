/*
 * Shows one vote: it reads a CommonEntity extra or, failing that, a "voteId" string extra, fetches
 * the vote details with Volley and fills the header views and the option rows. Vote type 1 builds
 * single-choice rows that post a vote as soon as one is tapped. Vote type 2 builds checkbox rows
 * whose picks are held in selectList by row position and sent together when post_vote is clicked.
 * A post's reply either redraws vote_layout through createView from the server result or falls
 * back to showEntity. Both requests are tagged with the class name so that onDestroy can cancel
 * them.
 */
package com.lanvidor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvidor.entity.CommonEntity;
import com.lanvidor.entity.PostResponseEnetity;
import com.lanvidor.entity.ResponseEnetity;
import com.lanvidor.entity.VoteEntity;
import com.lanvidor.entity.VoteItemEntity;
import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.ImageUtils;
import com.lanvidor.util.JsonUtils;
import com.lanvidor.util.LoggerUtils;
import com.lanvidor.util.SharedPrefUtilis;
import com.lanvidor.util.StringUtlis;
import com.lanvidor.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票详情页面
 * 
 */
public class VoteDetailsActivity extends BaseActivity {

	/**
	 * Intent extra key used both to receive the entity here and to pass one on to
	 * NewsInfoDetailedActivity, so both screens must agree on it.
	 */
	private static final String ENTITY = "_entity";

	private TextView vote_title;
	private LinearLayout vote_layout;
	private TextView select_multiple;
	private LayoutInflater inflater;

	private TextView vote_describe;
	private LinearLayout vote_group;
	private ImageView vote_image;
	private TextView peploe_count;
	private TextView vote_desc_title;
	private CheckedTextView post_vote;
	private TextView vote_state;
	protected List<CommonEntity> voteDetails;
	protected CommonEntity vote;
	private CommonEntity entity;
	/**
	 * One slot per multiple-choice option, filled as the rows are built; a null slot means
	 * unselected, so the list size equals the option count, not the number of picks.
	 */
	private List<VoteItemEntity> selectList = new ArrayList<VoteItemEntity>();

	private View voteDriver;
	private View top_item;
	private View voteRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_details_layout);
		// Views must be found before initEvents attaches listeners and before initData writes into
		// them.
		initViews();
		initEvents();
		initData();
	}

	@Override
	protected void initViews() {
		inflater = getLayoutInflater();

		initActionBar();
		setLeftIco(R.drawable.back_white);
		titile = (TextView) findViewById(R.id.actiontitle);
		logo = (ImageView) findViewById(R.id.logoImage);
		titleImage = (ImageView) findViewById(R.id.title_image);
		titleImage.setVisibility(View.GONE);
		titile.setVisibility(View.VISIBLE);
		titile.setText("投票");

		vote_describe = getViewById(R.id.vote_describe);
		vote_image = getViewById(R.id.vote_image);
		vote_desc_title = getViewById(R.id.vote_desc_title);
		peploe_count = getViewById(R.id.vote_peploe_count);
		vote_state = getViewById(R.id.vote_state);
		vote_title = getViewById(R.id.vote_title);
		vote_layout = getViewById(R.id.vote_layout);
		post_vote = getViewById(R.id.post_vote);
		vote_group = getViewById(R.id.vote_item_layout);
		select_multiple = getViewById(R.id.select_multiple);
		top_item = getViewById(R.id.vote_top_item);

		voteRoot = getViewById(R.id.vote_detail_root);
		voteDriver = getViewById(R.id.vote_driver);
		// Runs last because it styles views found just above.
		initTheme();
	}

	/**
	 * 初始化主题
	 */
	private void initTheme() {
		if (SharedPrefUtilis.getNightTheme()) {
			voteRoot.setBackgroundColor(getResources().getColor(R.color.black));
			vote_layout.setBackgroundColor(getResources().getColor(R.color.black));
			vote_describe.setTextColor(getResources().getColor(R.color.night_txt_color));
			voteDriver.setBackgroundColor(getResources().getColor(R.color.border_color));
			vote_title.setTextColor(getResources().getColor(R.color.night_txt_color));
		} else {
			voteDriver.setBackgroundColor(getResources().getColor(R.color.border_color));
			voteRoot.setBackgroundColor(getResources().getColor(R.color.app_bg));
			vote_layout.setBackgroundColor(getResources().getColor(R.color.app_bg));
			vote_describe.setTextColor(getResources().getColor(R.color.app_bule));
			vote_title.setTextColor(getResources().getColor(R.color.app_bule));
		}
	}

	@Override
	protected void initEvents() {
		post_vote.setOnClickListener(this);
		top_item.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// When the extra is present the header is filled at once from it, and the request below
		// overwrites it once the server answers.
		entity = (CommonEntity) getIntent().getSerializableExtra(ENTITY);
		if (entity != null) {
			// Passing null makes requestData take the id from the entity.
			requestData(null);
			if (!isEmpty(entity.getNewsImage())) {
				ImageUtils.loadImage(entity.getNewsImage(),
						vote_image);
			}
			peploe_count.setText(entity.getVoteNumber() + "人");
			vote_desc_title.setText(entity.getNewsTitle());
			vote_describe.setText(entity.getDescription());
			vote_state.setText(StringUtlis.fromatDates(entity
					.getPostTime()) + "  投票进行中");
		} else {
			// Without the extra only the id is known, so the header stays empty until the response
			// arrives.
			String id = getIntent().getStringExtra("voteId");
			requestData(id);
		}

	}

	/**
	 * An explicit id wins; otherwise getSysId is used, then getSysID if that is null, so a null id
	 * requires entity to be set.
	 */
	private void requestData(String id) {
		if (id == null) {
			id = entity.getSysId();
			if (id == null) {
				id = entity.getSysID();
			}
		}
		StringRequest strRequest =
				new StringRequest(HttpUrlUtlis.getVotesByNewsIDUrl(
						id, Utils.getDeviceId(this)),
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {

								// Empty responses are dropped silently; state 1 means success,
								// state 0 is logged as a request error, and anything else,
								// including a parse that yields null, is logged as a parse error.
								if (!TextUtils.isEmpty(response)) {
									ResponseEnetity entity = JsonUtils
											.parseJson(
													ResponseEnetity.class,
													response);
									if (entity != null
											&& entity.getState() == 1) {
										LoggerUtils.i("le",
												"request success-------"
														+ response
														.toString());
										voteDetails = entity.getResults();
										if (voteDetails != null && voteDetails.size() > 0) {
											// Only the first result is displayed; the rest of the
											// list stays in voteDetails unused.
											vote = voteDetails.get(0);
											if (vote != null) {
												vote_title.setText(vote.getVoteTitle());
												// Rows are appended to vote_group, so this runs once
												// per successful response.
												showViewByType(vote);
												if (!isEmpty(vote.getNewsImage())) {
													ImageUtils.loadImage(vote.getNewsImage(),
															vote_image);
												}
												peploe_count.setText(vote.getVoteNumber() + "人");
												vote_desc_title.setText(vote.getNewsTitle());
												vote_describe.setText(vote.getDescription());
												vote_state.setText(StringUtlis.fromatDates(vote.getPostTime()) + "  投票进行中");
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
		// The tag lets onDestroy cancel pending requests by class name.
		strRequest.setTag(getClass().getName());
		mApplication.getVolley().add(strRequest);
	}

	/**
	 * Redraws results from the vote already held in memory rather than from a server reply, and
	 * shows the number createView returns as the participant count; used when a post is refused or
	 * unreadable.
	 */
	protected void showEntity() {
		vote_layout.removeAllViews();
		List<VoteItemEntity> items = vote.getVoteItems();
		if (items != null) {
			int all = createView(items, vote_layout);
			peploe_count.setText("参与人数:" + all + "人");
			
		}
	}

	/**
	 * 根据投票类型展示布局
	 * 
	 * @param vote
	 */
	private void showViewByType(final CommonEntity vote) {
		List<VoteItemEntity> items = vote.getVoteItems();
		if (items != null) {
			// Types other than 1 and 2 build no rows and leave post_vote as the layout defines it.
			switch (vote.getVoteType()) {
			case 1:// 单选参与
				for (int i = 0; i < items.size(); i++) {
					final VoteItemEntity item = items.get(i);
					View view = inflater.inflate(
							R.layout.vote_single_item_layout, null);
					final CheckedTextView cTitle = (CheckedTextView) view.findViewById(R.id.vote_item_title);
					cTitle.setTextColor(getResources().getColor(R.color.white));
					cTitle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap checks the row and posts straight away with that single item's
							// getDabh value; this mode has no submit step.
							cTitle.setChecked(true);
							requetPostVote(item.getDabh());
						}
					});

					// Rows are numbered from 1, so the item at i = 2 is formatted with 3.
					cTitle.setText(getString(R.string.vote_statistica,
							i + 1, item.getDanr()));
					vote_group.addView(view);
				}
				break;
			case 2:// 多选参与
				post_vote.setVisibility(View.VISIBLE);
				// The checked state of post_vote acts as a has-a-selection indicator and starts
				// unchecked.
				post_vote.setChecked(false);
				select_multiple.setVisibility(View.VISIBLE);
				for (int i = 0; i < items.size(); i++) {
					// Inserting at i while i counts up from 0 appends, so selectList ends with one
					// null per item, in row order.
					selectList.add(i, null);
					View view = inflater.inflate(
							R.layout.vote_multiple_item_layout, null);
					CheckBox check = (CheckBox) view
							.findViewById(R.id.vote_checkbox);

					TextView title = (TextView) view.findViewById(R.id.vote_item_title);
					title.setText(getString(
							R.string.vote_statistica, i + 1,
							items.get(i).getDanr()));
					title.setTextColor(SharedPrefUtilis.getNightTheme()?getResources().getColor(R.color.text_color):getResources().getColor(R.color.black));
					// The whole row is the click target; the CheckBox only changes through this
					// listener.
					view.setOnClickListener(new MyOnClickListener(i, check, items.get(i)));
					
					vote_group.addView(view);
				}
				break;
			}
		}
	}

	/**
	 * Toggles one multiple-choice row. isCheck keeps the row's own state and starts false, so the
	 * first tap selects and the next deselects.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		boolean isCheck;
		private int position;
		private VoteItemEntity item;
		private CheckBox box;

		public MyOnClickListener(int position, CheckBox box,
				VoteItemEntity item) {
			this.position = position;
			this.item = item;
			this.box = box;
		}

		@Override
		public void onClick(View v) {
			isCheck = !isCheck;
			if (isCheck) {
				box.setChecked(true);
				selectList.set(position, item);
				// Selecting one row always turns the indicator on; deselecting needs the full scan
				// in changeState because other rows may still be selected.
				post_vote.setChecked(true);
			} else {
				box.setChecked(false);
				selectList.set(position, null);
				changeState();
			}
		}
	}

	/**
	 * Checks post_vote when any slot is non-null; for example, slots [null, item, null] leave it
	 * checked, while all nulls uncheck it.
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

	@Override
	public void onClick(View v) {
		if (v == logo)
			onBackPressed();
		else if (v == post_vote) {
			// Joins the selected getDabh values with commas: picks at positions 0 and 2 build
			// ",a,c", and substring(1) drops the leading comma. With nothing selected the builder
			// stays empty and no request is sent.
			if (selectList.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (VoteItemEntity item : selectList) {
					if (item != null) {
						sb.append("," + item.getDabh());
					}
				}
				if (!isEmpty(sb.toString()))
					requetPostVote(sb.substring(1));
			}
		} else if(v==top_item){
			Intent intent = new Intent(this, NewsInfoDetailedActivity.class);
			// Opened by voteId, the screen has no entity of its own: the vote's news answers for it.
			intent.putExtra(ENTITY, entity != null ? entity : vote);
			startActivity(intent);
		}
			
	}

	/**
	 * 投票
	 * 
	 * @param itemId
	 */
	private void requetPostVote(String itemId) {
		// The same URL is logged and then requested; both read vote, so a post depends on the
		// details response having arrived.
		LoggerUtils.i("DreamMM", HttpUrlUtlis.getPostVoteNewsUrl(
				vote.getVoteId(), itemId, Utils.getDeviceId(this)));

		StringRequest strRequest = new StringRequest(
				HttpUrlUtlis.getPostVoteNewsUrl(vote.getVoteId(), itemId,
						Utils.getDeviceId(this)), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							PostResponseEnetity entity = JsonUtils
									.parseJson(PostResponseEnetity.class,
											response);
							// On success the server message is shown and vote_layout is rebuilt
							// from the returned VoteEntity's items; if those are absent the layout
							// is left empty.
							if (entity != null && entity.getState() == 1) {
								Toast.makeText(VoteDetailsActivity.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
								LoggerUtils.i("DreamMM",
										"request success-------"
												+ (entity.getMessage()) + response);
								VoteEntity voteEntity = entity.getResult();
								vote_layout.removeAllViews();
								if (voteEntity != null) {
									List<VoteItemEntity> votes = voteEntity.getVoteItems();
									if (votes != null && votes.size() > 0) {
										createView(votes, vote_layout);
									}
								}
							} else if (entity != null
									&& entity.getState() == 0) {
								Toast.makeText(VoteDetailsActivity.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
								// A refused vote, state 0, redraws results from the vote already
								// loaded.
								showEntity();
							} else {
								// Any other state, or a reply that did not parse, also falls back
								// to showEntity, with a toast only when something was parsed.
								if (entity != null)
									Toast.makeText(VoteDetailsActivity.this,entity.getMessage(), Toast.LENGTH_SHORT).show();
								showEntity();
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
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling by tag covers both the details fetch and any vote post, but only when the
		// screen was opened with an entity extra.
		if (entity != null) {
			mApplication.getVolley().cancelAll(getClass().getName());
		}
	}
}
