package com.minevan.videoboard;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageLoadTouchClient extends WebViewClient {
	// Simulates a tap in the centre of the view once the page has loaded
	@Override
	public void onPageFinished(WebView view, String url) {
		
		super.onPageFinished(view, url);
		
		long downTime = SystemClock.uptimeMillis();
        long eventTime = downTime + 100;

        // Half its size, in the view's own coordinates as touch events are. For example, width
        // 800 gives x 400 wherever the view sits in its parent.
        float x = 0.0f + view.getWidth()/2;
        float y = 0.0f + view.getHeight()/2;

        int metaState = 0;
        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime,MotionEvent.ACTION_DOWN,x,y,metaState);
        motionEvent.setSource(InputDevice.SOURCE_CLASS_POINTER);
        // The up event shares downTime 2 ms later, so the pair forms one tap.
        MotionEvent motionEvent2 = MotionEvent.obtain(downTime, eventTime+2,MotionEvent.ACTION_UP,x,y,metaState);
        motionEvent2.setSource(InputDevice.SOURCE_CLASS_POINTER);
        view.dispatchTouchEvent(motionEvent); 
        view.dispatchTouchEvent(motionEvent2);
	}
}
