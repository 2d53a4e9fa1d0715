package com.minevan.videoboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view laid over the video in video (landscape) mode. FaceAnalyzer reads its size to place
 * faces and asks it to redraw after a detection run. It draws nothing of its own.
 */
public class FaceOverlayView extends View {

    public FaceOverlayView(Context context) {
        super(context);
    }

    public FaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // postInvalidate does the invalidate on the main thread, whatever thread calls redraw.
    void redraw() {
        postInvalidate();
    }
}
