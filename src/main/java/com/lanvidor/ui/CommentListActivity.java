/*
 * Shows a paged, pull-to-refresh list of comments for the item passed in the launching Intent
 * under the "_entity" extra. initData reads that item, binds the adapter to the shared dataList
 * and asks for page 1. Pulling down resets the page counter to 1 and replaces the list, and
 * pulling up advances the counter and appends. Each page is fetched with a Volley string request
 * tagged with the class name, so onDestroy can cancel any request still pending. A nested receive
 * listener and a Handler form a second path that fills the same dataList and hands the view update
 * back through message codes.
 */
package com.lanvidor.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvidor.adapter.CommentListAdapter;
import com.lanvidor.entity.CommonEntity;
import com.lanvidor.entity.RefreshType;
import com.lanvidor.entity.ResponseEnetity;
import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.JsonUtils;
import com.lanvidor.util.LoggerUtils;
import com.pellevik.summary.interactive.network.consoles.Progress;
import com.pellevik.summary.interactive.network.consoles.WebMessage;
import com.pellevik.summary.interactive.network.interfaces.AMessage;
import com.pellevik.summary.interactive.network.interfaces.OnReceiveListener;
import com.pellevik.summary.interactive.network.interfaces.Terminal;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Intent extra key under which the launcher puts a Serializable CommonEntity; without it
     * entity stays null and requestData never sends anything.
     */
    private static final String ENTITY = "_entity";

    private PullToRefreshListView list;
    private CommentListAdapter adapter;
    /**
     * The one backing list shared with the adapter; responses change it in place and then pass it
     * to adapter.setData again.
     */
    private List<CommonEntity> dataList = new ArrayList<CommonEntity>();
    private CommonEntity entity;
    /**
     * Rows per page sent with every request.
     */
    private int pageSize = 20;
    /**
     * 1-based page counter; pull-down resets it to 1 and pull-up pre-increments it, so the first
     * pull-up after loading asks for page 2.
     */
    private int curentPage = 1;


    /**
     * The order matters: initViews must look up the list before initEvents attaches the listener
     * and initData sets the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.comment_list_layout);
        initViews();
        initEvents();
        initData();
    }

    @Override
    protected void initViews() {
        initActionBar();
        setLeftIco(R.drawable.back_white);
        list = getViewById(R.id.comment_list);
        // BOTH enables the pull-down and pull-up gestures, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        list.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initEvents() {
        list.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        entity = (CommonEntity) this.getIntent().getSerializableExtra(ENTITY);
        adapter = new CommentListAdapter(this, dataList);
        list.setAdapter(adapter);
        // The first load is marked LOAD_MORE, so its rows are appended to the still-empty list;
        // curentPage already holds 1.
        requestData(1, pageSize, RefreshType.LOAD_MORE);
    }

    @Override
    public void onClick(View v) {
        // logo is the action-bar icon; tapping it goes back and finishes the screen.
        if (v == logo) {
            this.onBackPressed();
            this.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        curentPage = 1;
        requestData(1, pageSize, RefreshType.PULL_REFRESH);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestData(++curentPage, pageSize, RefreshType.LOAD_MORE);
    }

    /**
     * Builds the comments URL from the item's sysId, page and size and queues it on the
     * application's Volley queue; nothing happens when entity is null. refreshType decides whether
     * the reply replaces or extends dataList.
     */
    private void requestData(int page, int pageSize, final RefreshType refreshType) {
        if (null != entity) {
            StringRequest strRequest = new StringRequest(HttpUrlUtlis.getCommentsByNewsIDUrl(entity.getSysId(), page, pageSize),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (!TextUtils.isEmpty(response)) {
                                // This local entity shadows the field and holds the parsed reply
                                // envelope: state 1 means success and 0 means an error reported by
                                // the server.
                                ResponseEnetity entity = JsonUtils.parseJson(ResponseEnetity.class, response);
                                LoggerUtils.i("le", "request success-------" + response);
                                if (entity != null && entity.getState() == 1) {
                                    List<CommonEntity> list = entity.getResults();
                                    if (null != list) {
                                        // Pull-down clears first so the list holds only the fresh
                                        // page; other types append, so 20 rows followed by another
                                        // 20 gives 40.
                                        if (refreshType == RefreshType.PULL_REFRESH) {
                                            dataList.clear();
                                            dataList.addAll(list);
                                        } else {
                                            dataList.addAll(list);
                                        }
                                    }
                                } else if (entity != null && entity.getState() == 0) {
                                    LoggerUtils.i("le", "request error");
                                } else {
                                    LoggerUtils.i("le", "parse error");
                                }
                            }
                            // Runs for every reply, including empty or unparsable ones, so the
                            // pull indicator always stops; setData then runs with dataList
                            // unchanged.
                            list.onRefreshComplete();
                            adapter.setData(dataList);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure only stops the indicator; dataList and the adapter keep
                    // their contents.
                    list.onRefreshComplete();
                    LoggerUtils.i("le", "error");
                }
            });
            // The same tag that onDestroy uses to cancel this screen's outstanding requests.
            strRequest.setTag(getClass().getName());
            mApplication.getVolley().add(strRequest);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mApplication.getVolley().cancelAll(getClass().getName());
    }

    /**
     * Terminal callback that parses the same reply envelope as requestData; the RefreshType passed
     * at construction decides whether results replace or extend dataList.
     */
    private class MyReceiveListener implements OnReceiveListener<WebMessage> {
        private RefreshType type;

        public MyReceiveListener(RefreshType type) {
            this.type = type;
        }

        @Override
        public void changeProgress(Progress progress) {

        }

        @Override
        public boolean onReceive(Terminal<WebMessage> terminal, WebMessage webMessage) {
            // Only NORMAL messages are handled and others are ignored; the method returns false in
            // every case.
            if (webMessage.getType() == AMessage.AMessageType.NORMAL) {
                String message = (String) webMessage.getContents();
                if (!TextUtils.isEmpty(message)) {
                    ResponseEnetity entity = JsonUtils.parseJson(ResponseEnetity.class, message);
                    if (entity != null && entity.getState() == 1) {
                        LoggerUtils.i("le", "request success-------" + entity.getMessage());
                        List<CommonEntity> list = entity.getResults();
                        Message msg = Message.obtain();
                        // When results are null, msg.what keeps its default of 0 and the message
                        // is still sent.
                        if (null != list) {
                            if (type == RefreshType.PULL_REFRESH) {
                                msg.what = PULL_REFRESH;
                                dataList.clear();
                                dataList.addAll(list);
                            } else {
                                dataList.addAll(list);
                                msg.what = LOAD_MORE;
                            }
                        }
                        // dataList is changed on the calling thread, while the adapter and list
                        // view are updated in mHandler.
                        mHandler.sendMessage(msg);
                    } else if (entity != null && entity.getState() == 0) {
                        LoggerUtils.i("le", "request error");
                        Message msg = Message.obtain();
                        msg.what = ERROR;
                        mHandler.sendMessage(msg);
                    } else {
                        LoggerUtils.i("le", "parse error");
                        Message msg = Message.obtain();
                        msg.what = PARSE_ERROR;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    LoggerUtils.i("le", "request error");
                    Message msg = Message.obtain();
                    msg.what = ERROR;
                    mHandler.sendMessage(msg);
                }
            }

            return false;
        }

        @Override
        public void notifyChange(Terminal.TerminalStatus terminalStatus) {

        }
    }

    /**
     * The Handler is created together with the activity; only the pull-refresh and load-more codes
     * act, both pushing dataList to the adapter and stopping the indicator, and any other code is
     * dropped.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PULL_REFRESH:
                    adapter.setData(dataList);
                    list.onRefreshComplete();
                    break;
                case LOAD_MORE:
                    adapter.setData(dataList);
                    list.onRefreshComplete();
                    break;
            }
        }
    };
}
