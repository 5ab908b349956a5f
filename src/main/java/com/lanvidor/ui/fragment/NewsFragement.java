/*
 * Shows the home news screen: a tab strip bound to a pager whose pages come from the categories
 * stored through CategoryService, plus a full-screen popup for choosing and ordering those
 * categories. On start it fetches the category list from the server, saves it to the database and
 * reads the shown categories back from there into the pager adapter. The popup refetches the same
 * list and splits it into a drag grid of shown categories and a grid of hidden ones. Clicks move
 * entries between the two lists, and drags reorder the shown list while swapping sort ids. When
 * the popup is dismissed, every entry of both lists is written back and the tabs are reloaded from
 * the database.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.astuetz.PagerSlidingTabStrip;
import com.lanvidor.adapter.DragAdapter;
import com.lanvidor.adapter.MoreColumnAdapter;
import com.lanvidor.adapter.TabFragmentPgerAdapter;
import com.lanvidor.entity.CommonEntity;
import com.lanvidor.entity.ResponseEnetity;
import com.lanvidor.sqlite.CategoryService;
import com.lanvidor.sqlite.ServiceFactory;
import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.R;
import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.JsonUtils;
import com.lanvidor.util.LoggerUtils;
import com.lanvidor.util.NotificationUtils;
import com.lanvidor.util.SharedPrefUtilis;
import com.lanvidor.util.Utils;
import com.lanvidor.view.CustomViewPager;
import com.lanvidor.view.DragGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页 新闻fragment
 */
public class NewsFragement extends BaseFragment implements PopupWindow.OnDismissListener {
    /**
     * Adapter of the hidden-category grid; a new one is created on every successful popup fetch,
     * so this field stays null until the first such response.
     */
    private MoreColumnAdapter mAdapter;
    private PagerSlidingTabStrip tabs;
    private CustomViewPager pager;
    private ImageView manger;

    private CategoryService categoryService;

    private View mView;

    private LayoutInflater mInflater;

    private TabFragmentPgerAdapter adapter;
    //更多View
    private PopupWindow pop;
    private View view;
    private ImageView edite;
    private TextView changeItem;
    private TextView longTouch;
    private TextView touchMore;
    private LinearLayout titeBack;
    private DragGridView mDragGridView;
    private GridView gridView;
    private DragAdapter mDragAdapter;
    /**
     * Hidden categories listed in the add-more grid; cleared and refilled on each popup fetch,
     * changed in place by item clicks, and written back on dismiss.
     */
    private List<CommonEntity> colnums = new ArrayList<CommonEntity>();
    /**
     * Shown categories in the drag grid, in tab order; index 0 stays first, drags keep sort ids in
     * list order, and the whole list is written back on dismiss.
     */
    private List<CommonEntity> dcolnums = new ArrayList<CommonEntity>();

