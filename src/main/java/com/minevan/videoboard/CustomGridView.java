package com.minevan.videoboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The board grid. It sits in the board's ScrollView, so it takes the full height of all its rows
 * and leaves the scrolling to that view.
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
