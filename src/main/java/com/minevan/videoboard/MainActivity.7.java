package com.minevan.videoboard;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Menu;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

// This file is an excerpt of the MainActivity class. It covers pausing, stopping and refreshing
// the board's video items, resetting touch state, updating menu titles, labels and strings,
// showing the second display, capturing screenshots and applying the app locale.
// Members used here but declared elsewhere in the class:
//   static int playingIndex
//   static boolean controlsHidden
//   static boolean adjustFaces
//   static String playLabel
//   static String stopLabel
//   static String nextLabel
//   static String previousLabel
//   static String loopLabel
//   static String randomLabel
//   static String muteLabel
//   private Locale locale
//   String folderName
//   private Bitmap drawOnBlackBackground(Bitmap bitmap, Bitmap.Config config)
//   public static Bitmap captureView(View view)
//   static int percentToAngle(int i1)
//   static float seekToScale(int i1)
//   static float seekToZoom(int i1)
//   void createOutputDirectory()
//   void updatePlayButtons()
//   public void scanMediaFile(File file)
//   public Bitmap drawOverlay(Bitmap bitmap, Bitmap bitmap1)
public class MainActivity extends AppCompatActivity implements A0.o_2 {

    /**
     * Holds the board buttons in display order. Every element is cast to VideoButton here.
     */
    static ArrayList boardItems = new ArrayList();

    static int buttonSize = 150;

    static boolean useScroll = false;

    static int brightnessLevel = 100;

    static boolean useAdditionalName = true;

    static boolean autoPlayNext = true;

    static boolean semitonesPitch = false;

    /**
     * -1 means no item is selected.
     */
    static int selectedIndex = -1;

    /**
     * Delay in milliseconds.
     */
    static int autoHideDelayMs = 1000;

    static boolean controlsVisible = false;

    static int lastVideoIndex = -1;

    static int pendingIndex = -1;

    static VideoPlayerPanel playerView = null;

    static boolean dualDisplayActive = false;

    static float secondDisplayScale = 2.0f;

    static String orientationMode2 = "AUTO";

    static boolean continuePlayingOnImage = true;

    static boolean multiLayerVideo = true;

    static boolean multiLayerGif = true;

    static String editMode = "move";

    /**
     * -1 means no drag is in progress. resetTouchState restores it together with editMode "move".
     */
    static int dragIndex = -1;

    static boolean adsRemoved2 = false;

    /**
     * English defaults. loadStrings and updateLabels overwrite them from resources when a locale
     * is applied.
     */
    static String sectionUserInterface = "USER INTERFACE";

    static String sectionControls = "CONTROLS";

    static String sectionDualDisplay = "DUAL DISPLAY";

    static String sectionMultiLayer = "MULTI LAYER";

    static String useCustomButtonSizeLabel = "Use custom button size";

    static String showEffectsInNameLabel = "Show used effects in button name";

    static String useScrollZoneLabel = "Use scroll zone";

    static String useDateTimeKeyboardLabel = "Use datetime keyboard for time intervals";

    static String doubleTapZoomInLabel = "Double tap to zoom in";

    static String longPressZoomOutLabel = "Long press to zoom out";

    static String customButtonSizeLabel = "Custom button size";

    static String widthHeightRatioLabel = "Width/Height ratio";

    static String distanceSizeLabel = "Distance size";

    static String buttonFontSizeLabel = "Button font size";

    static String scrollZoneSizeLabel = "Scroll zone size";

    static String framePeriodLabel = "Frame period, ms";

    static String fullScreenModeLabel = "Full screen mode";

    static String showVolumeLabel = "Show volume control";

    static String showPitchLabel = "Show pitch control";

    static String showSpeedLabel = "Show speed control";

    static String showBalanceLabel = "Show balance control";

    static String pitchSemitonesLabel = "Pitch in semitones";

    static String resetControlsLabel = "Reset controls on new video";

