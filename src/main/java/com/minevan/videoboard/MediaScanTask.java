package com.minevan.videoboard;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Sorts the buttons by name: each button's settings are written again under its new index, then
 * the board is reloaded from the preferences.
 */
class MediaScanTask extends AsyncTask<Void, Void, Void> {
    private MainActivity activity;

    public MediaScanTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A copy is sorted, so the board's own list is not reordered while the UI reads it.
            ArrayList<VideoButton> sorted = new ArrayList<VideoButton>(MainActivity.boardItems);
            Collections.sort(sorted, new Comparator<VideoButton>() {
                @Override
                public int compare(VideoButton a, VideoButton b) {
                    return a.displayName.compareToIgnoreCase(b.displayName);
                }
            });
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            for (int i = 0; i < sorted.size(); i++) {
                try {
                    // writeSettings writes the "xxx_" + buttonKey keys, so the button moves to
                    // index i.
                    sorted.get(i).buttonKey = i;
                    sorted.get(i).writeSettings(editor);
                } catch (Exception e) {
                }
            }
            editor.commit();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            // Rebuilds the board from the rewritten preferences.
            activity.loadPreferences();
        } catch (Exception e) {
        }
    }
}
