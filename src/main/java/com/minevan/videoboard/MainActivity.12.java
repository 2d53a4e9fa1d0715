package com.minevan.videoboard;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

/**
 * Most settings live in static fields so other classes can read them directly. onResume reloads
 * them from the default SharedPreferences, so these initial values only apply until the first
 * resume.
 */
public class MainActivity extends AppCompatActivity implements ActivityCallbacks.ItemListener {
    static SeekBar seekBar;
    static TextView statusText2;
    static ArrayList boardItems = new ArrayList<>();
    public static boolean editModeEnabled = false;
    static int buttonCount = 16;
    static boolean useCustomButtonSize = false;
    static int buttonSize = 150;
    static int buttonSpacing2 = 10;
    static boolean useScroll = false;
    static int scrollZoneSize = 10;
    static int contrastLevel = 50;
    static int buttonSizeDp = 50;
    static int buttonFontSize = 12;
    static int columnCount = 2;
    static boolean useAdditionalName = true;
    static boolean playInBackground = true;
    static boolean autoSaveEnabled = false;
    static boolean autoPlayNext = true;
    static int columnCount2 = 4;
    static int maxSpeed = 4;
    static int pageSize = 10;
    static boolean semitonesPitch = false;
    /**
     * -1 means that no board item is selected.
     */
    static int selectedIndex = -1;
    static int autoHideDelayMs = 1000;
    static boolean controlsVisible = false;
    static VideoPlayerPanel playerView = null;
    static boolean dualDisplayActive = false;
    static float secondDisplayScale = 2.0F;
    static String orientationMode2 = "AUTO";
    static int secondDisplayWidth = 1920;
    static int secondDisplayHeight = 1080;
    static boolean continuePlayingOnImage = true;
    static double playbackSpeed = 1.0;
    static int pictureMaxWidth = 100;
    static boolean rememberPicturePosition = true;
    static boolean allowGallery = true;
    static boolean keepInBackground = false;
    static int frameDuration = 30;
    static boolean useExtraMotions = true;
    static boolean useExtraMotionsLong = true;
    static String importFolderButtonType = "2";
    static String importFolderDefaultVideoButtonType = "5";
    static boolean multiLayerVideo = true;
    static boolean multiLayerGif = true;
    static boolean saveAchievedPosition = true;
    static boolean resumed = true;
    static boolean spareFlag = true;
    static boolean rememberPictureSettings = true;
    static boolean useGreenForSpeed = false;
    static boolean controlsHidden = false;
    static int zoomClickPercentage = 5;
    static boolean showImageControls = true;
    static boolean showImageEditControls = false;
    static int additionalOffset = 60;
    static int movingThresholdLongClick = 8;
    static boolean adjustFaces = false;
    static boolean autoUpdateFacesOnVideo = true;
    static boolean adjustFaceColor = true;
    static boolean showLandmarks = false;
    static boolean showLandmarksColor = false;
    static boolean autoClearImages = false;
    static boolean extraFunctions = false;
    static boolean discardOutOfBoundsFaces = false;
    static boolean requestPin = false;
    static String pin = "";
    static boolean buttonTextBold = false;
    static boolean isFirstResume = true;
    static boolean buttonSettingsOnLongPress = false;
    static boolean hasPlayer = false;
    static boolean advancedMatchAlgorithm = true;
    public static String backupPath = "";
    static String widthHeightRatioLabel = "Width/Height ratio";
    static String datetimeHint = "Use datetime keyboard for time intervals - makes input time intervals easier.";
    static String ratioLabel = "Width/Height button ratio";
    static String rememberImagePositionHint = "Remember image position when changed";
    Resources resources;
    boolean isMuted = false;
    String orientationMode = "REVERSE LANDSCAPE";
    OverlayView mediaHolder = null;
    boolean brightnessTracking = false;
    boolean contrastEnabled = false;
    AdManager adManager = null;
    Configuration configuration = null;
    Spinner spinner = null;
    String folderName = "VideoBoard";
    Handler handler = new Handler();

