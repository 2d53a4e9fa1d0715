package com.minevan.videoboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class FaceTest extends AppTest {

    /** A PNG of w x h on a plain ground with a skin-tone oval in each given box {l, t, r, b}. */
    static byte[] picture(int w, int h, int ground, float[]... ovals) {
        return picture(0xFFE0AC69, w, h, ground, ovals);
    }

    static byte[] picture(int skin, int w, int h, int ground, float[]... ovals) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(ground);
        // The skin is a fine checker of two tones 12 apart, as real skin is never one flat colour
        Bitmap tile = Bitmap.createBitmap(new int[] { skin, skin + 0x0C0C0C, skin + 0x0C0C0C, skin }, 2, 2, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        for (float[] o : ovals) {
            canvas.drawOval(new RectF(o[0], o[1], o[2], o[3]), paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Two faces side by side on a 3:2 picture, the larger (first) one on the left. */
    static byte[] twoFaces() {
        return picture(600, 400, 0xFF3050A0, new float[] { 60, 80, 240, 340 }, new float[] { 380, 120, 520, 300 });
    }

    /**
     * With "adjustfaces" and the given setting on, the base picture on button 0 and a one-face
     * picture of paler skin on layer 2 on button 1, both tapped, each once its face detection has
     * finished.
     */
    void layerOver(String setting, byte[] base) throws Exception {
        prefs().edit().putBoolean("adjustfaces", true).putBoolean(setting, true).commit();
        board(file("base.png", base).getPath(),
                file("mask.png", picture(0xFFF0C8A0, 200, 200, 0xFF30A050, new float[] { 50, 30, 150, 170 })).getPath());
        prefs().edit().putInt("layer_1", 2).commit();
        start();
        tap(0);
        detected(0);
        tap(1);
        detected(1);
    }

    /** The colour that point (x, y) of button i's picture shows in, its colour filter applied. */
    static int colour(int i, float x, float y) {
        MyImageView v = MainActivity.boardItems.get(i).imageView;
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        float[] p = { x, y };
        v.getImageMatrix().mapPoints(p);
        return shot.getPixel((int) p[0], (int) p[1]);
    }

    /** Lets button i's face detection thread finish and its result reach the main looper. */
    static void detected(int i) throws Exception {
        VideoButton b = MainActivity.boardItems.get(i);
        for (int n = 0; n < 500 && (b.faceAnalyzer == null || b.faceAnalyzer.faces == null); n++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    /** Where point (x, y) of button i's picture shows on the player panel. */
    static float[] shown(int i, float x, float y) {
        MyImageView v = MainActivity.boardItems.get(i).imageView;
        float[] p = { x, y };
        v.getImageMatrix().mapPoints(p);
        v.getMatrix().mapPoints(p);
        return new float[] { p[0] + v.getLeft(), p[1] + v.getTop() };
    }

    /** True when the layer's face centre shows within 10 px of the base's face centre (x, y). */
    static boolean onFace(float x, float y) {
        float[] mask = shown(1, 100, 100);
        float[] face = shown(0, x, y);
        return Math.hypot(mask[0] - face[0], mask[1] - face[1]) < 10;
    }

    static boolean near(int a, int b) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((a >> shift) & 0xFF) - ((b >> shift) & 0xFF)) > 6) {
                return false;
            }
        }
        return true;
    }

    /** A tap on the FACE button while a finger holds the layer picture. */
    void nextFace() {
        MyImageView layer = MainActivity.boardItems.get(1).imageView;
        long t = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ViewGroup bar = app.findViewById(R.id.operationOne);
        for (int c = 0; c < bar.getChildCount(); c++) {
            if ("FACE".equals(((Button) bar.getChildAt(c)).getText().toString())) {
                bar.getChildAt(c).performClick();
            }
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        idle();
    }

    @Test
    public void aLayerLandsOnTheFirstFaceInItsColoursWithTheLandmarksDrawn() throws Exception {
        layerOver("showlandmarks", twoFaces());
        assertEquals(2, MainActivity.baseFaceAnalyzer.faces.size());
        assertTrue(onFace(150, 210));
        // Colour-matched: the layer's paler skin shows in the base face's tone
        assertTrue(near(colour(1, 100, 100), colour(0, 150, 250)));
        // The left eye dot (green) of the first face, at 30% across and 40% down its box
        assertEquals(0xFF00FF00, MainActivity.boardItems.get(0).frameBitmap.getPixel(114, 183));
    }

    @Test
    public void nextFaceMovesTheLayerToTheSecondFaceThenBackToTheFirst() throws Exception {
        layerOver("showlandmarks", twoFaces());
        nextFace();
        assertTrue(onFace(450, 210));
        nextFace();
        assertTrue(onFace(150, 210));
    }

    @Test
    public void aPictureWithoutAFaceSaysSo() throws Exception {
        prefs().edit().putBoolean("adjustfaces", true).commit();
        board(file("ground.png", picture(300, 200, 0xFF3050A0)).getPath());
        start();
        tap(0);
        detected(0);
        assertEquals("No faces found. Try with another image.", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.baseFaceAnalyzer.hasFaces);
    }

    @Test
    public void aFaceBelowTheFrameIsPassedOverWhenOutOfFrameFacesAreDiscarded() throws Exception {
        // The larger face sits low on a 6:5 picture, below the panel's 16:9 frame
        layerOver("discardoutofboundsfaces", picture(600, 500, 0xFF3050A0, new float[] { 40, 330, 240, 500 }, new float[] { 380, 40, 520, 200 }));
        assertTrue(onFace(450, 120));
    }

    /** True when capturer.captureFrame returns null within 5 s; it runs on a thread of its own. */
    static boolean capturesNull(final FrameCapturer capturer) throws Exception {
        final Bitmap[] frame = { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) };
        Thread caller = new Thread(() -> frame[0] = capturer.captureFrame(0));
        caller.setDaemon(true);
        caller.start();
        caller.join(5000);
        return !caller.isAlive() && frame[0] == null;
    }

    @Test
    public void aClipWithoutVideoDecodesNoFrameAndItsCaptureEndsWithNull() throws Exception {
        String path = file("song.m4a", new byte[100]).getPath();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[100]);
        assertFalse(new VideoDecoder(path, new Surface(new SurfaceTexture(1))).decodeFrame(0));
        FrameCapturer capturer = new FrameCapturer();
        capturer.setVideoPath(path);
        assertTrue(capturesNull(capturer));
        // Also when the capture is over before the caller starts to wait: posts run at once
        ReflectionHelpers.setField(capturer, "handler", new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                msg.getCallback().run();
                return true;
            }
        });
        assertTrue(capturesNull(capturer));
    }
}
