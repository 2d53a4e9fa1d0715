package com.minevan.videoboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.util.ArrayList;

/*
 * Main screen of the video board: refreshing the board grid, updating play and seek controls,
 * sizing the player buttons, choosing the language and small helpers for showing toasts.
 */
public class MainActivity extends AppCompatActivity implements A0.o_2
{
    static SeekBar seekBar2;
    static TextView infoTextView;
    /**
     * These static fields are shared across the app and outlive any one activity instance. An
     * index of -1 means no item.
     */
    static ArrayList<VideoButton> boardItems = new ArrayList<>();
    public static boolean editModeEnabled = false;
    static int minSdkVersion = 10;
    static boolean useAdditionalName = true;
    static boolean optionEnabled = false;
    static boolean autoPlay = true;
    static boolean resetSpeedOnLoad = true;
    static boolean autoRefresh = true;
    static boolean autoPlayNext = true;
    static int columnCount2 = 4;
    static int maxSpeed = 4;
    static int pageSize = 10;
    static boolean autoPlay2 = true;
    static boolean fullscreenEnabled = false;
    static boolean semitonesPitch = false;
    static int selectedIndex = -1;
    static int playingIndex = -1;
    static int pendingButtonIndex = -1;
    static int autoHideDelayMs = 1000;
    static boolean controlsVisible = false;

    static VideoPlayerPanel playerView = null;
    static boolean dualDisplayActive = false;
    static String orientationMode2 = "AUTO";
    static int secondDisplayWidth = 1920;
    static boolean confirmBeforeDelete = true;
    static int currentIndex = -1;
    Resources resources;
    static boolean autoRotate = true;
    static boolean isAutoMode = false;
    static boolean adjustFaces = false;
    static boolean buttonSettingsOnLongPress = false;
    public static String backupPath = "";
    static int maxTimeLength = 26;
    static String datetimeHint = "Use datetime keyboard for time intervals - makes input time intervals easier.";
    static String playLabel = "PLAY";
    static String stopLabel = "STOP";
    private Context appContext;
    NotificationManager notificationManager;
    int sizeSmall = 4;
    int sizeMedium = 10;
    int sizeLarge = 20;

    OverlayView mediaHolder = null;
    double aspectRatio = 1.777;
    String importFolder = "";
    CustomGridView gridView = null;
    int currentPage = 0;
    boolean initialized = false;
    int lastIndex = -1;
    int clickCount = 0;
    SecondScreenView rootView = null;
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
                            videoButton.loadImageAsync();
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
                LinearLayout f_v = (LinearLayout) rootView.findViewById(R.id.videoHolder);
                f_v.removeView(playerView);
                LinearLayout f_h = findViewById(R.id.player_top);
                f_h.addView(playerView);
            } catch (Exception ignored) {
            }
            mediaHolder.router.t(mediaHolder.router.f());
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
                        Button btn = findViewById(R.id.play_button);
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
            TextView btn = findViewById(R.id.play_button);
            TextView btn2 = playerView.findViewById(R.id.playVideoButton);
            boolean isPlaying = false;
            for (VideoButton vb : boardItems) {
                if (vb.playing) {
                    isPlaying = true;
                    break;
                }
            }
            if(isPlaying) {
                btn.setText(stopLabel);
                btn2.setText("||");
                Button sb = findViewById(R.id.playVideoButton2);
                sb.setText("||");
            } else {
                btn.setText(playLabel);
                btn2.setText(">");
                Button sb = findViewById(R.id.playVideoButton2);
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
            if(((VideoButton)(boardItems.get(playingIndex))).getLength()>600000) {
                btn10MinA.setVisibility(View.VISIBLE);
                btn10MinB.setVisibility(View.VISIBLE);
            } else {
                btn10MinA.setVisibility(View.INVISIBLE);
                btn10MinB.setVisibility(View.INVISIBLE);
            }
            if(((VideoButton)(boardItems.get(playingIndex))).getLength()>60000) {
                btn1MinA.setVisibility(View.VISIBLE);
                btn1MinB.setVisibility(View.VISIBLE);
            } else {
                btn1MinA.setVisibility(View.INVISIBLE);
                btn1MinB.setVisibility(View.INVISIBLE);
            }
            if(((VideoButton)(boardItems.get(playingIndex))).getLength()>10000) {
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
            if (dualDisplayActive && playingIndex >= 0 && !((VideoButton)(boardItems.get(playingIndex))).isStreamUrl()) {
                layout2.setVisibility(View.VISIBLE);
                View btn10MinA2 = findViewById(R.id.x10Min3);
                View btn1MinA2 = findViewById(R.id.x1Min3);
                View btn10SecA2 = findViewById(R.id.x10Sec4);
                View btn10SecB2 = findViewById(R.id.x10Sec5);
                View btn1MinB2 = findViewById(R.id.x1Min4);
                View btn10MinB2 = findViewById(R.id.x10Min4);
                if(((VideoButton)(boardItems.get(playingIndex))).getLength()>600000) {
                    btn10MinA2.setVisibility(View.VISIBLE);
                    btn10MinB2.setVisibility(View.VISIBLE);
                } else {
                    btn10MinA2.setVisibility(View.INVISIBLE);
                    btn10MinB2.setVisibility(View.INVISIBLE);
                }
                if(((VideoButton)(boardItems.get(playingIndex))).getLength()>60000) {
                    btn1MinA2.setVisibility(View.VISIBLE);
                    btn1MinB2.setVisibility(View.VISIBLE);
                } else {
                    btn1MinA2.setVisibility(View.INVISIBLE);
                    btn1MinB2.setVisibility(View.INVISIBLE);
                }
                if(((VideoButton)(boardItems.get(playingIndex))).getLength()>10000) {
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
            Button btn1A = playerView.findViewById(R.id.playVideoButton);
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
        // importFolder holds the current language code here. When no code matches, idx stays -1
        // and no item is preselected.
        int idx = -1;
        for (int i = 0; i < _language_codes.length; i++) {
            if (_language_codes[i].equals(importFolder)) {
                idx = i;
                break;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(resources.getString(R.string.languageText));
        builder.setSingleChoiceItems(_languages, idx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                importFolder = _language_codes[item];
                dialog.dismiss();
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("language", importFolder);
                // commit() writes synchronously, so the chosen language is saved before
                // setAppLocale runs.
                editor.commit();
                setAppLocale(importFolder);
            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    void hideSystemUi2() {
        try {
            // Check if the build version is Android 11 (API level 30) or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Use the new method to update System UI visibility
                final WindowInsetsController insetsController = getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.setSystemBarsBehavior(0);
                }
                insetsController.show(WindowInsets.Type.statusBars());
                insetsController.show(WindowInsets.Type.navigationBars());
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
        final String finalMessage = message;
        final int finalDuration = duration;
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, finalMessage, finalDuration).show();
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

}
