package com.minevan.videoboard;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.TextView;

import java.util.Collections;

/**
 * Plays vb's script one tick per second. Each command whose time equals the elapsed seconds is
 * sent to the UI thread.
 */
class ScriptRunnerTask extends AsyncTask<Void, String, String> {
    boolean cancelled = false;
    int elapsedTime = 0;
    double timeLimitMs = 100000.0d;
    boolean running = false;
    int lastTime = 0;
    private VideoButton vb;

    public ScriptRunnerTask(VideoButton vb) {
        this.vb = vb;
    }

    @Override
    protected void onPreExecute() {
        this.vb.playing = true;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            this.running = true;
            this.elapsedTime = 0;
            this.lastTime = 0;
            // lastTime is the largest script time. Collections.max throws on an empty list, which
            // ends the run through the catch.
            this.lastTime = Collections.max(this.vb.scriptTimes).intValue();
            int step;
            // a TYPE5 script continues from the position it reached before (saved in ms)
            if (this.vb.buttonType.equals("TYPE5") && (step = this.vb.achievedPosition / 1000) > 0) {
                // A saved position at or past the end restarts the script from 0.
                if (step >= this.lastTime) {
                    step = 0;
                }
                this.elapsedTime = step;
            } else {
                step = 0;
            }
            // Runs until step passes lastTime, e.g. times {0, 3} from the start give ticks 0, 1,
            // 2, 3.
            while (step <= this.lastTime) {
                if (!this.cancelled) {
                    for (int i = 0; i < this.vb.scriptTimes.size(); i++) {
                        // Every command sharing this time is sent, in list order.
                        if (this.vb.scriptTimes.get(i).intValue() == this.elapsedTime) {
                            publishProgress(new String[]{this.vb.scriptCommands.get(i)});
                        }
                    }
                    // wait up to about five minutes while the activity is not resumed
                    if (!MainActivity.resumed) {
                        // Up to 301 one-second waits. After that the script goes on even if the
                        // activity is still not resumed.
                        for (int z = 0; z <= 300 && !MainActivity.resumed; z++) {
                            SystemClock.sleep(1000);
                        }
                    }
                    SystemClock.sleep(1000);
                    // A two-item update refreshes the page label; a one-item update is a command.
                    publishProgress(new String[]{"time", String.valueOf(++this.elapsedTime)});
                    step++;
                    continue;
                }
                // Cancelled: stops here without reaching onPostExecute's restart or stop logic.
                this.running = false;
                this.vb.playing = false;
                if (this.vb.buttonType.equals("TYPE5")) {
                    this.vb.achievedPosition = this.elapsedTime * 1000;
                }
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        try {
            // One element is a script command. Two elements are "time" and the elapsed seconds.
            if (progress.length == 1) {
                this.vb.handleCommand(progress[0]);
            } else {
                ((TextView) VideoButton.mainActivity.findViewById(R.id.pageNumber)).setText("Script is running...  " + progress[1]);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            if (this.cancelled) {
                return;
            }
            this.timeLimitMs = 100000.0d;
            this.running = false;
            this.vb.playing = false;
            // TYPE4 restarts once the script has reached its last time, so it repeats until
            // cancelled.
            // A full run ends one tick past it; an empty script never ticks, so it stops below.
            if (this.vb.buttonType.equals("TYPE4")) {
                if (this.elapsedTime > this.lastTime) {
                    this.vb.runScript();
                    return;
                }
            }
            // Any other ending asks for resume and stops playback.
            this.vb.resumeRequested = true;
            this.vb.stopPlayback();
        } catch (Exception e) {
        }
    }
}
