/*
 * Serves a list whose items are VideoButton views. Counts and lookups go straight to the ArrayList
 * passed in, which is kept as the same object, so later changes to that list show through, and
 * each item's id is its position.
 */
package com.minevan.videoboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter {
    private ArrayList items;

    public ItemListAdapter(ArrayList arr){
        items = arr;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View inView, ViewGroup parent) {
        VideoButton v = (VideoButton) inView;
        if ( null == v )
            v = (VideoButton) items.get(position);
        // The stored button for the position is returned whatever view was offered for reuse.
        return (VideoButton) items.get(position);
    }

}
