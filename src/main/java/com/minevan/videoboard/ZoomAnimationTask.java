/*
 * Steps a display fraction for MyImageView's current item on a background thread in 100 ms ticks.
 * onPreExecute reads forward, so forward must be set before execute. Progress percentages are
 * turned into redraws, and the end either shows the full item or resets the selection.
 */
package com.minevan.videoboard;

import android.os.AsyncTask;
import android.os.SystemClock;

class ZoomAnimationTask  extends AsyncTask<Void, Integer, String> {
    boolean cancelled = false;
    double forwardSeconds = 0.0;
    double backwardSeconds = 0.0;
    double durationSeconds = 0.0;
    int stepDelayMs = 100;
    boolean forward = true;
    boolean animated = false;

    private MyImageView view;

    public ZoomAnimationTask(MyImageView view) {
        this.view = view;
        // Both lengths are read once here, so later changes to currentItem do not change this
        // task's duration.
        forwardSeconds = view.currentItem.fadeInLength;
        backwardSeconds = view.currentItem.fadeOutLength;
    }

    @Override
    protected void onPreExecute() {
        durationSeconds = forward ? forwardSeconds : backwardSeconds;
    }

    @Override
    protected String doInBackground(Void... params){
        try {
            // Seconds to 100 ms steps: 1.9 s gives 19 steps, and anything under 0.1 s gives no
            // steps and no animation.
            int steps = (int) (durationSeconds * 1000) / stepDelayMs;
            if (steps>0)
                animated = true;
            for (int i = 0; i<steps && !cancelled; i++){
                // Forward counts up and stops short of 100: 19 steps publish 0, 5, 10 ... 94,
                // while backward publishes 100, 95 ... 6.
                if ( forward)
                    publishProgress(100*i/steps);
                else
                    publishProgress(100-100*i/steps);
                SystemClock.sleep(stepDelayMs);
            }
        } catch ( Exception ex2) {

        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        try {
            // Turns the percentage back into a fraction, so 50 gives 0.5. The other arguments are
            // read again from currentItem on each update.
            float f = (float) values[0] / 100.0f;
            view.displayImage(view.currentItem.mediaPath, view.currentItem.scrollX, view.currentItem.scrollY, view.currentItem.rotation,
                    view.currentItem.scale,
                    f, view.currentItem.flipH, view.currentItem.flipV);
        } catch ( Exception e) {

        }
    }

    @Override
    protected void onPostExecute(String result) {

        try {
            // The full item is displayed only after an uncancelled forward run with at least one
            // step; every other ending resets the selection.
            if (!cancelled && animated && forward)
                view.displayItem(view.currentItem);
            else
                view.resetSelection();
        } catch ( Exception e) {

        }
        animated = false;

    }
}
