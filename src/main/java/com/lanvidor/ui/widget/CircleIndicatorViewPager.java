/*
 * A ViewPager that advances one page at a time on a timer and wraps back to the first page.
 * MyTimer sends a message every `time` milliseconds, and the handler moves to the next item
 * without animation, but only while getCurrentState reports SCROLL_STATE_IDLE. The page count is
 * taken when the adapter is set, and the timer starts then if there are any pages. Scroll state
 * changes are passed on to an optional IOnPageSelected callback. mCurrentState changes only
 * through setCurrentState.
 */
package com.lanvidor.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CircleIndicatorViewPager extends IndicatorViewPager {

    private MyTimer myTimer; // 计时器用来控制图片轮播
    /**
     * Interval in milliseconds, 5000 by default. A new value takes effect on the next start() or
     * setAdapter(), because a running timer keeps the interval it was started with.
     */
    private long time = 5000;
    /**
     * Read once in setAdapter and not refreshed if the adapter's item count changes later.
     */
    private int count;
    private IOnPageSelected pageSelected;
    private int mCurrentState = ViewPager.SCROLL_STATE_IDLE;

    public CircleIndicatorViewPager(Context context) {
        super(context);
        initCompent();
    }

    public CircleIndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCompent();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    private void initCompent() {
        // A Handler made without a Looper argument binds to the constructing thread, so ticks
        // arrive on the same thread as the view.
        myTimer = new MyTimer(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (getCurrentState() == ViewPager.SCROLL_STATE_IDLE) {
                    int currentIndex = getCurrentItem();
                    currentIndex++;
                    // Wraps to the first page. For example, with count 3 and current item 2, the
                    // next index is 3, which resets to 0.
                    if (currentIndex >= count)
                        currentIndex = 0;
                    setCurrentItem(currentIndex, false);
                }
            }
        });
        //添加一个监听器，来监听是否正在滑动的过程中 !
        setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageSelected != null) {
                    // The value passed is a scroll state constant (idle, dragging or settling),
                    // even though the interface parameter is called position.
                    pageSelected.pageSelected(state);
                }
            }
        });
    }

    /**
     * MyTimer.startTimer stops any pending tick first, so repeated calls do not stack up timers.
     */
    public void start() {
        myTimer.startTimer(time);
    }

    public void stop() {
        myTimer.stopTimer();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Setting a new adapter restarts the timer when the adapter has pages.
        count = adapter.getCount();
        if (count > 0)
            myTimer.startTimer(time);
    }

    /**
     * Stops the rotation and drops MyTimer's handler references.
     */
    public void onDestroy() {
        myTimer.onDestory();
    }

    public void setPageSelected(IOnPageSelected pageSelected) {
        this.pageSelected = pageSelected;
    }

    public IOnPageSelected getPageSelected() {
        return pageSelected;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(int mCurrentState) {
        this.mCurrentState = mCurrentState;
    }

    public interface IOnPageSelected {
        public void pageSelected(int position);
    }


}
