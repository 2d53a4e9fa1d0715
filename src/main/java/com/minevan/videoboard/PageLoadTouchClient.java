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

        // View offset in its parent plus half its size. For example, left 0 and width 800 give x
        // 400.
        float x = 0.0f + view.getLeft() + view.getWidth()/2;
        float y = 0.0f + view.getTop() + view.getHeight()/2;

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
