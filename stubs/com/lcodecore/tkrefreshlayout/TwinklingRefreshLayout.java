// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout), written from the project's
// callers: a FrameLayout around one scrolling content child (from the layout). Pulling the content
// down at its top refreshes, pulling it up at its end loads more, and with setAutoLoadMore(true)
// scrolling to the end loads more; startRefresh() refreshes at once. Header and footer views are
// made from the class names given to setDefaultHeader/setDefaultFooter.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class TwinklingRefreshLayout extends FrameLayout {
    private static String sHeaderClass;
    private static String sFooterClass;

    private final int mTouchSlop;
    private RefreshListenerAdapter mListener;
    private boolean mAutoLoadMore;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private View mContent;
    private View mHeader;
    private View mFooter;
    private float mDownY;
    /** Drag in progress: 1 pulling down at the top, -1 pulling up at the end, 0 none. */
    private int mPull;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultHeader(String className) {
        sHeaderClass = className;
    }

    public static void setDefaultFooter(String className) {
        sFooterClass = className;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    public void startRefresh() {
        setUp();
        if (mRefreshing) return;
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        if (mListener != null) mListener.onRefresh(this);
    }

    public void finishRefreshing() {
        mRefreshing = false;
        if (mHeader != null) mHeader.setVisibility(GONE);
    }

    public void finishLoadmore() {
        mLoadingMore = false;
        if (mFooter != null) mFooter.setVisibility(GONE);
    }

    private void loadMore() {
        setUp();
        if (mLoadingMore || mRefreshing) return;
        mLoadingMore = true;
        mFooter.setVisibility(VISIBLE);
        if (mListener != null) mListener.onLoadMore(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUp();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUp();
    }

    private void setUp() {
        if (mHeader != null) return;
        mContent = getChildCount() > 0 ? getChildAt(0) : null;
        mHeader = indicator(sHeaderClass, Gravity.TOP);
        mFooter = indicator(sFooterClass, Gravity.BOTTOM);
        if (mContent != null) {
            mContent.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (mAutoLoadMore && !v.canScrollVertically(1)) loadMore();
                }
            });
        }
    }

    private View indicator(String className, int gravity) {
        View view;
        try {
            view = (View) Class.forName(className).getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            view = new ProgressBar(getContext());
        }
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL));
        return view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        setUp();
        if (mContent == null) return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && !mContent.canScrollVertically(-1)) {
                    mPull = 1;
                } else if (dy < -mTouchSlop && !mContent.canScrollVertically(1)) {
                    mPull = -1;
                }
                if (mPull != 0) return true;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPull == 0 || mContent == null) return super.onTouchEvent(ev);
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mContent.setTranslationY(mPull > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mContent.setTranslationY(0);
                // The release distance is fixed at 48dp here, while the library's own layout takes
                // it from the header height that setHeaderHeight sets.
                float threshold = 48 * getResources().getDisplayMetrics().density;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mPull > 0 && dy > threshold) {
                        startRefresh();
                    } else if (mPull < 0 && -dy > threshold) {
                        loadMore();
                    }
                }
                mPull = 0;
                break;
        }
        return true;
    }
}
