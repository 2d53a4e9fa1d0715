package com.minevan.videoboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The player panel: transport and full screen, the effect bars, the picture tools. */
public class PanelTest extends AppTest {

    static final int VOLUME = 2131296745, PITCH = 2131296740, SPEED = 2131296743, BALANCE = 2131296732;

    /** A 200x100 PNG of one colour. */
    static String picture(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return file(name, out.toByteArray()).getPath();
    }

    /** A one-pixel GIF. */
    static String gif(String name) throws Exception {
        return file(name, new byte[] { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1,
                0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b }).getPath();
    }

    /** The device's media player: it keeps the last playback params and every volume set. */
    static class Device extends MediaPlayer {
        PlaybackParams params;
        List<float[]> volumes = new CopyOnWriteArrayList<>();

        @Override
        public void setPlaybackParams(PlaybackParams p) {
            params = p;
        }

        @Override
        public void setVolume(float left, float right) {
            super.setVolume(left, right);
            volumes.add(new float[] { left, right });
        }
    }

    /** Like prepare, on a Device that plays on: its position runs with the clock. */
    Device play(int i, int durationMs) throws Exception {
        VideoView video = MainActivity.boardItems.get(i).videoView;
        Uri uri = Uri.parse(shadowOf(video).getVideoPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        Device mp = new Device();
        mp.setDataSource(RuntimeEnvironment.getApplication(), uri);
        mp.prepare();
        mp.start();
        shadowOf(video).getOnPreparedListener().onPrepared(mp);
        idle();
        return mp;
    }

    /** Runs what the app's background tasks (timers, fades) post, one by one, until the condition holds. */
    static void until(BooleanSupplier condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
            if (looper.isIdle()) {
                Thread.sleep(1);
            } else {
                looper.runOneTask();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A drag of a bar's thumb to progress (seeks complete once the main looper runs). */
    void drag(int id, int progress) {
        SeekBar bar = app.findViewById(id);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    String label(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    /** The red, green and blue offsets of a colour filter. */
    static float[] offsets(ColorFilter filter) {
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) filter).getColorMatrix(m);
        return new float[] { m.getArray()[4], m.getArray()[9], m.getArray()[14] };
    }

    static View find(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A tap on the button of the given text in a row of the board. */
    void press(int row, String text) {
        find(app.findViewById(row), text).performClick();
        idle();
    }

    void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The screen turned as the requested orientation asks. */
    void turn(String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        app.onConfigurationChanged(app.getResources().getConfiguration());
        idle();
    }

    @Test
    public void transportButtonsMoveTheVideoAsNamed() throws Exception {
        board(file("long.mp4", new byte[] { 1 }).getPath());
        start();
        tap(0);
        MediaPlayer mp = prepare(0, 900000);
        VideoView view = MainActivity.boardItems.get(0).videoView;
        for (int id : new int[] { R.id.x10Min2, R.id.x1Min2, R.id.x10Sec3, R.id.x10Sec2, R.id.x1Min, R.id.x10Min }) {
            assertEquals(View.VISIBLE, app.findViewById(id).getVisibility());
        }
        // Each button seeks the player from the position the view shows: -10 min, -1 min, -10 s,
        // a frame (30 ms) back and forward, +10 s, +1 min, +10 min.
        int[][] moves = { { R.id.x10Min2, 650000, 50000 }, { R.id.x1Min2, 650000, 590000 }, { R.id.x10Sec3, 650000, 640000 },
                { R.id.hideButtonSettings, 650000, 649970 }, { R.id.veloc_minus_all, 650000, 650030 },
                { R.id.x10Sec2, 650000, 660000 }, { R.id.x1Min, 650000, 710000 }, { R.id.x10Min, 250000, 850000 } };
        for (int[] move : moves) {
            view.seekTo(move[1]);
            click(move[0]);
            assertEquals(move[2], mp.getCurrentPosition());
        }
        // The position bar runs over the clip in thousandths
        drag(R.id.seekBar1, 500);
        idle();
        assertEquals(450000, mp.getCurrentPosition());
        // Holding fast forward or rewind repeats it, and letting go clicks it once more
        for (int[] hold : new int[][] { { R.id.fastForwardBtn, 110000 }, { R.id.rewindBtn, 90000 } }) {
            view.seekTo(100000);
            touch(app.findViewById(hold[0]), MotionEvent.ACTION_DOWN, 5, 5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            assertEquals(hold[1], mp.getCurrentPosition());
            touch(app.findViewById(hold[0]), MotionEvent.ACTION_UP, 5, 5);
            idle();
        }
        // Pause keeps the position; play goes back to it
        view.seekTo(200000);
        click(R.id.playPause);
        assertFalse(view.isPlaying());
        assertEquals(">", label(R.id.playPause));
        view.seekTo(0);
        click(R.id.playPause);
        assertTrue(view.isPlaying());
        assertEquals("||", label(R.id.playPause));
        assertEquals(200000, mp.getCurrentPosition());
    }

    @Test
    public void jumpsStopAtTheClipOrCropEndsAndRestartAPausedOrStoppedClip() throws Exception {
        board(file("long.mp4", new byte[] { 1 }).getPath(), file("cropped.mp4", new byte[] { 1 }).getPath());
        prefs().edit().putBoolean("usecrop_1", true).putString("startposition_1", "10").putString("endposition_1", "20").commit();
        start();
        tap(0);
        MediaPlayer mp = prepare(0, 630500);
        VideoView view = MainActivity.boardItems.get(0).videoView;
        view.seekTo(620000);
        click(R.id.x1Min);
        assertEquals(630500, mp.getCurrentPosition());
        view.seekTo(5000);
        click(R.id.x1Min2);
        assertEquals(0, mp.getCurrentPosition());
        // Paused near the start, a jump back starts the clip again as far before its end (a
        // frame back, one second)
        int[][] wraps = { { R.id.x10Min2, 30500 }, { R.id.x1Min2, 570500 }, { R.id.x10Sec3, 620500 },
                { R.id.hideButtonSettings, 629500 } };
        for (int[] wrap : wraps) {
            click(R.id.playPause);
            view.seekTo(10);
            click(wrap[0]);
            assertEquals(wrap[1], prepare(0, 630500).getCurrentPosition());
        }
        // Once the clip is stopped (its view back at 0), the bar starts it again where dropped
        tap(0);
        view.seekTo(0);
        drag(R.id.seekBar1, 500);
        assertEquals(315250, prepare(0, 630500).getCurrentPosition());

        // A 10 s crop starts at its start, shows no jump buttons and keeps jumps and the bar inside
        tap(1);
        mp = prepare(1, 60000);
        assertEquals(10000, mp.getCurrentPosition());
        assertEquals(View.INVISIBLE, app.findViewById(R.id.x10Sec2).getVisibility());
        drag(R.id.seekBar1, 500);
        idle();
        assertEquals(15000, mp.getCurrentPosition());
        view.seekTo(12000);
        click(R.id.x10Sec3);
        assertEquals(10000, mp.getCurrentPosition());
        // Stopped, the cropped clip starts again where the bar is dropped inside the crop
        tap(1);
        view.seekTo(0);
        drag(R.id.seekBar1, 500);
        mp = prepare(1, 60000);
        assertEquals(15000, mp.getCurrentPosition());
        view.seekTo(15000);
        click(R.id.x10Sec2);
        assertEquals(20000, mp.getCurrentPosition());
    }

    @Test
    public void fullScreenGoesInAndOut() throws Exception {
        board(picture("a.png", Color.RED), picture("b.png", Color.BLUE));
        start();
        tap(0);
        int bars = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();
        press(R.id.operationOne, "FULL");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, app.getRequestedOrientation());
        turn("+land");
        assertFalse(app.getSupportActionBar().isShowing());
        assertEquals(0, app.getWindow().getInsetsController().getRequestedVisibleTypes() & bars);
        // The 1782x822 screen is wider than 2:1, so the player leaves 27 dp (54 px) free
        ViewGroup.LayoutParams box = app.findViewById(R.id.videoBox).getLayoutParams();
        assertEquals(1728, box.width);
        assertEquals(822, box.height);
        View panel = app.findViewById(R.id.dialogLayout);
        assertEquals(822, panel.getHeight());
        assertEquals(View.VISIBLE, app.findViewById(2131296604).getVisibility());
        click(2131296492);
        assertTrue(MainActivity.boardItems.get(1).playing);
        // Pictures there are scaled by the screen's long side over its short side, capped at 16:9
        assertEquals(1.778f, MainActivity.boardItems.get(1).imageView.getScaleX(), 1e-4);
        assertFalse(MainActivity.boardItems.get(0).playing);

        click(R.id.backToMainButton);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
        turn("+port");
        assertTrue(app.getSupportActionBar().isShowing());
        assertEquals(bars, app.getWindow().getInsetsController().getRequestedVisibleTypes() & bars);
        box = app.findViewById(R.id.videoBox).getLayoutParams();
        assertEquals(822, box.width);
        assertEquals(462, box.height);
        assertEquals(462, panel.getHeight());
        assertEquals(View.GONE, app.findViewById(2131296604).getVisibility());

        // Back leaves full screen first, and only then the app
        press(R.id.operationOne, "FULL");
        app.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
        assertFalse(app.isFinishing());
        app.onBackPressed();
        assertTrue(app.isFinishing());
    }

    @Test
    public void eachBarChangesWhatItsLabelSaysForTheKindPlaying() throws Exception {
        board(file("clip.mp4", new byte[] { 1 }).getPath(), picture("a.png", Color.RED), gif("anim.gif"),
                "https://www.youtube.com/watch?v=abc123");
        prefs().edit().putBoolean("enablecontrast", true).commit();
        start();
        tap(0);
        Device mp = play(0, 60000);
        drag(R.id.seekBarVar1, 40);
        assertEquals("Volume: 40%", label(VOLUME));
        drag(R.id.pitchSeekBar, 75);
        assertEquals("Pitch: 2.50", label(PITCH));
        assertEquals(2.5f, mp.params.getPitch(), 1e-4);
        drag(R.id.speedSeekBar, 75);
        assertEquals("Speed: 2.50", label(SPEED));
        assertEquals(2.5f, mp.params.getSpeed(), 1e-4);
        drag(R.id.balanceSeekBar, 75);
        assertEquals("Balance: 45", label(BALANCE));
        // 40% volume, panned 45 degrees right: the left side gets half
        assertEquals(0.2f, shadowOf(mp).getLeftVolume(), 1e-4);
        assertEquals(0.4f, shadowOf(mp).getRightVolume(), 1e-4);

        // On a picture and a GIF the bars are brightness, red, green and blue
        for (int i = 1; i <= 2; i++) {
            tap(i);
            drag(R.id.seekBarVar1, 80);
            drag(R.id.pitchSeekBar, 60);
            drag(R.id.speedSeekBar, 40);
            drag(R.id.balanceSeekBar, 30);
            assertEquals("BRIGHTNESS: 30% RED: 10% GREEN: -10% BLUE: -20%",
                    label(VOLUME) + " " + label(PITCH) + " " + label(SPEED) + " " + label(BALANCE));
            VideoButton b = MainActivity.boardItems.get(i);
            ColorFilter filter = i == 1 ? b.imageView.getColorFilter() : b.gifPlayer.colorFilter;
            assertEquals("[40.0, 20.0, 10.0]", Arrays.toString(offsets(filter)));
        }
        // With contrast on in the settings, the box beside the first bar makes it the contrast bar
        ((ViewGroup) app.findViewById(2131296378)).getChildAt(0).performClick();
        drag(R.id.seekBarVar1, 70);
        assertEquals("CONTRAST: 20%", label(VOLUME));
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) MainActivity.boardItems.get(2).gifPlayer.colorFilter).getColorMatrix(m);
        assertTrue(m.getArray()[0] > 1f);

        // YouTube takes volume and speed through its page (no idling: its timer never ends)
        VideoButton youtube = MainActivity.boardItems.get(3);
        youtube.performClick();
        drag(R.id.seekBarVar1, 30);
        assertEquals("Volume: 30%", label(VOLUME));
        assertEquals("javascript:SetVolume(30)", shadowOf(youtube.playerView.youtubePlayer).getLastLoadedUrl());
        drag(R.id.speedSeekBar, 75);
        assertEquals("Speed: 2.50", label(SPEED));
        assertEquals("javascript:SetPlaybackRate(2.5)", shadowOf(youtube.playerView.youtubePlayer).getLastLoadedUrl());
        youtube.performClick();
        idle();
    }

    @Test
    public void resetsEnableBoxesHiddenPanelsSemitonesAndTheAdsGate() throws Exception {
        board(file("clip.mp4", new byte[] { 1 }).getPath());
        prefs().edit().putBoolean("semitonespitch", true).putBoolean("showbalancecontrol", false).commit();
        start();
        assertEquals(View.GONE, app.findViewById(2131296369).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(2131296378).getVisibility());
        tap(0);
        Device mp = play(0, 60000);
        // In semitones the pitch bar runs 0..24 around 12; 12 semitones up doubles the pitch
        assertEquals("Pitch, semitones: 0", label(PITCH));
        drag(R.id.pitchSeekBar, 24);
        assertEquals("Pitch, semitones: 12", label(PITCH));
        assertEquals(2.0f, mp.params.getPitch(), 1e-3);
        click(R.id.pitchResetBtn);
        assertEquals("Pitch, semitones: 0", label(PITCH));
        assertEquals(1.0f, mp.params.getPitch(), 1e-3);

        drag(R.id.seekBarVar1, 30);
        drag(R.id.speedSeekBar, 75);
        drag(R.id.balanceSeekBar, 70);
        click(R.id.volumeResetBtn);
        click(R.id.speedResetBtn);
        click(R.id.balanceResetBtn);
        assertEquals("Volume: 100% Speed: 1.00 Balance: 0", label(VOLUME) + " " + label(SPEED) + " " + label(BALANCE));
        assertEquals(1.0f, mp.params.getSpeed(), 1e-4);
        assertEquals(1.0f, shadowOf(mp).getLeftVolume(), 1e-4);
        assertEquals(1.0f, shadowOf(mp).getRightVolume(), 1e-4);

        // With ads refused, speed and pitch change nothing and say why
        prefs().edit().putBoolean("adsrefused", true).commit();
        drag(R.id.speedSeekBar, 90);
        assertEquals("Speed: 1.00", label(SPEED));
        assertEquals(1.0f, mp.params.getSpeed(), 1e-4);
        assertEquals("Allow ads in [MENU - Ads preferences] to use this feature.", ShadowToast.getTextOfLatestToast());

        // The box beside a bar switches the bar and its reset off
        int[][] boxes = { { 2131296378, R.id.seekBarVar1, R.id.volumeResetBtn }, { 2131296371, R.id.pitchSeekBar, R.id.pitchResetBtn },
                { 2131296375, R.id.speedSeekBar, R.id.speedResetBtn }, { 2131296369, R.id.balanceSeekBar, R.id.balanceResetBtn } };
        for (int[] box : boxes) {
            ((ViewGroup) app.findViewById(box[0])).getChildAt(0).performClick();
            assertFalse(app.findViewById(box[1]).isEnabled());
            assertFalse(app.findViewById(box[2]).isEnabled());
        }
    }

    @Test
    public void cropFadesPingPongAndSoftStopFollowTheButtonSettings() throws Exception {
        board(file("a.mp4", new byte[] { 1 }).getPath(), file("b.mp4", new byte[] { 1 }).getPath(),
                file("c.mp4", new byte[] { 1 }).getPath());
        prefs().edit().putBoolean("usecrop_0", true).putString("startposition_0", "10").putString("endposition_0", "20")
                .putBoolean("fade_0", true).putString("fadeinlength_0", "4").putString("fadeoutlength_0", "4")
                .putBoolean("pingpong_1", true).putString("pingpongperiod_1", "2")
                .putBoolean("softstop_2", true).putString("softstoplength_2", "2").commit();
        start();
        // From its crop start the clip fades in from silence, fades out to it, and stops at its crop end
        tap(0);
        VideoButton cropped = MainActivity.boardItems.get(0);
        Device mp = play(0, 60000);
        until(() -> !cropped.playing);
        // After the player's own full volume, the timer's first is near silence
        assertTrue(mp.volumes.get(1)[0] < 0.05f);
        assertTrue(mp.volumes.stream().anyMatch(v -> v[0] > 0.99f));
        assertTrue(mp.volumes.get(mp.volumes.size() - 1)[0] < 0.05f);

        // Ping-pong sweeps the sound from side to side
        tap(1);
        Device swept = play(1, 5000);
        until(() -> swept.volumes.stream().anyMatch(v -> v[0] < v[1] - 0.5f)
                && swept.volumes.stream().anyMatch(v -> v[1] < v[0] - 0.5f));

        // A soft stop lets the clip play on while it fades
        tap(2);
        VideoButton soft = MainActivity.boardItems.get(2);
        play(2, 60000);
        soft.performClick();
        assertTrue(soft.playing);
        until(() -> !soft.playing);
    }

    @Test
    public void pictureToolsChangeThePictureAsNamed() throws Exception {
        board(picture("a.png", Color.RED), picture("b.png", Color.BLUE), gif("anim.gif"));
        prefs().edit().putInt("layer_1", 2).putBoolean("fade_1", true).putString("fadeinlength_1", "1")
                .putString("fadeoutlength_1", "1").commit();
        start();
        tap(0);
        MyImageView view = MainActivity.boardItems.get(0).imageView;
        // A finger dragged on the panel moves the picture: the free layers above it take no touch
        View window = app.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(window, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 50);
        touch(window, MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + 50);
        touch(window, MotionEvent.ACTION_MOVE, at[0] + 140, at[1] + 50);
        assertEquals(40f, view.getTranslationX(), 1);
        touch(window, MotionEvent.ACTION_UP, at[0] + 140, at[1] + 50);
        int tools = R.id.editImagesLayout;
        press(tools, "Zoom +");
        assertEquals(1.05f, view.getScaleX(), 1e-4);
        press(tools, "Zoom -");
        assertEquals(1.0f, view.getScaleY(), 1e-4);
        press(tools, "Rot L");
        assertEquals(-2f, view.getRotation(), 1e-4);
        press(tools, "Rot R");
        press(tools, "Rot R");
        assertEquals(2f, view.getRotation(), 1e-4);
        press(tools, "Flip H");
        assertEquals(-1f, view.getScaleX(), 1e-4);
        press(tools, "Flip V");
        assertEquals(-1f, view.getScaleY(), 1e-4);

        // The panel's next and previous buttons step through the pictures; b fades in and out
        VideoButton b = MainActivity.boardItems.get(1);
        app.findViewById(R.id.nextBtn).performClick();
        assertFalse(MainActivity.boardItems.get(0).playing);
        until(() -> b.imageView.getVisibility() == View.VISIBLE && b.imageView.getAlpha() < 1f);
        until(() -> b.imageView.getAlpha() == 1f);
        click(R.id.previousBtn);
        until(() -> b.imageView.getVisibility() == View.GONE);
        assertTrue(MainActivity.boardItems.get(0).playing);

        VideoButton anim = MainActivity.boardItems.get(2);
        tap(2);
        press(tools, "Rot L");
        assertEquals(-2f, anim.gifPlayer.getRotation(), 1e-4);
        press(tools, "Zoom +");
        assertEquals(1.05f, anim.gifPlayer.scale, 1e-4);
    }

    @Test
    public void eraseModeErasesAndUndoRestoresThePixels() throws Exception {
        board(picture("a.png", Color.RED));
        start();
        tap(0);
        VideoButton item = MainActivity.boardItems.get(0);
        // A 20 px brush, set off to the right by 20 + 60 px
        ((Spinner) app.findViewById(R.id.aspectSpinnerID)).setSelection(2);
        ((Spinner) app.findViewById(R.id.directionSpinnerID)).setSelection(2);
        idle();
        click(R.id.chkEditMode);
        assertEquals("edit", MainActivity.editMode);
        for (String tool : new String[] { "Undo", "Reset" }) {
            eraseStroke(item);
            assertEquals(Color.RED, item.frameBitmap.getPixel(150, 50));
            press(R.id.editImagesLayout, tool);
            assertEquals(Color.RED, item.frameBitmap.getPixel(200, 55));
        }
        click(R.id.chkEditMode);
        assertEquals("move", MainActivity.editMode);

        // STOP frees the frame; the picture played and edited again takes a stroke as before
        click(R.id.buttonPlayStop);
        tap(0);
        click(R.id.chkEditMode);
        eraseStroke(item);
    }

    /** A long press starts a stroke that follows the finger from 100 to 160 and erases what the brush crossed. */
    void eraseStroke(VideoButton item) {
        touch(item.imageView, MotionEvent.ACTION_DOWN, 100, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(item.imageView, MotionEvent.ACTION_MOVE, 160, 50);
        touch(item.imageView, MotionEvent.ACTION_UP, 160, 50);
        idle();
        assertEquals(Color.TRANSPARENT, item.frameBitmap.getPixel(200, 55));
        assertEquals(Color.RED, item.frameBitmap.getPixel(200, 65));
    }

    /** The transform a web picture's page was last drawn with, from its place to its angle. */
    static String transform(VideoPlayer embed) {
        String page = shadowOf(embed.webView).getLastLoadDataWithBaseURL().data;
        return page.substring(page.indexOf("translate("), page.indexOf("deg)") + 4);
    }

    @Test
    public void aWebPictureStaysWhereItWasMovedInFullScreenAndTurnsOnFromItsAngle() throws Exception {
        board("https://example.com/photo.png");
        start();
        tap(0);
        press(R.id.operationOne, "FULL");
        turn("+land");
        VideoPlayer embed = MainActivity.playerView.findViewById(R.id.embedPlayer);
        WebView web = embed.webView;
        touch(web, MotionEvent.ACTION_DOWN, 100, 100);
        touch(web, MotionEvent.ACTION_MOVE, 200, 100);
        touch(web, MotionEvent.ACTION_UP, 200, 100);
        String moved = transform(embed);
        // Played again, it is drawn where it was left
        tap(0);
        tap(0);
        assertEquals(moved, transform(embed));
        // The second finger turns it a quarter back, from 0, then from where the first turn left it
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (String angle : new String[] { "-90", "180" }) {
            touch(web, MotionEvent.ACTION_DOWN, 100, 100);
            web.dispatchTouchEvent(EditTest.touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_POINTER_DOWN | second, 100, 100, 200, 100));
            web.dispatchTouchEvent(EditTest.touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, 100, 100, 0));
            assertTrue(transform(embed), transform(embed).endsWith("rotate(" + angle + "deg)"));
            web.dispatchTouchEvent(EditTest.touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_POINTER_UP | second, 100, 100, 100, 0));
            touch(web, MotionEvent.ACTION_UP, 100, 100);
        }
    }
}
