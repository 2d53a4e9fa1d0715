package com.minevan.videoboard;

import android.content.Intent;
import android.net.Uri;

import com.minevan.videoboard.DocumentFileHelper.DocumentFileEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Lets the user pick a settings file or a folder with Browser and reads back what it returns. The
 * result arrives in MainActivity.onActivityResult under the request code given here.
 */
public class ConfigTask {
    MainActivity activity;
    int requestCode;
    /**
     * Path of the file last opened by openReader; SettingsBackup keeps it as importFileName.
     */
    String fileName = "";

    public ConfigTask(MainActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * Starts Browser to pick a settings file. Reason 4 returns the file as "selectedfile".
     */
    public void showImportDialog() {
        try {
            Intent intent = new Intent(activity, Browser.class);
            intent.putExtra("callreason", 4);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    /**
     * Starts Browser to pick a folder. Reason 10 returns the folder of the tapped file as
     * "selectedfolder"; key is passed on as Browser's "key" extra.
     */
    public void importFrom(String key) {
        try {
            Intent intent = new Intent(activity, Browser.class);
            intent.putExtra("callreason", 10);
            intent.putExtra("key", key);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the file named by the "selectedfile" extra. Returns null if it cannot be opened, so the
     * caller's read fails and reports the import as cancelled.
     */
    public BufferedReader openReader(Intent intent) {
        BufferedReader reader = null;
        try {
            fileName = intent.getStringExtra("selectedfile");
            reader = new BufferedReader(new FileReader(fileName));
        } catch (Exception e) {
        }
        return reader;
    }

    /**
     * The folder named by the "selectedfolder" extra.
     */
    public DocumentFileEntry getDocumentFromIntent(Intent intent) {
        return DocumentFileEntry.fromFile(new File(intent.getStringExtra("selectedfolder")));
    }

    /**
     * Entries are made from files, so their uris are file:// uris and the path is the file path.
     */
    public String getFilePath(Uri uri) {
        return uri.getPath();
    }
}
