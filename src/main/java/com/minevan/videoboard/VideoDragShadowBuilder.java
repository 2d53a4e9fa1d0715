/*
 * Draws a drag shadow from the dragged view's background, sized to the view and held at its
 * centre.
 */
package com.minevan.videoboard;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

class VideoDragShadowBuilder extends View.DragShadowBuilder {
    /**
     * Static, so each new builder replaces the drawable that every instance draws.
     */
    private static Drawable shadow;

    public VideoDragShadowBuilder(View v) {
        super(v);
        shadow = v.getBackground();
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        int width = getView().getWidth();
        int height = getView().getHeight();
        shadow.setBounds(0, 0, width, height);
        size.set(width, height);
        // Touch point at the centre, e.g. a 200x100 view is held at (100, 50).
        touch.set(width / 2, height / 2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        shadow.draw(canvas);
    }
}
