/*
 * Turns press-and-hold into repeated clicks. ACTION_DOWN starts a Handler that calls the view's
 * click after 500 ms and then every 100 ms, and ACTION_UP or ACTION_CANCEL stops it. A non-null
 * repeatHandler marks a press in progress.
 */
package com.minevan.videoboard;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class RepeatClickTouchListener implements View.OnTouchListener {
    Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            RepeatClickTouchListener.this.repeatHandler.postDelayed(this, 100);
            RepeatClickTouchListener.this.touchedView.callOnClick();
        }
    };
    private Handler repeatHandler;
    private View touchedView;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchedView = v;
                if (this.repeatHandler == null) {
                    // new Handler() binds to the calling thread's Looper, the one delivering touch
                    // events, so the clicks run on that thread.
                    this.repeatHandler = new Handler();
                    this.repeatHandler.postDelayed(this.repeatRunnable, 500);
                    break;
                } else {
                    // A second ACTION_DOWN during an active press is consumed without restarting
                    // the timer.
                    return true;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.repeatHandler == null) {
                    return true;
                }
                this.repeatHandler.removeCallbacks(this.repeatRunnable);
                this.repeatHandler = null;
                break;
        }
        // Returning false lets the view still run its own touch handling, such as its normal click
        // on release.
        return false;
    }
}
