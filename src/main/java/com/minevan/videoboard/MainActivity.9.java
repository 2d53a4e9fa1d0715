package com.minevan.videoboard;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

/**
 * Activity for the board. Most state is static, so it outlives any single activity instance and is
 * shared by every handler here. An index of -1 means none for selectedIndex, playingIndex,
 * activeIndex and dragIndex.
 */
public class MainActivity extends AppCompatActivity implements ActivityCallbacks.ItemListener {

    static SeekBar mainSeekBar;
    static ArrayList<VideoButton> boardItems=new ArrayList<>();
    public static boolean multiBoard = false;
    static String appName="Video Board Lite";
    String orientationMode="REVERSE LANDSCAPE";
    int cellCount = 4;
    static boolean useCustomButtonSize = false;
    static boolean autoPlay=true;
    static boolean autoRefresh=true;
    static int columnCount2=4;
    static int pageSize=10;
    static boolean semitonesPitch=false;
    static int selectedIndex=-1;
    static int playingIndex=-1;
    static boolean controlsVisible = false;
    static int pendingIndex=-1;
    static VideoPlayerPanel playerView= null;
    static boolean dualDisplayActive=false;
    static int activeIndex=-1;
    static double playbackSpeed = 1.0;
    static int frameDuration = 30;
    static boolean isAutoMode=false;
    Resources resources;
    ProgressDialog progressDialog=null;
    int pendingSeek = 0;
    boolean brightnessTracking=false, isPitchUpdating=false, isPaused=false;
    boolean isBalanceUpdating = false;
    int lastPosition=0;
    int lastIndex=-1;
    static String editMode="move";
    static int dragIndex=-1;
    static int scrollY=0;
    static FaceAnalyzer playlist=null;
    static boolean adjustFaces=false;
    static boolean autoUpdateFacesOnVideo=true;
    static boolean extraFunctions=false;
    Spinner spinner=null;
    Handler handler = new Handler();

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
                        pos = (int) boardItems.get(playingIndex).mediaLength*1000 - 1000;
                        // play() has to run before the seek, or the seek would act on a player
                        // that is not yet started for this item.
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
            LinearLayout videoControlsLatyout = findViewById(R.id.videoControlsLayout);
            videoControlsLatyout.setVisibility(View.VISIBLE);
            // Hide after 3 seconds
            playerView.hideControlsHandler.removeCallbacksAndMessages(null);
            playerView.hideControlsHandler = new Handler();
            playerView.hideControlsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayout) findViewById(R.id.videoControlsLayout)).setVisibility(View.GONE);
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
            VideoView mainVideoView = playerView.findViewById(R.id.videoView);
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
            // 1 is SCREEN_ORIENTATION_PORTRAIT, which leaves full screen.
            setRequestedOrientation(1);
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
            LinearLayout videoControlsLatyout = findViewById(R.id.videoControlsLayout);
            videoControlsLatyout.setVisibility(View.VISIBLE);
            // Hide after 3 seconds
            playerView.hideControlsHandler.removeCallbacksAndMessages(null);
            playerView.hideControlsHandler = new Handler();
            playerView.hideControlsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayout) findViewById(R.id.videoControlsLayout)).setVisibility(View.GONE);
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
            LinearLayout videoControlsLatyout = findViewById(R.id.videoControlsLayout);
            videoControlsLatyout.setVisibility(View.VISIBLE);
            // Hide after 3 seconds
            playerView.hideControlsHandler.removeCallbacksAndMessages(null);
            playerView.hideControlsHandler = new Handler();
            playerView.hideControlsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayout) findViewById(R.id.videoControlsLayout)).setVisibility(View.GONE);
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
            LinearLayout videoControlsLatyout = findViewById(R.id.videoControlsLayout);
            videoControlsLatyout.setVisibility(View.VISIBLE);
            // Hide after 3 seconds
            playerView.hideControlsHandler.removeCallbacksAndMessages(null);
            playerView.hideControlsHandler = new Handler();
            playerView.hideControlsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayout) findViewById(R.id.videoControlsLayout)).setVisibility(View.GONE);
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
            LinearLayout videoControlsLatyout = findViewById(R.id.videoControlsLayout);
            videoControlsLatyout.setVisibility(View.VISIBLE);
            // Hide after 3 seconds
            playerView.hideControlsHandler.removeCallbacksAndMessages(null);
            playerView.hideControlsHandler = new Handler();
            playerView.hideControlsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayout) findViewById(R.id.videoControlsLayout)).setVisibility(View.GONE);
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
                // 0 is SCREEN_ORIENTATION_LANDSCAPE and 8 is SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                // chosen to match orientationMode.
                setRequestedOrientation(0);
            } else {
                setRequestedOrientation(8);
            }
            try {
                ScrollView board = findViewById(R.id.mainlayout2);
                // The board's scroll offset is stored in a static field, so it is still available
                // to a later activity instance.
                scrollY = board.getScrollY();
            } catch(Exception ignored){}
        } else {
            controlsVisible = false;
            setRequestedOrientation(1);
        }
    }

    public void MoveToNextFace(View view){
        try {
            // Cycling needs at least two faces, and only a playing, active item on a layer above 1
            // is moved.
            if(adjustFaces && playlist!=null && playlist.faces.size()>1) {
                VideoButton item = boardItems.get(activeIndex);
                if (!item.playing || item.layer <= 1 ||! item.active) return;
                // faceCounter runs 1..faces.size() and wraps. With 3 faces it goes 1, 2, 3, 1. The
                // flag of the face being left is cleared first.
                if(item.cachedState.faceCounter<playlist.faces.size()) {
                    playlist.clearFaceFlag(item.cachedState.faceCounter);
                    item.cachedState.faceCounter = item.cachedState.faceCounter + 1;
                }
                else {
                    playlist.clearFaceFlag(item.cachedState.faceCounter);
                    item.cachedState.faceCounter = 1;
                }
                // Centered items are realigned through the gif player; others refresh their image
                // view.
                if(!item.cachedState.centered)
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
        TextView playB = findViewById(R.id.playButton);
        TextView playB3 = playerView.findViewById(R.id.pauseButton);
        VideoView mainVideoView = playerView.mainVideoView;
        // This read is outside the try, so a missing player view throws out of the method instead
        // of being ignored.
        boolean isPlaying = mainVideoView.isPlaying();
        try {
            if (isPlaying) {
                // Pausing records the position, so resuming can seek back to it exactly.
                lastPosition = mainVideoView.getCurrentPosition();
                mainVideoView.pause();
                playB.setText(resources.getString(R.string.play));
                playB3.setText(">");
                TextView playB4 = findViewById(R.id.playButton2);
                playB4.setText(">");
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
                    playB.setText(resources.getString(R.string.pause));
                    playB3.setText("||");
                    TextView playB4 = findViewById(R.id.playButton2);
                    playB4.setText("||");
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
        LinearLayout videoControlsLatyout = findViewById(R.id.videoControlsLayout);
        videoControlsLatyout.setVisibility(View.VISIBLE);
        // Hide after 3 seconds
        playerView.hideControlsHandler.removeCallbacksAndMessages(null);
        playerView.hideControlsHandler = new Handler();
        playerView.hideControlsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout) findViewById(R.id.videoControlsLayout)).setVisibility(View.GONE);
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
        Button playB = findViewById(R.id.playButton);
        Button playB2 = findViewById(R.id.playButton2);
        VideoView mainVideoView = playerView.mainVideoView;
        boolean isPlaying = mainVideoView.isPlaying();
        try {
            if (isPlaying) {
                lastPosition = mainVideoView.getCurrentPosition();
                mainVideoView.pause();
                playB.setText(resources.getString(R.string.play));
                TextView playB3 = findViewById(R.id.pauseButton);
                playB2.setText(">");
                playB3.setText(">");
                isAutoMode = true;
            } else {
                if (lastPosition > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boardItems.get(playingIndex).mediaPlayer.seekTo(lastPosition,MediaPlayer.SEEK_CLOSEST);
                    } else {
                        mainVideoView.seekTo(lastPosition);
                    }
                    mainVideoView.start();
                    playB.setText(resources.getString(R.string.pause));
                    TextView playB3 = findViewById(R.id.pauseButton);
                    playB2.setText("||");
                    playB3.setText("||");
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
        SeekBar seekBar = findViewById(R.id.seekBar3);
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
                        item.imageView.restoreFromSource();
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
                        setRequestedOrientation(1);
                        boardItems.get(selectedIndex).openSettings();
                    }
                }
            }
        }
        catch(Exception ignored){}
    }

    public void ResetPitch(View view){
        SeekBar seekBar = findViewById(R.id.seekBar4);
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
        SeekBar seekBar = findViewById(R.id.seekBar6);
        if (!seekBar.isEnabled()) return;
        // isPaused serves here as the guard flag while the speed bar is moved to its 50 midpoint.
        isPaused = true;
        if(activeIndex != -1) {
            seekBar.setProgress(49);
        }
        seekBar.setProgress(50);
        isPaused = false;
    }

    public void ResetVolume(View view){
        SeekBar seekBar = findViewById(R.id.seekBar7);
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

}
