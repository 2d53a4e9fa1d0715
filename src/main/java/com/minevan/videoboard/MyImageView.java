/*
 * A board layer view that shows one item's bitmap and lets the user move, pinch-zoom, rotate and,
 * in the "edit" edit mode, erase it with a round brush. displayItem and displayImage decode and
 * size the bitmap, then set scale, rotation and translation from stored values according to
 * MainActivity's display state (controls visible or dual display). onTouch feeds each event first
 * to a GestureDetector, which handles double-tap zoom-in, the long-press zoom-out loop and the
 * start of an erase stroke, and then to a drag and pinch state machine keyed on touchMode.
 * MainActivity.activeIndex acts as a lock, so only the item that took the down event moves. For
 * layers above 1, alignImages pairs this layer's face with a face of MainActivity.baseFaceAnalyzer
 * and derives scale, rotation, offset and colour filter from the pair. Erasing draws a Path with a
 * CLEAR paint into drawCanvas, and snapshots in undoBitmaps let undo step back.
 */
package com.minevan.videoboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class MyImageView extends AppCompatImageView implements View.OnTouchListener {

    /**
     * Each displayItem, displayImage and setBitmap call post-translates this matrix by the
     * centring offset, so the offsets add to whatever translation it already holds.
     */
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * One of NONE, DRAG or ZOOM, and changed only by onTouch. ACTION_MOVE acts only in DRAG or
     * ZOOM and otherwise just consumes the event.
     */
    private int touchMode = NONE;
    private PointF firstPoint = new PointF();
    private PointF secondPoint = new PointF();
    /**
     * Centring offset of the bitmap inside its box: half the box minus half the bitmap, so a 600
     * px box holding an 800 px bitmap gives -100.
     */
    private Point offset = new Point();
    /**
     * Finger spacing at the last accepted pinch step. Each new scale is the ratio of the current
     * spacing to this one, so it is reset on every accepted step and at the second finger's down.
     */
    private float pinchDistance = 1f;
    private float[] matrixValues = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Magnitude of the view's scale. Flips are kept apart in flipX and flipY and applied as a
     * negative sign on setScaleX or setScaleY.
     */
    float scale = 1.0f;
    private float savedX = 0.0f;
    private float savedY = 0.0f;
    private float savedRotation = 0.0f;
    private float savedScale = 0.0f;
    // View size
    int viewWidth = -1;
    /**
     * Set from onSizeChanged and -1 until the first layout; setBitmap centres against these rather
     * than the box size.
     */
    int viewHeight = -1;
    // Bitmap size
    private int bitmapWidth = -1;
    private int bitmapHeight = -1;
    // Laid-out size of this view
    int boxWidth = -1;
    /**
     * Box size computed by displayItem and displayImage from the bitmap's aspect ratio and
     * MainActivity.shortSidePx, then written into the layout params.
     */
    int boxHeight = -1;
    private boolean hasPendingChange = false;
    private float savedZoom = 1.0f;
    float alpha = 1.0f;
    /**
     * Set on a move-mode down, and cleared on up, cancel, a second finger or a drag past
     * movingThresholdLongClick. The long-press zoom-out loop starts and continues only while it is
     * true.
     */
    boolean longPressArmed = false;
    /**
     * Last brush point in view coordinates, brush offset included. onDraw centres the outline
     * here, and continueStroke uses it as the curve control point.
     */
    private float lastX;
    private float lastY;
    /**
     * Committed translation of the view. A drag shows offsetX plus dragDeltaX until finger up or a
     * pinch ending folds the delta in.
     */
    int offsetX = 0;
    int offsetY = 0;
    /**
     * Raw screen coordinates of the down and up events, compared on a quick tap to detect a swipe
     * and its direction.
     */
    int downX = 0;
    int downY = 0;
    int upX = 0;
    int upY = 0;
    int defaultWidth = 200;
    int defaultHeight = 100;
    /**
     * Distance the finger has moved from touchStartX/Y in the current drag; set back to 0 once
     * committed.
     */
    int dragDeltaX = 0;
    int dragDeltaY = 0;
    /**
     * displayItem sets "play". In "edit" the activeIndex lock is bypassed and drag and zoom
     * results are written into settingsView.
     */
    String mode = "play"; // Or "edit" for image editing mode
    /**
     * Receives position, scale and rotation when mode is "edit", and supplies the content resolver
     * when activity is null.
     */
    ButtonSettings settingsView = null;
    /**
     * The board item whose bitmap, transform and face data this view shows; most gestures and
     * display paths read or write it.
     */
    VideoButton currentItem = null;
    boolean flipX = false;
    boolean flipY = false;
    int filterParam1 = 0;
    int redLevel = 0;
    int greenLevel = 0;
    int blueLevel = 0;
    int filterParam5 = 0;
    float brightness = 0;
    Bitmap displayBitmap = null;
    /**
     * restoreOriginal resets currentItem.frameBitmap to a mutable copy of this bitmap.
     */
    Bitmap sourceBitmap = null;
    private Paint bitmapPaint;
    /**
     * Canvas the eraser draws into; undo and restoreOriginal bind it to currentItem.frameBitmap.
     */
    Canvas drawCanvas;
    Paint eraserPaint;
    /**
     * The red and white paints share a dash length, but the white one starts one dash later, so
     * drawn together their dashes alternate red and white around the brush circle.
     */
    Paint redDashPaint;
    Paint whiteDashPaint;
    float pivotX = 0;
    float pivotY = 0;

    int contrast = 0;
    /**
     * Time of the last ACTION_DOWN; an up within 250 ms of it counts as a quick tap.
     */
    long lastTouchTime = 0;
    /**
     * Only the latest task runs: startZoomTask flags the previous one cancelled before it replaces
     * this field.
     */
    ZoomAnimationTask zoomTask;
    ArrayList pendingItems = new ArrayList();
    int zoomStep = 1;

    /**
     * Set when a pinch falls back to a one-finger drag, so the next move takes the remaining
     * finger as the new drag start and the view does not jump.
     */
    private boolean justStartedDrag;
    private float rotationDelta;
    private float pinchStartAngle;
    private float pinchAngle;
    /**
     * Committed rotation in whole degrees. Finger up adds accumulatedRotation to it and folds the
     * result into 0..360.
     */
    int rotation = 0;
    /**
     * Pinch rotation in degrees since the last commit; already applied to the view through
     * rotationBy, and added to rotation on finger up.
     */
    float accumulatedRotation = 0;
    /**
     * Non-null while a step of the zoom-out loop is scheduled. zoomRunnable stops as soon as it
     * finds this null.
     */
    private Handler zoomHandler;
    private boolean drawEnabled = true;
    /**
     * True from the long press that starts an erase stroke until finger up ends it; onDraw draws
     * the red dashes and moves extend the path only while it is set.
     */
    boolean strokeInProgress = false;

    Context context;
    String imagePath;

    /**
     * Stays null when the context is not a MainActivity, because the failed cast is caught.
     */
    MainActivity activity;
    ButtonSettings previousSettings = null;

    /**
     * Makes onDraw draw the brush outline at lastX/lastY.
     */
    boolean isDrawing = false;
    /**
     * One fifth of MainActivity.brushSize, set by initPaints: a brush of 50 gives 10, used for
     * both dash length and outline stroke width.
     */
    float dashWidth = 3f;
    float touchStartX = 0;
    float touchStartY = 0;
    float rawX = 0;
    float rawY = 0;

    /**
     * Snapshots of frameBitmap taken at each stroke start, oldest first and capped at 20; undo
     * pops from the end.
     */
    ArrayList undoBitmaps = new ArrayList<>();
    /**
     * Number of snapshots undo leaves in place: it stops once the list holds undoLimit or fewer,
     * so with 0 every snapshot can be undone.
     */
    int undoLimit = 0;
    boolean modified = false;
    /**
     * Shift from touch point to brush centre, set by initPaints from
     * MainActivity.selectedDirection and added to every stroke point.
     */
    int brushOffsetX = 0;
    int brushOffsetY = 0;
    Path strokePath;

    Runnable zoomRunnable;
    private GestureDetector gestureDetector;

    // touch mode 0 = none
    // touch mode 1 = move
    // touch mode 2 = pinch zoom
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * Inflation entry point: delegates to the three-argument constructor with no default style
     * attribute, which sets up gestures, paints and the stroke path.
     */
    public MyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        try {
            activity = (MainActivity) context;
        } catch (Exception e) {

        }
    }

    /**
     * Builds the gesture detector, the zoom-out runnable, the touch listener, the paints and the
     * stroke path; activity is cast last, so the gesture callbacks see it only once construction
     * ends.
     */
    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                try {
                    // Double-tap zoom works only in move mode with useExtraMotions on; all other
                    // double taps fall through to the default handling.
                    if (MainActivity.useExtraMotions && MainActivity.editMode.equals("move")) {
                        // Double tap zooms in by zoomClickPercentage: 25 multiplies the scale by 1.25.
                        float newScale = scale * (MainActivity.zoomClickPercentage / 100.0f + 1.0f);
                        scale = newScale;
                        try {
                            // The item keeps its scale without the fullscreen factor: with
                            // controls visible the view scale includes aspectRatio2, so it is
                            // divided out, for example 1.5 with aspectRatio2 2 stores 0.75.
                            if (!MainActivity.controlsVisible) {
                                currentItem.scale = newScale;
                            } else {
                                currentItem.scale = newScale / (float) MainActivity.aspectRatio2;
                            }
                        } catch (Exception e) {

                        }
                        // Flips are kept by giving the new scale a negative sign on the flipped
                        // axis.
                        if (!flipX) {
                            setScaleX(scale);
                        } else {
                            setScaleX(scale * -1.0f);
                        }
                        setScaleY(!flipY ? scale : scale * -1.0f);
                    }
                } catch (Exception e) {

                }
                return super.onDoubleTap(event);
            }

            @Override
            public void onLongPress(MotionEvent event) {
                super.onLongPress(event);
                if (MainActivity.editMode.equals("move")) {
                    // In move mode the zoom-out loop starts only for the item holding
                    // activeIndex, or in settings edit mode. It also starts only while
                    // longPressArmed, which a drag past the threshold or a second finger clears.
                    if ((currentItem != null && currentItem.buttonKey == MainActivity.activeIndex) || mode.equals("edit")) {
                        if (longPressArmed) {
                            // The first zoom-out step runs 1200 ms after the long press; each step
                            // then schedules the next one itself.
                            zoomHandler = new Handler();
                            zoomHandler.postDelayed(zoomRunnable, 1200);
                        }
                    }
                } else if (MainActivity.editMode.equals("edit")) {
                    // In edit mode a long press on the item named by MainActivity.dragIndex shows
                    // the edit controls, saves an undo snapshot and starts an erase stroke at the
                    // press point.
                    try {
                        if (MainActivity.dragIndex == currentItem.buttonKey) {
                            try {
                                if (MainActivity.showImageEditControls) {
                                    ((LinearLayout) MainActivity.playerView.findViewById(R.id.imageEditControls)).setVisibility(VISIBLE);
                                    currentItem.hideHandler.removeCallbacksAndMessages(null);
                                    currentItem.hideHandler = new Handler();
                                    // The hide runnable is posted with no delay, so the edit
                                    // controls are hidden again on the next pass of this thread's
                                    // message loop.
                                    currentItem.hideHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            LinearLayout ll = (LinearLayout) MainActivity.playerView.findViewById(R.id.imageEditControls);
                                            ll.setVisibility(GONE);
                                            ll.invalidate();
                                            ll.requestLayout();
                                        }
                                    });
                                    ((LinearLayout) MainActivity.playerView.findViewById(R.id.videoControls)).setVisibility(GONE);
                                    ((SeekBar) MainActivity.playerView.findViewById(R.id.seekBar1)).setVisibility(GONE);
                                }
                            } catch (Exception e) {

                            }
                            // Moves extend the stroke and finger up ends it only while this is
                            // set; onDraw also adds the red dashes.
                            strokeInProgress = true;
                            // Keep a copy of the frame for undo
                            try {
                                Bitmap bitmap = currentItem.frameBitmap;
                                Bitmap snapshot = bitmap.copy(bitmap.getConfig(), true);
                                undoBitmaps.add(snapshot);
                                // A 21st snapshot pushes out the oldest, so at most 20 are held.
                                if (undoBitmaps.size() > 20) {
                                    undoBitmaps.remove(0);
                                }
                            } catch (Exception e) {

                            }
                            startStroke(event.getX(), event.getY());
                            invalidate();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
        // Repeatedly zooms out while a long press is held
        zoomRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A null handler means the loop was stopped, so a step already in the queue
                    // does nothing.
                    if (zoomHandler == null) {
                        return;
                    }
                    // Each step divides the scale by 1 + zoomClickPercentage/100: with 25, a scale
                    // of 1 becomes 0.8, then 0.64, and so on until it is no longer above 0.1 or
                    // the press is disarmed.
                    if (MainActivity.useExtraMotionsLong && longPressArmed && scale > 0.1) {
                        float newScale = scale / (MainActivity.zoomClickPercentage / 100.0f + 1.0f);
                        scale = newScale;
                        try {
                            if (!MainActivity.controlsVisible) {
                                currentItem.scale = newScale;
                            } else {
                                currentItem.scale = newScale / (float) MainActivity.aspectRatio2;
                            }
                        } catch (Exception e) {

                        }
                        if (!flipX) {
                            setScaleX(scale);
                        } else {
                            setScaleX(scale * -1.0f);
                        }
                        if (!flipY) {
                            setScaleY(scale);
                        } else {
                            setScaleY(scale * -1.0f);
                        }
                        // The next step is scheduled 800 ms later on a fresh Handler stored in
                        // zoomHandler, which keeps the loop alive.
                        zoomHandler = new Handler();
                        zoomHandler.postDelayed(zoomRunnable, 800);
                        if (mode.equals("edit")) {
                            ((TextView) settingsView.findViewById(R.id.scaleSizeText))
                                    .setText(String.valueOf((int) (scale * 100.0f * 100.0f) / 100) + "%");
                        }
                        return;
                    }
                    // Once any condition fails, the pending step is removed and the handler
                    // cleared, ending the loop.
                    if (zoomHandler != null) {
                        zoomHandler.removeCallbacks(zoomRunnable);
                        zoomHandler = null;
                    }
                } catch (Exception e) {

                }
            }
        };
        setOnTouchListener(this);
        initPaints();
        strokePath = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        try {
            activity = (MainActivity) context;
        } catch (Exception e) {

        }
    }

    /**
     * Decodes in two passes, bounds first and then a subsampled decode sized for the target. Any
     * failure is swallowed, so the result is null if every route fails.
     */
    public Bitmap loadScaledBitmap(String path, int targetWidth, int targetHeight) {
        Bitmap bmp = null;
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.decodeFile(path, options);

            options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
            options.inJustDecodeBounds = false;

            bmp = BitmapFactory.decodeFile(path, options);

            // When decoding by path yields nothing, the same file is decoded whole from a
            // stream without subsampling. The stream comes from the activity's content resolver,
            // or from settingsView's when no activity was cast.
            if (bmp == null) {
                InputStream inputStream = null;
                if( activity!=null) {
                    inputStream = activity.getContentResolver().openInputStream(
                            Uri.fromFile(new File(path)));
                }
                else{
                    inputStream = settingsView.getContentResolver().openInputStream(
                            Uri.fromFile(new File(path)));
                }
                BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
                bmp=BitmapFactory.decodeStream(bufferedStream);
                // The stream is closed only on this success path; an exception before it jumps to
                // the empty catch.
                bufferedStream.close();

            }
        }catch(Exception e){

        }

        return bmp;
    }

    /**
     * Returns a power-of-two sample size, doubled while both halved dimensions divided by it stay
     * at or above the target. For 4000x3000 against 1000x1000: halves 2000x1500 pass at 1, then
     * 750 fails at 2, so the result is 2 and the decode is 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        try{
            final int height = options.outHeight;
            final int width = options.outWidth;

            // An image already within both limits keeps a sample size of 1.
            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                while ((halfHeight / inSampleSize) >= reqHeight
                        && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2;
                }
            }
        }catch(Exception e){

        }

        return inSampleSize;
    }

    /**
     * Swipe handling in onTouch calls these four; each passes null as the view argument to the
     * activity's image-switch method.
     */
    public void previousImage() {
        activity.ShowPrevImage(null);
    }

    public void nextImage() {
        activity.ShowNextImage(null);
    }

    public void previousImageFromSwipe() {
        activity.ShowPrevImage(null);
    }

    public void nextImageFromSwipe() {
        activity.ShowNextImage(null);
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0. A flipped axis
     * negates its delta so pinch rotation keeps its sense on a mirrored view: pointers at (100,0)
     * and (0,0) give 0, or 180 with flipX. It needs two pointers.
     */
    private float rotation(MotionEvent event) {
        double delta_x, delta_y;
        if (this.flipX) {
            delta_x = -(event.getX(0) - event.getX(1));
        } else {
            delta_x = (event.getX(0) - event.getX(1));
        }
        if (this.flipY) {
            delta_y = -(event.getY(0) - event.getY(1));
        } else {
            delta_y = (event.getY(0) - event.getY(1));
        }

        double theta = Math.atan2(delta_y, delta_x);

        double degree = Math.toDegrees(theta);
        return (float) degree;
    }

    /**
     * Straight-line distance between the first two pointers: offsets of 30 and 40 give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Pops the newest snapshot, makes a mutable copy of it the item's frame, rebinds drawCanvas to
     * it and redisplays the item. displayItem also sets mode back to "play".
     */
    void undo() {
        if(undoBitmaps.size() <=0){
            return; // No action to undo
        }
        // Keeps undoLimit snapshots: with undoLimit 2 and three snapshots one undo runs, and with
        // two snapshots none does.
        if(undoBitmaps.size()-1 - undoLimit <0){
            return;
        }
        Bitmap currentState = (Bitmap) undoBitmaps.get(undoBitmaps.size()-1);

        // The copy is mutable, because the canvas built on it next must be able to draw.
        currentItem.frameBitmap=currentState.copy(currentState.getConfig(), true);
        undoBitmaps.remove(undoBitmaps.size()-1);
        drawCanvas = new Canvas(currentItem.frameBitmap);
        // A canvas reports opaque when its bitmap lacks alpha, so the frame is redrawn into
        // ARGB_8888 to give the eraser's CLEAR mode an alpha channel to clear.
        if(drawCanvas.isOpaque()){
            currentItem.frameBitmap=copyOpaqueBitmap(currentItem.frameBitmap, Bitmap.Config.ARGB_8888);
            if(!currentItem.frameBitmap.isMutable()){
                currentItem.frameBitmap=currentItem.frameBitmap.copy(currentItem.frameBitmap.getConfig(), true);
            }
            drawCanvas = new Canvas(currentItem.frameBitmap);
        }

        invalidate();
        displayItem(currentItem);
        modified = true;
    }

    /**
     * Draws the given bitmap at the origin onto a new blank bitmap of the same size in the
     * requested config and returns the new one.
     */
    private Bitmap copyOpaqueBitmap(Bitmap bit,Bitmap.Config config){
        Bitmap copy=Bitmap.createBitmap (bit.getWidth(),bit.getHeight() ,config);
        Canvas c=new Canvas(copy);
        Paint paint=new Paint();
        paint.setColor(Color.BLACK);
        c.drawBitmap(bit, 0,0,paint);
        return copy;
    }

    /**
     * p1 holds this layer's face metrics and p2 the reference face's. Entries 0 to 2 and 4 to 6 of
     * each go to createLevelsFilter and entry 3 is not read. An array shorter than 7 throws and is
     * ignored, which leaves the current filter in place.
     */
    void applyColorFilter(double[] p1, double[] p2) {
        try {
            double palpha = p1[0];
            double pfbrightness = p2[0];
            double plrbrightness = p1[1];
            double pfcolorShiftCyanRed = p2[1];
            double pfgammad = p1[2];
            double plcolorShiftCyanRed = p2[2];
            ColorFilterFactory cff = new ColorFilterFactory();
            float B1 = (float) p1[0];
            float B2 = (float) p1[1];
            float B3 = (float) p1[2];
            float B1Neutral = (float) p2[0];
            float B2Neutral = (float) p2[1];
            float B3Neutral = (float) p2[2];

            ColorFilter filter = ColorFilterFactory.createLevelsFilter(
                    B1, B2, B3,
                    B1Neutral, B2Neutral, B3Neutral,
                    (float) p1[4],
                    (float) p1[5],
                    (float) p1[6],
                    (float) p2[4],
                    (float) p2[5],
                    (float) p2[6]
            );
            this.setColorFilter(filter);
        } catch (Exception e) {

        }
    }

    /**
     * Tries three routes into displayBitmap: a subsampled decode capped at maxDimensionPx, a full
     * decode by path and a stream from the content resolver. displayBitmap stays null if all three
     * fail.
     */
    public void loadBitmapFromPath(String imagePath){
        try {
            displayBitmap = loadScaledBitmap(imagePath, MainActivity.maxDimensionPx, MainActivity.maxDimensionPx);

        } catch (Exception e) {

        }
        if (displayBitmap == null) {
            try {
                displayBitmap = BitmapFactory.decodeFile(imagePath);

            } catch (Exception E) {

            }
        }
        if (displayBitmap == null) {
            try {
                InputStream inputStream =null;
                if(this.activity!=null){
                    inputStream = this.activity.getContentResolver().openInputStream(
                            Uri.fromFile(new File(imagePath)));
                }else{
                    inputStream = this.settingsView.getContentResolver().openInputStream(
                            Uri.fromFile(new File(imagePath)));
                }

                BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
                displayBitmap=BitmapFactory.decodeStream(bufferedStream);
                bufferedStream.close();
            } catch (Exception e) {

            }
        }

    }

    /**
     * Realigns this layer against the item that owns the reference analyzer. With preferCurrent
     * true, alignImages keeps the current face pairing even if that face is already flagged as
     * taken.
     */
    void refreshCurrent(boolean preferCurrent) {
        try {
            alignImages(currentItem, MainActivity.baseFaceAnalyzer.imageState, preferCurrent);
        } catch (Exception e) {

        }
    }

    /**
     * Recomputes only the colour filter. It reads the first metrics entry of both this layer and
     * the reference, while alignImages uses the reference's chosen faceIndex.
     */
    void refreshFilter(boolean preferCurrent) {
        try {
            FaceAnalyzer pf = currentItem.faceAnalyzer;
            double[] p1 = (double[]) pf.metrics.get(0);
            FaceAnalyzer ppf = MainActivity.baseFaceAnalyzer;
            double[] prev_p1 = (double[]) ppf.metrics.get(0);
            applyColorFilter(p1, prev_p1);
        } catch (Exception e) {

        }
    }

    /**
     * Fits this layer n to the reference item prev by their faces: picks a reference face, derives
     * scale from the face sizes, rotation from the roll angles and translation from the face
     * points, then sets the colour filter. Any exception leaves whatever was already applied.
     */
    void alignImages(VideoButton n, VideoButton prev, boolean preferCurrent) {
        try {
            FaceAnalyzer pf = n.faceAnalyzer;
            FaceAnalyzer ppf = prev.faceAnalyzer;
            try {
                // In edit mode only the colour filter follows the faces; the transform stays as it
                // is.
                if (MainActivity.editMode.equals("edit")) {
                    if (pf.faces != null && ppf.faces !=null) {
                        if (pf.faces.size()>0 && ppf.faces.size()>0) {
                            if (MainActivity.adjustFaceColor)
                                applyColorFilter((double[]) pf.metrics.get(0), (double[]) ppf.metrics.get(ppf.faceIndex));

                        }
                    }
                    return;
                }
            } catch (Exception pp) {

            }
            // Outside edit mode both analyzers need at least one detected face before anything is
            // moved.
            if (pf.faces == null || ppf.faces==null) {
                return;
            }
            if (pf.faces.size() <= 0 || ppf.faces.size() <= 0) {
                return;
            }

            // Pick the face of the reference image that this layer is matched to
            try {
                // faceCounter is the 1-based number of the reference face paired with this layer,
                // 0 for none. It is kept when in range and that face is free or preferCurrent is
                // set, unless discardOutOfBoundsFaces is on and the face is not visible. For
                // example, faceCounter 2 with three faces and flag 1 false gives faceIndex 1.
                if (pf.faceCounter > 0 && pf.faceCounter <= ppf.faces.size()) {
                    if (!(Boolean) ppf.faceFlags.get(pf.faceCounter - 1) || preferCurrent) {
                        if (MainActivity.discardOutOfBoundsFaces && (MainActivity.discardOutOfBoundsFaces && !ppf.isFaceVisible(pf.faceCounter - 1))) {
                                ppf.faceIndex = ppf.findFirstPendingFace();

                        } else {
                            ppf.faceIndex = pf.faceCounter - 1;

                        }
                    } else {
                        ppf.faceIndex = ppf.findFirstPendingFace();

                    }
                } else {
                    ppf.faceIndex = ppf.findFirstPendingFace();

                }

                // Marks the chosen reference face as taken and stores the pairing on this layer;
                // resetSelection later uses selectedIndex and faceCounter to release it.
                ppf.faceFlags.set(ppf.faceIndex, true);
                pf.faceCounter = ppf.faceIndex + 1;
                pf.selectedIndex = prev.buttonKey;
            } catch (Exception e) {

            }

            float sizeA = 0;
            float sizeB = 0;
            boolean centered = false;

            // When advanced matching is on and both faces have pitch and roll below 25 in
            // magnitude, computeFaceSize is used and the faces count as centered; otherwise
            // computeFaceScale is used.
            if (MainActivity.advancedMatchAlgorithm
                    && Math.abs((Float) pf.pitchList.get(pf.faceIndex)) < 25
                    && Math.abs((Float) ppf.pitchList.get(ppf.faceIndex)) < 25
                    && Math.abs((Float) pf.rollList.get(pf.faceIndex)) < 25
                    && Math.abs((Float) ppf.rollList.get(ppf.faceIndex)) < 25)
            {
                sizeA = pf.computeFaceSize();
                sizeB = ppf.computeFaceSize();
                centered = true;
            } else {
                sizeA = pf.computeFaceScale();
                sizeB = ppf.computeFaceScale();
                centered = false;
            }

            // s begins as layer face size over reference face size, is corrected by the analyzers'
            // scale fields and the reference view's current scale, and is then inverted. Sizes 200
            // and 100, with unit scales, give 2 and then 0.5, halving the layer so the faces
            // match.
            float s = sizeA / sizeB;
            // The reference view whose scaleX is divided out depends on the reference analyzer:
            // videoView for landscape non-centered, which also divides by prev.scale, ppf.zoom and
            // the display factor; imageView for other non-centered; gifPlayer for centered.
            if (!ppf.centered && ppf.landscape) {

                if (centered)
                    ppf.zoom = 1;
                // The vertical factor follows the same display state as displayItem. Controls
                // alone give aspectRatio2, dual display alone gives secondDisplayImageScale, and both or
                // neither give 1.
                float vertScale = 1;
                if (MainActivity.controlsVisible || MainActivity.dualDisplayActive) {
                    if (MainActivity.controlsVisible && !MainActivity.dualDisplayActive) {
                        vertScale = (float) MainActivity.aspectRatio2;
                    } else if (MainActivity.controlsVisible || !MainActivity.dualDisplayActive) {
                        vertScale = 1;
                    } else {
                        vertScale = (float) MainActivity.secondDisplayImageScale;
                    }
                }
                s = s * ((pf.scale) / (ppf.scale * ppf.zoom)) * (1 / (vertScale * prev.videoView.getScaleX() * prev.scale));
            }else if (!ppf.centered) {
                s = s * ((pf.scale) / ppf.scale) * (1 / prev.imageView.getScaleX());
            } else {
                s = s * ((pf.scale) / ppf.scale) * (1 / prev.gifPlayer.getScaleX());
            }

            s = 1 / s;

            scale = s;
            n.scale = s;
            // The result is stored in scale and n.scale whatever it is, but it reaches the view
            // only when above 0.05.
            if (s > 0.05) {
                if (n.flipH) {
                    this.setScaleX(s * -1);
                } else {
                    this.setScaleX(s);
                }
                if (n.flipV) {
                    this.setScaleY(n.scale * -1);
                } else {
                    this.setScaleY(n.scale);
                }
            }
            // The layer turns by the roll difference minus the reference item's rotation, negated:
            // rolls 10 and 4 with reference rotation 0 give xd 6, so the view turns to -6.
            float rotA = pf.computeRollAngle();
            float rotB = ppf.computeRollAngle();
            float xd = rotA - rotB - prev.rotation;
            this.animate().rotation(-xd).setDuration(0).setInterpolator(new LinearInterpolator()).start();
            // The int cast truncates toward zero, so -6.7 is stored as -6.
            rotation = (int) -xd;
            n.rotation = rotation;
            // The chosen reference face and this layer's first face are mapped to view points
            // under each item's rotation; the translation is their difference.
            double[] p1 = ppf.toViewPoint(ppf.faceIndex, prev.rotation, centered);
            double[] p2 = pf.toViewPoint(0, rotation, centered);
            float deltax = (float) p1[0] - (float) p2[0];
            float deltay = (float) p1[1] - (float) p2[1];
            int maxOverlaySize = Math.max(MainActivity.shortSidePx, MainActivity.longSidePx);
            // The offset is applied only when both parts are below the larger screen side; a
            // larger jump leaves the earlier translation.
            if (Math.abs(deltax) < maxOverlaySize && Math.abs(deltay) < maxOverlaySize) {
                offsetX = (int) deltax;
                offsetY = (int) deltay;

                    this.animate().translationX(offsetX).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                    this.animate().translationY(offsetY).setDuration(0).setInterpolator(new LinearInterpolator()).start();

            }

            if (MainActivity.adjustFaceColor)
                applyColorFilter((double[]) pf.metrics.get(0), (double[]) ppf.metrics.get(ppf.faceIndex));

        } catch (Exception e) {

        }
    }

    /**
     * Puts an item on screen: sets mode to "play", decodes the frame if needed, sizes the box,
     * prepares face data, then applies scale, flip, rotation and translation from the item or from
     * face alignment. Any failure returns early.
     */
    public void displayItem(VideoButton item) {
        try {
            mode = "play";
            try {
                // frameBitmap is decoded once and reused on later calls, with a full decode by
                // path as the fallback.
                if (item.frameBitmap == null) {
                    item.frameBitmap = loadScaledBitmap(item.mediaPath, MainActivity.maxDimensionPx, MainActivity.maxDimensionPx);
                }
            } catch (Exception e) {

            }
            if (item.frameBitmap == null) {
                item.frameBitmap = BitmapFactory.decodeFile(item.mediaPath);
            }
            bitmapWidth = item.frameBitmap.getWidth();
            bitmapHeight = item.frameBitmap.getHeight();
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            this.getResources().getDisplayMetrics();
            float density = getResources().getDisplayMetrics().density;
            // Portrait and square bitmaps get a box height of shortSidePx × 1080 / 1920 and width
            // by aspect; landscape ones get width shortSidePx. With shortSidePx 1080, a 600x800
            // bitmap gets 455x607 and an 800x600 one gets 1080x810.
            if (bitmapHeight >= bitmapWidth) {
                boxHeight = (int) (MainActivity.shortSidePx * 1f * 1080f / 1920f);
                boxWidth = (int) (MainActivity.shortSidePx * 1f * 1080f / 1920f * bitmapWidth / bitmapHeight);
            } else {
                boxWidth = (int) (MainActivity.shortSidePx * 1f);
                boxHeight = (int) (MainActivity.shortSidePx * 1f * bitmapHeight / bitmapWidth);
            }
            layoutParams.height = boxHeight;
            layoutParams.width = boxWidth;
            this.setLayoutParams(layoutParams);
            this.invalidate();
            this.requestLayout();
            // Prepare face data for layer alignment
            try {
                Bitmap bitmap = item.frameBitmap;
                // Face detection is set up once per item, while faceAnalyzer is null, and runs on
                // its own thread. So hasFaces may still be false when alignment is checked
                // below.
                if (bitmap != null && MainActivity.adjustFaces && currentItem.faceAnalyzer == null) {
                    // This block reads and writes currentItem while the bitmap comes from item, so
                    // it acts on the displayed item only when the two are the same, as in undo and
                    // restoreOriginal.
                    currentItem.faceAnalyzer = new FaceAnalyzer(bitmap, activity, false, false);
                    currentItem.faceAnalyzer.imageState = currentItem;
                    currentItem.faceAnalyzer.bitmap = item.frameBitmap;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            currentItem.faceAnalyzer.detectFaces(0, true);
                        }
                    }).start();
                    // A layer-1 item becomes the reference state in MainActivity.baseFaceAnalyzer. Any
                    // other layer is recorded as lastLayerItem.
                    if (currentItem.layer == 1) {
                        MainActivity.baseFaceAnalyzer = currentItem.faceAnalyzer;
                        MainActivity.baseFaceAnalyzer.imageState = currentItem;
                    } else {
                        MainActivity.lastLayerItem = currentItem;
                    }
                } else if (bitmap != null && MainActivity.adjustFaces) {
                    // With an analyzer already present, a lower layer is recorded as lastLayerItem
                    // and, if active with a landscape reference and auto-update on, asks
                    // playerView to capture a frame. A layer-1 item becomes the reference again.
                    FaceAnalyzer state = currentItem.faceAnalyzer;
                    if (state != null) {
                        if (currentItem.layer != 1) {
                            MainActivity.lastLayerItem = currentItem;
                            if (currentItem.active) {
                                FaceAnalyzer reference = MainActivity.baseFaceAnalyzer;
                                if (reference != null && reference.landscape && MainActivity.autoUpdateFacesOnVideo
                                        && MainActivity.adjustFaces && MainActivity.lastLayerItem != null) {
                                    MainActivity.playerView.captureFrame();
                                }
                            }
                        } else {
                            MainActivity.baseFaceAnalyzer = state;
                            state.imageState = currentItem;
                        }
                    }
                }
            } catch (Exception e) {

            }
            if (item.frameBitmap == null) {
                return;
            }
            this.setVisibility(VISIBLE);
            this.setImageBitmap(item.frameBitmap);
            // Centring offset from the box and bitmap sizes, added to imageMatrix.
            offset.x = boxWidth / 2 - bitmapWidth / 2;
            offset.y = boxHeight / 2 - bitmapHeight / 2;
            // Translate the imageMatrix to the center of the view.
            imageMatrix.postTranslate(offset.x, offset.y);
            this.setImageMatrix(imageMatrix);
            // item.alpha is a percentage, so 80 gives an alpha of 0.8.
            this.alpha = item.alpha / 100.0f;
            this.setAlpha(this.alpha);
            rotation = item.rotation;
            scale = item.scale;
            flipX = item.flipH;
            flipY = item.flipV;
            imagePath = item.mediaPath;
            filterParam1 = item.sparePa;
            redLevel = item.redLevel;
            greenLevel = item.greenLevel;
            blueLevel = item.blueLevel;
            brightness = item.brightness;
            contrast = item.contrast;
            ColorFilterFactory cff = new ColorFilterFactory();
            // Colour filter from the item's brightness, contrast and red, green and blue levels
            // just copied into the fields.
            this.setColorFilter(ColorFilterFactory.createAdjustedFilter(brightness, contrast, redLevel, greenLevel, blueLevel));
            pivotX = getPivotX();
            pivotY = getPivotY();
            // An active layer above 1 follows the reference faces once their detection has found
            // faces; otherwise the stored transform is applied for the current display state.
            if (MainActivity.adjustFaces && currentItem.layer > 1 && currentItem.active
                    && MainActivity.baseFaceAnalyzer != null && MainActivity.baseFaceAnalyzer.hasFaces) {
                alignImages(currentItem, MainActivity.baseFaceAnalyzer.imageState, false);
            } else {
                // With neither controls nor dual display shown, the stored scroll, scale and
                // rotation are applied as they are. If controls and dual display are both on, none
                // of the three branches runs and no transform is set.
                if (!MainActivity.controlsVisible && !MainActivity.dualDisplayActive) {
                    offsetX = item.scrollX;
                    offsetY = item.scrollY;
                    float itemScale = item.scale;
                    if (itemScale > 0) {
                        if (!item.flipH) {
                            this.setScaleX(itemScale);
                        } else {
                            this.setScaleX(itemScale * -1);
                        }
                        if (!item.flipV) {
                            this.setScaleY(item.scale);
                        } else {
                            this.setScaleY(item.scale * -1);
                        }
                    }
                    this.animate().rotation(item.rotation).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                    this.animate().translationX(offsetX).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                    this.animate().translationY(offsetY).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                } else if (MainActivity.controlsVisible && !MainActivity.dualDisplayActive) {
                    // Translation is scaled by sw and shifted by half the box times (sw - 1). With
                    // the default centre pivot this cancels the scaling's shift of the left and
                    // top edges, so the layer grows from its corner. scrollX 10, sw 2 and a 400 px
                    // box give 20 + 200 = 220 plus the global offset.
                    float sw = (float) MainActivity.aspectRatio2;
                    offsetX = (int) (item.scrollX * sw + (boxWidth / 2.0) * (sw - 1) + MainActivity.offsetX);
                    offsetY = (int) (item.scrollY * sw + (boxHeight / 2.0) * (sw - 1) + MainActivity.offsetY);
                    if (item.scale > 0) {
                        float zoomedScale = sw * item.scale;
                        // Here scale holds the zoomed value; finger up divides it back by
                        // aspectRatio2 before saving it to the item.
                        scale = zoomedScale;
                        if (!item.flipH) {
                            this.setScaleX(zoomedScale);
                        } else {
                            this.setScaleX(zoomedScale * -1);
                        }
                        if (!item.flipV) {
                            this.setScaleY(scale);
                        } else {
                            this.setScaleY(scale * -1);
                        }
                    }
                    this.animate().rotation(item.rotation).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                    this.animate().translationX(offsetX).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                    this.animate().translationY(offsetY).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                } else if (!MainActivity.controlsVisible && MainActivity.dualDisplayActive) {
                    // Dual display uses secondDisplayImageScale as the factor with the same centre offset,
                    // but adds no global offset.
                    float sw = (float) MainActivity.secondDisplayImageScale;
                    // scrollX 10 with a factor of 1.5 and a 400 px box gives 15 + 100 = 115.
                    offsetX = (int) (item.scrollX * sw + (boxWidth / 2.0) * (sw - 1));
                    offsetY = (int) (item.scrollY * sw + (boxHeight / 2.0) * (sw - 1));
                    if (item.scale > 0) {
                        if (!item.flipH) {
                            this.setScaleX(item.scale * sw);
                        } else {
                            this.setScaleX(sw * -1 * item.scale);
                        }
                        if (!item.flipV) {
                            this.setScaleY(sw * item.scale);
                        } else {
                            this.setScaleY(sw * -1 * item.scale);
                        }
                    }
                    this.animate().rotation(item.rotation).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                    this.animate().translationX(offsetX).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                    this.animate().translationY(offsetY).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                }
                if (MainActivity.adjustFaces) {
                    // Refresh color filters of the layers that depend on the reference image
                    try {
                        // Only layers above 1 whose media path contains "/_t/" and whose typeCode
                        // starts with d, c, p or x get their filter refreshed; for a layer-1 item
                        // every other playing, inactive image item that passes the same test is
                        // refreshed.
                        if (currentItem.layer > 1 && MainActivity.baseFaceAnalyzer != null && currentItem.mediaPath.contains("/_t/")
                                && (currentItem.typeCode.startsWith("d") || currentItem.typeCode.startsWith("c")
                                || currentItem.typeCode.startsWith("p") || currentItem.typeCode.startsWith("x"))) {
                            refreshFilter(false);
                        } else if (currentItem.layer == 1 && MainActivity.baseFaceAnalyzer != null) {
                            for (VideoButton other : MainActivity.boardItems) {
                                if (other.buttonKey != currentItem.buttonKey && other.playing && other.isImageFile() && !other.active
                                        && (other.layer > 1 && other.mediaPath.contains("/_t/")
                                        && (other.typeCode.startsWith("d") || other.typeCode.startsWith("c")
                                        || other.typeCode.startsWith("p") || other.typeCode.startsWith("x")))) {
                                    // Non-centered items refresh through their image view,
                                    // centered ones through their gif player.
                                    if (!other.faceAnalyzer.centered) {
                                        other.imageView.refreshFilter(false);
                                        continue;
                                    }
                                    other.gifPlayer.refreshFilterFromItems(false);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        } catch (Exception e) {
            // An early failure skips the closing invalidate and requestLayout.
            return;
        }
        try {
            this.invalidate();
            this.requestLayout();
        } catch (Exception e) {

        }
    }

    /**
     * Like displayItem, but for a bare path and an explicit transform, with no VideoButton and no
     * face alignment. An already loaded displayBitmap is reused without decoding the path again.
     */
    public void displayImage(String imagePath, int x, int y, int rotation, float scale, float alpha, boolean itemFlipH, boolean itemFlipV) {
        try {
            if (displayBitmap == null) {
                displayBitmap = loadScaledBitmap(imagePath, MainActivity.maxDimensionPx, MainActivity.maxDimensionPx);
            }
        } catch (Exception e) {

        }
        if (displayBitmap == null) {
            displayBitmap = BitmapFactory.decodeFile(imagePath);

        }
        if (displayBitmap == null) {
            return;
        }

        this.setVisibility(VISIBLE);
        this.setImageBitmap(displayBitmap);
        bitmapWidth = displayBitmap.getWidth();
        bitmapHeight = displayBitmap.getHeight();
        final ViewGroup.LayoutParams layoutParams = this.getLayoutParams();

        this.getResources().getDisplayMetrics();
        float density = getResources().getDisplayMetrics().density;

        if (bitmapHeight >= bitmapWidth) {
            boxHeight = (int) (MainActivity.shortSidePx * 1f * 1080f / 1920f);
            boxWidth = (int) (MainActivity.shortSidePx * 1f * 1080f / 1920f * bitmapWidth / bitmapHeight);
        } else {
            boxWidth = (int) (MainActivity.shortSidePx * 1f);
            boxHeight = (int) (MainActivity.shortSidePx * 1f * bitmapHeight / bitmapWidth);
        }
        layoutParams.height = boxHeight;
        layoutParams.width = boxWidth;
        this.setLayoutParams(layoutParams);
        this.invalidate();
        this.requestLayout();
        // Scale the bitmap to the laid-out size.
        displayBitmap = Bitmap.createScaledBitmap(displayBitmap, layoutParams.width, layoutParams.height, false);

        // displayBitmap was replaced by a box-sized copy after setImageBitmap, so the view shows
        // the decoded bitmap and the copy is what the next call reuses; the centring offset still
        // comes from the decoded size.
        offset.x = boxWidth / 2 - bitmapWidth / 2;
        offset.y = boxHeight / 2 - bitmapHeight / 2;
        // Translate the imageMatrix to the center of the view.
        imageMatrix.postTranslate(offset.x, offset.y);
        this.setImageMatrix(this.imageMatrix);
        this.imagePath = imagePath;
        this.scale = scale;
        this.offsetX = x;
        this.offsetY = y;
        this.rotation = rotation;
        this.alpha = alpha;
        this.flipX = itemFlipH;
        this.flipY = itemFlipV;
        this.setAlpha(alpha);

        ColorFilterFactory cff = new ColorFilterFactory();
        // The filter is built from this view's colour fields, not from the arguments, so it keeps
        // whatever values earlier calls left.
        this.setColorFilter(ColorFilterFactory.createAdjustedFilter( brightness,contrast, redLevel, greenLevel, blueLevel));

        if (!MainActivity.controlsVisible && !MainActivity.dualDisplayActive){
            if (scale > 0) {
                if (!itemFlipH) {
                    this.setScaleX(scale);
                } else {
                    this.setScaleX(scale * -1);
                }
                if (!itemFlipV) {
                    this.setScaleY(scale);
                } else {
                    this.setScaleY(scale * -1);
                }
            }

            this.animate().rotation(rotation).setDuration(0).setInterpolator(new LinearInterpolator()).start();
            this.animate().translationX(x).setDuration(0).setInterpolator(new LinearInterpolator()).start();
            this.animate().translationY(y).setDuration(0).setInterpolator(new LinearInterpolator()).start();

        } else if (MainActivity.controlsVisible && !MainActivity.dualDisplayActive) {

            float sw = (float) MainActivity.aspectRatio2;
            // Same mapping as displayItem's fullscreen branch: scaled translation, corner
            // correction and global offset.
            int shiftedX = (int) (x * sw + (boxWidth / 2.0) * (sw - 1) + MainActivity.offsetX);
            int shiftedY = (int) (y * sw + (boxHeight / 2.0) * (sw - 1) + MainActivity.offsetY);
            if (scale > 0) {
                float zoomedScale = sw * scale;
                if (zoomedScale > 0) {
                    if (!itemFlipH) {
                        this.setScaleX(zoomedScale);
                    } else {
                        this.setScaleX(zoomedScale * -1);
                    }
                    this.setScaleY(itemFlipV ? zoomedScale * -1 : zoomedScale);
                }
            }
            this.animate().rotation(rotation).setDuration(0).setInterpolator(new LinearInterpolator()).start();
            this.animate().translationX(shiftedX).setDuration(0).setInterpolator(new LinearInterpolator()).start();
            this.animate().translationY(shiftedY).setDuration(0).setInterpolator(new LinearInterpolator()).start();

        } else if (!MainActivity.controlsVisible && MainActivity.dualDisplayActive) {

            // Dual display uses secondDisplayImageScale with the corner correction but no global
            // offset.
            float sw = (float) MainActivity.secondDisplayImageScale;

            int shiftedX = (int) (x * sw + (boxWidth / 2.0) * (sw - 1));
            int shiftedY = (int) (y * sw + (boxHeight / 2.0) * (sw - 1));
            if (scale > 0) {
                this.setScaleX(!itemFlipH ? sw * scale : sw * -1 * scale);
                this.setScaleY((itemFlipV ? sw * -1 : sw) * scale);
            }
            this.animate().rotation(rotation).setDuration(0).setInterpolator(new LinearInterpolator()).start();
            this.animate().translationX(shiftedX).setDuration(0).setInterpolator(new LinearInterpolator()).start();
            this.animate().translationY(shiftedY).setDuration(0).setInterpolator(new LinearInterpolator()).start();
        }
        try {
            this.invalidate();
            this.requestLayout();
        } catch (Exception e) {
        }

    }

    /**
     * The previous task sees only its cancelled flag. On the first call zoomTask is null and the
     * exception is ignored. THREAD_POOL_EXECUTOR lets the task run in parallel with other
     * AsyncTasks rather than queueing behind them.
     */
    public void startZoomTask(boolean zoomIn) {
        try {
            zoomTask.cancelled = true;
        } catch (Exception e) {

        }
        try {
            // forward carries the zoom direction into the task.
            ZoomAnimationTask task = new ZoomAnimationTask(this);
            zoomTask = task;
            task.forward = zoomIn;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (Exception e) {

        }
    }

    /**
     * Resets the item's frame to a mutable copy of sourceBitmap, rebinds drawCanvas and
     * redisplays. The undo list and modified are left unchanged.
     */
    void restoreOriginal() {
        currentItem.frameBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        drawCanvas = new Canvas(currentItem.frameBitmap);
        // Same alpha handling as undo: an opaque canvas gets an ARGB_8888 copy so the eraser can
        // clear pixels.
        if (drawCanvas.isOpaque()) {
            currentItem.frameBitmap = copyOpaqueBitmap(currentItem.frameBitmap, Bitmap.Config.ARGB_8888);
            if (!currentItem.frameBitmap.isMutable()) {
                currentItem.frameBitmap = currentItem.frameBitmap.copy(currentItem.frameBitmap.getConfig(), true);
            }
            drawCanvas = new Canvas(currentItem.frameBitmap);
        }
        invalidate();
        displayItem(currentItem);
    }

    /**
     * brushSize serves as the eraser's stroke width, and onDraw uses half of it as
     * the outline radius.
     */
    void initPaints() {
        try {
            // Only U and D set this, and it becomes brushOffsetY at the end.
            int directionOffsetY = 0;
            // A transparent paint with round joins and caps. Its stroke width is set again from
            // brushSize at each stroke start.
            eraserPaint = new Paint();
            eraserPaint.setAntiAlias(true);
            eraserPaint.setDither(true);
            eraserPaint.setColor(Color.TRANSPARENT);
            eraserPaint.setStyle(Paint.Style.STROKE);
            eraserPaint.setStrokeJoin(Paint.Join.ROUND);
            eraserPaint.setStrokeCap(Paint.Cap.ROUND);
            eraserPaint.setStrokeWidth(MainActivity.brushSize);

            // CLEAR mode sets every pixel under the stroke to transparent in the bitmap behind
            // drawCanvas.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            } else {
                eraserPaint.setXfermode(
                        new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            }
            dashWidth = MainActivity.brushSize / 5.0f;
            redDashPaint = new Paint();
            redDashPaint.setColor(Color.RED);
            redDashPaint.setStyle(Paint.Style.STROKE);
            redDashPaint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashWidth}, 0));
            redDashPaint.setStrokeWidth(dashWidth);

            whiteDashPaint = new Paint();
            whiteDashPaint.setColor(Color.WHITE);
            whiteDashPaint.setStyle(Paint.Style.STROKE);
            // The white pattern's phase of one dash length shifts it by a dash, filling the gaps
            // between the red dashes.
            whiteDashPaint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashWidth}, dashWidth));
            whiteDashPaint.setStrokeWidth(dashWidth);
            // Integer arithmetic: brushSize 40 and additionalOffset 5 give -50 for L and U, 45 for
            // R and D, and 0 for "-". An unknown direction returns early and keeps the previous
            // offsets.
            int offset2 = MainActivity.additionalOffset;
            if (MainActivity.selectedDirection.equals("-"))
                brushOffsetX = 0;
            else if (MainActivity.selectedDirection.equals("L"))
                brushOffsetX = -(2 * (MainActivity.brushSize / 2 + offset2));
            else if (MainActivity.selectedDirection.equals("R"))
                brushOffsetX = MainActivity.brushSize * 2 / 2 + offset2;
            else if (MainActivity.selectedDirection.equals("U")) {
                brushOffsetX = 0;
                directionOffsetY = -(2 * (MainActivity.brushSize / 2 + offset2));
            } else if (MainActivity.selectedDirection.equals("D")) {
                brushOffsetX = 0;
                directionOffsetY = MainActivity.brushSize * 2 / 2 + offset2;
            } else
                return;
            brushOffsetY = directionOffsetY;
        } catch (Exception e) {

        }

    }

    /**
     * Hides the view and releases its face pairing if the item is active. A lower layer frees its
     * reference face and clears its own counter; a layer-1 item drops the global reference and
     * frees all its faces.
     */
    public void resetSelection() {
        try {
            this.setVisibility(GONE);
            try {
                if (currentItem.active) {
                    if (currentItem.layer > 1) {
                        // selectedIndex holds the reference item's buttonKey, set by alignImages,
                        // and is used here as a position in boardItems.
                        VideoButton tmp = MainActivity.boardItems.get(currentItem.faceAnalyzer.selectedIndex);
                        FaceAnalyzer pf = tmp.faceAnalyzer;
                        pf.faceFlags.set(currentItem.faceAnalyzer.faceCounter - 1, false);
                        currentItem.faceAnalyzer.faceCounter = 0;
                        currentItem.faceAnalyzer.selectedIndex = -1;
                    } else {
                        MainActivity.baseFaceAnalyzer = null;
                        for (int i = 0; i < currentItem.faceAnalyzer.faceFlags.size(); i++) {
                            currentItem.faceAnalyzer.faceFlags.set(i, false);
                        }

                    }
                }
            } catch (Exception e) {

            }

            this.invalidate();
            this.requestLayout();
        } catch (Exception e) {

        }

    }

    /**
     * Draws the bitmap, then the dashed brush outline while isDrawing is set: white alone while
     * aiming, red and white while a stroke runs.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            // Brush outline while erasing
            if (isDrawing) {
                if (strokeInProgress) {
                    // The radius is pulled in by half the dash width, so the outline's outer edge
                    // meets the brush edge: brush 50 with dashes 10 gives radius 20, drawn from 15
                    // to 25.
                    canvas.drawCircle(lastX, lastY, MainActivity.brushSize / 2.0f - dashWidth / 2, redDashPaint);
                }
                canvas.drawCircle(lastX, lastY, MainActivity.brushSize / 2.0f - dashWidth / 2, whiteDashPaint);

            }
        } catch (Exception e) {

        }

    }

    /**
     * Records the laid-out size for setBitmap's centring.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    /**
     * Extends the stroke to the offset touch point if it moved at least 2 px on either axis;
     * smaller moves are ignored. The curve uses the last point as control and ends at the
     * midpoint: from (100,100) to (110,104) it ends at (105,102).
     */
    private void continueStroke(float x, float y) {
        try {
            float newX = x + brushOffsetX;
            float newY = y + brushOffsetY;
            isDrawing = true;
            float dx = Math.abs(newX - lastX);
            float dy = Math.abs(newY - lastY);
            if (dx >= 2 || dy >= 2) {
                strokePath.quadTo(lastX, lastY, (newX + lastX) / 2, (newY + lastY) / 2);
                lastX = newX;
                lastY = newY;
                // The whole path so far is redrawn on each move; clearing pixels that are already
                // cleared leaves them unchanged.
                drawCanvas.drawPath(strokePath, eraserPaint);
                invalidate();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Starts a new path at the offset touch point and picks up the current brushSize, so size
     * changes take effect from the next stroke. Nothing is erased until a move.
     */
    private void startStroke(float x, float y) {
        try {
            float newX = x + brushOffsetX;
            float newY = y + brushOffsetY;
            isDrawing = true;
            eraserPaint.setStrokeWidth(MainActivity.brushSize);
            strokePath.reset();
            strokePath.moveTo(newX, newY);
            lastX = newX;
            lastY = newY;
            invalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Adds a final segment to the last point, draws the finished path into the bitmap and empties
     * the path for the next stroke.
     */
    private void endStroke() {
        try {
            strokePath.lineTo(lastX, lastY);
            drawCanvas.drawPath(strokePath, eraserPaint);
            // Commit the stroke
            strokePath.reset();
            isDrawing = false;
            invalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Called when finger touch this view.
     */
    @Override
    public boolean onTouch(View view, android.view.MotionEvent event) {
        // View-local coordinates, used only for erase strokes.
        float xx = event.getX();
        float yy = event.getY();
        // Every event marks this item as selected and refreshes its controls.
        try {
            if (currentItem != null) {
                MainActivity.selectedIndex = currentItem.buttonKey;
                currentItem.updateControls();
            }
        } catch (Exception e) {

        }

        // Handle double-tap and long press
        gestureDetector.onTouchEvent(event);

        // Handle drag and pinch
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                try {
                    lastTouchTime = System.currentTimeMillis();
                    // The image controls are shown and hidden again 3 s later; removing pending
                    // callbacks first restarts the timer on each touch.
                    if (MainActivity.showImageControls) {
                        LinearLayout ll = (LinearLayout) MainActivity.playerView.findViewById(R.id.imageControls);
                        ll.setVisibility(VISIBLE);
                        try {
                            if (MainActivity.controlsVisible) {
                                ((Button)MainActivity.playerView.findViewById(R.id.buttonsAspectRatio2)).setVisibility(VISIBLE);
                            } else {

                                ((Button)MainActivity.playerView.findViewById(R.id.buttonsAspectRatio2)).setVisibility(GONE);
                            }
                        }catch(Exception e){

                        }
                        Button restore = (Button) ll.findViewById(R.id.restoreButton);
                        restore.setVisibility(VISIBLE);
                        Button remove = (Button) ll.findViewById(R.id.removeButton);
                        remove.setVisibility(VISIBLE);
                        currentItem.uiHandler.removeCallbacksAndMessages(null);
                        currentItem.uiHandler = new Handler();
                        currentItem.uiHandler.postDelayed(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  LinearLayout ll = (LinearLayout) MainActivity.playerView.findViewById(R.id.imageControls);
                                                                  ll.setVisibility(GONE);
                                                                  ll.invalidate();
                                                                  ll.requestLayout();
                                                              }
                                                          }

                                , 3000);
                        ((LinearLayout) MainActivity.playerView.findViewById(R.id.videoControls)).setVisibility(GONE);
                        ((SeekBar) MainActivity.playerView.findViewById(R.id.seekBar1)).setVisibility(GONE);
                    }
                } catch (Exception e) {

                }
                try{
                    // The edit controls get the same 3 s hide timer, but it hides them only when
                    // neither keepEditControls nor keepAdjustControls is set.
                    if (MainActivity.showImageEditControls) {
                        LinearLayout ll = (LinearLayout) MainActivity.playerView.findViewById(R.id.imageEditControls);
                        ll.setVisibility(VISIBLE);
                        LinearLayout ll2 = (LinearLayout) MainActivity.playerView.findViewById(R.id.imageControls);
                        ll2.setVisibility(VISIBLE);
                        try {
                            if (MainActivity.controlsVisible) {
                                ((TextView) MainActivity.playerView.findViewById(R.id.imageJumpBackward)).setVisibility(VISIBLE);
                                ((TextView) MainActivity.playerView.findViewById(R.id.imageJumpForward)).setVisibility(VISIBLE);
                                ((TextView) MainActivity.playerView.findViewById(R.id.loadRateImageBtn)).setVisibility(VISIBLE);
                            } else {

                                ((TextView) MainActivity.playerView.findViewById(R.id.imageJumpBackward)).setVisibility(GONE);
                                ((TextView) MainActivity.playerView.findViewById(R.id.imageJumpForward)).setVisibility(GONE);
                                ((TextView) MainActivity.playerView.findViewById(R.id.loadRateImageBtn)).setVisibility(GONE);
                            }
                        }catch(Exception e){

                        }

                        currentItem.hideHandler.removeCallbacksAndMessages(null);
                        currentItem.hideHandler = new Handler();
                        currentItem.hideHandler.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if(!MainActivity.keepEditControls && !MainActivity.keepAdjustControls ) {
                                                                        LinearLayout ll = (LinearLayout) MainActivity.playerView.findViewById(R.id.imageEditControls);
                                                                        ll.setVisibility(GONE);
                                                                        LinearLayout ll2 = (LinearLayout) MainActivity.playerView.findViewById(R.id.imageControls);
                                                                        ll2.setVisibility(GONE);
                                                                        ll.invalidate();
                                                                        ll.requestLayout();
                                                                    }
                                                                }
                                                            }

                                , 3000);
                        ((LinearLayout) MainActivity.playerView.findViewById(R.id.videoControls)).setVisibility(GONE);
                        ((SeekBar) MainActivity.playerView.findViewById(R.id.seekBar1)).setVisibility(GONE);
                    }
            }catch(Exception e){

            }
                if (MainActivity.editMode.equals("move")) {
                    try {
                        // While another item holds activeIndex, this view does not take the down
                        // event.
                        if (MainActivity.activeIndex != -1)
                            return false;

                        // Drag uses raw screen coordinates because the view moves and rotates
                        // under the finger, which would shift view-local ones.
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        touchStartX = event.getRawX();
                        touchStartY = event.getRawY();
                        touchMode = DRAG;
                        accumulatedRotation = 0;
                        longPressArmed = true;
                        if (currentItem != null) {
                            // Takes the lock, so other items ignore their moves until finger up, a
                            // quick tap or cancel clears activeIndex.
                            MainActivity.activeIndex = currentItem.buttonKey;
                            MainActivity.lastSelected = currentItem.buttonKey;
                        }
                    } catch (Exception e) {

                    }
                }
                else if (MainActivity.editMode.equals("edit") && currentItem != null && MainActivity.dragIndex==currentItem.buttonKey) {
                    // A down on the drag item shows the brush outline at the offset touch point
                    // for 500 ms, unless a long press has started a stroke by then.
                    isDrawing = true;
                    lastX = event.getX() + brushOffsetX;
                    lastY = event.getY() + brushOffsetY;
                    invalidate();
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!strokeInProgress) {
                                isDrawing = false;
                                invalidate();
                            }
                        }
                    },500);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (MainActivity.editMode.equals("move")) {
                    try {
                        touchMode = NONE;
                        longPressArmed = false;
                        upX = (int) event.getRawX();
                        upY = (int) event.getRawY();
                        boolean quickTap = false;
                        try {
                            // A touch shorter than 250 ms releases the lock and puts the view back
                            // at its committed translation, dropping any drag.
                            if (System.currentTimeMillis() - lastTouchTime < 250) {
                                MainActivity.activeIndex = -1;
                                dragDeltaX = 0;
                                dragDeltaY = 0;
                                this.animate().translationX(offsetX + dragDeltaX).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                                this.animate().translationY(offsetY + dragDeltaY).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                                quickTap = true;
                            }
                        } catch (Exception e) {

                        }
                        // A short touch on the base layer switches images by swipe direction
                        if (quickTap) {
                            if (mode.equals("play") && !MainActivity.editMode.equals("edit")) {
                                if (currentItem.layer == 1) {
                                    // The larger axis wins and must exceed a fifth of shortSidePx,
                                    // 216 px at 1080. Moving right goes to the previous image and
                                    // left to the next; moving up goes to the next and down to the
                                    // previous.
                                    if (Math.abs(downX - upX) >= Math.abs(downY - upY)) {
                                        if (Math.abs(downX - upX) > MainActivity.shortSidePx / 5) {

                                            if ((downX - upX) < 0) {
                                                previousImageFromSwipe();
                                            } else {
                                                nextImage();
                                            }
                                        }
                                    } else if (Math.abs(downY - upY) > MainActivity.shortSidePx / 5) {

                                        if ((downY - upY) > 0) {
                                            nextImageFromSwipe();
                                        } else {
                                            previousImage();
                                        }
                                    }
                                }
                            }

                            // A quick tap ends here, so nothing is committed or saved.
                            return true;
                        }

                        // Commits the drag and pinch. The float sum is truncated to int, and
                        // rotation is folded into 0..360: 350 + 20 gives 10, -30 gives 330 and
                        // exactly 360 stays.
                        offsetX += dragDeltaX;
                        offsetY += dragDeltaY;
                        dragDeltaX = 0;
                        dragDeltaY = 0;
                        rotation += accumulatedRotation;
                        if (Math.abs(rotation) > 360) {
                            rotation = rotation % 360;
                        }
                        if (rotation < 0) {
                            rotation = rotation + 360;
                        }
                        accumulatedRotation = 0;
                        try {
                            // In "edit" mode the committed values go to settingsView and its
                            // percentage label.
                            if (mode.equals("edit")) {
                                settingsView.offsetX = offsetX;
                                settingsView.offsetY = offsetY;
                                settingsView.scale = scale;
                                settingsView.rotation = rotation;
                                ((TextView) settingsView.findViewById(R.id.scaleSizeText)).setText((int) ((settingsView.scale) * 100 * 100) / 100 + "%");
                            }
                        } catch (Exception e) {

                        }
                        try {
                            if (mode.equals("play") && currentItem != null) {
                                // With controls hidden, the position is saved to the item as it
                                // is.
                                if (MainActivity.rememberPicturePosition && !MainActivity.controlsVisible) {
                                    currentItem.scrollX = offsetX;
                                    currentItem.scrollY = offsetY;
                                    currentItem.scale = scale;
                                    currentItem.rotation = rotation;
                                }
                            }
                        } catch (Exception e) {

                        }
                        try {
                            if (mode.equals("play") && currentItem != null) {
                                // With controls visible this inverts displayItem's fullscreen
                                // mapping: 220 with zoom 2, a 400 px box and no global offset
                                // gives (220 - 200) / 2 = 10 again.
                                if (MainActivity.rememberImagePositionFullscreen && MainActivity.controlsVisible) {
                                    float zoom = (float) MainActivity.aspectRatio2;
                                    currentItem.scale = scale / zoom;
                                    currentItem.rotation = rotation;
                                    float myDensity = this.getResources()
                                            .getDisplayMetrics().density;
                                    // The density read just above plays no part in these values.
                                    currentItem.scrollX = (int) (((offsetX - ((boxWidth / 2.0) * (zoom - 1))) / zoom) - (MainActivity.offsetX / zoom));
                                    currentItem.scrollY = (int) (((offsetY - ((boxHeight / 2.0) * (zoom - 1))) / zoom) - (MainActivity.offsetY / zoom));
                                }
                            }
                        } catch (Exception e) {

                        }

                        try {
                            this.invalidate();
                            this.requestLayout();
                        } catch (Exception e) {

                        }

                        MainActivity.activeIndex = -1;
                        int index = 0;
                        // Re-match the layer to the nearest face of the reference image
                        if (currentItem.active) {
                            if (currentItem.layer > 1) {
                                // With more than one reference face, the layer's own face point,
                                // mapped to the screen at its new offset and rotation, picks the
                                // nearest reference face; if that differs from the current
                                // pairing, the old face is freed and the layer realigns with
                                // preferCurrent true.
                                if (MainActivity.baseFaceAnalyzer.faces.size() > 1) {
                                    double[] p8 = currentItem.faceAnalyzer.toScreenPoint(0, rotation);
                                    int secondX = offsetX + dragDeltaX + (int) p8[0];
                                    int secondY = offsetY + dragDeltaY + (int) p8[1];
                                    index = MainActivity.baseFaceAnalyzer.findNearestFace(secondX, secondY);
                                    if (index != -1)
                                        if (currentItem.faceAnalyzer.faceCounter != (index + 1)) {
                                            MainActivity.baseFaceAnalyzer.clearFaceFlag(currentItem.faceAnalyzer.faceCounter - 1);
                                            currentItem.faceAnalyzer.faceCounter = index + 1;
                                            refreshCurrent(true);
                                        }

                                }
                            }
                        }

                    } catch (Exception pp) {

                    }

                } else if(MainActivity.editMode.equals("edit") ) {
                    try {
                        // In edit mode, finger up on the drag item ends a running stroke.
                        if(MainActivity.dragIndex==currentItem.buttonKey) {
                            if (strokeInProgress) {
                                endStroke();

                                invalidate();
                                strokeInProgress = false;
                                drawEnabled = true;

                            }
                        }
                    } catch (Exception e) {

                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (MainActivity.editMode.equals("move")) {
                    longPressArmed = false;
                    // A second finger starts a pinch only when the two are more than 10 px apart;
                    // closer fingers leave touchMode as it was.
                    pinchDistance = spacing(event);
                    // Start pinch only when the fingers are apart
                    if (pinchDistance > 10f) {

                        touchMode = ZOOM;
                    }
                    // The pinch rotation is measured from this angle, then from each move's. A
                    // second finger also disarms the long-press zoom.
                    pinchStartAngle = rotation(event);
                    // Rotation is counted anew from this second-finger down.
                    accumulatedRotation = 0;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (MainActivity.editMode.equals("move")) {
                    // Lifting one finger during a pinch returns to drag: the pending delta is
                    // committed, and justStartedDrag makes the next move start from where the
                    // remaining finger is.
                    if (touchMode == ZOOM) {
                        touchMode = DRAG;
                        justStartedDrag = true;
                        offsetX += dragDeltaX;
                        offsetY += dragDeltaY;
                        dragDeltaX = 0;
                        dragDeltaY = 0;
                    } else {
                        touchMode = NONE;
                    }
                    longPressArmed = false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (MainActivity.editMode.equals("move")) {
                    // Cancel leaves offsetX and offsetY as they were and drops any uncommitted
                    // drag delta.
                    touchMode = NONE;
                    longPressArmed = false;
                    // The item is released as on finger up, so the next touch can move it.
                    MainActivity.activeIndex = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (MainActivity.editMode.equals("move")) {
                    if (touchMode == DRAG) {
                        // Only the item holding activeIndex moves, except in settings edit mode.
                        if (!mode.equals("edit") && (currentItem == null || currentItem.buttonKey != MainActivity.activeIndex))
                            return true;
                        rawX = event.getRawX();
                        rawY = event.getRawY();
                        // First move after a pinch: the drag restarts from here instead of from
                        // the original down point.
                        if (justStartedDrag) {
                            touchStartX = rawX;
                            touchStartY = rawY;
                            justStartedDrag = false;
                        }
                        dragDeltaX = (int) (rawX - touchStartX);
                        dragDeltaY = (int) (rawY - touchStartY);
                        // A drag beyond movingThresholdLongClick on either axis disarms the
                        // long-press zoom.
                        if (Math.abs(dragDeltaX) > MainActivity.movingThresholdLongClick || Math.abs(dragDeltaY) > MainActivity.movingThresholdLongClick) {
                            longPressArmed = false;
                        }
                        // The view shows committed offset plus live delta; nothing is committed
                        // until finger up.
                        this.animate().translationX(offsetX + dragDeltaX).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                        this.animate().translationY(offsetY + dragDeltaY).setDuration(0).setInterpolator(new LinearInterpolator()).start();


                    } else if (touchMode == ZOOM) {
                        if (!mode.equals("edit") && (currentItem == null || currentItem.buttonKey != MainActivity.activeIndex))
                            return true;

                        // A pinch needs exactly two pointers; with three or more the move is
                        // consumed without effect.
                        if (event.getPointerCount() != 2) return true;

                        // Angles of 30 at the last move and 35 now give a delta of 5, applied to
                        // the view and added to accumulatedRotation.
                        pinchAngle = rotation(event);
                        rotationDelta = pinchAngle - pinchStartAngle;
                        accumulatedRotation += rotationDelta;
                        // The next move's change is measured from here, so each move turns the
                        // view only by its own change.
                        pinchStartAngle = pinchAngle;

                        rawX = event.getRawX();
                        rawY = event.getRawY();
                        // Spacing of 10 px or less skips the scale step but still applies
                        // rotation.
                        float newDistance = spacing(event);

                        if (newDistance > 10f) {
                            // New scale is the ratio of the current to the last applied finger
                            // distance, times the current scale
                            float newScale = newDistance / pinchDistance * Math.abs(this.getScaleX());

                            // Spacing 220 after 200 with |scaleX| 1 gives 1.1. A result of 0.1 or
                            // less is dropped and pinchDistance is kept, so the next ratio is
                            // taken from the last accepted spacing.
                            if (newScale > 0.1) {
                                this.scale = newScale;
                                pinchDistance = newDistance;
                                if (!flipX) {
                                    this.setScaleX(newScale);
                                } else {
                                    this.setScaleX(-newScale);
                                }
                                if (!flipY) {
                                    this.setScaleY(newScale);
                                } else {
                                    this.setScaleY(-newScale);
                                }

                            }

                        }
                        // The view turns by each move's delta at once, so its angle leads the
                        // rotation field until finger up commits the total.
                        this.animate().rotationBy(rotationDelta).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                        rawX = event.getRawX();
                        rawY = event.getRawY();

                        this.animate().translationX(offsetX + dragDeltaX).setDuration(0).setInterpolator(new LinearInterpolator()).start();
                        this.animate().translationY(offsetY + dragDeltaY).setDuration(0).setInterpolator(new LinearInterpolator()).start();


                    } else {
                        // Moves in NONE are consumed without effect.
                        return true;
                    }

                    try {
                        this.invalidate();
                        this.requestLayout();
                    } catch (Exception e) {
                    }

                } else if (MainActivity.editMode.equals("edit")) {
                    try {
                        // In edit mode the move extends the stroke with view-local coordinates;
                        // ACTION_MOVE also clears drawEnabled, which finger up sets again.
                        drawEnabled = false;
                        if (MainActivity.dragIndex == currentItem.buttonKey && strokeInProgress) {
                            continueStroke(xx, yy);
                            invalidate();
                        }
                    } catch (Exception e) {
                    }
                }
                break;
        }

        // Apart from the early returns, every event is reported as handled, so it does not reach
        // views underneath.
        return true;
    }

    /**
     * Rebuilds the colour filter from the current brightness, contrast and colour-level fields,
     * for use after they change.
     */
    void updateColorFilter(){
        ColorFilterFactory cff = new ColorFilterFactory();
        this.setColorFilter(ColorFilterFactory.createAdjustedFilter( brightness,contrast, redLevel, greenLevel, blueLevel));
    }

    /**
     * Shows a given bitmap centred against the size from onSizeChanged rather than the box; null
     * is ignored and the layout size is left unchanged.
     */
    public void setBitmap(Bitmap bitmapp) {
        if(bitmapp!=null) {
            this.setImageBitmap(bitmapp);
            bitmapWidth = bitmapp.getWidth();
            bitmapHeight = bitmapp.getHeight();
            offset.x = viewWidth / 2 - bitmapWidth / 2;
            offset.y = viewHeight / 2 - bitmapHeight / 2;
            // Translate the imageMatrix to the center of the view.
            imageMatrix.postTranslate(offset.x, offset.y);
            this.setImageMatrix(this.imageMatrix);
        }
    }
}
