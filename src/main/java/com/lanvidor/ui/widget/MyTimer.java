/*
 * The first message arrives only after one full interval, not right away. Each run sends `what` to
 * the target handler and then posts itself again, so the loop continues until stopTimer removes
 * the pending runnable.
 */
package com.lanvidor.ui.widget;

import android.os.Handler;

/**
 * Repeats a message to the given handler every interval milliseconds on the thread that created this
 * object, which needs a Looper.
 */
public class MyTimer {

    private long interval;
    private Handler handler;
    /**
     * Created along with the object, so it binds to the Looper of the thread that builds the
     * timer.
     */
    private Handler timeHandler = new Handler();
    public int what = 0;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(what);
            timeHandler.postDelayed(this, interval);
        }
    };

    public MyTimer(Handler handler) {
        this.handler = handler;
    }

    public MyTimer(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    public void startTimer() {
        startTimer(1000);
    }

    public void startTimer(long interval) {
        // Stopping first keeps at most one runnable pending. An interval of zero or less leaves
        // the timer stopped.
        stopTimer();
        if (interval > 0) {
            this.interval = interval;
            timeHandler.postDelayed(runnable, interval);
        }
    }

    public void stopTimer() {
        if (timeHandler != null && runnable != null)
            timeHandler.removeCallbacks(runnable);
    }

    /**
     * Clears all handler and runnable references after stopping.
     */
    public void onDestory() {
        stopTimer();
        timeHandler = null;
        handler = null;
        runnable = null;
    }
}
