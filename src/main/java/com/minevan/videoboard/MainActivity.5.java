package com.minevan.videoboard;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

/**
 * The main board keeps every setting in static fields, so they are shared by all instances and
 * survive activity recreation.
 */
public class MainActivity extends AppCompatActivity implements ActivityCallbacks.ItemListener
{

    /**
     * This list is shared by every instance and is rebuilt by loadPreferences. The adapter is
     * backed by it.
     */
    static ArrayList boardItems=new ArrayList();
    public static boolean editModeEnabled=false;

    boolean isBalanceUpdating=false;
    static SeekBar seekBar;
    int clickCount=0;
    CustomGridView gridView=null;

    static boolean useCustomButtonSize=false;
    static int buttonSize=150;
    static int buttonSpacing2=10;
    static int buttonFontSize=12;
    static float density=2.0f;
    static int defaultWidth=1080,defaultHeight=1920;
    static int minSdkVersion=10;
    static boolean useScroll=false;
    static int scrollZoneSize=10;
    static boolean useAdditionalName=true;
    static double aspectRatio=1.0;
    static double playbackSpeed=1.0;
    static int frameDuration=30;
    static int zoomClickPercentage=5;
    static int columnCount=2;
    static int buttonWidth=100;

    static TextView infoText;
    static boolean primaryOptionEnabled=true;
    static int intervalMillis=1000;
    static String sizeMode="AUTO";
    static boolean saveAchievedPosition=true;
    static boolean secondaryOptionEnabled=true;
    static boolean tertiaryOptionEnabled=false;
    public static String currentText="";
    static int apiLevel=26;
    static String dateTimeKeyboardHint="Use datetime keyboard for time intervals - makes input time intervals easier.";
    static String buttonRatioTitle="Width/Height button ratio";
    Spinner optionSpinner=null;


