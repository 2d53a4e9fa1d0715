package com.minevan.videoboard;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Main board screen. Most state sits in static fields, so it is shared by every instance and kept
 * while the process lives, including when the activity is recreated.
 */
public class MainActivity extends AppCompatActivity implements ActivityCallbacks.ItemListener {

    static SeekBar seekBar;
    static SeekBar speedSeekBar;
    static SeekBar pitchSeekBar;
    static SeekBar brightnessSeekBar;
    static TextView statusText2;
    static TextView brightnessText;
    static TextView contrastText;
    static TextView balanceLabel;
    static ArrayList boardItems = new ArrayList<>();
    public static boolean editModeEnabled = false;
    static String appName = "Video Board Lite";
    /**
     * The default setup in copyDefaultAssets fills exactly slots 0 to 15 of this count.
     */
    static int maxButtons = 16;
    public static String selectedPath = "";
    protected static String currentPath = "";
    static boolean useCustomButtonSize = false;
    static int customButtonSize = 150;
    static int distanceSize = 10;
    static int buttonFontSize = 10;
    static boolean scrollZoneEnabled = false;
    static int scrollZoneSize = 10;
    static int framePeriod = 100;
    static int volumeProgress = 50;
    static int pitchProgress = 50;
    static int speedProgress = 50;
    static int semitoneProgress = 12;
    static int buttonRatio = 2;
    static boolean datetimeKeyboard = true;
    static boolean doubleTapZoomIn = true;
    static boolean fullScreenMode = false;
    static boolean showVolumeControl = true;
    static boolean showPitchControl = true;
    static boolean showSpeedControl = true;
    static boolean showBalanceControl = true;
    static int columnCount2 = 4;
    static int maxSpeed = 4;
    static int seekStep = 10;
    static boolean resetControlsOnNewVideo = true;
    static boolean longPressZoomOut = false;
    static boolean useScroll = false;
    static int selectedIndex = -1;
    static int playingIndex = -1;
    static int lastButtonIndex = -1;
    static int autoHideDelayMs = 1000;
    static boolean isLooping = false;
    static int lastVideoIndex = -1;
    static int pendingIndex = -1;
    static VideoPlayerPanel playerView = null;
    static boolean dualDisplayActive = false;
    static float secondDisplayScale = 2.0F;
    static String orientationMode2 = "AUTO";
    static int secondDisplayWidth = 1920;
    static int secondDisplayHeight = 1080;
    static boolean enableMultilayer = false;
    static boolean autoPlayNext = true;
    static int lastLayerIndex = -1;
    static double playbackPitch = 1.0;
    static double playbackSpeed = 1.0;
    static double imageScale = 1.0;
    static int volumePercent = 100;
    static int displayWidth = 1080;
    static int displayHeight = 1920;
    static float embeddedScale = 2.0F;
    static int balancePercent = 100;
    static boolean rememberImagePosition = true;
    static boolean rememberImagePositionFullscreen = false;
    static boolean autoResume = true;
    static boolean keepInBackground = true;
    static int notificationId = -1;
    static boolean notificationShown = false;
    static int lastOrientation = -1;
    static int screenWidth = 1080;
    static int screenHeight = 1920;
    static int portraitWidth = 1080;
    static int portraitHeight = 1920;
    static int offsetX = 0;
    static int offsetY = 0;
    static int frameRate = 30;
    static boolean multilayerVideo = true;
    static boolean multilayerGif = true;
    static String defaultButtonType = "2";
    static String linkButtonType = "5";
    static boolean showTrafficOnMap = true;
    static boolean showIndoorOnMap = false;
    static boolean showBuildingsOnMap = true;
    static String statusMessage = "";
    static boolean showZoomControls = true;
    static boolean showButtonNames = true;
    static boolean autoPlayOnStart = true;
    static boolean continuePlayingOnImage = true;
    static boolean isPaused = false;
    static boolean isStopped = false;
    static boolean isFullscreen = false;
    static String lastVideoPath = "";
    static boolean isSeeking = false;
    protected static boolean unlocked = false;
    static int currentLayer = 0;
    static int layerCount = 8;
    public static int selectedLayer = 0;
    public static String selectedFile = "";
    static int gridColumns = 5;
    static boolean showGrid = true;
    static int imageAlpha = 100;
    static boolean drawMode = false;
    static String touchMode = "move";
    static int touchSlop = 20;
    static int touchStartX = -1;
    static int touchStartY = -1;
    static int longPressDelay = 60;
    static int maxLayers = 8;
    static int activeLayer = 0;
    static String previousTouchMode = "move";
    static boolean isDragging = false;
    static boolean isScaling = false;
    static SecondScreen secondScreen = null;
    static boolean secondScreenShown = false;
    static Bitmap lastFrame = null;
    static LayerView layerView = null;
    static boolean keepScreenOn = true;
    static int doubleTapTimeout = 200;
    static boolean autoHideControls = true;
    static int maxImageSize = 1080;
    static boolean mirrorMode = false;
    static boolean isRecording = false;
    static boolean isImporting = false;
    static int importCount = 1;
    static boolean importCancelled = false;
    static boolean settingsChanged = false;
    static boolean restartRequired = false;
    static String importFolder = "";
    static boolean showHints = false;
    static boolean confirmDelete = true;
    static boolean exportInProgress = false;
    static boolean backupInProgress = false;
    static boolean restoreInProgress = false;
    static boolean firstRun = true;
    public static String deviceId = "";
    static String appDirectory = "";
    static String lastImportPath = "";
    static int titleFontSize = 26;
    static int labelPadding = 10;
    static int itemPadding = 10;
    static String userInterfaceTitle = "USER INTERFACE";
    static String controlsTitle = "CONTROLS";
    static String dualDisplayTitle = "DUAL DISPLAY";
    static String multiLayerTitle = "MULTI LAYER";
    static String useCustomButtonSizeTitle = "Use custom button size";
    static String showEffectsTitle = "Show used effects in button name";
    static String useScrollZoneTitle = "Use scroll zone";
    static String datetimeKeyboardTitle = "Use datetime keyboard for time intervals";
    static String doubleTapZoomTitle = "Double tap to zoom in";
    static String longPressZoomTitle = "Long press to zoom out";
    static String customButtonSizeTitle = "Custom button size";
    static String ratioTitle = "Width/Height ratio";
    static String distanceSizeTitle = "Distance size";
    static String buttonFontSizeTitle = "Button font size";
    static String scrollZoneSizeTitle = "Scroll zone size";
    static String framePeriodTitle = "Frame period, ms";
    static String fullScreenTitle = "Full screen mode";
    static String showVolumeTitle = "Show volume control";
    static String showPitchTitle = "Show pitch control";
    static String showSpeedTitle = "Show speed control";
    static String showBalanceTitle = "Show balance control";
    static String pitchSemitonesTitle = "Pitch in semitones";
    static String resetControlsTitle = "Reset controls on new video";
    static String maxPitchTitle = "Maximum pitch";
    static String maxSpeedTitle = "Maximum speed";
    static String embeddedScaleTitle = "Embedded videos scale";
    static String secondDisplaySizeTitle = "Second display size";
    static String enableMultilayerTitle = "Enable multilayer";
    static String rememberImagePositionTitle = "Remember image position";
    static String rememberImagePositionFullscreenTitle = "Remember image position in fullscreen";
    static String autoResumeTitle = "Auto resume";
    static String keepInBackgroundTitle = "Keep the app in background";
    static String buttonCountTitle = "Number of buttons";
    static String multilayerVideoTitle = "Enable multilayer for video";
    static String multilayerGifTitle = "Enable multilayer for gif images";
    static String showTrafficTitle = "Show traffic on map";
    static String showBuildingsTitle = "Show buildings on map";
    static String showIndoorTitle = "Show indoor on map";
    static String showZoomControlsTitle = "Show zoom controls on map";
    static String useCustomButtonSizeSummary = "Use custom button size";
    static String showEffectsSummary = "Show used effects in button name";
    static String useScrollZoneSummary = "Use scroll zone - useful when there are lot of buttons and you have to scroll";
    static String datetimeKeyboardSummary = "Use datetime keyboard for time intervals - makes input time intervals easier.";
    static String doubleTapZoomSummary = "Use double tap to zoom";
    static String longPressZoomSummary = "Use long press to zoom out";
    static String customButtonSizeSummary = "Custom button size";
    static String ratioSummary = "Width/Height button ratio";
    static String distanceSizeSummary = "Distance between buttons size - set it higher when you have many buttons and have to scroll without touching buttons.";
    static String buttonFontSizeSummary = "Button font size";
    static String scrollZoneSizeSummary = "Scroll zone size";
    static String framePeriodSummary = "Frame period for frame forward and backward in milliseconds";
    static String fullScreenSummary = "";
    static String showVolumeSummary = "Show volume control. Requires app restart.";
    static String showPitchSummary = "Show pitch control. Requires app restart.";
    static String showSpeedSummary = "Show speed control. Requires app restart.";
    static String showBalanceSummary = "Show balance control. Requires app restart.";
    static String pitchSemitonesSummary = "Pitch in semitones";
    static String resetControlsSummary = "Reset controls on new video";
    static String maxPitchSummary = "Maximum pitch value. Not valid for pitch in semitones.";
    static String maxSpeedSummary = "Maximum speed value";
    static String embeddedScaleSummary = "Set scale for fitting size of embedded videos on second screen. Smaller values expand screen.\nRestart of dual display mode is needed.";
    /**
     * Format string: %s must be filled with the size text before it is shown.
     */
    static String secondDisplaySizeSummary = "Second display size - %s.\nRestart of dual display mode is needed.";
    static String enableMultilayerSummary = "Enable multilayer images and showing images over videos.";
    static String rememberImagePositionSummary = "Remember image position when changed";
    static String rememberImagePositionFullscreenSummary = "Remember image position when changed in fullscreen";
    static String autoResumeSummary = "Auto resume from background";
    static String keepInBackgroundSummary = "Prevent app closing in background.\nRequires restart of the app.";
    static String videoNotFoundMessage = "Video file not found.";
    static String imageNotFoundMessage = "Image file not found.";
    static String gifNotFoundMessage = "Gif file not found.";
    static String youtubeSecondScreenMessage = "Playing youtube videos on second screen is not supported.";
    static String missingFileMessage = "Missing file!";
    static String setVideoHintMessage = "Enter EDIT MODE and set video for this button.";
    static String playLabel = "PLAY";
    static String stopLabel = "STOP";
    static String pauseLabel = "PAUSE";
    static String selectLabel = "Select";
    static String forButtonLabel = "for button";
    static String cancelLabel = "Cancel";
    static String okLabel = "OK";
    static String[] buttonTypeNames = new String[0];
    static String[] orientationNames = new String[0];
    static String[] displaySizeNames = new String[0];
    static String[] layerNames = new String[0];
    static String importFolderTitle = "IMPORT FOLDER";
    static String defaultButtonTypeTitle = "Default button type";
    static String defaultButtonTypeSummary = "Default button type when importing folder of files.";
    static String multilayerVideoSummary = "Enable multilayer for video";
    static boolean importRunning = false;
    static String emptyLabel = "-";
    static boolean tutorialShown = false;
    static int defaultLayer = 2;
    static ArrayList supportedExtensions = new ArrayList<>();
    BoardAdapter boardAdapter;
    private Context context;
    Resources resources;
    private Locale locale;
    NotificationManager notificationManager;
    NotificationChannel notificationChannel;
    private services.ServiceClient serviceClient;
    String pathSeparator = "/";
    boolean changesPending = false;
    int columnsPortrait = 4;
    int exportRows = 10;
    int selectRequestCode = 11;
    int buttonSpacing = 20;
    String statusText = "";
    private MediaController mediaController = null;
    String orientationMode = "REVERSE LANDSCAPE";
    boolean isMuted = false;
    VideoItem currentItem = null;
    double aspectRatio = 1.777;
    String pendingText = "";
    CustomGridView gridView = null;
    PanelView mainPanel = null;
    PanelView sidePanel = null;
    PanelView overlayPanel = null;
    MainActivity activity = null;
    ProgressDialog progressDialog = null;
    boolean loading = false;
    ProgressDialog importDialog = null;
    int importedCount = 0;
    int importTotal = 0;
    Bitmap placeholderBitmap = null;
    boolean restartOnExit = false;
    boolean resumed = false;
    boolean brightnessTracking = false;
    boolean isPitchUpdating = false;
    boolean brightnessMode = true;
    boolean isBalanceUpdating = false;
    ImportTask importTask = null;
    ButtonEditor buttonEditor = null;
    ProgressDialog exportDialog = null;
    int columnSpan = 1;
    int scrollOffset = 0;
    int lastPosition = 0;
    int boardWidthPx = 1920;
    int boardHeightPx = 1080;
    Configuration lastConfiguration = null;
    int activeIndex = -1;
    int displayMode = 0;
    SettingsDialog settingsDialog = null;
    Spinner spinner = null;
    Spinner aspectSpinner = null;
    String folderName = "VideoBoard";
    /**
     * The no-argument Handler binds to the looper of the thread building the activity, which is
     * the main thread.
     */
    Handler handler = new Handler();


