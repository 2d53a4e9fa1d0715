/*
 * A vertical panel that hosts a main VideoView and nine more stacked VideoView layers, plus a GIF
 * view, a YouTube player, on-screen controls and a seek bar. resizeVideos and positionItem size
 * and place the layers. Touches pick the active layer, update the play/pause label and show the
 * controls for 3000 ms. The seek bar turns its progress into playback positions, and a double tap
 * grabs the current frame for face detection. The handlers share the static selection state in
 * MainActivity (boardItems, playingIndex, selectedIndex and mode flags) with the fields
 * currentItem and mainVideoView, which touches change and the seek and capture code read. The
 * constructor must finish building the extra layers before resizeVideos or positionItem is called.
 */
package com.minevan.videoboard;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

/**
 * Its children come from videopanel_layout. The fields hold the views found there, the nine extra
 * layers built in code, and the selection state shared by the touch and seek handlers.
 */
public class VideoPlayerPanel extends LinearLayout {

    GifPlayer gifPlayer = null;
    /**
     * Starts as the layout's main view. The multi-layer touch handler reassigns it to the touched
     * layer's view, and the seek handlers, the play/pause label and the pre-26 capture path all
     * read whichever view it holds at that moment.
     */
    VideoView mainVideoView = null;
    /**
     * The board item the controls act on. positionItem sets it to the item being placed and
     * touches reset it from MainActivity.playingIndex, so it is null until one of those runs.
     */
    VideoButton currentItem = null;
    boolean isReady = false;
    String currentPath = "";
    String pendingPath = "";
    android.app.FragmentManager fragmentManager = null;

    MyImageView controlImage1 = null;
    MyImageView controlImage2 = null;
    MyImageView controlImage3 = null;
    MyImageView controlImage4 = null;
    MyImageView controlImage5 = null;
    MyImageView controlImage6 = null;
    MyImageView controlImage7 = null;
    MyImageView controlImage8 = null;
    MyImageView controlImage9 = null;
    MyImageView controlImage10 = null;
    MyImageView controlImage11 = null;
    MyImageView controlImage12 = null;
    MyImageView controlImage13 = null;
    MyImageView controlImage14 = null;
    MyImageView controlImage15 = null;

    /**
     * Each time the controls or seek bar are shown, any pending hide on these handlers is cleared
     * and a fresh 3000 ms hide is posted. Repeated touches therefore push the hide back instead of
     * stacking several hides.
     */
    android.os.Handler hideControlsHandler = new android.os.Handler();
    android.os.Handler hideSeekBarHandler = new android.os.Handler();
    LinearLayout bottomBar = null;

    FrameLayout frameContainer = null;

    /**
     * The last progress the seek bar reported, in the range 0 to MainActivity.seekBarMax as set in
     * the constructor.
     */
    int seekProgress = 0;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so progress changes made by
     * code rather than by a drag do not seek.
     */
    boolean seeking = false;

    /**
     * Board indexes shown on layers 1 to 10, matched to the tags "videoview1" to "videoview10" in
     * the multi-layer touch handler. They start at -1, meaning no item.
     */
    int slotIndex1 = -1;
    int slotIndex2 = -1;
    int slotIndex3 = -1;
    int slotIndex4 = -1;
    int slotIndex5 = -1;
    int slotIndex6 = -1;
    int slotIndex7 = -1;
    int slotIndex8 = -1;
    int slotIndex9 = -1;
    int slotIndex10 = -1;

    /**
     * Layers 2 to 10, created in the constructor and stacked in frameLayoutHost. resizeVideos
     * dereferences all nine, so it needs the constructor to have finished.
     */
    VideoView extraVideoView2;
    VideoView extraVideoView3;
    VideoView extraVideoView4;
    VideoView extraVideoView5;
    VideoView extraVideoView6;
    VideoView extraVideoView7;
    VideoView extraVideoView8;
    VideoView extraVideoView9;
    VideoView extraVideoView10;

    /**
     * Set from the constructor's context when that context is a MainActivity, otherwise left null.
     * captureFrame passes it to the metadata retriever and to the face analyzer.
     */
    MainActivity activity = null;

    /**
     * Found in the layout by id. resizeVideos writes both its layout size and its own videoWidth
     * and videoHeight fields.
     */
    MyYoutubePlayer youtubePlayer;