    static String maxPitchLabel = "Maximum pitch";

    static String maxSpeedLabel = "Maximum speed";

    static String embeddedScaleLabel = "Embedded videos scale";

    static String secondDisplaySizeLabel = "Second display size";

    static String enableMultilayerLabel = "Enable multilayer";

    static String rememberImagePositionLabel = "Remember image position";

    static String rememberPositionFullscreenLabel = "Remember image position in fullscreen";

    static String autoResumeLabel = "Auto resume";

    static String keepInBackgroundLabel = "Keep the app in background";

    static String numberOfButtonsLabel = "Number of buttons";

    static String enableMultilayerVideoLabel = "Enable multilayer for video";

    static String enableMultilayerGifLabel = "Enable multilayer for gif images";

    static String showTrafficLabel = "Show traffic on map";

    static String showBuildingsLabel = "Show buildings on map";

    static String showIndoorLabel = "Show indoor on map";

    static String showMapZoomLabel = "Show zoom controls on map";

    static String useCustomButtonSizeHint = "Use custom button size";

    static String showEffectsInNameHint = "Show used effects in button name";

    static String useScrollZoneHint = "Use scroll zone - useful when there are lot of buttons and you have to scroll";

    static String datetimeHint = "Use datetime keyboard for time intervals - makes input time intervals easier.";

    static String doubleTapZoomHint = "Use double tap to zoom";

    static String longPressZoomOutHint = "Use long press to zoom out";

    static String customButtonSizeHint = "Custom button size";

    static String ratioLabel = "Width/Height button ratio";

    static String distanceBetweenButtonsHint = "Distance between buttons size - set it higher when you have many buttons and have to scroll without touching buttons.";

    static String buttonFontSizeHint = "Button font size";

    static String scrollZoneSizeHint = "Scroll zone size";

    static String framePeriodHint = "Frame period for frame forward and backward in milliseconds";

    static String emptyHint = "";

    static String volumeControlHint = "Show volume control. Requires app restart.";

    static String pitchControlHint = "Show pitch control. Requires app restart.";

    static String speedControlHint = "Show speed control. Requires app restart.";

    static String balanceControlHint = "Show balance control. Requires app restart.";

    static String pitchSemitonesHint = "Pitch in semitones";

    static String resetControlsHint = "Reset controls on new video";

    static String maxPitchHint = "Maximum pitch value. Not valid for pitch in semitones.";

    static String maxSpeedHint = "Maximum speed value";

    static String embeddedScaleHint = "Set scale for fitting size of embedded videos on second screen. Smaller values expand screen.\nRestart of dual display mode is needed.";

    /**
     * %s is a format placeholder that must survive translation.
     */
    static String secondDisplaySizeHint = "Second display size - %s.\nRestart of dual display mode is needed.";

    static String multilayerHint = "Enable multilayer images and showing images over videos.";

    static String rememberImagePositionHint = "Remember image position when changed";

    static String rememberPositionFullscreenHint = "Remember image position when changed in fullscreen";

    static String autoResumeHint = "Auto resume from background";

    static String keepInBackgroundHint = "Prevent app closing in background.\nRequires restart of the app.";

    static String videoNotFoundMessage = "Video file not found.";

    static String imageNotFoundMessage = "Image file not found.";

    static String gifNotFoundMessage = "Gif file not found.";

    static String youtubeNotSupportedMessage = "Playing youtube videos on second screen is not supported.";

    static String missingFileMessage = "Missing file!";

    static String editModeHintMessage = "Enter EDIT MODE and set video for this button.";

    static String[] scaleOptionsPrimary = new String[0];

    static String[] scaleOptionsSecondary = new String[0];

    static String[] sizeOptionsPrimary = new String[0];

    static String[] sizeOptionsSecondary = new String[0];

    static String importFolderLabel = "IMPORT FOLDER";

    static String defaultButtonTypeLabel = "Default button type";

