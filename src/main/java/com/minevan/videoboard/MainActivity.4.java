package com.minevan.videoboard;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

/**
 * Main Activity
 */
public class MainActivity extends AppCompatActivity implements ActivityCallbacks.ItemListener {

    //---------------------------------------------------------------------------------------------------------
    // Application variables
    //---------------------------------------------------------------------------------------------------------

    Resources m_Resources;
	Spinner m_spinnerControl = null;           //The spinner control object

    /**
     * These static settings are shared by every instance of this activity and persist while the
     * process lives.
     */
    static ArrayList boardItems = new ArrayList<>();
    static boolean useCustomButtonSize = false;
    static int buttonSizeDp = 50;
    static int buttonFontSize = 12;
    static int columnCount = 2;
    static boolean useAdditionalName = true;
    static boolean autoPlayNext = true;

    static int columnCount2 = 4;
    static int selectedIndex = -1;
    static VideoPlayerPanel playerView = null;
    static boolean rememberPicturePosition = true;
    static boolean allowGallery = true;

    static int currentIndex = -1;

    static String appDirectory = "";                                          //Main app storage directory

    
    /**
     * If no app can open the link, the exception is swallowed and nothing happens.
     */
    public void openWebsite2() {
        try {
            Uri uri = Uri.parse("http://www.app-developer.example");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } 
        catch(Exception ex) { }
    }
    
    void enableControls()
    {
        // Every view is enabled in turn. If any lookup or cast fails, the rest stay disabled and
        // no error is reported.
        try {
            ((SeekBar)findViewById(R.id.seekBar3)).setEnabled(true);
            ((Button)findViewById(R.id.buttonLoop3)).setEnabled(true);
            ((CheckBox)findViewById(R.id.checkBox5)).setEnabled(true);

            ((SeekBar)findViewById(R.id.seekBar2)).setEnabled(true);
            ((Button)findViewById(R.id.buttonLoop2)).setEnabled(true);
            ((CheckBox)findViewById(R.id.checkBox3)).setEnabled(true);

            ((SeekBar)findViewById(R.id.seekBar4)).setEnabled(true);
            ((Button)findViewById(R.id.buttonLoop4)).setEnabled(true);
            ((CheckBox)findViewById(R.id.checkBox6)).setEnabled(true);

            ((SeekBar)findViewById(R.id.seekBar1)).setEnabled(true);
            ((Button)findViewById(R.id.buttonLoop1)).setEnabled(true);
            ((CheckBox)findViewById(R.id.checkBox2)).setEnabled(true);
        }
        catch(Exception e)
        {
        }
    }


    public void openPrivacyPolicy() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://www.app-developer.example/video-board-lite-privacy-policy"));
            startActivity(browserIntent);
        }
        catch (Exception ex) { }
    }

    void resizeLayout()
    {
        try {
            // Any failure, including a null playerView, is swallowed and leaves the layout at its
            // previous size.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            float density = metrics.density;

            // 16:9 height for the full screen width
            int calculatedHeight = (int)((1080.0 * width) / 1920.0);

            // With a 1080 px wide screen the 16:9 height is 1080 * 1080 / 1920 = 607.5, truncated
            // to 607 px. The container and the main video view get the same size.
            LinearLayout dialogLayout = playerView.findViewById(R.id.dialogLayout);
            android.view.ViewGroup.LayoutParams lp333 = dialogLayout.getLayoutParams();
            lp333.width = width;
            lp333.height = calculatedHeight;
            dialogLayout.setLayoutParams(lp333);
            dialogLayout.invalidate();

            // The GIF player base size is in dp. At density 2.625, 607 px becomes 231 dp and 1080
            // px becomes 411 dp, both truncated.
            playerView.gifPlayer.baseHeight = (int)(calculatedHeight / density);
            playerView.gifPlayer.baseWidth = (int)(width / density);

            View mainView = playerView.mainVideoView;
            android.view.ViewGroup.LayoutParams lp3331 = mainView.getLayoutParams();
            lp3331.width = width;
            lp3331.height = calculatedHeight;
            mainView.setLayoutParams(lp3331);
            mainView.invalidate();

            playerView.resizeVideos(width, calculatedHeight);
        }
        catch(Exception e)
        {
        }
    }

    void hideSystemUi()
    {
        try {
            // From API 30 the insets controller hides the bars. Swiping brings them back
            // temporarily, matching IMMERSIVE_STICKY on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final WindowInsetsController insetsController = getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars());
                }
                insetsController.hide(WindowInsets.Type.navigationBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
            else
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        catch (Exception e) {
        }
    }

    void showResetDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so only one of the two buttons can close it.
        builder.setMessage(m_Resources.getString(R.string.rstset)).setCancelable(false).setPositiveButton(m_Resources.getString(R.string.okgo),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // If any step throws, the remaining steps are skipped silently, so the
                            // buttons may not be reset or preferences may not be reloaded.
                            SettingsBackup sb = new SettingsBackup(MainActivity.this);
                            sb.importSettings();

                            // Every element of boardItems must be a VideoButton, or the cast
                            // throws and the loop stops early.
                            for(VideoButton button : (ArrayList<VideoButton>) boardItems)
                            {
                                button.resetSettings(true);
                            }
                            loadPreferences();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                });
        builder.setNegativeButton(m_Resources.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    void openAppFolder()
    {
        try {
            Uri selectedUri = Uri.parse(appDirectory + "/VideoBoard");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(selectedUri, "resource/folder");

            // Opening the folder only happens when some app handles the intent. Otherwise the path
            // is shown so the user can find it manually.
            if (intent.resolveActivityInfo(getPackageManager(), 0) != null)
            {
                startActivity(intent);
            }
            else
            {
                Toast.makeText(MainActivity.this, "You have no file manager app on your device.\nThe app folder is: " + appDirectory, Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception ex)
        {
        }
    }

}
