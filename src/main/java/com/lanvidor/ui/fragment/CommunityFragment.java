/*
 * Hosts a tabbed pager of categories and a full-screen popup for managing which categories are
 * shown and in what order. The category service supplies two lists: queried with true they feed
 * the tabs and the draggable grid (dcolnums), and queried with false they feed the grid of extra
 * columns (colnums). Taps move entries between the two lists and drags reorder them, keeping
 * sortId in step with position. When the popup closes, both lists are written back and the tabs
 * are reloaded. A broadcast with action "theme" and each resume switch the tab colors between
 * night and day styles.
 */
package com.lanvidor.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.lanvidor.adapter.DragAdapter;
import com.lanvidor.adapter.MoreColumnAdapter;
import com.lanvidor.adapter.TabFragmentPgerAdapter;
import com.lanvidor.entity.CommonEntity;
import com.lanvidor.sqlite.CategoryService;
import com.lanvidor.sqlite.ServiceFactory;
import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.R;
import com.lanvidor.util.LoggerUtils;
import com.lanvidor.util.NotificationUtils;
import com.lanvidor.util.SharedPrefUtilis;
import com.lanvidor.util.Utils;
import com.lanvidor.view.CustomViewPager;
import com.lanvidor.view.DragGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommunityFragment extends BaseFragment implements
		PopupWindow.OnDismissListener {

	private DragGridView mDragGridView;

	private LayoutInflater mInflater;

	private CustomViewPager pager;

	private View mView;

	private View view;

	private ImageView edite;

	private TextView touchMore;

	private PagerSlidingTabStrip tabs;

	private TextView changeItem;

	private TextView longTouch;

	private LinearLayout titeBack;

	private ImageView manger;

	private PopupWindow pop;

	private TabFragmentPgerAdapter adapter;

	private MoreColumnAdapter mAdapter;

	private DragAdapter mDragAdapter;

	private GridView gridView;

	private List<CommonEntity> category;

	private CategoryService categoryService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The view is inflated only once and kept, so a later onCreateView returns the same
		// hierarchy and the widgets looked up in initViews stay valid.
		if (mView == null) {
			mView = inflater.inflate(R.layout.ls_news_layout, null);
		}
		LoggerUtils.i("zj", "NewsFragment onCreateView");
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		categoryService = ServiceFactory.getInstance(getActivity())
				.createCategoryService();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The theme receiver is registered on the application context here and removed in onStop.
		// changeTheme also runs at once, so a theme switched while the fragment was stopped is
		// applied on return.
		NotificationUtils.regristrUpdataTheme(mApplication, mBroadcastReceiver);
		changeTheme();
	}

	@Override
	public void onStop() {
		super.onStop();
		mApplication.unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Picks text, background and indicator colors for the tab strip from the night-theme
	 * preference; the manager icon is the same in both branches.
	 */
	private void changeTheme() {
		if (SharedPrefUtilis.getNightTheme()) {
			tabs.setTextColorResource(R.color.white);
			tabs.setBackgroundColor(Color.rgb(116, 116, 119));
			tabs.setIndicatorColor(Color.rgb(127, 22, 53));
			manger.setImageResource(R.drawable.item_down);
		} else {
			tabs.setTextColorResource(R.color.black);
			tabs.setBackgroundColor(Color.rgb(220, 247, 232));
			tabs.setIndicatorColor(Color.rgb(212, 0, 66));
			manger.setImageResource(R.drawable.item_down);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			String action = intent.getAction();
			// Only the "theme" action causes a recolor; other actions are ignored.
			if (action.equals("theme")) {
				changeTheme();
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LoggerUtils.i("zj", "NewsFragment onActivityCrated");
		// Order matters: initEvents and initData use the tabs, pager and manager fields that
		// initViews assigns.
		initViews();
		initEvents();
		initData();
	}

	@Override
	protected void initViews() {
		tabs = (PagerSlidingTabStrip) mView.findViewById(R.id.tabs);
		pager = (CustomViewPager) mView.findViewById(R.id.pager);

		// Keeps up to three pages on each side of the current one alive, so nearby category pages
		// are not rebuilt when swiping.
		pager.setOffscreenPageLimit(3);
		manger = (ImageView) mView.findViewById(R.id.pgmanger);

		int textSize = Utils.getDimension(18, getActivity());
		tabs.setTextSize(textSize);
	}

	@Override
	protected void initEvents() {
		tabs.setOnPageChangeListener(pagerChangeListener);
		// The main activity's right title button is routed to this fragment's onClick too; the
		// cast assumes the host is MainActivity.
		manger.setOnClickListener(this);
		((MainActivity) getActivity()).titleRight.setOnClickListener(this);
	}

	private void reloadData() {
		// Re-reads the shown categories and pushes them into the existing pager adapter. On a null
		// or empty result the current tabs are kept unchanged.
		List<CommonEntity> cal = categoryService.queryCategoryForShow("2",
				true);
		if (cal != null && cal.size() != 0) {
			adapter.setData(cal);
			tabs.notifyDataSetChanged();
			System.out.println("for db");
		}
	}

	@Override
	protected void initData() {
		// The child fragment manager scopes the page fragments to this fragment. The strip must be
		// bound to the pager before notifyDataSetChanged can rebuild its tabs.
		adapter = new TabFragmentPgerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		List<CommonEntity> cal = categoryService.queryCategoryForShow("2",
				true);
		if (cal != null && cal.size() != 0) {
			adapter.setData(cal);
			tabs.notifyDataSetChanged();
			System.out.println("for db");
		}
	}

	private ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageSelected(int arg0) {
			adapter.getItem(arg0);
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels every pending Volley request tagged with this class's name so none delivers
		// after the fragment is gone.
		mApplication.getVolley().cancelAll(getClass().getName());
	}

	private void showProgramaMangerPop() {
		// The popup and its views are built once and reused. The category lists and theme are
		// refreshed on every opening, so it always reflects the current stored state.
		if (pop == null) {
			view = mInflater.inflate(R.layout.ls_programamanger_layout, null);
			edite = (ImageView) view.findViewById(R.id.edite_progama);
			changeItem = (TextView) view.findViewById(R.id.change_item);
			longTouch = (TextView) view.findViewById(R.id.long_touch);
			touchMore = (TextView) view.findViewById(R.id.touch_add_more);
			titeBack = (LinearLayout) view.findViewById(R.id.layout_title);
			mDragGridView = (DragGridView) view
					.findViewById(R.id.column_edit_grid_gv);
			mDragGridView.setOnChangeListener(changeListener);
			mDragGridView.setOnItemClickListener(new MyOnItemClickListener(
					GrideType.DRAGGRID_VIEW));
			gridView = (GridView) view.findViewById(R.id.column_edit_gv_gvcolumn);
			gridView.setOnItemClickListener(new MyOnItemClickListener(
					GrideType.GRID_VIEW));

			// The popup fills the screen.
			pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			pop.setOnDismissListener(this);

			edite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
				}

			});
			// A background drawable plus focusability lets the back key dismiss the popup, which
			// triggers onDismiss and the save.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setFocusable(true);
		}
		initColumData();
		changePopTheme();
		// The negative y offset of the manager icon's height lifts the popup so its top lines up
		// with the icon's top instead of its bottom.
		pop.showAsDropDown(manger, 0, -manger.getMeasuredHeight());
	}

	public void changePopTheme() {
		// Requires the popup views, so it runs only after the lazy setup in showProgramaMangerPop.
		if (SharedPrefUtilis.getNightTheme()) {
			changeItem.setTextColor(Color.rgb(26, 26, 26));
			longTouch.setTextColor(Color.rgb(47, 65, 53));
			touchMore.setTextColor(Color.rgb(255, 255, 255));
			touchMore.setBackgroundColor(Color.rgb(39, 39, 39));
			titeBack.setBackgroundColor(Color.rgb(194, 204, 198));
			edite.setImageResource(R.drawable.item_up);
			mDragGridView.setBackgroundColor(Color.rgb(39, 39, 39));
			gridView.setBackgroundColor(Color.rgb(39, 39, 39));
		} else {
			changeItem.setTextColor(Color.rgb(80, 86, 82));
			longTouch.setTextColor(Color.rgb(0, 175, 96));
			touchMore.setTextColor(Color.rgb(0, 175, 96));
			touchMore.setBackgroundColor(Color.rgb(213, 237, 223));
			titeBack.setBackgroundColor(Color.rgb(213, 237, 223));
			edite.setImageResource(R.drawable.item_up);
			gridView.setBackgroundColor(Color.rgb(255, 255, 255));
			mDragGridView.setBackgroundColor(Color.rgb(255, 255, 255));
		}
	}

	private DragGridView.OnChanageListener changeListener = new DragGridView.OnChanageListener() {

		// Moves the dragged item from position from to position to, one neighbor swap at a time,
		// exchanging sortIds on each step so the sortIds stay ascending by position. Example:
		// [A0,B1,C2], from 0 to 2: step 0 gives [B0,A1,C2], step 1 gives [B0,C1,A2]. The final set
		// puts the dragged item at position to.
		public void onChange(int from, int to) {
			CommonEntity temp = dcolnums.get(from);

			if (from < to) {
				for (int i = from; i < to; i++) {
					CommonEntity before = dcolnums.get(i);
					CommonEntity after = dcolnums.get(i + 1);

					int beforeSortId = before.getSortId();
					int afterSortId = after.getSortId();
					after.setSortId(beforeSortId);
					before.setSortId(afterSortId);
					dcolnums.set(i, before);
					dcolnums.set(i + 1, after);
					Collections.swap(dcolnums, i, i + 1);
				}
			} else if (from > to) {
				for (int i = from; i > to; i--) {
					CommonEntity before = dcolnums.get(i - 1);
					CommonEntity after = dcolnums.get(i);

					int beforeSortId = before.getSortId();
					int afterSortId = after.getSortId();
					after.setSortId(beforeSortId);
					before.setSortId(afterSortId);

					dcolnums.set(i, after);
					dcolnums.set(i - 1, before);
					Collections.swap(dcolnums, i, i - 1);
				}
			}
			dcolnums.set(to, temp);
			mDragAdapter.notifyDataSetChanged();
		}
	};

	private void initColumData() {
		// Fills the two shared lists in place rather than replacing them, since the listeners and
		// onDismiss hold these same list objects. A null query result leaves the previous
		// contents. New adapters are attached on each opening.
		List<CommonEntity> list = categoryService.queryCategoryForShow("2",
				true);
		if (list != null) {
			dcolnums.clear();
			for (CommonEntity channelItem : list)
				dcolnums.add(channelItem);
		}
		List<CommonEntity> olist = categoryService.queryCategoryForShow("2",
				false);
		if (olist != null) {
			colnums.clear();
			for (CommonEntity channelItem : olist)
				colnums.add(channelItem);
		}
		mAdapter = new MoreColumnAdapter(getActivity(), colnums);
		gridView.setAdapter(mAdapter);
		mDragAdapter = new DragAdapter(getActivity(), dcolnums);
		mDragGridView.setAdapter(mDragAdapter);
	}

	private void saveCategoryForDB() {
		// Renumbers before inserting: each entity's sortId becomes its index, so [X,Y,Z] is stored
		// with sortIds 0, 1, 2.
		for (int i = 0; i < category.size(); i++) {
			CommonEntity entity = category.get(i);
			entity.setSortId(i);
			categoryService.insert(entity);
		}

	}

	/**
	 * Shown categories in drag order. It is shared by the drag adapter, the change and click
	 * listeners and onDismiss, and is never reassigned.
	 */
	private List<CommonEntity> dcolnums = new ArrayList<CommonEntity>();

	private List<CommonEntity> colnums = new ArrayList<CommonEntity>();

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private enum GrideType {
		DRAGGRID_VIEW, GRID_VIEW;
	}

	/**
	 * type decides the direction of a tap: GRID_VIEW adds a hidden category to the shown list,
	 * DRAGGRID_VIEW removes a shown one.
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		private GrideType type;

		public MyOnItemClickListener(GrideType type) {
			this.type = type;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int positon,
				long arg3) {

			Object object = parent.getAdapter().getItem(positon);
			CommonEntity cacd = (CommonEntity) object;
			if (type == GrideType.GRID_VIEW) {
				// At most 24 categories can be shown. Adding one moves it from the hidden list to
				// the end of the shown list and marks it shown; its sortId follows the last shown
				// one's, so the tabs keep it last, where the grid shows it.
				if (dcolnums.size() >= 24) {
					showShortToast("最多只能添加24个栏目");
					return;
				} else {
					colnums.remove(object);
					cacd.setShow(true);
					cacd.setSortId(dcolnums.isEmpty() ? 0 : dcolnums.get(dcolnums.size() - 1).getSortId() + 1);
					dcolnums.add(cacd);

				}
			} else {

				// At least one category must stay shown. A removed one keeps its sortId, is marked
				// hidden and goes to the end of the hidden list.
				if (dcolnums.size() == 1) {
					showShortToast("不能再删除了,再删就没有了");

					return;
				} else {
					dcolnums.remove(object);
					cacd.setShow(false);
					colnums.add(cacd);
				}
			}
			mAdapter.notifyDataSetChanged();
			mDragAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// The two checks are independent; the second handles the main activity's title button
		// registered in initEvents.
		if (v == manger) {
			showProgramaMangerPop();
		}

		if (v.getId() == R.id.title_fx) {
			NavigationFragment.checkToPersonalFragment();
		}
	}

	@Override
	public void onDismiss() {
		LoggerUtils.i("ii", "colose");
		// The writes are posted to this thread's looper, so they run after the dismiss callback
		// returns. Every entry in both lists is updated with its show flag and sortId, then
		// reloadData rebuilds the tabs from the database.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				for (CommonEntity cacd : colnums) {
					categoryService.update(cacd);
				}
				for (CommonEntity cacd : dcolnums) {
					categoryService.update(cacd);
				}
				reloadData();
			}
		});
	}

	@Override
	public void fetchObjectData() {

	}

}