    // Get preferences
    void loadPreferences()
    {
        // Any uncaught failure ends the load silently. Whatever was set before the failure stays
        // in place.
        try
        {
            // boardItems is static and outlives the activity. Clearing it first keeps a reload
            // from appending a second copy of every button.
            boardItems.clear();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            useCustomButtonSize=prefs.getBoolean("usecustombuttonsize",false);
            useAdditionalName=prefs.getBoolean("useadditionalname",true);
            useScroll=prefs.getBoolean("usescroll",false);

            try
            {
                // A stored value that is not an integer string falls back to 150 without touching
                // the settings below.
                buttonSize=Integer.valueOf(prefs.getString("buttonsize","150"));
            }
            catch (Exception ex)
            {
                buttonSize=150;
            }
            // a failure here leaves the frame and zoom settings unread
            try
            {
                // The scroll zone default here is 40, while the field starts at 10. The field
                // value applies only if this block fails before this line.
                buttonSpacing2=Integer.valueOf(prefs.getString("distancesize","10"));
                buttonFontSize=Integer.valueOf(prefs.getString("buttonfontsize","12"));
                scrollZoneSize=Integer.valueOf(prefs.getString("scrollzonesize","40"));
                // columnCount is read from the "width2heightratio" key.
                columnCount=Integer.valueOf(prefs.getString("width2heightratio","2"));
                try
                {
                    // A bad frame value resets only the frame duration. The zoom setting is still
                    // read afterwards.
                    frameDuration=Integer.valueOf(prefs.getString("framevalue1","30"));
                }
                catch (Exception ex)
                {
                    frameDuration=30;
                }
                // Below API 26, any frame duration under 100 is replaced by 1000. A stored 30
                // becomes 1000 on such devices, while 100 or more is kept as entered.
                if(android.os.Build.VERSION.SDK_INT<26 && frameDuration<100)
                    frameDuration=1000;
                try
                {
                    zoomClickPercentage=Integer.valueOf(prefs.getString("zoomclickpercentage","5"));
                }
                catch (Exception ex)
                {
                    zoomClickPercentage=5;
                }
            }
            catch (Exception ex) {}
            getResources().getDisplayMetrics();
            density = getResources().getDisplayMetrics().density;
            // Screen size in px divided by density gives dp, truncated toward zero. All later
            // width math works in dp.
            defaultWidth = (int)(getRealScreenSize().x / density);
            defaultHeight = (int)(getRealScreenSize().y / density);
            // The ratio is long side over short side, so it is the same in portrait and landscape.
            // 1080x1920 px at density 2.625 gives 411x731 dp, and 731/411 = 1.7786, which is
            // capped to 1.778.
            aspectRatio=Math.max(defaultHeight,defaultWidth)/(double)Math.min(defaultHeight,defaultWidth);
            if(aspectRatio>1.778)
                aspectRatio=1.778;

            if(useScroll)
            {
                gridView = (CustomGridView) findViewById(R.id.listView);
                // The right padding reserves the scroll zone in px. 40 dp at density 2.625 gives
                // 105 + 0.5, which truncates to 105.
                gridView.setPadding(0, 0, (int) (scrollZoneSize * density + 0.5f), 0);
            }
            else
            {
                gridView = (CustomGridView) findViewById(R.id.listView);
                gridView.setPadding(0, 0, 0, 0);
            }

            // four buttons fit across the window width, minus the scroll zone
            int elementWidth=(defaultWidth-10-(useScroll?scrollZoneSize:0))/4;
            // For example, at 411 dp width, no scroll and spacing 10: (411-10)/4 = 100, so
            // buttonWidth = 90. With a 40 dp scroll zone it becomes (411-10-40)/4 = 90, so
            // buttonWidth = 80.
            buttonWidth=elementWidth-buttonSpacing2;
            if(useCustomButtonSize)
                buttonWidth=buttonSize;
            if(useCustomButtonSize)
            {
                int columnsAuto=(defaultWidth-(useScroll?scrollZoneSize:0))/(buttonSize+buttonSpacing2);
            }
            int buttonNum=16;


            try
            {
                buttonNum=Integer.parseInt(prefs.getString("numberbuttons","16"));
                // Zero, negative or over-48 counts all become 48, not 16. A non-numeric value
                // leaves buttonNum at 16 because the catch does nothing.
                if(buttonNum<=0 || buttonNum>48)
                    buttonNum=48;
            }
            catch(Exception ex){}


            // API 33 is the point where the check switches from WRITE_EXTERNAL_STORAGE to
            // READ_MEDIA_IMAGES.
            boolean moreThen33 = android.os.Build.VERSION.SDK_INT >= 33;

            // buttons are built only when the media can be read
            if (((!moreThen33
                    && (requestPermission("WRITE_EXTERNAL_STORAGE", false, false) || minSdkVersion < 23))
                    || (moreThen33
                    && requestPermission("READ_MEDIA_IMAGES", false, false))))
            {
                for (int i = 0; i < buttonNum; i++)
                {
                    VideoButton button;
                    String buttonNote;
                    boolean imageButton;
                    boolean gifButton;
                    try
                    {
                        // Every per-button key ends with the index i. A missing path reads as "",
                        // which is handled as an empty path further down.
                        String buttonFilePath = prefs.getString("button_" + String.valueOf(i), "");
                        String buttonType = prefs.getString("type_" + String.valueOf(i), "TYPE1");

                        int elWidth = (int) (buttonWidth);
                        button = new VideoButton(this, elWidth, buttonType);
                        button.mediaPath = buttonFilePath;// stream/image/media
                        String baseVideoFileName = fileNameWithoutExtension(buttonFilePath);
                        button.displayName = prefs.getString("name_" + String.valueOf(i), "");

                        // An empty or blank name falls back to the file name and is written back
                        // with commit(), so the next load reads it as a stored name. A failed
                        // write is ignored and the fallback still shows for this load.
                        if (button.displayName.trim().equals(""))
                        {
                            button.displayName = baseVideoFileName;
                            try
                            {
                                SharedPreferences.Editor ed = prefs.edit();
                                ed.putString("name_" + String.valueOf(i), baseVideoFileName);
                                ed.commit();
                            } catch (Exception ex) {}
                        }
                        buttonNote = button.displayName.trim();
                        button.note = buttonNote;
                        button.setText(button.note);
                        // The view id and buttonKey are the preference index i, not the grid
                        // position. A slot skipped by a continue leaves a gap, so later ids no
                        // longer match their position in boardItems.
                        button.buttonKey = i;
                        button.setId(i);

                        // The image and GIF cases never both hold. A GIF counts as a GIF even when
                        // isImageFile() is also true.
                        imageButton = button.isImageFile() && !button.isGif();
                        gifButton = !imageButton && button.isGif();
                    }
                    catch (Exception ex)
                    {
                        // Any failure while building the button drops this slot entirely. No
                        // half-built button reaches the board.
                        continue;
                    }

                    if (imageButton)
                    {
                        try
                        {
                            // A still image reads volume, pitch and speed only when volumefix_i is
                            // 1. Otherwise all three are 0, not the 100/1.0/1.0 that other media
                            // get.
                            if (prefs.getInt("volumefix_" + String.valueOf(i), 0) == 1)
                                button.volume = prefs.getInt("volume_" + String.valueOf(i), 0);
                            else
                                button.volume = 0;
                        } catch (Exception ex) {
                            button.volume = 0;
                        }
                        try
                        {
                            if (prefs.getInt("volumefix_" + String.valueOf(i), 0) == 1)
                                button.pitch = prefs.getFloat("pitch_" + String.valueOf(i), 0.0f);
                            else
                                button.pitch = 0.0f;
                        } catch (Exception ex) {
                            button.pitch = 0.0f;
                        }
                        try
                        {
                            if (prefs.getInt("volumefix_" + String.valueOf(i), 0) == 1)
                                button.speed = prefs.getFloat("speed_" + String.valueOf(i), 0.0f);
                            else
                                button.speed = 0.0f;
                        } catch (Exception ex) {
                            button.speed = 0.0f;
                        }
                    }
                    else if (gifButton)
                    {
                        try
                        {
                            // GIFs use their own flag, volumefixgif_i, but read the same volume_,
                            // pitch_ and speed_ keys as every other button.
                            if (prefs.getInt("volumefixgif_" + String.valueOf(i), 0) == 1)
                                button.volume = prefs.getInt("volume_" + String.valueOf(i), 0);
                            else
                                button.volume = 0;
                        } catch (Exception ex) {
                            button.volume = 0;
                        }
                        try
                        {
                            if (prefs.getInt("volumefixgif_" + String.valueOf(i), 0) == 1)
                                button.pitch = prefs.getFloat("pitch_" + String.valueOf(i), 0.0f);
                            else
                                button.pitch = 0.0f;
                        } catch (Exception ex) {
                            button.pitch = 0.0f;
                        }
                        try
                        {
                            if (prefs.getInt("volumefixgif_" + String.valueOf(i), 0) == 1)
                                button.speed = prefs.getFloat("speed_" + String.valueOf(i), 0.0f);
                            else
                                button.speed = 0.0f;
                        } catch (Exception ex) {
                            button.speed = 0.0f;
                        }
                    }
                    else
                    {
                        try
                        {
                            button.volume = prefs.getInt("volume_" + String.valueOf(i), 100);
                        } catch (Exception ex) {
                            button.volume = 100;
                        }
                        try
                        {
                            button.pitch = prefs.getFloat("pitch_" + String.valueOf(i), 1.0f);
                        } catch (Exception ex) {
                            button.pitch = 1.0f;
                        }
                        try
                        {
                            button.speed = prefs.getFloat("speed_" + String.valueOf(i), 1.0f);
                        } catch (Exception ex) {
                            button.speed = 1.0f;
                        }
                    }

                    try
                    {
                        // Lengths and positions are stored as strings and parsed as doubles. Text
                        // that does not parse gives 0.
                        button.medialength = Double.parseDouble(prefs.getString("medialength_" + String.valueOf(i), "0"));
                    } catch (Exception ex) {
                        button.medialength = 0;
                    }

                    try
                    {
                        button.startPosition = Double.parseDouble(prefs.getString("startposition_" + String.valueOf(i), "0"));
                    } catch (Exception ex) {
                        button.startPosition = 0;
                    }

                    try
                    {
                        button.endPosition = Double.parseDouble(prefs.getString("endposition_" + String.valueOf(i), "0"));
                    } catch (Exception ex) {
                        button.endPosition = 0;
                    }

                    try
                    {
                        button.balance = prefs.getInt("balance_" + String.valueOf(i), 0);
                    } catch (Exception ex) {
                        button.balance = 0;
                    }

                    try
                    {
                        button.useCrop = prefs.getBoolean("usecrop_" + String.valueOf(i), false);
                    } catch (Exception ex) {
                        button.useCrop = false;
                    }

                    try
                    {
                        button.fade = prefs.getBoolean("fade_" + String.valueOf(i), false);
                    } catch (Exception ex) {
                        button.fade = false;
                    }

                    try
                    {
                        button.fadeInLength = Double.parseDouble(prefs.getString("fadeinlength_" + String.valueOf(i), "0"));
                    } catch (Exception ex) {
                        button.fadeInLength = 0;
                    }

                    try
                    {
                        button.fadeOutLength = Double.parseDouble(prefs.getString("fadeoutlength_" + String.valueOf(i), "0"));
                    } catch (Exception ex) {
                        button.fadeOutLength = 0;
                    }

                    try
                    {
                        button.pingPong = prefs.getBoolean("pingpong_" + String.valueOf(i), false);
                    } catch (Exception ex) {
                        button.pingPong = false;
                    }

                    try
                    {
                        button.pingPongPeriod = Double.parseDouble(prefs.getString("pingpongperiod_" + String.valueOf(i), "0"));
                    } catch (Exception ex) {
                        button.pingPongPeriod = 0;
                    }

                    try
                    {
                        button.softStop = prefs.getBoolean("softstop_" + String.valueOf(i), false);
                    } catch (Exception ex) {
                        button.softStop = false;
                    }

                    try
                    {
                        button.softStopLength = Double.parseDouble(prefs.getString("softstoplength_" + String.valueOf(i), "0"));
                    } catch (Exception ex) {
                        button.softStopLength = 0;
                    }

                    try
                    {
                        button.rotation = prefs.getInt("rotation_" + String.valueOf(i), 0);
                    } catch (Exception ex) {
                        button.rotation = 0;
                    }

                    try
                    {
                        button.layer = prefs.getInt("layer_" + String.valueOf(i), 1);
                    } catch (Exception ex) {
                        button.layer = 1;
                    }
                    try
                    {
                        button.scrollX = prefs.getInt("scrollx_" + String.valueOf(i), 0);
                    } catch (Exception ex) {
                        button.scrollX = 0;
                    }
                    try
                    {
                        button.scrollY = prefs.getInt("scrolly_" + String.valueOf(i), 0);
                    } catch (Exception ex) {
                        button.scrollY = 0;
                    }
                    try
                    {
                        button.scale = prefs.getFloat("scale_" + String.valueOf(i), 1.0f);
                    } catch (Exception ex) {
                        button.scale = 1.0f;
                    }
                    try
                    {
                        button.flipH = prefs.getBoolean("fliph_" + String.valueOf(i), false);
                    } catch (Exception ex) {
                        button.flipH = false;
                    }
                    try
                    {
                        button.flipV = prefs.getBoolean("flipv_" + String.valueOf(i), false);
                    } catch (Exception ex) {
                        button.flipV = false;
                    }
                    try
                    {
                        button.gifSpeed = prefs.getFloat("gifspeed_" + String.valueOf(i), 1.0f);
                    } catch (Exception ex) {
                        button.gifSpeed = 1.0f;
                    }
                    try
                    {
                        button.contrast = prefs.getInt("contrast_" + String.valueOf(i), 0);
                    } catch (Exception ex) {
                        button.contrast = 0;
                    }

                    try
                    {
                        // A saved position survives only for TYPE5 buttons while
                        // saveAchievedPosition is on and the value is above 0. Every other case
                        // resets both lastPosition and achievedPosition to 0.
                        button.lastPosition = prefs.getInt("achievedposition_" + String.valueOf(i), 0);
                        if(saveAchievedPosition && button.buttonType.equals("TYPE5"))
                        {
                            if(button.lastPosition>0)
                                button.achievedPosition=button.lastPosition;
                            else{
                                button.achievedPosition=0;
                                button.lastPosition=0;
                            }
                        }
                        else{
                            button.achievedPosition=0;
                            button.lastPosition=0;
                        }
                    } catch (Exception ex) {
                        button.achievedPosition=0;
                        button.lastPosition=0;
                    }

                    try
                    {
                        // The corrections are kept as strings, and "0" is used when the key is
                        // absent or unreadable.
                        button.sizeCorrection = prefs.getString("sizecorrectionstr_" + String.valueOf(i), "0");
                    } catch (Exception ex) {
                        button.sizeCorrection = "0";
                    }
                    try
                    {
                        button.offsetCorrection = prefs.getString("offsetcorrectionstr_" + String.valueOf(i), "0");
                    } catch (Exception ex) {
                        button.offsetCorrection = "0";
                    }
                    try
                    {
                        button.offsetCorrectionH = prefs.getString("offsetcorrectionhstr_" + String.valueOf(i), "0");
                    } catch (Exception ex) {
                        button.offsetCorrectionH = "0";
                    }
                    try
                    {
                        button.angleCorrection = prefs.getString("anglecorrectionstr_" + String.valueOf(i), "0");
                    } catch (Exception ex) {
                        button.angleCorrection = "0";
                    }

                    try
                    {
                        button.alpha = prefs.getInt("alpha_" + String.valueOf(i), 100);
                    } catch (Exception ex) {
                        button.alpha = 100;
                    }

                    try
                    {
                        // Labels are appended in a fixed order: C, F, PP, SF, then P, S, B. A
                        // button with crop and ping-pong shows "[C][PP]".
                        String effectsLabel = "";
                        if (button.useCrop)
                            effectsLabel += "[C]";
                        if (button.fade)
                            effectsLabel += "[F]";
                        if (button.pingPong)
                            effectsLabel += "[PP]";
                        if (button.softStop)
                            effectsLabel += "[SF]";

                        // Streams and empty paths never get the [P], [S] or [B] labels. The nested
                        // checks here add nothing to the label.
                        if ((button.isStreamUrl() || button.mediaPath.equals("")))
                        {
                            if (button.isImageFile())
                            {
                                if (button.isGif())
                                {

                                }
                            }
                        }
                        else
                        {
                            if (button.pitch != 1.0f)
                                effectsLabel += "[P]";
                            if (button.speed != 1.0f)
                                effectsLabel += "[S]";
                            if (button.balance != 0)
                                effectsLabel += "[B]";
                        }

                        // The label goes on a second line of the note only when useAdditionalName
                        // is on and at least one label applies. Otherwise the note stays the
                        // trimmed name set above.
                        if (useAdditionalName && !effectsLabel.equals(""))
                        {
                            buttonNote = button.displayName.trim() + "\n" + effectsLabel;
                            button.note = buttonNote;
                            button.setText(button.note);
                        }

                    } catch (Exception ex) {}

                    // If the button cannot be tied to this activity it is dropped. A failure in
                    // the two loads below only loses the preview.
                    try { button.setMainactivity(this); } catch (Exception ex) { continue; }
                    try
                    {
                        if (button.isScript())
                            button.loadImageAsync();
                    }
                    catch(Exception ex){}
                    try
                    {
                        if (button.isImageFile())
                            button.loadPreview();
                    }
                    catch(Exception ex){}
                    try
                    {
                        // The button is added last, so only buttons that got through
                        // setMainactivity appear on the board.
                        boardItems.add(button);
                    }
                    catch(Exception ex){}
                }
            }

                // Grid setup runs even when the permission check failed. In that case the adapter
                // gets an empty list and the board shows no buttons.
                gridView = (CustomGridView) findViewById(R.id.listView);
                // The dp-to-px conversion rounds half up. 10 dp at density 2.625 gives 26.25 +
                // 0.5, so the spacing is 26 px.
                gridView.setVerticalSpacing((int)(buttonSpacing2 * density + 0.5f));
                gridView.setHorizontalSpacing((int)(buttonSpacing2 * density + 0.5f));
                // The column width is the button width in dp, converted to px, truncated, plus one
                // pixel. For example, 90 dp at density 2.625 gives 236.25, so the width is 237.
                gridView.setColumnWidth((int)(density * (useCustomButtonSize?buttonSize:buttonWidth)) + 1);

                // The adapter receives the same static list object, not a new one.
                ArrayList list2Adapter=boardItems;

                BaseAdapter adapter = new ItemListAdapter(list2Adapter);

                gridView.setAdapter(adapter);

                // Edit mode marks the grid red and hides both operation bars. Leaving edit mode
                // restores white and shows the bars again.
                if (editModeEnabled)
                {
                    gridView.setBackgroundColor(Color.RED);
                    ((LinearLayout) findViewById(R.id.operationOne)).setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.operationTwo)).setVisibility(View.GONE);
                }
                else
                {
                    gridView.setBackgroundColor(Color.WHITE);
                    ((LinearLayout) findViewById(R.id.operationOne)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.operationTwo)).setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
        }
        catch(Exception ex){}
    }

}
