/*
 * Plays an animated GIF as an Android view through android.graphics.Movie and lets the user drag,
 * pinch-scale, rotate and mirror it. While playing is true, onDraw advances movieTime by the
 * elapsed uptime times item.gifSpeed, draws that frame and invalidates again, so the animation
 * loops until hideGif or releaseMovie clears playing. onTouch first hands each event to a
 * GestureDetector (double tap zooms in, long press starts a repeating zoom-out or opens edit
 * controls), then runs a state machine in touchState that keeps committed offsets in
 * offsetX/offsetY and the drag in progress in dragDeltaX/dragDeltaY. bindItem and applyState load
 * a stored transform and convert it by aspectRatio2 or secondDisplayImageScale, depending on
 * MainActivity's controlsVisible and dualDisplayActive flags; alignPair instead fits a layered
 * item's face onto a face of the base item. Much state is shared through MainActivity statics,
 * above all editMode, activeIndex and baseFaceAnalyzer.
 */
package com.minevan.videoboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The constructor registers this class as its own OnTouchListener, so onTouch sees every touch on
 * this view before any other handling.
 */
public class GifPlayer extends View implements View.OnTouchListener {


    private int gifResId;
    /**
     * Stays null until a GIF is decoded or taken from item.cachedMovie; onDraw, drawMovie and
     * onMeasure each check for null before using it.
     */
    private Movie movie;
    private long movieStart = 0;
    /**
     * Playback position in milliseconds; after each advanceFrame it lies in 0 up to the GIF
     * duration, which drawMovie passes to Movie.setTime.
     */
    private int movieTime = 0;
    /**
     * Holds the canvas from the most recent onDraw call.
     */
    Canvas c=null;
    int originX=0;
    int originY=0;
    /**
     * File path read by decodeMovie and decodeFrame; setGifFile sets it.
     */
    String gifPath="";
    double zoomFactor=0;
    float scaleFactorX=1f;
    float scaleFactorY=1f;

    String label="";
    int baseWidth=420;
    int baseHeight=315;
    int defaultWidth=baseWidth;
    int defaultHeight=baseHeight;
    String stateTag="";
    String typeTag="TYPE1";
    /**
     * Committed rotation in degrees; ACTION_UP folds accumulatedAngle into it and keeps it within
     * 0 to 360.
     */
    int rotationDegrees=0;
    /**
     * Committed translation in pixels; during a gesture the view is placed at offsetX + dragDeltaX
     * and offsetY + dragDeltaY.
     */
    int offsetX=0;
    int offsetY=0;
    /**
     * Uniform scale magnitude; the sign for mirroring is applied only when calling setScaleX and
     * setScaleY, so this value stays positive.
     */
    float scale=0;
    double zoomRatio=1;
    /**
     * Either "play" or "edit"; in "edit" the committed transform is also written to settings and
     * its scale label.
     */
    String mode="play";
    ButtonSettings settings=null;
    /**
     * Non-null only while the repeating zoom-out loop is scheduled; repeatZoomRunnable returns at
     * once when it finds it null.
     */
    private Handler longPressHandler;
    VideoButton item=null;

    private GestureDetector gestureDetector;
    Context context;
    float dragStartX = 0;  // Original touch/drag position
    float dragStartY = 0;  // Original touch/drag position
    float rawX=0;
    float rawY=0;
    float rotationDelta=0;  // Rotation change since the last two-finger move

    private float startAngle = 0;          // Angle between the two fingers at the last move
    private float currentAngle = 0;        // Current angle of the two fingers
    /**
     * Sum of the two-finger rotation deltas since the second finger went down; ACTION_UP adds it
     * to rotationDegrees and resets it to 0.
     */
    float accumulatedAngle=0;

    /**
     * Raw screen coordinates at ACTION_DOWN; ACTION_UP compares them with upX and upY to detect a
     * swipe.
     */
    int downX=0;
    int downY=0;

    int upX=0;
    int upY=0;


    /**
     * Set when the second finger lifts, so the next one-finger ACTION_MOVE takes the current
     * position as a new dragStart instead of jumping.
     */
    private boolean rebaseDrag;
    /**
     * Gesture state: 0 idle, 1 one-finger drag, 2 two-finger scale and rotate.
     */
    private int touchState=0;

    private boolean interactive=true;
    boolean editLongPressed=false;
    float alphaValue=1f;

    Runnable repeatZoomRunnable;
    /**
     * Finger spacing at the last scale that was applied; each two-finger move scales by the ratio
     * of the new spacing to this value.
     */
    private float startDistance=1;

    private Matrix matrix = new Matrix();
    private Point point = new Point();
    private int pendingIndex = -1;
    private int pendingIndexCache = -1;

    int offsetLeft=0;

    int redLevel=0;

    int greenLevel=0;
    int blueLevel=0;
    int colorParam4=0;

    float brightness=0;
    int contrast=0;

    // Track drag state
    int dragDeltaX = 0;
    /**
     * Pixel distance of the current drag from dragStartX/dragStartY, not yet added to
     * offsetX/offsetY.
     */
    int dragDeltaY = 0;
    long lastTapTime = 0;

    boolean playing=false;

    /**
     * True from ACTION_DOWN until the drag passes movingThresholdLongClick, a second finger lands,
     * or the touch ends or is cancelled; both the long-press start and each repeat of the zoom-out
     * loop require it.
     */
    boolean tapPending = false;

    int hitIndex=-1;
    int hitIndexCache = -1;

    /**
     * When true the X scale is applied negated, and angleOf negates the horizontal finger
     * difference.
     */
    boolean mirrorX = false;
    boolean mirrorY = false;

    // Color filter applied when drawing
    ColorFilter colorFilter=null;

    /**
     * Wall-clock milliseconds at ACTION_DOWN; ACTION_UP treats a touch shorter than 250 ms as a
     * short touch.
     */
    long touchDownTime=0;
    MainActivity mainActivity=null;
    /**
     * Uptime of the last advanced frame; 0 makes the next advanceFrame use a delta of 0.
     */
    long timestamp = 0;


    /**
     * Each of these four navigation helpers forwards to mainActivity, which is null if the view's
     * context is not a MainActivity.
     */
    public void prevImageTap()
    {
        mainActivity.ShowPrevImage(null);
    }

    public void nextImageTap()
    {
        mainActivity.ShowNextImage(null);
    }

    /**
     * The swipe variants call the same MainActivity methods as the tap variants.
     */
    public void prevImageSwipe()
    {
        mainActivity.ShowPrevImage(null);
    }

    public void nextImageSwipe()
    {
        mainActivity.ShowNextImage(null);
    }


