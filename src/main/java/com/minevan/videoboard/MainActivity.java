package com.minevan.videoboard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Main board screen. Most state sits in static fields, so it is shared by every instance and kept
 * while the process lives, including when the activity is recreated.
 */
public class MainActivity extends AppCompatActivity implements ActivityCallbacks.ItemListener, A0.o_2 {

    // region Fields
    static SeekBar seekBar;
    static TextView statusText2;
    static TextView contrastText;

    /**
     * This list is static, so it is shared across activity instances. The seek bar handlers scan
     * it for the item whose buttonKey equals selectedIndex.
     */
    static ArrayList<VideoButton> boardItems = new ArrayList<>();
    public static boolean editModeEnabled = false;
    static String appName = "Video Board Lite";

    public static String selectedPath = "";
    protected static String currentPath = "";
    static boolean useCustomButtonSize = false;
    static int distanceSize = 10;
    static int buttonFontSize = 12;
    static int scrollZoneSize = 10;
    static int volumeProgress = 50;
    static int pitchProgress = 50;
    static int speedProgress = 50;
    static int semitoneProgress = 12;
    static int buttonRatio = 2;
    static boolean datetimeKeyboard = true;
    static boolean fullScreenMode = false;
    static boolean showVolumeControl = true;
    static boolean showPitchControl = true;
    static boolean showSpeedControl = true;
    static boolean showBalanceControl = true;
    static int maxPitch = 4;
    static int maxSpeed = 4;
    static int seekStep = 10;
    static boolean resetControlsOnNewVideo = true;
    static boolean useScroll = false;

    /**
     * -1 means no board item is selected. Code that indexes boardItems with it relies on its
     * surrounding catch.
     */
    static int selectedIndex = -1;

    /**
     * -1 means no item is open in the player. Several checks treat any negative value this way.
     */
    static int playingIndex = -1;
    static int lastButtonIndex = -1;

    /**
     * The position bar's range: a full bar stands for the whole clip.
     */
    static int seekBarMax = 1000;
    static boolean isLooping = false;
    static int lastVideoIndex = -1;
    static int pendingIndex = -1;
    static VideoPlayerPanel playerView = null;
    static boolean dualDisplayActive = false;
    static float secondDisplayScale = 2.0F;
    static int secondDisplayWidth = 1920;
    static int secondDisplayHeight = 1080;
    static int lastLayerIndex = -1;
    static double playbackPitch = 1.0;
    static double secondDisplayImageScale = 1.0;
    static double imageScale = 1.0;
    static int volumePercent = 100;
    static int displayWidth = 1080;
    static int displayHeight = 1920;
    static int balancePercent = 100;
    static boolean rememberImagePositionFullscreen = false;
    static boolean keepInBackground = false;
    static int notificationId = -1;
    static boolean notificationShown = false;
    static int lastOrientation = -1;
    static int offsetX = 0;
    static int offsetY = 0;
    static int frameRate = 30;
    static boolean showTrafficOnMap = true;
    static boolean showIndoorOnMap = false;
    static boolean showBuildingsOnMap = true;
    static String statusMessage = "";
    static boolean showZoomControls = true;
    static boolean showButtonNames = true;
    static boolean autoPlayOnStart = true;
    static boolean continuePlayingOnImage = true;
    static boolean speedBarTracking = false;
    static boolean isStopped = false;
    static boolean isFullscreen = false;
    static String lastVideoPath = "";
    static boolean isSeeking = false;
    protected static boolean unlocked = false;
    static int currentLayer = 0;
    static int layerCount = 8;
    public static int selectedLayer = 0;
    public static String selectedFile = "";
    int addFilesRequestCode = 11;
    static boolean showGrid = true;
    static int imageAlpha = 100;
    static boolean drawMode = false;
    static int touchSlop = 20;
    static int touchStartX = -1;
    static int touchStartY = -1;
    static int longPressDelay = 60;
    static int maxLayers = 8;
    static int activeLayer = 0;
    static String previousTouchMode = "move";
    static boolean isDragging = false;
    static boolean isScaling = false;
    static boolean secondScreenShown = false;
    static Bitmap lastFrame = null;
    static boolean keepScreenOn = true;
    static int doubleTapTimeout = 200;
    static boolean autoHideControls = true;
    static boolean mirrorMode = false;
    static boolean isRecording = false;
    static boolean isImporting = false;
    static int importCount = 1;
    static boolean importCancelled = false;
    static boolean settingsChanged = false;
    static boolean restartRequired = false;
    String languageCode = "";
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

    static String videoNotFoundMessage = "Video file not found.";
    static String imageNotFoundMessage = "Image file not found.";
    static String gifNotFoundMessage = "Gif file not found.";
    static String missingFileMessage = "Missing file!";
    static String setVideoHintMessage = "Enter EDIT MODE and set video for this button.";
    static String playLabel = "PLAY";
    static String stopLabel = "STOP";
    static String pauseLabel = "PAUSE";
    static String selectLabel = "Select";
    static String forButtonLabel = "for button";
    static String cancelLabel = "Cancel";
    static String okLabel = "OK";
    static boolean importRunning = false;
    static String emptyLabel = "-";
    static boolean tutorialShown = false;
    static int defaultLayer = 2;
    static ArrayList supportedExtensions = new ArrayList<>();
    private Context context;
    Resources resources;
    private Locale locale;
    NotificationManager notificationManager;
    NotificationChannel notificationChannel;
    String pathSeparator = "/";
    boolean changesPending = false;
    int importFolderRequestCode = 10;
    int addFilesSkippingDuplicatesRequestCode = 20;
    String statusText = "";
    private MediaController mediaController = null;
    String orientationMode = "REVERSE LANDSCAPE";
    boolean gridOverflows = false;
    ConfigTask currentItem = null;

    /**
     * This is replaced in onCreate by the real long-to-short side ratio, for example 2400/1080 =
     * 2.22.
     */
    double aspectRatio = 1.777;
    String pendingText = "";
    CustomGridView gridView = null;
    static MainActivity activity = null;
    ProgressDialog progressDialog = null;
    boolean loading = false;
    ProgressDialog importDialog = null;
    int importedCount = 0;
    int importTotal = 0;
    Bitmap placeholderBitmap = null;
    static boolean restartOnExit = false;
    static boolean resumed = false;

    /**
     * These flags are set only while the user drags the matching seek bar. They keep programmatic
     * progress changes from reaching board items.
     */
    boolean brightnessTracking = false;
    boolean isPitchUpdating = false;
    boolean brightnessMode = true;
    boolean isBalanceUpdating = false;
    ProgressDialog exportDialog = null;

    // Request codes for activity results
    int buttonSettingsRequestCode = 1;
    int scrollOffset = 0;

    /**
     * Last position requested by a seek, in ms. After a clamp to the start it holds the position
     * read back from the view.
     */
    int lastPosition = 0;
    int boardWidthPx = 1920;
    int boardHeightPx = 1080;
    Configuration lastConfiguration = null;

    /**
     * -1 means no active item. Refreshing the player requires activeIndex >= 0.
     */
    static int activeIndex = -1;
    int displayMode = 0;
    Spinner spinner = null;
    Spinner brushSizeSpinner = null;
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
                InputStream fileStream = null;
                OutputStream outputStream = null;
                try
                {
                    fileStream = assetManager.open(fileNames[index]);
                    // If an asset cannot be opened or written, the copy is skipped, but the
                    // preferences below are still written for that slot and point at the expected
                    // path.
                    outputStream = new FileOutputStream(appDirectory + "/VideoBoard/" + fileNames[index]);
                    copyStream(fileStream, outputStream);
                    fileStream.close();
                    outputStream.flush();
                    outputStream.close();
                }
                catch (Exception exception)
                {
                    // The streams opened before the failure are closed here.
                    try { fileStream.close(); } catch (Exception e) { }
                    try { outputStream.close(); } catch (Exception e) { }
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
        return (int)(((double)value) * 180.0 / 100.0 - 90.0);
    }

