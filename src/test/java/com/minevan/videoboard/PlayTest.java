/*
 * Robolectric tests that lay out a board of media buttons from file paths or web links, start the
 * activity, tap buttons and check what the player panel shows. They also check each button's
 * playing flag and the preferences the app saves. The app's AsyncTask work is routed into a paused
 * executor before each test, so script and position timers advance only when a test calls
 * background(). Most tests follow the same order: build the board, optionally write per-button
 * preferences, start, tap, then prepare the button's media player before checking playback.
 */
package com.minevan.videoboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PlayTest extends AppTest {

    /** A 1x1 GIF89a: one red pixel. */
    static final byte[] GIF = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xFF, 0, 0, 0, 0, 0,
            0x21, (byte) 0xF9, 4, 0, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B };

    /** A 40x30 green PNG. */
    static byte[] png() {
        // 40 x 30 so that the width check reads 40 and (20, 15) is the centre pixel.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Opaque green in ARGB, the exact value the picture test reads back from the shown bitmap.
        b.eraseColor(0xFF00FF00);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded pixel keeps this exact colour.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The app's background tasks wait here until background() runs them: Robolectric's sleep
     * takes no time, so a free-running position timer would flood the main looper.
     */
    final PausedExecutorService tasks = new PausedExecutorService();

    @Before
    public void holdTasks() {
        // Runs before every test, so every AsyncTask the app starts is queued in tasks instead of
        // running at once.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    void background() {
        // Runs the queued work first; idle() then delivers what those tasks posted to the main
        // looper. In the other order, the results would stay undelivered.
        tasks.runAll();
        idle();
    }

    VideoButton button(int i) {
        // The index is the button's position in the list given to board(): board(a, b) puts a at 0
        // and b at 1.
        return MainActivity.boardItems.get(i);
    }

    /** A tap on the operation row's button of the given text (CLEAR has no id). */
    void clickText(String text) {
        // Buttons are found by label because CLEAR has no id. Every child is cast to Button, so
        // any other view in the row throws.
        ViewGroup row = app.findViewById(R.id.operationOne);
        for (int i = 0; i < row.getChildCount(); i++) {
            // The loop does not stop at a match: if two buttons share a label, both are clicked.
            if (((Button) row.getChildAt(i)).getText().toString().equals(text)) {
                row.getChildAt(i).performClick();
            }
        }
        // Lets the click's posted work run before the caller asserts.
        idle();
    }

    @Test
    public void aVideoPlaysOnThePanelAndStopStopsIt() throws Exception {
        board(file("clip.mp4", new byte[] { 1 }).getPath());
        start();
        tap(0);
        MediaPlayer mp = prepare(0, 30000);
        VideoButton b = MainActivity.boardItems.get(0);
        // Checks both the button's flag and the view, because either one alone could disagree with
        // the other.
        assertTrue(b.playing);
        assertTrue(b.videoView.isPlaying());
        assertEquals(View.VISIBLE, b.videoView.getVisibility());
        // PLAY/STOP stops what is playing, and the flag clears with it.
        click(R.id.buttonPlayStop);
        assertFalse(b.playing);
    }

    @Test
    public void aPictureAndAGifShowOnThePanelAndPlayStopTogglesThem() throws Exception {
        board(file("pic.png", png()).getPath(), file("anim.gif", GIF).getPath());
        start();
        tap(0);
        // A picture is shown in the panel's own image view, which the button then holds as its
        // imageView.
        MyImageView picture = MainActivity.playerView.controlImage1;
        assertSame(picture, button(0).imageView);
        assertEquals(View.VISIBLE, picture.getVisibility());
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // The centre pixel proves the decoded picture, not just any bitmap, is on screen.
        assertEquals(0xFF00FF00, shown.getPixel(20, 15));
        tap(1);
        GifPlayer gif = MainActivity.playerView.gifPlayer;
        assertSame(button(1), gif.item);
        assertEquals(button(1).mediaPath, gif.gifPath);
        assertEquals(View.VISIBLE, gif.getVisibility());
        // Unlike two videos, a picture and a GIF play at the same time: tapping the GIF leaves the
        // picture playing.
        assertTrue(button(0).playing && button(1).playing);
        click(R.id.buttonPlayStop);
        assertFalse(button(0).playing || button(1).playing);
        // STOP also hides both views, not just clears the flags.
        assertEquals(View.GONE, picture.getVisibility());
        assertEquals(View.GONE, gif.getVisibility());
        // PLAY starts again what STOP stopped
        click(R.id.buttonPlayStop);
        assertTrue(button(0).playing && button(1).playing);
        assertEquals(View.VISIBLE, gif.getVisibility());
    }

    @Test
    public void aMissingFileAndAnEmptyButtonSayWhy() throws Exception {
        // In a missing folder: Robolectric's decodeFile, tried on pictures at the start, creates
        // a missing file where it can
        board(folder() + "/gone/clip.mp4", "", folder() + "/gone/pic.png", folder() + "/gone/anim.gif");
        start();
        tap(0);
        // Each kind of failure gives its own toast: a missing video, a button with no path, a
        // missing picture and a missing GIF.
        assertEquals(MainActivity.videoNotFoundMessage, ShadowToast.getTextOfLatestToast());
        tap(1);
        assertEquals(MainActivity.setVideoHintMessage, ShadowToast.getTextOfLatestToast());
        tap(2);
        assertEquals(MainActivity.imageNotFoundMessage, ShadowToast.getTextOfLatestToast());
        tap(3);
        assertEquals(MainActivity.gifNotFoundMessage, ShadowToast.getTextOfLatestToast());
        // None of the failed taps leaves a button marked as playing.
        assertFalse(button(0).playing || button(1).playing || button(2).playing || button(3).playing);
    }

    @Test
    public void pauseResumesWhereItWasAndClearEmptiesThePanel() throws Exception {
        board(file("clip.mp4", new byte[] { 1 }).getPath());
        start();
        tap(0);
        MediaPlayer mp = prepare(0, 30000);
        // The device has played 4 s
        button(0).videoView.seekTo(4000);
        // The play button toggles pause; while paused, its label is ">".
        click(R.id.playButton);
        assertFalse(button(0).videoView.isPlaying());
        assertEquals(">", ((TextView) app.findViewById(R.id.playPauseButton)).getText().toString());
        click(R.id.playButton);
        assertTrue(button(0).videoView.isPlaying());
        // Resuming keeps the 4000 ms position set before the pause, rather than restarting from 0.
        assertEquals(4000, mp.getCurrentPosition());
        assertEquals("||", ((TextView) app.findViewById(R.id.playPauseButton)).getText().toString());
        // CLEAR both stops the button and hides its video view.
        clickText("CLEAR");
        assertFalse(button(0).playing);
        assertEquals(View.GONE, button(0).videoView.getVisibility());
    }

    @Test
    public void youtubeWebAndStreamLinksPlayInTheirPlayers() throws Exception {
        board("https://www.youtube.com/watch?v=abc123&t=5", "https://vimeo.com/76979871", "https://example.com/clip.mp4");
        start();
        tap(0);
        MyYoutubePlayer youtube = MainActivity.playerView.youtubePlayer;
        assertEquals(View.VISIBLE, youtube.getVisibility());
        // The video id from the link reaches the page loaded into the player.
        assertTrue(shadowOf(youtube).getLastLoadDataWithBaseURL().data.contains("abc123"));
        tap(1);
        // Starting the second link stops the first.
        assertFalse(button(0).playing);
        assertEquals(View.GONE, youtube.getVisibility());
        VideoPlayer embed = MainActivity.playerView.findViewById(R.id.embedPlayer);
        assertEquals(View.VISIBLE, embed.getVisibility());
        // The numeric id from the link is placed into the embed URL of the page.
        assertTrue(shadowOf(embed.webView).getLastLoadData().data.contains("player.vimeo.com/video/76979871"));
        // A second tap on the playing button stops it and hides the embed.
        tap(1);
        assertEquals(View.GONE, embed.getVisibility());
        // A web video file streams in the video layer
        tap(2);
        // The link is handed to the video view unchanged as its path.
        assertEquals("https://example.com/clip.mp4", shadowOf(button(2).videoView).getVideoPath());
        assertEquals(View.VISIBLE, button(2).videoView.getVisibility());
    }

    @Test
    public void aScriptTapsButtonsInTimeAndALabelListIsRead() throws Exception {
        String clip = file("clip.mp4", new byte[] { 1 }).getPath();
        board(file("show.script", "0: 2\n1: stop\n".getBytes()).getPath(), clip,
                file("marks.list", "1: Intro\nno label\n20: End\n".getBytes()).getPath());
        start();
        // Starting queues background work that must finish before the first tap.
        background();
        tap(0);
        assertTrue(button(0).playing);
        // Sleeps take no time here, so one run plays the whole two-line script.
        background();
        // At 0 s it tapped button 2, at 1 s it stopped it, then it ended
        assertEquals(clip, shadowOf(button(1).videoView).getVideoPath());
        assertFalse(button(1).playing || button(0).playing);
        tap(2);
        background();
        // The line without a number gave no label, so only seconds 1 and 20 remain.
        assertEquals(Arrays.asList(1, 20), button(2).labelLineNumbers);
        assertEquals(Arrays.asList("Intro", "End"), button(2).labelTexts);
    }

    @Test
    public void theButtonTypeDecidesWhatHappensAtTheEnd() throws Exception {
        String clip = file("clip.mp4", new byte[] { 1 }).getPath();
        board(clip, clip, clip);
        // Button 0 gets no type, so it ends as TYPE1. Button 2's crop "1" to "2" is read as
        // seconds: 1000 to 2000 ms.
        prefs().edit().putString("type_1", "TYPE4").putString("type_2", "TYPE3").putBoolean("usecrop_2", true)
                .putString("startposition_2", "1").putString("endposition_2", "2").commit();
        start();
        // TYPE1 stops at the end
        tap(0);
        prepare(0, 30000);
        // Calling the completion listener directly acts as the end of playback.
        shadowOf(button(0).videoView).getOnCompletionListener().onCompletion(null);
        assertFalse(button(0).playing);
        // and PLAY plays it again
        assertEquals("PLAY", ((Button) app.findViewById(R.id.buttonPlayStop)).getText().toString());
        click(R.id.buttonPlayStop);
        assertTrue(button(0).playing);
        // TYPE4 loops
        tap(1);
        assertTrue(prepare(1, 30000).isLooping());
        // TYPE3 replays from the crop start when it reaches the crop end
        tap(2);
        MediaPlayer mp = prepare(2, 30000);
        // The crop start of 1 s becomes a 1000 ms seek when playback starts.
        assertEquals(1000, mp.getCurrentPosition());
        mp.start();
        // Runs the position timer, which finds the crop end reached and starts the button again.
        background();
        // Started again: playing, waiting for its player
        assertTrue(button(2).playing);
        // After the restart, the old player is dropped and the button waits for a new one.
        assertNull(button(2).mediaPlayer);
        assertEquals(1000, prepare(2, 30000).getCurrentPosition());
    }

    @Test
    public void aType5ButtonResumesWhereItStopped() throws Exception {
        board(file("clip.mp4", new byte[] { 1 }).getPath());
        prefs().edit().putString("type_0", "TYPE5").putInt("achievedposition_0", 5000).commit();
        start();
        tap(0);
        // A TYPE5 button seeks to the position saved under achievedposition_0.
        assertEquals(5000, prepare(0, 30000).getCurrentPosition());
        // The device has played to 7 s
        button(0).videoView.seekTo(7000);
        // Tapping a playing TYPE5 button stops it and saves its current position, 7000.
        tap(0);
        assertEquals(7000, prefs().getInt("achievedposition_0", 0));
        tap(0);
        assertEquals(7000, prepare(0, 30000).getCurrentPosition());
        tap(0);
        // CLEAR forgets the position
        clickText("CLEAR");
        tap(0);
        // After CLEAR, the next start seeks to 0 rather than 7000.
        assertEquals(0, prepare(0, 30000).getCurrentPosition());
    }

    @Test
    public void theLayerPicksTheVideoViewAndThePlayerTakesTheSoundSettings() throws Exception {
        String clip = file("clip.mp4", new byte[] { 1 }).getPath();
        board(clip, clip);
        // Layer 2 selects extraVideoView2. Volume 50 with balance 90 gives a right volume of 0.5
        // and mutes the left.
        prefs().edit().putInt("layer_1", 2).putInt("volume_1", 50).putInt("balance_1", 90).commit();
        start();
        tap(0);
        prepare(0, 30000);
        tap(1);
        MediaPlayer mp = prepare(1, 30000);
        assertSame(MainActivity.playerView.extraVideoView2, button(1).videoView);
        assertEquals(View.VISIBLE, button(1).videoView.getVisibility());
        // The base layer plays on under it
        assertTrue(button(0).playing && button(0).videoView.isPlaying());
        assertEquals(0f, shadowOf(mp).getLeftVolume(), 0.001f);
        assertEquals(0.5f, shadowOf(mp).getRightVolume(), 0.001f);
    }

    @Test
    public void aWebPictureShowsWhateverTheCaseOfItsNameAndAYoutubeEmbedIsTappedInItsMiddle() throws Exception {
        board("https://example.com/photo.JPG");
        start();
        tap(0);
        VideoPlayer embed = MainActivity.playerView.findViewById(R.id.embedPlayer);
        String page = shadowOf(embed.webView).getLastLoadDataWithBaseURL().data;
        // The upper-case ".JPG" still counts as a picture and is shown in an img tag.
        assertTrue(page, page.contains("<img src=\"https://example.com/photo.JPG\">"));
        // On the phone, the picture is drawn unscaled.
        assertTrue(page, page.contains("scale(1,1)"));

        // Once the page has loaded, a tap lands in the middle of the web view, wherever it sits
        embed.mediaPath = "https://www.youtube.com/watch?v=abc123";
        // Reloads the same embed with a video link, so the page-finished handling applies to that
        // link.
        embed.loadEmbed();
        WebView web = embed.webView;
        // Laid out at (100, 50), 400 x 200 (Robolectric's web view keeps no frame of its own)
        ReflectionHelpers.setField(web, "mLeft", 100);
        ReflectionHelpers.setField(web, "mTop", 50);
        ReflectionHelpers.setField(web, "mRight", 500);
        ReflectionHelpers.setField(web, "mBottom", 250);
        List<Float> taps = new ArrayList<>();
        // Each event records its x then its y. Both add calls return true, so the listener
        // consumes the event.
        web.setOnTouchListener((v, e) -> taps.add(e.getX()) && taps.add(e.getY()));
        // Finishing the page load triggers the taps. Four recorded values mean two events, both at
        // (200, 100).
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.youtube.com/embed/abc123");
        assertEquals(Arrays.asList(200f, 100f, 200f, 100f), taps);
    }

    @Test
    public void anEmptyLoopingScriptStopsAndAStoppedType5ScriptGoesOnWhereItWas() throws Exception {
        // The second script counts buttons from 1: "0: 3" would tap button(2) and "2: 4" taps
        // button(3).
        board(file("empty.script", new byte[0]).getPath(), file("show.script", "0: 3\n2: 4\n".getBytes()).getPath(),
                file("pic.png", png()).getPath(), file("anim.gif", GIF).getPath());
        // Button 0 loops (TYPE4). Button 1 is TYPE5 with 1000 ms saved, so its script restarts at
        // 1 s.
        prefs().edit().putString("type_0", "TYPE4").putString("type_1", "TYPE5").putInt("achievedposition_1", 1000).commit();
        start();
        background();
        tap(0);
        background();
        assertFalse(button(0).playing);
        // An empty looping script ends without requeueing itself, so no task is left waiting.
        assertFalse(tasks.hasQueuedTasks());
        // Stopped at 1 s, the script goes on from there: it skips the tap at 0 s
        tap(1);
        background();
        // The 0 s step falls before the saved 1 s, so button(2) never starts.
        assertFalse(button(2).playing);
        assertTrue(button(3).playing);
    }

    @Test
    public void aTouchedLayerTakesTheControls() throws Exception {
        String clip = file("clip.mp4", new byte[] { 1 }).getPath();
        board(clip, clip);
        prefs().edit().putInt("layer_1", 6).commit();
        start();
        tap(0);
        prepare(0, 30000);
        tap(1);
        prepare(1, 30000);
        VideoPlayerPanel panel = MainActivity.playerView;
        // Layer 6 puts button 1 in extraVideoView6 over button 0's view.
        assertSame(panel.extraVideoView6, button(1).videoView);
        long now = SystemClock.uptimeMillis();
        // A touch-down on a layer's video view makes that button current. It updates playingIndex
        // and the panel's currentItem.
        button(0).videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(0, MainActivity.playingIndex);
        assertSame(button(0), panel.currentItem);
        button(1).videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(1, MainActivity.playingIndex);
        assertSame(button(1), panel.currentItem);
        // The touched layer's view becomes the panel's main video view, which the controls act on.
        assertSame(button(1).videoView, panel.mainVideoView);
    }
}
