package com.minevan.videoboard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.util.ArrayList;

/**
 * Main board screen. initUi copies settings into mostly static fields, attaches the player view
 * and wires three seek bars. What each bar does depends on the selected item: audio settings for
 * media items, colour and brightness settings for pictures.
 */
public class MainActivity extends AppCompatActivity implements ActivityCallbacks.ItemListener {
    /**
     * This list is static, so it is shared across activity instances. The seek bar handlers scan
     * it for the item whose buttonKey equals selectedIndex.
     */
    static ArrayList<VideoButton> boardItems = new ArrayList<>();
    int gridColumns = 11;
    int buttonSpacing = 20;
    static String appName = "Video Board Lite";
    String statusText = "";
    protected static String currentPath = "";
    static int buttonSize = 150;
    static int minSdkVersion = 10;


    /**
     * What each bar drives depends on the item: balanceSeekBar sets volume, brightness or
     * contrast; pitchSeekBar sets pitch or red; speedSeekBar sets speed, green or GIF speed;
     * volumeSeekBar sets balance or blue.
     */
    static SeekBar balanceSeekBar, pitchSeekBar, speedSeekBar, volumeSeekBar;

    static boolean useScroll = false;

    static int brightnessLevel = 100;

    static int contrastLevel = 50;

    static int buttonSizeDp = 50;
    static int volumeLevel = 50;


    static boolean playInBackground = true;

    static boolean autoSaveEnabled = false;

    static boolean autoPlay = true;
    static boolean resetSpeedOnLoad = true;
    static boolean autoRefresh = true;
    static boolean autoPlayNext = true;

    static int columnCount2 = 4;
    static int maxSpeed = 4;

    static VideoPlayerPanel playerView = null;

    /**
     * These flags are set only while the user drags the matching seek bar. They keep programmatic
     * progress changes from reaching board items.
     */
    boolean brightnessTracking = false;
    boolean isPitchUpdating = false;
    boolean isPaused = false;
    boolean isBalanceUpdating = false;

    static TextView pitchLabel, balanceLabel, brightnessText, volumeText;
    boolean brightnessMode = true;

    static boolean dualDisplayActive = false;

    static float secondDisplayScale = 2;

    static boolean allowGallery = true;

    static boolean useExtraMotions = true;
    static boolean useExtraMotionsLong = true;

    static boolean multiLayerVideo = true;

    static boolean useGreenForSpeed = false;

    static boolean showResetButton = false;
    static boolean showImageControls = true;
    static boolean showImageEditControls = false;

    static int additionalOffset = 60;
    static int movingThresholdLongClick = 8;

    static boolean buttonTextBold = false;

    static boolean requestPin = false;

    static boolean featureFlag = true;
    /**
     * This starts at -1. Handlers change only the item whose buttonKey matches it.
     */
    static int selectedIndex = -1;
    static String secondDisplaySize = "AUTO";
    static int secondDisplayWidth = 1920;
    static int secondDisplayHeight = 1080;
    static boolean continuePlayingOnImage = true;
    static int brightnessValue = 100;
    static int pictureMaxWidth = 100;
    static boolean rememberPicturePosition = true;
    static boolean keepInBackground = false;
    static String importFolderButtonType = "2";
    static String importFolderDefaultVideoButtonType = "5";
    static boolean multiLayerGif = true;
    static boolean saveAchievedPosition = true;
    static boolean rememberPictureSettings = true;
    static boolean adjustFaces = false;
    static boolean autoUpdateFacesOnVideo = true;
    static boolean adjustFaceColor = true;
    static boolean showLandmarks = false;
    static boolean showLandmarksColor = false;
    static boolean autoClearImages = false;
    static boolean extraFunctions = false;
    static boolean discardOutOfBoundsFaces = false;
    static String pin = "";
    static boolean buttonSettingsOnLongPress = false;
    static boolean advancedMatchAlgorithm = true;

    private modules.Module module;
    String orientationMode = "REVERSE LANDSCAPE";
    String infoText = "";
    CustomGridView gridView = null;
    ProgressDialog progressDialog = null;
    ProgressDialog waitDialog = null;
    boolean contrastEnabled = false;
    AdManager adManager = null;
    ProgressDialog busyDialog = null;
    int currentPage = 1;
    int offsetX = 0;
    int offsetY = 0;
    int displayHeight = 1080;
    Configuration lastConfiguration = null;
    int lastIndex = -1;
    int pendingCount = 0;
    BoardHelper boardHelper = null;
    Spinner mainSpinner = null;
    Spinner extraSpinner = null;
    String boardName = "VideoBoard";
    Handler handler = new Handler();

