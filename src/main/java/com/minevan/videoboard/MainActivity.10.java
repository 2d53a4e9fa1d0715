package com.minevan.videoboard;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.util.ArrayList;

import helpers.FileHelper;
import listeners.ItemListener;

public class MainActivity extends AppCompatActivity implements ItemListener {
   Resources resources;
    /**
     * Static board state outlives a single activity instance and is shared by every instance.
     * Items are cast to VideoButton on every read.
     */
    static ArrayList boardItems = new ArrayList<>();
    public static boolean editModeEnabled = false;
    static String appName = "Video Board Lite";
    static SeekBar seekBar;
    static SeekBar brightnessSeekBar;
    static int defaultPadding = 16;
    static int buttonSize = 150;
    static boolean useAdditionalName = true;
    static boolean autoRefresh = true;
    static boolean autoPlayNext = true;
    static int maxSpeed = 4;
    static int pageSize = 10;

    static boolean autoPlay2 = true;
    /**
     * -1 means no item is selected. Methods indexing with it then throw inside their try and do
     * nothing.
     */
    static int selectedIndex = -1;
    static int autoHideDelayMs = 1000;
    static boolean controlsVisible = false;
    static int pendingIndex = -1;
    static VideoPlayerPanel playerView = null;
    static boolean dualDisplayActive = false;
    static double aspectRatio2 = 1.0;
    static double playbackSpeed = 1.0;
    static boolean rememberPicturePosition = true;
    static boolean allowGallery = true;
    static boolean restartOnExit = false;
    static boolean autoRotate = true;
    static boolean useGreenForSpeed = false;
    static int zoomClickPercentage = 5;
    static String editMode = "move";
    static int lastSelected = -1;
    static int dragIndex = -1;
    static boolean adjustFaces = false;
    static boolean extraFunctions = false;
    static boolean isFirstResume = true;
    static String playLabel = "PLAY";
    static String stopLabel = "STOP";
    Handler handler = new Handler();
    boolean brightnessTracking = false;
    boolean isPaused = false;
    // Request codes for activity results
    int columnSpan = 1;
    int cellCount = 4;
    int exportRows = 10;
    int gridColumns = 11;
    int buttonSpacing = 20;
    ThumbnailHelper rootView = null;

    String orientationMode = "REVERSE LANDSCAPE";
    String importFolder = "";
    double aspectRatio = 1.777;
    Spinner spinner = null;
    Spinner aspectSpinner = null;
    String appFolderName = "VideoBoard";
    NotificationManager notificationManager;
    CustomGridView gridView = null;
    ProgressDialog progressDialog = null;

    int pendingSeek = 0;
    int lastIndex = 0;
    Bitmap placeholderBitmap = null;
    ConfigTask currentItem = null;

    private FileHelper fileHelper;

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
                VideoButton videoButton = (VideoButton)boardItems.get(lastSelected);
                layerTextView.setText("L " + String.valueOf(videoButton.layer));
                VideoButton selectedItem = (VideoButton)boardItems.get(dragIndex);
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
                VideoButton videoButton = (VideoButton)boardItems.get(selectedIndex);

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
                VideoButton videoButton = (VideoButton)boardItems.get(i);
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
                VideoButton videoButton4 = (VideoButton)boardItems.get(index);
                videoButton4.moveToFront();
                refreshGrid();
                VideoButton videoButton4ZERO = (VideoButton)boardItems.get(0);
                videoButton4ZERO.stopPlayback();
                try {
                    if (index + 1 >= 0 && index + 1 < boardItems.size()) {
                        VideoButton videoButton4NEXT = (VideoButton)boardItems.get(index + 1);
                        videoButton4NEXT.play();
                    } else {
                        VideoButton videoButton4NEXT = (VideoButton)boardItems.get(index);
                        videoButton4NEXT.play();
                    }
                } catch (Exception e ) { }

                LinearLayout panel2 = playerView.findViewById(R.id.controlsLayout);
                panel2.setVisibility(View.VISIBLE);