    /**
     * Grabs the frame at the playing item's current position. Positions are in milliseconds and
     * retriever times in microseconds, hence the multiplication by 1000: 12345 ms becomes 12345000
     * µs. Any exception ends the method and returns b as it stood: null if the failure came before
     * a frame was taken, or the frame if only face analysis failed afterwards.
     */
    Bitmap captureFrame(){
        Bitmap b = null;

        try {
            // The URI comes from the item at MainActivity.playingIndex, so an index of -1 or one
            // past the list throws here and the method returns null.
            Uri uri = Uri.parse(MainActivity.boardItems.get(MainActivity.playingIndex).mediaPath);
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(activity, uri);

            // Below API 26 the retriever only supplies the video's width and height. The frame
            // itself comes from FrameCapturer for currentItem's path at mainVideoView's position.
            // From API 26 the retriever decodes the frame itself, and OPTION_CLOSEST returns the
            // frame nearest the given time rather than the nearest sync frame.
            if(Build.VERSION.SDK_INT < 26) {
                // Integer.valueOf throws NumberFormatException when the width or height metadata
                // is absent, and the outer catch turns that into a null return.
                int width = Integer.valueOf(metadataRetriever.extractMetadata(metadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.valueOf(metadataRetriever.extractMetadata(metadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                b = extractFrame(currentItem.mediaPath, (long)mainVideoView.getCurrentPosition() * 1000, width, height);
            } else
                b = metadataRetriever.getFrameAtTime((long)MainActivity.boardItems.get(MainActivity.playingIndex).mediaPlayer.getCurrentPosition() * 1000, metadataRetriever.OPTION_CLOSEST);
            // The retriever holds a decoder and the open file until it is released
            try {
                // Release sits in its own try so that a failure here does not skip the face step
                // below.
                metadataRetriever.release();
            } catch (Exception e) {
            }

            // With MainActivity.adjustFaces off, the frame is returned without face detection and
            // MainActivity.lastFrame keeps its previous value.
            if(MainActivity.adjustFaces) {
                FaceAnalyzer analyzer;
                VideoButton item;
                // With auto-update on and auto mode off, the item's faceAnalyzer analyzer is
                // reused, so its face state carries over between captures. In every other case a
                // fresh analyzer replaces it on each capture.
                if (MainActivity.autoUpdateFacesOnVideo && !MainActivity.isAutoMode) {
                    MainActivity.lastFrame = b;
                    analyzer = MainActivity.boardItems.get(MainActivity.playingIndex).faceAnalyzer;
                    if (analyzer == null) {
                        analyzer = new FaceAnalyzer(b, activity, false, true);
                        MainActivity.baseFaceAnalyzer = analyzer;
                        MainActivity.baseFaceAnalyzer.imageState = MainActivity.boardItems.get(MainActivity.playingIndex);
                    }
                    // On the reuse path only the bitmap is swapped. MainActivity.baseFaceAnalyzer is set
                    // only when a new analyzer is built.
                    analyzer.bitmap = b;
                    item = MainActivity.boardItems.get(MainActivity.playingIndex);
                } else {
                    MainActivity.lastFrame = b;
                    analyzer = new FaceAnalyzer(b, activity, false, true);
                    MainActivity.baseFaceAnalyzer = analyzer;
                    MainActivity.baseFaceAnalyzer.imageState = MainActivity.boardItems.get(MainActivity.playingIndex);
                    item = MainActivity.boardItems.get(MainActivity.playingIndex);
                }
                // Both branches end here: the playing item keeps the analyzer, and detection runs
                // on the new frame with the arguments 0 and false.
                item.faceAnalyzer = analyzer;
                analyzer.detectFaces(0,false);
            }
        } catch (Exception e){}

        return b;
    }

    /**
     * Gives videoBox, the main view, the nine extra layers and the YouTube player the same width
     * and height in pixels. Each view's params are edited and set back so the change takes effect.
     * A throw part way, such as a layer that has not been built, leaves the views before it
     * resized and videoBox unchanged, because videoBox's params are only applied at the end.
     */
    void resizeVideos(int width, int height){
        try {
            LinearLayout videoBox = findViewById(R.id.videoBox);
            ViewGroup.LayoutParams parameters = videoBox.getLayoutParams();
            parameters.height = height;
            parameters.width = width;

            VideoView videoView = findViewById(R.id.mainVideoView);
            ViewGroup.LayoutParams videoViewParameters = videoView.getLayoutParams();
            videoViewParameters.height = height;
            videoViewParameters.width = width;
            videoView.setLayoutParams(videoViewParameters);

            videoViewParameters = extraVideoView2.getLayoutParams();
            videoViewParameters.height = height;
            videoViewParameters.width = width;
            extraVideoView2.setLayoutParams(videoViewParameters);
            // setZOrderMediaOverlay(true) puts each extra layer's surface in the media-overlay
            // layer, above ordinary video surfaces. The main view is not given the flag here.
            extraVideoView2.setZOrderMediaOverlay(true);

            videoViewParameters = extraVideoView3.getLayoutParams();
            videoViewParameters.height = height;
            videoViewParameters.width = width;
            extraVideoView3.setLayoutParams(videoViewParameters);
            extraVideoView3.setZOrderMediaOverlay(true);

            videoViewParameters = extraVideoView4.getLayoutParams();
            videoViewParameters.height = height;
            videoViewParameters.width = width;
            extraVideoView4.setLayoutParams(videoViewParameters);
            extraVideoView4.setZOrderMediaOverlay(true);

            videoViewParameters = extraVideoView5.getLayoutParams();
            videoViewParameters.height = height;
            videoViewParameters.width = width;
            extraVideoView5.setLayoutParams(videoViewParameters);
            extraVideoView5.setZOrderMediaOverlay(true);

            videoViewParameters = extraVideoView6.getLayoutParams();
            videoViewParameters.height = height;
            videoViewParameters.width = width;
            extraVideoView6.setLayoutParams(videoViewParameters);
            extraVideoView6.setZOrderMediaOverlay(true);

            videoViewParameters = extraVideoView7.getLayoutParams();
            videoViewParameters.height = height;
            videoViewParameters.width = width;
            extraVideoView7.setLayoutParams(videoViewParameters);
            extraVideoView7.setZOrderMediaOverlay(true);

            videoViewParameters = extraVideoView8.getLayoutParams();
            videoViewParameters.height = height;
            videoViewParameters.width = width;
            extraVideoView8.setLayoutParams(videoViewParameters);
            extraVideoView8.setZOrderMediaOverlay(true);

            videoViewParameters = extraVideoView9.getLayoutParams();
            videoViewParameters.height = height;
            videoViewParameters.width = width;
            extraVideoView9.setLayoutParams(videoViewParameters);
            extraVideoView9.setZOrderMediaOverlay(true);

            videoViewParameters = extraVideoView10.getLayoutParams();
            videoViewParameters.height = height;
            videoViewParameters.width = width;
            extraVideoView10.setLayoutParams(videoViewParameters);
            extraVideoView10.setZOrderMediaOverlay(true);

            // Besides its layout size, the player's own videoWidth and videoHeight fields get the
            // same values.
            ViewGroup.LayoutParams youtubeParameters = youtubePlayer.getLayoutParams(); // YouTube
            youtubePlayer.videoHeight = height;
            youtubePlayer.videoWidth = width;
            youtubeParameters.height = height;
            youtubeParameters.width = width;
            youtubePlayer.setLayoutParams(youtubeParameters);

            // videoBox is applied only after all its children are sized. invalidate, requestLayout
            // and refreshViews then make every nested child redraw and measure again at the new
            // size.
            videoBox.setLayoutParams(parameters);
            videoBox.invalidate();
            videoBox.requestLayout();
            refreshViews(videoBox);
        } catch (Exception e){}
    }

    /**
     * Sizes the item at playIndex to a 16:9 box scaled by its scale and places its view's top-left
     * corner at x,y pixels through margins. In multi-layer mode it also installs the touch handler
     * that selects a layer. It sets currentItem to that item. An exception such as a bad index is
     * swallowed, and no step after the throw runs.
     */
    void positionItem(int playIndex, int x, int y){
        try {
            currentItem = MainActivity.boardItems.get(playIndex);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int videoWidth = 0;
            int videoHeight = 0;

            // With MainActivity.controlsVisible false, the box follows the screen width at 16:9:
            // 1920 wide gives 1920 * 1080 / 1920 = 1080 high. Otherwise it follows the screen
            // height: 1080 high gives 1920 wide.
            if (!MainActivity.controlsVisible) {
                videoWidth = displayMetrics.widthPixels;
                videoHeight = (int) ((double) videoWidth * 1080D / (double) 1920);
            } else {
                videoHeight = displayMetrics.heightPixels;
                videoWidth = (int) ((double) videoHeight * 1920D / (double) 1080);
            }
            // On the second display the video takes the size resizeVideos gave the box there.
            if (MainActivity.dualDisplayActive) {
                videoWidth = findViewById(R.id.videoBox).getLayoutParams().width;
                videoHeight = findViewById(R.id.videoBox).getLayoutParams().height;
            }
            // The scale applies to both sides: 1920x1080 at scale 0.5 gives 960x540. The cast
            // truncates, so 1080 * 0.333 = 359.64 becomes 359.
            int newWidth = (int) (videoWidth * currentItem.scale);
            int newHeight = (int) (videoHeight * currentItem.scale);

            ViewGroup.LayoutParams viewLayoutParameters = currentItem.videoView.getLayoutParams();

            viewLayoutParameters.height = newHeight;
            viewLayoutParameters.width = newWidth;

            // Only margin-capable params get a position. x and y become the left and top margins,
            // right and bottom are zero, and other params types get the size but keep their old
            // position.
            if (viewLayoutParameters instanceof ViewGroup.MarginLayoutParams) {
                int rightDP = 0;
                int bottomDP = 0;
                ((ViewGroup.MarginLayoutParams) currentItem.videoView.getLayoutParams()).setMargins(x,y, rightDP, bottomDP);
            }

            currentItem.videoView.setLayoutParams(viewLayoutParameters);
            currentItem.videoView.invalidate();
            currentItem.videoView.requestLayout();
            // The mode is read at call time, and each call in multi-layer mode replaces any
            // earlier listener on the item's view.
            if (MainActivity.multiLayerVideo) {
                currentItem.videoView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Every event reaches gestureDetector before the ACTION_DOWN filter, so a
                        // double tap on any layer captures a frame. The listener returns true for
                        // every event, so the view's own onTouchEvent never runs.
                        gestureDetector.onTouchEvent(event);
                        // Only ACTION_DOWN acts. Moves and ups are consumed without effect.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            try {
                                if (currentItem != null) {
                                        // A stream-URL item ignores the touch unless
                                        // MainActivity.continuePlayingOnImage is set.
                                        if (!currentItem.isStreamUrl() || MainActivity.continuePlayingOnImage) {
                                            if (MainActivity.playingIndex < 0)
                                                return true;
                                            try {
                                                // selectedIndex is set before the tag switch below,
                                                // so it holds the index that was playing before the
                                                // touch, not the touched layer's index.
                                                MainActivity.selectedIndex = MainActivity.playingIndex;
                                                if (!MainActivity.controlsVisible) {
                                                    currentItem = MainActivity.boardItems.get(MainActivity.playingIndex);
                                                    currentItem.updateControls();
                                                }
                                            } catch (Exception e) {
                                            }
                                            // Select the layer whose video view was touched
                                            if (view.getTag().equals("videoview1")) {
                                                MainActivity.playingIndex = slotIndex1;
                                                currentItem = MainActivity.boardItems.get(MainActivity.playingIndex);
                                            } else if (view.getTag().equals("videoview2")) {
                                                MainActivity.playingIndex = slotIndex2;
                                                currentItem = MainActivity.boardItems.get(MainActivity.playingIndex);
                                            } else if (view.getTag().equals("videoview3")) {
                                                MainActivity.playingIndex = slotIndex3;
                                                currentItem = MainActivity.boardItems.get(MainActivity.playingIndex);
                                            } else if (view.getTag().equals("videoview4")) {
                                                MainActivity.playingIndex = slotIndex4;
                                                currentItem = MainActivity.boardItems.get(MainActivity.playingIndex);
                                            } else if (view.getTag().equals("videoview5")) {
                                                MainActivity.playingIndex = slotIndex5;
                                                currentItem = MainActivity.boardItems.get(MainActivity.playingIndex);
                                            } else if (view.getTag().equals("videoview6")) {
                                                MainActivity.playingIndex = slotIndex6;
                                                currentItem = MainActivity.boardItems.get(MainActivity.playingIndex);
                                            } else if (view.getTag().equals("videoview7")) {
                                                MainActivity.playingIndex = slotIndex7;
                                                currentItem = MainActivity.boardItems.get(MainActivity.playingIndex);
                                            } else if (view.getTag().equals("videoview8")) {
                                                MainActivity.playingIndex = slotIndex8;
                                                currentItem = MainActivity.boardItems.get(MainActivity.playingIndex);
                                            } else if (view.getTag().equals("videoview9")) {
                                                MainActivity.playingIndex = slotIndex9;
                                                currentItem = MainActivity.boardItems.get(MainActivity.playingIndex);
                                            } else if (view.getTag().equals("videoview10")) {
                                                MainActivity.playingIndex = slotIndex10;
                                                currentItem = MainActivity.boardItems.get(MainActivity.playingIndex);
                                            }

                                            // Each tag selects the item playing on its layer. A slot
                                            // index still at -1 makes get() throw, and the catch
                                            // below swallows it. From here on the controls and the
                                            // hide timer act on the touched layer.
                                            mainVideoView  = currentItem.videoView;
                                            // The label reads "||" while the chosen view plays and
                                            // ">" otherwise. It has its own try, so a missing
                                            // button does not stop the controls from showing.
                                            try {
                                                if (mainVideoView.isPlaying())
                                                    ((Button) findViewById(R.id.playPause)).setText("||");
                                                else
                                                    ((Button) findViewById(R.id.playPause)).setText(">");
                                            } catch (Exception e) {}

                                            // The posted runnable hides the controls after 3000 ms
                                            // and relays out mainVideoView as the field holds it
                                            // when the runnable runs, which a later touch may have
                                            // changed.
                                            findViewById(R.id.videoControls).setVisibility(View.VISIBLE);
                                            hideControlsHandler.removeCallbacksAndMessages(null);
                                            hideControlsHandler = new Handler();

                                            hideControlsHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    findViewById(R.id.videoControls).setVisibility(View.GONE);
                                                    mainVideoView.invalidate();
                                                    mainVideoView.requestLayout();
                                                }
                                            }, 3000);

                                            // The seek bar is shown and given its own 3000 ms hide
                                            // only when MainActivity.dualDisplayActive is off.
                                            // With dual display on, its visibility is left as it
                                            // was.
                                            if (!MainActivity.dualDisplayActive) {
                                                findViewById(R.id.seekBar1).setVisibility(View.VISIBLE);
                                                hideSeekBarHandler.removeCallbacksAndMessages(null);
                                                hideSeekBarHandler = new Handler();
                                                hideSeekBarHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        findViewById(R.id.seekBar1).setVisibility(View.GONE);
                                                    }
                                                }, 3000);
                                            }

                                            // Each accepted touch hides the drawing layout and
                                            // does not bring it back.
                                            findViewById(R.id.layoutDrawing).setVisibility(View.GONE);

                                        }
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Reached for every event, accepted or not.
                        return true;
                    }
                });
            }
        } catch (Exception e){}
    }

    /**
     * Walks the tree depth first. Nested groups are recursed into but not invalidated themselves,
     * and leaves are invalidated. Every child at every depth gets requestLayout, while vg itself
     * gets neither. An empty group does nothing.
     */
    public void refreshViews(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                refreshViews((ViewGroup) child);
            }
            else
                child.invalidate();
            child.requestLayout();
        }
    }

    /**
     * Kept across calls so that repeated pre-26 captures of one video reuse a single capturer. It
     * is null until the first such capture.
     */
    FrameCapturer frameExtractor = null;
    /**
     * time is in microseconds, as captureFrame passes it. width and height are used only when a
     * capturer is created, so later calls for the same path keep the first size.
     */
    Bitmap extractFrame(String videoPath, long time, int width, int height){
        // Reuse the extractor while the same video is being captured
        if (frameExtractor == null || !frameExtractor.videoPath.equals(videoPath)) {
            // The capturer of the previous video is replaced, so its thread is ended.
            if (frameExtractor != null) frameExtractor.release();
            frameExtractor = new FrameCapturer();
            frameExtractor.setVideoPath(videoPath);

            frameExtractor.setSize(width, height);
            frameExtractor.setupTexture();
        }
        // The frame comes from the kept capturer at the given time.
        return frameExtractor.captureFrame(time);
    }

    /**
     * Double tap anywhere this detector is fed captures the current frame. A failure is swallowed
     * and the tap still reaches the default handler. It takes getContext(), which super(context)
     * has already set when field initializers run; activity is still null then.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            try {
                captureFrame();
            } catch (Exception E){}
            return super.onDoubleTap(e);
        }
    });

    /**
     * Builds the panel in this order: inflate, tag the main view, add the extra layers, look up
     * views, set up the single-layer touch handler and main view height, then the seek bar and the
     * repeat buttons. Each of the later groups has its own try, so a failure in one still lets the
     * later ones run.
     */
    public VideoPlayerPanel(final Context context) {
    super(context);
        try {
            // A context that is not a MainActivity throws ClassCastException here, which is
            // caught, and activity stays null.
            activity = (MainActivity) context;
        } catch (Exception e) {
        }

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the layout's views to this panel itself, which is why the
        // findViewById calls on the panel find them.
        inflater.inflate(R.layout.videopanel_layout, this, true);
        mainVideoView  = ((VideoView) findViewById(R.id.mainVideoView));
        // The touch handler picks a layer by its tag: the main view is layer 1
        mainVideoView.setTag("videoview1");

        // The layers go into frameLayoutHost, full size and centred, until resizeVideos gives them
        // a size.
        FrameLayout videoBox = findViewById(R.id.frameLayoutHost);

        // Layers are added from 10 down to 2. FrameLayout lays later children over earlier ones,
        // so in child order layer 10 is at the bottom and layer 2 at the top.
        extraVideoView10 = new VideoView(context);
        extraVideoView10.setTag("videoview10");
        videoBox.addView(extraVideoView10, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        extraVideoView9 = new VideoView(context);
        extraVideoView9.setTag("videoview9");
        videoBox.addView(extraVideoView9, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        extraVideoView8 = new VideoView(context);
        extraVideoView8.setTag("videoview8");
        videoBox.addView(extraVideoView8, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        extraVideoView7 = new VideoView(context);
        extraVideoView7.setTag("videoview7");
        videoBox.addView(extraVideoView7, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        extraVideoView6 = new VideoView(context);
        extraVideoView6.setTag("videoview6");
        videoBox.addView(extraVideoView6, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        extraVideoView5 = new VideoView(context);
        extraVideoView5.setTag("videoview5");
        videoBox.addView(extraVideoView5, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        extraVideoView4 = new VideoView(context);
        extraVideoView4.setTag("videoview4");
        videoBox.addView(extraVideoView4, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        extraVideoView3 = new VideoView(context);
        extraVideoView3.setTag("videoview3");
        videoBox.addView(extraVideoView3, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        extraVideoView2 = new VideoView(context);
        extraVideoView2.setTag("videoview2");
        videoBox.addView(extraVideoView2, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // The remaining views are looked up by id. Each field is null if its id is absent from the
        // layout.
        gifPlayer = findViewById(R.id.gifPlayer);

        controlImage1 = findViewById(R.id.controlImage1);
        controlImage2 = findViewById(R.id.controlImage2);
        controlImage3 = findViewById(R.id.controlImage3);
        controlImage4 = findViewById(R.id.controlImage4);
        controlImage5 = findViewById(R.id.controlImage5);
        controlImage11 = findViewById(R.id.controlImage11);
        controlImage12 = findViewById(R.id.controlImage12);
        controlImage13 = findViewById(R.id.controlImage13);
        controlImage14 = findViewById(R.id.controlImage14);
        controlImage15 = findViewById(R.id.controlImage15);
        controlImage6 = findViewById(R.id.controlImage6);
        controlImage7 = findViewById(R.id.controlImage7);
        controlImage8 = findViewById(R.id.controlImage8);
        controlImage9 = findViewById(R.id.controlImage9);
        controlImage10 = findViewById(R.id.controlImage10);
        frameContainer = findViewById(R.id.frameContainer);

        try {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            float density = getResources().getDisplayMetrics().density;
            int videoWidth = displayMetrics.widthPixels;

            // This handler is installed only when multiLayerVideo is false at construction time.
            // It does not pass events to gestureDetector, unlike the multi-layer handler in
            // positionItem.
            if (!MainActivity.multiLayerVideo)
                mainVideoView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            try {
                                // With playingIndex at -1, get throws here. The catch lets the
                                // second block run, and that block returns at its playingIndex < 0
                                // check.
                                MainActivity.selectedIndex = MainActivity.playingIndex;
                                if(!MainActivity.controlsVisible) {
                                    currentItem = MainActivity.boardItems.get(MainActivity.playingIndex);
                                    currentItem.updateControls();
                                }
                            } catch (Exception e){}

                            try {
                                if (currentItem != null) {
                                    if (!currentItem.isStreamUrl() || MainActivity.continuePlayingOnImage) {
                                        if (MainActivity.playingIndex < 0)
                                            return true;
                                        // This follows the same 3000 ms show-then-hide rule as the
                                        // multi-layer handler, but it never changes mainVideoView
                                        // or the play/pause label.
                                        findViewById(R.id.videoControls).setVisibility(View.VISIBLE);
                                        hideControlsHandler.removeCallbacksAndMessages(null);
                                        hideControlsHandler = new Handler();

                                        hideControlsHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                findViewById(R.id.videoControls).setVisibility(View.GONE);
                                                mainVideoView.invalidate();
                                                mainVideoView.requestLayout();
                                            }
                                        }, 3000);

                                        if (!MainActivity.dualDisplayActive) {
                                            findViewById(R.id.seekBar1).setVisibility(View.VISIBLE);
                                            hideSeekBarHandler.removeCallbacksAndMessages(null);
                                            hideSeekBarHandler = new Handler();
                                            hideSeekBarHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    findViewById(R.id.seekBar1).setVisibility(View.GONE);
                                                }
                                            }, 3000);
                                        }


                                        findViewById(R.id.layoutDrawing).setVisibility(View.GONE);
                                    }
                                }
                            }  catch (Exception e){}
                        }
                        // Every event is consumed, whether or not it is a press.
                        return true;
                    }
                });

            ViewGroup.LayoutParams parameters = mainVideoView.getLayoutParams();
            // The main view's height becomes 16:9 of the screen width and its width keeps the
            // layout value. A 1080-pixel width gives 1080 * 1080 / 1920 = 607.5, truncated to 607.
            parameters.height = (int) ((double) displayMetrics.widthPixels * 1080 / 1920);
            mainVideoView.setLayoutParams(parameters);

        } catch (Exception e){}


        youtubePlayer = findViewById(R.id.youtubePlayer);

        mainVideoView.setVisibility(VideoView.VISIBLE);

        try {
            SeekBar seekBar = findViewById(R.id.seekBar1);
            // The seek bar's range is MainActivity.seekBarMax, and progress values are read
            // against that range.
            seekBar.setMax(MainActivity.seekBarMax);

            Drawable draw = seekBar.getProgressDrawable();
            // SRC_IN tints the track translucent grey while keeping its shape. The thumb tint has
            // its own try, so a null thumb does not skip the listener setup.
            draw.setColorFilter(Color.parseColor("#88AAAAAA"), PorterDuff.Mode.SRC_IN);
            try {
                seekBar.getThumb().setColorFilter(Color.parseColor("#88BBBBBB"), PorterDuff.Mode.SRC_IN);
            } catch (Exception e) {
            }

            seekProgress = seekBar.getProgress();

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // seekProgress follows every change, including changes made by code. Only
                    // changes during a drag seek.
                    seekProgress = progress;
                    if (seeking) {
                        // currentItem is read when the change arrives. Without crop, the target is
                        // mediaLength times the raw progress. With crop, it is startPosition *
                        // 1000 + progress * (getLength() / 1000). For example, startPosition 2,
                        // getLength() 30000 and progress 500 give 2000 + 500 * 30 = 17000.
                        VideoButton item = currentItem;
                        boolean useCrop = item.useCrop;
                        boolean run = mainVideoView.isPlaying();

                        if (!useCrop) {
                            if (run) {
                                // From API 26 the seek goes through the item's own MediaPlayer
                                // with SEEK_CLOSEST. Older versions use VideoView.seekTo, which
                                // takes milliseconds.
                                if (Build.VERSION.SDK_INT >= 26)
                                    currentItem.mediaPlayer.seekTo((int) ((double) item.mediaLength * ((double) seekBar.getProgress())), MediaPlayer.SEEK_CLOSEST);
                                else
                                    mainVideoView.seekTo((int) ((double) item.mediaLength * ((double) seekBar.getProgress())));
                            } else {
                                // When paused, the position reached is also stored as lastPosition
                                // on the item's mainActivity. Errors are swallowed only in this
                                // paused branch.
                                try {
                                    if (Build.VERSION.SDK_INT >= 26)
                                        currentItem.mediaPlayer.seekTo((int) (((double) item.mediaLength * ((double) seekBar.getProgress()))), MediaPlayer.SEEK_CLOSEST);
                                    else
                                        mainVideoView.seekTo((int) (((double) item.mediaLength * ((double) seekBar.getProgress()))));
                                    item.mainActivity.lastPosition = mainVideoView.getCurrentPosition();
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            // The cropped variant offsets the target by the item's startPosition,
                            // as in the worked example above.
                            if (run) {
                                if (Build.VERSION.SDK_INT >= 26)
                                    currentItem.mediaPlayer.seekTo((int) (item.startPosition * 1000.0 + (double) seekBar.getProgress() * (item.getLength() / 1000)), MediaPlayer.SEEK_CLOSEST);
                                else
                                    mainVideoView.seekTo((int) (item.startPosition * 1000.0 + (double) seekBar.getProgress() * (item.getLength() / 1000)));
                            } else {
                                try {
                                    if (Build.VERSION.SDK_INT >= 26)
                                        currentItem.mediaPlayer.seekTo((int) (item.startPosition * 1000.0 + (double) seekBar.getProgress() * (item.getLength() / 1000)), MediaPlayer.SEEK_CLOSEST);
                                    else
                                        mainVideoView.seekTo((int) (item.startPosition * 1000.0 + (double) seekBar.getProgress() * (item.getLength() / 1000)));
                                    item.mainActivity.lastPosition = mainVideoView.getCurrentPosition();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    try {
                        findViewById(R.id.seekBar1).setVisibility(View.VISIBLE);
                        seeking = true;
                        hideSeekBarHandler.removeCallbacksAndMessages(null);
                        hideSeekBarHandler = new Handler();
                    } catch (Exception e){}
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        // seeking is cleared first, so later progress updates made by code no
                        // longer seek.
                        seeking = false;
                        VideoButton item = currentItem;

                        boolean useCrop = item.useCrop;

                        if (!useCrop) {
                            // While playing, the final seek is all that happens, and playback
                            // continues from there.
                            if (mainVideoView.isPlaying()) {
                                if (Build.VERSION.SDK_INT >= 26)
                                    currentItem.mediaPlayer.seekTo((int) ((double) item.mediaLength * ((double) seekBar.getProgress())), MediaPlayer.SEEK_CLOSEST);
                                else
                                    mainVideoView.seekTo((int) ((double) item.mediaLength * ((double) seekBar.getProgress())));
                            } else {
                                // When paused at a position above 0, the view seeks, then start
                                // and pause leave it paused at the new spot, and that position is
                                // stored as lastPosition.
                                if (mainVideoView.getCurrentPosition() > 0) {
                                    try {
                                        if (Build.VERSION.SDK_INT >= 26)
                                            currentItem.mediaPlayer.seekTo((int) (((double) item.mediaLength * ((double) seekBar.getProgress()))), MediaPlayer.SEEK_CLOSEST);
                                        else
                                            mainVideoView.seekTo((int) (((double) item.mediaLength * ((double) seekBar.getProgress()))));
                                        mainVideoView.start();
                                        mainVideoView.pause();
                                        item.mainActivity.lastPosition = mainVideoView.getCurrentPosition();
                                    } catch (Exception e) {
                                    }
                                } else {
                                    // The restarted item is not prepared yet, so it takes the seek as its start
                                    currentItem.pendingSeek = (int) (((double) item.mediaLength * ((double) seekBar.getProgress())));
                                    // play restarts the item, and the seek that follows goes out
                                    // at once as well as being held in pendingSeek.
                                    currentItem.play();
                                    if (Build.VERSION.SDK_INT >= 26)
                                        currentItem.mediaPlayer.seekTo((int) (((double) item.mediaLength * ((double) seekBar.getProgress()))), MediaPlayer.SEEK_CLOSEST);
                                    else
                                        mainVideoView.seekTo((int) (((double) item.mediaLength * ((double) seekBar.getProgress()))));
                                }
                            }
                        } else {
                            if (mainVideoView.isPlaying()) {
                                if (Build.VERSION.SDK_INT >= 26)
                                    currentItem.mediaPlayer.seekTo((int) (item.startPosition * 1000.0 + (double) seekBar.getProgress() * (item.getLength() / 1000)), MediaPlayer.SEEK_CLOSEST);
                                else
                                    mainVideoView.seekTo((int) (item.startPosition * 1000.0 + (double) seekBar.getProgress() * (item.getLength() / 1000)));
                            } else {
                                // This is the cropped form of the paused case above, using the
                                // start-offset formula.
                                if (mainVideoView.getCurrentPosition() > 0) {
                                    try {
                                        if (Build.VERSION.SDK_INT >= 26)
                                            currentItem.mediaPlayer.seekTo((int) (item.startPosition * 1000.0 + (double) seekBar.getProgress() * (item.getLength() / 1000)), MediaPlayer.SEEK_CLOSEST);
                                        else
                                            mainVideoView.seekTo((int) (item.startPosition * 1000.0 + (double) seekBar.getProgress() * (item.getLength() / 1000)));
                                        mainVideoView.start();
                                        mainVideoView.pause();
                                        item.mainActivity.lastPosition = mainVideoView.getCurrentPosition();
                                    } catch (Exception e) {
                                    }
                                } else {
                                    // Same as the uncropped restart, with the target from the crop
                                    // formula.
                                    currentItem.pendingSeek = (int) (item.startPosition * 1000.0 + (double) seekBar.getProgress() * (item.getLength() / 1000));
                                    currentItem.play();
                                    if (Build.VERSION.SDK_INT >= 26)
                                        currentItem.mediaPlayer.seekTo((int) (item.startPosition * 1000.0 + (double) seekBar.getProgress() * (item.getLength() / 1000)), MediaPlayer.SEEK_CLOSEST);
                                    else
                                        mainVideoView.seekTo((int) (item.startPosition * 1000.0 + (double) seekBar.getProgress() * (item.getLength() / 1000)));
                                }
                            }
                        }

                        // After a drag the bar stays up for another 3000 ms, unlike
                        // onStartTrackingTouch, which posts no hide.
                        findViewById(R.id.seekBar1).setVisibility(View.VISIBLE);
                        hideSeekBarHandler.removeCallbacksAndMessages(null);
                        hideSeekBarHandler = new Handler();

                        hideSeekBarHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.seekBar1).setVisibility(View.GONE);
                            }
                        }, 3000);

                    } catch (Exception e){}
                }
            });
        } catch (Exception e){}

        // Each of the four transport buttons gets its own RepeatClickTouchListener. All four calls
        // share one try, so a failed lookup leaves the buttons after it without a listener.
        try {
            ((Button) findViewById(R.id.rewindBtn)).setOnTouchListener(new RepeatClickTouchListener());
            ((Button) findViewById(R.id.fastForwardBtn)).setOnTouchListener(new RepeatClickTouchListener());
            ((Button) findViewById(R.id.previousBtn)).setOnTouchListener(new RepeatClickTouchListener());
            ((Button) findViewById(R.id.nextBtn)).setOnTouchListener(new RepeatClickTouchListener());
        }   catch (Exception e) {}
    }

}