    MediaPlayerHelper mediaPlayerHelper = null;

    DebugGuard storageHelper;

    ThumbnailHelper rootView = null;
    static String appDirectory = "";

    static int maxTimeLength = 26;

    Resources resources;
    static int pageSize = 10;
    static boolean semitonesPitch = false;

    static boolean autoPlay2 = true;

    /**
     * Each step runs in its own try, so a failure in one step leaves the later steps running.
     * Settings are read before the views because panel visibility and bar ranges depend on them.
     */
    void initUi(){
        // Close a second instance started from the launcher while the task already runs
        try {
            if (isTaskRoot() == false) {
                final Intent intent = getIntent();
                final String intentAction = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        } catch (Exception e){}

        try {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ex){

        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);



        try {
            playInBackground = sharedPref.getBoolean("playsoundsinbackground", true);
            autoSaveEnabled = sharedPref.getBoolean("keyboarddate", false);
            autoPlay = sharedPref.getBoolean("showvolumecontrol", true);
            resetSpeedOnLoad = sharedPref.getBoolean("showpitchcontrol", true);
            autoRefresh = sharedPref.getBoolean("showspeedcontrol", true);
            autoPlayNext = sharedPref.getBoolean("showbalancecontrol", true);
            showResetButton = sharedPref.getBoolean("showresetbutton", false);
            semitonesPitch = sharedPref.getBoolean("semitonespitch", false);
            orientationMode = sharedPref.getString("fullscreenmode", "REVERSE LANDSCAPE");
            secondDisplaySize = sharedPref.getString("seconddisplaysize", "AUTO");
            importFolderButtonType = sharedPref.getString("importfolderdefaultbuttontype", "2");
            importFolderDefaultVideoButtonType = sharedPref.getString("importfolderdefaultbuttontypevideo", "5");

            continuePlayingOnImage = sharedPref.getBoolean("continueplayingonimage", true);
            rememberPicturePosition = sharedPref.getBoolean("rememberpictureposition", true);
            allowGallery = sharedPref.getBoolean("rememberpicturepositionfullscreen", true);
            rememberPictureSettings = sharedPref.getBoolean("rememberpicturesettings", true);
            useGreenForSpeed = sharedPref.getBoolean("usegreenforspeed", false);
            showImageControls = sharedPref.getBoolean("showimagecontrols", true);
            showImageEditControls = sharedPref.getBoolean("showimageeditcontrols", false);
            contrastEnabled = sharedPref.getBoolean("enablecontrast", false);
            adjustFaces = sharedPref.getBoolean("adjustfaces", false);
            // checkFaceMedia runs inside the same try as the preference reads. If it throws, every
            // preference read after it in this block keeps its previous static value.
            if (adjustFaces == false){
                checkFaceMedia();
            }
            adjustFaceColor = sharedPref.getBoolean("adjustfacecolor1", true);
            autoUpdateFacesOnVideo = sharedPref.getBoolean("autoupdatefacesonvideo", false);
            useExtraMotions = sharedPref.getBoolean("useextramotions", true);
            showLandmarks = sharedPref.getBoolean("showlandmarks", false);
            showLandmarksColor = sharedPref.getBoolean("showlandmarkscolor", false);
            advancedMatchAlgorithm = sharedPref.getBoolean("advancedmatchalgorithm", true);
            autoClearImages =  sharedPref.getBoolean("autoclearimages", false);
            extraFunctions =  sharedPref.getBoolean("extrafunctions", false);
            buttonTextBold = sharedPref.getBoolean("buttontextbold", false);
            discardOutOfBoundsFaces = sharedPref.getBoolean("discardoutofboundsfaces", false);
            requestPin = sharedPref.getBoolean("requestpin", false);
            buttonSettingsOnLongPress = sharedPref.getBoolean("buttonsettingsonlongpress", false);
            pin = sharedPref.getString("pin", "");
            useExtraMotionsLong = sharedPref.getBoolean("useextramotionslong", true);
            multiLayerVideo = sharedPref.getBoolean("multilayervideo", true);
            multiLayerGif = sharedPref.getBoolean("multilayergif", true);
            keepInBackground = sharedPref.getBoolean("keepinbackground", false);
            saveAchievedPosition = sharedPref.getBoolean("saveachievedposition", true);
        } catch (Exception e){

        }
        try {
            // These numeric settings are stored as strings. A missing or malformed value falls
            // back to the same default that is used for a missing key.
            additionalOffset = Integer.parseInt(sharedPref.getString("additionaloffset", "60"));
        } catch (Exception e){
            additionalOffset = 60;
        }
        try {
            movingThresholdLongClick = Integer.parseInt(sharedPref.getString("movingthresholdlongclick", "8"));
        } catch (Exception e){
            movingThresholdLongClick = 8;
        }
        try {
            playerView = new VideoPlayerPanel(this);
            int _screenW = getResources().getDisplayMetrics().widthPixels;
            // The height keeps a 16:9 ratio to the screen width and is truncated. A 1080 px wide
            // screen gives 1080 * 1080 / 1920 = 607.5, stored as 607.
            int _screenH = (int)(_screenW * 1080.0 / 1920.0);
            playerView.setPlayerSize(_screenW, _screenH);
        } catch (Exception e){}
        try {
            // "AUTO" splits into a single element, so the parse throws and the catch restores
            // "AUTO". A value of "1280x720" sets width 1280 and height 720.
            if (secondDisplaySize.split("x").length > 0) {
                secondDisplayWidth = Integer.parseInt(secondDisplaySize.split("x")[0]);
                secondDisplayHeight = Integer.parseInt(secondDisplaySize.split("x")[1]);
            }
        } catch (Exception e){secondDisplaySize = "AUTO";}
        try {
            pictureMaxWidth = Integer.parseInt(sharedPref.getString("picturemaxwidth", "100"));
        } catch (Exception e){pictureMaxWidth = 100;}
        try {
            // In dual display mode the player view is removed from this container instead of
            // added.
            LinearLayout container = (LinearLayout) findViewById(2131296644);
            if (dualDisplayActive == false) {
                container.addView(playerView);
            } else {
                container.removeView(playerView);
            }
        } catch (Exception e){

        }
        try {
            // columnCount2 is read from the "maxpitch" key, with a default of 4 if the value is
            // absent or unparsable.
            columnCount2 = Integer.parseInt(sharedPref.getString("maxpitch", "4"));
        } catch (Exception e){
            columnCount2 = 4;
        }
        try {
            maxSpeed = Integer.parseInt(sharedPref.getString("maxspeed", "4"));
        } catch (Exception e){
            maxSpeed = 4;
        }
        try {
            secondDisplayScale = Float.parseFloat(sharedPref.getString("seconddisplaycustomscale", "2.00"));
        } catch (Exception e){
            secondDisplayScale = 2;
        }
        try {
            // Makes the hardware volume keys adjust the media stream while this screen is shown.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e){

        }
        try
        {
            // From here on minSdkVersion holds the running device's API level, and every later API
            // check in this method reads it.
            minSdkVersion = Build.VERSION.SDK_INT;
            statusText = "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch(Exception e){}
        try
        {
            getSupportActionBar().t(2131230888);
            getSupportActionBar().s(true);
        }
        catch(Exception ex){}
        try {
            storageHelper = new DebugGuard(this);
        } catch (Exception e) {
        }
        try {
            // If the constructor above threw, storageHelper is null and this call fails into its
            // own catch without stopping setup.
            storageHelper.exitIfDebuggable();
        } catch (Exception e) {
        }
        try {
            // maxTimeLength is 26 as declared, so in practice this gate depends on the device API
            // level. Below API 33 storage write access is requested; from API 33 the media images
            // permission is used instead. Each branch calls requestPermission once with both flags
            // false, and calls it again with both flags true only when the first call returns
            // false.
            if (minSdkVersion >= 23 && maxTimeLength >= 23) {
                if (Build.VERSION.SDK_INT < 33) {
                    if (!requestPermission(
                            "WRITE_EXTERNAL_STORAGE",
                            false,
                            false)) {
                        requestPermission(
                                "WRITE_EXTERNAL_STORAGE",
                                true,
                                true);
                    }
                } else {
                    if (!requestPermission(
                            "READ_MEDIA_IMAGES",
                            false,
                            false)) {
                        requestPermission(
                                "READ_MEDIA_IMAGES",
                                true,
                                true);
                    }
                }
            }
        } catch (Exception e){}
        try {
            // Up to API 29 the app folder sits at the external storage root. Later versions use
            // the public Documents directory, since scoped storage restricts writes to the root.
            if (Build.VERSION.SDK_INT <= 29)
                appDirectory = Environment.getExternalStorageDirectory().toString();
            else
                appDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString();
            // mkdirs also creates any missing parent folders. It is skipped when the folder
            // already exists.
            File dir = new File(appDirectory, "VideoBoard");
            if (dir.exists() == false) dir.mkdirs();
        } catch (Exception e){}
        if (minSdkVersion < 23) {
            try {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                boolean firstRun = sharedPreferences.getBoolean("firstrun1", true);
                // The first-run flag is committed before copyDefaultAssets runs. If copying
                // throws, the flag is already false and the copy is not attempted on a later
                // launch.
                if (firstRun) {
                    initStorageFolder();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("firstrun1", false);
                    editor.commit();
                    copyDefaultAssets();
                }
                loadPreferences();
            } catch (Exception e){}
        }
        // Preferences load here only when the permission check for this API level returns true.
        // Below API 23 that check result is not required.
        if ((Build.VERSION.SDK_INT < 33 && (requestPermission(
                "WRITE_EXTERNAL_STORAGE",
                false,
                false) || minSdkVersion < 23))
                || (Build.VERSION.SDK_INT >= 33 && requestPermission(
                "READ_MEDIA_IMAGES",
                false,
                false))) {
            loadPreferences();
        }
        try
        {
            balanceSeekBar = (SeekBar) findViewById(2131296669);
            balanceSeekBar.getProgressDrawable().setColorFilter(Color.parseColor("#FF8C00"), PorterDuff.Mode.SRC_IN);
            try {
                if (minSdkVersion >= 16) {
                    // getThumb exists only from API 16, hence the separate guard and catch.
                    balanceSeekBar.getThumb().setColorFilter(Color.parseColor("#FF8C00"), PorterDuff.Mode.SRC_IN);
                }
            } catch (Exception ex) {
            }
            brightnessText = (TextView) findViewById(2131296745);
            brightnessText.setText(resources.getString(2131624147) + ": "
                    + String.valueOf(balanceSeekBar.getProgress()) + "%");
            brightnessLevel = balanceSeekBar.getProgress();
            brightnessValue = brightnessLevel;
            balanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    brightnessTracking = false;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    brightnessTracking = true;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    brightnessLevel = progress;
                    // The tracking flag is true only between onStartTrackingTouch and
                    // onStopTrackingTouch. Programmatic setProgress calls therefore update
                    // brightnessLevel but never reach any board item.
                    if (brightnessTracking) {
                        // Only the item whose buttonKey equals selectedIndex is changed. Each item
                        // is wrapped in its own try, so one failing item does not stop the scan.
                        for (VideoButton videoButton : boardItems) {
                            try {
                                if (videoButton != null) {
                                    // The image and YouTube branches are reached only when
                                    // isStreamUrl() returns true, because the non-stream branch is
                                    // tested first.
                                    if (videoButton.isStreamUrl() == false) {
                                        if (videoButton.buttonKey == selectedIndex) {
                                            videoButton.volumeLabel =  progress;
                                            brightnessText.setText(resources.getString(2131624147) + ": " + String.valueOf(progress) + "%");
                                            brightnessValue = brightnessLevel;
                                            videoButton.volume = brightnessLevel;
                                            videoButton.updateVolume();
                                            videoButton.mediaPlayer.setVolume(videoButton.volumeLeft, videoButton.volumeRight);
                                        }
                                    }
                                    else
                                    if (videoButton.isImageFile()){
                                        // brightnessMode decides whether this bar edits the
                                        // brightness or the contrast of the selected picture.
                                        // Either one is applied only while the item is playing.
                                        if (brightnessMode) {
                                            if (videoButton.buttonKey == selectedIndex && videoButton.playing) {
                                                // The progress is shifted so that 50 maps to zero.
                                                // For example, progress 80 gives a brightness of 30.
                                                float value = progress - 50;
                                                brightnessText.setText("BRIGHTNESS: " + String.valueOf((int) value) + "%");
                                                videoButton.brightness = value / 1.0f;
                                                // With rememberPictureSettings on, the picture
                                                // brightness is also stored in the item's volume
                                                // field.
                                                if (rememberPictureSettings) {
                                                    videoButton.volume = (int) videoButton.brightness;
                                                }
                                                // Still pictures take the value through imageView,
                                                // while GIFs take it through gifPlayer. Each needs
                                                // its own refresh call before the change shows.
                                                if (videoButton.isGif() == false) {
                                                    videoButton.imageView.filterParam0 = videoButton.brightness;
                                                    videoButton.imageView.updateColorFilter();
                                                } else {
                                                    videoButton.gifPlayer.hueShift = videoButton.brightness;
                                                    videoButton.gifPlayer.refreshColorFilter();
                                                }
                                            }
                                        } else {
                                            if (videoButton.buttonKey == selectedIndex && videoButton.playing) {
                                                int value = progress - 50;
                                                brightnessText.setText("CONTRAST: " + String.valueOf(value) + "%");
                                                videoButton.contrast = value;
                                                if (videoButton.isGif() == false) {
                                                    videoButton.imageView.filterParam6 = videoButton.contrast;
                                                    videoButton.imageView.updateColorFilter();
                                                } else {
                                                    videoButton.gifPlayer.saturation = videoButton.contrast;
                                                    videoButton.gifPlayer.refreshColorFilter();
                                                }
                                            }
                                        }
                                    } else
                                    if (videoButton.isYoutubeUrl()){
                                        // A YouTube item's volume goes to the shared playerView
                                        // rather than to a per-item media player.
                                        if (videoButton.buttonKey == selectedIndex) {
                                            videoButton.volumeLabel =  progress;
                                            brightnessText.setText(resources.getString(2131624147) + ": " + String.valueOf(progress) + "%");
                                            brightnessValue = brightnessLevel;
                                            videoButton.volume = brightnessLevel;
                                            playerView.player.setVolume(brightnessLevel);
                                        }
                                    }
                                    else {
                                        // Any other stream item only has its label updated.
                                        if (videoButton.buttonKey == selectedIndex) {
                                            brightnessText.setText(resources.getString(2131624147) + ": " + String.valueOf(progress) + "%");
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }

                        }
                    }
                }
            });
        } catch (Exception e) {}
        if (minSdkVersion >= 23) {
            try {
                pitchSeekBar = (SeekBar) findViewById(2131296663);
                pitchSeekBar.getProgressDrawable().setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_IN);
                try {
                    if (minSdkVersion >= 16) {
                        pitchSeekBar.getThumb().setColorFilter(Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_IN);
                    }
                } catch (Exception ex) {
                }
                pitchLabel = (TextView) findViewById(2131296740);
                // In semitone mode the bar runs from 0 to 24, with 12 meaning no shift, so the
                // label shows -12 to +12. Otherwise the bar runs from 0 to 100, starts at 50, and
                // the label shows seekToScale of the stored value.
                if (semitonesPitch == false) {
                    pitchSeekBar.setMax(100);
                    pitchSeekBar.setProgress(50);
                    // This label is built from contrastLevel before contrastLevel is synced to the
                    // bar below. Its default of 50 matches the progress just set.
                    pitchLabel.setText(resources.getString(2131624144) + ": " + String.valueOf(seekToScale(contrastLevel)));
                } else {
                    pitchSeekBar.setMax(24);
                    pitchSeekBar.setProgress(12);
                    pitchLabel.setText(resources.getString(2131624145) + ": " + String.valueOf(pitchSeekBar.getProgress() - 12));
                }
                contrastLevel = pitchSeekBar.getProgress();
                pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        isPitchUpdating = false;
                        // While adManager.canShowAdsNow() is true, onProgressChanged returns
                        // immediately. Drags then change nothing, and releasing the thumb shows
                        // this message instead.
                        if (adManager.canShowAdsNow()){
                            Toast.makeText(MainActivity.this, "Allow ads in [MENU - Ads preferences] to use this feature.", Toast.LENGTH_SHORT ).show();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        isPitchUpdating = true;
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Returning before contrastLevel is assigned leaves the stored pitch value
                        // unchanged while the feature is blocked.
                        if (adManager.canShowAdsNow()){
                            return;
                        }
                        contrastLevel = progress;
                        if (isPitchUpdating) {
                            // PlaybackParams needs API 23, so pitch is applied to players only on
                            // such devices.
                            if (minSdkVersion >= 23) {
                                for (VideoButton videoButton : boardItems) {
                                    try {
                                        if (videoButton != null) {
                                            if (videoButton.isStreamUrl() == false) {
                                                if (videoButton.buttonKey == selectedIndex) {
                                                    if (semitonesPitch == false) {
                                                        pitchLabel.setText(resources.getString(2131624144) + ": " + String.format("%.2f", seekToScale(contrastLevel)));
                                                    } else {
                                                        pitchLabel.setText(resources.getString(2131624145) + ": " + String.valueOf(progress - 12));
                                                    }
                                                    videoButton.balanceLabel = progress;
                                                    PlaybackParams params = new PlaybackParams();
                                                    // In semitone mode the label shows progress - 12,
                                                    // while the pitch sent to the player still comes
                                                    // from seekToScale of the raw progress.
                                                    params.setPitch(seekToScale(contrastLevel));
                                                    videoButton.pitch = seekToScale(contrastLevel);
                                                    videoButton.mediaPlayer.setPlaybackParams(params);
                                                }
                                            }
                                            else if (videoButton.isImageFile()) {
                                                if (videoButton.buttonKey == selectedIndex) {
                                                    if (videoButton.playing) {
                                                        // For pictures, the centred progress drives the red
                                                        // channel. With rememberPictureSettings on, it is
                                                        // also stored in the item's pitch field.
                                                        int value = progress - 50;
                                                        if (rememberPictureSettings) {
                                                            videoButton.pitch = value;
                                                        }
                                                        pitchLabel.setText("RED: " + String.valueOf((int) value) + "%");
                                                        videoButton.redLevel = value;
                                                        if (videoButton.isGif() == false) {
                                                            videoButton.imageView.filterParam2 = videoButton.redLevel;
                                                            videoButton.imageView.updateColorFilter();
                                                        } else {
                                                            videoButton.gifPlayer.colorParam1 = videoButton.redLevel;
                                                            videoButton.gifPlayer.refreshColorFilter();
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (videoButton.buttonKey == selectedIndex) {
                                                    if (semitonesPitch == false) {
                                                        pitchLabel.setText(resources.getString(2131624144) + ": " + String.format("%.2f", seekToScale(contrastLevel)));
                                                    } else {
                                                        pitchLabel.setText(resources.getString(2131624145) + ": " + String.valueOf(progress - 12));
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                    }

                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {}
        } else {
            // Below API 23 the pitch panel is hidden, because the playback parameters it controls
            // are not available.
            LinearLayout panel = (LinearLayout) findViewById(2131296371);
            panel.setVisibility(View.GONE);
        }
        if (minSdkVersion >= 23) {
            try {
                speedSeekBar = (SeekBar) findViewById(2131296667);
                speedSeekBar.getProgressDrawable().setColorFilter(Color.parseColor("#008800"), PorterDuff.Mode.SRC_IN);
                try {
                    if (minSdkVersion >= 16) {
                        speedSeekBar.getThumb().setColorFilter(Color.parseColor("#008800"), PorterDuff.Mode.SRC_IN);
                    }
                } catch (Exception ex) {
                }
                balanceLabel = (TextView) findViewById(2131296743);
                // This label uses buttonSizeDp before buttonSizeDp is synced to the bar on the
                // next line.
                balanceLabel.setText(resources.getString(2131624146) + ": " + String.valueOf(seekToZoom(buttonSizeDp)));
                buttonSizeDp = speedSeekBar.getProgress();
                speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        isBalanceUpdating = false;
                        if (adManager.canShowAdsNow()){
                            Toast.makeText(MainActivity.this, "Allow ads in [MENU - Ads preferences] to use this feature.", Toast.LENGTH_SHORT ).show();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        isBalanceUpdating = true;
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Same gate as the pitch bar: while adManager.canShowAdsNow() is true,
                        // buttonSizeDp and all items stay unchanged.
                        if (adManager.canShowAdsNow()){
                            return;
                        }
                        buttonSizeDp = progress;
                        if (isBalanceUpdating) {
                            if (minSdkVersion >= 23) {
                                for (VideoButton videoButton : boardItems) {
                                    try {
                                        if (videoButton != null) {
                                            if (videoButton.isStreamUrl() == false) {
                                                if (videoButton.buttonKey == selectedIndex) {
                                                    balanceLabel.setText(resources.getString(2131624146) + ": " + String.format("%.2f", seekToZoom(buttonSizeDp)));
                                                    videoButton.speedLabel = progress;
                                                    PlaybackParams params = new PlaybackParams();
                                                    // The same seekToZoom value is sent to the player
                                                    // and stored in the item's speed field, so the item
                                                    // keeps the speed it plays at.
                                                    params.setSpeed(seekToZoom(buttonSizeDp));
                                                    videoButton.speed = seekToZoom(buttonSizeDp);
                                                    videoButton.mediaPlayer.setPlaybackParams(params);
                                                }
                                            }
                                            else if (videoButton.isImageFile() && videoButton.isGif() == false) {
                                                if (videoButton.buttonKey == selectedIndex) {
                                                    if (videoButton.playing) {
                                                        int value = progress - 50;
                                                        if (rememberPictureSettings) {
                                                            videoButton.speed = value;
                                                        }
                                                        balanceLabel.setText("GREEN: " + String.valueOf((int) value) + "%");
                                                        videoButton.greenLevel = value;
                                                        videoButton.imageView.filterParam3 = videoButton.greenLevel;
                                                        videoButton.imageView.updateColorFilter();
                                                    }
                                                }
                                            }
                                            else if (videoButton.isGif()) {
                                                if (videoButton.buttonKey == selectedIndex) {
                                                    // For GIFs, useGreenForSpeed decides whether the bar
                                                    // edits the green channel or sets gifSpeed from
                                                    // seekToZoom.
                                                    if (useGreenForSpeed == false) {
                                                        int value = progress - 50;
                                                        if (rememberPictureSettings) {
                                                            videoButton.speed = value;
                                                        }
                                                        balanceLabel.setText("GREEN: " + String.valueOf((int) value) + "%");
                                                        videoButton.greenLevel = value;
                                                        videoButton.gifPlayer.colorParam2 = videoButton.greenLevel;
                                                        videoButton.gifPlayer.refreshColorFilter();
                                                    } else {
                                                        balanceLabel.setText(resources.getString(2131624146) + ": " + String.format("%.2f", seekToZoom(buttonSizeDp)));
                                                        videoButton.speedLabel = progress;
                                                        videoButton.gifSpeed = seekToZoom(buttonSizeDp);
                                                    }
                                                }
                                            }
                                            else
                                            if (videoButton.isYoutubeUrl()){
                                                if (videoButton.buttonKey == selectedIndex) {
                                                    balanceLabel.setText(resources.getString(2131624146) + ": " + String.format("%.2f", seekToZoom(buttonSizeDp)));
                                                    videoButton.speedLabel = progress;
                                                    // A YouTube item's rate is set on the shared
                                                    // playerView, and the same value is stored in the
                                                    // item's speed field.
                                                    playerView.player.setPlaybackRate(seekToZoom(buttonSizeDp));
                                                    videoButton.speed = seekToZoom(buttonSizeDp);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {

                                    }

                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {}
        } else {
            // Below API 23 the speed panel is hidden, for the same reason as the pitch panel.
            LinearLayout panel = (LinearLayout) findViewById(2131296375);
            panel.setVisibility(View.GONE);
        }

        try {
            volumeSeekBar = (SeekBar) findViewById(2131296660);
            volumeSeekBar.getProgressDrawable().setColorFilter(Color.parseColor("#0000FF"), PorterDuff.Mode.SRC_IN);
            try {
                if (minSdkVersion >= 16) {
                    volumeSeekBar.getThumb().setColorFilter(Color.parseColor("#0000FF"), PorterDuff.Mode.SRC_IN);
                }
            }catch (Exception ex){}

            volumeText = (TextView) findViewById(2131296732);
            // This label uses volumeLevel before volumeLevel is synced to the bar on the next
            // line.
            volumeText.setText(resources.getString(2131624143)+": "+String.valueOf(percentToAngle(volumeLevel)));
            volumeLevel = volumeSeekBar.getProgress();
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    isPaused = false;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isPaused = true;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    volumeLevel = progress;
                    // isPaused serves as the drag flag for this bar, so only user drags change
                    // items.
                    if (isPaused) {
                        for (VideoButton videoButton : boardItems) {
                            try {
                                if (videoButton != null) {
                                    if (videoButton.isStreamUrl() == false) {
                                        if (videoButton.buttonKey == selectedIndex) {
                                            volumeText.setText(resources.getString(2131624143) + ": " + String.valueOf(percentToAngle(volumeLevel)));
                                            videoButton.balanceProgress = progress;
                                            // percentToAngle turns the bar value into the item's
                                            // balance. updateVolume is called before volumeLeft
                                            // and volumeRight are read for the player.
                                            videoButton.balance = percentToAngle(volumeLevel);
                                            videoButton.updateVolume();
                                            videoButton.mediaPlayer.setVolume(videoButton.volumeLeft, videoButton.volumeRight);
                                        }
                                    } else if (videoButton.isImageFile()) {
                                        if (videoButton.buttonKey == selectedIndex) {
                                            if (videoButton.playing) {
                                                // For pictures, the centred progress drives the blue
                                                // channel. With rememberPictureSettings on, it is
                                                // also stored in the item's balance field.
                                                int value = progress - 50;
                                                if (rememberPictureSettings) {
                                                    videoButton.balance = value;
                                                }
                                                volumeText.setText("BLUE: " + String.valueOf((int) value) + "%");
                                                videoButton.blueLevel = value;
                                                if (videoButton.isGif() == false) {
                                                    videoButton.imageView.filterParam4 = videoButton.blueLevel;
                                                    videoButton.imageView.updateColorFilter();
                                                } else {
                                                    videoButton.gifPlayer.colorParam3 = videoButton.blueLevel;
                                                    videoButton.gifPlayer.refreshColorFilter();
                                                }
                                            }
                                        }
                                    } else {
                                        if (videoButton.buttonKey == selectedIndex) {
                                            volumeText.setText(resources.getString(2131624143) + ": " + String.valueOf(percentToAngle(volumeLevel)));
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }

                        }
                    }
                }
            });
        } catch (Exception e) {

        }
        // autoPlay is read from the "showvolumecontrol" key and only sets this panel's visibility
        // here.
        if (autoPlay == false){
            LinearLayout panel = (LinearLayout) findViewById(2131296378);
            panel.setVisibility(View.GONE);
        } else {
            LinearLayout panel = (LinearLayout) findViewById(2131296378);
            panel.setVisibility(View.VISIBLE);
        }
        // resetSpeedOnLoad comes from "showpitchcontrol". This panel is made visible only on API
        // 23 or later.
        if (resetSpeedOnLoad == false){
            LinearLayout panel = (LinearLayout) findViewById(2131296371);
            panel.setVisibility(View.GONE);
        } else {
            if (minSdkVersion >= 23) {
                LinearLayout panel = (LinearLayout) findViewById(2131296371);
                panel.setVisibility(View.VISIBLE);
            }
        }

        // autoRefresh comes from "showspeedcontrol". Like the pitch panel, this panel is made
        // visible only on API 23 or later.
        if (autoRefresh == false){
            LinearLayout panel = (LinearLayout) findViewById(2131296375);
            panel.setVisibility(View.GONE);
        } else {
            if (minSdkVersion >= 23) {
                LinearLayout panel = (LinearLayout) findViewById(2131296375);
                panel.setVisibility(View.VISIBLE);
            }
        }
        // Below API 23 this overrides the preference-driven visibility set above, so both panels
        // stay hidden.
        if (minSdkVersion < 23){
            LinearLayout panel = (LinearLayout) findViewById(2131296371);
            panel.setVisibility(View.GONE);
            panel = (LinearLayout) findViewById(2131296375);
            panel.setVisibility(View.GONE);
        }
        // autoPlayNext comes from "showbalancecontrol" and only sets this panel's visibility.
        if (autoPlayNext == false){
            LinearLayout panel = (LinearLayout) findViewById(2131296369);
            panel.setVisibility(View.GONE);
        } else {
            LinearLayout panel = (LinearLayout) findViewById(2131296369);
            panel.setVisibility(View.VISIBLE);
        }
        if (showResetButton == false){
            Button btn = (Button) findViewById(2131296365);
            btn.setVisibility(View.GONE);
        } else {
            Button btn = (Button) findViewById(2131296365);
            btn.setVisibility(View.VISIBLE);
        }
        try {
            Button left = (Button) findViewById(2131296604);
            left.setOnTouchListener(new RepeatClickTouchListener());
            Button right = (Button) findViewById(2131296492);
            right.setOnTouchListener(new RepeatClickTouchListener());
        } catch (Exception ex){}

    }

}