    static String defaultButtonTypeHint = "Default button type when importing folder of files.";

    static String enableMultilayerVideoHint = "Enable multilayer for video";

    Resources resources;

    NotificationManager notificationManager;

    int buttonSpacing = 20;

    MediaRouteController mediaHolder = null;

    String importFolder = "";

    ConfigTask currentItem = null;

    boolean brightnessMode = true;

    int lastPosition = 0;

    int boardHeightPx = 1080;

    Configuration configuration = null;

    ThumbnailHelper rootView = null;

    Spinner spinner = null;

    /**
     * Pauses every playing board item and remembers where it was. For each item, failed and
     * spareFlagF are cleared first and set true again only after that item is stopped. Afterwards
     * the pair marks exactly the items that were playing at this call. An exception on one item is
     * swallowed so the rest are still paused.
     */
    void pauseAllVideos() {
        try {
            Iterator it = boardItems.iterator();
            while (it.hasNext()) {
                VideoButton item = (VideoButton) it.next();
                item.failed = false;
                item.spareFlagF = false;
                try {
                    if (item.playing) {
                        int currentPosition;
                        // Local files read their position from their own VideoView. Among stream
                        // URLs only YouTube items read it from the shared YouTube player. Other
                        // streams keep whatever pendingSeek they already had.
                        if (!item.isStreamUrl()) {
                            if (item.playing) {
                                currentPosition = item.videoView.getCurrentPosition();
                                item.pendingSeek = currentPosition;
                            }
                        } else if (item.isYoutubeUrl() && item.playing) {
                            currentPosition = playerView.youtubePlayer.getCurrentTimeMillis();
                            item.pendingSeek = currentPosition;
                        }
                        item.stopPlayback();
                        item.failed = true;
                        item.spareFlagF = true;
                    }
                } catch (Exception ignored) {

                }
            }
            // Kept in its own try so a failure on the YouTube view does not skip hiding the other
            // video views. 8 is View.GONE.
            try {
                playerView.youtubePlayer.setVisibility(8);
            } catch (Exception ignored2) {

            }
            ((VideoView) playerView.findViewById(R.id.videoView)).setVisibility(8);
            playerView.extraVideoView2.setVisibility(8);
            playerView.extraVideoView3.setVisibility(8);
            playerView.extraVideoView4.setVisibility(8);
            playerView.extraVideoView5.setVisibility(8);
            playerView.extraVideoView6.setVisibility(8);
            playerView.extraVideoView7.setVisibility(8);
            playerView.extraVideoView8.setVisibility(8);
            playerView.extraVideoView9.setVisibility(8);
            playerView.extraVideoView10.setVisibility(8);
        } catch (Exception ignored3) {

        }
    }

    /**
     * Unlike pauseAllVideos, records no position and leaves spareFlagF untouched. Only failed is
     * cleared before each item is stopped.
     */
    void stopAllVideos() {
        try {
            Iterator it = boardItems.iterator();
            while (it.hasNext()) {
                VideoButton item = (VideoButton) it.next();
                item.failed = false;
                try {
                    item.stopPlaybackQuietly();
                } catch (Exception ignored) {

                }
            }

            try {
                playerView.youtubePlayer.setVisibility(8);
            } catch (Exception ignored2) {

            }
            ((VideoView) playerView.findViewById(R.id.videoView)).setVisibility(8);
            playerView.extraVideoView2.setVisibility(8);
            playerView.extraVideoView3.setVisibility(8);
            playerView.extraVideoView4.setVisibility(8);
            playerView.extraVideoView5.setVisibility(8);
            playerView.extraVideoView6.setVisibility(8);
            playerView.extraVideoView7.setVisibility(8);
            playerView.extraVideoView8.setVisibility(8);
            playerView.extraVideoView9.setVisibility(8);
            playerView.extraVideoView10.setVisibility(8);
        } catch (Exception ignored3) {

        }
    }

