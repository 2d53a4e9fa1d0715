package com.minevan.videoboard;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows SettingsFragment. The preferences are saved as they change; MainActivity.onResume reads
 * them again on return.
 */
public class SettingsActivity2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // replace, not add, so a recreated activity still holds one fragment.
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        } catch (Exception e) {
        }
    }
}
