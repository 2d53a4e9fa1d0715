/*
 * Renders Browser.FileEntry items as list rows. getView reuses the recycled row or inflates
 * fileitemlayout with the stored context's inflater, writes the entry's name, and sets a folder,
 * back or empty icon from the entry.
 */
package com.minevan.videoboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class FileListAdapter extends ArrayAdapter {
    Context context;

    public FileListAdapter(Context context, int textViewResourceId, List objects){
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View inView, ViewGroup parent) {
        View v = inView;
        try {
            Browser.FileEntry item = (Browser.FileEntry)getItem(position);

            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null inView means there is no row to recycle, so one is inflated; otherwise the
            // old row is rewritten in place.
            if ( v == null )
                v = vi.inflate(R.layout.fileitemlayout, null);

            if ( item != null ) {
                TextView txtName = (TextView)v.findViewById(R.id.txt_name);
                ImageView typeIcon = (ImageView)v.findViewById(R.id.file_icon);

                txtName.setText(item.name);

                // Non-folders clear the icon explicitly, so a recycled folder row does not keep
                // its folder image.
                if ( true == item.directory )
                    typeIcon.setImageResource(R.drawable.folder);
                else
                    typeIcon.setImageDrawable(null);
                // This runs after the folder test, so the "../" entry shows the back icon even
                // when it is a directory.
                if ( item.name.equals("../"))
                    typeIcon.setImageResource(R.drawable.back);

            }

        } catch ( Exception ex ){

        }
        return v;
    }

}
