/*
 * Captures single video frames as bitmaps on its own HandlerThread, started in the constructor.
 * setVideoPath must precede captureFrame, which posts decodeFrame to that thread and blocks the
 * caller on lock until the frame is drawn and read back at width by height, or the decode fails
 * and null comes back. Because the caller waits, captureFrame cannot be called on the capture
 * thread itself.
 */
package com.minevan.videoboard;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

public class FrameCapturer {
    private HandlerThread captureThread = null;
    private Handler handler = null;

    private FrameRenderer renderer = null;
    private int textureId = 10001;
    /**
     * Size of the bitmap read back and of the buffer set in setupTexture; setSize has to come
     * before setupTexture to change the latter.
     */
    private int width = 1920;
    private int height = 1080;
    
    String videoPath = null;

    private Object lock = new Object();
    private Bitmap bitmap = null;
    // Set with the bitmap, so a notify that comes before the caller waits is not lost.
    private boolean frameReady = false;

    public Bitmap captureFrame(final long timeUs) {	
        if(videoPath == null || videoPath.isEmpty()) {
            throw new RuntimeException("Illegal State");
        }

        // Cleared before posting so a flag left from the previous capture cannot release this wait
        // early.
        frameReady = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                decodeFrame(timeUs);
            }
        });

        // The loop re-checks frameReady, so spurious wake-ups do not return early; an interrupt
        // leaves the loop and returns whatever bitmap holds.
        synchronized (lock) {
            try {
                while (!frameReady) {
                    lock.wait();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        return bitmap;
    }
    
    public void decodeFrame(final long timeUs) {
    	// Each call builds its own texture, SurfaceTexture, Surface and decoder on the capture
    	// thread and releases them once a frame or failure is reported.
    	final int texId = renderer.createTexture();
        final SurfaceTexture surfaceTexture = new SurfaceTexture(texId);
        final Surface surface = new Surface(surfaceTexture);
        final VideoDecoder decoder = new VideoDecoder(videoPath, surface);

        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture texture) {
                renderer.drawFrame(surfaceTexture, texId);
                // bitmap is written before the flag is set under lock, so the woken caller reads
                // this frame.
                bitmap = renderer.readBitmap(width, height);      
                synchronized (lock) {
                    frameReady = true;
                    lock.notify();
                }
                decoder.release();
                surfaceTexture.release();
                surface.release();
            }
        });

        // trigger onFrameAvailable
        if (!decoder.decodeFrame(timeUs)) {
            bitmap = null;
            synchronized (lock) {
                frameReady = true;
                lock.notify();
            }
            // Then releases the decoder, texture and surface, as a drawn frame does.
            decoder.release();
            surfaceTexture.release();
            surface.release();
        }
    }
    
    public void setupTexture() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SurfaceTexture surfaceTexture = new SurfaceTexture(textureId);
                surfaceTexture.setDefaultBufferSize(width, height);
                renderer.setup(surfaceTexture);
            }
        });
    }
    
    /** Ends the capture thread once the work posted to it is done. */
    public void release() {
        captureThread.quitSafely();
    }

    public void setVideoPath(String path) {
    	videoPath = path;
    }
    
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
    
    public FrameCapturer() {
        renderer = new FrameRenderer();

        captureThread = new HandlerThread("Capturer");
        captureThread.start();
        handler = new Handler(captureThread.getLooper());
    }

}
