/*
 * Shows the file system as a list and lets the user pick a file or, when callreason is 10, the
 * folder that holds the chosen file. The choice goes back to the caller in a result Intent.
 * onCreate reads the call reason and key, restores the last folder from default shared preferences
 * and lists it through listFolder. onListItemClick opens folders and saves each one it opens under
 * currentfolderint for the next launch. For a file it asks for confirmation before setResult and
 * finish.
 */
package com.minevan.videoboard;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Browser extends ListActivity {
    /**
     * Header that shows the path passed to listFolder, even when a fallback folder is what gets
     * listed; onCreate finds it before the first listFolder.
     */
    private TextView titleView;
    /**
     * Rows in adapter order. onListItemClick reads it by position, so each listFolder builds a new
     * list and hands that same list to the adapter.
     */
    private List<FileEntry> fileEntries = null;
    private String rootDir = "/";
    /**
     * previous and selected keep the last two clicked paths, and comparing their lengths tells
     * moving up from moving down; specialKey appears in the file confirmation text.
     */
    String specialKey = "", selected = "", previous = "", currentfolder = "/", buttonType = "TYPE1";
    /**
     * Set from the callreason extra: 0 and 4 return selectedfile, 10 returns selectedfolder, and
     * any other value returns RESULT_OK with no extra.
     */
    int chooseReason = 0;
    /**
     * Parent folder of the clicked file, set only when chooseReason is 10.
     */
    String selectedFolder = "";

    /**
     * One row of the list: the label shown, the full path and whether it is a folder.
     */
    static class FileEntry {
        String name;
        String path;
        /**
         * onListItemClick checks the file system rather than this flag, so the "../" row, built
         * with false, still opens as a folder.
         */
        boolean directory;

        FileEntry(String name, String path, boolean directory) {
            this.name = name;
            this.path = path;
            this.directory = directory;
        }
    }

    /**
     * Pads the view by the system bar insets and returns CONSUMED rather than the given insets.
     * Any failure leaves the padding unchanged.
     */
    private static WindowInsetsCompat applyInsets(View v, WindowInsetsCompat insets) {
        try {
            Insets padding = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        } catch (Exception e) {
        }
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Lists pathStr. When a folder can't be listed it falls back to "/" and then to VideoBoard
     * under the app's external files folder, while the title keeps showing pathStr.
     */
    void listFolder(String pathStr) {
        this.titleView.setText("> " + pathStr);
        this.fileEntries = new ArrayList();
        File f = new File(pathStr);
        // listFiles returns null when the path is missing, is not a folder or can't be read, which
        // is what sets off the fallbacks.
        File[] files = f.listFiles();
        try {
            if (files == null) {
                f = new File("/");
                files = f.listFiles();
                if (files == null) {
                    f = new File(MainActivity.externalFilesDir + "/VideoBoard");
                    files = f.listFiles();
                }
            }
            // None of them can be listed: an empty list replaces the old one.
            if (files == null) {
                files = new File[0];
            }
            // folders first, then by name ignoring case
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    String s1 = f1.getName().toLowerCase(Locale.getDefault());
                    String s2 = f2.getName().toLowerCase(Locale.getDefault());
                    // A leading space sorts before letters and digits, so folder "zeta" becomes "
                    // zeta" and comes before file "alpha".
                    if (f1.isDirectory()) {
                        s1 = " " + s1;
                    }
                    if (f2.isDirectory()) {
                        s2 = " " + s2;
                    }
                    return String.valueOf(s1).compareTo(s2);
                }
            });
            // The "../" entry is skipped when pathStr is rootDir or f, the folder actually listed,
            // has no parent. Its target is the parent of f.
            if (!pathStr.equals(this.rootDir) && f.getParent() != null) {
                this.fileEntries.add(new FileEntry("../", f.getParent(), false));
            }
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Folder labels get a trailing slash but the path does not, e.g. folder Movies in
                // /sdcard gives label "Movies/" and path "/sdcard/Movies".
                FileEntry item = file.isDirectory() ? new FileEntry(file.getName() + "/", file.getPath(), true) : new FileEntry(file.getName(), file.getPath(), false);
                this.fileEntries.add(item);
            }
            setListAdapter(new FileListAdapter(this, R.layout.file_view, this.fileEntries));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        AlertDialog.Builder builder;
        try {
            File selectedFile = new File(this.fileEntries.get(position).path);
            // previous must take the old selected before selected changes, or the length test
            // below would compare a path with itself.
            this.previous = this.selected;
            this.selected = this.fileEntries.get(position).path;
            if (selectedFile.isDirectory()) {
                if (selectedFile.canRead()) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    editor.putString("currentfolderint", this.fileEntries.get(position).path);
                    // commit writes synchronously, so the next onCreate reopens this folder even
                    // if the activity ends right away.
                    editor.commit();
                    listFolder(this.fileEntries.get(position).path);
                    return;
                } else if (this.previous.length() > this.fileEntries.get(position).path.length()) {
                    // unreadable folder while going up: try its parent
                    String newpath = this.fileEntries.get(position).path.substring(0, this.fileEntries.get(position).path.lastIndexOf("/"));
                    // E.g. previous "/storage/emulated/0" and unreadable "/storage/emulated": the
                    // longer previous means going up, so newpath is "/storage".
                    File file = new File(newpath);
                    this.previous = this.selected;
                    this.selected = newpath;
                    if (file.isDirectory() && file.canRead()) {
                        SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor2.putString("currentfolderint", newpath);
                        editor2.commit();
                        listFolder(newpath);
                        return;
                    }
                } else {
                    // unreadable folder while going down: try its "0" subfolder
                    String newpath2 = this.fileEntries.get(position).path + "/0";
                    // E.g. unreadable "/storage/emulated" reached from a shorter path gives
                    // "/storage/emulated/0".
                    File file2 = new File(newpath2);
                    this.previous = this.selected;
                    this.selected = newpath2;
                    if (file2.isDirectory() && file2.canRead()) {
                        SharedPreferences.Editor editor3 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor3.putString("currentfolderint", newpath2);
                        editor3.commit();
                        listFolder(newpath2);
                        return;
                    }
                }
                builder = new AlertDialog.Builder(this).setTitle("Can not open folder: [" + selectedFile.getName() + "]").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else {
                // Default text names the file and specialKey; reason 4 drops the key and reason 10
                // names the parent folder instead.
                String chooseMessage = MainActivity.selectLabel + " " + selectedFile.getName() + " " + MainActivity.forButtonLabel + " " + this.specialKey + "?";
                if (this.chooseReason == 4) {
                    chooseMessage = MainActivity.selectLabel + " " + selectedFile.getName() + "?";
                }
                if (this.chooseReason == 10) {
                    chooseMessage = MainActivity.selectLabel + " " + selectedFile.getParent() + "?";
                    this.selectedFolder = selectedFile.getParent().toString();
                }
                builder = new AlertDialog.Builder(this).setTitle(chooseMessage).setPositiveButton(MainActivity.okLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // Fields are read at click time; for reasons 0 and 4 selected is the
                        // clicked file's full path.
                        if (Browser.this.chooseReason == 4) {
                            intent.putExtra("selectedfile", Browser.this.selected);
                        } else if (Browser.this.chooseReason == 10) {
                            intent.putExtra("selectedfolder", Browser.this.selectedFolder);
                        } else if (Browser.this.chooseReason == 0) {
                            intent.putExtra("selectedfile", Browser.this.selected);
                        }
                        Browser.this.setResult(RESULT_OK, intent);
                        Browser.this.finish();
                    }
                }).setNegativeButton(MainActivity.cancelLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
            }
            builder.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser);
        try {
            // From API 35, apps targeting it are drawn edge to edge, so the content view is padded
            // to keep clear of the system bars.
            if (Build.VERSION.SDK_INT >= 35) {
                ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (view, insets) -> applyInsets(view, insets));
            }
        } catch (Exception e) {
        }
        try {
            // With no saved folder, starts in VideoBoard under the app's external files folder,
            // the same folder listFolder falls back to last.
            this.currentfolder = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("currentfolderint", MainActivity.externalFilesDir + "/VideoBoard");
        } catch (Exception e2) {
        }
        Intent intent = getIntent();
        this.chooseReason = intent.getIntExtra("callreason", 0);
        this.specialKey = intent.getStringExtra("key");
        // Without this, a missing key would show as "null" in the confirmation text.
        if (this.specialKey == null) {
            this.specialKey = "";
        }
        this.titleView = (TextView) findViewById(R.id.titleView);
        listFolder(this.currentfolder);
    }
}
