package com.minevan.videoboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import java.io.File;
import java.util.Locale;

/**
 * Main screen of the board. It owns the button grid and the player panel and dispatches all menu
 * items. Many settings are static, so they are shared with other classes and outlive one instance.
 */
public class MainActivity extends AppCompatActivity implements ActivityCallbacks.ItemListener {

    static String ratioLabel="Width/Height button ratio";
    int clickCount = 0;
    int lastOrientation = -1;
    static TextView statusText2;
    static SeekBar seekBar;
    Spinner spinner=null;
    Spinner secondSpinner=null;
    
    public static boolean editModeEnabled=false;
    NotificationChannel notificationChannel;
    NotificationManager notificationManager;
    static String appName ="Video Board Lite";
    protected static String currentPath = "";
    static int lastWidth=10;
    static int lastHeight=10;
    Resources resources;
    static int minSdkVersion=10;
    static int maxTimeLength=26;
    static int buttonSizeDp=50;
    static int buttonFontSize=12;
    static int columnCount=2;
    int cellCount=4;
    int exportCellCount=10;
    static boolean autoSaveEnabled=false;
    static boolean autoPlayNext=true;
    static int pageSize=10;
    static boolean fullscreenEnabled=false;
    static boolean semitonesPitch=false;
    static int selectedIndex=-1;
    static int pendingButtonIndex=-1;
    static int autoHideDelayMs=1000;
    static boolean controlsVisible=false;
    static int pendingIndex=-1;
    static VideoPlayerPanel playerView = null;
    static String orientationMode2="AUTO";
    static int activeIndex=-1;
    static double aspectRatio2=1.0;
     static double playbackSpeed=1.0;
     static double zoomFactor=1.0;
    static int brightnessValue=100;
    static int defaultHeight=1080;
    static int defaultWidth=1920;
    static float scaleFactor=2.0F;


    private Context appContext;

    int cameraIndex=0;
    String importFolder ="";
    int screenHeightPx=1080;
    static boolean adsRemoved =false;
    static boolean rememberPicturePosition=true;
    static boolean allowGallery=true;
    static boolean keepInBackground=false;
    static int shortSidePx=1080;
    static int longSidePx=1920;
    static int portraitHeightPx=1080;
    static int portraitWidthPx=1920;
    static int offsetX=0, offsetY=0;

    static boolean restartOnExit=false;
    static boolean autoRotate=true;

    static String signatureHash="";



    static boolean ratioLocked=false;

    //version
    public static int versionCode=0;
    public static String versionName="";

    static int maxDimensionPx=1080;//max screen dimension

    public static String backupPath="";
    static String appDirectory="";
    static String externalFilesDir="";

    MediaRouteController mediaHolder = null;
    AdManager adManager = null;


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
                                g0().k();
                                hideSystemUi();
                                 ((LinearLayout) findViewById(2131296476)).requestLayout();
                          }
                        }, 200);
                    }
                });
            } else {
                g0().k();
                hideSystemUi();
            }
                    int displayWidth = (int) getRealScreenSize().x;
                    int displayHeight = (int) getRealScreenSize().y;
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
              g0().w();
                       hideSystemUi2();
                        int displayWidth2 = (int) dm.widthPixels;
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




    /**
     * This is replaced in onCreate by the real long-to-short side ratio, for example 2400/1080 =
     * 2.22.
     */
    double aspectRatio = 1.777;

    CustomGridView gridView=null;
    
    ConfigTask currentItem = null;
    ConfigTask exportTask=null;
    boolean brightnessTracking=false;
    boolean brightnessMode=true;
    boolean contrastEnabled=false;

    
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
                controller.b(true);
                controller.a(true);
            } catch(Exception ex){};
        }

        appContext= this;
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
            // importFolder holds the language code read back here. Without a saved value it falls
            // back to the current locale.
            importFolder = prefs.getString("language", Locale.getDefault().getLanguage());
            setAppLocale(importFolder);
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
        mediaHolder = new MediaRouteController(this);
         
        try{
            final DisplayMetrics dm = this.getResources().getDisplayMetrics();
            longSidePx=Math.max(getRealScreenSize().x, getRealScreenSize().y);
            shortSidePx=Math.min(getRealScreenSize().x,getRealScreenSize().y) ; 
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
            File today = new File(externalFilesDir, "VideoBoard/import");
            if (!today.exists()) {
                today.mkdirs();
            }
            File today2 = new File(externalFilesDir, "VideoBoard/export");
            if (!today2.exists()) {
                today2.mkdirs();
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
         mediaRouteActionProvider.o(mediaHolder.routeSelector);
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
                adManager.showRemoveAdsDialog();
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
                        refreshButtonGrid();
                    } else {
                        try {
                            // Players are stopped and videos paused before edit mode, so nothing
                            // plays while buttons are being changed.
                            stopAllPlayers();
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
                                    // This task uses exportCellCount, while the import item below
                                    // uses cellCount.
                                    exportTask = new ConfigTask((MainActivity) appContext, exportCellCount);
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
                    currentItem=new ConfigTask(this, this.cellCount);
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
    
}
