package com.minevan.videoboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One button of the board and the item it plays. A tap plays the item on MainActivity.playerView
 * by kind: video file or stream, picture, GIF, YouTube link, other web link, script or label list.
 * Positions in seconds are doubles, positions in ms are ints. Every per-button preference key
 * ends with buttonKey.
 */
public class VideoButton extends Button {

    static MainActivity mainActivity = null;

    // Identity and text. buttonKey is the preference index and, on a loaded board, the position
    // in boardItems.
    int buttonKey = 0;
    String mediaPath = "";
    String displayName = "";
    String note = "";
    String rawText = "";
    String buttonType = "TYPE1";
    String effectName = "";
    String typeCode = "";

    // Sound. volume is a percent, balance an angle from -90 (left) to 90 (right); maxVolume is
    // the fade factor 0..1. The label fields remember the last progress of each effect bar.
    int volume = 100;
    float pitch = 1.0f;
    float speed = 1.0f;
    int balance = 0;
    float maxVolume = 1.0f;
    float volumeLeft = 1.0f;
    float volumeRight = 1.0f;
    int volumeLabel = 100;
    int balanceLabel = 50;
    int speedLabel = 50;
    int balanceProgress = 50;

    // Timing in seconds
    double mediaLength = 0;
    double startPosition = 0;
    double endPosition = 0;
    double fadeInLength = 0;
    double fadeOutLength = 0;
    double pingPongPeriod = 0;
    double softStopLength = 0;
    boolean useCrop = false;
    boolean fade = false;
    boolean pingPong = false;
    boolean softStop = false;

    // Added to balance by the ping-pong sweep of PlaybackTimerTask
    float angleOffset = 0;

    // Positions in ms
    int lastPosition = 0;
    int achievedPosition = 0;
    int pendingSeek = 0;

    // Picture settings. alpha and the colour levels are percents, layer 1 is the base layer.
    int rotation = 0;
    int layer = 1;
    int scrollX = 0;
    int scrollY = 0;
    int contrast = 0;
    int alpha = 100;
    int redLevel = 0;
    int greenLevel = 0;
    int blueLevel = 0;
    int sparePa = 0;
    float scale = 1.0f;
    float gifSpeed = 1.0f;
    float brightness = 0;
    boolean flipH = false;
    boolean flipV = false;
    String sizeCorrection = "0";
    String offsetCorrection = "0";
    String offsetCorrectionH = "0";
    String angleCorrection = "0";

    // State
    boolean playing = false;
    boolean failed = false;
    boolean wasPlayingAtPause = false;
    boolean firstStart = false;
    boolean active = false;
    // The first erase mode on this item sets up its canvas and undo list
    boolean needsEditSetup = true;
    boolean resumeRequested = false;
    boolean hasLandmarks = false;

    // The views and players this item plays on, set when it plays
    VideoView videoView = null;
    MediaPlayer mediaPlayer = null;
    MyImageView imageView = null;
    GifPlayer gifPlayer = null;
    VideoPlayerPanel playerView = null;
    Handler hideHandler = null;
    Handler uiHandler = null;
    Bitmap frameBitmap = null;
    Movie cachedMovie = null;
    FaceAnalyzer faceAnalyzer = null;

    // Label list lines ("N: text"), also the script's times and commands
    ArrayList<Integer> labelLineNumbers = null;
    ArrayList<String> labelTexts = null;
    List<String> scriptCommands = null;
    List<Integer> scriptTimes = null;

    private PlaybackTimerTask playbackTimer = null;
    private FadeTask fadeTask = null;
    private ScriptRunnerTask scriptTask = null;

