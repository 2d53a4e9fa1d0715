package com.minevan.videoboard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.VideoView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import callbacks.ItemListener;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Board state is kept in static fields, so it is shared by every instance of this activity and
 * survives its recreation within the same process.
 */
public class MainActivity extends AppCompatActivity implements ItemListener {

    // region Fields
    static SeekBar seekBar;
    static ArrayList<VideoButton> boardItems = new ArrayList<VideoButton>();
    static String appName = "Video Board Lite";
    static boolean useCustomButtonSize = false;
    static int buttonSize = 150;
    static int minSdkVersion = 10;
    static int columnCount2 = 4;
    static int maxSpeed = 4;
    static int pageSize = 10;
    static boolean autoPlay2 = true;
    static int selectedIndex = -1;
    /**
     * -1 means no item is open in the player. Several checks treat any negative value this way.
     */
    static int playingIndex = -1;
    static boolean controlsVisible = false;
    static VideoPlayerPanel playerView = null;
    /**
     * -1 means no active item. Refreshing the player requires activeIndex >= 0.
     */
    static int activeIndex = -1;
    static double playbackSpeed = 1.0;
    static boolean multiLayerVideo = true;
    static boolean isAutoMode = false;
    static boolean controlsHidden = false;
    /**
     * Saved scroll offset of the board, in pixels. updatePlaybackState restores it after playback
     * resumes.
     */
    static int scrollY = 0;
    static FaceAnalyzer playlist = null;
    static boolean adjustFaces = false;
    static boolean autoUpdateFacesOnVideo = true;
    public static String sharedText = "";
    static int maxTimeLength = 26;
    static String buttonRatioTitle = "Width/Height button ratio";

    private android.content.Context appContext;
    Resources resources;
    private Locale locale;
    NotificationManager notificationManager;
    NotificationChannel notificationChannel;
    boolean settingsLoaded = false;
    int defaultColumns = 4;
    int defaultPageSize = 10;
    int defaultTextSize = 11;
    int defaultButtonMargin = 20;
    String statusText = "";
    private MediaController mediaController = null;
    String orientation = "REVERSE LANDSCAPE";
    boolean orientationLocked = false;
    BoardManager boardManager = null;
    double aspectRatio = 1.777;
    String currentPath = "";
    CustomGridView gridView = null;
    GridAdapter gridAdapter = null;
    boolean autoAdjustFaces = false;
    int permissionRequestCode = 0;
    /**
     * Last position requested by a seek, in ms. After a clamp to the start it holds the position
     * read back from the view.
     */
    int lastPosition = 0;
    int clickCount = 0;
    BoardTask boardTask = null;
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
                            }

                            // When face adjustment is on, the cached state is dropped together
                            // with the frame, so both are rebuilt together later.
                            if (adjustFaces) {

                                if (b.cachedState != null) {
                                    b.cachedState = null;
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

                    Button button = (Button) findViewById(R.id._view);
                    button.setText(resources.getString(R.string.resume));
                    button = (Button) playerView.findViewById(R.id.PausePlay2);
                    button.setText("||");
                    button = (Button) findViewById(R.id.PausePlay3);
                    button.setText("||");
                }
            }
        }
        else {

            try {

                // Face flags are cleared before either pass. A failure here is ignored and both
                // passes still run.
                playlist.clearFaceFlags();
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

                                    Button button = (Button) findViewById(R.id._view);
                                    button.setText(resources.getString(R.string.resume));
                                    button = (Button) playerView.findViewById(R.id.PausePlay2);
                                    button.setText("||");
                                    button = (Button) findViewById(R.id.PausePlay3);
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

                                    Button button = (Button) findViewById(R.id._view);
                                    button.setText(resources.getString(R.string.resume));
                                    button = (Button) playerView.findViewById(R.id.PausePlay2);
                                    button.setText("||");
                                    button = (Button) findViewById(R.id.PausePlay3);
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

                                    Button button = (Button) findViewById(R.id._view);
                                    button.setText(resources.getString(R.string.resume));
                                    button = (Button) playerView.findViewById(R.id.PausePlay2);
                                    button.setText("||");
                                    button = (Button) findViewById(R.id.PausePlay3);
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

                // A null cachedState counts the same as a nonzero faceCounter here, so an active
                // item with no cached state is also skipped while layer 1 plays and nothing is
                // open in the player.
                if (b.layer != 1 && !(playingImmediate && b.active && (b.cachedState == null || b.cachedState.faceCounter != 0) && playingIndex < 0)) {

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

                        Button button = (Button)findViewById(R.id._view);
                        button.setText(resources.getString(R.string.resume));
                        button = (Button)playerView.findViewById(R.id.PausePlay2);
                        button.setText("||");
                        button = (Button)findViewById(R.id.PausePlay3);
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

                    View v = (VideoView) findViewById(R.id.bKeypadTest);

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

                final ScrollView s = (ScrollView) findViewById(R.id.scrollViewDailyDiary);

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
                        playerView.refreshVideo();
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

            LinearLayout l = (LinearLayout)playerView.findViewById(R.id.controls);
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

            VideoView video = playerView.videoView;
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

                        currPos = (int) boardItems.get(playingIndex).mediaLength * 1000;
                        newPos = currPos - 600000;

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

            LinearLayout controls = (LinearLayout)findViewById(R.id.player_controls);
            controls.setVisibility(View.VISIBLE);
            playerView.hideControlsHandler.removeCallbacksAndMessages(null);
            playerView.hideControlsHandler = new Handler();
            playerView.hideControlsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout controls = (LinearLayout)findViewById(R.id.player_controls);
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

            VideoView video = playerView.videoView;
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

            LinearLayout controls = (LinearLayout)findViewById(R.id.player_controls);
            controls.setVisibility(View.VISIBLE);
            // Pending hide callbacks are removed and a fresh handler is created, so each press
            // restarts the 3000 ms countdown instead of hiding early.
            playerView.hideControlsHandler.removeCallbacksAndMessages(null);
            playerView.hideControlsHandler = new Handler();
            playerView.hideControlsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout controls = (LinearLayout)findViewById(R.id.player_controls);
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

            VideoView video = playerView.videoView;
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

            LinearLayout controls = (LinearLayout)findViewById(R.id.player_controls);
            controls.setVisibility(View.VISIBLE);
            playerView.hideControlsHandler.removeCallbacksAndMessages(null);
            playerView.hideControlsHandler = new Handler();
            playerView.hideControlsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout controls = (LinearLayout)findViewById(R.id.player_controls);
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
            hasPermission = androidx.core.content.a_2.a(this, "android.permission." + id);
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
}