    /**
     * Raw result list of the latest successful category request, from either initData or the popup
     * fetch.
     */
    private List<CommonEntity> category;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = inflater;
        // Inflated only on the first call; later calls return the same view tree instead of
        // building a new one.
        if (mView == null) {
            mView = inflater.inflate(R.layout.ls_news_layout, null);
        }
        LoggerUtils.i("zj", "NewsFragment onCreateView");
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryService = ServiceFactory.getInstance(getActivity()).createCategoryService();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme receiver is registered each time the fragment resumes and removed in onStop;
        // changeTheme then applies the current flag in case it changed while the receiver was not
        // registered.
        NotificationUtils.regristrUpdataTheme(mApplication, mBroadcastReceiver);
        changeTheme();
    }

    @Override
    public void onStop() {
        super.onStop();
        mApplication.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Chooses between two fixed tab-strip palettes from the stored night-theme flag, and both
     * branches set the same arrow image. It needs tabs and manger from initViews, which
     * onActivityCreated runs before onResume.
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


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoggerUtils.i("zj", "NewsFragment onActivityCrated");
        // Order matters: initEvents and initData use the views that initViews looks up, and
        // initData needs the pager before it can attach the adapter.
        initViews();
        initEvents();
        initData();
    }

    @Override
    protected void initViews() {
        tabs = (PagerSlidingTabStrip) mView.findViewById(R.id.tabs);
        pager = (CustomViewPager) mView.findViewById(R.id.pager);
        // Keeps three pages on each side of the current one alive, so nearby category pages are
        // not rebuilt when swiping.
        pager.setOffscreenPageLimit(3);
        manger = (ImageView) mView.findViewById(R.id.pgmanger);
        int textsize = Utils.getDimension(18, getActivity());
        tabs.setTextSize(textsize);
    }

    @Override
    protected void initEvents() {
        tabs.setOnPageChangeListener(pagerChangeListener);
        manger.setOnClickListener(this);
        ((MainActivity) getActivity()).titleRight.setOnClickListener(this);
    }


    /**
     * Refreshes the tabs from the database only, without a network request; it is called after the
     * popup's changes are written back. A null or empty result leaves the current tabs as they
     * are.
     */
    private void reloadData() {
        List<CommonEntity> category2 = categoryService.queryCategoryForShow("1", "3", true);
        changeRecommendPosition(category2);
        if (category2 != null && category2.size() != 0) {
            adapter.setData(category2);
            tabs.notifyDataSetChanged();
            System.out.println("for db");
        }
    }

    @Override
    protected void initData() {
        // The adapter uses the child fragment manager because its pages are fragments nested in
        // this one; it is attached before the request, so the response only needs setData and a
        // tab refresh.
        adapter = new TabFragmentPgerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        System.out.println("for intent");
        StringRequest strRequest = new StringRequest(HttpUrlUtlis.getAllCategoryUrl(null), new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                ResponseEnetity responese = (ResponseEnetity) JsonUtils.parseJson(
                        ResponseEnetity.class, arg0);
                // State 1 means success: the results are stored first and the shown list is then
                // read back from the database, so the tabs follow the stored flags and order
                // rather than the raw response. State 0 and unparsable bodies are only logged,
                // leaving the tabs unchanged.
                if (responese != null && responese.getState() == 1) {
                    LoggerUtils.i("dream", "request success-------" + arg0);
                    category = responese.getResults();
                    if (category != null) {
                        categoryService.insertOrUpdateAll(category);
                        List<CommonEntity> category1 = categoryService.queryCategoryForShow("1", "3", true);
                        changeRecommendPosition(category1);
                        adapter.setData(category1);
                        tabs.notifyDataSetChanged();
                    }
                } else if (responese != null && responese.getState() == 0) {
                    LoggerUtils.i("dream", "request error");
                } else {
                    LoggerUtils.i("dream", "parse error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                LoggerUtils.i("dream", "error");
            }
        });
        // Tagging with the class name lets onDestroy cancel every pending request from this
        // fragment, covering both this one and the popup's.
        strRequest.setTag(getClass().getName());
        mApplication.getVolley().add(strRequest);
    }

    private void changeRecommendPosition(List<CommonEntity> colnums) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mApplication.getVolley().cancelAll(getClass().getName());
    }

    /**
     * Tells the shared item-click listener which of the two grids it serves.
     */
    private enum GrideType {
        DRAGGRID_VIEW, GRID_VIEW
    }

    /**
     * Builds the popup once on first use and reuses it afterwards; each showing refetches the
     * categories and reapplies the theme.
     */
    private void showProgramaMangerPop() {

        if (pop == null) {
            view = mInflater.inflate(R.layout.ls_programamanger_layout, null);

            edite = (ImageView) view.findViewById(R.id.edite_progama);
            changeItem = (TextView) view.findViewById(R.id.change_item);
            longTouch = (TextView) view.findViewById(R.id.long_touch);
            touchMore = (TextView) view.findViewById(R.id.touch_add_more);
            titeBack = (LinearLayout) view.findViewById(R.id.layout_title);
            mDragGridView = (DragGridView) view.findViewById(R.id.column_edit_grid_gv);
            mDragGridView.setOnChangeListener(changeListener);
            mDragGridView.setOnItemClickListener(new MyOnItemClickListener(GrideType.DRAGGRID_VIEW));

            gridView = (GridView) view.findViewById(R.id.column_edit_gv_gvcolumn);
            gridView.setOnItemClickListener(new MyOnItemClickListener(GrideType.GRID_VIEW));

            pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setOnDismissListener(this);
            edite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    pop.dismiss();
                }
            });

            // A background drawable together with focusable lets touches outside the window and
            // the back key dismiss it, which runs onDismiss and saves the changes.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(true); // 设置PopupWindow可获得焦点
        }
        initColumData();
        changePopTheme();
        // The upward offset of the icon's measured height lines the popup's top up with the icon's
        // top instead of its bottom.
        pop.showAsDropDown(manger, 0, -manger.getMeasuredHeight());
    }

    /**
     * Uses the popup's views, so it can only run after showProgramaMangerPop has built them; it
     * picks one of two fixed palettes by the night-theme flag.
     */
    public void changePopTheme() {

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

    /**
     * Moves the dragged entry from index from to index to by swapping neighbours one step at a
     * time, and each swap also exchanges their sort ids, so sort ids stay in list order. Example:
     * with A0,B1,C2,D3 and a drag from 1 to 3, the list ends as A0,C1,D2,B3.
     */
    private DragGridView.OnChanageListener changeListener = new DragGridView.OnChanageListener() {

        @Override
        public void onChange(int from, int to) {
            CommonEntity temp = dcolnums.get(from);
            //第一个栏目固定，不能拖动，也不能被其他栏目替换到第一位
            if (from != 0) {
                if (to == 0) {
                    to = 1;
                }
                if (from < to) {//1-2，2-3，3-4。。。
                    for (int i = from; i < to; i++) {
                        CommonEntity before = dcolnums.get(i);
                        CommonEntity after = dcolnums.get(i + 1);
                        int beforeSortId = before.getSortId();
                        int afterSortId = after.getSortId();
                        after.setSortId(beforeSortId);
                        before.setSortId(afterSortId);
                        dcolnums.set(i, before);
                        dcolnums.set(i + 1, after);
                        // The position change comes from this swap, so the dragged entry moves one
                        // slot right per step until it reaches index to.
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
                        // Mirror of the loop above, moving the dragged entry one slot left per
                        // step; for example, A0,B1,C2,D3 dragged from 3 to 1 becomes A0,D1,B2,C3.
                        Collections.swap(dcolnums, i, i - 1);
                    }
                }
                // temp is the dragged entry, which the loops have already carried to index to, so
                // this keeps it there.
                dcolnums.set(to, temp);
                mDragAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Refetches all categories and saves them, then fills dcolnums with shown entries and colnums
     * with hidden entries from the database and binds fresh adapters to both grids. A list is
     * cleared only when its query returns non-null, and failed requests leave the grids with their
     * previous adapters.
     */
    private void initColumData() {

        StringRequest strRequest = new StringRequest(HttpUrlUtlis.getAllCategoryUrl(null), new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                ResponseEnetity responese = (ResponseEnetity) JsonUtils.parseJson(
                        ResponseEnetity.class, arg0);
                if (responese != null && responese.getState() == 1) {
                    LoggerUtils.i("dream", "request success-------" + arg0);
                    category = responese.getResults();
                    if (category != null) {
                        categoryService.insertOrUpdateAll(category);
                    }
                    // Unlike initData, the database is read even when the result list is null, so
                    // the grids still show the stored categories.
                    List<CommonEntity> category1 = categoryService.queryCategoryForShow("1", "3", true);
                    changeRecommendPosition(category1);
                    if (category1 != null) {
                        dcolnums.clear();
                        for (CommonEntity entity : category1) {
                            dcolnums.add(entity);
                        }
                    }

                    List<CommonEntity> hideList = categoryService.queryCategoryForShow("1", "3", false);
                    if (hideList != null) {
                        NewsFragement.this.colnums.clear();
                        for (CommonEntity entity : hideList) {
                            NewsFragement.this.colnums.add(entity);
                        }
                    }
                    // The adapters are recreated on every fetch, but they wrap the same list
                    // objects that item clicks and drags change.
                    mAdapter = new MoreColumnAdapter(getActivity(), colnums);
                    gridView.setAdapter(mAdapter);

                    mDragAdapter = new DragAdapter(getActivity(), dcolnums);
                    mDragGridView.setAdapter(mDragAdapter);
                } else if (responese != null && responese.getState() == 0) {
                    LoggerUtils.i("dream", "request error");
                } else {
                    LoggerUtils.i("dream", "parse error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                LoggerUtils.i("dream", "error");
            }
        });
        strRequest.setTag(getClass().getName());
        mApplication.getVolley().add(strRequest);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles both the category-manager icon and MainActivity's title button; for the latter it
     * calls the static NavigationFragment.checkToPersonalFragment.
     */
    @Override
    public void onClick(View v) {

        if (v == manger) {
            showProgramaMangerPop();
        }
        if (v.getId() == R.id.title_fx) {
            NavigationFragment.checkToPersonalFragment();
        }

    }

    /**
     * One listener type serves both grids: a click in the hidden grid makes the entry shown, and a
     * click in the drag grid hides it.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        private GrideType type;

        //constructors
        public MyOnItemClickListener(GrideType type) {
            this.type = type;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getAdapter().getItem(position);
            CommonEntity colum = (CommonEntity) item;

            if (type == GrideType.GRID_VIEW) {
                // The shown list is capped at 24 entries, so a 25th add is refused with a toast.
                if (dcolnums.size() >= 24) {
                    NewsFragement.this.showShortToast("最多只能添加24个栏目");
                    return;
                }
                // The entry moves between the two lists and its show flag is flipped; onDismiss
                // later writes that flag to the database along with the rest of both lists.
                colnums.remove(item);
                colum.setShow(true);
                dcolnums.add(colum);
            } else {
                // The first shown entry can't be removed, matching the pinned first slot in drag
                // handling; the last remaining entry can't be removed either.
                if (position == 0) {
                    return;
                }
                if (dcolnums.size() == 1) {
                    NewsFragement.this.showShortToast("不能再删除了,再删就没有了");
                    return;
                }
                dcolnums.remove(item);
                colum.setShow(false);
                colnums.add(colum);
            }
            // Both adapters are notified because each click changes both lists.
            mAdapter.notifyDataSetChanged();
            mDragAdapter.notifyDataSetChanged();

        }

    }

    // paget change listener
    private ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            adapter.getItem(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Writes back every entry of both lists, then reloads the tabs from the database. The work is
     * posted to a Handler on the dismissing thread, so it runs after this dismiss callback
     * returns.
     */
    @Override
    public void onDismiss() {

       LoggerUtils.i("ii","colose");
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                for (CommonEntity cEntity : colnums) {
                    categoryService.update(cEntity);
                }
                for (CommonEntity cEntity : dcolnums) {
                    categoryService.update(cEntity);
                }

                reloadData();
            }
        });


    }

    @Override
    public void fetchObjectData() {

    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action "theme" is acted on; any other intent that reaches this receiver is
            // ignored.
            if (intent != null && intent.getAction().equals("theme")) {
                //主题切换
                changeTheme();
            }
        }
    };
}
