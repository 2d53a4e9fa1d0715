package com.minevan.videoboard;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The second display: a Presentation whose videoHolder takes the player panel while the board
 * stays on the phone. MainActivity.hidePlayer gives the panel back to player_top.
 */
public class ThumbnailHelper extends Presentation {

    View content;

    /**
     * content is the view shown on the display; null shows MainActivity.playerView.
     */
    public ThumbnailHelper(Context outerContext, Display display, View content) {
        super(outerContext, display);
        this.content = content != null ? content : MainActivity.playerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_display);
        try {
            // A view with a parent cannot be added to another layout, so it leaves player_top
            // first.
            ((ViewGroup) content.getParent()).removeView(content);
        } catch (Exception e) {
        }
        try {
            ((LinearLayout) findViewById(R.id.videoHolder)).addView(content);
        } catch (Exception e) {
        }
        try {
            // The video fills the display, or takes the "seconddisplaysize" setting when it is
            // WxH rather than AUTO.
            Point size = new Point();
            getDisplay().getRealSize(size);
            if (!MainActivity.secondDisplaySize.equals("AUTO")) {
                size.set(MainActivity.secondDisplayWidth, MainActivity.secondDisplayHeight);
            }
            MainActivity.playerView.resizeVideos(size.x, size.y);
            // Pictures, GIFs and web layers there are scaled as the video is: by the display
            // box's width over the phone panel's.
            MainActivity.secondDisplayImageScale = size.x / (double) MainActivity.shortSidePx;
        } catch (Exception e) {
        }
        try {
            // The board keeps the controls of the video that plays on the display.
            MainActivity.activity.findViewById(R.id.panelVideoHolder).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }
}