    static int angleToPercent(int value)
    {
        // Inverse of percentToAngle, with the same truncation. A round trip can lose one: 99
        // becomes 88, which comes back as 98.
        return (int)(((double)(value + 90)) * 100.0 / 180.0);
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
            // A bare name starts at its first character, one without a dot runs to its end.
            if (startIndex == -1) startIndex = 0; else startIndex++;
            int endIndex = fileName.lastIndexOf(".");
            if (endIndex == -1) endIndex = fileName.length();
            return fileName.substring(startIndex, endIndex);
        } catch (Exception exception) {
            // Ignore
        }
        return "";
    }

    static float seekToScale(int seekValue)
    {
        // Without semitonesPitch, seek values 0..50 map linearly to 0..1, and 50..100 map to
        // 1..maxPitch. With maxPitch 4, 75 gives 2.5 and 0 gives 0. With semitonesPitch each
        // step multiplies by 1.05946, seek 12 is 1.0, and 12 steps up roughly doubles the scale.
        // maxPitch must be above 1, or the upper half stays flat at 1.
        if (!semitonesPitch)
            if (seekValue <= 50) return (float)seekValue / 50; else return 1.0F + (float)(maxPitch - 1) * (seekValue - 50) / 50.0F;
        else return (float)Math.pow(1.05946, (double)(seekValue - 12));
    }

    static int scaleToSeek(double scaleFactor)
    {
        // Inverse of seekToScale. With 4 columns, 2.5 gives 50*(2.5-1+3)/3 = 75. The int cast
        // truncates, so a value can come back one below its original seek.
        if (!semitonesPitch)
            if (scaleFactor <= 1) return (int)(50 * scaleFactor); else return (int)(50 * (scaleFactor - 1 + maxPitch - 1) / (maxPitch - 1));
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
    public static boolean stateFlag = false;
    static int textSize = 16;
    public static String currentText = "";
    static int levelPercent = 50;
    static boolean enabledByDefault = true;
    static boolean controlsVisible = false;
    static int previousIndex = -1;
    static boolean secondaryEnabled = true;
    static double widthScale = 1.0;
    static double heightScale = 1.0;
    static int qualityPercent = 100;
    static int defaultWidth = 1080;
    static int defaultHeight = 1920;
    static boolean visibleByDefault = true;
    static boolean pendingChange = false;

    /**
     * 20 matches position 2 of the interval spinner, but the spinner's default selection later
     * replaces it with 50.
     */
    static int brushSize = 20;
    static boolean isSizeSpinnerTouched = false;
    static String selectedDirection = "-";

    /**
     * "-" matches position 0 of the direction spinner.
     */
    static boolean isDirectionSpinnerTouched = false;
    /**
     * Each byte becomes two uppercase hex digits, high nibble first, so the result is always twice
     * the input length. For example, {0x0A, (byte) 0xFF} gives "0AFF". An empty array gives an
     * empty string.
     */
    public static String toHex(byte[] bytes) {
        final char[] hexArray = new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF stops sign extension. Byte -1 becomes 255 rather than -1, so v >>>
            // 4 and v & 0x0F both stay in 0..15 and index the table safely.
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Only the first n bytes of each chunk are
     * written, because the last read usually fills the buffer only partly. Neither stream is
     * flushed or closed here; the caller owns both.
     */
    private void copyStream(final InputStream input, final OutputStream output) throws IOException {
        int n;
        byte[] buffer = new byte[1024];
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
    }

    /**
     * Shows the app's name with the version that onCreate read from the package.
     */
    public void showAboutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(appName).setMessage("Version " + versionName + " (" + versionCode + ")")
                .setPositiveButton(okLabel, null).show();
    }

    public void showExitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        // The dialog is not cancelable, so Back or an outside tap does not dismiss it. Only the
        // two buttons close it.
        builder.setMessage(resources.getString(R.string.are_you_sure)).setCancelable(false).setPositiveButton(resources.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Each cleanup step has its own try, so a failure in one step does not skip the
                // later ones or the process exit.
                try {
                    pauseAllVideos();
                } catch (Exception ex) {
                }
                try {
                    MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } catch (Exception ex) {
                }
                try {
                    adManager.pauseBanner();
                } catch (Exception ex) {
                }

                // The background service is stopped only when keepInBackground is set.
                if (keepInBackground) {
                    try {
                        Intent myService = new Intent(MainActivity.this, MyService.class);
                        stopService(myService);
                    } catch (Exception ex) {

                    }
                }

                try {
                    System.exit(0);
                } catch (Exception ex) {
                }

            }
        }).setNegativeButton(resources.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * On API 30 and above, this is the current window height minus only the top system-bar inset.
     * Insets are taken ignoring visibility, so hiding the bars does not change the result. Below
     * API 30, it is the longer side of the real display whatever the rotation: a 1080x2400 display
     * gives 2400 in both orientations.
     */
    public int getUsableHeight() {
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            WindowInsets windowInsets = windowMetrics.getWindowInsets();
            android.graphics.Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            Rect bounds = windowMetrics.getBounds();
            return bounds.height() - insets.top;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return Math.max(getRealScreenSize().x, getRealScreenSize().y);
        }
    }

    /**
     * getRealSize includes the area covered by system bars. A new Point is returned on every call,
     * so callers may keep or change it freely.
     */
    Point getRealScreenSize() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }

    /**
     * Builds DCIM/VideoBoard under public external storage. mkdir creates only the last level, so
     * nothing is made if DCIM itself is absent. Failures are swallowed, so callers cannot tell
     * whether the folder exists afterwards.
     */
    void createOutputDirectory() {

        try {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + folderName;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();

            }
        } catch (Exception e) {
        }

    }
    private W0.a_2 interstitialAd;
    AdManager adManager = null;
    ProgressDialog loadingDialog2 = null;

    /**
     * On API 30 and above, this is the window width minus the left and right system-bar insets.
     * Below API 30, it is the shorter side of the real display: a 1080x2400 display gives 1080 in
     * either orientation. Paired with getUsableHeight, the older path always reports portrait
     * proportions.
     */
    public int getUsableWidth() {
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            WindowInsets windowInsets = windowMetrics.getWindowInsets();
            android.graphics.Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            Rect bounds = windowMetrics.getBounds();
            return bounds.width() - insets.left - insets.right;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return Math.min(getRealScreenSize().x, getRealScreenSize().y);
        }
    }

    void setupDirectionSpinner() {
        try {
            spinner = (Spinner) findViewById(R.id.directionSpinnerID);

            List<String> aspectOptions = new ArrayList<String>();

                aspectOptions.add("\u25cf");
                aspectOptions.add("\u25c0");
                aspectOptions.add("\u25b6");
                aspectOptions.add("\u25b2");
                aspectOptions.add("\u25bc");

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.this,R.layout.spinner_layout, aspectOptions);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);

            // The spinner still reports this initial selection to the listener once it lays out.
            // While selectedIndex is -1 or playerView is null, the list lookup or findViewById
            // throws, and the catch skips the mini-controls step.
            spinner.setSelection(0);

            spinner.setVisibility(View.VISIBLE);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Positions map to selectedDirection as 0 "-", 1 "L", 2 "R", 3 "U", 4 "D".
                        // The order of aspectOptions above must match this chain.
                        if (position == 0) {
                            selectedDirection = "-";
                        } else if (position == 1) {
                            selectedDirection = "L";

                        } else if (position == 2) {
                            selectedDirection = "R";
                        }
                        else if (position == 3) {
                            selectedDirection = "U";
                        }
                        else if (position == 4) {
                            selectedDirection = "D";
                        }
                    } catch (Exception e) {
                    }

                    try {

                            VideoButton item = boardItems.get(selectedIndex);
                            LinearLayout miniControls;

                            miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);

                            miniControls.setVisibility(View.VISIBLE);

                            item.imageView.initPaints();
                            // hide the mini controls again after three seconds
                            {
                                // Pending hide callbacks on the selected item are removed before a
                                // new one is posted, so each interaction restarts the three-second
                                // timer instead of stacking hides.
                                item.hideHandler.removeCallbacksAndMessages(null);
                                // A Handler created this way binds to the looper of the calling
                                // thread. Here that is the UI thread, so the hide runnable may
                                // touch views.
                                item.hideHandler = new Handler();

                                item.hideHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinearLayout miniControls;
                                        // playerView is read when the runnable runs, not when it
                                        // is posted.
                                        miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);

                                        miniControls.setVisibility(View.GONE);
                                        miniControls.invalidate();
                                        miniControls.requestLayout();

                                    }
                                }, 3000);
                            }

                    } catch (Exception e) {
                    }

                    try {
                        // System UI is re-hidden only while controlsVisible is set.
                        if (controlsVisible) {
                            hideSystemUi();
                            getSupportActionBar().hide();
                        }
                    } catch (Exception e){}

                    // isDirectionSpinnerTouched is set on ACTION_DOWN and cleared once a selection
                    // is delivered. It therefore marks a selection that follows a touch.
                    isDirectionSpinnerTouched = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                    try {

                        VideoButton item = boardItems.get(selectedIndex);
                        LinearLayout miniControls;

                        miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);

                        miniControls.setVisibility(View.VISIBLE);

                        item.imageView.initPaints();
                        {
                            item.hideHandler.removeCallbacksAndMessages(null);
                            item.hideHandler = new Handler();

                            item.hideHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LinearLayout miniControls;
                                    miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);

                                    miniControls.setVisibility(View.GONE);
                                    miniControls.invalidate();
                                    miniControls.requestLayout();

                                }
                            }, 3000);
                        }

                    } catch (Exception e) {
                    }

                    try {
                        if (controlsVisible) {
                            hideSystemUi();
                            getSupportActionBar().hide();
                        }
                        isDirectionSpinnerTouched = false;
                    } catch (Exception e){}
                }
            });
            spinner.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    // Only ACTION_DOWN counts. Move and up events pass through unchanged.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){

                        isDirectionSpinnerTouched = true;
                        try {

                            VideoButton item = boardItems.get(selectedIndex);
                            LinearLayout miniControls;

                            miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);

                            miniControls.setVisibility(View.VISIBLE);

                            item.imageView.initPaints();
                            {
                                item.hideHandler.removeCallbacksAndMessages(null);
                                item.hideHandler = new Handler();

                                item.hideHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinearLayout miniControls;
                                        miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);
                                        miniControls.setVisibility(View.GONE);
                                        miniControls.invalidate();
                                        miniControls.requestLayout();

                                    }
                                }, 3000);
                            }

                        } catch (Exception e) {
                        }
                    }
                    // Returning false leaves the event unconsumed, so the spinner still opens its
                    // dropdown.
                    return false;
                }
            });

        }catch (Exception e ){}
    }

    void setupIntervalSpinner() {
        try {
            brushSizeSpinner = (Spinner) findViewById(R.id.aspectSpinnerID);

            List<String> aspectOptions = new ArrayList<String>();
                aspectOptions.add("5");
                aspectOptions.add("10");
                aspectOptions.add("20");
                aspectOptions.add("50");
                aspectOptions.add("100");
                aspectOptions.add("150");
                aspectOptions.add("200");

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MainActivity.this,R.layout.spinner_layout, aspectOptions);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            brushSizeSpinner.setAdapter(dataAdapter);
            // Position 3 is the default. Once the initial selection is delivered,
            // brushSize changes from its field value of 20 to 50.
            brushSizeSpinner.setSelection(3);
            brushSizeSpinner.setVisibility(View.VISIBLE);
            brushSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Positions 0 to 6 map to brushSize 5, 10, 20, 50, 100, 150
                        // and 200. For example, position 4 gives 100. The list in aspectOptions
                        // must keep the same order.
                        if (position == 0) {
                            brushSize = 5;
                        } else if (position == 1) {
                            brushSize = 10;
                        }
                        else if (position == 2) {
                            brushSize = 20;
                        }
                        else if (position == 3) {
                            brushSize = 50;
                        }
                        else if (position == 4) {
                            brushSize = 100;
                        }
                        else if (position == 5) {
                            brushSize = 150;
                        }
                        else if (position == 6) {
                            brushSize = 200;
                        }
                    } catch (Exception e) {
                    }

                    try {

                            VideoButton item = boardItems.get(selectedIndex);
                            LinearLayout miniControls;

                            miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);

                            miniControls.setVisibility(View.VISIBLE);

                            item.imageView.initPaints();
                            {
                                item.hideHandler.removeCallbacksAndMessages(null);
                                item.hideHandler = new Handler();

                                item.hideHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinearLayout miniControls;
                                        miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);

                                        miniControls.setVisibility(View.GONE);
                                        miniControls.invalidate();
                                        miniControls.requestLayout();

                                    }
                                }, 3000);
                            }

                    } catch (Exception e) {
                    }

                    try {
                        if (controlsVisible) {
                            hideSystemUi();
                            getSupportActionBar().hide();
                        }
                    } catch (Exception e){}

                    // isSizeSpinnerTouched follows the same set-on-touch, clear-on-select rule as
                    // the direction spinner.
                    isSizeSpinnerTouched = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    try {

                        VideoButton item = boardItems.get(selectedIndex);
                        LinearLayout miniControls;

                        miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);

                        miniControls.setVisibility(View.VISIBLE);

                        item.imageView.initPaints();
                        {
                            item.hideHandler.removeCallbacksAndMessages(null);
                            item.hideHandler = new Handler();

                            item.hideHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LinearLayout miniControls;
                                    miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);

                                    miniControls.setVisibility(View.GONE);
                                    miniControls.invalidate();
                                    miniControls.requestLayout();

                                }
                            }, 3000);
                        }

                    } catch (Exception e) {
                    }

                    try {
                        if (controlsVisible) {
                            hideSystemUi();
                            getSupportActionBar().hide();
                            isSizeSpinnerTouched = false;
                        }
                    } catch (Exception e){}
                }});
            brushSizeSpinner.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    if(event.getAction() == MotionEvent.ACTION_DOWN){

                        // Marks that the next selection on the interval spinner follows a user
                        // touch.
                        isSizeSpinnerTouched = true;
                        try {

                            VideoButton item = boardItems.get(selectedIndex);
                            LinearLayout miniControls;

                            miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);

                            miniControls.setVisibility(View.VISIBLE);

                            item.imageView.initPaints();
                            {
                                item.hideHandler.removeCallbacksAndMessages(null);
                                item.hideHandler = new Handler();

                                item.hideHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinearLayout miniControls;
                                        miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);
                                        miniControls.setVisibility(View.GONE);
                                        miniControls.invalidate();
                                        miniControls.requestLayout();

                                    }
                                }, 3000);
                            }

                        } catch (Exception e) {
                        }
                    }
                    return false;
                }
            });

        }catch (Exception e ){}
    }

    /**
     * Disables four control groups: transparency, rotation, flashing and flip. Each group has a
     * seekbar, a play button and a checkbox. One try covers every group, so a missing view stops
     * the remaining groups from being disabled.
     */
    void disableBoardControls() {
        try {
            SeekBar seekBarTransparency = (SeekBar) findViewById(R.id.seekbar_transparency);
            seekBarTransparency.setEnabled(false);
            Button playButton = (Button) findViewById(R.id.playbutton);
            playButton.setEnabled(false);
            CheckBox controlsCheckBox = (CheckBox) findViewById(R.id.cbShowControls);
            controlsCheckBox.setEnabled(false);

            SeekBar rotateBar = (SeekBar) findViewById(R.id.seekbar_rotation);
            rotateBar.setEnabled(false);
            Button rotateBarPlay = (Button) findViewById(R.id.rotatebuttonplay);
            rotateBarPlay.setEnabled(false);
            CheckBox flashAll = (CheckBox) findViewById(R.id.cbZoomAll);
            flashAll.setEnabled(false);

            SeekBar flashingRate = (SeekBar) findViewById(R.id.seekbar_flashing_speed);
            flashingRate.setEnabled(false);
            Button flashRatePlay = (Button) findViewById(R.id.flasingbuttonplay);
            flashRatePlay.setEnabled(false);
            CheckBox podiumAll = (CheckBox) findViewById(R.id.cbfSAll);
            podiumAll.setEnabled(false);

            SeekBar flipRate = (SeekBar) findViewById(R.id.seekbar_flip_speed);
            flipRate.setEnabled(false);
            Button flipRatePlay = (Button) findViewById(R.id.flipbuttonplay);
            flipRatePlay.setEnabled(false);
            CheckBox videoFlip = (CheckBox) findViewById(R.id.cbFlipAll);
            videoFlip.setEnabled(false);

        } catch (Exception e) {
        }
    }

    public void loadInterstitialAd() {

        // The progress dialog is shown before the load starts and is cancelable. The user can
        // dismiss it without waiting for either load outcome.
        loadingDialog2 = new ProgressDialog(this);
        loadingDialog2.setMessage("Ad is loading. Please wait.");
        loadingDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog2.setTitle(appName);
        loadingDialog2.setCancelable(true);
        loadingDialog2.show();

        W0.a_2.b(
                this,
                "ca-app-pub-0000000000000000/0000000000",
                new A0.g_2.a_2().g(),
                new W0.b_2() {
                    @Override
                    public void b(Object ad) {
                        showInterstitial((W0.a_2) ad);
                    }

                    public void showInterstitial(W0.a_2 ad) {
                        try {

                            // The loaded ad is kept in interstitialAd until one of the callbacks
                            // below sets it back to null.
                            interstitialAd = ad;
                            interstitialAd.c(
                                    new A0.k_2() {
                                        @Override
                                        public void b() {
                                            interstitialAd = null;
                                        }

                                        @Override
                                        public void c(A0.b_2 adError) {
                                            interstitialAd = null;
                                        }

                                        @Override
                                        public void e() {
                                        }
                                    });
                            interstitialAd.d(MainActivity.this, MainActivity.this);

                            // The dialog is dismissed only after the show call returns. Dismissing
                            // an already-cancelled dialog has no effect.
                            loadingDialog2.dismiss();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void a(A0.l_2 loadAdError) {
                        try {
                            // On load failure the field is cleared and the dialog closed, so
                            // nothing is left waiting.
                            interstitialAd = null;
                            loadingDialog2.dismiss();
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Disables only the rotation and flip groups. The transparency and flashing groups stay
     * enabled.
     */
    void disableSecondaryControls() {
        try {

            SeekBar rotateBar = (SeekBar) findViewById(R.id.seekbar_rotation);
            rotateBar.setEnabled(false);
            Button rotateBarPlay = (Button) findViewById(R.id.rotatebuttonplay);
            rotateBarPlay.setEnabled(false);
            CheckBox flashAll = (CheckBox) findViewById(R.id.cbZoomAll);
            flashAll.setEnabled(false);

            SeekBar flipRate = (SeekBar) findViewById(R.id.seekbar_flip_speed);
            flipRate.setEnabled(false);
            Button flipRatePlay = (Button) findViewById(R.id.flipbuttonplay);
            flipRatePlay.setEnabled(false);
            CheckBox videoFlip = (CheckBox) findViewById(R.id.cbFlipAll);
            videoFlip.setEnabled(false);

        } catch (Exception e) {
        }
    }

    public void openWebsite() {
        try {
            // Opens the address stored in the googlePlay string resource with ACTION_VIEW. If no
            // app can handle it, the exception is swallowed and nothing happens.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.googlePlay)));
            startActivity(browserIntent);
        } catch (Exception e) {
        }
    }
    static int buttonSize = 150;
    static int minSdkVersion = 10;

    /**
     * What each bar drives depends on the item: volumeSeekBar sets volume, brightness or
     * contrast; pitchSeekBar sets pitch or red; speedSeekBar sets speed, green or GIF speed;
     * balanceSeekBar sets balance or blue.
     */
    static SeekBar volumeSeekBar, pitchSeekBar, speedSeekBar, balanceSeekBar;
    static int brightnessLevel = 100;
    static int pitchBarProgress = 50;
    static int speedBarProgress = 50;
    static int balanceBarProgress = 50;
    static boolean playInBackground = true;
    static TextView pitchLabel, balanceLabel, brightnessText, volumeText;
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
    static String secondDisplaySize = "AUTO";
    static int brightnessValue = 100;
    static int pictureMaxWidth = 100;
    static boolean rememberPicturePosition = true;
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
    String infoText = "";
    ProgressDialog waitDialog = null;
    boolean contrastEnabled = false;
    ProgressDialog busyDialog = null;
    int currentPage = 1;
    int lastIndex = -1;
    int pendingCount = 0;
    Spinner mainSpinner = null;
    Spinner extraSpinner = null;
    DebugGuard storageHelper;
    ThumbnailHelper presentation = null;
    static int maxTimeLength = 26;
    static int timerIntervalMs = 10;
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
            datetimeKeyboard = sharedPref.getBoolean("keyboarddate", false);
            showVolumeControl = sharedPref.getBoolean("showvolumecontrol", true);
            showPitchControl = sharedPref.getBoolean("showpitchcontrol", true);
            showSpeedControl = sharedPref.getBoolean("showspeedcontrol", true);
            showBalanceControl = sharedPref.getBoolean("showbalancecontrol", true);
            showResetButton = sharedPref.getBoolean("showresetbutton", false);
            semitonesPitch = sharedPref.getBoolean("semitonespitch", false);
            orientationMode = sharedPref.getString("fullscreenmode", "REVERSE LANDSCAPE");
            secondDisplaySize = sharedPref.getString("seconddisplaysize", "AUTO");
            importFolderButtonType = sharedPref.getString("importfolderdefaultbuttontype", "2");
            importFolderDefaultVideoButtonType = sharedPref.getString("importfolderdefaultbuttontypevideo", "5");

            continuePlayingOnImage = sharedPref.getBoolean("continueplayingonimage", true);
            rememberPicturePosition = sharedPref.getBoolean("rememberpictureposition", true);
            rememberImagePositionFullscreen = sharedPref.getBoolean("rememberpicturepositionfullscreen", true);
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
            overlayView = playerView.findViewById(R.id.faceOverlay);
            int _screenW = getResources().getDisplayMetrics().widthPixels;
            // The height keeps a 16:9 ratio to the screen width and is truncated. A 1080 px wide
            // screen gives 1080 * 1080 / 1920 = 607.5, stored as 607.
            int _screenH = (int)(_screenW * 1080.0 / 1920.0);
            playerView.resizeVideos(_screenW, _screenH);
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
            // maxPitch is read from the "maxpitch" key, with a default of 4 if the value is
            // absent or unparsable.
            maxPitch = Integer.parseInt(sharedPref.getString("maxpitch", "4"));
        } catch (Exception e){
            maxPitch = 4;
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
            getSupportActionBar().setIcon(2131230888);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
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
            volumeSeekBar = (SeekBar) findViewById(2131296669);
            volumeSeekBar.getProgressDrawable().setColorFilter(Color.parseColor("#FF8C00"), PorterDuff.Mode.SRC_IN);
            try {
                if (minSdkVersion >= 16) {
                    // getThumb exists only from API 16, hence the separate guard and catch.
                    volumeSeekBar.getThumb().setColorFilter(Color.parseColor("#FF8C00"), PorterDuff.Mode.SRC_IN);
                }
            } catch (Exception ex) {
            }
            brightnessText = (TextView) findViewById(2131296745);
            brightnessText.setText(resources.getString(2131624147) + ": "
                    + String.valueOf(volumeSeekBar.getProgress()) + "%");
            brightnessLevel = volumeSeekBar.getProgress();
            brightnessValue = brightnessLevel;
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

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
                                                    videoButton.imageView.brightness = videoButton.brightness;
                                                    videoButton.imageView.updateColorFilter();
                                                } else {
                                                    videoButton.gifPlayer.brightness = videoButton.brightness;
                                                    videoButton.gifPlayer.refreshColorFilter();
                                                }
                                            }
                                        } else {
                                            if (videoButton.buttonKey == selectedIndex && videoButton.playing) {
                                                int value = progress - 50;
                                                brightnessText.setText("CONTRAST: " + String.valueOf(value) + "%");
                                                videoButton.contrast = value;
                                                if (videoButton.isGif() == false) {
                                                    videoButton.imageView.contrast = videoButton.contrast;
                                                    videoButton.imageView.updateColorFilter();
                                                } else {
                                                    videoButton.gifPlayer.contrast = videoButton.contrast;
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
                                            playerView.youtubePlayer.setVolume(brightnessLevel);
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
                    // This label is built from pitchBarProgress before pitchBarProgress is synced to the
                    // bar below. Its default of 50 matches the progress just set.
                    pitchLabel.setText(resources.getString(2131624144) + ": " + String.valueOf(seekToScale(pitchBarProgress)));
                } else {
                    pitchSeekBar.setMax(24);
                    pitchSeekBar.setProgress(12);
                    pitchLabel.setText(resources.getString(2131624145) + ": " + String.valueOf(pitchSeekBar.getProgress() - 12));
                }
                pitchBarProgress = pitchSeekBar.getProgress();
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
                        // Returning before pitchBarProgress is assigned leaves the stored pitch value
                        // unchanged while the feature is blocked.
                        if (adManager.canShowAdsNow()){
                            return;
                        }
                        pitchBarProgress = progress;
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
                                                        pitchLabel.setText(resources.getString(2131624144) + ": " + String.format("%.2f", seekToScale(pitchBarProgress)));
                                                    } else {
                                                        pitchLabel.setText(resources.getString(2131624145) + ": " + String.valueOf(progress - 12));
                                                    }
                                                    videoButton.balanceLabel = progress;
                                                    PlaybackParams params = new PlaybackParams();
                                                    // In semitone mode the label shows progress - 12,
                                                    // while the pitch sent to the player still comes
                                                    // from seekToScale of the raw progress.
                                                    params.setPitch(seekToScale(pitchBarProgress));
                                                    videoButton.pitch = seekToScale(pitchBarProgress);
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
                                                        pitchLabel.setText("RED: " + String.valueOf(value) + "%");
                                                        videoButton.redLevel = value;
                                                        if (videoButton.isGif() == false) {
                                                            videoButton.imageView.redLevel = videoButton.redLevel;
                                                            videoButton.imageView.updateColorFilter();
                                                        } else {
                                                            videoButton.gifPlayer.redLevel = videoButton.redLevel;
                                                            videoButton.gifPlayer.refreshColorFilter();
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (videoButton.buttonKey == selectedIndex) {
                                                    if (semitonesPitch == false) {
                                                        pitchLabel.setText(resources.getString(2131624144) + ": " + String.format("%.2f", seekToScale(pitchBarProgress)));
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
                // This label uses speedBarProgress before speedBarProgress is synced to the bar on the
                // next line.
                balanceLabel.setText(resources.getString(2131624146) + ": " + String.valueOf(seekToZoom(speedBarProgress)));
                speedBarProgress = speedSeekBar.getProgress();
                speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        speedBarTracking = false;
                        if (adManager.canShowAdsNow()){
                            Toast.makeText(MainActivity.this, "Allow ads in [MENU - Ads preferences] to use this feature.", Toast.LENGTH_SHORT ).show();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        speedBarTracking = true;
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Same gate as the pitch bar: while adManager.canShowAdsNow() is true,
                        // speedBarProgress and all items stay unchanged.
                        if (adManager.canShowAdsNow()){
                            return;
                        }
                        speedBarProgress = progress;
                        if (speedBarTracking) {
                            if (minSdkVersion >= 23) {
                                for (VideoButton videoButton : boardItems) {
                                    try {
                                        if (videoButton != null) {
                                            if (videoButton.isStreamUrl() == false) {
                                                if (videoButton.buttonKey == selectedIndex) {
                                                    balanceLabel.setText(resources.getString(2131624146) + ": " + String.format("%.2f", seekToZoom(speedBarProgress)));
                                                    videoButton.speedLabel = progress;
                                                    PlaybackParams params = new PlaybackParams();
                                                    // The same seekToZoom value is sent to the player
                                                    // and stored in the item's speed field, so the item
                                                    // keeps the speed it plays at.
                                                    params.setSpeed(seekToZoom(speedBarProgress));
                                                    videoButton.speed = seekToZoom(speedBarProgress);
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
                                                        balanceLabel.setText("GREEN: " + String.valueOf(value) + "%");
                                                        videoButton.greenLevel = value;
                                                        videoButton.imageView.greenLevel = videoButton.greenLevel;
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
                                                        balanceLabel.setText("GREEN: " + String.valueOf(value) + "%");
                                                        videoButton.greenLevel = value;
                                                        videoButton.gifPlayer.greenLevel = videoButton.greenLevel;
                                                        videoButton.gifPlayer.refreshColorFilter();
                                                    } else {
                                                        balanceLabel.setText(resources.getString(2131624146) + ": " + String.format("%.2f", seekToZoom(speedBarProgress)));
                                                        videoButton.speedLabel = progress;
                                                        videoButton.gifSpeed = seekToZoom(speedBarProgress);
                                                    }
                                                }
                                            }
                                            else
                                            if (videoButton.isYoutubeUrl()){
                                                if (videoButton.buttonKey == selectedIndex) {
                                                    balanceLabel.setText(resources.getString(2131624146) + ": " + String.format("%.2f", seekToZoom(speedBarProgress)));
                                                    videoButton.speedLabel = progress;
                                                    // A YouTube item's rate is set on the shared
                                                    // playerView, and the same value is stored in the
                                                    // item's speed field.
                                                    playerView.youtubePlayer.setPlaybackRate(seekToZoom(speedBarProgress));
                                                    videoButton.speed = seekToZoom(speedBarProgress);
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
            balanceSeekBar = (SeekBar) findViewById(2131296660);
            balanceSeekBar.getProgressDrawable().setColorFilter(Color.parseColor("#0000FF"), PorterDuff.Mode.SRC_IN);
            try {
                if (minSdkVersion >= 16) {
                    balanceSeekBar.getThumb().setColorFilter(Color.parseColor("#0000FF"), PorterDuff.Mode.SRC_IN);
                }
            }catch (Exception ex){}

            volumeText = (TextView) findViewById(2131296732);
            // This label uses balanceBarProgress before balanceBarProgress is synced to the bar on the next
            // line.
            volumeText.setText(resources.getString(2131624143)+": "+String.valueOf(percentToAngle(balanceBarProgress)));
            balanceBarProgress = balanceSeekBar.getProgress();
            balanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    isBalanceUpdating = false;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isBalanceUpdating = true;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    balanceBarProgress = progress;
                    // isBalanceUpdating is the drag flag of this bar, so only user drags and
                    // ResetBalance change items.
                    if (isBalanceUpdating) {
                        for (VideoButton videoButton : boardItems) {
                            try {
                                if (videoButton != null) {
                                    if (videoButton.isStreamUrl() == false) {
                                        if (videoButton.buttonKey == selectedIndex) {
                                            volumeText.setText(resources.getString(2131624143) + ": " + String.valueOf(percentToAngle(balanceBarProgress)));
                                            videoButton.balanceProgress = progress;
                                            // percentToAngle turns the bar value into the item's
                                            // balance. updateVolume is called before volumeLeft
                                            // and volumeRight are read for the player.
                                            videoButton.balance = percentToAngle(balanceBarProgress);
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
                                                volumeText.setText("BLUE: " + String.valueOf(value) + "%");
                                                videoButton.blueLevel = value;
                                                if (videoButton.isGif() == false) {
                                                    videoButton.imageView.blueLevel = videoButton.blueLevel;
                                                    videoButton.imageView.updateColorFilter();
                                                } else {
                                                    videoButton.gifPlayer.blueLevel = videoButton.blueLevel;
                                                    videoButton.gifPlayer.refreshColorFilter();
                                                }
                                            }
                                        }
                                    } else {
                                        if (videoButton.buttonKey == selectedIndex) {
                                            volumeText.setText(resources.getString(2131624143) + ": " + String.valueOf(percentToAngle(balanceBarProgress)));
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
        // showVolumeControl is read from the "showvolumecontrol" key and only sets this panel's visibility
        // here.
        if (showVolumeControl == false){
            LinearLayout panel = (LinearLayout) findViewById(2131296378);
            panel.setVisibility(View.GONE);
        } else {
            LinearLayout panel = (LinearLayout) findViewById(2131296378);
            panel.setVisibility(View.VISIBLE);
        }
        // showPitchControl comes from "showpitchcontrol". This panel is made visible only on API
        // 23 or later.
        if (showPitchControl == false){
            LinearLayout panel = (LinearLayout) findViewById(2131296371);
            panel.setVisibility(View.GONE);
        } else {
            if (minSdkVersion >= 23) {
                LinearLayout panel = (LinearLayout) findViewById(2131296371);
                panel.setVisibility(View.VISIBLE);
            }
        }

        // showSpeedControl comes from "showspeedcontrol". Like the pitch panel, this panel is made
        // visible only on API 23 or later.
        if (showSpeedControl == false){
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
        // showBalanceControl comes from "showbalancecontrol" and only sets this panel's visibility.
        if (showBalanceControl == false){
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

    //---------------------------------------------------------------------------------------------------------
    // Application variables
    //---------------------------------------------------------------------------------------------------------
    Spinner m_spinnerControl = null;
    static boolean useAdditionalName = true;
    static int currentIndex = -1;                                          //Main app storage directory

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
            android.view.ViewGroup.LayoutParams dialogParams = dialogLayout.getLayoutParams();
            dialogParams.width = width;
            dialogParams.height = calculatedHeight;
            dialogLayout.setLayoutParams(dialogParams);
            dialogLayout.invalidate();

            // The GIF player base size is in dp. At density 2.625, 607 px becomes 231 dp and 1080
            // px becomes 411 dp, both truncated.
            playerView.gifPlayer.baseHeight = (int)(calculatedHeight / density);
            playerView.gifPlayer.baseWidth = (int)(width / density);

            View mainView = playerView.mainVideoView;
            android.view.ViewGroup.LayoutParams videoParams = mainView.getLayoutParams();
            videoParams.width = width;
            videoParams.height = calculatedHeight;
            mainView.setLayoutParams(videoParams);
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
                    insetsController.hide(WindowInsets.Type.navigationBars());
                    insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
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
        builder.setMessage(resources.getString(R.string.rstset)).setCancelable(false).setPositiveButton(resources.getString(R.string.okgo),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Each step has its own try, so a failing step leaves the rest to
                            // run: every button is reset and the preferences are reloaded.
                            try {
                                SettingsBackup sb = new SettingsBackup(MainActivity.this);
                                sb.importSettings();
                            } catch (Exception e) { }

                            // Every element of boardItems must be a VideoButton, or the cast
                            // throws and the loop stops early.
                            for(VideoButton button : boardItems)
                            {
                                try {
                                    button.resetSettings(true);
                                } catch (Exception e) { }
                            }
                            loadPreferences();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                });
        builder.setNegativeButton(resources.getString(R.string.cancel),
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
    int clickCount=0;
    static float density=2.0f;
    static int frameDuration=30;
    static int zoomClickPercentage=5;
    static int buttonWidth=100;
    static boolean primaryOptionEnabled=true;
    static String sizeMode="AUTO";
    static boolean secondaryOptionEnabled=true;
    static boolean tertiaryOptionEnabled=false;
    static int apiLevel=26;
    static String dateTimeKeyboardHint="Use datetime keyboard for time intervals - makes input time intervals easier.";
    static String buttonRatioTitle="Width/Height button ratio";
    Spinner optionSpinner=null;

    // Get preferences
    void loadPreferences()
    {
        // Any uncaught failure ends the load silently. Whatever was set before the failure stays
        // in place.
        try
        {
            // boardItems is static and outlives the activity. Clearing it first keeps a reload
            // from appending a second copy of every button.
            boardItems.clear();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            useCustomButtonSize=prefs.getBoolean("usecustombuttonsize",false);
            useAdditionalName=prefs.getBoolean("useadditionalname",true);
            useScroll=prefs.getBoolean("usescroll",false);

            try
            {
                // A stored value that is not an integer string falls back to 150 without touching
                // the settings below.
                buttonSize=Integer.valueOf(prefs.getString("buttonsize","150"));
            }
            catch (Exception ex)
            {
                buttonSize=150;
            }
            // Each value that fails to parse falls back to its default on its own, so the values
            // after it are still read.
            try
            {
                // The scroll zone default here is 40, while the field starts at 10.
                try {
                    distanceSize=Integer.valueOf(prefs.getString("distancesize","10"));
                } catch (Exception ex) { distanceSize=10; }
                try {
                    buttonFontSize=Integer.valueOf(prefs.getString("buttonfontsize","12"));
                } catch (Exception ex) { buttonFontSize=12; }
                try {
                    scrollZoneSize=Integer.valueOf(prefs.getString("scrollzonesize","40"));
                } catch (Exception ex) { scrollZoneSize=40; }
                // buttonRatio is read from the "width2heightratio" key.
                try {
                    buttonRatio=Integer.valueOf(prefs.getString("width2heightratio","2"));
                } catch (Exception ex) { buttonRatio=2; }
                try
                {
                    // A bad frame value resets only the frame duration. The zoom setting is still
                    // read afterwards.
                    frameDuration=Integer.valueOf(prefs.getString("framevalue1","30"));
                }
                catch (Exception ex)
                {
                    frameDuration=30;
                }
                // Below API 26, any frame duration under 100 is replaced by 1000. A stored 30
                // becomes 1000 on such devices, while 100 or more is kept as entered.
                if(android.os.Build.VERSION.SDK_INT<26 && frameDuration<100)
                    frameDuration=1000;
                try
                {
                    zoomClickPercentage=Integer.valueOf(prefs.getString("zoomclickpercentage","5"));
                }
                catch (Exception ex)
                {
                    zoomClickPercentage=5;
                }
            }
            catch (Exception ex) {}
            getResources().getDisplayMetrics();
            density = getResources().getDisplayMetrics().density;
            // Screen size in px divided by density gives dp, truncated toward zero. All later
            // width math works in dp.
            defaultWidth = (int)(getRealScreenSize().x / density);
            defaultHeight = (int)(getRealScreenSize().y / density);
            // The ratio is long side over short side, so it is the same in portrait and landscape.
            // 1080x1920 px at density 2.625 gives 411x731 dp, and 731/411 = 1.7786, which is
            // capped to 1.778.
            aspectRatio2=Math.max(defaultHeight,defaultWidth)/(double)Math.min(defaultHeight,defaultWidth);
            if(aspectRatio2>1.778)
                aspectRatio2=1.778;

            if(useScroll)
            {
                gridView = (CustomGridView) findViewById(R.id.videoGrid);
                // The right padding reserves the scroll zone in px. 40 dp at density 2.625 gives
                // 105 + 0.5, which truncates to 105.
                gridView.setPadding(0, 0, (int) (scrollZoneSize * density + 0.5f), 0);
            }
            else
            {
                gridView = (CustomGridView) findViewById(R.id.videoGrid);
                gridView.setPadding(0, 0, 0, 0);
            }

            // four buttons fit across the window width, minus the scroll zone
            int elementWidth=(defaultWidth-10-(useScroll?scrollZoneSize:0))/4;
            // For example, at 411 dp width, no scroll and spacing 10: (411-10)/4 = 100, so
            // buttonWidth = 90. With a 40 dp scroll zone it becomes (411-10-40)/4 = 90, so
            // buttonWidth = 80.
            buttonWidth=elementWidth-distanceSize;
            if(useCustomButtonSize)
                buttonWidth=buttonSize;
            if(useCustomButtonSize)
            {
                int columnsAuto=(defaultWidth-(useScroll?scrollZoneSize:0))/(buttonSize+distanceSize);
            }
            int buttonNum=16;

            try
            {
                buttonNum=Integer.parseInt(prefs.getString("numberbuttons","16"));
                // Zero, negative or over-48 counts all become 48, not 16. A non-numeric value
                // leaves buttonNum at 16 because the catch does nothing.
                if(buttonNum<=0 || buttonNum>48)
                    buttonNum=48;
            }
            catch(Exception ex){}

            // API 33 is the point where the check switches from WRITE_EXTERNAL_STORAGE to
            // READ_MEDIA_IMAGES.
            boolean moreThen33 = android.os.Build.VERSION.SDK_INT >= 33;

            // buttons are built only when the media can be read
            if (((!moreThen33
                    && (requestPermission("WRITE_EXTERNAL_STORAGE", false, false) || minSdkVersion < 23))
                    || (moreThen33
                    && requestPermission("READ_MEDIA_IMAGES", false, false))))
            {
                for (int i = 0; i < buttonNum; i++)
                {
                    VideoButton button;
                    String buttonNote;
                    boolean imageButton;
                    boolean gifButton;
                    try
                    {
                        // Every per-button key ends with the index i. A missing path reads as "",
                        // which is handled as an empty path further down.
                        String buttonFilePath = prefs.getString("button_" + String.valueOf(i), "");
                        String buttonType = prefs.getString("type_" + String.valueOf(i), "TYPE1");

                        button = new VideoButton(this, buttonWidth, buttonType);
                        button.mediaPath = buttonFilePath;// stream/image/media
                        String baseVideoFileName = fileNameWithoutExtension(buttonFilePath);
                        button.displayName = prefs.getString("name_" + String.valueOf(i), "");

                        // An empty or blank name falls back to the file name and is written back
                        // with commit(), so the next load reads it as a stored name. A failed
                        // write is ignored and the fallback still shows for this load.
                        if (button.displayName.trim().equals(""))
                        {
                            button.displayName = baseVideoFileName;
                            try
                            {
                                SharedPreferences.Editor ed = prefs.edit();
                                ed.putString("name_" + String.valueOf(i), baseVideoFileName);
                                ed.commit();
                            } catch (Exception ex) {}
                        }
                        buttonNote = button.displayName.trim();
                        button.note = buttonNote;
                        button.setText(button.note);
                        // The view id and buttonKey are the preference index i, not the grid
                        // position. A slot skipped by a continue leaves a gap, so later ids no
                        // longer match their position in boardItems.
                        button.buttonKey = i;
                        button.setId(i);

                        // The image and GIF cases never both hold. A GIF counts as a GIF even when
                        // isImageFile() is also true.
                        imageButton = button.isImageFile() && !button.isGif();
                        gifButton = !imageButton && button.isGif();
                    }
                    catch (Exception ex)
                    {
                        // Any failure while building the button drops this slot entirely. No
                        // half-built button reaches the board.
                        continue;
                    }

                    if (imageButton)
                    {
                        try
                        {
                            // A still image reads volume, pitch and speed only when volumefix_i is
                            // 1. Otherwise all three are 0, not the 100/1.0/1.0 that other media
                            // get.
                            if (prefs.getInt("volumefix_" + String.valueOf(i), 0) == 1)
                                button.volume = prefs.getInt("volume_" + String.valueOf(i), 0);
                            else
                                button.volume = 0;
                        } catch (Exception ex) {
                            button.volume = 0;
                        }
                        try
                        {
                            if (prefs.getInt("volumefix_" + String.valueOf(i), 0) == 1)
                                button.pitch = prefs.getFloat("pitch_" + String.valueOf(i), 0.0f);
                            else
                                button.pitch = 0.0f;
                        } catch (Exception ex) {
                            button.pitch = 0.0f;
                        }
                        try
                        {
                            if (prefs.getInt("volumefix_" + String.valueOf(i), 0) == 1)
                                button.speed = prefs.getFloat("speed_" + String.valueOf(i), 0.0f);
                            else
                                button.speed = 0.0f;
                        } catch (Exception ex) {
                            button.speed = 0.0f;
                        }
                    }
                    else if (gifButton)
                    {
                        try
                        {
                            // GIFs use their own flag, volumefixgif_i, but read the same volume_,
                            // pitch_ and speed_ keys as every other button.
                            if (prefs.getInt("volumefixgif_" + String.valueOf(i), 0) == 1)
                                button.volume = prefs.getInt("volume_" + String.valueOf(i), 0);
                            else
                                button.volume = 0;
                        } catch (Exception ex) {
                            button.volume = 0;
                        }
                        try
                        {
                            if (prefs.getInt("volumefixgif_" + String.valueOf(i), 0) == 1)
                                button.pitch = prefs.getFloat("pitch_" + String.valueOf(i), 0.0f);
                            else
                                button.pitch = 0.0f;
                        } catch (Exception ex) {
                            button.pitch = 0.0f;
                        }
                        try
                        {
                            if (prefs.getInt("volumefixgif_" + String.valueOf(i), 0) == 1)
                                button.speed = prefs.getFloat("speed_" + String.valueOf(i), 0.0f);
                            else
                                button.speed = 0.0f;
                        } catch (Exception ex) {
                            button.speed = 0.0f;
                        }
                    }
                    else
                    {
                        try
                        {
                            button.volume = prefs.getInt("volume_" + String.valueOf(i), 100);
                        } catch (Exception ex) {
                            button.volume = 100;
                        }
                        try
                        {
                            button.pitch = prefs.getFloat("pitch_" + String.valueOf(i), 1.0f);
                        } catch (Exception ex) {
                            button.pitch = 1.0f;
                        }
                        try
                        {
                            button.speed = prefs.getFloat("speed_" + String.valueOf(i), 1.0f);
                        } catch (Exception ex) {
                            button.speed = 1.0f;
                        }
                    }

                    try
                    {
                        // Lengths and positions are stored as strings and parsed as doubles. Text
                        // that does not parse gives 0.
                        button.mediaLength = Double.parseDouble(prefs.getString("medialength_" + String.valueOf(i), "0"));
                    } catch (Exception ex) {
                        button.mediaLength = 0;
                    }

                    try
                    {
                        button.startPosition = Double.parseDouble(prefs.getString("startposition_" + String.valueOf(i), "0"));
                    } catch (Exception ex) {
                        button.startPosition = 0;
                    }

                    try
                    {
                        button.endPosition = Double.parseDouble(prefs.getString("endposition_" + String.valueOf(i), "0"));
                    } catch (Exception ex) {
                        button.endPosition = 0;
                    }

                    try
                    {
                        button.balance = prefs.getInt("balance_" + String.valueOf(i), 0);
                    } catch (Exception ex) {
                        button.balance = 0;
                    }

                    try
                    {
                        button.useCrop = prefs.getBoolean("usecrop_" + String.valueOf(i), false);
                    } catch (Exception ex) {
                        button.useCrop = false;
                    }

                    try
                    {
                        button.fade = prefs.getBoolean("fade_" + String.valueOf(i), false);
                    } catch (Exception ex) {
                        button.fade = false;
                    }

                    try
                    {
                        button.fadeInLength = Double.parseDouble(prefs.getString("fadeinlength_" + String.valueOf(i), "0"));
                    } catch (Exception ex) {
                        button.fadeInLength = 0;
                    }

                    try
                    {
                        button.fadeOutLength = Double.parseDouble(prefs.getString("fadeoutlength_" + String.valueOf(i), "0"));
                    } catch (Exception ex) {
                        button.fadeOutLength = 0;
                    }

                    try
                    {
                        button.pingPong = prefs.getBoolean("pingpong_" + String.valueOf(i), false);
                    } catch (Exception ex) {
                        button.pingPong = false;
                    }

                    try
                    {
                        button.pingPongPeriod = Double.parseDouble(prefs.getString("pingpongperiod_" + String.valueOf(i), "0"));
                    } catch (Exception ex) {
                        button.pingPongPeriod = 0;
                    }

                    try
                    {
                        button.softStop = prefs.getBoolean("softstop_" + String.valueOf(i), false);
                    } catch (Exception ex) {
                        button.softStop = false;
                    }

                    try
                    {
                        button.softStopLength = Double.parseDouble(prefs.getString("softstoplength_" + String.valueOf(i), "0"));
                    } catch (Exception ex) {
                        button.softStopLength = 0;
                    }

                    try
                    {
                        button.rotation = prefs.getInt("rotation_" + String.valueOf(i), 0);
                    } catch (Exception ex) {
                        button.rotation = 0;
                    }

                    try
                    {
                        button.layer = prefs.getInt("layer_" + String.valueOf(i), 1);
                    } catch (Exception ex) {
                        button.layer = 1;
                    }
                    try
                    {
                        button.scrollX = prefs.getInt("scrollx_" + String.valueOf(i), 0);
                    } catch (Exception ex) {
                        button.scrollX = 0;
                    }
                    try
                    {
                        button.scrollY = prefs.getInt("scrolly_" + String.valueOf(i), 0);
                    } catch (Exception ex) {
                        button.scrollY = 0;
                    }
                    try
                    {
                        button.scale = prefs.getFloat("scale_" + String.valueOf(i), 1.0f);
                    } catch (Exception ex) {
                        button.scale = 1.0f;
                    }
                    try
                    {
                        button.flipH = prefs.getBoolean("fliph_" + String.valueOf(i), false);
                    } catch (Exception ex) {
                        button.flipH = false;
                    }
                    try
                    {
                        button.flipV = prefs.getBoolean("flipv_" + String.valueOf(i), false);
                    } catch (Exception ex) {
                        button.flipV = false;
                    }
                    try
                    {
                        button.gifSpeed = prefs.getFloat("gifspeed_" + String.valueOf(i), 1.0f);
                    } catch (Exception ex) {
                        button.gifSpeed = 1.0f;
                    }
                    try
                    {
                        button.contrast = prefs.getInt("contrast_" + String.valueOf(i), 0);
                    } catch (Exception ex) {
                        button.contrast = 0;
                    }

                    try
                    {
                        // A saved position survives only for TYPE5 buttons while
                        // saveAchievedPosition is on and the value is above 0. Every other case
                        // resets both lastPosition and achievedPosition to 0.
                        button.lastPosition = prefs.getInt("achievedposition_" + String.valueOf(i), 0);
                        if(saveAchievedPosition && button.buttonType.equals("TYPE5"))
                        {
                            if(button.lastPosition>0)
                                button.achievedPosition=button.lastPosition;
                            else{
                                button.achievedPosition=0;
                                button.lastPosition=0;
                            }
                        }
                        else{
                            button.achievedPosition=0;
                            button.lastPosition=0;
                        }
                    } catch (Exception ex) {
                        button.achievedPosition=0;
                        button.lastPosition=0;
                    }

                    try
                    {
                        // The corrections are kept as strings, and "0" is used when the key is
                        // absent or unreadable.
                        button.sizeCorrection = prefs.getString("sizecorrectionstr_" + String.valueOf(i), "0");
                    } catch (Exception ex) {
                        button.sizeCorrection = "0";
                    }
                    try
                    {
                        button.offsetCorrection = prefs.getString("offsetcorrectionstr_" + String.valueOf(i), "0");
                    } catch (Exception ex) {
                        button.offsetCorrection = "0";
                    }
                    try
                    {
                        button.offsetCorrectionH = prefs.getString("offsetcorrectionhstr_" + String.valueOf(i), "0");
                    } catch (Exception ex) {
                        button.offsetCorrectionH = "0";
                    }
                    try
                    {
                        button.angleCorrection = prefs.getString("anglecorrectionstr_" + String.valueOf(i), "0");
                    } catch (Exception ex) {
                        button.angleCorrection = "0";
                    }

                    try
                    {
                        button.alpha = prefs.getInt("alpha_" + String.valueOf(i), 100);
                    } catch (Exception ex) {
                        button.alpha = 100;
                    }

                    try
                    {
                        // Labels are appended in a fixed order: C, F, PP, SF, then P, S, B. A
                        // button with crop and ping-pong shows "[C][PP]".
                        String effectsLabel = "";
                        if (button.useCrop)
                            effectsLabel += "[C]";
                        if (button.fade)
                            effectsLabel += "[F]";
                        if (button.pingPong)
                            effectsLabel += "[PP]";
                        if (button.softStop)
                            effectsLabel += "[SF]";

                        // Streams and empty paths never get the [P], [S] or [B] labels. The nested
                        // checks here add nothing to the label.
                        if ((button.isStreamUrl() || button.mediaPath.equals("")))
                        {
                            if (button.isImageFile())
                            {
                                if (button.isGif())
                                {

                                }
                            }
                        }
                        else
                        {
                            if (button.pitch != 1.0f)
                                effectsLabel += "[P]";
                            if (button.speed != 1.0f)
                                effectsLabel += "[S]";
                            if (button.balance != 0)
                                effectsLabel += "[B]";
                        }

                        // The label goes on a second line of the note only when useAdditionalName
                        // is on and at least one label applies. Otherwise the note stays the
                        // trimmed name set above.
                        if (useAdditionalName && !effectsLabel.equals(""))
                        {
                            buttonNote = button.displayName.trim() + "\n" + effectsLabel;
                            button.note = buttonNote;
                            button.setText(button.note);
                        }

                    } catch (Exception ex) {}

                    // If the button cannot be tied to this activity it is dropped. A failure in
                    // the two loads below only loses the preview.
                    try { button.setMainActivity(this); } catch (Exception ex) { continue; }
                    try
                    {
                        if (button.isScript())
                            button.loadLabelsAsync();
                    }
                    catch(Exception ex){}
                    try
                    {
                        if (button.isImageFile())
                            button.loadPreview();
                    }
                    catch(Exception ex){}
                    try
                    {
                        // The button is added last, so only buttons that got through
                        // setMainActivity appear on the board.
                        boardItems.add(button);
                    }
                    catch(Exception ex){}
                }
            }

                // Grid setup runs even when the permission check failed. In that case the adapter
                // gets an empty list and the board shows no buttons.
                gridView = (CustomGridView) findViewById(R.id.videoGrid);
                // The dp-to-px conversion rounds half up. 10 dp at density 2.625 gives 26.25 +
                // 0.5, so the spacing is 26 px.
                gridView.setVerticalSpacing((int)(distanceSize * density + 0.5f));
                gridView.setHorizontalSpacing((int)(distanceSize * density + 0.5f));
                // The column width is the button width in dp, converted to px, truncated, plus one
                // pixel. For example, 90 dp at density 2.625 gives 236.25, so the width is 237.
                gridView.setColumnWidth((int)(density * (useCustomButtonSize?buttonSize:buttonWidth)) + 1);

                // The adapter receives the same static list object, not a new one.

                BaseAdapter adapter = new ItemListAdapter(boardItems);

                gridView.setAdapter(adapter);

                // Edit mode marks the grid red and hides both operation bars. Leaving edit mode
                // restores white and shows the bars again.
                if (editModeEnabled)
                {
                    gridView.setBackgroundColor(Color.RED);
                    ((LinearLayout) findViewById(R.id.operationOne)).setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.operationTwo)).setVisibility(View.GONE);
                }
                else
                {
                    gridView.setBackgroundColor(Color.WHITE);
                    ((LinearLayout) findViewById(R.id.operationOne)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.operationTwo)).setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
        }
        catch(Exception ex){}
    }
    static SeekBar seekBar2;
    static TextView infoTextView;
    static boolean optionEnabled = false;
    static boolean fullscreenEnabled = false;
    static int pendingButtonIndex = -1;
    static boolean confirmBeforeDelete = true;
    static boolean autoRotate = true;
    static boolean isAutoMode = false;

    //max screen dimension
    public static String backupPath = "";
    static String datetimeHint = "Use datetime keyboard for time intervals - makes input time intervals easier.";
    private Context appContext;
    int sizeSmall = 4;
    int sizeMedium = 10;
    int sizeLarge = 20;
    OverlayView routeHolder = null;
    boolean initialized = false;
    Spinner boardSpinner = null;

    void refreshGrid() {
        try {
            // The current button's label is only updated when storage/media access is available
            if ((Build.VERSION.SDK_INT >= 33 || (requestPermission("WRITE_EXTERNAL_STORAGE", false, false) || minSdkVersion < 23)) && (Build.VERSION.SDK_INT < 33 || requestPermission("READ_MEDIA_IMAGES", false, false))) {

                // Below API 33 this block needs WRITE_EXTERNAL_STORAGE, unless minSdkVersion is
                // under 23. From API 33 on it needs READ_MEDIA_IMAGES instead.
                try {
                    if (currentIndex >= 0) {
                        VideoButton videoButton = boardItems.get(currentIndex);
                        // The label is rebuilt from the trimmed raw text each time, so repeated
                        // refreshes do not stack markers onto an existing label.
                        videoButton.note = videoButton.rawText.trim();
                        videoButton.setText(videoButton.note);
                        try {
                            // Short markers for the options set on the button
                            String flags = "";
                            if(videoButton.useCrop) {
                                flags += "[C]";
                            }
                            if(videoButton.fade) {
                                flags += "[F]";
                            }
                            if(videoButton.pingPong) {
                                flags += "[PP]";
                            }
                            if(videoButton.softStop) {
                                flags += "[SF]";
                            }

                            // Pitch, speed and balance markers apply only to non-stream buttons.
                            // Stream buttons never get [P], [S] or [B].
                            if (!videoButton.isStreamUrl()) {
                                if(videoButton.pitch != 1.0f) {
                                    flags += "[P]";
                                }
                                if(videoButton.speed != 1.0f) {
                                    flags += "[S]";
                                }
                                if(videoButton.balance != 0) {
                                    flags += "[B]";
                                }
                            } else {
                                if(videoButton.isImageFile()) {
                                    videoButton.isGif();
                                }
                            }

                            if(useAdditionalName && !flags.equals("")) {
                                // For example, a button named "Intro" with crop and fade on and
                                // speed 1.5 becomes "Intro\n[C][F][S]". With no markers, or
                                // useAdditionalName off, only the trimmed name is shown.
                                videoButton.note = (videoButton.rawText.trim() + "\n" + flags);
                                videoButton.setText(videoButton.note);
                            }
                        } catch (Exception ignored) {
                        }
                        // This runs even when building the markers throws, so the stopped style is
                        // always applied to the current button.
                        videoButton.applyStoppedStyle();

                        if (videoButton.isScript()) {
                            videoButton.loadLabelsAsync();
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            // currentIndex is reset so the next refresh relabels a button only if one is marked
            // again. It is reset even when the permission check skipped the relabelling.
            currentIndex = -1;
            gridView = findViewById(R.id.videoGrid);
            // A new adapter is bound over the shared boardItems list on every refresh. A red
            // background marks edit mode.
            ItemListAdapter adapter = new ItemListAdapter(boardItems);
            gridView.setAdapter(adapter);
            if (editModeEnabled) {
                gridView.setBackgroundColor(Color.RED);
            } else {
                gridView.setBackgroundColor(Color.WHITE);
            }
            adapter.notifyDataSetChanged();

        } catch (Exception ignored) {
        }

    }

    void hidePlayer() {
        try {
            // Videos are paused before the player view is moved. The inner try lets the router
            // update, resize and button refresh still run when moving the view back from the
            // second screen fails.
            pauseAllVideos();
            dualDisplayActive = false;
            LinearLayout layout = findViewById(R.id.panelVideoHolder);
            layout.setVisibility(View.GONE);
            try {
                // playerView is detached from the second screen's holder before it is added to
                // player_top. A view with a parent cannot be added to another layout.
                LinearLayout presentationHolder = (LinearLayout) presentation.findViewById(R.id.videoHolder);
                presentationHolder.removeView(playerView);
                LinearLayout playerTop = findViewById(R.id.player_top);
                playerTop.addView(playerView);
                // The emptied presentation leaves the second display.
                presentation.dismiss();
            } catch (Exception ignored) {
            }
            routeHolder.router.t(routeHolder.router.f());
            resizeLayout();
            updatePlayButtons();
        } catch (Exception ignored) {
        }
    }

    void showRemoveAdsDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog is cancelable, so back or an outside tap closes it without loading the
            // ad.
            builder.setMessage("REMOVE ADS?\n\nYou will see an ad and after this all ads will be removed for this app session. Do you want to remove ads?")
                    .setCancelable(true)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                loadInterstitialAd();
                            } catch (Exception ignore) {
                            }
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //  Action for 'NO' Button
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ignore) {
        }
    }
    void resetPitchSpeedBalance() {
        ResetPitch(null);
        ResetSpeed(null);
        ResetBalance(null);
    }

    /**
     * This matches resetPitchSpeedBalance but also resets volume.
     */
    void resetAllEffects() {
        ResetVolume(null);
        ResetPitch(null);
        ResetSpeed(null);
        ResetBalance(null);
    }

    void updatePlayButtons() {
        try {
            // Every item that is playing or has failed is started again. TYPE4 buttons go through
            // playVideo with firstStart set, and all other types go through play().
            for (VideoButton vb : boardItems) {
                if (vb.playing  || vb.failed) {
                    if (vb.isStreamUrl()) {
                        boolean isExternal;
                        if (vb.isYoutubeUrl()) {
                            isExternal = !vb.buttonType.equals("TYPE4");
                        } else {
                            isExternal = !vb.buttonType.equals("TYPE4");
                        }
                        if (isExternal) {
                            vb.play();
                        } else {
                            vb.firstStart = true;
                            vb.playVideo();
                        }
                    } else {
                        if (!vb.buttonType.equals("TYPE4")) {
                            vb.play();
                        } else {
                            vb.firstStart = true;
                            vb.playVideo();
                        }
                        Button btn = findViewById(R.id.buttonPlayStop);
                    }
                    try {
                        vb.updateControls();
                    } catch (Exception ignored) {
                    }
                }
            }
            // In auto mode playback is paused half a second after being started.
            if(isAutoMode) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PauseButton(null);
                    }
                }, 500);
            }
            // The labels are computed after the calls above, so they reflect the state those calls
            // leave. One playing item is enough to show the stop and "||" labels.
            TextView btn = findViewById(R.id.buttonPlayStop);
            TextView panelPlayPause = playerView.findViewById(R.id.playPause);
            boolean isPlaying = false;
            for (VideoButton vb : boardItems) {
                if (vb.playing) {
                    isPlaying = true;
                    break;
                }
            }
            if(isPlaying) {
                btn.setText(stopLabel);
                panelPlayPause.setText("||");
                Button sb = findViewById(R.id.playPauseButton);
                sb.setText("||");
            } else {
                btn.setText(playLabel);
                panelPlayPause.setText(">");
                Button sb = findViewById(R.id.playPauseButton);
                sb.setText(">");
            }
        } catch (Exception ignored) {
        }
    }

    public void scanMediaFile(File file) {
        try {
            // Make media file visible in gallery
            MediaScannerConnection.scanFile(this,
                    new String[]{file.toString()}, null,
                    null);
        } catch (Exception ignored) {
        }
    }

    void updateSeekButtonVisibility() {
        try {
            View btn10MinA = playerView.findViewById(R.id.x10Min2);
            View btn1MinA = playerView.findViewById(R.id.x1Min2);
            View btn10SecA = playerView.findViewById(R.id.x10Sec3);
            View btn10SecB = playerView.findViewById(R.id.x10Sec2);
            View btn1MinB = playerView.findViewById(R.id.x1Min);
            View btn10MinB = playerView.findViewById(R.id.x10Min);

            // A jump button appears only when the clip is longer than the jump: 600000, 60000 and
            // 10000 match 10 min, 1 min and 10 s in milliseconds. INVISIBLE keeps the button's
            // space so the row does not shift. With playingIndex at -1 the lookup throws and the
            // buttons keep their current state.
            if(boardItems.get(playingIndex).getLength()>600000) {
                btn10MinA.setVisibility(View.VISIBLE);
                btn10MinB.setVisibility(View.VISIBLE);
            } else {
                btn10MinA.setVisibility(View.INVISIBLE);
                btn10MinB.setVisibility(View.INVISIBLE);
            }
            if(boardItems.get(playingIndex).getLength()>60000) {
                btn1MinA.setVisibility(View.VISIBLE);
                btn1MinB.setVisibility(View.VISIBLE);
            } else {
                btn1MinA.setVisibility(View.INVISIBLE);
                btn1MinB.setVisibility(View.INVISIBLE);
            }
            if(boardItems.get(playingIndex).getLength()>10000) {
                btn10SecA.setVisibility(View.VISIBLE);
                btn10SecB.setVisibility(View.VISIBLE);
            } else {
                btn10SecA.setVisibility(View.INVISIBLE);
                btn10SecB.setVisibility(View.INVISIBLE);
            }
        } catch(Exception ignored) {
        }
        // This is a separate try so the second-screen controls are still updated when the block
        // above fails. controls_top is shown only with dual display on, a playing item and a
        // non-stream button.
        try{
            LinearLayout layout2 = findViewById(R.id.controls_top);
            if (dualDisplayActive && playingIndex >= 0 && !boardItems.get(playingIndex).isStreamUrl()) {
                layout2.setVisibility(View.VISIBLE);
                View btn10MinA2 = findViewById(R.id.x10Min3);
                View btn1MinA2 = findViewById(R.id.x1Min3);
                View btn10SecA2 = findViewById(R.id.x10Sec4);
                View btn10SecB2 = findViewById(R.id.x10Sec5);
                View btn1MinB2 = findViewById(R.id.x1Min4);
                View btn10MinB2 = findViewById(R.id.x10Min4);
                if(boardItems.get(playingIndex).getLength()>600000) {
                    btn10MinA2.setVisibility(View.VISIBLE);
                    btn10MinB2.setVisibility(View.VISIBLE);
                } else {
                    btn10MinA2.setVisibility(View.INVISIBLE);
                    btn10MinB2.setVisibility(View.INVISIBLE);
                }
                if(boardItems.get(playingIndex).getLength()>60000) {
                    btn1MinA2.setVisibility(View.VISIBLE);
                    btn1MinB2.setVisibility(View.VISIBLE);
                } else {
                    btn1MinA2.setVisibility(View.INVISIBLE);
                    btn1MinB2.setVisibility(View.INVISIBLE);
                }
                if(boardItems.get(playingIndex).getLength()>10000) {
                    btn10SecA2.setVisibility(View.VISIBLE);
                    btn10SecB2.setVisibility(View.VISIBLE);
                } else {
                    btn10SecA2.setVisibility(View.INVISIBLE);
                    btn10SecB2.setVisibility(View.INVISIBLE);
                }

            } else {
                layout2.setVisibility(View.INVISIBLE);
            }
            Button ftBtn = findViewById(R.id.correctMaskButton);
            if (dualDisplayActive && adjustFaces) {
                ftBtn.setVisibility(View.VISIBLE);
            } else {
                ftBtn.setVisibility(View.GONE);
            }
        } catch(Exception ignored){
        }
    }

    void applyButtonSize() {
        try {
            LinearLayout controlsLayout = playerView.findViewById(R.id.panelTopLayout);
            Button btn1A = playerView.findViewById(R.id.playPause);
            View btn10MinA = playerView.findViewById(R.id.x10Min2);
            View btn1MinA = playerView.findViewById(R.id.x1Min2);
            View btn10SecA = playerView.findViewById(R.id.x10Sec3);
            View btn10SecB = playerView.findViewById(R.id.x10Sec2);
            View btn1MinB = playerView.findViewById(R.id.x1Min);
            View btn10MinB = playerView.findViewById(R.id.x10Min);

            View btn11A = playerView.findViewById(R.id.backToMainButton);
            View btn12B = playerView.findViewById(R.id.hideButtonSettings);
            View btn13C = playerView.findViewById(R.id.veloc_minus_all);
            TextView txtFix1 = playerView.findViewById(R.id.infoText);
            TextView txtFix2 = playerView.findViewById(R.id.timePosition);

            int newWidth;
            // This is 30 dp rounded to pixels. At density 2.0 that gives 60 px high, and the
            // buttons are 90 px wide when controlsVisible is set or 60 px otherwise.
            int size = (int) (30 * getResources().getDisplayMetrics().density + 0.5f);
            if (controlsVisible) {
                newWidth = (int) (1.5 * size);
            } else {
                newWidth = size;
            }
            btn1A.setLayoutParams(new LinearLayout.LayoutParams(newWidth, size));
            btn11A.setLayoutParams(new LinearLayout.LayoutParams(newWidth, size));
            btn10MinA.setLayoutParams(new LinearLayout.LayoutParams(newWidth, size));
            btn1MinA.setLayoutParams(new LinearLayout.LayoutParams(newWidth, size));
            btn10SecA.setLayoutParams(new LinearLayout.LayoutParams(newWidth, size));
            btn10SecB.setLayoutParams(new LinearLayout.LayoutParams(newWidth, size));
            btn1MinB.setLayoutParams(new LinearLayout.LayoutParams(newWidth, size));
            btn10MinB.setLayoutParams(new LinearLayout.LayoutParams(newWidth, size));
            btn12B.setLayoutParams(new LinearLayout.LayoutParams(newWidth, size));
            btn13C.setLayoutParams(new LinearLayout.LayoutParams(newWidth, size));
            // params is the same object the margins are set on. Setting it again and requesting
            // layout makes the changed margin take effect.
            ViewGroup.LayoutParams params = controlsLayout.getLayoutParams();
            // Checks if the layout params is an instance of
            // MarginLayoutParams
            if (params instanceof ViewGroup.MarginLayoutParams) {
                if (controlsVisible) {
                    ((ViewGroup.MarginLayoutParams) controlsLayout
                            .getLayoutParams())
                            .setMargins(0, 0, 0, 10); // Setting margin
                } else {
                    ((ViewGroup.MarginLayoutParams) controlsLayout
                            .getLayoutParams())
                            .setMargins(0, 0, 0, 0); // Setting margin
                }

            }
            controlsLayout.setLayoutParams(params);
            controlsLayout.invalidate();
            controlsLayout.requestLayout();
        } catch (Exception ex) {
        }
    }

    void selectActiveItem() {
        // The three passes run in order and each can overwrite selectedIndex: the highest-layer
        // playing plain video first, then the highest-layer playing image, then the last playing
        // YouTube button. The strict > keeps the earliest item on equal layers. A layer of -100 or
        // lower is never picked.
        int imageMax = -100;
        try {
            // selectedIndex is not cleared before the passes, so when nothing qualifies it keeps
            // its previous value and the last step still uses it.
            int max = -100;
            for (VideoButton vb : boardItems) {
                if (vb.playing) {
                    if (!vb.isStreamUrl() && !vb.isScript() && !vb.isMultiButtonList()) {
                        int k = vb.layer;
                        if (k > max) {
                            max = k;
                            selectedIndex = vb.buttonKey;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        try {
            for (VideoButton vb : boardItems) {
                if (vb.playing) {
                    if (vb.isImageFile()) {
                        int k = vb.layer;
                        if (k > imageMax) {
                            imageMax = k;
                            selectedIndex = vb.buttonKey;
                        }
                    }
                }
            }
        } catch(Exception ignored){
        }
        try {
            // The last playing YouTube button wins
            for (VideoButton vb : boardItems) {
                if (vb.playing && vb.isYoutubeUrl()) {
                    selectedIndex = vb.buttonKey;
                }
            }
        } catch (Exception ignored) {
        }
        try {
            if(selectedIndex >= 0) {
                // selectedIndex holds a buttonKey but is used here as a list position, so this
                // relies on each item's buttonKey matching its position in boardItems.
                boardItems.get(selectedIndex).updateControls();
            } else {
                resetPitchSpeedBalance();
            }
        } catch(Exception ignored){
        }

    }

    public void showLanguageDialog() {
        //Create sequence of items
        final String[] _languages = {"English", "\u0411\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438", "Afrikaans", "Deutsch",
                "Espa\u00f1ol", "Fran\u00e7ais", "Indonesia", "Italiano", "Javanese", "Melayu", "Polski",
                "Portugu\u00eas", "Sundanis", "Ti\u1ebfngVi\u1ec7t", "T\u00fcrk\u00e7e",
                "\u041c\u043e\u043d\u0433\u043e\u043b", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439",
                "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430",
                "\u0627\u064e\u0644\u0652\u0639\u064e\u0631\u064e\u0628\u0650\u064a\u064e\u0651\u0629\u064f",
                "\u0627\u0631\u062f\u0648", "\u067e\u069a\u062a\u0648", "\u0633\u0646\u068c\u064a",
                "\u0641\u0627\u0631\u0633\u06cc", "\u092e\u0930\u093e\u0920\u0940", "\u0939\u093f\u0902\u0926\u0940",
                "\u09ac\u09be\u0982\u09b2\u09be", "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40",
                "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd",
                "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1",
                "\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22", "\ud55c\uad6d\uc5b4", "\u4e2d\u6587(\u7b80\u4f53)",
                "\u4e2d\u6587(\u7e41\u9ad4)", "\u65e5\u672c\u4eba" };
        // This array runs parallel to _languages: entry i of each must describe the same language,
        // so edits must keep both in the same order and length.
        final String[] _language_codes = {"en", "bg", "af", "de", "es", "fr", "in", "it", "jv", "ms", "pl", "pt", "su", "vi", "tr", "mn", "ru", "uk", "ar", "ur", "ps", "sd", "fa", "mr", "hi", "bn", "pa", "gu", "ta", "te", "kn", "th", "ko", "zh", "zh-rTW", "ja"};
        // languageCode holds the current language code here. When no code matches, idx stays -1
        // and no item is preselected.
        int idx = -1;
        for (int i = 0; i < _language_codes.length; i++) {
            if (_language_codes[i].equals(languageCode)) {
                idx = i;
                break;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(resources.getString(R.string.languageText));
        builder.setSingleChoiceItems(_languages, idx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                languageCode = _language_codes[item];
                dialog.dismiss();
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("language", languageCode);
                // commit() writes synchronously, so the chosen language is saved before
                // setAppLocale runs.
                editor.commit();
                setAppLocale(languageCode);
            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    void showSystemUi() {
        try {
            // Check if the build version is Android 11 (API level 30) or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Use the new method to update System UI visibility
                final WindowInsetsController insetsController = getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_BARS_BY_TOUCH);
                    insetsController.show(WindowInsets.Type.statusBars());
                    insetsController.show(WindowInsets.Type.navigationBars());
                }
            } else {
                // Use the deprecated method to update System UI visibility for older versions
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception ignore) {
        }
    }

    public void showToastMessage(String message) {
        try {
            final Activity activity = this;
            // Posting to the UI thread lets these toast helpers be called from background threads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ignore) {
        }
    }

    /**
     * duration is passed straight to Toast, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    void showToast(String message, int duration) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, message, duration).show();
                }
            });
        } catch (Exception ex) {
        }
    }

    void startMediaScan() {
        // start a new MediaScanTask and execute it on a thread pool executor
        try {
            // appContext must be this activity. If it is not, the cast throws and is swallowed, so
            // no scan starts.
            new MediaScanTask((MainActivity) appContext)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception ignored) {
        }
    }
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
    static String nextLabel = "Next";
    static String previousLabel = "Previous";
    static String loopLabel = "Loop";
    static String randomLabel = "Random";
    static String muteLabel = "Mute";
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
    static String youtubeNotSupportedMessage = "Playing youtube videos on second screen is not supported.";
    static String[] scaleOptionsPrimary = new String[0];
    static String[] scaleOptionsSecondary = new String[0];
    static String[] sizeOptionsPrimary = new String[0];
    static String[] sizeOptionsSecondary = new String[0];
    static String importFolderLabel = "IMPORT FOLDER";
    static String defaultButtonTypeLabel = "Default button type";
    static String defaultButtonTypeHint = "Default button type when importing folder of files.";
    static String enableMultilayerVideoHint = "Enable multilayer for video";
    Configuration configuration = null;

    /**
     * Pauses every playing board item and remembers where it was. For each item, failed and
     * wasPlayingAtPause are cleared first and set true again only after that item is stopped. Afterwards
     * the pair marks exactly the items that were playing at this call. An exception on one item is
     * swallowed so the rest are still paused.
     */
    void pauseAllVideos() {
        try {
            Iterator it = boardItems.iterator();
            while (it.hasNext()) {
                VideoButton item = (VideoButton) it.next();
                item.failed = false;
                item.wasPlayingAtPause = false;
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
                        item.wasPlayingAtPause = true;
                    }
                } catch (Exception ignored) {

                }
            }
            // Kept in its own try so a failure on the YouTube view does not skip hiding the other
            // video views.
            try {
                playerView.youtubePlayer.setVisibility(View.GONE);
            } catch (Exception ignored2) {

            }
            ((VideoView) playerView.findViewById(R.id.mainVideoView)).setVisibility(View.GONE);
            playerView.extraVideoView2.setVisibility(View.GONE);
            playerView.extraVideoView3.setVisibility(View.GONE);
            playerView.extraVideoView4.setVisibility(View.GONE);
            playerView.extraVideoView5.setVisibility(View.GONE);
            playerView.extraVideoView6.setVisibility(View.GONE);
            playerView.extraVideoView7.setVisibility(View.GONE);
            playerView.extraVideoView8.setVisibility(View.GONE);
            playerView.extraVideoView9.setVisibility(View.GONE);
            playerView.extraVideoView10.setVisibility(View.GONE);
        } catch (Exception ignored3) {

        }
    }

    /**
     * Unlike pauseAllVideos, records no position and leaves wasPlayingAtPause untouched. Only failed is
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
                playerView.youtubePlayer.setVisibility(View.GONE);
            } catch (Exception ignored2) {

            }
            ((VideoView) playerView.findViewById(R.id.mainVideoView)).setVisibility(View.GONE);
            playerView.extraVideoView2.setVisibility(View.GONE);
            playerView.extraVideoView3.setVisibility(View.GONE);
            playerView.extraVideoView4.setVisibility(View.GONE);
            playerView.extraVideoView5.setVisibility(View.GONE);
            playerView.extraVideoView6.setVisibility(View.GONE);
            playerView.extraVideoView7.setVisibility(View.GONE);
            playerView.extraVideoView8.setVisibility(View.GONE);
            playerView.extraVideoView9.setVisibility(View.GONE);
            playerView.extraVideoView10.setVisibility(View.GONE);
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
        ((CheckBox) findViewById(R.id.chkEditMode)).setChecked(false);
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
        if (i < 0 || !boardItems.get(i).isImageFile()) {
            return;
        }
        seekBar.setProgress(brightnessMode ? (int) (((float) 50) + (boardItems.get(selectedIndex).brightness * 1.0f)) : boardItems.get(selectedIndex).contrast + 50);
    }

    /**
     * All titles share one try. If a menu item is missing, that title and every later one keep
     * their old text.
     */
    void updateMenuTitles(Menu menu) {
        try {
            menu.findItem(R.id.menu_add_button).setTitle(resources.getString(R.string.menuAddButton));
            menu.findItem(R.id.menu_add_file_buttons).setTitle(resources.getString(R.string.menuAddFileButtons));
            menu.findItem(R.id.menu_edit_toggle).setTitle(resources.getString(R.string.menuEditMode));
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
            ((LinearLayout) findViewById(R.id.controlsLayout)).setVisibility(View.VISIBLE);
            J.K_2.g_2 route = routeHolder.router.m();
            if (route != null) {
                Display secondDisplay = route.o();
                // A second view is created only when both lookups return non-null. Otherwise the
                // play buttons are still refreshed below.
                if (secondDisplay != null) {
                    presentation = new ThumbnailHelper(this, secondDisplay, null);
                    presentation.show();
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
            ((TextView) findViewById(R.id.tvSizeLabel)).setText(resources.getString(R.string.sizeLabel));
            SeekBar brightnessBar = (SeekBar) findViewById(R.id.seekBarVar1);
            TextView brightnessLabel = (TextView) findViewById(R.id.tvBrightnessLabel);
            brightnessLabel.setText(resources.getString(R.string.brightnessLabel) + ": " + (brightnessBar.getProgress() + "%"));
            TextView tvPitch = (TextView) findViewById(R.id.tvPitchLabel);
            SeekBar pitchBar = (SeekBar) findViewById(R.id.pitchSeekBar);
            StringBuilder sb = new StringBuilder();
            // In semitone mode, progress is shifted by 12, e.g. progress 0 shows -12, 12 shows 0
            // and 24 shows +12. Otherwise seekToScale converts the progress.
            sb.append(semitonesPitch ? resources.getString(R.string.pitchLabelSemitones) + ": " + (pitchBar.getProgress() - 12) : resources.getString(R.string.pitchLabel) + ": " + seekToScale(pitchBar.getProgress()));
            tvPitch.setText(sb.toString());
            TextView tvSize = (TextView) findViewById(R.id.tvSizeLabel);
            SeekBar sizeBar = (SeekBar) findViewById(R.id.speedSeekBar);
            tvSize.setText(resources.getString(R.string.sizeLabel) + ": " + seekToZoom(sizeBar.getProgress()));
            TextView tvAngle = (TextView) findViewById(R.id.tvAngleLabel);
            SeekBar angleBar = (SeekBar) findViewById(R.id.balanceSeekBar);
            tvAngle.setText(resources.getString(R.string.angleLabel) + ": " + percentToAngle(angleBar.getProgress()));
            videoNotFoundMessage = resources.getString(R.string.videoNotFound);
            imageNotFoundMessage = resources.getString(R.string.imageNotFound);
            gifNotFoundMessage = resources.getString(R.string.gifNotFound);
            youtubeNotSupportedMessage = resources.getString(R.string.youtubeNotSupported);
            missingFileMessage = resources.getString(R.string.missingFile);
            setVideoHintMessage = resources.getString(R.string.editModeHint);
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
     * Writes the bitmap as a PNG into DCIM/folderName. Returns false when a step fails, so
     * callers can tell that nothing was saved.
     */
    public boolean saveBitmapToGallery(String baseName, Bitmap bitmap) {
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
                    // The stream opened before the failure is closed too.
                    try { outputStream.close(); } catch (Exception e3) { }
                    return false;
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
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    // Closed on a failure too, which still reaches the catch below.
                    fos.close();
                }
                // Lets the gallery index the new file, which the MediaStore path above does not
                // need.
                scanMediaFile(file);
            }
        } catch (Exception e2) {
            return false;
        }
        return true;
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
            Bitmap result = captureView(view);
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
            // Shown only when saveBitmapToGallery wrote the file.
            if (saveBitmapToGallery(baseName, result))
                Toast.makeText(this, "Captured image is saved in gallery as " + fullName, Toast.LENGTH_SHORT).show();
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
    static boolean controlsHidden = false;

    /**
     * Saved scroll offset of the board, in pixels. updatePlaybackState restores it after playback
     * resumes.
     */
    static int scrollY = 0;
    static FaceAnalyzer baseFaceAnalyzer = null;
    // Face alignment state read by FaceAnalyzer, GifPlayer and MyImageView. The layer item that
    // was shown last (any layer but 1) is the one realigned when faces are found again.
    static VideoButton lastLayerItem = null;
    static FaceOverlayView overlayView = null;
    static boolean showFaceProgress = true;
    static boolean faceDetectionCancelled = false;
    int faceDetectionState = 0;
    static boolean faceOverlayEnabled = false;
    static boolean overlayPaused = false;
    static String faceEffect = null;
    static boolean faceEdit = false;
    static boolean keepEditControls = false;
    static boolean keepAdjustControls = false;
    // The preview frame is frameWidth wide at 16:9, inside a view viewWidth wide.
    static int frameWidth = 1920;
    static int viewWidth = 1920;
    static boolean zoomEnabled = false;
    static boolean secondaryZoomEnabled = false;
    static double zoomScale = 1.0;
    static double secondaryZoomScale = 1.0;
    static int zoomPanX = 0;
    static int zoomPanY = 0;
    // Web links such as Vimeo pages are turned into their embeddable player address.
    static boolean convertEmbedUrls = true;
    public static String sharedText = "";
    boolean settingsLoaded = false;
    int defaultColumns = 4;
    int defaultPageSize = 10;
    int defaultTextSize = 11;
    int defaultButtonMargin = 20;
    boolean orientationLocked = false;
    boolean autoAdjustFaces = false;
    int permissionRequestCode = 0;
    Spinner spinner1 = null;
    Spinner spinner2 = null;
    // endregion

    public Bitmap drawOverlay(Bitmap base, Bitmap overlay) {
        try {
            android.graphics.Canvas canvas = new android.graphics.Canvas(base);
            canvas.drawBitmap(overlay, 0.0F, 0.0F, null);
        } catch (Exception e) {
        }

        return base;
    }

    /**
     * Recycles frame bitmaps of items that are not playing, to free their pixel memory. Any
     * exception stops the loop quietly, leaving later items untouched.
     */
    void recycleBitmaps() {

        // Free the bitmaps of items that are not playing

        try {

            for (VideoButton b : boardItems) {

                // With face adjustment on, only layer 1 items and inactive items give up their
                // frames. With it off, every item that is not playing does.
                if ((adjustFaces && (b.layer == 1 || b.active == false) || !adjustFaces)) {

                    if (!b.playing) {

                        if (b.frameBitmap != null) {

                            if (b.frameBitmap != null) {
                                b.frameBitmap.recycle();
                                b.frameBitmap = null;
                                // The edit canvas drew on the recycled frame, so the next edit
                                // mode builds it anew.
                                b.needsEditSetup = true;
                            }

                            // When face adjustment is on, the cached state is dropped together
                            // with the frame, so both are rebuilt together later.
                            if (adjustFaces) {

                                if (b.faceAnalyzer != null) {
                                    b.faceAnalyzer = null;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Restarts or rescales every playing item after a board refresh, then hides idle extra video
     * views, reselects the active item, restores the scroll position and hides the player
     * controls. With face adjustment on, layer 1 is handled before the other layers.
     */
    void updatePlaybackState() {

        if (!adjustFaces) {

            for (final VideoButton b : boardItems) {

                if (b.playing && !b.isScript()) {

                    if (!b.isStreamUrl()) {

                        if (b.playing) {

                            // The position is saved only while it does not exceed the duration.
                            // Otherwise pendingSeek and achievedPosition keep whatever value they
                            // held before.
                            if (b.videoView.getCurrentPosition() <= b.videoView.getDuration()) {

                                b.pendingSeek = b.videoView.getCurrentPosition();
                                b.achievedPosition = b.videoView.getCurrentPosition();
                            }

                            // In auto mode the item is rescaled in place and not restarted. The
                            // continue also skips the button label update below for this item.
                            if (isAutoMode) {

                                b.applyScaling();
                                continue;
                            }
                            else {

                                // TYPE4 items restart through playVideo with firstStart set. Every
                                // other type resumes through play().
                                if (b.buttonType.equals("TYPE4")) {

                                    b.firstStart = true;
                                    b.playVideo();
                                }
                                else {

                                    b.play();
                                }
                            }
                        }
                        else {

                            continue;
                        }
                    }
                    else {

                        if (b.isYoutubeUrl()) {

                            if (b.playing) {

                                // A YouTube stream takes its resume point from the shared player,
                                // not from the item's own VideoView.
                                b.pendingSeek = playerView.youtubePlayer.getCurrentTimeMillis();

                                if (b.buttonType.equals("TYPE4")) {

                                    b.firstStart = true;
                                    b.playVideo();
                                }
                                else {

                                    b.play();
                                }
                            }
                            else {

                                continue;
                            }
                        }
                        else {

                            // Other streams are restarted without capturing a position, so they
                            // resume from whatever pendingSeek already holds.
                            if (b.playing) {

                                if (b.buttonType.equals("TYPE4")) {

                                    b.firstStart = true;
                                    b.playVideo();
                                }
                                else {

                                    b.play();
                                }
                            }
                            else {

                                continue;
                            }
                        }
                    }

                    Button button = (Button) findViewById(R.id.buttonPlayStop);
                    button.setText(resources.getString(R.string.resume));
                    button = (Button) playerView.findViewById(R.id.playPause);
                    button.setText("||");
                    button = (Button) findViewById(R.id.playPauseButton);
                    button.setText("||");
                }
            }
        }
        else {

            try {

                // Face flags are cleared before either pass. A failure here is ignored and both
                // passes still run.
                baseFaceAnalyzer.clearFaceFlags();
            }
            catch (Exception e) {
            }

            // Set as soon as any layer 1 item is playing. The second pass reads it to decide
            // whether active items of other layers are held back.
            boolean playingImmediate = false;

            // Playing items of layer 1 first

            for (final VideoButton b : boardItems) {

                // This pass must run before the loop over other layers, because the skip rule
                // there depends on playingImmediate being final.
                if (b.layer == 1 && b.playing) {

                    playingImmediate = true;

                    if (!b.isScript()) {

                        if (!b.isStreamUrl()) {

                            if (b.playing) {

                                if (b.videoView.getCurrentPosition() <= b.videoView.getDuration()) {

                                    b.pendingSeek = b.videoView.getCurrentPosition();
                                    b.achievedPosition = b.videoView.getCurrentPosition();
                                }

                                // In auto mode a layer 1 item is only rescaled and the three
                                // button labels keep their text. The labels are updated only when
                                // playback is restarted.
                                if (isAutoMode) {

                                    b.applyScaling();
                                }
                                else {

                                    if (b.buttonType.equals("TYPE4")) {

                                        b.firstStart = true;
                                        b.playVideo();
                                    }
                                    else {

                                        b.play();
                                    }

                                    Button button = (Button) findViewById(R.id.buttonPlayStop);
                                    button.setText(resources.getString(R.string.resume));
                                    button = (Button) playerView.findViewById(R.id.playPause);
                                    button.setText("||");
                                    button = (Button) findViewById(R.id.playPauseButton);
                                    button.setText("||");
                                }
                            }
                            else {

                                continue;
                            }
                        }
                        else {

                            if (b.isYoutubeUrl()) {

                                if (b.playing) {
                                    b.pendingSeek = playerView.youtubePlayer.getCurrentTimeMillis();
                                    if (b.buttonType.equals("TYPE4")) {
                                        b.firstStart = true;
                                        b.playVideo();
                                    } else {
                                        b.play();
                                    }

                                    Button button = (Button) findViewById(R.id.buttonPlayStop);
                                    button.setText(resources.getString(R.string.resume));
                                    button = (Button) playerView.findViewById(R.id.playPause);
                                    button.setText("||");
                                    button = (Button) findViewById(R.id.playPauseButton);
                                    button.setText("||");
                                } else {
                                    continue;
                                }
                            } else {
                                if (b.playing) {

                                    if (b.buttonType.equals("TYPE4")) {
                                        b.firstStart = true;
                                        b.playVideo();
                                    } else {
                                        b.play();
                                    }

                                    Button button = (Button) findViewById(R.id.buttonPlayStop);
                                    button.setText(resources.getString(R.string.resume));
                                    button = (Button) playerView.findViewById(R.id.playPause);
                                    button.setText("||");
                                    button = (Button) findViewById(R.id.playPauseButton);
                                    button.setText("||");
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                }
            }

            // Other layers; while layer 1 plays, active items are skipped unless their
            // cached state has no count or an item is open in the player

            for (final VideoButton b : boardItems) {

                // A null faceAnalyzer counts the same as a nonzero faceCounter here, so an active
                // item with no cached state is also skipped while layer 1 plays and nothing is
                // open in the player.
                if (b.layer != 1 && !(playingImmediate && b.active && (b.faceAnalyzer == null || b.faceAnalyzer.faceCounter != 0) && playingIndex < 0)) {

                    if (b.playing && !b.isScript()) {

                        if (!b.isStreamUrl()) {

                            if (b.playing) {

                                if (b.videoView.getCurrentPosition() <= b.videoView.getDuration()) {

                                    b.pendingSeek = b.videoView.getCurrentPosition();
                                    b.achievedPosition = b.videoView.getCurrentPosition();
                                }

                                if (isAutoMode) {

                                    b.applyScaling();
                                    continue;
                                }
                                else {

                                    if (b.buttonType.equals("TYPE4")) {

                                        b.firstStart = true;
                                        b.playVideo();
                                    }
                                    else {

                                        b.play();
                                    }
                                }
                            }
                            else {

                                continue;
                            }
                        }
                        else {
                            if (b.isYoutubeUrl()) {

                                if (b.playing) {

                                    b.pendingSeek = playerView.youtubePlayer.getCurrentTimeMillis();

                                    if (b.buttonType.equals("TYPE4")) {

                                        b.firstStart = true;
                                        b.playVideo();
                                    }
                                    else {

                                        b.play();
                                    }
                                }
                                else {

                                    continue;
                                }
                            }
                            else {

                                if (b.playing) {

                                    if (b.buttonType.equals("TYPE4")) {

                                        b.firstStart = true;
                                        b.playVideo();
                                    }
                                    else {

                                        b.play();
                                    }
                                }
                                else {

                                    continue;
                                }
                            }
                        }

                        Button button = (Button)findViewById(R.id.buttonPlayStop);
                        button.setText(resources.getString(R.string.resume));
                        button = (Button)playerView.findViewById(R.id.playPause);
                        button.setText("||");
                        button = (Button)findViewById(R.id.playPauseButton);
                        button.setText("||");
                    }
                }
            }
        }

        // All slots share one try block. An out-of-range slot index or a null view stops the
        // checks for every later slot.
        try {

            // Hide additional video views if stopped

            if (!controlsVisible) {

                if (multiLayerVideo) {

                    View v = (VideoView) findViewById(R.id.mainVideoView);

                    // A slot index of -1 or below marks an unused slot. Otherwise it indexes
                    // boardItems, and its view is hidden only when that item is not playing.
                    if (playerView.slotIndex1 >= 0) {

                        VideoButton b = boardItems.get(playerView.slotIndex1);

                        if (!b.playing) {

                            v.setVisibility(View.GONE);
                        }
                    }

                    v = playerView.extraVideoView2;

                    if (playerView.slotIndex2 >= 0) {

                        VideoButton b = boardItems.get(playerView.slotIndex2);

                        if (!b.playing) {

                            v.setVisibility(View.GONE);
                        }
                    }

                    v = playerView.extraVideoView3;

                    if (playerView.slotIndex3 >= 0) {

                        VideoButton b = boardItems.get(playerView.slotIndex3);

                        if (!b.playing) {

                            v.setVisibility(View.GONE);
                        }
                    }

                    v = playerView.extraVideoView4;

                    if (playerView.slotIndex4 >= 0) {

                        VideoButton b = boardItems.get(playerView.slotIndex4);

                        if (!b.playing) {

                            v.setVisibility(View.GONE);
                        }
                    }

                    v = playerView.extraVideoView5;

                    if (playerView.slotIndex5 >= 0) {

                        VideoButton b = boardItems.get(playerView.slotIndex5);

                        if (!b.playing) {

                            v.setVisibility(View.GONE);
                        }
                    }

                    v = playerView.extraVideoView6;

                    if (playerView.slotIndex6 >= 0) {

                        VideoButton b = boardItems.get(playerView.slotIndex6);

                        if (!b.playing) {

                            v.setVisibility(View.GONE);
                        }
                    }

                    v = playerView.extraVideoView7;

                    if (playerView.slotIndex7 >= 0) {

                        VideoButton b = boardItems.get(playerView.slotIndex7);

                        if (!b.playing) {

                            v.setVisibility(View.GONE);
                        }
                    }

                    v = playerView.extraVideoView8;

                    if (playerView.slotIndex8 >= 0) {

                        VideoButton b = boardItems.get(playerView.slotIndex8);

                        if (!b.playing) {

                            v.setVisibility(View.GONE);
                        }
                    }

                    v = playerView.extraVideoView9;

                    if (playerView.slotIndex9 >= 0) {

                        VideoButton b = boardItems.get(playerView.slotIndex9);

                        if (!b.playing) {

                            v.setVisibility(View.GONE);
                        }
                    }

                    v = playerView.extraVideoView10;

                    if (playerView.slotIndex10 >= 0) {

                        VideoButton b = boardItems.get(playerView.slotIndex10);

                        if (!b.playing) {

                            v.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
        }

        try {

            if (!controlsVisible) {

                selectActiveItem();
            }
        }
        catch (Exception e) {
        }

        // Restore scroll position

        try {

            if (!controlsVisible) {

                final ScrollView s = (ScrollView) findViewById(R.id.scrollView2);

                // The scroll is posted so it runs after the pending layout. ScrollView clamps
                // scrollTo to its content size, so an earlier call could land short of scrollY.
                s.post(new Runnable() {
                    @Override
                    public void run() {
                        s.setScrollY(scrollY);
                    }
                });
            }

            // Refresh the player when the active item is active in its layer

            try {

                // The player is refreshed only when an item is open, auto mode and face adjustment
                // are on, automatic face updates are off, and the active item is flagged active.
                if (playingIndex >= 0 && isAutoMode && !autoUpdateFacesOnVideo && adjustFaces)
                {
                    if (activeIndex >= 0 && boardItems.get(activeIndex).active)
                        playerView.captureFrame();
                }
            }
            catch (Exception e) {
            }

            // This shares the outer try with the scroll restore, so a failure finding the scroll
            // view also skips applyButtonSize.
            applyButtonSize();
        }
        catch (Exception e) {
        }

        // These player controls are hidden on every call, whatever state the board is in.
        try {

            LinearLayout l = (LinearLayout)playerView.findViewById(R.id.controlsLayout);
            l.setVisibility(View.GONE);
            l = (LinearLayout)playerView.findViewById(2131296456);
            l.setVisibility(View.GONE);
        }
        catch (Exception e) {
        }
    }

    /**
     * Converts dp to pixels, rounded to nearest for non-negative input. For example, 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
     */
    public int dpToPx(float dp){
        float density = getResources().getDisplayMetrics().density;
        return (int)((dp * density) + 0.5F);
    }

    /**
     * Same seek rules as Back10s with a step of 600000 ms.
     */
    public void Back10min(View v) {

        try {

            VideoView video = playerView.mainVideoView;
            int currPos = video.getCurrentPosition();
            int newPos =  currPos - 600000;

            // playingIndex must point into boardItems. A value of -1 throws here and the outer
            // catch ends the call with no seek and no controls shown.
            if (newPos >= boardItems.get(playingIndex).getStartPosition()) {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                    boardItems.get(playingIndex).mediaPlayer.seekTo(newPos, MediaPlayer.SEEK_CLOSEST);
                }
                else {

                    video.seekTo(newPos);
                }

                lastPosition = newPos;
            }
            else {

                if (video.isPlaying()) {

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                        boardItems.get(playingIndex).mediaPlayer.seekTo(boardItems.get(playingIndex).getStartPosition(), MediaPlayer.SEEK_CLOSEST);
                    }
                    else {

                        video.seekTo(boardItems.get(playingIndex).getStartPosition());
                    }

                    lastPosition = video.getCurrentPosition();
                }
                else {

                    try {

                        currPos = (int) (boardItems.get(playingIndex).mediaLength * 1000.0);
                        newPos = currPos - 600000;

                        // The restarted item is not prepared yet, so it takes the seek as its start
                        boardItems.get(playingIndex).pendingSeek = newPos;
                        boardItems.get(playingIndex).play();

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                            boardItems.get(playingIndex).mediaPlayer.seekTo(newPos, MediaPlayer.SEEK_CLOSEST);
                        }
                        else {

                            video.seekTo(newPos);
                        }

                        lastPosition = newPos;
                    }
                    catch (Exception e) {
                    }
                }
            }

            // Show seek controls

            LinearLayout controls = (LinearLayout)findViewById(R.id.videoControls);
            controls.setVisibility(View.VISIBLE);
            playerView.hideControlsHandler.removeCallbacksAndMessages(null);
            playerView.hideControlsHandler = new Handler();
            playerView.hideControlsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout controls = (LinearLayout)findViewById(R.id.videoControls);
                    controls.setVisibility(View.GONE);
                }
            }, 3000);
        }
        catch (Exception e) {
        }
    }

    /**
     * Seeks the open item back 10000 ms. A target before the item's start position clamps to the
     * start while the video is playing. When it is stopped, the item is restarted and seeks to 10
     * s before its end. A mediaLength of 95.5 s gives 95500 - 10000 = 85500 ms. Every failure is
     * swallowed.
     */
    public void Back10s(View v) {

        try {

            VideoView video = playerView.mainVideoView;
            int currPos = video.getCurrentPosition();
            int newPos =  currPos - 10000;

            if (newPos >= boardItems.get(playingIndex).getStartPosition()) {

                // seekTo with SEEK_CLOSEST exists only from API 26. It lands on the nearest frame
                // rather than a sync frame. Older devices fall back to VideoView.seekTo.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    boardItems.get(playingIndex).mediaPlayer.seekTo(newPos, MediaPlayer.SEEK_CLOSEST);
                }
                else {

                    video.seekTo(newPos);
                }

                lastPosition = newPos;
            }
            else {

                if (video.isPlaying()) {

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        boardItems.get(playingIndex).mediaPlayer.seekTo(boardItems.get(playingIndex).getStartPosition(), MediaPlayer.SEEK_CLOSEST);
                    }
                    else {

                        video.seekTo(boardItems.get(playingIndex).getStartPosition());
                    }

                    // After clamping to the start, the position is read back from the view rather
                    // than taken from the requested value.
                    lastPosition = video.getCurrentPosition();
                }
                else {
                    try {

                        // mediaLength is in seconds, so it is scaled to milliseconds to match the
                        // player positions.
                        currPos = (int) (boardItems.get(playingIndex).mediaLength * 1000.0);
                        newPos = currPos - 10000;
                        // The restarted item is not prepared yet, so it takes the seek as its start
                        boardItems.get(playingIndex).pendingSeek = newPos;
                        boardItems.get(playingIndex).play();

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            boardItems.get(playingIndex).mediaPlayer.seekTo(newPos, MediaPlayer.SEEK_CLOSEST);
                        }
                        else {

                            video.seekTo(newPos);
                        }

                        lastPosition = newPos;
                    }
                    catch (Exception e) {
                    }
                }
            }

            // Show seek controls

            LinearLayout controls = (LinearLayout)findViewById(R.id.videoControls);
            controls.setVisibility(View.VISIBLE);
            // Pending hide callbacks are removed and a fresh handler is created, so each press
            // restarts the 3000 ms countdown instead of hiding early.
            playerView.hideControlsHandler.removeCallbacksAndMessages(null);
            playerView.hideControlsHandler = new Handler();
            playerView.hideControlsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout controls = (LinearLayout)findViewById(R.id.videoControls);
                    controls.setVisibility(View.GONE);
                }
            }, 3000);
        }
        catch (Exception e) {
        }
    }

    /**
     * Same seek rules as Back10s with a step of 60000 ms.
     */
    public void Back1min(View v) {

        try {

            VideoView video = playerView.mainVideoView;
            int currPos = video.getCurrentPosition();
            int newPos =  currPos - 60000;

            if (newPos >= boardItems.get(playingIndex).getStartPosition()) {

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    boardItems.get(playingIndex).mediaPlayer.seekTo(newPos, MediaPlayer.SEEK_CLOSEST);
                }
                else {

                    video.seekTo(newPos);
                }

                lastPosition = newPos;
            }
            else {

                if (video.isPlaying()) {

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        boardItems.get(playingIndex).mediaPlayer.seekTo(boardItems.get(playingIndex).getStartPosition(), MediaPlayer.SEEK_CLOSEST);
                    }
                    else {

                        video.seekTo(boardItems.get(playingIndex).getStartPosition());
                    }

                    lastPosition = video.getCurrentPosition();
                }
                else {

                    try {

                        currPos = (int) (boardItems.get(playingIndex).mediaLength * 1000.0);
                        newPos = currPos - 60000;
                        // The restarted item is not prepared yet, so it takes the seek as its start
                        boardItems.get(playingIndex).pendingSeek = newPos;
                        boardItems.get(playingIndex).play();

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            boardItems.get(playingIndex).mediaPlayer.seekTo(newPos, MediaPlayer.SEEK_CLOSEST);
                        }
                        else {

                            video.seekTo(newPos);
                        }

                        lastPosition = newPos;
                    }
                    catch (Exception e) {
                    }
                }
            }

            // Show seek controls

            LinearLayout controls = (LinearLayout)findViewById(R.id.videoControls);
            controls.setVisibility(View.VISIBLE);
            playerView.hideControlsHandler.removeCallbacksAndMessages(null);
            playerView.hideControlsHandler = new Handler();
            playerView.hideControlsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout controls = (LinearLayout)findViewById(R.id.videoControls);
                    controls.setVisibility(View.GONE);
                }
            }, 3000);
        }
        catch (Exception e) {
        }
    }

    /**
     * Returns whether the permission is granted at the moment of the call, never the outcome of a
     * request. When request is set and it is missing, the request is started, with an explanatory
     * dialog first if askContinue is set, and the result arrives asynchronously. id is the part
     * after "android.permission.".
     */
    boolean requestPermission(String id, boolean request, boolean askContinue) {

        boolean granted = false;

        int hasPermission;

        try {

            // Unless both fields exceed these bounds, false is returned at once and nothing is
            // requested.
            if (minSdkVersion < 23 || maxTimeLength <= 23) {

                return granted;
            }

            // From API 33 this permission is reported as granted without asking.
            if (android.os.Build.VERSION.SDK_INT >= 33 && id.equals("WRITE_EXTERNAL_STORAGE")) {

                return true;
            }

            // Any exception during the check returns false and skips the request.
            hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission." + id);
        }
        catch (Exception e) {

            return granted;
        }

        granted = (hasPermission == PackageManager.PERMISSION_GRANTED);

        if (!granted && request) {

            try {

                String message = "";

                if (id.equals("ACCESS_FINE_LOCATION")) {

                    message = "Access to device location is needed in order app to show serving and neighbor cells. Please grant the permission in the following request.";
                    // Each id gets its own request code so the result callback can tell requests
                    // apart. An id not listed here keeps the previous code and an empty message.
                    permissionRequestCode = 1;
                }
                else if (id.equals("ACCESS_COARSE_LOCATION")) {

                    message = "Access to device location is needed in order app to show serving and neighbor cells. Please grant the permission in the following request.";
                    permissionRequestCode = 2;
                }
                else if (id.equals("WRITE_EXTERNAL_STORAGE")) {

                    message = resources.getString(R.string.permissionsdisk);
                    permissionRequestCode = 3;
                }
                else if (id.equals("READ_PHONE_STATE")) {

                    message = "Access to phone call state is needed in order app to make voice call sequence. Please grant the permission and then start the sequence.";
                    permissionRequestCode = 4;
                }
                else if (id.equals("CALL_PHONE")) {

                    message = "Access to phone call state is needed in order app to make voice call sequence. Please grant the permission and then start the sequence.";
                    permissionRequestCode = 5;
                }
                else if (id.equals("SEND_SMS")) {

                    message = "Access to SMS is needed in order app to make SMS sequence. Please grant the permission in the following request.";
                    permissionRequestCode = 6;
                }
                else if (id.equals("RECEIVE_SMS")) {

                    message = "Access to SMS is needed in order app to use SMS control. Please grant the permission in the following request.";
                    permissionRequestCode = 7;
                }
                else if (id.equals("POST_NOTIFICATIONS")) {

                    message = "Notification permission is needed in order app to show notifications. Please grant the permission and then try again";
                    permissionRequestCode = 11;
                }
                else if (id.equals("READ_MEDIA_IMAGES")) {

                    message = "Access to photos is needed in order app to load images. Please grant the permission and then try again";
                    permissionRequestCode = 12;
                }
                else if (id.equals("READ_MEDIA_VIDEO")) {

                    message = "Access to photos is needed in order app to load videos. Please grant the permission and then try again";
                    permissionRequestCode = 13;
                }
                else if (id.equals("READ_MEDIA_AUDIO")) {

                    message = "Access to photos is needed in order app to load audio files. Please grant the permission and then try again";
                    permissionRequestCode = 14;
                }

                if (askContinue) {

                    // The dialog cannot be dismissed, so the request always follows one of the two
                    // buttons. It runs later, outside this try, and appContext must then refer to
                    // an Activity for the cast.
                    new android.app.AlertDialog.Builder(MainActivity.this)
                            .setTitle(appName)
                            .setMessage(message)
                            .setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // Images and video are requested together in one system
                                    // prompt, under the code of the id that was asked for.
                                    if (id.equals("READ_MEDIA_IMAGES") || id.equals("READ_MEDIA_VIDEO")) {

                                        String[] permissions = new String[]{
                                                Manifest.permission.READ_MEDIA_IMAGES,
                                                Manifest.permission.READ_MEDIA_VIDEO,
                                        };

                                        ActivityCompat.requestPermissions((Activity) appContext, permissions,
                                                permissionRequestCode);
                                    }
                                    else {

                                        ActivityCompat.requestPermissions((Activity) appContext, new String[]{"android.permission." + id},
                                                permissionRequestCode);
                                    }
                                }
                            })
                            .setNegativeButton(resources.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    if (id.equals("READ_MEDIA_IMAGES") || id.equals("READ_MEDIA_VIDEO")) {

                                        String[] permissions = new String[]{
                                                Manifest.permission.READ_MEDIA_IMAGES,
                                                Manifest.permission.READ_MEDIA_VIDEO,
                                        };

                                        ActivityCompat.requestPermissions((Activity) appContext, permissions,
                                                permissionRequestCode);
                                    }
                                    else {

                                        ActivityCompat.requestPermissions((Activity) appContext, new String[]{"android.permission." + id},
                                                permissionRequestCode);
                                    }
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
                else {

                    // Without askContinue the system prompt is shown directly, with no
                    // explanation.
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission." + id},
                            permissionRequestCode);
                }
            }
            catch (Exception e) {
            }
        }

        return granted;
    }
    static SeekBar mainSeekBar;
    public static boolean multiBoard = false;
    int importSettingsRequestCode = 4;
    int pendingSeek = 0;

    public void BackFrame(View view) {
        try {
            VideoView mainVideoView = playerView.mainVideoView;
            int pos = mainVideoView.getCurrentPosition();
            int newPos = pos - frameDuration;
            // frameDuration is subtracted in milliseconds, so the default of 30 steps back about
            // one frame of 33 fps video. The step is only taken if it stays at or after the item's
            // start position.
            if (newPos >= boardItems.get(playingIndex).getStartPosition()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The two-argument MediaPlayer.seekTo with SEEK_CLOSEST exists only from API
                    // 26, so older devices fall back to VideoView.seekTo, which may land on a
                    // nearby sync frame instead of the exact one.
                    boardItems.get(playingIndex).mediaPlayer.seekTo(newPos, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mainVideoView.seekTo(newPos);
                }
                // lastPosition keeps the requested target, not the player's reported position,
                // because a seek may not have finished when this runs.
                lastPosition = newPos;
            } else {
                // Stepping back past the start has two outcomes. While playing, the position
                // clamps to the start. While stopped, playback restarts near the end, so repeated
                // back-steps wrap around.
                if (mainVideoView.isPlaying()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boardItems.get(playingIndex).mediaPlayer.seekTo(boardItems.get(playingIndex).getStartPosition(), MediaPlayer.SEEK_CLOSEST);
                    } else {
                        mainVideoView.seekTo(boardItems.get(playingIndex).getStartPosition());
                    }
                    lastPosition = mainVideoView.getCurrentPosition();
                } else {
                    try {
                        // Not playing: restart and seek to one second before the end
                        pos = (int) (boardItems.get(playingIndex).mediaLength*1000) - 1000;
                        // play() restarts the item, whose player is not prepared yet, so the
                        // seek is also handed over as its start.
                        boardItems.get(playingIndex).pendingSeek = pos;
                        boardItems.get(playingIndex).play();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boardItems.get(playingIndex).mediaPlayer.seekTo(pos, MediaPlayer.SEEK_CLOSEST);
                        } else {
                            mainVideoView.seekTo(pos);
                        }
                        lastPosition = pos;
                    } catch (Exception ignored) {
                    }
                }
            }
            LinearLayout videoControlsLayout = findViewById(R.id.videoControls);
            videoControlsLayout.setVisibility(View.VISIBLE);
            // Hide after 3 seconds
            playerView.hideControlsHandler.removeCallbacksAndMessages(null);
            playerView.hideControlsHandler = new Handler();
            playerView.hideControlsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayout) findViewById(R.id.videoControls)).setVisibility(View.GONE);
                }
            }, 3000);
        } catch(Exception ignored){}
    }

    public void ButtonRequestHideAds(View view) {
        showRemoveAdsDialog();
    }

    public void ClearButton(View view){
        // This sits in its own try, so a failure while flagging scripts does not stop the clearing
        // below.
        try{
            for(VideoButton item : boardItems) {
                if(item.isScript()) item.resumeRequested = true;
            }
        }
        catch(Exception ignored){}
        try{
            for(VideoButton item : boardItems) {
                item.stopPlaybackQuietly();
                // Only TYPE5 items that have advanced get their saved progress and stopped styling
                // reset. Every item loses its pending seek.
                if(item.buttonType.equals("TYPE5") && item.achievedPosition>0) {
                    item.achievedPosition = 0;
                    item.lastPosition = 0;
                    item.applyStoppedStyle();
                }
                item.pendingSeek = 0;
            }
            // The YouTube player is hidden in a separate try, so if it is absent the video views
            // below are still hidden.
            try {
                playerView.youtubePlayer.setVisibility(View.GONE);
            }
            catch(Exception ignored){}
            VideoView mainVideoView = playerView.findViewById(R.id.mainVideoView);
            mainVideoView.setVisibility(View.GONE);
            playerView.extraVideoView2.setVisibility(View.GONE);
            playerView.extraVideoView3.setVisibility(View.GONE);
            playerView.extraVideoView4.setVisibility(View.GONE);
            playerView.extraVideoView5.setVisibility(View.GONE);
            playerView.extraVideoView6.setVisibility(View.GONE);
            playerView.extraVideoView7.setVisibility(View.GONE);
            playerView.extraVideoView8.setVisibility(View.GONE);
            playerView.extraVideoView9.setVisibility(View.GONE);
            playerView.extraVideoView10.setVisibility(View.GONE);
            // The selection is dropped before effects are reset, so the reset sees no selected
            // item.
            selectedIndex=-1;
            resetAllEffects();
        }
        catch(Exception ignored){}
    }

    public void ExitFullScreen(View view){
        if(controlsVisible) {
            controlsVisible = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void FF10min(View view) {
        try {
            VideoView mainVideoView = playerView.mainVideoView;

            int pos = mainVideoView.getCurrentPosition();
            // 600000 ms is 10 minutes. Any jump past the item's end position clamps to that end.
            int newPos = pos + 600000;
            if (newPos <= boardItems.get(playingIndex).getEndPosition()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boardItems.get(playingIndex).mediaPlayer.seekTo(newPos, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mainVideoView.seekTo(newPos);
                }
                lastPosition = newPos;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boardItems.get(playingIndex).mediaPlayer.seekTo(boardItems.get(playingIndex).getEndPosition(), MediaPlayer.SEEK_CLOSEST);
                } else {
                    mainVideoView.seekTo(boardItems.get(playingIndex).getEndPosition());
                }
                lastPosition = mainVideoView.getCurrentPosition();
            }
            LinearLayout videoControlsLayout = findViewById(R.id.videoControls);
            videoControlsLayout.setVisibility(View.VISIBLE);
            // Hide after 3 seconds
            playerView.hideControlsHandler.removeCallbacksAndMessages(null);
            playerView.hideControlsHandler = new Handler();
            playerView.hideControlsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayout) findViewById(R.id.videoControls)).setVisibility(View.GONE);
                }
            }, 3000);
        } catch(Exception ignored){}
    }

    public void FF10s(View view) {
        try {
            VideoView mainVideoView = playerView.mainVideoView;
            int pos = mainVideoView.getCurrentPosition();
            // Same as FF10min but 10000 ms. Its hide timer also hides the full-screen seek bar.
            int newPos = pos + 10000;
            if (newPos <= boardItems.get(playingIndex).getEndPosition()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boardItems.get(playingIndex).mediaPlayer.seekTo(newPos, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mainVideoView.seekTo(newPos);
                }
                lastPosition = newPos;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boardItems.get(playingIndex).mediaPlayer.seekTo(boardItems.get(playingIndex).getEndPosition(), MediaPlayer.SEEK_CLOSEST);
                } else {
                    mainVideoView.seekTo(boardItems.get(playingIndex).getEndPosition());
                }
                lastPosition = mainVideoView.getCurrentPosition();
            }
            LinearLayout videoControlsLayout = findViewById(R.id.videoControls);
            videoControlsLayout.setVisibility(View.VISIBLE);
            // Hide after 3 seconds
            playerView.hideControlsHandler.removeCallbacksAndMessages(null);
            playerView.hideControlsHandler = new Handler();
            playerView.hideControlsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayout) findViewById(R.id.videoControls)).setVisibility(View.GONE);
                    ((SeekBar) findViewById(R.id.seekBarFS)).setVisibility(View.GONE);
                }
            }, 3000);
        } catch(Exception ignored){}
    }

    public void FF1min(View view) {
        try {
            VideoView mainVideoView = playerView.mainVideoView;
            int pos = mainVideoView.getCurrentPosition();
            // Same as FF10s with 60000 ms (one minute).
            int newPos = pos + 60000;
            if (newPos <= boardItems.get(playingIndex).getEndPosition()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boardItems.get(playingIndex).mediaPlayer.seekTo(newPos, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mainVideoView.seekTo(newPos);
                }
                lastPosition = newPos;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boardItems.get(playingIndex).mediaPlayer.seekTo(boardItems.get(playingIndex).getEndPosition(), MediaPlayer.SEEK_CLOSEST);
                } else {
                    mainVideoView.seekTo(boardItems.get(playingIndex).getEndPosition());
                }
                lastPosition = mainVideoView.getCurrentPosition();
            }
            LinearLayout videoControlsLayout = findViewById(R.id.videoControls);
            videoControlsLayout.setVisibility(View.VISIBLE);
            // Hide after 3 seconds
            playerView.hideControlsHandler.removeCallbacksAndMessages(null);
            playerView.hideControlsHandler = new Handler();
            playerView.hideControlsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayout) findViewById(R.id.videoControls)).setVisibility(View.GONE);
                    ((SeekBar) findViewById(R.id.seekBarFS)).setVisibility(View.GONE);
                }
            }, 3000);
        } catch(Exception ignored){}
    }

    public void FFFrame(View view) {
        try {
            VideoView mainVideoView = playerView.mainVideoView;
            int pos = mainVideoView.getCurrentPosition();
            // Same as BackFrame, forward one frameDuration, clamped to the end position.
            int newPos = pos + frameDuration;
            if (newPos <= boardItems.get(playingIndex).getEndPosition()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boardItems.get(playingIndex).mediaPlayer.seekTo(newPos, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mainVideoView.seekTo(newPos);
                }
                lastPosition = newPos;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boardItems.get(playingIndex).mediaPlayer.seekTo(boardItems.get(playingIndex).getEndPosition(), MediaPlayer.SEEK_CLOSEST);
                } else {
                    mainVideoView.seekTo(boardItems.get(playingIndex).getEndPosition());
                }
                lastPosition = mainVideoView.getCurrentPosition();
            }
            LinearLayout videoControlsLayout = findViewById(R.id.videoControls);
            videoControlsLayout.setVisibility(View.VISIBLE);
            // Hide after 3 seconds
            playerView.hideControlsHandler.removeCallbacksAndMessages(null);
            playerView.hideControlsHandler = new Handler();
            playerView.hideControlsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayout) findViewById(R.id.videoControls)).setVisibility(View.GONE);
                }
            }, 3000);
        } catch(Exception ignored){}
    }

    public void FlipHorizontalMain(View view){
        try{
            VideoButton item = boardItems.get(selectedIndex);
            // Only image files flip and are redrawn. The pan tools are still shown for 3 s for any
            // selected item.
            if (item.isImageFile()) {
                item.flipH = !item.flipH;
                item.play();
            }
            LinearLayout panToolsLayout = playerView.findViewById(R.id.panToolsLayout);
            panToolsLayout.setVisibility(View.VISIBLE);
            item.uiHandler.removeCallbacksAndMessages(null);
            item.uiHandler = new Handler();
            item.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout panToolsLayout = playerView.findViewById(R.id.panToolsLayout);
                    panToolsLayout.setVisibility(View.GONE);
                    panToolsLayout.invalidate();
                    panToolsLayout.requestLayout();
                }
            }, 3000);
        }
        catch(Exception ignored){}
    }

    public void FlipVerticalMain(View view){
        try{
            VideoButton item = boardItems.get(selectedIndex);
            if (item.isImageFile()) {
                item.flipV = !item.flipV;
                item.play();
            }
            LinearLayout panToolsLayout = playerView.findViewById(R.id.panToolsLayout);
            panToolsLayout.setVisibility(View.VISIBLE);
            item.uiHandler.removeCallbacksAndMessages(null);
            item.uiHandler = new Handler();
            item.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout panToolsLayout = playerView.findViewById(R.id.panToolsLayout);
                    panToolsLayout.setVisibility(View.GONE);
                    panToolsLayout.invalidate();
                    panToolsLayout.requestLayout();
                }
            }, 3000);
        }
        catch(Exception ignored){}
    }

    public void FullScreen(View view) {
        if (selectedIndex==-1) return;
        // Full screen is entered only from the normal single-board view. With dual display or
        // multi-board active, any call just returns to portrait.
        if (!controlsVisible && !dualDisplayActive && !multiBoard) {
            controlsVisible = true;
            if (!orientationMode.contains("REVERSE")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
            try {
                ScrollView board = findViewById(R.id.scrollView2);
                // The board's scroll offset is stored in a static field, so it is still available
                // to a later activity instance.
                scrollY = board.getScrollY();
            } catch(Exception ignored){}
        } else {
            controlsVisible = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void MoveToNextFace(View view){
        try {
            // Cycling needs at least two faces, and only a playing, active item on a layer above 1
            // is moved.
            if(adjustFaces && baseFaceAnalyzer!=null && baseFaceAnalyzer.faces.size()>1) {
                VideoButton item = boardItems.get(activeIndex);
                if (!item.playing || item.layer <= 1 ||! item.active) return;
                // faceCounter runs 1..faces.size() and wraps. With 3 faces it goes 1, 2, 3, 1. The
                // flag of the face being left (index faceCounter - 1) is cleared first.
                if(item.faceAnalyzer.faceCounter<baseFaceAnalyzer.faces.size()) {
                    baseFaceAnalyzer.clearFaceFlag(item.faceAnalyzer.faceCounter - 1);
                    item.faceAnalyzer.faceCounter = item.faceAnalyzer.faceCounter + 1;
                }
                else {
                    baseFaceAnalyzer.clearFaceFlag(item.faceAnalyzer.faceCounter - 1);
                    item.faceAnalyzer.faceCounter = 1;
                }
                // Centered items are realigned through the gif player; others refresh their image
                // view.
                if(!item.faceAnalyzer.centered)
                    item.imageView.refreshCurrent(false);
                else {
                    item.gifPlayer.refreshPairAlignment(false);
                }
            }
        }
        catch (Exception e){

        }
    }

    public void PauseButton(View view) {
        TextView playButton = findViewById(R.id.playButton);
        TextView panelPlayPause = playerView.findViewById(R.id.playPause);
        VideoView mainVideoView = playerView.mainVideoView;
        // This read is outside the try, so a missing player view throws out of the method instead
        // of being ignored.
        boolean isPlaying = mainVideoView.isPlaying();
        try {
            if (isPlaying) {
                // Pausing records the position, so resuming can seek back to it exactly.
                lastPosition = mainVideoView.getCurrentPosition();
                mainVideoView.pause();
                playButton.setText(resources.getString(R.string.play));
                panelPlayPause.setText(">");
                TextView playPauseButton = findViewById(R.id.playPauseButton);
                playPauseButton.setText(">");
                // isAutoMode is true only while paused from here and false after any resume.
                isAutoMode = true;
            } else {
                // With no recorded position (0), resume replays the item from scratch rather than
                // seeking.
                if (lastPosition > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boardItems.get(playingIndex).mediaPlayer.seekTo(lastPosition,MediaPlayer.SEEK_CLOSEST);
                    } else {
                        mainVideoView.seekTo(lastPosition);
                    }
                    mainVideoView.start();
                    playButton.setText(resources.getString(R.string.pause));
                    panelPlayPause.setText("||");
                    TextView playPauseButton = findViewById(R.id.playPauseButton);
                    playPauseButton.setText("||");
                } else {
                    try {
                        boardItems.get(playingIndex).play();
                    }
                    catch(Exception ignored){}
                }
                isAutoMode = false;
            }
        }
        catch(Exception ignored){}
        LinearLayout videoControlsLayout = findViewById(R.id.videoControls);
        videoControlsLayout.setVisibility(View.VISIBLE);
        // Hide after 3 seconds
        playerView.hideControlsHandler.removeCallbacksAndMessages(null);
        playerView.hideControlsHandler = new Handler();
        playerView.hideControlsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout) findViewById(R.id.videoControls)).setVisibility(View.GONE);
            }
        }, 3000);
        // The face capture runs after the toggle, so it sees the newly paused or resumed frame. It
        // is skipped unless an active item exists.
        try {
            if(autoUpdateFacesOnVideo && adjustFaces && activeIndex >= 0 && boardItems.get(activeIndex).active)
                playerView.captureFrame();
        }
        catch(Exception ignored){}
    }

    /**
     * Same toggle as PauseButton for presentation mode, but without showing the overlay controls.
     */
    public void PauseButtonPresentation(View view) {
        Button playButton = findViewById(R.id.playButton);
        Button playPauseButton = findViewById(R.id.playPauseButton);
        VideoView mainVideoView = playerView.mainVideoView;
        boolean isPlaying = mainVideoView.isPlaying();
        try {
            if (isPlaying) {
                lastPosition = mainVideoView.getCurrentPosition();
                mainVideoView.pause();
                playButton.setText(resources.getString(R.string.play));
                TextView panelPlayPause = findViewById(R.id.playPause);
                playPauseButton.setText(">");
                panelPlayPause.setText(">");
                isAutoMode = true;
            } else {
                if (lastPosition > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boardItems.get(playingIndex).mediaPlayer.seekTo(lastPosition,MediaPlayer.SEEK_CLOSEST);
                    } else {
                        mainVideoView.seekTo(lastPosition);
                    }
                    mainVideoView.start();
                    playButton.setText(resources.getString(R.string.pause));
                    TextView panelPlayPause = findViewById(R.id.playPause);
                    playPauseButton.setText("||");
                    panelPlayPause.setText("||");
                } else {
                    try {
                        boardItems.get(playingIndex).play();
                    }
                    catch(Exception ignored){}
                }
                isAutoMode = false;
            }
        }
        catch(Exception ignored){}
        try {
            if(autoUpdateFacesOnVideo && adjustFaces && activeIndex >= 0 && boardItems.get(activeIndex).active)
                playerView.captureFrame();
        }
        catch(Exception ignored){}
    }

    public void ResetBalance(View view){
        SeekBar seekBar = findViewById(R.id.balanceSeekBar);
        if (!seekBar.isEnabled()) return;
        // The flag is raised while the bar is moved programmatically, so listeners can tell this
        // reset from a user drag.
        isBalanceUpdating=true;
        // Step through 49 so the listener sees a change even when already at 50
        if(activeIndex != -1){
            seekBar.setProgress(49);
        }
        seekBar.setProgress(50);
        isBalanceUpdating=false;
    }

    public void ResetEdit(View view){
        try{
            // In edit mode, only a non-GIF image with an image view is restored from its source.
            if(editMode.equals("edit")){
                VideoButton item = boardItems.get(dragIndex);

                item.selectImageView();
                if (item.isImageFile() && !item.isGif()) {
                    if(item.imageView!=null) {
                        item.imageView.restoreOriginal();
                    }
                }
            }
            else{
                // Outside edit mode, settings open only when extraFunctions is on. Full screen is
                // left first, so the settings show in portrait.
                if(extraFunctions){
                    if(!controlsVisible) boardItems.get(selectedIndex).openSettings();
                    else {
                        controlsVisible = false;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        boardItems.get(selectedIndex).openSettings();
                    }
                }
            }
        }
        catch(Exception ignored){}
    }

    public void ResetPitch(View view){
        SeekBar seekBar = findViewById(R.id.pitchSeekBar);
        if (!seekBar.isEnabled()) return;
        isPitchUpdating = true;
        // The neutral point is 12 in semitone mode and 50 otherwise. The step through 11 or 49 is
        // made only with an active item, so its listener sees a change even when already neutral.
        if(activeIndex==-1){
            if(semitonesPitch) seekBar.setProgress(12);
            else seekBar.setProgress(50);
        }
        else {
            if(semitonesPitch) {
                seekBar.setProgress(11);
                seekBar.setProgress(12);
            }
            else {
                seekBar.setProgress(49);
                seekBar.setProgress(50);
            }
        }
        isPitchUpdating = false;
    }
    
    public void ResetSpeed(View view){
        SeekBar seekBar = findViewById(R.id.speedSeekBar);
        if (!seekBar.isEnabled()) return;
        // speedBarTracking serves here as the guard flag while the speed bar is moved to its 50 midpoint.
        speedBarTracking = true;
        if(activeIndex != -1) {
            seekBar.setProgress(49);
        }
        seekBar.setProgress(50);
        speedBarTracking = false;
    }

    public void ResetVolume(View view){
        SeekBar seekBar = findViewById(R.id.seekBarVar1);
        try {
            if (!seekBar.isEnabled()) return;
            brightnessTracking=true;
            // Images use this bar as brightness with a neutral 50. Everything else uses it as
            // volume with full 100.
            if (selectedIndex >=0 && boardItems.get(selectedIndex).isImageFile()) {
                seekBar.setProgress(50);
            }
            else seekBar.setProgress(100);
            brightnessTracking=false;
        }
        catch(Exception ignored){
            seekBar.setProgress(100);

        }
    }

    public void RotateLeftMain(View view){
        try{
            VideoButton item = boardItems.get(selectedIndex);
            // A GIF is excluded here and handled below, so each call rotates it exactly once. The
            // step is 2 degrees.
            if (item.isImageFile() && !item.isGif()) {
                item.rotation = item.rotation - 2;
                // The stored angle and the view's rotation are kept equal. Duration 0 applies the
                // change at once.
                item.imageView.rotation = item.rotation;
                item.imageView.animate().rotation(item.rotation).setDuration(0).setInterpolator(new LinearInterpolator()).start();
            }
            if (item.isGif()) {
                item.rotation = item.rotation - 2;
                item.gifPlayer.rotationDegrees = item.rotation;
                item.gifPlayer.animate().rotation(item.rotation).setDuration(0).setInterpolator(new LinearInterpolator()).start();
            }
            LinearLayout panToolsLayout = playerView.findViewById(R.id.panToolsLayout);
            panToolsLayout.setVisibility(View.VISIBLE);
            // This uses the item's own handler, so a new tap cancels that item's pending hide and
            // restarts the 3 s window.
            item.uiHandler.removeCallbacksAndMessages(null);
            item.uiHandler = new Handler();
            item.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout panToolsLayout = playerView.findViewById(R.id.panToolsLayout);
                    panToolsLayout.setVisibility(View.GONE);
                    panToolsLayout.invalidate();
                    panToolsLayout.requestLayout();
                }
            }, 3000);
        }
        catch(Exception ignored){}
    }

    public void RotateRightMain(View view){
        try{
            VideoButton item = boardItems.get(selectedIndex);
            if (item.isImageFile() && !item.isGif()) {
                // Same as RotateLeftMain in the opposite direction, +2 degrees per tap.
                item.rotation = item.rotation + 2;
                item.imageView.rotation = item.rotation;
                item.imageView.animate().rotation(item.rotation).setDuration(0).setInterpolator(new LinearInterpolator()).start();
            }
            if (item.isGif()) {
                item.rotation = item.rotation + 2;
                item.gifPlayer.rotationDegrees = item.rotation;
                item.gifPlayer.animate().rotation(item.rotation).setDuration(0).setInterpolator(new LinearInterpolator()).start();
            }
            LinearLayout panToolsLayout = playerView.findViewById(R.id.panToolsLayout);
            panToolsLayout.setVisibility(View.VISIBLE);
            item.uiHandler.removeCallbacksAndMessages(null);
            item.uiHandler = new Handler();
            item.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout panToolsLayout = playerView.findViewById(R.id.panToolsLayout);
                    panToolsLayout.setVisibility(View.GONE);
                    panToolsLayout.invalidate();
                    panToolsLayout.requestLayout();
                }
            }, 3000);
        }
        catch(Exception ignored){}
    }
    static double aspectRatio2 = 1.0;
    static int lastSelected = -1;
    static boolean isFirstResume = true;

    public void SetPictureMode(View view) {
        // Picture controls
        try {
            CheckBox editModeCheckBox = findViewById(R.id.chkEditMode);
            if (editModeCheckBox.isChecked()) {
                editMode = "edit";
                // In edit mode dragIndex follows lastSelected. lastSelected must index boardItems,
                // or get() throws and the whole method does nothing.
                dragIndex = lastSelected;
                TextView layerTextView = findViewById(R.id.tvUndo);
                VideoButton videoButton = boardItems.get(lastSelected);
                layerTextView.setText("L " + String.valueOf(videoButton.layer));
                VideoButton selectedItem = boardItems.get(dragIndex);
                if(selectedItem.needsEditSetup) {
                    selectedItem.imageView.initPaints();
                    // new Canvas(...) needs a mutable bitmap, so the frame is copied as mutable
                    // before any canvas is built on it.
                    Bitmap frameBitmap = selectedItem.frameBitmap.copy(selectedItem.frameBitmap.getConfig(), true);
                    selectedItem.frameBitmap = frameBitmap;
                    frameBitmap = Bitmap.createScaledBitmap(frameBitmap, selectedItem.imageView.boxWidth, selectedItem.imageView.boxHeight, false);
                    selectedItem.frameBitmap = frameBitmap;
                    Canvas canvas = new Canvas(selectedItem.frameBitmap);
                    // An opaque canvas has no alpha channel. The frame is then redrawn as
                    // ARGB_8888 and copied again if that result is immutable, so the canvas always
                    // gets a mutable bitmap.
                    if (canvas.isOpaque()) {
                        selectedItem.frameBitmap = drawOnBlackBackground(selectedItem.frameBitmap, Bitmap.Config.ARGB_8888);
                        if (!selectedItem.frameBitmap.isMutable()) {
                            frameBitmap = selectedItem.frameBitmap;
                            selectedItem.frameBitmap = frameBitmap.copy(frameBitmap.getConfig(), true);
                        }
                        canvas = new Canvas(selectedItem.frameBitmap);
                    }
                    selectedItem.imageView.drawCanvas = canvas;
                    selectedItem.imageView.strokePath = new Path();
                    selectedItem.imageView.undoBitmaps = new ArrayList();
                    frameBitmap = selectedItem.frameBitmap;
                    // The snapshot is taken after all conversion, from the bitmap the canvas draws
                    // on. The copy keeps it apart from later strokes.
                    selectedItem.imageView.sourceBitmap = frameBitmap.copy(frameBitmap.getConfig(), true);
                    // This is cleared so later toggles of edit mode keep the existing strokes and
                    // undo history instead of rebuilding them.
                    selectedItem.needsEditSetup = false;
                }
                selectedItem.imageView.invalidate();
                selectedItem.imageView.displayItem(selectedItem);
            } else {
                editMode = "move";
                // -1 marks that no item is being edited.
                dragIndex = -1;
                TextView layerTextView = findViewById(R.id.tvUndo);
                layerTextView.setText("");
            }

            // Callers pass null to switch mode without showing the player controls.
            if(view != null) {
                VideoButton videoButton = boardItems.get(selectedIndex);

                LinearLayout panel = playerView.findViewById(R.id.controlsLayout);
                panel.setVisibility(View.VISIBLE);
                LinearLayout panel2 = playerView.findViewById(R.id.controlsLayout2);
                panel2.setVisibility(View.VISIBLE);
                    // Dropping the pending hide and using a new Handler means only the last tap's
                    // 2000 ms timer hides the panels.
                    videoButton.hideHandler.removeCallbacksAndMessages(null);
                    videoButton.hideHandler = new Handler();
                    videoButton.hideHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout panel = playerView.findViewById(R.id.controlsLayout);
                            panel.setVisibility(View.GONE);
                            LinearLayout panel2 = playerView.findViewById(R.id.controlsLayout2);
                            panel2.setVisibility(View.GONE);
                            panel2.invalidate();
                            panel2.requestLayout();
                        }
                    }, 2000);
            }
        } catch (Exception e ) { }
    }

    public void ShowNextImage(View view) {
        try {
            int index = -1;
            for (int i = 0; i < boardItems.size(); i++) {
                VideoButton videoButton = boardItems.get(i);
                if (videoButton.playing) {
                    // With adjustFaces on, only layer 1 items count as images for stepping.
                    if (videoButton.isImageFile() && (!adjustFaces || videoButton.layer == 1)) {
                        index = i;
                        break;
                    }
                }
            }
            // If no eligible image is playing, stepping starts from item 0.
            if (index == -1) {
                index = 0;
            }

            // With extraFunctions and a real tap, the current item is moved and the grid refreshed
            // before item 0 is stopped and the item after index is started. At the end of the
            // list, the item at index is started instead.
            if (extraFunctions && view != null) {
                VideoButton currentButton = boardItems.get(index);
                currentButton.moveToFront();
                refreshGrid();
                VideoButton firstButton = boardItems.get(0);
                firstButton.stopPlayback();
                try {
                    if (index + 1 >= 0 && index + 1 < boardItems.size()) {
                        VideoButton buttonToPlay = boardItems.get(index + 1);
                        buttonToPlay.play();
                    } else {
                        VideoButton buttonToPlay = boardItems.get(index);
                        buttonToPlay.play();
                    }
                } catch (Exception e ) { }

                LinearLayout panel2 = playerView.findViewById(R.id.controlsLayout);
                panel2.setVisibility(View.VISIBLE);

                try {
                    currentButton.hideHandler.removeCallbacksAndMessages(null);
                } catch (Exception e) { }
                // The activity handler holds only the latest 3000 ms hide timer. The item's own
                // hideHandler is cleared so its 2000 ms timer cannot hide the panel first.
                handler.removeCallbacksAndMessages(null);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout panel2 = playerView.findViewById(R.id.controlsLayout);
                        panel2.setVisibility(View.GONE);
                        panel2.invalidate();
                        panel2.requestLayout();
                    }
                }, 3000);
            } else {
                // Plain stepping: the next eligible image after index replaces the current one. At
                // the last eligible image nothing changes.
                if (index < boardItems.size() - 1) {
                    for (int i = index + 1; i < boardItems.size(); i++) {
                        VideoButton candidate = boardItems.get(i);
                        if (candidate.isImageFile() && (!adjustFaces || candidate.layer == 1)) {
                            VideoButton currentButton = boardItems.get(index);
                            currentButton.stopPlayback();
                            candidate.play();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e ) { }
     }

    public void ShowPrevImage(View view) {
        try {
            int index = -1;
            for (int j = 0; j < boardItems.size(); j++) {
                VideoButton videoButton = boardItems.get(j);
                if (videoButton.playing) {
                    if (videoButton.isImageFile() && (!adjustFaces || videoButton.layer == 1)) {
                        index = j;
                        break;
                    }
                }
            }
            if (index == -1) {
                index = 0;
            }

            // This mirrors ShowNextImage: the item goes to the end, the last item is stopped, and
            // the item now at index is started.
            if (extraFunctions && view != null) {
                VideoButton currentButton = boardItems.get(index);
                currentButton.moveToEnd();
                refreshGrid();
                try {
                    LinearLayout panel2 = playerView.findViewById(R.id.controlsLayout);
                    panel2.setVisibility(View.VISIBLE);

                    try {
                        currentButton.hideHandler.removeCallbacksAndMessages(null);
                    } catch (Exception e) { }
                    handler.removeCallbacksAndMessages(null);
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout panel2 = playerView.findViewById(R.id.controlsLayout);
                            panel2.setVisibility(View.GONE);
                            panel2.invalidate();
                            panel2.requestLayout();
                        }
                    }, 3000);
                } catch (Exception e ) { }
                VideoButton lastItem = boardItems.get(boardItems.size() - 1);
                lastItem.stopPlayback();
                if (index >= 0 && index < boardItems.size()) {
                    VideoButton buttonToPlay = boardItems.get(index);
                    buttonToPlay.play();
                } else {
                    VideoButton buttonToPlay = boardItems.get(index - 1);
                    buttonToPlay.play();
                }
            } else {
                // At index 0 there is no earlier image, so nothing changes.
                if (index > 0) {
                    for (int j = index - 1; j >= 0; j--) {
                        VideoButton candidate = boardItems.get(j);
                        if (candidate.isImageFile() && (!adjustFaces || candidate.layer == 1)) {
                            VideoButton currentButton = boardItems.get(index);
                            currentButton.stopPlayback();
                            candidate.play();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e ) { }
    }

        public void StopButton(View view) {
            Button buttonPlayStop = findViewById(R.id.buttonPlayStop);
            Button panelPlayPause = playerView.findViewById(R.id.playPause);
            // The state is read from the button's text, so stopLabel must hold the same text as
            // R.string.stop. Otherwise a button showing stopLabel is taken as stopped, and
            // every press takes the start branch.
            if (buttonPlayStop.getText().toString().equals(resources.getString(R.string.stop))) {
                try {
                    for (VideoButton item : boardItems) {
                        if (item.isScript()) {
                            // Script items are flagged to resume before everything is paused.
                            item.resumeRequested = true;
                        }
                    }
                } catch (Exception e ) {}
                try {
                    pauseAllVideos();
                    for (VideoButton item : boardItems) {
                        // Per-item failure and pending seek are cleared so the next start begins
                        // fresh.
                        item.failed = false;
                        item.pendingSeek = 0;
                    }
                    buttonPlayStop.setText(resources.getString(R.string.play));
                    panelPlayPause.setText(">");
                    Button playPauseButton = findViewById(R.id.playPauseButton);
                    playPauseButton.setText(">");

                    selectedIndex = -1;
                    resetAllEffects();

                    // Frames of items not playing are recycled to free bitmap memory. A recycled
                    // bitmap cannot be drawn again, so the reference is set to null, and the
                    // next edit mode builds its canvas anew on the reloaded frame. Cached state
                    // is dropped only when adjustFaces is on.
                    for (VideoButton item : boardItems) {
                        if (!item.playing) {
                             if (item.frameBitmap != null) {
                                 if (item.frameBitmap != null) {
                                     item.frameBitmap.recycle();
                                     item.frameBitmap = null;
                                     item.needsEditSetup = true;
                                 }
                                 if (adjustFaces && item.faceAnalyzer != null) {
                                     item.faceAnalyzer = null;
                                 }
                             }
                        }
                    }

                } catch (Exception e) { }
            } else {
                try {
                    boolean b = false;
                    for (VideoButton item : boardItems) {
                        try {
                            // Only items with wasPlayingAtPause set are started. An exception while
                            // reading the flag skips the item.
                            if (!item.wasPlayingAtPause) {
                                continue;
                            }
                        } catch (Exception e ) {
                            continue;
                        }
                        try {
                            if (!item.isStreamUrl()) {
                                if (!item.buttonType.equals("TYPE4")) {
                                    item.play();
                                } else {
                                    // TYPE4 items start through playVideo() with firstStart set,
                                    // rather than through play().
                                    item.firstStart = true;
                                    item.playVideo();
                                }
                                item.updateControls();
                            } else {
                                if (item.isYoutubeUrl()) {
                                    if (!item.buttonType.equals("TYPE4")) {
                                        item.play();
                                    } else {
                                        item.firstStart = true;
                                        item.playVideo();
                                    }
                                } else {
                                    if (!item.buttonType.equals("TYPE4")) {
                                        item.play();
                                    } else {
                                        item.firstStart = true;
                                        item.playVideo();
                                    }
                                    if (item.isImageFile()) {
                                        if (!item.isGif()) {
                                            item.updateControls();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e ) { }
                        // This is set even when starting the item threw, so a flagged item that
                        // fails to start still prevents the item 0 fallback.
                        b = true;
                    }
                    // If no item is flagged, item 0 is started. On an empty board get(0) throws,
                    // and the outer catch leaves the labels as they were.
                    if (!b) {
                        VideoButton item0 = boardItems.get(0);
                        if (!item0.buttonType.equals("TYPE4")) {
                            item0.play();
                        } else {
                            item0.firstStart = true;
                            item0.playVideo();
                        }
                    }

                    // The labels follow whether anything actually plays afterwards, not whether
                    // starting was attempted.
                    boolean anyPlaying = false;
                    for (VideoButton item : boardItems) {
                        if (item.playing) {
                            anyPlaying = true;
                            break;
                        }
                    }

                    if (anyPlaying) {
                        buttonPlayStop.setText(stopLabel);
                        panelPlayPause.setText("||");
                        Button playPauseButton = findViewById(R.id.playPauseButton);
                        playPauseButton.setText("||");
                    }
                    else {
                        buttonPlayStop.setText(playLabel);
                        panelPlayPause.setText(">");
                        Button playPauseButton = findViewById(R.id.playPauseButton);
                        playPauseButton.setText(">");
                    }
                } catch (Exception e) { }
            }
        }

        public void UndoEdit(View view) {
           try {
               VideoButton item = boardItems.get(selectedIndex);
               if (item.isImageFile()) {
                   if (!item.isGif()) {
                       if (item.imageView != null) {
                           item.imageView.undo();
                       }
                   }
               }
           } catch (Exception e ) { }
        }

    public void ZoomInMain(View view) {
        try {
                VideoButton videoButton = boardItems.get(selectedIndex);
                if (videoButton.isImageFile()) {
                    // One click multiplies scale by 1 + zoomClickPercentage/100. At 5 this is
                    // 1.05, so 1.0 becomes 1.05, then 1.1025. The 100.0f keeps the division
                    // fractional.
                    videoButton.scale = videoButton.scale * (zoomClickPercentage / 100.0f + 1.0f);
                    if (!videoButton.isGif()) {
                        videoButton.imageView.scale = videoButton.scale;
                    } else {
                        videoButton.gifPlayer.scale = videoButton.scale;
                    }

                    if (!adjustFaces) {
                        // Without adjustFaces, the view scale is not set here; the item is played
                        // again with its new scale.
                        videoButton.play();
                    } else {
                        // multiplier is aspectRatio2 when only controlsVisible is set,
                        // secondDisplayImageScale when only dualDisplayActive is set, and 1 when both or
                        // neither are set.
                        if (videoButton.scale > 0.0f) {
                            double multiplier = 1;
                            if (controlsVisible || dualDisplayActive) {
                                if (controlsVisible && !dualDisplayActive) {
                                    multiplier = aspectRatio2;
                                } else {
                                    if (!controlsVisible && dualDisplayActive) {
                                        multiplier = secondDisplayImageScale;
                                    }
                                }
                            }
                            if (!videoButton.isGif()) {
                                // A flip is shown as a negative scale on that axis. For example,
                                // flipH with scale 1.2 and multiplier 1 gives scaleX -1.2.
                                if (!videoButton.flipH) {
                                    videoButton.imageView.setScaleX(videoButton.scale * (float)multiplier);
                                } else {
                                    videoButton.imageView.setScaleX(-1.0f * (float)multiplier * videoButton.scale);
                                }
                                if (videoButton.flipV) {
                                    videoButton.imageView.setScaleY(-1.0f * (float)multiplier * videoButton.scale);
                                } else {
                                    videoButton.imageView.setScaleY(videoButton.scale * (float)multiplier);
                                }
                            } else {
                                if (!videoButton.flipH) {
                                    videoButton.gifPlayer.setScaleX(videoButton.scale * (float)multiplier);
                                } else {
                                    videoButton.gifPlayer.setScaleX(-1.0f * (float)multiplier * videoButton.scale);
                                }
                                if (videoButton.flipV) {
                                    videoButton.gifPlayer.setScaleY(-1.0f * (float)multiplier * videoButton.scale);
                                } else {
                                    videoButton.gifPlayer.setScaleY(videoButton.scale * (float)multiplier);
                                }
                            }
                        }
                    }
                }

                LinearLayout panel2 = playerView.findViewById(R.id.controlsLayout2);
                panel2.setVisibility(View.VISIBLE);
                // Zoom uses the item's uiHandler, separate from hideHandler, so this 3000 ms timer
                // only hides controlsLayout2.
                videoButton.uiHandler.removeCallbacksAndMessages(null);
                videoButton.uiHandler = new Handler();
                videoButton.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout panel2 = playerView.findViewById(R.id.controlsLayout2);
                        panel2.setVisibility(View.GONE);
                        panel2.invalidate();
                        panel2.requestLayout();
                    }
                }, 3000);
        } catch (Exception e ) { }
    }

    public void ZoomOutMain(View view) {
        try {
                VideoButton videoButton = boardItems.get(selectedIndex);
                if (videoButton.isImageFile()) {
                    // Zooming out stops once scale is at or below 0.05. At 5%, each click divides
                    // by 1.05, so 1.0 becomes about 0.952.
                    if (videoButton.scale > 0.05) {
                        videoButton.scale = videoButton.scale / (zoomClickPercentage / 100.0f + 1.0f);
                        if (!videoButton.isGif()) {
                            videoButton.imageView.scale = videoButton.scale;
                        } else {
                            videoButton.gifPlayer.scale = videoButton.scale;
                        }

                        if (!adjustFaces) {
                            videoButton.play();
                        } else {
                            if (videoButton.scale > 0.05) {
                                double multiplier = 1;
                                if (controlsVisible || dualDisplayActive) {
                                    if (controlsVisible && !dualDisplayActive) {
                                        multiplier = aspectRatio2;
                                    } else {
                                        if (!controlsVisible && dualDisplayActive) {
                                            multiplier = secondDisplayImageScale;
                                        }
                                    }
                                }
                                if (!videoButton.isGif()) {
                                    if (!videoButton.flipH) {
                                        videoButton.imageView.setScaleX(videoButton.scale * (float)multiplier);
                                    } else {
                                        videoButton.imageView.setScaleX(-1.0f * (float)multiplier * videoButton.scale);
                                    }
                                    if (videoButton.flipV) {
                                        videoButton.imageView.setScaleY(-1.0f * (float)multiplier * videoButton.scale);
                                    } else {
                                        videoButton.imageView.setScaleY(videoButton.scale * (float)multiplier);
                                    }

                                } else {
                                    if (!videoButton.flipH) {
                                        videoButton.gifPlayer.setScaleX(videoButton.scale * (float)multiplier);
                                    } else {
                                        videoButton.gifPlayer.setScaleX(-1.0f * (float)multiplier * videoButton.scale);
                                    }
                                    if (videoButton.flipV) {
                                        videoButton.gifPlayer.setScaleY(-1.0f * (float)multiplier * videoButton.scale);
                                    } else {
                                        videoButton.gifPlayer.setScaleY(videoButton.scale * (float)multiplier);
                                    }
                                }
                            }
                        }
                    }
                }

                LinearLayout panel2 = playerView.findViewById(R.id.controlsLayout2);
                panel2.setVisibility(View.VISIBLE);
                videoButton.uiHandler.removeCallbacksAndMessages(null);
                videoButton.uiHandler = new Handler();
                videoButton.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout panel2 = playerView.findViewById(R.id.controlsLayout2);
                        panel2.setVisibility(View.GONE);
                        panel2.invalidate();
                        panel2.requestLayout();
                    }
                }, 3000);
        } catch (Exception e ) { }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String string;
        try {
            super.onActivityResult(requestCode, resultCode, intent);
            // Any returned result clears isFirstResume, whatever the request code.
            isFirstResume = false;
            // Request codes are tested in this order against buttonSettingsRequestCode,
            // importSettingsRequestCode, importFolderRequestCode, addFilesRequestCode and
            // addFilesSkippingDuplicatesRequestCode, so those fields must stay distinct.
            if (requestCode == this.buttonSettingsRequestCode) {
                if (resultCode == RESULT_OK) {
                    // With either option on, only the grid is refreshed; otherwise
                    // loadPreferences() runs instead.
                    if (rememberPicturePosition || rememberImagePositionFullscreen) {
                        refreshGrid();
                    } else {
                        loadPreferences();
                    }
                }
            } else {
                if (requestCode == this.importSettingsRequestCode) {
                    if (resultCode != RESULT_OK) {
                        return;
                    }
                    // currentItem must be set before this result arrives. If it is null, the call
                    // throws and the outer catch ends the method with no toast.
                    BufferedReader bufferedReader = this.currentItem.openReader(intent);
                    String fileName = this.currentItem.fileName;
                    SettingsBackup backup = new SettingsBackup(this);
                    backup.reader = bufferedReader;
                    backup.importFileName = fileName;
                    showToastMessage(resources.getString(R.string.import_in_progress_message));
                    if (backup.restoreFromIntent(intent)) {
                        loadPreferences();
                        string = resources.getString(R.string.import_completed_message);
                    } else {
                        string = resources.getString(R.string.import_canceled_message);
                    }
                } else {
                    String message;
                    if (requestCode == this.importFolderRequestCode && resultCode == RESULT_OK) {
                        if (intent == null) {
                            return;
                        }
                        try {
                            FileImportTask2 importTask = new FileImportTask2(this);
                            importTask.intent = intent;
                            // Imports run on the shared thread pool, so results arriving close
                            // together import in parallel. The method returns at once without
                            // waiting.
                            importTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            return;
                        } catch (Exception e2) {
                            message = e2.getMessage();
                        }
                    } else if (requestCode == this.addFilesRequestCode && resultCode == RESULT_OK) {
                        if (intent == null) {
                            return;
                        }
                        try {
                            FileImportTask importTask = new FileImportTask(this);
                            importTask.intent = intent;
                            importTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            return;
                        } catch (Exception e2) {
                            message = e2.getMessage();
                        }
                    } else {
                        if (requestCode != this.addFilesSkippingDuplicatesRequestCode || resultCode != RESULT_OK || intent == null) {
                            return;
                        }
                        try {
                            FileImportTask importTask = new FileImportTask(this);
                            importTask.intent = intent;
                            // This is the same import as for the addFilesRequestCode result, but with
                            // skipDuplicates set.
                            importTask.skipDuplicates = true;
                            importTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            return;
                        } catch (Exception e) {
                            message = e.getMessage();
                        }
                    }
                    // This is reached only when starting an import task threw. The toast shows
                    // that exception's message.
                    string = message.toString();
                }
                showToastMessage(string);
            }
        } catch (Exception e) { }
    }

    @Override
    public void onBackPressed() {
        try {
           if (editModeEnabled) {
               try {
                   // On success the app task is relaunched and the process exits, so nothing below
                   // runs.
                   if (restartOnExit) {
                       try {
                           startActivity(Intent.makeRestartActivityTask(getPackageManager()
                                   .getLaunchIntentForPackage(getPackageName()).getComponent()));
                           Runtime.getRuntime().exit(0);
                       } catch (Exception e) { }
                   }
                   gridView.setBackgroundColor(Color.WHITE);
                   Toast.makeText(this, resources.getString(R.string.keypress_not_allowed_message), Toast.LENGTH_SHORT).show();
                   LinearLayout panel2 = findViewById(R.id.player_top);
                   panel2.setVisibility(View.VISIBLE);
                   panel2.invalidate();
                   panel2.requestLayout();
                   LinearLayout panel3 = findViewById(R.id.editImagesLayout);
                   panel3.setVisibility(View.VISIBLE);

                   try {
                       LinearLayout panel = findViewById(R.id.panelGridSize);
                       panel.setVisibility(View.GONE);
                   } catch (Exception e ) {}
                   updatePlayButtons();
               } catch (Exception e ) { }
               // This is cleared even if restoring the panels threw.
               editModeEnabled = false;
           } else {
               // Outside edit mode, the first back press only leaves control view and forces
               // portrait. The next press performs the default back.
               if (controlsVisible) {
                   controlsVisible = false;
                   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
               } else {
                   super.onBackPressed();
               }
               return;
           }
        } catch (Exception e ) {
            super.onBackPressed();
            return;
        }
        // This is reached only from edit mode; it hides both player control panels.
        try {
            LinearLayout panel = playerView.findViewById(R.id.controlsLayout2);
            panel.setVisibility(View.GONE);
            LinearLayout panel2 = playerView.findViewById(R.id.controlsLayout);
            panel2.setVisibility(View.GONE);
        } catch (Exception e ) { }
    }

    /**
     * view must be the CheckBox itself. The slider and its reset button are enabled or disabled
     * together.
     */
    public void onCheckboxEnableControlBalance(View view) {
        boolean enabled = ((CheckBox)view).isChecked();
        SeekBar seekBar = findViewById(R.id.balanceSeekBar);
        seekBar.setEnabled(enabled);
        Button balanceResetButton = findViewById(R.id.balanceResetBtn);
        balanceResetButton.setEnabled(enabled);
    }

    public void onCheckboxEnableControlPitch(View view) {
        boolean enabled = ((CheckBox)view).isChecked();
        SeekBar pitchSeekBar = findViewById(R.id.pitchSeekBar);
        pitchSeekBar.setEnabled(enabled);
        Button resetPitchButton = findViewById(R.id.pitchResetBtn);
        resetPitchButton.setEnabled(enabled);
    }

    public void onCheckboxEnableControlSpeed(View view) {
            boolean enabled = ((CheckBox)view).isChecked();
            SeekBar speedSeekBar = findViewById(R.id.speedSeekBar);
            speedSeekBar.setEnabled(enabled);
            Button resetSpeedButton = findViewById(R.id.speedResetBtn);
            resetSpeedButton.setEnabled(enabled);
    }
    Spinner secondSpinner=null;
    static int lastWidth=10;
    static int lastHeight=10;
    static double zoomFactor=1.0;
    static float scaleFactor=2.0F;
    int cameraIndex=0;
    int screenHeightPx=1080;
    static int shortSidePx=1080;
    static int longSidePx=1920;
    static int portraitHeightPx=1080;
    static int portraitWidthPx=1920;
    static String signatureHash="";
    static boolean ratioLocked=false;

    //version
    public static int versionCode=0;
    public static String versionName="";
    static int maxDimensionPx=1080;
    static String externalFilesDir="";

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int curOrientation = newConfig.orientation;
        // Configuration changes that keep the same orientation are ignored. Because
        // lastOrientation starts at -1, the first change is always handled.
        if (curOrientation == lastOrientation) return;
        lastOrientation = curOrientation;
        try {
            ((LinearLayout) findViewById(2131296452)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(2131296456)).setVisibility(View.GONE);
        } catch (Exception e) {
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if(controlsVisible == true) {
            // Below API 30 the resize and UI hiding are posted after layout and then delayed 200
            // ms. From API 30 on they run immediately.
            if (Build.VERSION.SDK_INT < 30) {
                playerView.post(new Runnable() {
                    @Override
                    public void run() {
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getSupportActionBar().hide();
                                hideSystemUi();
                                 ((LinearLayout) findViewById(2131296476)).requestLayout();
                          }
                        }, 200);
                    }
                });
            } else {
                getSupportActionBar().hide();
                hideSystemUi();
            }
                    int displayWidth = getRealScreenSize().x;
                    int displayHeight = getRealScreenSize().y;
                    double finalDisplayAR = (double) displayWidth / (double) displayHeight;
            // Screens wider than 2:1 lose 27dp of width before resizing. For example, 2400x1080
            // gives 2.22, so the width is cut by dpToPx(27). Exactly 2:1 is left alone.
            if (finalDisplayAR > 2) {
                try{
                    displayWidth=displayWidth-dpToPx(27);
                }catch(Exception ex){};
            }

            playerView.resizeVideos(displayWidth, displayHeight);
            // The last size is recorded only in the fullscreen branch. The windowed branch below
            // leaves lastWidth and lastHeight unchanged.
            lastWidth = displayWidth;
            lastHeight = displayHeight;
            ((Button) findViewById(2131296604)).setVisibility(View.VISIBLE);
            ((Button) findViewById(2131296492)).setVisibility(View.VISIBLE);
            
        } else {
    try{
              getSupportActionBar().show();
                       showSystemUi();
                        int displayWidth2 = dm.widthPixels;
                        // The height is derived for a 16:9 frame from the current width. A width
                        // of 1080 gives 1080*1080/1920 = 607.5, truncated to 607.
                        int resizeHeight = (int) ((double)  displayWidth2 * 1080.0 / 1920.0);

                        playerView.resizeVideos(displayWidth2, resizeHeight);
                        ((Button) findViewById(2131296604)).setVisibility(View.GONE);
                        ((Button) findViewById(2131296492)).setVisibility(View.GONE);
    }catch(Exception ex){};
        }
        try {
            // The playback state is refreshed through a post, so it runs after the resize above
            // has been queued on the view.
            playerView.post(new Runnable() {
                public void run() {
            try {
                updatePlaybackState();
            }catch (Exception ex) {};
                }
            });
        } catch (Exception ex) {};
        
    }
    ConfigTask exportTask=null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492893);

        //Edge to edge
        if (Build.VERSION.SDK_INT >= 35) {
            try {
                ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (view, insets) -> {
                    return applyInsetsPadding(view, insets);
                });
                WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
                controller.setAppearanceLightStatusBars(true);
                controller.setAppearanceLightNavigationBars(true);
            } catch(Exception ex){};
        }

        appContext= this;
        activity = this;
        resources = getResources();

        // NotificationChannel
        try{
            notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from API 26. The channel id is appName, so renaming
            // the app changes the channel.
            if (Build.VERSION.SDK_INT >= 26){
                notificationChannel = new NotificationChannel(appName, appName+ " notifications",NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }catch(Exception ex){};
        //END NOTIFICATION
        initUi();
        
        try {
            // On first start store the system language
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            try {
                String sysLanguage = Locale.getDefault().getLanguage();
                String savedLanguage = prefs.getString("language", "");
                try{
                  // The language toast appears only on first start (nothing saved yet). The
                  // two-letter prefix of the system language is looked up by substring in the
                  // comma list.
                  if (sysLanguage.length()>=2 &&  savedLanguage.equals("") && "en,bg,af,de,es,fr,in,it,jv,ms,pl,pt,su,vi,tr,mn,ru,uk,ar,ur,ps,sd,fa,mr,hi,bn,pa,gu,ta,te,kn,th,ko,zh,zh-rTW,ja".contains(sysLanguage.substring(0,2))  ){
                    Toast.makeText(MainActivity.this,  resources.getString(2131624256), Toast.LENGTH_LONG).show();
                  };
                }catch(Exception ex ){};
                // The system language is stored once, so later starts keep whatever language is
                // saved, even if the system locale changes.
                if (savedLanguage.equals("")){
                    SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                    prefsEditor.putString("language", sysLanguage);
                    prefsEditor.commit();
                }
            } catch(Exception e) {}
            // languageCode holds the language code read back here. Without a saved value it falls
            // back to the current locale.
            languageCode = prefs.getString("language", Locale.getDefault().getLanguage());
            setAppLocale(languageCode);
        } catch(Exception e) {}

        try{
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        }catch (Exception e) {};
        try{
            // The hash covers only the first signing certificate. Any failure leaves signatureHash
            // as an empty string.
            Signature[] sigs = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] cert = sigs[0].toByteArray();
            signatureHash=sha1Hex(cert);
        }catch (Exception e) {};

        adManager = new AdManager(MainActivity.this, true,"ca-app-pub-0000000000000000/0000000000");
        routeHolder = new OverlayView(this);
         
        try{
            final DisplayMetrics dm = this.getResources().getDisplayMetrics();
            longSidePx=Math.max(getRealScreenSize().x, getRealScreenSize().y);
            shortSidePx=Math.min(getRealScreenSize().x,getRealScreenSize().y) ; 
            // The face preview frame is as wide as the picture boxes, which take the short side
            frameWidth=shortSidePx;
            portraitWidthPx=getUsableHeight();
            portraitHeightPx=getUsableWidth();
            aspectRatio = (double) longSidePx / (double) shortSidePx;
            // Offsets center a 16:9 area on the screen. For 2400x1080, offsetX = (2400 -
            // 1080*1.7778)/2 = 240 and offsetY = (1080 - 1350)/2 = -135, which is then clamped to
            // 0. Only the longer axis ever gets a positive offset.
            offsetY=(int) ((shortSidePx-longSidePx/1.7777777777777777)/2);
            offsetX=(int) ((longSidePx-shortSidePx*1.7777777777777777)/2);
            if (offsetY<0) {offsetY=0;};
            if (offsetX<0) {offsetX=0;};
            //the larger of height/width
            maxDimensionPx=Math.max(longSidePx,shortSidePx);
        }catch(Exception ex){};

        try{
             
            // The background service is started only when keepInBackground is set. onDestroy stops
            // it unconditionally.
            if (keepInBackground==true) {
                startService(new Intent(this,MyService.class));
            };
        }catch(Exception ex){};
        try {
            setupIntervalSpinner();
            setupDirectionSpinner();
        }catch(Exception ex){};
        try{
            // If getExternalFilesDir returns null, toString throws and no folders are created.
            // Failures are swallowed.
            externalFilesDir=getExternalFilesDir("").toString();
            File parentDir = new File(externalFilesDir, "VideoBoard");
            // mkdirs also creates missing parents, so the import and export folders would be
            // created even if this step failed.
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            File importDir = new File(externalFilesDir, "VideoBoard/import");
            if (!importDir.exists()) {
                importDir.mkdirs();
            }
            File exportDir = new File(externalFilesDir, "VideoBoard/export");
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }
        }catch (Exception e) {}

    } 

    public void onCheckboxEnableControlVolume(View view){
            boolean checked = ((CheckBox) view).isChecked();
                // Without contrastEnabled, the checkbox only enables or disables the seek bar and
                // its button, and brightnessMode is forced back to true.
                if (contrastEnabled == false) {
                    brightnessMode = true;

                    if (checked) {
                        ((SeekBar) findViewById(2131296669)).setEnabled(true);
                        ((Button) findViewById(2131296622)).setEnabled(true);
                    } else {
                        ((SeekBar) findViewById(2131296669)).setEnabled(false);
                        ((Button) findViewById(2131296622)).setEnabled(false);
                    }
                } else {
                    
                    // With contrastEnabled, the checkbox instead chooses which value the seek bar
                    // controls, then redraws the bar to match.
                    brightnessTracking = true;
                    if (checked) {
                        brightnessMode = true;
                    } else {
                        brightnessMode = false;
                    }
                    updateSeekProgress(); //We update the seek bar when we change mode to brightness/pitch
                } 
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(2131558400, menu);
// If the cast provider or route selector is missing, the menu still shows; only route filtering is
// lost.
try {
        MediaRouteActionProvider mediaRouteActionProvider =
        (MediaRouteActionProvider) MenuItemCompat.getActionProvider(menu.findItem(2131296480));

        //Set the selector used to filter displayed media routes
         mediaRouteActionProvider.o(routeHolder.routeSelector);
} catch(Exception ex){};
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Clearing the keep-screen-on flag lets the device sleep again after the activity is gone.
        try {
            // Clear the flag so the device can sleep again when app is closed
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {}
        try {stopService(new Intent(this,MyService.class));
         } catch(Exception ex){};
        try{
            adManager.pauseBanner();
        }catch (Exception e) {};
        // The router outlives the activity, so the callback registered in onCreate is removed.
        try{
            routeHolder.release();
        }catch (Exception e) {};
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case 2131296262:
                showAboutDialog();
                break;
             
            case 2131296313:
                 Intent intentS = new Intent(this, SettingsActivity2.class);
                 startActivity(intentS);
                break;
           
            case 2131296321:
                adManager.showPreferencesDialog();
            break;
            case 2131296444:
                showRemoveAdsDialog();
            break;
             
             case 2131296359 :
                 // When canShowAdsNow() returns true, the feature is refused with a toast. The
                 // same guard is repeated for the other restricted items below.
                 if (adManager.canShowAdsNow()==true) {
        Toast.makeText(MainActivity.this, "Allow ads in [MENU - Ads preferences] to use this feature.",
            Toast.LENGTH_SHORT).show();
        break; 
    } else {
                 // Check storage permission first
                 try {
                    // With the initial values (minSdkVersion 10, maxTimeLength 26) this condition
                    // is false, so no permission is asked for. The request only happens if both
                    // values are 23 or more.
                    if ((minSdkVersion >= 23) && (maxTimeLength >= 23)) {
                    // Below API 33 the storage write permission is needed. From 33 on,
                    // READ_MEDIA_IMAGES is checked instead.
                    if (Build.VERSION.SDK_INT < 33) {
                        // The first call only checks the permission. If it is missing, the second
                        // call asks for it and the break ends handling, so the user has to pick
                        // the item again once it is granted.
                        if (!requestPermission("WRITE_EXTERNAL_STORAGE", false, false)) {
                             requestPermission("WRITE_EXTERNAL_STORAGE", true, true);
                             break;
                        }
                    } else {
                       if (!requestPermission("READ_MEDIA_IMAGES", false, false)) {
                           requestPermission("READ_MEDIA_IMAGES", true, true);
                           break;
                       }
                    }
                }
                 }catch(Exception ex){};
                    try {
                        captureScreenshot();
                    } catch (Exception e) {
                    }

                break;
                }
             case 2131296440:
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.example.videoboard"));
                startActivity(intent);
            } catch (Exception e) {}

                break;
             
        case 2131296571:
            openAppFolder();
            break;
            case 2131296584:
                openWebsite();
            break;
            case 2131296390:
            if (adManager.canShowAdsNow() == true) {
        Toast.makeText(MainActivity.this, "Allow ads in [MENU - Ads preferences] to use this feature.",
            Toast.LENGTH_SHORT).show();
        break;
            }else if (!item.isChecked()) {
                item.setChecked(true);
                showSecondDisplay();
            } else {
                item.setChecked(false);
                hidePlayer();
            }
            break;
            case 2131296393:
                try {
                    item.setChecked(!item.isChecked());
                    editModeEnabled = item.isChecked();
                    if (!editModeEnabled) {
                        // Leaving edit mode with restartOnExit relaunches the task and ends the
                        // process. When that succeeds, the code below never runs.
                        if (restartOnExit) {
                            try {
                                startActivity(Intent.makeRestartActivityTask(getPackageManager()
                                        .getLaunchIntentForPackage(getPackageName()).getComponent()));
                                Runtime.getRuntime().exit(0);
                            } catch (Exception e) {}
                        }
                        // A white grid background marks play mode and a red one marks edit mode.
                        gridView.setBackgroundColor(Color.WHITE);
                        Toast.makeText(this, resources.getString(2131624070), Toast.LENGTH_SHORT).show();
                        View panel = (LinearLayout) findViewById(2131296644);
                        panel.setVisibility(View.VISIBLE);
                        panel.invalidate();
                        panel.requestLayout();
                        ((LinearLayout) findViewById(2131296374)).setVisibility(View.VISIBLE);
                        try {
                            ((LinearLayout) findViewById(2131296756)).setVisibility(View.GONE);
                        } catch (Exception e) {}
                        refreshGrid();
                    } else {
                        try {
                            // Players are stopped and videos paused before edit mode, so nothing
                            // plays while buttons are being changed.
                            stopAllVideos();
                        } catch (Exception e) {}
                        gridView.setBackgroundColor(Color.RED);
                        pauseAllVideos();
                        ((LinearLayout) findViewById(2131296644)).setVisibility(View.GONE);
                        ((LinearLayout) findViewById(2131296374)).setVisibility(View.GONE);
                        Toast.makeText(this, resources.getString(2131624020), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {}
                // The two overlay panels are hidden on every toggle, in both directions.
                try {
                    ((LinearLayout) playerView.findViewById(2131296452)).setVisibility(View.GONE);
                    ((LinearLayout) playerView.findViewById(2131296456)).setVisibility(View.GONE);
                } catch (Exception e) {}
                break;
            case 2131296462:
                    showLanguageDialog();
                break;
                 
            case 2131296409:
                try {

                    // Videos are paused before the ads guard, so they pause even when the feature
                    // is refused.
                    pauseAllVideos();
                } catch (Exception e) {

                };
                if (adManager.canShowAdsNow() == true) {
        Toast.makeText(MainActivity.this, "Allow ads in [MENU - Ads preferences] to use this feature.",
            Toast.LENGTH_SHORT).show();
        break;
            } else {
                // Check storage permission first
				try{
				 	if ((minSdkVersion >= 23) && (maxTimeLength >= 23)) {
                    if (Build.VERSION.SDK_INT < 33) {
                        if (!requestPermission("WRITE_EXTERNAL_STORAGE", false, false)) {
                             requestPermission("WRITE_EXTERNAL_STORAGE", true, true);
                             break;
                        }
                    } else {
					   if (!requestPermission("READ_MEDIA_IMAGES", false, false)) {
                           requestPermission("READ_MEDIA_IMAGES", true, true);
                           break;
                       }
                    }
                }
				}catch(Exception ex){};

                try {
                    final Dialog dialog = new Dialog(MainActivity.this);
                    dialog.setContentView(2131492901);
                    dialog.setTitle("Video Board");

                    ((TextView) dialog.findViewById(2131296639)).setText("Input file name:");

                    //on cancel button
                    Button cancelButton = (Button) dialog.findViewById(2131296638);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    final MainActivity th = this;
                    Button okButton = (Button) dialog.findViewById(2131296640);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            EditText editText =(EditText) dialog.findViewById(2131296641);
                            String inputText = editText.getText().toString();
                            // A blank or whitespace-only name is ignored, and the dialog stays
                            // open.
                            if (!inputText.trim().equals("")) {
                                SettingsBackup bb = new SettingsBackup(th);
                                bb.exportName=inputText;
                                boolean result = bb.exportSettings();
                                if (result == true) showToastMessage("Configuration exported succesfully to " + appDirectory + "/VideoBoard");
                                else showToastMessage("Error exporting configuration!");
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show(); //END ALERT FOR INPUT OF NAME IF WE EXPORT settings
                } catch (Exception e) {};
            }

                break;
            case 2131296457:
                try {

                    pauseAllVideos();
                } catch (Exception e) {

                };
                if (adManager.canShowAdsNow() == true) {
        Toast.makeText(MainActivity.this, "Allow ads in [MENU - Ads preferences] to use this feature.",
            Toast.LENGTH_SHORT).show();
        break;
            } else {
				try{
				if ((minSdkVersion >= 23) && (maxTimeLength >= 23)) {
                    if (Build.VERSION.SDK_INT < 33) {
                         if (!requestPermission("WRITE_EXTERNAL_STORAGE", false, false)) {
                             requestPermission("WRITE_EXTERNAL_STORAGE", true, true);
                             break;
                        }
                    } else {
					 if (!requestPermission("READ_MEDIA_IMAGES", false, false)) {
					   requestPermission("READ_MEDIA_IMAGES", true, true);
                        break;
					 }
                    }
                }
				}catch(Exception ex){};

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(resources.getString(2131624060))
                        .setCancelable(false)
                        .setPositiveButton(resources.getString(2131623985), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                try {
                                    // This task uses importFolderRequestCode, while the import item below
                                    // uses importSettingsRequestCode.
                                    exportTask = new ConfigTask((MainActivity) appContext, importFolderRequestCode);
                                    exportTask.importFrom("");
                                } catch (Exception ex) {}
                            }
                        });
                builder.setNegativeButton(resources.getString(2131623984), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
            }
                break;
            case R.id.menu_add_file_buttons:
                if (adManager.canShowAdsNow() == true) {
                    Toast.makeText(MainActivity.this, "Allow ads in [MENU - Ads preferences] to use this feature.",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    // The picked folder's files are added after the existing buttons (request
                    // addFilesRequestCode starts FileImportTask).
                    exportTask = new ConfigTask((MainActivity) appContext, addFilesRequestCode);
                    exportTask.importFrom("");
                } catch (Exception ex) {}
                break;
            case 2131296458:
                try {

                    pauseAllVideos();
                } catch (Exception e) {

                };
                if (adManager.canShowAdsNow() == true) {
        Toast.makeText(MainActivity.this, "Allow ads in [MENU - Ads preferences] to use this feature.",
            Toast.LENGTH_SHORT).show();
        break;
            } else { 
				try{
				if ((minSdkVersion >= 23) && (maxTimeLength >= 23)) {
                    if (Build.VERSION.SDK_INT < 33) {
                         if (!requestPermission("WRITE_EXTERNAL_STORAGE", false, false)) {
                             requestPermission("WRITE_EXTERNAL_STORAGE", true, true);
                             break;
                        }
                    } else {
					 if (!requestPermission("READ_MEDIA_IMAGES", false, false)) {
					   requestPermission("READ_MEDIA_IMAGES", true, true);
                        break;
					 }
                    }
                }
				}catch(Exception ex){};

                try {
                    currentItem=new ConfigTask(this, this.importSettingsRequestCode);
                    currentItem.showImportDialog();
                } catch (Exception e) {};
            }
                break;

            case 2131296643:
                // Cast settings are tried in order: standard wireless display, a vendor picker,
                // then cast settings. Each missing handler throws, which moves on to the next; if
                // all fail, a toast is shown.
                try {
                    startActivity(new Intent("android.settings.WIFI_DISPLAY_SETTINGS"));
                } catch (Exception e) {
                    try {
                        startActivity(new Intent("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG"));
                    } catch (Exception e2) {
                        try {
                            startActivity(new Intent("android.settings.CAST_SETTINGS"));
                        } catch (Exception e3) {
                            Toast.makeText(getApplicationContext(), "Device not supported", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;

            case 2131296684:
                try {

                    pauseAllVideos();
                } catch (Exception e) {

                };
                if (adManager.canShowAdsNow() == true) {
        Toast.makeText(MainActivity.this, "Allow ads in [MENU - Ads preferences] to use this feature.",
            Toast.LENGTH_SHORT).show();
        break;
            } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Do you want to sort all buttons by name?")
                            .setCancelable(false)
                            .setPositiveButton(resources.getString(2131623985), new DialogInterface.OnClickListener() {
                                // The positive button calls startMediaScan.
                                public void onClick(final DialogInterface dialog, final int id) {
                                    try {
                                        startMediaScan();
                                    } catch (Exception ex) {
                                    }
                                }
                            });
                    builder.setNegativeButton(resources.getString(2131623984), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
				}

                break;
             case 2131296405:
                 showExitDialog();
                 break;
            case 2131296700:  showResetDialog(); break;
             
            case 2131296609:
                openPrivacyPolicy();
            break;

            default:
                break;

        }
        // Every item, handled or not, is still passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
    static int buttonCount = 16;
    static boolean spareFlag = true;
    static boolean hasPlayer = false;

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
                playerView.youtubePlayer.releaseVideo();
                playerView.youtubePlayer = null;
            } catch (Exception e2) {
            }
        }
        // When playback may continue in the background, playing items are stopped but their
        // position is kept in pendingSeek. Otherwise everything is simply paused.
        if (playInBackground || keepInBackground) {
            try {
                for (VideoButton item : boardItems) {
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
            // onResume sets it, so the screen is kept on only while the activity is in the
            // foreground.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
            if (this.routeHolder.router.m().o() != null) {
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
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e2) {
        }
        try {
            // Snapshot of the settings that affect the button layout. After the new values are
            // read, loadPreferences runs only if at least one of them changed.
            boolean previousUseCustomButtonSizeSetting = useCustomButtonSize;
            int previousButtonSizeSetting = buttonSize;
            int previousNumberButtonsSetting = buttonCount;
            int previousDistanceSizeSetting = distanceSize;
            boolean previousUseScroll = useScroll;
            int previousScrollZoneSize = scrollZoneSize;
            int previousButtonFontSize = buttonFontSize;
            boolean previousButtonTextBold = buttonTextBold;
            boolean previousUseAdditionalName = useAdditionalName;
            int previousButtonRatio = buttonRatio;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            useCustomButtonSize = prefs.getBoolean("usecustombuttonsize", false);
            useAdditionalName = prefs.getBoolean("useadditionalname", true);
            useScroll = prefs.getBoolean("usescroll", false);
            playInBackground = prefs.getBoolean("playsoundsinbackground", true);
            datetimeKeyboard = prefs.getBoolean("keyboarddate", false);
            continuePlayingOnImage = prefs.getBoolean("continueplayingonimage", true);
            rememberPicturePosition = prefs.getBoolean("rememberpictureposition", true);
            rememberImagePositionFullscreen = prefs.getBoolean("rememberpicturepositionfullscreen", true);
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
                maxPitch = Integer.parseInt(prefs.getString("maxpitch", "4"));
            } catch (Exception e3) {
                maxPitch = 4;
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
            // Like the parses around them, each falls back to its default on its own, so a
            // non-numeric value skips neither the reads after it nor the layout reload.
            try {
                distanceSize = Integer.valueOf(prefs.getString("distancesize", "10")).intValue();
            } catch (Exception e6) { distanceSize = 10; }
            try {
                buttonFontSize = Integer.valueOf(prefs.getString("buttonfontsize", "12")).intValue();
            } catch (Exception e6) { buttonFontSize = 12; }
            try {
                scrollZoneSize = Integer.valueOf(prefs.getString("scrollzonesize", "40")).intValue();
            } catch (Exception e6) { scrollZoneSize = 40; }
            try {
                buttonRatio = Integer.valueOf(prefs.getString("width2heightratio", "2")).intValue();
            } catch (Exception e6) { buttonRatio = 2; }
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
            if (!(previousUseCustomButtonSizeSetting == useCustomButtonSize && previousButtonSizeSetting == buttonSize && previousNumberButtonsSetting == buttonCount && previousDistanceSizeSetting == distanceSize && previousUseScroll == useScroll && previousScrollZoneSize == scrollZoneSize && previousButtonFontSize == buttonFontSize && previousUseAdditionalName == useAdditionalName && previousButtonRatio == buttonRatio && previousButtonTextBold == buttonTextBold)) {
                loadPreferences();
            }
            boolean previousSemitonesPitch = semitonesPitch;
            semitonesPitch = prefs.getBoolean("semitonespitch", false);
            this.orientationMode = prefs.getString("fullscreenmode", "REVERSE LANDSCAPE");
            secondDisplaySize = prefs.getString("seconddisplaysize", "AUTO");
            try {
                // Expects "WIDTHxHEIGHT", for example "1280x720" gives 1280 and 720. "AUTO" fails
                // to parse, stays "AUTO", and keeps the previous width and height.
                if (secondDisplaySize.split("x").length > 0) {
                    secondDisplayWidth = Integer.parseInt(secondDisplaySize.split("x")[0]);
                    secondDisplayHeight = Integer.parseInt(secondDisplaySize.split("x")[1]);
                }
            } catch (Exception e13) {
                secondDisplaySize = "AUTO";
            }
            try {
                importFolderButtonType = prefs.getString("importfolderdefaultbuttontype", "2");
                importFolderDefaultVideoButtonType = prefs.getString("importfolderdefaultbuttontypevideo", "5");
                // The seek bar is reset only when the pitch mode changes, so a user's position
                // survives ordinary resumes.
                if (previousSemitonesPitch != semitonesPitch) {
                    SeekBar seekBar2 = (SeekBar) findViewById(R.id.pitchSeekBar);
                    TextView info = (TextView) findViewById(R.id.tvPitchLabel);
                    if (semitonesPitch) {
                        // Range 0..24 centred on 12 maps to -12..+12 semitones. For example,
                        // progress 19 shows 7.
                        seekBar2.setMax(24);
                        seekBar2.setProgress(12);
                        info.setText(this.resources.getString(R.string.pitchLabelSemitones) + ": " + String.valueOf(seekBar2.getProgress() - 12));
                    } else {
                        // Range 0..100 centred on 50.
                        seekBar2.setMax(100);
                        seekBar2.setProgress(50);
                        info.setText(this.resources.getString(R.string.pitchLabel) + ": " + String.valueOf(seekToScale(seekBar2.getProgress())));
                    }
                    // Stores the reset centre value, 12 or 50, depending on the mode.
                    pitchBarProgress = seekBar2.getProgress();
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
                setRequestedOrientation(!this.orientationMode.contains("REVERSE") ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        } catch (Exception e17) {
        }
        try {
            ScrollView scrollView2 = (ScrollView) findViewById(R.id.scrollView2);
            int gridHeight = ((CustomGridView) findViewById(2131296441)).getHeight();
            // true when the button grid does not fit inside the scroll view
            this.gridOverflows = scrollView2.getHeight() < gridHeight + scrollView2.getPaddingTop() + scrollView2.getPaddingBottom();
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
            showSystemUi();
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