    /**
     * Builds the gesture detector and the zoom-out runnable, then attaches the touch listener;
     * onTouch relies on both being set here.
     */
    public GifPlayer(Context context, AttributeSet attributeSet)
        {
            super(context, attributeSet);

            // onTouch passes every event to this detector before its own switch, so double tap and
            // long press run alongside the drag state machine.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
               {
                   @Override
                   public boolean onDoubleTap(MotionEvent event)
                   {
                       try {
                           // Double tap zooms in by zoomClickPercentage, for example 10 takes
                           // scale 1.0 to 1.1; this only happens in move mode with
                           // useExtraMotions.
                           if (MainActivity.useExtraMotions == true && MainActivity.editMode.equals("move"))
                           {
                               scale = scale * (1 + MainActivity.zoomClickPercentage / 100F);
                               try {
                                   if (MainActivity.controlsVisible != true) {
                                       item.scale = scale;
                                   } else {
                                       // In advanced scaling the item stores scale in base units,
                                       // divided by aspectRatio2. bindItem multiplies it back.
                                       item.scale = scale / (float) MainActivity.aspectRatio2;
                                   }
                               }
                               catch (Exception ex){

                               }
                               // Mirroring is applied as a negative view scale, while the scale
                               // field itself stays positive.
                               if (mirrorX != true) {
                                   setScaleX(scale);
                               } else {
                                   setScaleX(scale * -1F);
                               }
                               if (mirrorY == false) {
                                   setScaleY(scale);
                               } else {
                                   setScaleY(scale * -1F);
                               }

                           }
                       }
                       catch (Exception ex){

                       }

                       // Returns the result of SimpleOnGestureListener's default double tap
                       // handling.
                       return super.onDoubleTap(event);
                   }

                   @Override
                   public void onLongPress(MotionEvent event) {
                       super.onLongPress(event);
                       // In move mode a long press on the item that holds activeIndex, or any long
                       // press in edit mode, starts the zoom-out loop.
                       if (MainActivity.editMode.equals("move")) {
                           if ((item != null && item.buttonKey == MainActivity.activeIndex) || mode.equals("edit")) {
                               // The long press only starts zooming if the touch is still a tap:
                               // no drag past movingThresholdLongClick and no second finger.
                               if (tapPending) {
                                   // The first zoom-out step waits 1200 ms; each following step is
                                   // rescheduled 800 ms later by the runnable.
                                   longPressHandler = new Handler();
                                   longPressHandler.postDelayed(repeatZoomRunnable, 1200);
                               }
                           }
                       }
                       else if (MainActivity.editMode.equals("edit")) {
                           try {
                               if (MainActivity.dragIndex == item.buttonKey) {
                                   try {
                                       if (MainActivity.showImageEditControls == true) {
                                           LinearLayout layout = (LinearLayout) MainActivity.activity.findViewById(R.id.imageEditControls);
                                           layout.setVisibility(View.VISIBLE);

                                           try {
                                               // The scale, X and Y text fields are shown only when
                                               // controlsVisible is set and hidden otherwise.
                                               if (MainActivity.controlsVisible) {
                                                   TextView scaleInfoText=(TextView) MainActivity.activity.findViewById(R.id.scaleInfoText);
                                                   scaleInfoText.setVisibility(View.VISIBLE);
                                                   TextView xText=(TextView) MainActivity.activity.findViewById(R.id.xText);
                                                   xText.setVisibility(View.VISIBLE);
                                                   TextView yText=(TextView) MainActivity.activity.findViewById(R.id.yText);
                                                   yText.setVisibility(View.VISIBLE);

                                               }
                                               else
                                               {
                                                   TextView scaleInfoText=(TextView) MainActivity.activity.findViewById(R.id.scaleInfoText);
                                                   scaleInfoText.setVisibility(View.GONE);
                                                   TextView xText=(TextView) MainActivity.activity.findViewById(R.id.xText);
                                                   xText.setVisibility(View.GONE);
                                                   TextView yText=(TextView) MainActivity.activity.findViewById(R.id.yText);
                                                   yText.setVisibility(View.GONE);
                                               }
                                           }
                                           catch (Exception ex){

                                           }

                                           // Pending hide messages for the item are cancelled,
                                           // then a new handler posts, without delay, a runnable
                                           // that hides imageEditControls again.
                                           item.hideHandler.removeCallbacksAndMessages(null);
                                           item.hideHandler= new Handler();
                                           item.hideHandler.post(new Runnable() {
                                               @Override
                                               public void run() {
                                                   LinearLayout layoutSeekbar = (LinearLayout) MainActivity.activity.findViewById(R.id.imageEditControls);
                                                   layoutSeekbar.setVisibility(View.GONE);

                                                   layoutSeekbar.invalidate();
                                                   layoutSeekbar.requestLayout();
                                               }
                                           });
                                           LinearLayout layoutButtons=(LinearLayout) MainActivity.activity.findViewById(R.id.videoControls);
                                           layoutButtons.setVisibility(View.GONE);

                                           SeekBar seekBar = (SeekBar) MainActivity.activity.findViewById(R.id.seekBar1);
                                           seekBar.setVisibility(View.GONE);
                                       }
                                   }
                                   catch (Exception ex){

                                   }
                                   // Set whenever dragIndex matches this item, whether or not
                                   // showImageEditControls shows anything.
                                   editLongPressed = true;
                               }
                           }
                           catch (Exception ex){

                           }
                       }
                   }
                }
            );

            // Long-press zoom-out repeats every 800 ms, dividing scale by
            // (1 + zoomClickPercentage/100) each time. It stops once the finger lifts or drags
            // (tapPending false) or scale reaches 0.1. Example: zoomClickPercentage 10 takes scale
            // 1.0 to about 0.909.
            repeatZoomRunnable = new Runnable() {
                @Override
                public void run() {

                    try {
                        // A null handler means the loop was stopped, so a callback already queued
                        // does nothing.
                        if (longPressHandler == null) return;
                        boolean shouldZoom = false;

                        // A step zooms only if useExtraMotionsLong is on, the touch is still a
                        // tap, and scale is above 0.1.
                        if (MainActivity.useExtraMotionsLong) {
                            if (tapPending) {
                                if (scale > 0.1) {
                                    shouldZoom = true;
                                }
                            }
                        }

                        if (shouldZoom) {
                            scale = scale / (1 + MainActivity.zoomClickPercentage / 100F);
                            try {
                                if (MainActivity.controlsVisible != true) {
                                    item.scale = scale;
                                } else {
                                    item.scale = scale / (float) MainActivity.aspectRatio2;
                                }
                            }
                            catch (Exception ex) {

                            }
                            if (mirrorX != true) {
                                setScaleX(scale);
                            } else {
                                setScaleX(scale * -1F);
                            }
                            if (mirrorY == false) {
                                setScaleY(scale);
                            } else {
                                setScaleY(scale * -1F);
                            }
                            // Each step schedules the next one on a new handler, so clearing
                            // longPressHandler ends the chain.
                            longPressHandler = new Handler();
                            longPressHandler.postDelayed(repeatZoomRunnable, 800);

                            if (mode.equals("edit")) {
                                TextView scaleText = (TextView) settings.findViewById(R.id.scaleSizeText);

                                // Integer percentage of the scale: the product is cast to int,
                                // then divided by 100. Example: scale 0.909 gives 9090, then 90,
                                // shown as "90%".
                                int factoredScale = (int) (scale * 100F * 100F) / 100;
                                scaleText.setText(String.valueOf(factoredScale) + "%");
                            }
                        } else {
                            // Once zooming stops, the pending callback is removed and the handler
                            // cleared, so no further steps run.
                            if (longPressHandler != null) {
                                longPressHandler.removeCallbacks(repeatZoomRunnable);
                                longPressHandler = null;
                            }
                        }

                    }
                    catch (Exception ex) {

                    }

                }
            };

            this.context=context;

