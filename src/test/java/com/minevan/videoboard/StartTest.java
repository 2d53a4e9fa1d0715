/*
 * Checks that the first start copies a demo board of 16 buttons and its files into the board
 * folder. It then checks that a second start keeps the same board without copying a deleted file
 * back.
 */
package com.minevan.videoboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartTest extends AppTest {

    /**
     * Labels in board order, so two boards compare equal only when their order is the same.
     */
    static List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (VideoButton b : MainActivity.boardItems) {
            labels.add(b.getText().toString());
        }
        return labels;
    }

    @Test
    public void firstRunCopiesTheDemoBoardAndASecondStartKeepsIt() throws Exception {
        start();
        List<String> first = labels();
        assertEquals(16, first.size());
        assertEquals("Video 1", first.get(0));
        assertEquals("YOUTUBE VIDEO", first.get(6));
        assertEquals("gif", first.get(9));
        // The demo video was actually written, not just listed.
        assertTrue(new File(folder(), "Video 1.mp4").length() > 0);
        assertEquals(View.VISIBLE, app.findViewById(R.id.videoGrid).getVisibility());
        assertTrue(app.getSupportActionBar().isShowing());

        // A copied file that the user removed stays removed: the demo board is copied only once.
        new File(folder(), "Video 1.mp4").delete();
        app.finish();
        // Finishing and resetting statics make the next start behave like a new launch instead of
        // reusing this run's board.
        resetStatics();
        start();
        assertEquals(first, labels());
        // The removed file is not restored, so the demo copy runs only on the first start.
        assertTrue(!new File(folder(), "Video 1.mp4").exists());
    }
}