    /**
     * Called with the button about to play. Stops other playing items that may not run alongside
     * it. The button itself (same buttonKey) and script items are never stopped here.
     */
    void syncOtherItems(VideoButton button) {
        try {
            Iterator it = boardItems.iterator();
            while (it.hasNext()) {
                VideoButton other = (VideoButton) it.next();
                try {
                    if (other.playing && button.buttonKey != other.buttonKey && !other.isScript()) {
                        other.isScript();
                        boolean stopPrevious;
                        // A still image with continuePlayingOnImage stops only still images on the
                        // same layer, plus any YouTube item. Videos and gifs keep playing under
                        // it.
                        if (continuePlayingOnImage && button.isImageFile() && !button.isGif()) {
                            stopPrevious = other.isImageFile() && !other.isGif() && button.layer == other.layer || other.isYoutubeUrl();
                        } else if (!continuePlayingOnImage && !multiLayerGif || !button.isImageFile() || !button.isGif()) {
                            // A YouTube button stops every other playing item.
                            if (continuePlayingOnImage && button.isYoutubeUrl()) {
                                stopPrevious = true;
                            } else if (continuePlayingOnImage && button.isStreamUrl() && !button.isImageFile()) {
                                // A non-image stream stops gifs and YouTube items, and also
                                // non-stream items when multiLayerVideo is on.
                                stopPrevious = other.isGif() || other.isYoutubeUrl() || (multiLayerVideo && !other.isStreamUrl());
                            } else {
                                // Stops everything when both settings are off, or when the button
                                // is an image. Otherwise a non-image item is stopped when
                                // multilayer video is off, the button is a stream, or both share a
                                // layer.
                                stopPrevious = !continuePlayingOnImage && !multiLayerVideo || button.isImageFile()
                                        || (!other.isImageFile() && (!multiLayerVideo || button.isStreamUrl() || button.layer == other.layer));
                            }
                        } else if (other.isGif()) {
                            // Gif over gif: both may run only with multiLayerGif on and different
                            // layers.
                            stopPrevious = !multiLayerGif || button.layer == other.layer;
                        } else {
                            // A gif stops YouTube items and non-image streams. Still images and
                            // local videos stay.
                            stopPrevious = other.isYoutubeUrl() || (other.isStreamUrl() && !other.isImageFile());
                        }
                        if (stopPrevious) {
                            other.stopPlayback();
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        } catch (Exception ignored2) {

        }
    }

    void resetTouchState() {
        ((CheckBox) findViewById(R.id.cbZoomMode)).setChecked(false);
        editMode = "move";
        dragIndex = -1;
    }

    /**
     * Brightness or contrast are only shown for image items, and nothing changes when no item is
     * selected (-1). The stored value is offset by 50, e.g. brightness -20 gives progress 30 and
     * contrast 0 gives 50.
     */
    void updateSeekProgress() {
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarVar1);
        int i = selectedIndex;
        if (i < 0 || !((VideoButton) boardItems.get(i)).isImageFile()) {
            return;
        }
        seekBar.setProgress(brightnessMode ? (int) (((float) 50) + (((VideoButton) boardItems.get(selectedIndex)).brightness * 1.0f)) : ((VideoButton) boardItems.get(selectedIndex)).contrast + 50);
    }

    /**
     * All titles share one try. If a menu item is missing, that title and every later one keep
     * their old text.
     */
    void updateMenuTitles(Menu menu) {
        try {
            menu.findItem(R.id.menu_add_button).setTitle(resources.getString(R.string.menuAddButton));
            menu.findItem(R.id.menu_add_file_buttons).setTitle(resources.getString(R.string.menuAddFileButtons));
            menu.findItem(R.id.menu_edit_mode).setTitle(resources.getString(R.string.menuEditMode));
            menu.findItem(R.id.menu_capture).setTitle(resources.getString(R.string.menuCapture));
            menu.findItem(R.id.menu_hide_video).setTitle(resources.getString(R.string.menuHideVideo));
            menu.findItem(R.id.menu_pause_video).setTitle(resources.getString(R.string.menuPauseVideo));
            menu.findItem(R.id.menu_stop_video).setTitle(resources.getString(R.string.menuStopVideo));
            menu.findItem(R.id.menu_toggle_scroll).setTitle(resources.getString(R.string.menuToggleScroll));
            menu.findItem(R.id.menu_settings).setTitle(resources.getString(R.string.menuSettings));
            menu.findItem(R.id.menu_help).setTitle(resources.getString(R.string.menuHelp));
            menu.findItem(R.id.menu_about).setTitle(resources.getString(R.string.menuAbout));
            menu.findItem(R.id.menu_purchase).setTitle(resources.getString(R.string.menuPurchase));
        } catch (Exception ignored) {

        }
    }

    /**
     * One try covers every lookup. A failing resource leaves that field and all later ones at
     * their earlier values, which are the English defaults if never loaded.
     */
    void loadStrings() {
        try {
            sectionUserInterface = resources.getString(R.string.sectionUserInterface);
            sectionControls = resources.getString(R.string.sectionControls);
            sectionDualDisplay = resources.getString(R.string.sectionDualDisplay);
            sectionMultiLayer = resources.getString(R.string.sectionMultiLayer);
            useCustomButtonSizeLabel = resources.getString(R.string.settingUseCustomButtonSize);
            showEffectsInNameLabel = resources.getString(R.string.settingShowEffectsInName);
            useScrollZoneLabel = resources.getString(R.string.settingUseScrollZone);
            useDateTimeKeyboardLabel = resources.getString(R.string.settingUseDateTimeKeyboard);
            doubleTapZoomInLabel = resources.getString(R.string.settingDoubleTapZoomIn);
            longPressZoomOutLabel = resources.getString(R.string.settingLongPressZoomOut);
            customButtonSizeLabel = resources.getString(R.string.settingCustomButtonSize);
            widthHeightRatioLabel = resources.getString(R.string.settingWidthHeightRatio);
            distanceSizeLabel = resources.getString(R.string.settingDistanceSize);
            buttonFontSizeLabel = resources.getString(R.string.settingButtonFontSize);
            scrollZoneSizeLabel = resources.getString(R.string.settingScrollZoneSize);
            framePeriodLabel = resources.getString(R.string.settingFramePeriod);
            fullScreenModeLabel = resources.getString(R.string.settingFullScreenMode);
            showVolumeLabel = resources.getString(R.string.settingShowVolume);
            showPitchLabel = resources.getString(R.string.settingShowPitch);
            showSpeedLabel = resources.getString(R.string.settingShowSpeed);
            showBalanceLabel = resources.getString(R.string.settingShowBalance);
            pitchSemitonesLabel = resources.getString(R.string.settingPitchSemitones);
            resetControlsLabel = resources.getString(R.string.settingResetControls);
            maxPitchLabel = resources.getString(R.string.settingMaxPitch);
            maxSpeedLabel = resources.getString(R.string.settingMaxSpeed);
            embeddedScaleLabel = resources.getString(R.string.settingEmbeddedScale);
            secondDisplaySizeLabel = resources.getString(R.string.settingSecondDisplaySize);
            enableMultilayerLabel = resources.getString(R.string.settingEnableMultilayer);
            rememberImagePositionLabel = resources.getString(R.string.settingRememberImagePosition);
            rememberPositionFullscreenLabel = resources.getString(R.string.settingRememberPositionFullscreen);
            autoResumeLabel = resources.getString(R.string.settingAutoResume);
            keepInBackgroundLabel = resources.getString(R.string.settingKeepInBackground);
            numberOfButtonsLabel = resources.getString(R.string.settingNumberOfButtons);
            showTrafficLabel = resources.getString(R.string.mapShowTraffic);
            showBuildingsLabel = resources.getString(R.string.mapShowBuildings);
            showIndoorLabel = resources.getString(R.string.mapShowIndoor);
            showMapZoomLabel = resources.getString(R.string.mapShowZoomControls);
            useCustomButtonSizeHint = resources.getString(R.string.hintUseCustomButtonSize);
            showEffectsInNameHint = resources.getString(R.string.hintShowEffectsInName);
            useScrollZoneHint = resources.getString(R.string.hintUseScrollZone);
            datetimeHint = resources.getString(R.string.hintDateTimeKeyboard);
            doubleTapZoomHint = resources.getString(R.string.hintDoubleTapZoomIn);
            longPressZoomOutHint = resources.getString(R.string.hintLongPressZoomOut);
            customButtonSizeHint = resources.getString(R.string.hintCustomButtonSize);
            ratioLabel = resources.getString(R.string.hintWidthHeightRatio);
            distanceBetweenButtonsHint = resources.getString(R.string.hintDistanceSize);
            buttonFontSizeHint = resources.getString(R.string.hintButtonFontSize);
            scrollZoneSizeHint = resources.getString(R.string.hintScrollZoneSize);
            framePeriodHint = resources.getString(R.string.hintFramePeriod);
            emptyHint = resources.getString(R.string.hintEmpty);
            volumeControlHint = resources.getString(R.string.hintShowVolume);
            pitchControlHint = resources.getString(R.string.hintShowPitch);
            speedControlHint = resources.getString(R.string.hintShowSpeed);
            balanceControlHint = resources.getString(R.string.hintShowBalance);
            pitchSemitonesHint = resources.getString(R.string.hintPitchSemitones);
            resetControlsHint = resources.getString(R.string.hintResetControls);
            maxPitchHint = resources.getString(R.string.hintMaxPitch);
            maxSpeedHint = resources.getString(R.string.hintMaxSpeed);
            embeddedScaleHint = resources.getString(R.string.hintEmbeddedScale);
            secondDisplaySizeHint = resources.getString(R.string.hintSecondDisplaySize);
            multilayerHint = resources.getString(R.string.hintEnableMultilayer);
            rememberImagePositionHint = resources.getString(R.string.hintRememberImagePosition);
            rememberPositionFullscreenHint = resources.getString(R.string.hintRememberPositionFullscreen);
            autoResumeHint = resources.getString(R.string.hintAutoResume);
            keepInBackgroundHint = resources.getString(R.string.hintKeepInBackground);
            // Primary and secondary option arrays are loaded from the same resource. scaleOptions*
            // and sizeOptions* stay empty until this runs.
            scaleOptionsPrimary = resources.getStringArray(R.array.array_options_scale);
            scaleOptionsSecondary = resources.getStringArray(R.array.array_options_scale);
            sizeOptionsPrimary = resources.getStringArray(R.array.array_options_size);
            sizeOptionsSecondary = resources.getStringArray(R.array.array_options_size);
            importFolderLabel = resources.getString(R.string.importFolderLabel);
            defaultButtonTypeLabel = resources.getString(R.string.settingDefaultButtonType);
            defaultButtonTypeHint = resources.getString(R.string.hintDefaultButtonType);
            enableMultilayerVideoLabel = resources.getString(R.string.settingEnableMultilayerVideo);
            enableMultilayerVideoHint = resources.getString(R.string.hintEnableMultilayerVideo);
            enableMultilayerGifLabel = resources.getString(R.string.settingEnableMultilayerGif);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void s(V0.b_2 result) {
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(this, "Ads will be removed. You can return to app now.", 1).show();
        adsRemoved2 = true;
    }

    /**
     * Videos are paused first so their positions are saved before output moves to the second
     * display.
     */
    void showSecondDisplay() {
        try {
            pauseAllVideos();
            // Set before the route is looked up. It stays true even when no display is found or
            // showing fails.
            dualDisplayActive = true;
            ((LinearLayout) findViewById(R.id.controlsLayout)).setVisibility(0);
            J.K_2.g_2 route = mediaHolder.router.m();
            if (route != null) {
                Display secondDisplay = route.o();
                // A second view is created only when both lookups return non-null. Otherwise the
                // play buttons are still refreshed below.
                if (secondDisplay != null) {
                    rootView = new ThumbnailHelper(this, secondDisplay, null);
                    rootView.show();
                }
            }
            updatePlayButtons();
        } catch (Exception ignored) {

        }
    }

    /**
     * All labels share one try. A failure leaves the later labels and messages, including the
     * play/stop/loop texts, at their previous values.
     */
    void updateLabels() {
        try {
            ((Button) findViewById(R.id.buttonAddCustom)).setText(resources.getString(R.string.menuBoardSetup));
            ((Button) findViewById(R.id.buttonStartEdit)).setText(resources.getString(R.string.buttonStartView));
            ((TextView) findViewById(R.id.tvSpeedLabel)).setText(resources.getString(R.string.speedLabel));
            SeekBar speedBar = (SeekBar) findViewById(R.id.seekBarVar1);
            TextView brightnessLabel = (TextView) findViewById(R.id.tvBrightnessLabel);
            brightnessLabel.setText(resources.getString(R.string.brightnessLabel) + ": " + (speedBar.getProgress() + "%"));
            TextView tvPitch = (TextView) findViewById(R.id.tvPitchLabel);
            SeekBar seekBarVar2 = (SeekBar) findViewById(R.id.seekBarVar2);
            StringBuilder sb = new StringBuilder();
            // In semitone mode, progress is shifted by 12, e.g. progress 0 shows -12, 12 shows 0
            // and 24 shows +12. Otherwise seekToScale converts the progress.
            sb.append(semitonesPitch ? resources.getString(R.string.pitchLabelSemitones) + ": " + (seekBarVar2.getProgress() - 12) : resources.getString(R.string.pitchLabel) + ": " + seekToScale(seekBarVar2.getProgress()));
            tvPitch.setText(sb.toString());
            TextView tvSize = (TextView) findViewById(R.id.tvSizeLabel);
            SeekBar seekTimeDrag = (SeekBar) findViewById(R.id.seekBarTime);
            tvSize.setText(resources.getString(R.string.sizeLabel) + ": " + seekToZoom(seekTimeDrag.getProgress()));
            TextView tvAngle = (TextView) findViewById(R.id.tvAngleLabel);
            SeekBar seekSizeBar = (SeekBar) findViewById(R.id.seekBarZoom);
            tvAngle.setText(resources.getString(R.string.angleLabel) + ": " + percentToAngle(seekSizeBar.getProgress()));
            videoNotFoundMessage = resources.getString(R.string.videoNotFound);
            imageNotFoundMessage = resources.getString(R.string.imageNotFound);
            gifNotFoundMessage = resources.getString(R.string.gifNotFound);
            youtubeNotSupportedMessage = resources.getString(R.string.youtubeNotSupported);
            missingFileMessage = resources.getString(R.string.missingFile);
            editModeHintMessage = resources.getString(R.string.editModeHint);
            playLabel = resources.getString(R.string.play);
            stopLabel = resources.getString(R.string.stop);
            nextLabel = resources.getString(R.string.next);
            previousLabel = resources.getString(R.string.previous);
            loopLabel = resources.getString(R.string.loop);
            randomLabel = resources.getString(R.string.random);
            muteLabel = resources.getString(R.string.mute);
        } catch (Exception ignored) {

        }
    }

    /**
     * Writes the bitmap as a PNG into DCIM/folderName. Every failure is swallowed, so callers get
     * no sign that nothing was saved.
     */
    public void saveBitmapToGallery(String baseName, Bitmap bitmap) {
        try {
            // From API 29, MediaStore is used with a relative path instead of writing to the
            // public directory directly.
            if (Build.VERSION.SDK_INT >= 29) {
                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                // The display name is passed without an extension, and the type is given through
                // the MIME value.
                values.put("_display_name", baseName);
                values.put("mime_type", "image/png");
                values.put("relative_path", "DCIM/" + folderName);
                OutputStream outputStream = null;
                Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Uri fileUri = resolver.insert(collection, values);
                try {
                    outputStream = resolver.openOutputStream(fileUri);
                    // PNG is lossless, so the quality value 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                }
            } else {
                // Before API 29 the file is written directly into the public DCIM folder.
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + folderName;
                File dir = new File(path);
                // mkdir creates only the last level. A missing DCIM parent makes the write below
                // fail into the catch.
                if (!dir.exists()) {
                    dir.mkdir();
                }
                File file = new File(path, baseName + ".png");
                OutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // Lets the gallery index the new file, which the MediaStore path above does not
                // need.
                scanMediaFile(file);
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Saves the root layout, with the current video frame if any, to the gallery under a
     * time-stamped name.
     */
    void captureScreenshot() {
        try {
            createOutputDirectory();
            CharSequence timestamp = DateFormat.format("yyyy.MM.dd_kk.mm.ss", new Date());
            String baseName = "capture_" + timestamp;
            // Built only for the message below. The file itself is written by saveBitmapToGallery,
            // which on API 29 and later places it through MediaStore.
            String fullName = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + folderName + File.separator + baseName + ".png";
            FrameLayout view = (FrameLayout) findViewById(R.id.rootLayout);
            Bitmap captured = captureView(view);
            Bitmap result = captured;
            if (new Canvas(result).isOpaque()) {
                result = drawOnBlackBackground(result, Bitmap.Config.ARGB_8888);
            }
            Bitmap videoFrame = null;
            // A frame is captured only while some item is playing (playingIndex >= 0).
            if (playingIndex >= 0) {
                videoFrame = playerView.captureFrame();
            }
            if (videoFrame != null) {
                // The frame is scaled to the capture size so both layers line up pixel for pixel.
                // The false argument skips filtering.
                result = drawOverlay(Bitmap.createScaledBitmap(videoFrame, result.getWidth(), result.getHeight(), false), result);
            }
            saveBitmapToGallery(baseName, result);
            // Shown whenever this point is reached, since saveBitmapToGallery reports no failure.
            Toast.makeText(this, "Captured image is saved in gallery as " + fullName, 0).show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Sets adjustFaces as soon as one item's effect name contains any of these face effects, then
     * stops scanning. It never resets adjustFaces to false.
     */
    void checkFaceMedia() {
        try {
            Iterator it = boardItems.iterator();
            while (it.hasNext()) {
                VideoButton item = (VideoButton) it.next();
                if (item.effectName.contains("faces background") || item.effectName.contains("faces video") || item.effectName.contains("face 1 image") || item.effectName.contains("face 2 gif")) {
                    adjustFaces = true;
                    return;
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * An empty code leaves the current locale and strings unchanged.
     */
    void setAppLocale(String langCode) {
        try {
            if (!langCode.equals("")) {
                // The Android resource qualifier form is not a language tag new Locale would split
                // into language and region, so it is mapped explicitly.
                if (langCode.equals("zh-rTW")) {
                    locale = Locale.TRADITIONAL_CHINESE;
                } else {
                    locale = new Locale(langCode);
                }
                // Changes the process-wide default locale as well as this activity's resources.
                Locale.setDefault(locale);
                Configuration config = getResources().getConfiguration();
                config.setLocale(locale);
                // From here on, every label lookup in this class reads the localized resources.
                resources = getBaseContext().createConfigurationContext(config).getResources();
                try {
                    // Runs before loadStrings, and its failure must not prevent loadStrings.
                    updateLabels();
                } catch (Exception ignored) {

                }
                loadStrings();
            }
        } catch (Exception ignored2) {

        }
    }
}