    /**
     * width is the grid column width in dp as loadPreferences computes it; the height follows
     * MainActivity.buttonRatio (width/height).
     */
    public VideoButton(MainActivity activity, int width, String type) {
        super(activity);
        mainActivity = activity;
        buttonType = type;
        hideHandler = new Handler();
        uiHandler = new Handler();
        try {
            float density = activity.getResources().getDisplayMetrics().density;
            int widthPx = (int) (width * density);
            setLayoutParams(new AbsListView.LayoutParams(widthPx, widthPx / MainActivity.buttonRatio));
        } catch (Exception e) {
        }
        try {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.buttonFontSize);
            if (MainActivity.buttonTextBold) {
                setTypeface(null, Typeface.BOLD);
            }
        } catch (Exception e) {
        }
        applyStoppedStyle();

        // In edit mode a tap opens the button editor; otherwise it starts or stops the item.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (MainActivity.editModeEnabled) {
                        openSettings();
                        return;
                    }
                    if (playing) {
                        stopPlayback();
                    } else if (buttonType.equals("TYPE4")) {
                        firstStart = true;
                        playVideo();
                    } else {
                        play();
                    }
                } catch (Exception e) {
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (MainActivity.buttonSettingsOnLongPress) {
                    openSettings();
                    return true;
                }
                return false;
            }
        });
    }

    void setMainActivity(MainActivity activity) {
        mainActivity = activity;
    }

    // Kinds of item, from mediaPath

    /**
     * True for everything not played by the item's own MediaPlayer from a local file: web
     * addresses and pictures. Scripts, label lists and an empty path are not streams.
     */
    boolean isStreamUrl() {
        return mediaPath.contains("://") || isImageFile();
    }

    boolean isImageFile() {
        String path = mediaPath.toLowerCase();
        return path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg") || path.endsWith(".gif")
                || path.endsWith(".tif") || path.endsWith(".webp") || path.endsWith(".db") || path.endsWith(".dbf");
    }

    boolean isGif() {
        return mediaPath.toLowerCase().endsWith(".gif");
    }

    boolean isYoutubeUrl() {
        return mediaPath.contains("youtube.com/") || mediaPath.contains("youtu.be/");
    }

    /**
     * A script: lines "seconds: command", one command run per second by ScriptRunnerTask.
     */
    boolean isScript() {
        return mediaPath.toLowerCase().endsWith(".script");
    }

    /**
     * A label list: lines "N: label", read by LabelLoadTask.
     */
    boolean isMultiButtonList() {
        return mediaPath.toLowerCase().endsWith(".list");
    }

    /**
     * Starts the item. A TYPE5 item resumes where it was stopped, unless a pending seek is set.
     */
    void play() {
        try {
            if (buttonType.equals("TYPE5") && !isScript()) {
                if (pendingSeek <= 0) {
                    pendingSeek = achievedPosition;
                }
                // Taken up by this start; stopPlayback records the position again.
                achievedPosition = 0;
            }
        } catch (Exception e) {
        }
        firstStart = true;
        playVideo();
    }

    /**
     * Plays the item on the player panel by kind. With firstStart set it starts at pendingSeek
     * when one is set, otherwise at the start position (the crop start when useCrop is on), as
     * PlaybackTimerTask's loop restart expects.
     */
    void playVideo() {
        int startAt = 0;
        try {
            startAt = getStartPosition();
            if (firstStart && pendingSeek > startAt && (getEndPosition() <= 0 || pendingSeek < getEndPosition())) {
                startAt = pendingSeek;
            }
        } catch (Exception e) {
        }
        pendingSeek = 0;
        firstStart = false;

        // A button with no media asks for one
        if (mediaPath.trim().equals("")) {
            showMessage(MainActivity.setVideoHintMessage);
            return;
        }
        // A local file must exist
        try {
            if (!mediaPath.contains("://") && !new File(mediaPath).exists()) {
                if (isGif()) {
                    showMessage(MainActivity.gifNotFoundMessage);
                } else if (isImageFile()) {
                    showMessage(MainActivity.imageNotFoundMessage);
                } else if (isScript() || isMultiButtonList()) {
                    showMessage(MainActivity.missingFileMessage);
                } else {
                    showMessage(MainActivity.videoNotFoundMessage);
                }
                return;
            }
        } catch (Exception e) {
        }
        if (isScript()) {
            runScript();
            return;
        }
        if (isMultiButtonList()) {
            loadLabelsAsync();
            return;
        }
        if (isYoutubeUrl() && MainActivity.dualDisplayActive) {
            showMessage(MainActivity.youtubeNotSupportedMessage);
            return;
        }

        try {
            MainActivity.selectedIndex = buttonKey;
            // Stops the playing items that may not run alongside this one
            mainActivity.syncOtherItems(this);
        } catch (Exception e) {
        }
        try {
            if (playbackTimer != null) {
                playbackTimer.stopped = true;
            }
        } catch (Exception e) {
        }
        playerView = MainActivity.playerView;
        maxVolume = 1.0f;
        angleOffset = 0;
        // Face alignment takes part only while it is switched on
        active = MainActivity.adjustFaces;
        playing = true;
        try {
            setBackgroundColor(0xFFFF8C00);
        } catch (Exception e) {
        }
        showPlayState(true);

        if (isGif() && !mediaPath.contains("://")) {
            try {
                gifPlayer = playerView.gifPlayer;
                gifPlayer.item = this;
                gifPlayer.gifPath = mediaPath;
                gifPlayer.bindItem(this);
            } catch (Exception e) {
            }
        } else if (isImageFile() && !mediaPath.contains("://")) {
            try {
                MainActivity.lastSelected = buttonKey;
                selectImageView();
                imageView.currentItem = this;
                // With fade on, the picture fades in over fadeInLength
                if (fade) {
                    imageView.startZoomTask(true);
                } else {
                    imageView.displayItem(this);
                }
            } catch (Exception e) {
            }
        } else if (isYoutubeUrl()) {
            try {
                playerView.youtubePlayer.setVisibility(View.VISIBLE);
                playerView.youtubePlayer.loadVideo3(youtubeId(), playerView.youtubePlayer.timeListener, startAt / 1000.0f, buttonType.equals("TYPE4"));
                MainActivity.playingIndex = buttonKey;
                startPlaybackTimer();
            } catch (Exception e) {
            }
        } else if (isWebPage()) {
            try {
                VideoPlayer embedPlayer = (VideoPlayer) playerView.findViewById(R.id.embedPlayer);
                embedPlayer.mediaPath = mediaPath;
                embedPlayer.playerType = buttonType;
                embedPlayer.playbackState = this;
                embedPlayer.setVisibility(View.VISIBLE);
                embedPlayer.loadEmbed();
            } catch (Exception e) {
            }
        } else {
            startVideo(startAt);
        }

        try {
            updateControls();
        } catch (Exception e) {
        }
    }

    /**
     * Plays a video file or stream on the video layer that its layer setting picks. The
     * MediaPlayer arrives with the prepared listener.
     */
    private void startVideo(final int startAt) {
        try {
            videoView = layerVideoView();
            mediaPlayer = null;
            MainActivity.playingIndex = buttonKey;
            // Transport controls act on the video started last
            playerView.mainVideoView = videoView;
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (!playing) {
                        return;
                    }
                    mediaPlayer = mp;
                    try {
                        if (mp.getDuration() > 0) {
                            mediaLength = mp.getDuration() / 1000.0;
                        }
                    } catch (Exception e) {
                    }
                    try {
                        updateVolume();
                        mp.setVolume(volumeLeft, volumeRight);
                    } catch (Exception e) {
                    }
                    try {
                        // PlaybackParams needs API 23
                        if (Build.VERSION.SDK_INT >= 23) {
                            PlaybackParams params = new PlaybackParams();
                            params.setPitch(pitch);
                            params.setSpeed(speed);
                            mp.setPlaybackParams(params);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        // TYPE4 loops; with crop on, PlaybackTimerTask restarts it at the crop end
                        mp.setLooping(buttonType.equals("TYPE4") && !useCrop);
                    } catch (Exception e) {
                    }
                    try {
                        if (startAt > 0) {
                            if (Build.VERSION.SDK_INT >= 26) {
                                mp.seekTo(startAt, MediaPlayer.SEEK_CLOSEST);
                            } else {
                                mp.seekTo(startAt);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        videoView.start();
                    } catch (Exception e) {
                    }
                    startPlaybackTimer();
                    try {
                        mainActivity.updateSeekButtonVisibility();
                    } catch (Exception e) {
                    }
                }
            });
            // The end of an uncropped video stops it like the crop end does
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaybackQuietly();
                    showStoppedIfNothingPlays();
                }
            });
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(mediaPath);
            applyScaling();
        } catch (Exception e) {
        }
    }

    /**
     * Layer 1 (and every layer when multiLayerVideo is off) is the panel's main video view;
     * layers 2 to 10 are its extra video views. The layer's slot records this item.
     */
    private VideoView layerVideoView() {
        int videoLayer = MainActivity.multiLayerVideo ? Math.max(1, Math.min(10, layer)) : 1;
        VideoPlayerPanel panel = MainActivity.playerView;
        switch (videoLayer) {
            case 2: panel.slotIndex2 = buttonKey; return panel.extraVideoView2;
            case 3: panel.slotIndex3 = buttonKey; return panel.extraVideoView3;
            case 4: panel.slotIndex4 = buttonKey; return panel.extraVideoView4;
            case 5: panel.slotIndex5 = buttonKey; return panel.extraVideoView5;
            case 6: panel.slotIndex6 = buttonKey; return panel.extraVideoView6;
            case 7: panel.slotIndex7 = buttonKey; return panel.extraVideoView7;
            case 8: panel.slotIndex8 = buttonKey; return panel.extraVideoView8;
            case 9: panel.slotIndex9 = buttonKey; return panel.extraVideoView9;
            case 10: panel.slotIndex10 = buttonKey; return panel.extraVideoView10;
            default: panel.slotIndex1 = buttonKey; return (VideoView) panel.findViewById(R.id.mainVideoView);
        }
    }

    /**
     * A web address that is not a video or sound file: a page or a web picture, shown by the
     * embed player.
     */
    private boolean isWebPage() {
        return mediaPath.contains("://") && !(MainActivity.isMediaFile(mediaPath) && !isImageFile());
    }

    private void startPlaybackTimer() {
        try {
            playbackTimer = new PlaybackTimerTask(this);
            // A TYPE4 item restarts at the crop end instead of stopping there
            playbackTimer.stopping = buttonType.equals("TYPE4");
            playbackTimer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
        }
    }

    /**
     * The id after "v=", or else after the last "/", up to any query.
     */
    private String youtubeId() {
        String id = mediaPath;
        if (id.contains("v=")) {
            id = id.substring(id.indexOf("v=") + 2);
            if (id.contains("&")) {
                id = id.substring(0, id.indexOf("&"));
            }
        } else {
            id = id.substring(id.lastIndexOf("/") + 1);
            if (id.contains("?")) {
                id = id.substring(0, id.indexOf("?"));
            }
        }
        return id;
    }

    /**
     * With softStop set, a playing video first fades out over softStopLength through FadeTask,
     * which calls this again when done. A TYPE5 item records its position for the next start.
     */
    void stopPlayback() {
        try {
            if (softStop && softStopLength > 0 && playing && fadeTask == null && !isStreamUrl() && videoView != null && videoView.isPlaying()) {
                fadeTask = new FadeTask(this);
                fadeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }
        } catch (Exception e) {
        }
        try {
            if (fadeTask != null) {
                fadeTask.stopRequested = true;
            }
        } catch (Exception e) {
        }
        fadeTask = null;

        try {
            if (playing && buttonType.equals("TYPE5") && !isScript()) {
                if (!isStreamUrl()) {
                    achievedPosition = videoView.getCurrentPosition();
                } else if (isYoutubeUrl()) {
                    achievedPosition = playerView.youtubePlayer.getCurrentTimeMillis();
                }
                lastPosition = achievedPosition;
                if (MainActivity.saveAchievedPosition) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                    editor.putInt("achievedposition_" + String.valueOf(buttonKey), achievedPosition);
                    editor.apply();
                }
            }
        } catch (Exception e) {
        }

        stopPlaybackQuietly();
        showStoppedIfNothingPlays();
    }

    /** With nothing left playing, the play labels show the stopped state. */
    void showStoppedIfNothingPlays() {
        try {
            boolean anyPlaying = false;
            for (VideoButton item : MainActivity.boardItems) {
                if (item.playing) {
                    anyPlaying = true;
                    break;
                }
            }
            if (!anyPlaying) {
                showPlayState(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops at once, without a fade and without touching the play labels, and shows the stopped
     * style.
     */
    void stopPlaybackQuietly() {
        try {
            if (playbackTimer != null) {
                playbackTimer.stopped = true;
            }
        } catch (Exception e) {
        }
        try {
            if (scriptTask != null) {
                scriptTask.cancelled = true;
            }
        } catch (Exception e) {
        }
        // Views are only touched while this item plays on them
        if (playing) {
            try {
                if (isGif() && !mediaPath.contains("://")) {
                    if (gifPlayer != null && gifPlayer.item == this) {
                        gifPlayer.hideGif();
                    }
                } else if (isImageFile() && !mediaPath.contains("://")) {
                    if (imageView != null && imageView.currentItem == this) {
                        // With fade on, the picture fades out over fadeOutLength
                        if (fade) {
                            imageView.startZoomTask(false);
                        } else {
                            imageView.resetSelection();
                        }
                    }
                } else if (isYoutubeUrl()) {
                    playerView.youtubePlayer.pauseVideo();
                    playerView.youtubePlayer.setVisibility(View.GONE);
                } else if (isWebPage()) {
                    ((VideoPlayer) playerView.findViewById(R.id.embedPlayer)).clearPlayer();
                } else if (videoView != null) {
                    videoView.stopPlayback();
                    videoView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
        playing = false;
        mediaPlayer = null;
        applyStoppedStyle();
    }

    /**
     * Places and sizes the item's video view by its scale and scrollX/scrollY.
     */
    void applyScaling() {
        try {
            if (videoView != null) {
                MainActivity.playerView.positionItem(buttonKey, scrollX, scrollY);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Grey when stopped; light blue for a TYPE5 item that will resume from where it stopped.
     */
    void applyStoppedStyle() {
        try {
            if (buttonType.equals("TYPE5") && achievedPosition > 0) {
                setBackgroundColor(0xFFADD8E6);
            } else {
                setBackgroundColor(0xFFDDDDDD);
            }
            setTextColor(Color.BLACK);
        } catch (Exception e) {
        }
    }

    /**
     * Sets the four effect bars and their labels to this item: volume, pitch, speed and balance
     * for videos; brightness (or contrast), red, green and blue for pictures. Bars moved here do
     * not write back, because their listeners act only while dragged.
     */
    void updateControls() {
        Resources resources = mainActivity.resources;
        if (isImageFile()) {
            try {
                int value = mainActivity.brightnessMode ? (int) brightness : contrast;
                MainActivity.volumeSeekBar.setProgress(50 + value);
                MainActivity.brightnessText.setText((mainActivity.brightnessMode ? "BRIGHTNESS: " : "CONTRAST: ") + String.valueOf(value) + "%");
            } catch (Exception e) {
            }
            try {
                MainActivity.pitchSeekBar.setProgress(50 + redLevel);
                MainActivity.pitchLabel.setText("RED: " + String.valueOf(redLevel) + "%");
            } catch (Exception e) {
            }
            try {
                MainActivity.speedSeekBar.setProgress(50 + greenLevel);
                MainActivity.balanceLabel.setText("GREEN: " + String.valueOf(greenLevel) + "%");
            } catch (Exception e) {
            }
            try {
                MainActivity.balanceSeekBar.setProgress(50 + blueLevel);
                MainActivity.volumeText.setText("BLUE: " + String.valueOf(blueLevel) + "%");
            } catch (Exception e) {
            }
            return;
        }
        try {
            MainActivity.volumeSeekBar.setProgress(volume);
            MainActivity.brightnessText.setText(resources.getString(2131624147) + ": " + String.valueOf(volume) + "%");
        } catch (Exception e) {
        }
        try {
            int progress = MainActivity.scaleToSeek(pitch);
            MainActivity.pitchSeekBar.setProgress(progress);
            if (MainActivity.semitonesPitch) {
                MainActivity.pitchLabel.setText(resources.getString(2131624145) + ": " + String.valueOf(progress - 12));
            } else {
                MainActivity.pitchLabel.setText(resources.getString(2131624144) + ": " + String.format("%.2f", pitch));
            }
        } catch (Exception e) {
        }
        try {
            MainActivity.speedSeekBar.setProgress(MainActivity.zoomToSeek(speed));
            MainActivity.balanceLabel.setText(resources.getString(2131624146) + ": " + String.format("%.2f", speed));
        } catch (Exception e) {
        }
        try {
            MainActivity.balanceSeekBar.setProgress(MainActivity.angleToPercent(balance));
            MainActivity.volumeText.setText(resources.getString(2131624143) + ": " + String.valueOf(balance));
        } catch (Exception e) {
        }
        try {
            if (!isStreamUrl() || isYoutubeUrl()) {
                mainActivity.updateSeekButtonVisibility();
            }
        } catch (Exception e) {
        }
    }

    /**
     * volumeLeft/volumeRight from volume (percent), maxVolume and the pan angle balance +
     * angleOffset. At 0 degrees both sides get the full level, at 90 only the right side.
     */
    void updateVolume() {
        float level = volume / 100.0f * maxVolume;
        float angle = Math.max(-90, Math.min(90, balance + angleOffset));
        volumeLeft = level * Math.min(1.0f, (90 - angle) / 90.0f);
        volumeRight = level * Math.min(1.0f, (90 + angle) / 90.0f);
    }

    /**
     * Reads the script or label list lines into labelLineNumbers/labelTexts off the UI thread.
     */
    void loadLabelsAsync() {
        try {
            new LabelLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (Exception e) {
        }
    }

    /**
     * Shows a small copy of the picture above the button's text.
     */
    void loadPreview() {
        try {
            int size = getLayoutParams().height / 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mediaPath, options);
            options.inSampleSize = MyImageView.calculateInSampleSize(options, size, size);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(mediaPath, options);
            if (bitmap != null) {
                int width = size * bitmap.getWidth() / bitmap.getHeight();
                Bitmap preview = Bitmap.createScaledBitmap(bitmap, width, size, true);
                setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), preview), null, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the item and its settings to the defaults loadPreferences uses. With save set, the
     * cleared button is also written to the preferences.
     */
    void resetSettings(boolean save) {
        if (playing) {
            stopPlaybackQuietly();
        }
        mediaPath = "";
        displayName = "";
        note = "";
        rawText = "";
        buttonType = "TYPE1";
        effectName = "";
        typeCode = "";
        volume = 100;
        pitch = 1.0f;
        speed = 1.0f;
        balance = 0;
        mediaLength = 0;
        startPosition = 0;
        endPosition = 0;
        fadeInLength = 0;
        fadeOutLength = 0;
        pingPongPeriod = 0;
        softStopLength = 0;
        useCrop = false;
        fade = false;
        pingPong = false;
        softStop = false;
        lastPosition = 0;
        achievedPosition = 0;
        pendingSeek = 0;
        rotation = 0;
        layer = 1;
        scrollX = 0;
        scrollY = 0;
        scale = 1.0f;
        flipH = false;
        flipV = false;
        gifSpeed = 1.0f;
        contrast = 0;
        alpha = 100;
        brightness = 0;
        redLevel = 0;
        greenLevel = 0;
        blueLevel = 0;
        sparePa = 0;
        sizeCorrection = "0";
        offsetCorrection = "0";
        offsetCorrectionH = "0";
        angleCorrection = "0";
        frameBitmap = null;
        // The edit canvas drew on the dropped frame, so the next edit mode builds it anew.
        needsEditSetup = true;
        cachedMovie = null;
        faceAnalyzer = null;
        if (save) {
            try {
                writeSettings(PreferenceManager.getDefaultSharedPreferences(getContext()).edit());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes every per-button key that loadPreferences reads, each with the type it is read
     * with, and applies the editor. volumefix/volumefixgif are 1 so pictures and GIFs read back
     * the volume, pitch and speed written here.
     */
    void writeSettings(SharedPreferences.Editor editor) {
        String i = String.valueOf(buttonKey);
        try {
            editor.putString("button_" + i, mediaPath);
            editor.putString("name_" + i, displayName);
            editor.putString("type_" + i, buttonType);
            editor.putInt("volumefix_" + i, 1);
            editor.putInt("volumefixgif_" + i, 1);
            editor.putInt("volume_" + i, volume);
            editor.putFloat("pitch_" + i, pitch);
            editor.putFloat("speed_" + i, speed);
            editor.putString("medialength_" + i, String.valueOf(mediaLength));
            editor.putString("startposition_" + i, String.valueOf(startPosition));
            editor.putString("endposition_" + i, String.valueOf(endPosition));
            editor.putInt("balance_" + i, balance);
            editor.putBoolean("usecrop_" + i, useCrop);
            editor.putBoolean("fade_" + i, fade);
            editor.putString("fadeinlength_" + i, String.valueOf(fadeInLength));
            editor.putString("fadeoutlength_" + i, String.valueOf(fadeOutLength));
            editor.putBoolean("pingpong_" + i, pingPong);
            editor.putString("pingpongperiod_" + i, String.valueOf(pingPongPeriod));
            editor.putBoolean("softstop_" + i, softStop);
            editor.putString("softstoplength_" + i, String.valueOf(softStopLength));
            editor.putInt("rotation_" + i, rotation);
            editor.putInt("layer_" + i, layer);
            editor.putInt("scrollx_" + i, scrollX);
            editor.putInt("scrolly_" + i, scrollY);
            editor.putFloat("scale_" + i, scale);
            editor.putBoolean("fliph_" + i, flipH);
            editor.putBoolean("flipv_" + i, flipV);
            editor.putFloat("gifspeed_" + i, gifSpeed);
            editor.putInt("contrast_" + i, contrast);
            editor.putInt("achievedposition_" + i, achievedPosition);
            editor.putString("sizecorrectionstr_" + i, sizeCorrection);
            editor.putString("offsetcorrectionstr_" + i, offsetCorrection);
            editor.putString("offsetcorrectionhstr_" + i, offsetCorrectionH);
            editor.putString("anglecorrectionstr_" + i, angleCorrection);
            // Written last: the import tasks wait for alpha_ of the last button to read 100.
            editor.putInt("alpha_" + i, alpha);
        } catch (Exception e) {
        }
        try {
            editor.apply();
        } catch (Exception e) {
        }
    }

    void moveToFront() {
        moveTo(0);
    }

    void moveToEnd() {
        moveTo(MainActivity.boardItems.size() - 1);
    }

    /**
     * Moves this button in boardItems, then renumbers every button and saves them all, so the
     * keys and the stored board keep matching the positions.
     */
    private void moveTo(int position) {
        try {
            MainActivity.boardItems.remove(this);
            MainActivity.boardItems.add(position, this);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            for (int i = 0; i < MainActivity.boardItems.size(); i++) {
                VideoButton item = MainActivity.boardItems.get(i);
                item.buttonKey = i;
                item.setId(i);
                item.writeSettings(editor);
            }
        } catch (Exception e) {
        }
    }

    /**
     * imageView becomes the panel's picture layer for this item's layer (1 to 15).
     */
    void selectImageView() {
        VideoPlayerPanel panel = MainActivity.playerView;
        switch (Math.max(1, Math.min(15, layer))) {
            case 2: imageView = panel.controlImage2; break;
            case 3: imageView = panel.controlImage3; break;
            case 4: imageView = panel.controlImage4; break;
            case 5: imageView = panel.controlImage5; break;
            case 6: imageView = panel.controlImage6; break;
            case 7: imageView = panel.controlImage7; break;
            case 8: imageView = panel.controlImage8; break;
            case 9: imageView = panel.controlImage9; break;
            case 10: imageView = panel.controlImage10; break;
            case 11: imageView = panel.controlImage11; break;
            case 12: imageView = panel.controlImage12; break;
            case 13: imageView = panel.controlImage13; break;
            case 14: imageView = panel.controlImage14; break;
            case 15: imageView = panel.controlImage15; break;
            default: imageView = panel.controlImage1; break;
        }
    }

    /**
     * Opens the button editor for this button. Its RESULT_OK reaches onActivityResult under
     * buttonSettingsRequestCode, where refreshGrid relabels MainActivity.currentIndex from rawText.
     */
    void openSettings() {
        try {
            MainActivity.currentIndex = buttonKey;
            rawText = displayName;
            Intent intent = new Intent(mainActivity, ButtonSettings.class);
            intent.putExtra("key", buttonKey);
            mainActivity.startActivityForResult(intent, mainActivity.buttonSettingsRequestCode);
        } catch (Exception e) {
        }
    }

    /**
     * A script command: "stop" stops every other playing item; a number N taps board button N
     * (counted from 1).
     */
    void handleCommand(String command) {
        try {
            command = command.trim();
            if (command.equalsIgnoreCase("stop")) {
                for (VideoButton item : MainActivity.boardItems) {
                    if (item != this && item.playing) {
                        item.stopPlayback();
                    }
                }
                return;
            }
            VideoButton item = MainActivity.boardItems.get(Integer.parseInt(command) - 1);
            if (item != this) {
                item.performClick();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs the script lines that loadLabelsAsync read, one command per second.
     */
    void runScript() {
        try {
            scriptTimes = labelLineNumbers;
            scriptCommands = labelTexts;
            scriptTask = new ScriptRunnerTask(this);
            scriptTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            setBackgroundColor(0xFFFF8C00);
        } catch (Exception e) {
        }
    }

    /**
     * Length in ms: the crop window with useCrop on, otherwise mediaLength.
     */
    int getLength() {
        return getEndPosition() - getStartPosition();
    }

    int getStartPosition() {
        return useCrop ? (int) (startPosition * 1000) : 0;
    }

    int getEndPosition() {
        return (useCrop && endPosition > 0) ? (int) (endPosition * 1000) : (int) (mediaLength * 1000);
    }

    private void showMessage(String message) {
        try {
            Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * The main PLAY/STOP button and both play/pause buttons show the playing state; StopButton
     * reads the first one's text.
     */
    private void showPlayState(boolean isPlaying) {
        try {
            ((Button) mainActivity.findViewById(R.id.buttonPlayStop)).setText(isPlaying ? MainActivity.stopLabel : MainActivity.playLabel);
        } catch (Exception e) {
        }
        try {
            ((Button) MainActivity.playerView.findViewById(R.id.playPause)).setText(isPlaying ? "||" : ">");
        } catch (Exception e) {
        }
        try {
            ((Button) mainActivity.findViewById(R.id.playPauseButton)).setText(isPlaying ? "||" : ">");
        } catch (Exception e) {
        }
    }
}