    /**
     * Returns a copy of the bitmap, the same size, in the requested pixel config. The source is
     * drawn unscaled at the origin.
     */
    private Bitmap drawOnBlackBackground(Bitmap bitmap, Bitmap.Config config) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Copies the bundled demo files into appDirectory/VideoBoard and writes preferences so slots 0
     * to 15 open with content. Every failure is swallowed, so this never throws.
     */
    private void copyDefaultAssets() {
        try
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            AssetManager assetManager = getAssets();
            try
            {
                // A failure here is ignored; each copy below then fails on its own and is ignored
                // too.
                File dir = new File(appDirectory, "VideoBoard");
                if (!dir.exists()) dir.mkdirs();
            }
            catch (Exception exception)
            {
                // Ignore
            }
            String[] fileNames = new String[] {
                    "Video 1.mp4", "Video 2.mp4", "Video 3.mp4", "Video 4.mp4",
                    "Video 5.mp4", "image.png", "gif.gif", ("image layer 2.png"), "image layer 3.png",
                    "faces background.png", "faces video.mp4", "face 1 image.png", "face 2 gif.gif" };
            for (int index = 0; index < fileNames.length; index++)
            {
                try
                {
                    if (!(fileNames[index].contains(".mp4") || fileNames[index].contains("image.png") || fileNames[index].contains("image layer 2.png") || fileNames[index].contains("image layer 3.png") || fileNames[index].contains("gif.gif") || fileNames[index].contains("faces background.png") || fileNames[index].contains("faces video.mp4") || fileNames[index].contains("face 1 image.png") || fileNames[index].contains("face 2 gif.gif")))
                    {
                        continue;
                    }
                }
                catch (Exception exception)
                {
                    continue;
                }
                try
                {
                    InputStream fileStream = assetManager.open(fileNames[index]);
                    // If an asset cannot be opened or written, the copy is skipped, but the
                    // preferences below are still written for that slot and point at the expected
                    // path.
                    OutputStream outputStream = new FileOutputStream(appDirectory + "/VideoBoard/" + fileNames[index]);
                    copyStream(fileStream, outputStream);
                    fileStream.close();
                    outputStream.flush();
                    outputStream.close();
                }
                catch (Exception exception)
                {
                    // Ignore
                }
                try {
                    int layer = 1;
                    String type = "2";
                    int position = index;
                    // Indices 0 to 4 keep their own slot, and later indices move up by three, so
                    // index 5 becomes slot 8 and index 12 becomes slot 15. This leaves slots 5, 6
                    // and 7 free for the online entries written after the loop, and all 16 slots
                    // up to maxButtons are filled.
                    if (index > 4) position += 3;
                    // Each file commits its own edit, so buttons already written stay saved if a
                    // later index throws.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("button_" + String.valueOf(position), appDirectory + "/VideoBoard/" + fileNames[index]);
                    try
                    {
                        editor.putString("name_" + String.valueOf(position), fileNameWithoutExtension(appDirectory + "/VideoBoard/" + fileNames[index]));
                    }
                    catch (Exception exception)
                    {
                        // Ignore
                    }
                    // Per-index button type and layer. Indices 5 to 12 are media for the
                    // multilayer demo, on layers 1 to 6.
                    if (index == 0) type = "1";
                    if (index == 1) type = "2";
                    if (index == 2)
                    {
                        type = "3";
                        layer = 1;
                    }
                    if (index == 3)
                    {
                        type = "4";
                        layer = 1;
                    }
                    if (index == 4)
                    {
                        type = "5";
                        layer = 1;
                    }
                    if (index == 5 || index == 6)
                    {
                        type = "2";
                        layer = 1;
                    }
                    if (index == 7)
                    {
                        type = "2";
                        layer = 2;
                    }
                    if (index == 8)
                    {
                        type = "2";
                        layer = 3;
                    }
                    if (index == 9)
                    {
                        type = "2";
                        layer = 1;
                    }
                    if (index == 10)
                    {
                        type = "4";
                        layer = 1;
                    }
                    if (index == 11)
                    {
                        type = "2";
                        layer = 4;
                    }
                    if (index == 12)
                    {
                        type = "2";
                        layer = 6;
                    }
                    editor.putString("type_" + String.valueOf(position), "TYPE" + type);
                    editor.putInt("layer_" + String.valueOf(position), layer);
                    // Slot 9 holds index 6 ("gif.gif"), so that gif starts at scale 3.
                    if (position == 9) editor.putFloat("scale_" + String.valueOf(position), 3);
                    // Slot 11 holds index 8 ("image layer 3.png"), so that image starts with a
                    // vertical offset of 250.
                    if (position == 11) editor.putInt("scrolly_" + String.valueOf(position), 250);
                    editor.commit();
                }
                catch (Exception exception)
                {
                    // Ignore
                }
            }
            try
            {
                SharedPreferences.Editor editor = prefs.edit();
                // These fill slots 5 to 7, which the asset loop never writes. They get no layer_
                // key, so their layer is whatever a reader falls back to.
                editor.putString("button_" + String.valueOf(5), "http://media.example/onlinevideo.mp4");
                editor.putString("name_" + String.valueOf(5), "ONLINE VIDEO");
                editor.putString("type_" + String.valueOf(5), "TYPE2");
                // commit() writes synchronously. Committing after each entry keeps earlier entries
                // saved if a later put throws.
                editor.commit();
                editor.putString("button_" + String.valueOf(6), "https://youtu.be/nQPJURKpCkM");
                editor.putString("name_" + String.valueOf(6), "YOUTUBE VIDEO");
                editor.putString("type_" + String.valueOf(6), "TYPE5");
                editor.commit();
                editor.putString("button_" + String.valueOf(7), "https://player.vimeo.com/video/392646517");
                editor.putString("name_" + String.valueOf(7), "VIMEO VIDEO");
                editor.putString("type_" + String.valueOf(7), "TYPE2");
                editor.commit();
            }
            catch (Exception exception)
            {
                // Ignore
            }
        }
        catch (Exception exception)
        {
            // Ignore
        }
    }

    /**
     * Sets appDirectory and makes sure its VideoBoard subfolder exists. If the lookup throws,
     * appDirectory keeps its previous value.
     */
    private void initStorageFolder() {
        try
        {
            // Up to API 29 the app folder goes under the external storage root. From API 30 it
            // goes under the public Documents directory.
            appDirectory = (Build.VERSION.SDK_INT <= 29 ? Environment.getExternalStorageDirectory() : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).toString();
        }
        catch (Exception exception)
        {
            // Ignore
        }
        try
        {
            File dir = new File(appDirectory, "VideoBoard");
            if (!dir.exists()) dir.mkdirs();
        }
        catch (Exception exception)
        {
            // Ignore
        }
    }

    /**
     * Pads the view by the system bar insets. Its signature fits an insets listener for a view.
     */
    private static WindowInsetsCompat applyInsetsPadding(View view, WindowInsetsCompat windowInsetsCompat) {
        try
        {
            Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        }
        catch (Exception exception)
        {
            // Ignore
        }
        // CONSUMED is returned even if padding failed, so child views never receive these insets
        // and never add the same padding a second time.
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Renders the view into a new bitmap. If drawing throws after the bitmap was created, a partly
     * drawn bitmap is returned.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try
        {
            // The bitmap takes the view's current size. A zero width or height makes createBitmap
            // throw, and the method then returns null. At 1080x1920 the ARGB_8888 buffer is
            // 1080*1920*4 = 8,294,400 bytes.
            bitmap = Bitmap.createBitmap(view.getRight() - view.getLeft(), view.getBottom() - view.getTop(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Lays the view out again at its current bounds so its children are positioned before
            // drawing.
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(canvas);
        }
        catch (Exception exception)
        {
            // Ignore
        }
        return bitmap;
    }

    static int percentToAngle(int value)
    {
        // Maps 0..100 linearly to -90..90, so 50 becomes 0 and 25 becomes -45. The cast truncates
        // toward zero: 33 gives -30.6, which becomes -30.
        int ret = (int)(((double)value) * 180.0 / 100.0 - 90.0);
        return ret;
    }

    static int angleToPercent(int value)
    {
        // Inverse of percentToAngle, with the same truncation. A round trip can lose one: 99
        // becomes 88, which comes back as 98.
        double ret = ((double)(value + 90)) * 100.0 / 180.0;
        return (int)(ret);
    }

    /**
     * Hashes with SHA-1, giving a 20-byte digest. Any exception returns "", so callers cannot tell
     * a failure from a real value by type.
     */
    public static String sha1Hex(byte[] bytes){
        try{
            // "SHA1" is an alias that standard providers accept for SHA-1.
            MessageDigest algorithm = MessageDigest.getInstance("SHA1");
            algorithm.update(bytes);
            byte[] sha1 = algorithm.digest();
            return toHex(sha1);
        }
        catch(Exception e)
        {
            return "";
        }
    }

    /**
     * Takes the text after the last '/' and before the last '.'. For example,
     * ".../VideoBoard/Video 1.mp4" gives "Video 1". If the last '.' comes before the last '/',
     * substring throws and "" is returned.
     */
    static String fileNameWithoutExtension(String fileName)
    {
        try {
            int startIndex = fileName.lastIndexOf("/");
            if (startIndex == -1) startIndex = 0;
            int endIndex = fileName.lastIndexOf(".");
            if (endIndex == -1) endIndex = fileName.length() - 1;
            return fileName.substring(startIndex + 1, endIndex);
        } catch (Exception exception) {
            // Ignore
        }
        return "";
    }

    static float seekToScale(int seekValue)
    {
        // Without useScroll, seek values 0..50 map linearly to 0..1, and 50..100 map to
        // 1..columnCount2. With 4 columns, 75 gives 2.5 and 0 gives 0. With useScroll each step
        // multiplies by 1.05946, seek 12 is 1.0, and 12 steps up roughly doubles the scale.
        // columnCount2 must be above 1, or the upper half stays flat at 1.
        if (!useScroll)
            if (seekValue <= 50) return (float)seekValue / 50; else return 1.0F + (float)(columnCount2 - 1) * (seekValue - 50) / 50.0F;
        else return (float)Math.pow(1.05946, (double)(seekValue - 12));
    }

    static int scaleToSeek(double scaleFactor)
    {
        // Inverse of seekToScale. With 4 columns, 2.5 gives 50*(2.5-1+3)/3 = 75. The int cast
        // truncates, so a value can come back one below its original seek.
        if (!useScroll)
            if (scaleFactor <= 1) return (int)(50 * scaleFactor); else return (int)(50 * (scaleFactor - 1 + columnCount2 - 1) / (columnCount2 - 1));
        else return (int)(Math.log10(scaleFactor) / Math.log10(1.059)) + 12;
    }

    static float seekToZoom(int seekValue)
    {
        // Same two-segment curve as seekToScale, topped at maxSpeed. With maxSpeed 4, 25 gives 0.5
        // and 100 gives 4.
        if (seekValue <= 50) return (float)seekValue / 50; else return 1.0F + (float)(maxSpeed - 1) * (seekValue - 50) / 50.0F;
    }

    static int zoomToSeek(double zoomFactor)
    {
        // Inverse of seekToZoom. With maxSpeed 4, 2.0 gives 66, and 66 maps back to 1.96. maxSpeed
        // must be above 1, or the upper branch divides by zero.
        if (zoomFactor <= 1) return (int)(50 * zoomFactor); else return (int)(50 * (zoomFactor - 1 + maxSpeed - 1) / (maxSpeed - 1));
    }

    /**
     * True when the path ends with one of the listed image, video, audio or data extensions.
     */
    static boolean isMediaFile(String path)
    {
        // The shared extension list is filled on the first call only and reused by every later
        // call.
        if (supportedExtensions.size() == 0)
        {
            supportedExtensions.add(".jpg");
            supportedExtensions.add(".png");
            supportedExtensions.add(".jpeg");
            supportedExtensions.add(".gif");
            supportedExtensions.add(".tif");
            supportedExtensions.add(".webp");
            supportedExtensions.add(".db");
            supportedExtensions.add(".dbf");
            supportedExtensions.add(".mp4");
            supportedExtensions.add(".avi");
            supportedExtensions.add(".3gp");
            supportedExtensions.add(".mkv");
            supportedExtensions.add(".webm");
            supportedExtensions.add(".mp3");
            supportedExtensions.add(".m4a");
            supportedExtensions.add(".ts");
            supportedExtensions.add(".amr");
            supportedExtensions.add(".flac");
            supportedExtensions.add(".mid");
            supportedExtensions.add(".xmf");
            supportedExtensions.add(".mxmf");
            supportedExtensions.add(".rtttl");
            supportedExtensions.add(".rtx");
            supportedExtensions.add(".ota");
            supportedExtensions.add(".imy");
            supportedExtensions.add(".ogg");
            supportedExtensions.add(".wav");
        }
        for (String extension: (ArrayList<String>) supportedExtensions)
        {
            // The match is on the suffix, either all lowercase or all uppercase. Mixed case such
            // as "clip.Mp4" does not match, and a null path throws.
            if (path.endsWith(extension) || path.endsWith(extension.toUpperCase()))
                return true;
        }
        return false;
    }

}