                try {
                    videoButton4.hideHandler.removeCallbacksAndMessages(null);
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
                        VideoButton videoButton2 = (VideoButton)boardItems.get(i);
                        if (videoButton2.isImageFile() && (!adjustFaces || videoButton2.layer == 1)) {
                            VideoButton videoButton4a = (VideoButton)boardItems.get(index);
                            videoButton4a.stopPlayback();
                            videoButton2.play();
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
                VideoButton videoButton = (VideoButton)boardItems.get(j);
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
                VideoButton videoButton4 = (VideoButton)boardItems.get(index);
                videoButton4.moveToEnd();
                refreshGrid();
                try {
                    LinearLayout panel2 = playerView.findViewById(R.id.controlsLayout);
                    panel2.setVisibility(View.VISIBLE);

                    try {
                        videoButton4.hideHandler.removeCallbacksAndMessages(null);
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
                VideoButton lastItem = (VideoButton)boardItems.get(boardItems.size() - 1);
                lastItem.stopPlayback();
                if (index >= 0 && index < boardItems.size()) {
                    VideoButton videoButton4NEXT = (VideoButton)boardItems.get(index);
                    videoButton4NEXT.play();
                } else {
                    VideoButton videoButton4NEXT = (VideoButton)boardItems.get(index - 1);
                    videoButton4NEXT.play();
                }
            } else {
                // At index 0 there is no earlier image, so nothing changes.
                if (index > 0) {
                    for (int j = index - 1; j >= 0; j--) {
                        VideoButton videoButton2 = (VideoButton)boardItems.get(j);
                        if (videoButton2.isImageFile() && (!adjustFaces || videoButton2.layer == 1)) {
                            VideoButton videoButton4a = (VideoButton)boardItems.get(index);
                            videoButton4a.stopPlayback();
                            videoButton2.play();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e ) { }
    }

        public void StopButton(View view) {
            Button buttonPlayStop = findViewById(R.id.buttonPlayStop);
            Button stopButton = playerView.findViewById(R.id.btnStop);
            // The state is read from the button's text, so stopLabel must hold the same text as
            // R.string.stop_label. Otherwise a button showing stopLabel is taken as stopped, and
            // every press takes the start branch.
            if (buttonPlayStop.getText().toString().equals(resources.getString(R.string.stop_label))) {
                try {
                    for (VideoButton item : (ArrayList<VideoButton>) boardItems) {
                        if (item.isScript()) {
                            // Script items are flagged to resume before everything is paused.
                            item.resumeRequested = true;
                        }
                    }
                } catch (Exception e ) {}
                try {
                    pauseAllVideos();
                    for (VideoButton videoButton6 : (ArrayList<VideoButton>) boardItems) {
                        // Per-item failure and pending seek are cleared so the next start begins
                        // fresh.
                        videoButton6.failed = false;
                        videoButton6.pendingSeek = 0;
                    }
                    buttonPlayStop.setText(resources.getString(R.string.play_label));
                    stopButton.setText(">");
                    Button playPauseButton = findViewById(R.id.playPauseButton);
                    playPauseButton.setText(">");

                    selectedIndex = -1;
                    resetAllEffects();

                    // Frames of items not playing are recycled to free bitmap memory. A recycled
                    // bitmap cannot be drawn again, so the reference is set to null. Cached state
                    // is dropped only when adjustFaces is on.
                    for (VideoButton item : (ArrayList<VideoButton>) boardItems) {
                        if (!item.playing) {
                             if (item.frameBitmap != null) {
                                 if (item.frameBitmap != null) {
                                     item.frameBitmap.recycle();
                                     item.frameBitmap = null;
                                 }
                                 if (adjustFaces && item.cachedState != null) {
                                     item.cachedState = null;
                                 }
                             }
                        }
                    }

                } catch (Exception e) { }
            } else {
                try {
                    boolean b = false;
                    for (VideoButton videoButton7 : (ArrayList<VideoButton>) boardItems) {
                        try {
                            // Only items with spareFlagF set are started. An exception while
                            // reading the flag skips the item.
                            if (!videoButton7.spareFlagF) {
                                continue;
                            }
                        } catch (Exception e ) {
                            continue;
                        }
                        try {
                            if (!videoButton7.isStreamUrl()) {
                                if (!videoButton7.buttonType.equals("TYPE4")) {
                                    videoButton7.play();
                                } else {
                                    // TYPE4 items start through playVideo() with firstStart set,
                                    // rather than through play().
                                    videoButton7.firstStart = true;
                                    videoButton7.playVideo();
                                }
                                videoButton7.updateControls();
                            } else {
                                if (videoButton7.isYoutubeUrl()) {
                                    if (!videoButton7.buttonType.equals("TYPE4")) {
                                        videoButton7.play();
                                    } else {
                                        videoButton7.firstStart = true;
                                        videoButton7.playVideo();
                                    }
                                } else {
                                    if (!videoButton7.buttonType.equals("TYPE4")) {
                                        videoButton7.play();
                                    } else {
                                        videoButton7.firstStart = true;
                                        videoButton7.playVideo();
                                    }
                                    if (videoButton7.isImageFile()) {
                                        if (!videoButton7.isGif()) {
                                            videoButton7.updateControls();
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
                        VideoButton item0 = (VideoButton) boardItems.get(0);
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
                    for (VideoButton videoButton9 : (ArrayList<VideoButton>) boardItems) {
                        if (videoButton9.playing) {
                            anyPlaying = true;
                            break;
                        }
                    }

                    if (anyPlaying) {
                        buttonPlayStop.setText(stopLabel);
                        stopButton.setText("||");
                        Button playPauseButton = findViewById(R.id.playPauseButton);
                        playPauseButton.setText("||");
                    }
                    else {
                        buttonPlayStop.setText(playLabel);
                        stopButton.setText(">");
                        Button playPauseButton = findViewById(R.id.playPauseButton);
                        playPauseButton.setText(">");
                    }
                } catch (Exception e) { }
            }
        }

        public void UndoEdit(View view) {
           try {
               VideoButton item = (VideoButton)boardItems.get(selectedIndex);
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
                VideoButton videoButton = (VideoButton)boardItems.get(selectedIndex);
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
                        // playbackSpeed when only dualDisplayActive is set, and 1 when both or
                        // neither are set.
                        if (videoButton.scale > 0.0f) {
                            double multiplier = 1;
                            if (controlsVisible || dualDisplayActive) {
                                if (controlsVisible && !dualDisplayActive) {
                                    multiplier = aspectRatio2;
                                } else {
                                    if (!controlsVisible && dualDisplayActive) {
                                        multiplier = playbackSpeed;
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
                VideoButton videoButton = (VideoButton)boardItems.get(selectedIndex);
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
                                            multiplier = playbackSpeed;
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
    protected void onActivityResult(int i, int i2, Intent intent) {
        String string;
        try {
            super.onActivityResult(i, i2, intent);
            // Any returned result clears isFirstResume, whatever the request code.
            isFirstResume = false;
            // Request codes are tested in this order against columnSpan, cellCount, exportRows,
            // gridColumns and buttonSpacing, so those fields must stay distinct. -1 is
            // Activity.RESULT_OK.
            if (i == this.columnSpan) {
                if (i2 == -1) {
                    // With either option on, only the grid is refreshed; otherwise
                    // loadPreferences() runs instead.
                    if (rememberPicturePosition || allowGallery) {
                        refreshGrid();
                    } else {
                        loadPreferences();
                    }
                }
            } else {
                if (i == this.cellCount) {
                    if (i2 != -1) {
                        return;
                    }
                    // currentItem must be set before this result arrives. If it is null, the call
                    // throws and the outer catch ends the method with no toast.
                    BufferedReader bufferedReader = this.currentItem.openReader(intent);
                    String str3 = this.currentItem.fileName;
                    SettingsBackup backup = new SettingsBackup(this);
                    backup.reader = bufferedReader;
                    backup.importFileName = str3;
                    showToastMessage(resources.getString(R.string.import_in_progress_message));
                    if (backup.restoreFromIntent(intent)) {
                        loadPreferences();
                        string = resources.getString(R.string.import_completed_message);
                    } else {
                        string = resources.getString(R.string.import_canceled_message);
                    }
                } else {
                    String message;
                    if (i == this.exportRows && i2 == -1) {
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
                    } else if (i == this.gridColumns && i2 == -1) {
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
                        if (i != this.buttonSpacing || i2 != -1 || intent == null) {
                            return;
                        }
                        try {
                            FileImportTask importTask = new FileImportTask(this);
                            importTask.intent = intent;
                            // This is the same import as for the gridColumns result, but with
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
                   gridView.setBackgroundColor(0xFFFFFFFF);
                   Toast.makeText(this, resources.getString(R.string.keypress_not_allowed_message), Toast.LENGTH_SHORT).show();
                   LinearLayout panel2 = findViewById(R.id.playImagesLayout);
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
}