            // Every touch on this view reaches onTouch below.
            this.setOnTouchListener(this);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            try {
                // The cast throws when the context is not a MainActivity; the exception is
                // swallowed and mainActivity stays null.
                mainActivity = (MainActivity) context;
            }
            catch (Exception ex)
            {

            }
        }


    /**
     * Uses a new Paint on each draw, carrying colorFilter when one is set, so colour changes take
     * effect on the next frame.
     */
    @Override protected void onDraw(Canvas canvas) {

        c = canvas;

        Paint p = new Paint();


        if (colorFilter!=null) {
            p.setColorFilter(colorFilter);
        }

        // While playing, invalidate schedules another draw right after this one, which keeps the
        // animation running; when stopped, the frame at movieTime is drawn once.
        if (movie != null && playing==true) {
            advanceFrame();
            drawMovie(canvas, p);
            invalidate();

        } else {
            drawMovie(canvas, p);
        }

    }

    /**
     * Moves movieTime forward by the elapsed time times the item's gifSpeed and wraps it at the
     * GIF duration. Example: movieTime 900, 100 ms elapsed, speed 2, duration 1000 gives 1100 %
     * 1000 = 100.
     */
    private void advanceFrame() {
        long now = SystemClock.uptimeMillis();
        // The first call after timestamp was reset to 0 measures against itself, giving a delta of
        // 0.
        if (timestamp == 0) {
            timestamp = now;
        }
        long deltams = now - timestamp;
        timestamp = now;

        float speed=1;
        try {
            if (item != null) {
                speed = item.gifSpeed;
            }
        }
        catch (Exception ex){

        }

        try {
            int duration = movie.duration();
            // A duration of 0 is replaced by 1000, so such a GIF still wraps at one second.
            if (duration == 0) {
                duration = 1000;
            }

            movieTime = (int) ((movieTime + (deltams * speed)) % duration);
        }
        catch (Exception ex){

        }
    }

    /**
     * Draws the frame at movieTime at the view's top left corner through the given Paint.
     */
    private void drawMovie(Canvas c, Paint p) {
        if (movie != null) {
            movie.setTime(movieTime);
            // The save matches the restore below, so each drawMovie call leaves the canvas as it
            // was given.
            c.save();
            movie.draw(c, 0, 0, p);
            c.restore();
        }
    }

    /**
     * Measures to the GIF's own pixel size and ignores the measure specs; with no movie, it uses
     * the suggested minimum size.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w, h;
        if (movie != null) {
            w = movie.width();
            h = movie.height();
        }
        else {
            w = getSuggestedMinimumWidth();
            h = getSuggestedMinimumHeight();
        }
        setMeasuredDimension(w, h);
    }

    /**
     * Returns true for every event except an ACTION_DOWN in move mode while another item holds
     * activeIndex.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        try {
            // Any touch marks this item as selected and refreshes its controls, even when the rest
            // of the gesture is ignored.
            if (item != null) {
                MainActivity.selectedIndex = item.buttonKey;
                item.updateControls();
            }
        }
        catch (Exception ex)
        {

        }

        // The detector gets the event before the switch, so double tap and long press can fire
        // during the same gesture.
        gestureDetector.onTouchEvent(event);

        // Masking drops the pointer index bits, so the second finger's events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_UP:
            {
                if (MainActivity.editMode.equals("move"))
                {
                    try {

                        // Ends the gesture; clearing tapPending also stops the zoom-out loop at
                        // its next step.
                        touchState = 0;
                        tapPending = false;

                        upX = (int) event.getRawX();
                        upY = (int) event.getRawY();

                        // A short touch drops the drag and may be a swipe to another image
                        boolean shortTouch = false;
                        try {
                            // A touch under 250 ms discards its drag: the view returns to the
                            // committed offsets and activeIndex is released.
                            if ((System.currentTimeMillis() - touchDownTime) < 250) {

                                MainActivity.activeIndex = -1;
                                dragDeltaX = 0;
                                dragDeltaY = 0;

                                // animate the translation
                                animate().translationX(dragDeltaX + offsetX).setDuration

                                        (0).setInterpolator(new LinearInterpolator()).start();

                                // animate the translation
                                animate().translationY(dragDeltaY + offsetY).setDuration

                                        (0).setInterpolator(new LinearInterpolator()).start();

                                shortTouch = true;
                            }
                        }
                        catch (Exception ex){

                        }

                        // A short touch on a layer 1 item in play mode may be a swipe. The axis
                        // with the larger movement wins, and it must exceed a fifth of
                        // shortSidePx, for example 216 px when shortSidePx is 1080. downX - upX
                        // below 0 means a move to the right and shows the previous image; a move
                        // up shows the next one.
                        if (shortTouch) {
                            if (mode.equals("play") && !MainActivity.editMode.equals("edit") && item.layer == 1) {
                                if ((Math.abs((downX - upX)) >= Math.abs((downY - upY)))) {
                                    if (Math.abs((downX - upX)) > MainActivity.shortSidePx / 5) {
                                        if (((downX - upX)) < 0) {
                                            prevImageSwipe();

                                        } else {
                                            nextImageTap();
                                        }

                                    }
                                }
                                else if (Math.abs((downY - upY)) > MainActivity.shortSidePx / 5) {
                                    if (((downY - upY)) > 0) {

                                        nextImageSwipe();

                                    } else {
                                        prevImageTap();

                                    }

                                }
                            }
                            // A short touch returns here, before the drag is committed or any
                            // position is stored.
                            return true;
                        }

                        // Update drag offsets with recently dragged X and Y amounts
                        offsetX += dragDeltaX;
                        offsetY += dragDeltaY;
                        // The deltas are zeroed so the next gesture starts from the committed
                        // offsets.
                        dragDeltaX = 0;
                        dragDeltaY = 0;

                        // Update rotation offset with the recently accumulated angle
                        if (Math.abs((int) ((rotationDegrees + accumulatedAngle))) > 360) {
                            // Example: 350 plus 30.5 casts to 380, which is over 360, so the
                            // result is 20; 10 plus -40 gives -30, which the next step turns into
                            // 330.
                            rotationDegrees = (int) (rotationDegrees + accumulatedAngle) % 360;
                        } else rotationDegrees = (int) (rotationDegrees + accumulatedAngle);


                        if (rotationDegrees < 0) {
                            rotationDegrees = 360 + rotationDegrees;
                        }
                        accumulatedAngle = 0;

                        try {
                            // In edit mode the committed transform goes to the settings panel, and
                            // its label shows the scale as a whole percentage.
                            if (mode.equals("edit")) {
                                settings.offsetX = offsetX;
                                settings.offsetY = offsetY;
                                settings.scale = scale;
                                settings.rotation = rotationDegrees;

                                TextView scaleText = (TextView) settings.findViewById(R.id.scaleSizeText);
                                int factoredScale = (int) (settings.scale * 100F * 100F) / 100;
                                scaleText.setText(String.valueOf(factoredScale) + "%");
                            }
                        }
                        catch (Exception ex){

                        }
                        try {
                            // In plain play mode the stored position and scale are the raw view
                            // values, because bindItem applies them unchanged when controlsVisible
                            // is false.
                            if (mode.equals("play") && item != null && MainActivity.rememberPicturePosition == true && MainActivity.controlsVisible != true) {
                                item.scrollX = offsetX;
                                item.scrollY = offsetY;
                                item.scale = scale;
                                item.rotation = rotationDegrees;
                            }
                        }
                        catch (Exception ex) {

                        }

                        try {
                            // In advanced scaling the offsets and scale are stored divided by
                            // aspectRatio2, matching what bindItem multiplies back. Example:
                            // aspectRatio2 2, offsetX 300 stores scrollX 150.
                            if (mode.equals("play") && item != null && MainActivity.rememberImagePositionFullscreen == true && MainActivity.controlsVisible == true) {
                                float scaleAdvCoef = (float) MainActivity.aspectRatio2;
                                item.scale = scale / scaleAdvCoef;
                                item.rotation = rotationDegrees;

                                float dp = getResources().getDisplayMetrics().density;

                                item.scrollX = (int) (offsetX / scaleAdvCoef);
                                item.scrollY = (int) (offsetY / scaleAdvCoef);

                            }
                        }
                        catch (Exception ex){

                        }

                        try {
                            invalidate();
                            requestLayout();
                        }
                        catch (Exception ex){

                        }

                        // Releases the item, so the next ACTION_DOWN on any item can claim it.
                        MainActivity.activeIndex=-1;
                        // After a drag of an active layered item, the base face nearest to the
                        // item's face point becomes its linked face when more than one base face
                        // exists. The old face flag is cleared and the item is realigned with
                        // forcing on.
                        if (item.active && item.layer>1) {

                            if (MainActivity.baseFaceAnalyzer.faces.size() > 1) {

                                double[] pt = item.faceAnalyzer.toScreenPoint(0, rotationDegrees);
                                int pointX =  offsetX + dragDeltaX + (int)pt[0];
                                int pointY =  offsetY + dragDeltaY + (int)pt[1];

                                int foundFace = MainActivity.baseFaceAnalyzer.findNearestFace(pointX, pointY);
                                if (foundFace != -1) {
                                    if (item.faceAnalyzer.faceCounter != foundFace + 1) {
                                        MainActivity.baseFaceAnalyzer.clearFaceFlag(item.faceAnalyzer.faceCounter - 1);
                                        // faceCounter is one-based while findNearestFace returns a
                                        // zero-based index, hence the +1 here and the -1 when
                                        // clearing.
                                        item.faceAnalyzer.faceCounter = foundFace + 1;

                                        refreshPairAlignment(true);
                                    }
                                }

                            }
                        }
                    }
                    catch (Exception ex)
                    {

                    }
                }

                break;
            }
            // Every touch shows the image controls and restarts their three-second auto-hide,
            // regardless of editMode.
            case MotionEvent.ACTION_DOWN:
            {
                try {
                    touchDownTime = System.currentTimeMillis();
                    if (MainActivity.showImageControls) {
                        LinearLayout layout = (LinearLayout) MainActivity.activity.findViewById(R.id.imageControls);
                        layout.setVisibility(View.VISIBLE);

                        try {
                            if (MainActivity.controlsVisible) {
                                // The view-data button is visible only when controlsVisible is
                                // set.
                                Button button=(Button) MainActivity.activity.findViewById(R.id.mainMenuViewData);
                                button.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                Button button=(Button) MainActivity.activity.findViewById(R.id.mainMenuViewData);
                                button.setVisibility(View.GONE);
                            }
                        }
                        catch (Exception ex){

                        }


                        Button btnPrev = (Button) layout.findViewById(R.id.mainMenuPrev);
                        btnPrev.setVisibility(View.VISIBLE);

                        Button btnNext = (Button) layout.findViewById(R.id.mainMenuNext);
                        btnNext.setVisibility(View.VISIBLE);

                        // Pending hide messages are cancelled before a new 3000 ms hide is
                        // scheduled, so each touch restarts the timer.
                        item.uiHandler.removeCallbacksAndMessages(null);
                        item.uiHandler = new Handler();
                        item.uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout layoutButtons = (LinearLayout) MainActivity.activity.findViewById(R.id.imageControls);
                                layoutButtons.setVisibility(View.GONE);

                                layoutButtons.invalidate();
                                layoutButtons.requestLayout();
                            }
                        }, 3000);

                        // The video controls and seek bar are hidden while the image controls are
                        // shown.
                        LinearLayout layoutButtons = (LinearLayout) MainActivity.activity.findViewById(R.id.videoControls);
                        layoutButtons.setVisibility(View.GONE);

                        SeekBar seekBar = (SeekBar) MainActivity.activity.findViewById(R.id.seekBar1);
                        seekBar.setVisibility(View.GONE);

                    }

                }
                catch (Exception ex)
                {

                }

                if (MainActivity.editMode.equals("move"))
                {
                    try {
                        // Only one item can be dragged at a time: when another item holds
                        // activeIndex, this returns false and leaves the gesture state as it was.
                        if (MainActivity.activeIndex == -1) {

                            downX = (int) event.getRawX();
                            downY = (int) event.getRawY();

                            touchState=1;
                            // Raw screen coordinates are used because getX and getY are relative
                            // to this view, which moves as it is translated.
                            dragStartX = event.getRawX();
                            dragStartY = event.getRawY();
                            accumulatedAngle=0;

                            tapPending = true;

                            if (item != null) {
                                // Claiming activeIndex lets the ACTION_MOVE cases accept moves for
                                // this item in play mode.
                                MainActivity.activeIndex = item.buttonKey;
                                MainActivity.lastSelected = item.buttonKey;
                            }
                            return true;
                        } else return false;
                    }
                    catch (Exception ex) {

                    }
                }
                break;
            }
            // A second finger cancels the tap and enters state 2 only if the fingers are more than
            // 10 px apart; otherwise the state stays as it was.
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                if (MainActivity.editMode.equals("move"))
                {
                    tapPending=false;
                    startDistance = spacingOf(event); //spacing in pixels between the first two fingers

                    if (startDistance > 10f) { //if there is a 2nd finger
                        touchState=2;
                    }
                    // Starting angle between the first and second fingers
                    startAngle = angleOf(event);
                    accumulatedAngle=0;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                //Case user wants to move Image
                if (MainActivity.editMode.equals("move"))
                {
                    switch (touchState) {
                        case 1: {
                            // In play mode only the item holding activeIndex moves; edit mode
                            // moves without that check.
                            if (!mode.equals("edit") && (item == null || item.buttonKey != MainActivity.activeIndex)) {
                                return true;
                            }
                            rawX = event.getRawX();
                            rawY = event.getRawY();

                            if (rebaseDrag) {
                                dragStartX = rawX;
                                dragStartY = rawY;
                                rebaseDrag = false;
                            }

                            // Example: dragStartX 100 and rawX 160 give dragDeltaX 60, so the view
                            // sits at offsetX + 60.
                            dragDeltaX = (int) (rawX - dragStartX);
                            dragDeltaY = (int) (rawY - dragStartY);
                            // Moving past movingThresholdLongClick on either axis turns the touch
                            // into a drag, which stops any long-press zoom.
                            if (Math.abs(dragDeltaX) > MainActivity.movingThresholdLongClick || Math.abs(dragDeltaY) > MainActivity.movingThresholdLongClick) {
                                tapPending = false; // A real drag is not a tap
                            }

                            // animate the translation
                            animate().translationX(dragDeltaX + offsetX).setDuration

                                    (0).setInterpolator(new LinearInterpolator()).start();

                            // animate the translation
                            animate().translationY(dragDeltaY + offsetY).setDuration

                                    (0).setInterpolator(new LinearInterpolator()).start();

                            break;
                        }
                        case 2: {

                            if (!mode.equals("edit") && (item == null || item.buttonKey != MainActivity.activeIndex)) {
                                return true;
                            }
                            // Scaling and rotation use pointer indices 0 and 1, so moves with any
                            // other pointer count are ignored.
                            if (event.getPointerCount() != 2) {
                                return true;
                            }

                            // Rotation, scale and move while two fingers are down
                            currentAngle = angleOf(event);
                            // The angle change is measured against startAngle, the angle at the
                            // last move, so the view turns only by this move's change and
                            // accumulatedAngle sums to the turn since the second finger went down.
                            rotationDelta = currentAngle - startAngle;
                            accumulatedAngle += rotationDelta; //rotate the angles of the image
                            startAngle = currentAngle;

                            rawX = event.getRawX(); //get  1st finger x
                            rawY = event.getRawY(); //get  1st finger y

                            // Ignore fingers that are almost on top of each other
                            float currentDistance = spacingOf(event);
                            if (currentDistance > 10f) {
                                // The new scale is the finger-spacing ratio since the last applied
                                // move times the current absolute X scale. The absolute value is
                                // needed because a mirrored view carries a negative scaleX.
                                // Example: last spacing 200 px, now 300 px, |scaleX| 1.0 gives 1.5.
                                float newScale = currentDistance / startDistance * Math.abs(getScaleX());

                                // Scale must stay above 0.1
                                if (newScale > 0.1) {
                                    scale = newScale;
                                    startDistance = currentDistance;
                                    if (mirrorX == false) {
                                        setScaleX(scale);
                                    } else {
                                        setScaleX(scale * -1F);
                                    }
                                    if (mirrorY == false) {
                                        setScaleY(scale);
                                    } else {
                                        setScaleY(scale * -1F);
                                    }
                                }
                            }

                            // animate the rotation
                            animate().rotationBy(rotationDelta).setDuration(0).setInterpolator(new LinearInterpolator()).start();

                            // The translation below reuses the dragDelta left from the one-finger
                            // phase, so the view stays where the drag left it while it is scaled
                            // and rotated.
                            rawX = event.getRawX();
                            rawY = event.getRawY();

                            //Move touch item following any rotation & scaling
                            animate().
                                    translationX(dragDeltaX + offsetX).setDuration

                                            (0).setInterpolator(new LinearInterpolator()).start();

                            animate().
                                    translationY(dragDeltaY + offsetY).setDuration

                                            (0).setInterpolator(new LinearInterpolator()).start();

                            break;
                        }
                        // In state 0 a move is consumed with no change.
                        default:
                            return true;
                    }

                    // Runs after each one-finger or two-finger move to redraw and re-layout the
                    // view.
                    try {
                        invalidate();
                        requestLayout();
                    }
                    catch (Exception ex){

                    }

                }
                else if (MainActivity.editMode.equals("edit")) {

                    // In edit mode a move only clears interactive and changes no transform.
                    try {
                        interactive = false;
                        int index=0;
                        if (MainActivity.faceEdit == true) {
                            index = item.buttonKey;
                        }

                    }
                    catch (Exception ex) {

                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            {
                if (MainActivity.editMode.equals("move"))
                {
                    // Going from two fingers to one keeps the gesture as a drag (state 1). The
                    // pending delta is committed and rebaseDrag is set so the next ACTION_MOVE starts a
                    // fresh delta.
                    if (touchState == 2) {
                        touchState = 1;
                        rebaseDrag = true;
                        offsetX += dragDeltaX;
                        offsetY += dragDeltaY;
                        dragDeltaX = 0;
                        dragDeltaY = 0;
                    } else {
                        touchState = 0;
                    }
                    // Any lifted pointer ends the tap, so a long press can no longer start
                    // zooming.
                    tapPending = false;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                if (MainActivity.editMode.equals("move"))
                {
                    touchState = 0;
                    tapPending = false;
                    // The item is released as on finger up, so the next touch can move it.
                    MainActivity.activeIndex = -1;
                }
                break;
            }
        }
        // All other events are consumed, so this listener keeps receiving the gesture.
        return true;
    }
    /** Computes the angle of the two first fingers on the screen */
    private float angleOf(MotionEvent event) {
        // Angle in degrees from finger 1 to finger 0, between -180 and 180 from atan2. Example:
        // fingers at (200,100) and (100,100) give 0; with mirrorX the X difference is negated and
        // the result is 180.
        double deltaX = event.getX(0) - event.getX(1);
        if(mirrorX)
        {
            deltaX = -deltaX;
        }
        double deltaY = event.getY(0) - event.getY(1);
        if(mirrorY)
        {
            deltaY = -deltaY;
        }

        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /** Calculates the distance between the first two fingers */
    private float spacingOf(MotionEvent event) {
        // Example: fingers 300 px apart horizontally and 400 px vertically give 500.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }
    /**
     * Decodes the GIF from a raw resource and closes the stream; requestLayout lets onMeasure pick
     * up the GIF's size.
     */
    public void setGifImage(int resId) {
        this.gifResId = resId;
        InputStream is = getResources().openRawResource(gifResId);
        movie = Movie.decodeStream(is);
        try {
            is.close();
        }
        catch (Exception ex){

        }
        requestLayout();
    }

    /**
     * Decodes the GIF file at filePath right away and stores the path for later decodeMovie and
     * decodeFrame calls.
     */
    public void setGifFile(String filePath) {
        this.gifPath = filePath;
        movie = Movie.decodeFile(gifPath);
        requestLayout();
    }

    /**
     * Starts playback and reuses item.cachedMovie when it exists; otherwise the file is decoded
     * once, with the item disabled meanwhile, and cached on the item. item must be set, since it
     * is used without a null check.
     */
    void showGif()
    {
        // Resetting timestamp to now means the first advanceFrame after this counts only the time
        // until the first draw.
        timestamp = SystemClock.uptimeMillis();

        playing=true;
        movie = item.cachedMovie;

        if (movie == null) {
            item.setEnabled(false);
            decodeMovie();
            item.cachedMovie = movie;
            item.setEnabled(true);
        }
        setVisibility(View.VISIBLE);
        requestLayout();
        invalidate();
    }

    /**
     * Frees the face this item was linked to. faceCounter 0 and selectedIndex -1 mean unlinked. A
     * layer 1 item instead drops the global baseFaceAnalyzer and clears all its face flags.
     */
    void hideGif()
    {
        // Clearing playing stops onDraw's invalidate loop.
        playing=false;
        setVisibility(View.GONE);

        try {
            if (item.active) {
                if (item.layer > 1) {
                    // A layered item frees its face in the flags of the board item it is linked
                    // to, at the zero-based index faceCounter - 1.
                    MainActivity.boardItems.get(item.faceAnalyzer.selectedIndex).
                            faceAnalyzer.faceFlags.set(item.faceAnalyzer.faceCounter - 1, false);
                    item.faceAnalyzer.faceCounter=0;
                    item.faceAnalyzer.selectedIndex = -1;
                } else {
                    MainActivity.baseFaceAnalyzer=null;
                    for (int i = 0; i < item.faceAnalyzer.faceFlags.size(); i++) {
                        item.faceAnalyzer.faceFlags.set(i, false);
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Stops playback and drops the movie reference; item.cachedMovie is not changed here, so
     * showGif can still reuse it.
     */
    void releaseMovie()
    {
        playing=false;
        movie=null;
    }

    /**
     * Decodes the GIF again from gifPath and asks for a new layout so onMeasure uses its size.
     */
    void decodeMovie()
    {
        movie = Movie.decodeFile(gifPath);
        requestLayout();
    }

    /**
     * Returns the first frame of the GIF at gifPath as a Bitmap for face detection, or null if any
     * step throws.
     */
    Bitmap decodeFrame()
    {
        Bitmap img=null;
        try {
            GifDecoder decoder = new GifDecoder();
            FileInputStream is = null;
            try {
                is = new FileInputStream(gifPath);
            }
            catch(Exception ex){

            }
            decoder.read(is);

            img=decoder.getFrame(0);
        }
        catch(Exception ex)
        {

        }

        return img;
    }

    /**
     * Applies a stored item: switches to play mode, starts the GIF, then copies the item's alpha,
     * transform, mirroring and colour levels only if a movie was decoded. The face steps read the
     * item field rather than the anItem argument.
     */
    public void bindItem(VideoButton anItem) {
        mode="play";
        showGif();
        if (movie != null) {

            // Stored alpha is a percentage; for example 75 becomes 0.75.
            alphaValue = ((float) anItem.alpha / 100F);
            setAlpha(alphaValue);

            rotationDegrees = anItem.rotation;
            scale = anItem.scale;
            mirrorX = anItem.flipH;
            mirrorY = anItem.flipV;
            offsetLeft = anItem.sparePa;
            redLevel = anItem.redLevel;
            greenLevel = anItem.greenLevel;
            blueLevel = anItem.blueLevel;
            brightness = anItem.brightness;
            contrast = anItem.contrast;


            // Builds the draw colour filter from the item's brightness, contrast and RGB levels.
            ColorFilterFactory colorFilters=new ColorFilterFactory();
            colorFilter=colorFilters.createAdjustedFilter(brightness,contrast,redLevel,greenLevel,blueLevel);

            try {
                // On the first bind with adjustFaces, a FaceAnalyzer is made from the GIF's first
                // frame and detectFaces runs on a new thread, so faces may not be ready when
                // bindItem returns.
                if (MainActivity.adjustFaces && item.faceAnalyzer==null) {
                    Bitmap srcBmp = decodeFrame();
                    item.faceAnalyzer = new FaceAnalyzer(srcBmp, (MainActivity)this.context,true,false);
                    item.faceAnalyzer.imageState=item;
                    item.faceAnalyzer.bitmap=srcBmp;

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            item.faceAnalyzer.detectFaces(0, false);
                        }

                    }).start();

                    // A layer 1 item becomes the baseFaceAnalyzer, the reference that other items align to; any
                    // other layer becomes the pair item.
                    if (item.layer != 1) {
                        MainActivity.lastLayerItem = item;
                    } else {
                        MainActivity.baseFaceAnalyzer = item.faceAnalyzer;
                        MainActivity.baseFaceAnalyzer.imageState = item;
                    }
                }
                else if  (MainActivity.adjustFaces && item.faceAnalyzer!=null ) {
                    // With an existing analyzer, a layered item becomes lastLayerItem and, when
                    // the base face image is landscape and auto-update is on, a frame is captured
                    // from playerView.
                    if (item.layer != 1) {
                        MainActivity.lastLayerItem = item;

                        if (item.active && MainActivity.baseFaceAnalyzer != null && MainActivity.baseFaceAnalyzer.landscape && MainActivity.autoUpdateFacesOnVideo == true && MainActivity.adjustFaces == true && MainActivity.lastLayerItem != null)
                        {
                            MainActivity.playerView.captureFrame();
                        }
                    }
                    else
                    {
                        MainActivity.baseFaceAnalyzer = item.faceAnalyzer;
                        MainActivity.baseFaceAnalyzer.imageState = item;
                    }
                }



            } catch (Exception ex) {

            }

            // When an active layered item has a base item with faces, face alignment replaces the
            // stored transform entirely.
            if (MainActivity.adjustFaces && item.layer > 1 && item.active && MainActivity.baseFaceAnalyzer != null && MainActivity.baseFaceAnalyzer.hasFaces) {
                    alignPair(item, MainActivity.baseFaceAnalyzer.imageState, false);
            }
            else {

                // Exactly one of three scaling modes applies. If both controlsVisible and
                // dualDisplayActive are set, no branch runs and the stored transform is not
                // applied.
                if (MainActivity.controlsVisible == false && MainActivity.dualDisplayActive == false) {
                    //No Changes to Scaling or Rotation
                    offsetX = anItem.scrollX;
                    offsetY = anItem.scrollY;
                    // A stored scale of 0 or below leaves the view's current scale as it is.
                    if (anItem.scale > 0) {
                        if (anItem.flipH == false) {
                            setScaleX(anItem.scale);
                        } else {
                            setScaleX(anItem.scale * -1F);
                        }
                        if (anItem.flipV == false) {
                            setScaleY(anItem.scale);
                        } else {
                            setScaleY(anItem.scale * -1F);
                        }
                    }
                    // rotation sets an absolute angle, unlike the rotationBy used during gestures.
                    animate().rotation(anItem.rotation).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                    animate().translationX(offsetX).setDuration
                            (0).setInterpolator(new LinearInterpolator()).start();
                    animate().translationY(offsetY).setDuration
                            (0).setInterpolator(new LinearInterpolator()).start();;
                } else if (MainActivity.controlsVisible == true && MainActivity.dualDisplayActive == false) {
                    // Stored offsets and scale are in base units and are multiplied by
                    // aspectRatio2. Example: aspectRatio2 2, scrollX 150 gives 300 px, and scale
                    // 0.8 gives 1.6.
                    float scaleAdvCoef=(float) MainActivity.aspectRatio2;
                    // Offsets are cast to int after multiplying, so fractional pixels are dropped.
                    offsetX = (int) (anItem.scrollX*scaleAdvCoef);
                    offsetY = (int) (anItem.scrollY*scaleAdvCoef);
                    if (anItem.scale > 0) {
                        scale=scaleAdvCoef*anItem.scale;
                        if (anItem.flipH == false) {
                            setScaleX(scale);
                        } else {
                            setScaleX(scale * -1F);
                        }
                        if (anItem.flipV == false) {
                            setScaleY(scale);
                        } else {
                            setScaleY(scale * -1F);
                        }
                    }

                    animate().rotation(anItem.rotation).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                    animate().translationX(offsetX).setDuration
                            (0).setInterpolator(new LinearInterpolator()).start();;
                    animate().translationY(offsetY).setDuration
                            (0).setInterpolator(new LinearInterpolator()).start();;

                } else if (MainActivity.controlsVisible == false && MainActivity.dualDisplayActive == true) {
                    // The second-display factor multiplies offsets and scale the same way.
                    // Example: secondDisplayImageScale 1.5 and scrollX 100 give a 150 px offset.
                    // The scale field keeps the unscaled anItem.scale here.
                    float scaleAdvCoef=(float) MainActivity.secondDisplayImageScale;
                    offsetX = (int) (anItem.scrollX*scaleAdvCoef);
                    offsetY = (int) (anItem.scrollY*scaleAdvCoef);

                    if (anItem.scale > 0) {
                        if (anItem.flipH == false) {
                            setScaleX(anItem.scale*scaleAdvCoef);
                        } else {
                            setScaleX(scaleAdvCoef*-1F*anItem.scale);
                        }
                        if (anItem.flipV == false) {
                            setScaleY(scaleAdvCoef*anItem.scale);
                        } else {
                            setScaleY(scaleAdvCoef*-1F*anItem.scale);
                        }
                    }
                    animate().rotation(anItem.rotation).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                    animate().translationX(offsetX).setDuration
                            (0).setInterpolator(new LinearInterpolator()).start();;
                    animate().translationY(offsetY).setDuration
                            (0).setInterpolator(new LinearInterpolator()).start();;
                }
            }


            // Redraws and re-lays out the view with the new transform, filter and alpha.
            try {
                invalidate();
                requestLayout();
            }
            catch (Exception ex){

            }

        }
    }

    /**
     * Sets this view's scale, rotation and translation so the first face of upperItem lines up
     * with a chosen face of lowerItem. It also records the link in both analyzers and optionally
     * matches colours.
     */
    void alignPair(VideoButton upperItem, VideoButton lowerItem, boolean alwaysForce)
    {
        try {
            FaceAnalyzer enteringFace = upperItem.faceAnalyzer;
            FaceAnalyzer existingFace = lowerItem.faceAnalyzer;

            try {

                // The linked face, one-based faceCounter, is kept if it is in range and not
                // flagged as taken, or alwaysForce is set, and it passes the visibility check when
                // discardOutOfBoundsFaces is on; otherwise the first pending face is taken. The
                // chosen face is then flagged and linked back.
                if (enteringFace.faces != null && existingFace.faces != null && enteringFace.faces.size() > 0 && existingFace.faces.size() > 0) {
                    if (enteringFace.faceCounter > 0 && enteringFace.faceCounter <= existingFace.faces.size() && (((Boolean) existingFace.faceFlags.get(enteringFace.faceCounter - 1))==false || alwaysForce == true)) {

                        if(MainActivity.discardOutOfBoundsFaces==false || (MainActivity.discardOutOfBoundsFaces==true && existingFace.isFaceVisible(enteringFace.faceCounter-1)))
                        {
                            existingFace.faceIndex = enteringFace.faceCounter - 1;
                        }
                        else {
                            existingFace.faceIndex = existingFace.findFirstPendingFace();
                        }
                    } else {
                        existingFace.faceIndex = existingFace.findFirstPendingFace();
                    }
                    existingFace.faceFlags.set(existingFace.faceIndex, true);

                    enteringFace.faceCounter = existingFace.faceIndex+1;
                    enteringFace.selectedIndex = lowerItem.buttonKey;
                }

            }
            catch (Exception ex){

            }

            float enteringSize;
            float existingSize;
            boolean matchMade;

            // With advancedMatchAlgorithm, both faces must have pitch and roll below 25 in
            // magnitude to use computeFaceSize; otherwise computeFaceScale is used. matchMade
            // records which was used and is passed on to toViewPoint.
            if (MainActivity.advancedMatchAlgorithm==true) {
                if (Math.abs(((Float) enteringFace.pitchList.get(enteringFace.faceIndex)).floatValue()) < 25 &&
                        Math.abs(((Float) existingFace.pitchList.get(existingFace.faceIndex)).floatValue()) < 25 &&
                        Math.abs(((Float) enteringFace.rollList.get(enteringFace.faceIndex)).floatValue()) < 25 &&
                        Math.abs(((Float) existingFace.rollList.get(existingFace.faceIndex)).floatValue()) < 25) {

                    enteringSize = enteringFace.computeFaceSize();
                    existingSize = existingFace.computeFaceSize();
                    matchMade=true;
                } else {
                    enteringSize = enteringFace.computeFaceScale();
                    existingSize = existingFace.computeFaceScale();
                    matchMade=false;
                }
            } else {
                enteringSize = enteringFace.computeFaceScale();
                existingSize = existingFace.computeFaceScale();
                matchMade=false;
            }

            // The size ratio is then corrected by each analyzer's scale and the lower view's
            // current X scale, and its inverse becomes the new scale. Example: sizes 200 and 100
            // with all corrections 1 give ratio 2 and scale 0.5.
            float scaleRatio = enteringSize / existingSize;

            // The lower item's current scale is read from its imageView, videoView or gifPlayer,
            // chosen by the existing analyzer's centered and landscape flags.
            if (existingFace.centered == false && existingFace.landscape == false) {
                scaleRatio = scaleRatio * (enteringFace.scale / existingFace.scale);
                scaleRatio = scaleRatio * (1F / lowerItem.imageView.getScaleX());
            } else if (existingFace.centered == false) {
                // standCoef uses the same mode factors as bindItem: aspectRatio2 with visible
                // controls, secondDisplayImageScale on a second display, 1 otherwise.
                float standCoef=1;
                if (MainActivity.controlsVisible && !MainActivity.dualDisplayActive) {
                    standCoef = (float) MainActivity.aspectRatio2;
                }
                else if (!MainActivity.controlsVisible && MainActivity.dualDisplayActive) {
                    standCoef = (float) MainActivity.secondDisplayImageScale;
                }

                // A size-based match sets the existing analyzer's zoom to 1, and that value stays
                // on the analyzer after this call.
                if (matchMade) {
                    existingFace.zoom=1;
                }

                scaleRatio = scaleRatio * (enteringFace.scale / (existingFace.scale * existingFace.zoom));
                scaleRatio = scaleRatio * (1F / (standCoef * lowerItem.videoView.getScaleX() * lowerItem.scale)); //refactor for Advanced Scaling
            } else {
                scaleRatio = scaleRatio * (enteringFace.scale / existingFace.scale);
                scaleRatio = scaleRatio * (1F / lowerItem.gifPlayer.getScaleX());
            }

            float newScale = 1F / scaleRatio;

            scale = newScale;
            upperItem.scale = newScale;

            // The view scale changes only above 0.05, although scale and upperItem.scale already
            // hold the new value.
            if (newScale > 0.05) {
                if (upperItem.flipH == false) {
                    setScaleX(newScale);
                } else {
                    setScaleX(newScale * -1F);
                }
                if (upperItem.flipV == false) {
                    setScaleY(upperItem.scale);
                } else {
                    setScaleY(upperItem.scale * -1F);
                }
            }
            // Example: entering roll 10, existing roll 4 and lower rotation 0 give angle 6, so
            // this view is rotated to -6.
            float angle = enteringFace.computeRollAngle() - existingFace.computeRollAngle() - lowerItem.rotation;
            animate().rotation(-angle).setDuration(0).setInterpolator(new LinearInterpolator()).start();

            // The stored rotation is truncated to whole degrees.
            rotationDegrees=(int) (-angle);
            upperItem.rotation = rotationDegrees;

            // The offset is the gap between the chosen face point of the lower item and face 0 of
            // this item. It is applied only when both components are below the longer screen side;
            // otherwise the previous translation stays.
            double[] startPointA = existingFace.toViewPoint(existingFace.faceIndex, lowerItem.rotation, matchMade);
            double[] startPointB = enteringFace.toViewPoint(0, rotationDegrees, matchMade);
            float deltaX = (float) startPointA[0] - (float) startPointB[0];
            float deltaY = (float) startPointA[1] - (float) startPointB[1];

            int maxSide = 0;
            if (MainActivity.shortSidePx > MainActivity.longSidePx) maxSide = MainActivity.shortSidePx;
            else maxSide = MainActivity.longSidePx;

            if (Math.abs(deltaX) < maxSide && Math.abs(deltaY) < maxSide) {
                offsetX = (int) deltaX;
                offsetY = (int) deltaY;

                animate().translationX(offsetX).setDuration
                        (0).setInterpolator(new LinearInterpolator()).start();

                animate().translationY(offsetY).setDuration
                        (0).setInterpolator(new LinearInterpolator()).start();
            }

            // With adjustFaceColor, the filter is built from face 0 of this item and the chosen
            // face of the lower item.
            if(MainActivity.adjustFaceColor)
            {
                updateColorFilter((double[]) enteringFace.metrics.get(0), (double[]) existingFace.metrics.get(existingFace.faceIndex));
            }

        }
        catch(Exception ex)
        {

        }
    }

    /**
     * Passes elements 0 to 2 of adjustMetrics, elements 0 to 2 of matrixFace_A, then elements 4 to
     * 6 of each, to createLevelsFilter; element 3 is never read. Arrays with fewer than 7 entries
     * throw, which is caught and leaves colorFilter unchanged.
     */
    void updateColorFilter(double[] adjustMetrics, double[] matrixFace_A) {
        try {
            double contrast_g_B = adjustMetrics[0];
            double ave_g_B = matrixFace_A[0];
            double contrast_b_B = adjustMetrics[1];
            double ave_b_B = matrixFace_A[1];
            double contrast_r_B = adjustMetrics[2];
            double ave_r_B = matrixFace_A[2];
            double contrast_g = matrixFace_A[0];
            double contrast_b = matrixFace_A[1];
            double contrast_r = matrixFace_A[2];
            double brightness_g_A = adjustMetrics[4];
            double brightness_b_A = adjustMetrics[5];
            double brightness_r_A = adjustMetrics[6];
            double brightness_g_B = matrixFace_A[4];
            double brightness_b_B = matrixFace_A[5];
            double brightness_r_B = matrixFace_A[6];

            ColorFilterFactory colorFilters=new ColorFilterFactory();
            colorFilter = colorFilters.createLevelsFilter((float)contrast_g_B,(float)contrast_b_B,(float)contrast_r_B,(float)contrast_g,(float)contrast_b,(float)contrast_r,(float)brightness_g_A,(float)brightness_b_A,(float)brightness_r_A,(float)brightness_g_B,(float)brightness_b_B,(float)brightness_r_B);
        }
        catch (Exception ex){}
    }

    /**
     * No exception is caught here, so item.faceAnalyzer and MainActivity.baseFaceAnalyzer must
     * both be non-null with at least one metrics entry.
     */
    void refreshFilterFromItems(boolean forceFirst)
    {
        // Matches colours using the first metrics entry of this item's analyzer and of the
        // baseFaceAnalyzer.
        updateColorFilter((double[]) item.faceAnalyzer.metrics.get(0), (double[]) MainActivity.baseFaceAnalyzer.metrics.get(0));
    }

    /**
     * baseFaceAnalyzer is read before alignPair's own try block, so it must be non-null.
     */
    void refreshPairAlignment(boolean forceFirst)
    {
        // Realigns this item against the baseFaceAnalyzer's image item.
        alignPair(item, MainActivity.baseFaceAnalyzer.imageState, forceFirst);
    }

    /**
     * Applies a transform given as arguments, with the same three display modes as bindItem. In
     * the scaled modes the fields keep the unscaled values and only the view gets the scaled ones.
     * The colour filter is rebuilt from the current level fields.
     */
    public void applyState(String type,int tempXOffset,int tempYOffset,int tempRotationDegrees,float tempScale,float tempAlpha, boolean flipTempX, boolean flipTempY) {

        showGif();

        scale = tempScale;
        offsetX = tempXOffset;
        offsetY = tempYOffset;
        rotationDegrees = tempRotationDegrees;
        alphaValue = tempAlpha;
        mirrorX = flipTempX;
        mirrorY = flipTempY;

        setAlpha(alphaValue);

        ColorFilterFactory colorFilters=new ColorFilterFactory();
        colorFilter=colorFilters.createAdjustedFilter(brightness,contrast,redLevel,greenLevel,blueLevel);

        // When controlsVisible and dualDisplayActive are both set, no branch runs and the view
        // keeps its previous transform.
        if (MainActivity.controlsVisible == false && MainActivity.dualDisplayActive == false) {
            // Apply Rotation or Scaling
            if (tempScale > 0) {
                if (flipTempX == false) {
                    setScaleX(tempScale);
                } else {
                    setScaleX(tempScale * -1F);
                }
                if (flipTempY == false) {
                    setScaleY(tempScale);
                } else {
                    setScaleY(tempScale * -1F);
                }
            }
            animate().rotation(tempRotationDegrees).setDuration(0).setInterpolator(new LinearInterpolator()).start();
            animate().translationX(offsetX).setDuration
                    (0).setInterpolator(new LinearInterpolator()).start();
            animate().translationY(offsetY).setDuration
                    (0).setInterpolator(new LinearInterpolator()).start();
        } else if (MainActivity.controlsVisible == true && MainActivity.dualDisplayActive == false) {
            float scaleAdvCoef=(float) MainActivity.aspectRatio2;

            int scaledX = (int) (tempXOffset*scaleAdvCoef);
            int scaledY = (int) (tempYOffset*scaleAdvCoef);
            if (tempScale > 0) {
                float scaledScale=scaleAdvCoef*tempScale;
                // scaledScale can only be zero or below when aspectRatio2 is zero or below, since
                // tempScale is already positive.
                if (scaledScale > 0) {
                    if (flipTempX == false) {
                        setScaleX(scaledScale);
                    } else {
                        setScaleX(scaledScale * -1F);
                    }
                    if (flipTempY == false) {
                        setScaleY(scaledScale);
                    } else {
                        setScaleY(scaledScale * -1F);
                    }
                }
            }
            animate().rotation(tempRotationDegrees).setDuration(0).setInterpolator(new LinearInterpolator()).start();
            animate().translationX(scaledX).setDuration
                    (0).setInterpolator(new LinearInterpolator()).start();
            animate().translationY(scaledY).setDuration
                    (0).setInterpolator(new LinearInterpolator()).start();
        }  else if (MainActivity.controlsVisible == false && MainActivity.dualDisplayActive == true) {
            float scaleAdvCoef=(float) MainActivity.secondDisplayImageScale;
            int scaledX = (int) (tempXOffset*scaleAdvCoef);
            int scaledY = (int) (tempYOffset*scaleAdvCoef);

            if (tempScale > 0) {
                if (flipTempX == false) {
                    setScaleX(scaleAdvCoef*tempScale);
                } else {
                    setScaleX(scaleAdvCoef*-1F*tempScale);
                }
                if (flipTempY == false) {
                    setScaleY(scaleAdvCoef*tempScale);
                } else {
                    setScaleY(scaleAdvCoef*-1F*tempScale);
                }
            }
            animate().rotation(tempRotationDegrees).setDuration(0).setInterpolator(new LinearInterpolator()).start();
            animate().translationX(scaledX).setDuration
                    (0).setInterpolator(new LinearInterpolator()).start();
            animate().translationY(scaledY).setDuration
                    (0).setInterpolator(new LinearInterpolator()).start();
        }

        try {
            invalidate();
            requestLayout();
        }
        catch (Exception ex){

        }


    }

    /**
     * Rebuilds colorFilter from the current level fields; it does not invalidate, so the change
     * shows on the next draw.
     */
    void refreshColorFilter()
    {
        ColorFilterFactory colorFilters=new ColorFilterFactory();
        colorFilter=colorFilters.createAdjustedFilter(brightness,contrast,redLevel,greenLevel,blueLevel);
    }

}
