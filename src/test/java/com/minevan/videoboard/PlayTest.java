package com.minevan.videoboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlayTest extends AppTest {

    @Test
    public void aVideoPlaysOnThePanelAndStopStopsIt() throws Exception {
        board(file("clip.mp4", new byte[] { 1 }).getPath());
        start();
        tap(0);
        MediaPlayer mp = prepare(0, 30000);
        VideoButton b = MainActivity.boardItems.get(0);
        assertTrue(b.playing);
        assertTrue(b.videoView.isPlaying());
        assertEquals(View.VISIBLE, b.videoView.getVisibility());
        click(R.id.buttonPlayStop);
        assertFalse(b.playing);
    }

    @Test
    public void aMissingFileAndAnEmptyButtonSayWhy() throws Exception {
        board(folder() + "/gone.mp4", "");
        start();
        tap(0);
        assertEquals(MainActivity.videoNotFoundMessage, ShadowToast.getTextOfLatestToast());
        tap(1);
        assertEquals(MainActivity.setVideoHintMessage, ShadowToast.getTextOfLatestToast());
    }
}
