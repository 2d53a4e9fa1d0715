package com.minevan.videoboard;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Board state is kept in static fields. These are shared by every instance and outlive activity
 * recreation for as long as the process lives.
 */
public class MainActivity extends AppCompatActivity implements A0.o_2 {
    static SeekBar seekBar;
    static ArrayList<VideoItem> boardItems = new ArrayList<>();
    public static boolean stateFlag = false;
    static String appName = "Video Board Lite";
    static int textSize = 16;
    public static String currentText = "";
    static int levelPercent = 50;
    static boolean enabledByDefault = true;
    /**
     * -1 means no board item is selected. Code that indexes boardItems with it relies on its
     * surrounding catch.
     */
    static int selectedIndex = -1;
    static int intervalMillis = 1000;
    static boolean controlsVisible = false;
    static int previousIndex = -1;
    static PlayerScreen playerView = null;
    static String displayMode = "AUTO";
    static boolean secondaryEnabled = true;
    static double widthScale = 1.0;
    static double heightScale = 1.0;
    static int qualityPercent = 100;
    static int defaultWidth = 1080;
    static int defaultHeight = 1920;
    static boolean visibleByDefault = true;
    static boolean pendingChange = false;
    static boolean keepInBackground = false;
    /**
     * 20 matches position 2 of the interval spinner, but the spinner's default selection later
     * replaces it with 50.
     */
    static int overlayDurationSeconds = 20;
    static boolean isSizeSpinnerTouched = false;
    static String selectedDirection = "-";
    /**
     * "-" matches position 0 of the direction spinner.
     */
    static boolean isDirectionSpinnerTouched = false;

    Resources resources;

    String folderName = "VideoBoard";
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

    boolean brightnessTracking = false;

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
                    System.runFinalizersOnExit(true);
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
            Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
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
            Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            Rect bounds = windowMetrics.getBounds();
            return bounds.width() - insets.left - insets.right;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return Math.min(getRealScreenSize().x, getRealScreenSize().y);
        }
    }





    Spinner aspectSpinner = null;
    Spinner spinner = null;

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
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    try {
                        // Positions map to selectedDirection as 0 "-", 1 "L", 2 "R", 3 "U", 4 "D".
                        // The order of aspectOptions above must match this chain.
                        if (arg2 == 0) {
                            selectedDirection = "-";
                        } else if (arg2 == 1) {
                            selectedDirection = "L";

                        } else if (arg2 == 2) {
                            selectedDirection = "R";
                        }
                        else if (arg2 == 3) {
                            selectedDirection = "U";
                        }
                        else if (arg2 == 4) {
                            selectedDirection = "D";
                        }
                    } catch (Exception e) {
                    }

                    try {

                            VideoItem item = boardItems.get(selectedIndex);
                            LinearLayout miniControls;

                            miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);


                            miniControls.setVisibility(View.VISIBLE);

                            item.imageView.y();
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
                            g0().k();
                        }
                    } catch (Exception e){}

                    // isDirectionSpinnerTouched is set on ACTION_DOWN and cleared once a selection
                    // is delivered. It therefore marks a selection that follows a touch.
                    isDirectionSpinnerTouched = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                    try {

                        VideoItem item = boardItems.get(selectedIndex);
                        LinearLayout miniControls;

                        miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);


                        miniControls.setVisibility(View.VISIBLE);

                        item.imageView.y();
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
                            g0().k();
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

                            VideoItem item = boardItems.get(selectedIndex);
                            LinearLayout miniControls;

                            miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);


                            miniControls.setVisibility(View.VISIBLE);

                            item.imageView.y();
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
            aspectSpinner = (Spinner) findViewById(R.id.aspectSpinnerID);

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
            aspectSpinner.setAdapter(dataAdapter);
            // Position 3 is the default. Once the initial selection is delivered,
            // overlayDurationSeconds changes from its field value of 20 to 50.
            aspectSpinner.setSelection(3);
            aspectSpinner.setVisibility(View.VISIBLE);
            aspectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    try {
                        // Positions 0 to 6 map to overlayDurationSeconds 5, 10, 20, 50, 100, 150
                        // and 200. For example, position 4 gives 100. The list in aspectOptions
                        // must keep the same order.
                        if (arg2 == 0) {
                            overlayDurationSeconds = 5;
                        } else if (arg2 == 1) {
                            overlayDurationSeconds = 10;
                        }
                        else if (arg2 == 2) {
                            overlayDurationSeconds = 20;
                        }
                        else if (arg2 == 3) {
                            overlayDurationSeconds = 50;
                        }
                        else if (arg2 == 4) {
                            overlayDurationSeconds = 100;
                        }
                        else if (arg2 == 5) {
                            overlayDurationSeconds = 150;
                        }
                        else if (arg2 == 6) {
                            overlayDurationSeconds = 200;
                        }
                    } catch (Exception e) {
                    }

                    try {

                            VideoItem item = boardItems.get(selectedIndex);
                            LinearLayout miniControls;

                            miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);


                            miniControls.setVisibility(View.VISIBLE);

                            item.imageView.y();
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
                            g0().k();
                        }
                    } catch (Exception e){}

                    // isSizeSpinnerTouched follows the same set-on-touch, clear-on-select rule as
                    // the direction spinner.
                    isSizeSpinnerTouched = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    try {

                        VideoItem item = boardItems.get(selectedIndex);
                        LinearLayout miniControls;

                        miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);


                        miniControls.setVisibility(View.VISIBLE);

                        item.imageView.y();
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
                            g0().k();
                            isSizeSpinnerTouched = false;
                        }
                    } catch (Exception e){}
                }});
            aspectSpinner.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {

                    if(event.getAction() == MotionEvent.ACTION_DOWN){

                        // Marks that the next selection on the interval spinner follows a user
                        // touch.
                        isSizeSpinnerTouched = true;
                        try {

                            VideoItem item = boardItems.get(selectedIndex);
                            LinearLayout miniControls;

                            miniControls = (LinearLayout) playerView.findViewById(R.id.miniControls);


                            miniControls.setVisibility(View.VISIBLE);

                            item.imageView.y();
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
}