    @Override
    public void onPause() {
        super.onPause();
        // Pausing clears resumed and re-arms the PIN prompt below, so the next onResume asks for
        // the PIN again when requestPin is set.
        resumed = false;
        try {
            this.adManager.resumeBanner();
        } catch (Exception e) {
        }
        // Releases the YouTube player and drops the reference, so a new one has to be created
        // after resuming.
        if (hasPlayer) {
            try {
                playerView.youtubePlayer.k();
                playerView.youtubePlayer = null;
            } catch (Exception e2) {
            }
        }
        // When playback may continue in the background, playing items are stopped but their
        // position is kept in pendingSeek. Otherwise everything is simply paused.
        if (playInBackground || keepInBackground) {
            try {
                for (VideoItem item : (ArrayList<VideoItem>) boardItems) {
                    if (item.playing) {
                        if (!item.isStreamUrl()) {
                            if (!item.playing) {
                                continue;
                            }
                            // A position of 0 is not stored, so an item that had not started keeps
                            // its earlier pendingSeek.
                            if (item.videoView.getCurrentPosition() > 0) {
                                item.pendingSeek = item.videoView.getCurrentPosition();
                            }
                        } else if (item.isYoutubeUrl()) {
                            if (!item.playing) {
                                continue;
                            }
                            item.pendingSeek = playerView.youtubePlayer.getCurrentTimeMillis();
                        } else if (!item.playing) {
                            continue;
                        }
                        item.stopPlayback();
                        // Marks the stopped item so it is not treated as still playing.
                        item.failed = true;
                    }
                }
            } catch (Exception e3) {
            }
        } else {
            pauseAllVideos();
        }
        try {
            // 128 is WindowManager FLAG_KEEP_SCREEN_ON. onResume sets it, so the screen is kept on
            // only while the activity is in the foreground.
            getWindow().clearFlags(128);
        } catch (Exception e4) {
        }
        isFirstResume = true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each block below has its own try, so a missing item or an unset field skips only that
        // block.
        updateMenuTitles(menu);
        try {
            MenuItem mi = menu.findItem(R.id.menu_edit_toggle);
            if (editModeEnabled) {
                mi.setChecked(true);
            } else {
                mi.setChecked(false);
            }
        } catch (Exception e) {
        }
        try {
            MenuItem route = menu.findItem(R.id.media_route_menu_item);
            // The route item is shown only when this router lookup returns non-null. Otherwise it
            // is hidden and also unchecked, so a stale checked state does not remain.
            if (this.mediaHolder.router.m().o() != null) {
                route.setVisible(true);
            } else {
                route.setVisible(false);
                route.setChecked(false);
            }
        } catch (Exception e2) {
        }
        try {
            this.adManager.updateMenu(menu);
        } catch (Exception e3) {
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes 3 and 13 fall through to the shared block at the end, 12 is handled in its
        // own block, and any other code is ignored.
        if (requestCode != 3) {
            if (requestCode != 12) {
                if (requestCode != 13) {
                    return;
                }
            } else {
                try {
                    // A grant needs at least one result whose first entry is PERMISSION_GRANTED
                    // (0). An empty result, as from a cancelled request, counts as denied.
                    if (grantResults.length <= 0 || grantResults[0] != 0) {
                        Toast.makeText(this, this.resources.getString(R.string.permission_denied), 1).show();
                        return;
                    }
                    try {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                        // "firstrun1" defaults to true, so the storage folder and default assets
                        // are set up once. The flag is committed synchronously before the copy
                        // starts.
                        if (prefs.getBoolean("firstrun1", true)) {
                            initStorageFolder();
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("firstrun1", false);
                            editor.commit();
                            copyDefaultAssets();
                        }
                        loadPreferences();
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
                return;
            }
        }
        try {
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                Toast.makeText(this, this.resources.getString(R.string.permission_denied), 1).show();
                return;
            }
            SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(this);
            if (prefs2.getBoolean("firstrun1", true)) {
                initStorageFolder();
                SharedPreferences.Editor editor2 = prefs2.edit();
                editor2.putBoolean("firstrun1", false);
                editor2.commit();
                copyDefaultAssets();
            }
            loadPreferences();
        } catch (Exception e2) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        try {
            this.adManager.updateBannerVisibility();
        } catch (Exception e) {
        }
        try {
            getWindow().addFlags(128);
        } catch (Exception e2) {
        }
        try {
            // Snapshot of the settings that affect the button layout. After the new values are
            // read, loadPreferences runs only if at least one of them changed.
            boolean previousUseCustomButtonSizeSetting = useCustomButtonSize;
            int previousButtonSizeSetting = buttonSize;
            int previousNumberButtonsSetting = buttonCount;
            int previousDistanceSizeSetting = buttonSpacing2;
            boolean previousUseScroll = useScroll;
            int previousScrollZoneSize = scrollZoneSize;
            int previousButtonFontSize = buttonFontSize;
            boolean previousButtonTextBold = buttonTextBold;
            boolean previousUseAdditionalName = useAdditionalName;
            int previousColumnCount = columnCount;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            useCustomButtonSize = prefs.getBoolean("usecustombuttonsize", false);
            useAdditionalName = prefs.getBoolean("useadditionalname", true);
            useScroll = prefs.getBoolean("usescroll", false);
            playInBackground = prefs.getBoolean("playsoundsinbackground", true);
            autoSaveEnabled = prefs.getBoolean("keyboarddate", false);
            continuePlayingOnImage = prefs.getBoolean("continueplayingonimage", true);
            rememberPicturePosition = prefs.getBoolean("rememberpictureposition", true);
            allowGallery = prefs.getBoolean("rememberpicturepositionfullscreen", true);
            rememberPictureSettings = prefs.getBoolean("rememberpicturesettings", true);
            useGreenForSpeed = prefs.getBoolean("usegreenforspeed", false);
            showImageControls = prefs.getBoolean("showimagecontrols", true);
            showImageEditControls = prefs.getBoolean("showimageeditcontrols", false);
            this.contrastEnabled = prefs.getBoolean("enablecontrast", false);
            adjustFaces = prefs.getBoolean("adjustfaces", false);
            if (!adjustFaces) {
                checkFaceMedia();
            }
            adjustFaceColor = prefs.getBoolean("adjustfacecolor1", true);
            autoUpdateFacesOnVideo = prefs.getBoolean("autoupdatefacesonvideo", false);
            showLandmarks = prefs.getBoolean("showlandmarks", false);
            showLandmarksColor = prefs.getBoolean("showlandmarkscolor", false);
            advancedMatchAlgorithm = prefs.getBoolean("advancedmatchalgorithm", true);
            autoClearImages = prefs.getBoolean("autoclearimages", false);
            extraFunctions = prefs.getBoolean("extrafunctions", false);
            buttonTextBold = prefs.getBoolean("buttontextbold", false);
            discardOutOfBoundsFaces = prefs.getBoolean("discardoutofboundsfaces", false);
            requestPin = prefs.getBoolean("requestpin", false);
            buttonSettingsOnLongPress = prefs.getBoolean("buttonsettingsonlongpress", false);
            pin = prefs.getString("pin", "");
            useExtraMotions = prefs.getBoolean("useextramotions", true);
            useExtraMotionsLong = prefs.getBoolean("useextramotionslong", true);
            multiLayerVideo = prefs.getBoolean("multilayervideo", true);
            multiLayerGif = prefs.getBoolean("multilayergif", true);
            // This pref defaults to true, although the field starts as false.
            keepInBackground = prefs.getBoolean("keepinbackground", true);
            saveAchievedPosition = prefs.getBoolean("saveachievedposition", true);
            try {
                // Each numeric pref is stored as a string. A value that fails to parse falls back
                // to the same default as the pref lookup.
                columnCount2 = Integer.parseInt(prefs.getString("maxpitch", "4"));
            } catch (Exception e3) {
                columnCount2 = 4;
            }
            try {
                maxSpeed = Integer.parseInt(prefs.getString("maxspeed", "4"));
            } catch (Exception e4) {
                maxSpeed = 4;
            }
            try {
                secondDisplayScale = Float.parseFloat(prefs.getString("seconddisplaycustomscale", "2.00"));
            } catch (Exception e5) {
                secondDisplayScale = 2.0f;
            }
            try {
                buttonSize = Integer.valueOf(prefs.getString("buttonsize", "150")).intValue();
            } catch (Exception e6) {
                buttonSize = 150;
            }
            // These four parses have no try of their own. A non-numeric value jumps to the outer
            // catch, which skips every read after this point, including the layout reload.
            buttonSpacing2 = Integer.valueOf(prefs.getString("distancesize", "10")).intValue();
            buttonFontSize = Integer.valueOf(prefs.getString("buttonfontsize", "12")).intValue();
            scrollZoneSize = Integer.valueOf(prefs.getString("scrollzonesize", "40")).intValue();
            columnCount = Integer.valueOf(prefs.getString("width2heightratio", "2")).intValue();
            try {
                frameDuration = Integer.valueOf(prefs.getString("framevalue1", "30")).intValue();
                // Below API 26 the value is raised to at least 1000. For example, a stored 30
                // becomes 1000.
                if (Build.VERSION.SDK_INT < 26 && frameDuration < 1000) {
                    frameDuration = 1000;
                }
            } catch (Exception e7) {
                frameDuration = 30;
                if (Build.VERSION.SDK_INT < 26 && frameDuration < 100) {
                    frameDuration = 1000;
                }
            }
            try {
                zoomClickPercentage = Integer.valueOf(prefs.getString("zoomclickpercentage", "5")).intValue();
            } catch (Exception e8) {
                zoomClickPercentage = 5;
            }
            try {
                buttonCount = Integer.parseInt(prefs.getString("numberbuttons", "16"));
                // Values that parse but fall outside 1..48 become 48, not the default. For
                // example, "0" and "60" both give 48, while "abc" gives 16.
                if (buttonCount <= 0 || buttonCount > 48) {
                    buttonCount = 48;
                }
            } catch (Exception e9) {
                buttonCount = 16;
            }
            try {
                pictureMaxWidth = Integer.parseInt(prefs.getString("picturemaxwidth", "100"));
            } catch (Exception e10) {
                pictureMaxWidth = 100;
            }
            try {
                additionalOffset = Integer.parseInt(prefs.getString("additionaloffset", "60"));
            } catch (Exception e11) {
                additionalOffset = 60;
            }
            try {
                movingThresholdLongClick = Integer.parseInt(prefs.getString("movingthresholdlongclick", "8"));
            } catch (Exception e12) {
                movingThresholdLongClick = 8;
            }
            if (!(previousUseCustomButtonSizeSetting == useCustomButtonSize && previousButtonSizeSetting == buttonSize && previousNumberButtonsSetting == buttonCount && previousDistanceSizeSetting == buttonSpacing2 && previousUseScroll == useScroll && previousScrollZoneSize == scrollZoneSize && previousButtonFontSize == buttonFontSize && previousUseAdditionalName == useAdditionalName && previousColumnCount == columnCount && previousButtonTextBold == buttonTextBold)) {
                loadPreferences();
            }
            boolean previousSemitonesPitch = semitonesPitch;
            semitonesPitch = prefs.getBoolean("semitonespitch", false);
            this.orientationMode = prefs.getString("fullscreenmode", "REVERSE LANDSCAPE");
            orientationMode2 = prefs.getString("seconddisplaysize", "AUTO");
            try {
                // Expects "WIDTHxHEIGHT", for example "1280x720" gives 1280 and 720. "AUTO" fails
                // to parse, stays "AUTO", and keeps the previous width and height.
                if (orientationMode2.split("x").length > 0) {
                    secondDisplayWidth = Integer.parseInt(orientationMode2.split("x")[0]);
                    secondDisplayHeight = Integer.parseInt(orientationMode2.split("x")[1]);
                }
            } catch (Exception e13) {
                orientationMode2 = "AUTO";
            }
            try {
                importFolderButtonType = prefs.getString("importfolderdefaultbuttontype", "2");
                importFolderDefaultVideoButtonType = prefs.getString("importfolderdefaultbuttontypevideo", "5");
                // The seek bar is reset only when the pitch mode changes, so a user's position
                // survives ordinary resumes.
                if (previousSemitonesPitch != semitonesPitch) {
                    SeekBar seekBar2 = (SeekBar) findViewById(R.id.seekBar);
                    TextView info = (TextView) findViewById(R.id.textView8);
                    if (semitonesPitch) {
                        // Range 0..24 centred on 12 maps to -12..+12 semitones. For example,
                        // progress 19 shows 7.
                        seekBar2.setMax(24);
                        seekBar2.setProgress(12);
                        info.setText(this.resources.getString(R.string.pitch_semitones) + ": " + String.valueOf(seekBar2.getProgress() - 12));
                    } else {
                        // Range 0..100 centred on 50.
                        seekBar2.setMax(100);
                        seekBar2.setProgress(50);
                        info.setText(this.resources.getString(R.string.pitch_contrast) + ": " + String.valueOf(seekToScale(contrastLevel)));
                    }
                    // Stores the reset centre value, 12 or 50, depending on the mode.
                    contrastLevel = seekBar2.getProgress();
                }
            } catch (Exception e14) {
            }
        } catch (Exception e15) {
        }
        try {
            playerView.mainVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                }
            });
        } catch (Exception e16) {
        }
        try {
            if (controlsVisible) {
                // Orientation constant 8 is SCREEN_ORIENTATION_REVERSE_LANDSCAPE and 0 is
                // SCREEN_ORIENTATION_LANDSCAPE. Any mode string containing "REVERSE" picks the
                // former.
                setRequestedOrientation(!this.orientationMode.contains("REVERSE") ? 0 : 8);
            }
        } catch (Exception e17) {
        }
        try {
            ScrollView scrollView2 = (ScrollView) findViewById(R.id.scrollView2);
            int gridHeight = ((CustomGridView) findViewById(2131296441)).getHeight();
            // true when the button grid does not fit inside the scroll view
            this.isMuted = scrollView2.getHeight() < gridHeight + scrollView2.getPaddingTop() + scrollView2.getPaddingBottom();
        } catch (Exception e18) {
        }
        // Play buttons are refreshed only outside edit mode.
        if (!editModeEnabled) {
            updatePlayButtons();
        }
        // When the controls are visible, the system UI and the action bar are both hidden.
        // Otherwise both are shown again.
        if (controlsVisible) {
            hideSystemUi();
            getSupportActionBar().hide();
        } else {
            hideSystemUi2();
            getSupportActionBar().show();
        }
        try {
            // The lock screen is started at most once per resume cycle. onPause sets isFirstResume
            // back to true.
            if (requestPin && isFirstResume) {
                startActivity(new Intent(this, LockActivity.class));
                isFirstResume = false;
            }
        } catch (Exception e19) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // This only has an effect when a PIN is required.
            if (!requestPin) {
                return;
            }
            if (hasFocus) {
                // 8192 is WindowManager FLAG_SECURE. It is set while the window lacks focus and
                // cleared when focus returns, so the content is blocked from screenshots and the
                // recent-apps preview only while it is not focused.
                getWindow().clearFlags(8192);
            } else {
                getWindow().setFlags(8192, 8192);
            }
        } catch (Exception e) {
        }
    }

}
