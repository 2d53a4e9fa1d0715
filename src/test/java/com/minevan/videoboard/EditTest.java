/*
 * Drives the board's edit flows end to end under Robolectric: edit mode, the ButtonSettings
 * editor, the Browser file picker, and the touch gestures on the editor's previews. Started
 * activities are never launched by the framework. open() builds each one from the recorded intent,
 * and deliver() hands its result back to the activity that started it, so every hop has to be done
 * by hand in order. Touch input is built with touch() and replayed by gesture(). Tests that
 * restart the app call resetStatics first, because the board lives in statics.
 */
package com.minevan.videoboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class EditTest extends AppTest {

    /** The checkable edit mode item of the options menu; it keeps its check between choices. */
    final RoboMenuItem editItem = new RoboMenuItem(R.id.menu_edit_toggle);

    void toggleEditMode() {
        app.onOptionsItemSelected(editItem);
        idle();
    }

    /**
     * Throws ClassCastException if the grid background is not a plain colour; the tests expect red
     * in edit mode and white outside it.
     */
    int gridColor() {
        return ((ColorDrawable) app.findViewById(R.id.videoGrid).getBackground()).getColor();
    }

    /** The activity the app started last, built from its intent as the system would. */
    static <T extends Activity> T open(Class<T> type, Intent started) {
        // Fails with both class names when the intent targets another activity, rather than with a
        // cast error later; setup() takes the activity through create, start and resume.
        assertEquals(type.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, started).setup().get();
        idle();
        return activity;
    }

    /** The result of a finished activity, handed to the one that started it. */
    static void deliver(Activity from, Activity to) {
        // The sender must have called finish. The receiver's onActivityResult gets the sender's
        // original intent, its result code and its result data, and idle then runs whatever that
        // posts.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** A tap on the row of the Browser list whose label is name. */
    static void pick(Browser browser, String name) {
        // The rows are scanned in order and the first row whose name matches is clicked. Folder
        // rows carry a trailing slash, as in "myclips/". If no row matches, an AssertionError
        // names the missing row.
        ListView list = browser.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Browser.FileEntry) list.getAdapter().getItem(i)).name.equals(name)) {
                // A new row view is made for the click, because performItemClick needs a view, and
                // none may be attached for a row that is off screen.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Board button i tapped in edit mode, and the editor it starts. */
    ButtonSettings editor(int i) {
        // In edit mode a tap must start the editor for result with request code 1, and the "key"
        // extra must be the button's index.
        tap(i);
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(i, started.intent.getIntExtra("key", -1));
        return open(ButtonSettings.class, started.intent);
    }

    static MotionEvent touch(long t, int action, float... xy) {
        // The xy values are flat x,y pairs, one pair per pointer; any odd last value is ignored.
        // For example, {100, 100, 200, 100} gives two pointers, id 0 at (100,100) and id 1 at
        // (200,100).
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // The pointer id equals its index, so shifting index 1 into a POINTER_DOWN or
            // POINTER_UP action addresses the second finger.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time 0 and event time t; meta state, button state, device, edge flags, source and
        // flags are all 0, and the precision is 1.
        return MotionEvent.obtain(0, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The user's fingers on a view: each step is an action and its pointers. The finger stays
     * down 300 ms of real time, which the view's quick-tap test measures.
     */
    static void gesture(View v, Object[]... steps) throws Exception {
        for (Object[] step : steps) {
            // The pause comes only before the final ACTION_UP, not before POINTER_UP, so only the
            // full lift is spaced 300 ms after the earlier steps.
            if ((Integer) step[0] == MotionEvent.ACTION_UP) {
                Thread.sleep(300);
            }
            // Each event is stamped with the current uptime as it is sent, so the sleep shows in
            // the event times.
            v.dispatchTouchEvent(touch(SystemClock.uptimeMillis(), (Integer) step[0], (float[]) step[1]));
        }
        idle();
    }

    /** A 64x48 PNG of one colour in the app's folder. */
    static File png(String name, int color) throws Exception {
        // Filled with one colour, so any pixel gives that colour. PNG is lossless, so the quality
        // argument of 100 has no effect.
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return file(name, out.toByteArray());
    }

    static int colorOf(Drawable d) {
        // Reads pixel (0,0). It only works for BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) d).getBitmap().getPixel(0, 0);
    }

    @Test
    public void editModeOpensTheEditorWhoseBrowsedVideoPlaysAfterLeaving() throws Exception {
        // The clip goes under the app's external files folder in VideoBoard/myclips, where the
        // browser lists it as "myclips/".
        File clips = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("") + "/VideoBoard/myclips");
        clips.mkdirs();
        File clip = new File(clips, "own.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(1);
        }
        // Button 1 has an empty path, so the browsed clip is what gives it a video.
        board(file("a.mp4", new byte[] { 1 }).getPath(), "");
        start();
        tap(0);
        // The fake player reports a prepared 30 s video; only then is the button marked as
        // playing.
        prepare(0, 30000);
        assertTrue(MainActivity.boardItems.get(0).playing);

        toggleEditMode();
        assertTrue(MainActivity.editModeEnabled);
        // Entering edit mode stops the video that was playing.
        assertFalse(MainActivity.boardItems.get(0).playing);
        assertEquals(Color.RED, gridColor());

        ButtonSettings editor = editor(1);
        editor.findViewById(R.id.buttonBrowse).performClick();
        ShadowActivity.IntentForResult browse = shadowOf(editor).getNextStartedActivityForResult();
        // The browse intent carries callreason 0 for picking media for the button.
        assertEquals(0, browse.intent.getIntExtra("callreason", -1));
        Browser browser = open(Browser.class, browse.intent);
        // The browser opens a level above the clip, so the folder is entered first and the file is
        // picked from inside it; the confirm dialog's positive button accepts it.
        pick(browser, "myclips/");
        pick(browser, "own.mp4");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        deliver(browser, editor);
        // The browser's result fills the editor's path field with the clip's full path.
        assertEquals(clip.getPath(), ((TextView) editor.findViewById(R.id.editPath)).getText().toString());
        editor.findViewById(R.id.buttonSave).performClick();
        deliver(editor, app);

        toggleEditMode();
        assertFalse(MainActivity.editModeEnabled);
        assertEquals(Color.WHITE, gridColor());
        tap(1);
        VideoButton b = MainActivity.boardItems.get(1);
        // After Save and leaving edit mode, tapping button 1 plays the clip from the path the
        // editor saved.
        assertEquals(clip.getPath(), shadowOf(b.videoView).getVideoPath());
        prepare(1, 20000);
        assertTrue(b.playing);
    }

    @Test
    public void aNameAndALayerSetInTheEditorShowAfterARestart() throws Exception {
        board(file("a.mp4", new byte[] { 1 }).getPath());
        start();
        toggleEditMode();
        // A blank name shows the file's name at once, as a start would
        ButtonSettings editor = editor(0);
        ((TextView) editor.findViewById(R.id.editName)).setText(" ");
        // A name of one space counts as blank.
        editor.findViewById(R.id.buttonSave).performClick();
        deliver(editor, app);
        // For a.mp4 the button reads "a": the file name without its extension.
        assertEquals("a", MainActivity.boardItems.get(0).getText().toString());

        editor = editor(0);
        ((TextView) editor.findViewById(R.id.editName)).setText("Intro");
        ((TextView) editor.findViewById(R.id.editLayer)).setText("3");
        editor.findViewById(R.id.buttonSave).performClick();
        deliver(editor, app);
        assertEquals("Intro", MainActivity.boardItems.get(0).getText().toString());

        // Finishing and resetting the statics stands for a new process, so the name and layer
        // below can only come from the saved settings.
        app.finish();
        resetStatics();
        start();
        assertEquals("Intro", MainActivity.boardItems.get(0).getText().toString());
        assertEquals(3, MainActivity.boardItems.get(0).layer);
    }

    @Test
    public void dragsAndPinchesOnAPicturePreviewSetTheSavedTransformAndALinkShowsInItsPreview() throws Exception {
        // Button 0 is a picture and button 1 is a web link, so the editor shows the image preview
        // and the web preview in turn.
        board(png("pic.png", Color.BLUE).getPath(), "https://example.com/page");
        start();
        toggleEditMode();
        ButtonSettings editor = editor(0);
        MyImageView preview = (MyImageView) editor.findViewById(R.id.previewImage);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertNotNull(preview.getDrawable());
        // A one-finger drag from (10,10) to (60,40) moves the picture by (50,30).
        gesture(preview,
                new Object[] { MotionEvent.ACTION_DOWN, new float[] { 10, 10 } },
                new Object[] { MotionEvent.ACTION_MOVE, new float[] { 60, 40 } },
                new Object[] { MotionEvent.ACTION_UP, new float[] { 60, 40 } });
        assertEquals(50, editor.offsetX);
        assertEquals(30, editor.offsetY);
        // The second finger starts 100 px right of the first and moves to 200 px away, so the
        // spacing doubles and the scale becomes 2.0, shown as 200%.
        gesture(preview,
                new Object[] { MotionEvent.ACTION_DOWN, new float[] { 100, 100 } },
                new Object[] { MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] { 100, 100, 200, 100 } },
                new Object[] { MotionEvent.ACTION_MOVE, new float[] { 100, 100, 300, 100 } },
                new Object[] { MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] { 100, 100, 300, 100 } },
                new Object[] { MotionEvent.ACTION_UP, new float[] { 100, 100 } });
        assertEquals(2.0f, editor.scale, 0.01f);
        assertEquals("200%", ((TextView) editor.findViewById(R.id.scaleSizeText)).getText().toString());
        // Save writes the settings before any result is delivered, so prefs can be checked at
        // once.
        editor.findViewById(R.id.buttonSave).performClick();
        // The horizontal drag is stored as scrollx_0 and the pinch as scale_0, keyed by button
        // index.
        assertEquals(50, prefs().getInt("scrollx_0", 0));
        assertEquals(2.0f, prefs().getFloat("scale_0", 1), 0.01f);

        // The first editor is never delivered; a second editor is opened for the link button.
        VideoPlayer web = (VideoPlayer) editor(1).findViewById(R.id.previewWeb);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("edit", web.mode);
        // The link is not loaded directly as a URL; it is embedded in HTML handed to the WebView
        // as data.
        assertTrue(shadowOf(web.webView).getLastLoadData().data.contains("https://example.com/page"));
    }

    @Test
    public void aCancelledDragAndATwistOverSeveralMovesFollowTheFingersOnPictureAndGifPreviews() throws Exception {
        board(png("pic.png", Color.BLUE).getPath(), file("anim.gif", GifTest.gif(1, false)).getPath());
        start();
        toggleEditMode();
        // Button 0 is a PNG and button 1 a one-frame GIF, so each editor shows a different preview
        // view; previews[i] matches button i.
        int[] previews = { R.id.previewImage, R.id.previewGif };
        for (int i = 0; i < previews.length; i++) {
            ButtonSettings editor = editor(i);
            View preview = editor.findViewById(previews[i]);
            // The parent takes back a drag it started; the next drag still moves the picture
            gesture(preview,
                    new Object[] { MotionEvent.ACTION_DOWN, new float[] { 10, 10 } },
                    new Object[] { MotionEvent.ACTION_MOVE, new float[] { 30, 30 } },
                    new Object[] { MotionEvent.ACTION_CANCEL, new float[] { 30, 30 } });
            gesture(preview,
                    new Object[] { MotionEvent.ACTION_DOWN, new float[] { 10, 10 } },
                    new Object[] { MotionEvent.ACTION_MOVE, new float[] { 60, 40 } },
                    new Object[] { MotionEvent.ACTION_UP, new float[] { 60, 40 } });
            // offsetX is exactly 60 - 10 from the second drag, so the cancelled drag leaves no
            // offset behind.
            assertEquals(50, editor.offsetX);
            // Two fingers turn a quarter turn clockwise and spread to twice their spacing in two moves
            int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            // The first finger stays at (200,100). The vector to the second finger goes from
            // (-100,0) to (-100,100) to (0,200): it turns 45 degrees per move, 90 in all, and its
            // length goes from 100 to about 141 to 200.
            gesture(preview,
                    new Object[] { MotionEvent.ACTION_DOWN, new float[] { 200, 100 } },
                    new Object[] { MotionEvent.ACTION_POINTER_DOWN | (1 << second), new float[] { 200, 100, 100, 100 } },
                    new Object[] { MotionEvent.ACTION_MOVE, new float[] { 200, 100, 100, 200 } },
                    new Object[] { MotionEvent.ACTION_MOVE, new float[] { 200, 100, 200, 300 } },
                    new Object[] { MotionEvent.ACTION_POINTER_UP | (1 << second), new float[] { 200, 100, 200, 300 } },
                    new Object[] { MotionEvent.ACTION_UP, new float[] { 200, 100 } });
            assertEquals(2.0f, editor.scale, 0.01f);
            // The quarter turn is stored as 270 degrees.
            assertEquals(270, editor.rotation);
            // Cancel and deliver close this editor so the app can start the next button's editor
            // in the loop.
            editor.findViewById(R.id.buttonCancel).performClick();
            deliver(editor, app);
        }
    }

    @Test
    public void aTouchOnThePanelInEraseModeKeepsTheAppRunning() throws Exception {
        board(png("pic.png", Color.BLUE).getPath());
        start();
        tap(0);
        // The panel checkbox switches MainActivity.editMode to "edit", the erase mode tested here.
        click(R.id.chkEditMode);
        assertEquals("edit", MainActivity.editMode);
        int[] at = new int[2];
        // The location is in window coordinates, so adding 10 puts the touch just inside the
        // button's picture.
        MainActivity.boardItems.get(0).imageView.getLocationInWindow(at);
        app.dispatchTouchEvent(touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10));
        app.dispatchTouchEvent(touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10));
        idle();
        assertTrue(MainActivity.boardItems.get(0).playing);
    }

    @Test
    public void aLongPressOrResetOpensTheEditorWhenSetAndBackLeavesEditMode() throws Exception {
        // Both settings are turned on, so a long press opens the editor and the reset button is
        // available.
        prefs().edit().putBoolean("buttonsettingsonlongpress", true).putBoolean("extrafunctions", true).commit();
        board(file("a.mp4", new byte[] { 1 }).getPath(), file("b.mp4", new byte[] { 1 }).getPath());
        start();
        // The long press must report that it was handled, and it records an editor start for
        // button 0.
        assertTrue(MainActivity.boardItems.get(0).performLongClick());
        assertEquals(0, shadowOf(app).getNextStartedActivityForResult().intent.getIntExtra("key", -1));
        tap(1);
        prepare(1, 10000);
        // While button 1 is playing, reset opens the editor for that button, so its key is 1.
        click(R.id.buttonReset);
        assertEquals(1, shadowOf(app).getNextStartedActivityForResult().intent.getIntExtra("key", -1));

        toggleEditMode();
        // Back while in edit mode leaves edit mode; the grid turns white again and a tap plays
        // instead of editing.
        app.onBackPressed();
        idle();
        assertFalse(MainActivity.editModeEnabled);
        assertEquals(Color.WHITE, gridColor());
        tap(0);
        assertEquals(folder() + "/a.mp4", shadowOf(MainActivity.boardItems.get(0).videoView).getVideoPath());
    }

    @Test
    public void cancelKeepsTheButtonAndSaveReloadsItFromTheSettings() throws Exception {
        // Without remembered picture positions the board is reloaded from the settings on Save.
        prefs().edit().putBoolean("rememberpictureposition", false).putBoolean("rememberpicturepositionfullscreen", false).commit();
        board(file("a.mp4", new byte[] { 1 }).getPath());
        start();
        toggleEditMode();
        ButtonSettings editor = editor(0);
        ((TextView) editor.findViewById(R.id.editName)).setText("Gone");
        editor.findViewById(R.id.buttonCancel).performClick();
        deliver(editor, app);
        // Cancel leaves both the shown name and the saved name as the board first stored them.
        assertEquals("a.mp4", MainActivity.boardItems.get(0).getText().toString());
        assertEquals("a.mp4", prefs().getString("name_0", ""));

        VideoButton before = MainActivity.boardItems.get(0);
        editor = editor(0);
        ((TextView) editor.findViewById(R.id.editVolume)).setText("loud");
        ((TextView) editor.findViewById(R.id.editSpeed)).setText("1.5");
        ((Spinner) editor.findViewById(R.id.spinnerType)).setSelection(2);
        editor.findViewById(R.id.buttonSave).performClick();
        deliver(editor, app);
        VideoButton after = MainActivity.boardItems.get(0);
        // A different instance proves the button was rebuilt rather than updated in place.
        assertTrue(after != before);
        // The volume text "loud" is not a number and ends up as 100.
        assertEquals(100, after.volume);
        assertEquals(1.5f, after.speed, 0.001f);
        // Spinner position 2 is saved as type "TYPE3".
        assertEquals("TYPE3", after.buttonType);
        // With these settings the label gains a second line, "[S]".
        assertEquals("a.mp4\n[S]", after.getText().toString());
    }

    @Test
    public void theBrowserListsFoldersFirstGoesUpAndRemembersTheFolder() throws Exception {
        // One empty button is enough to open an editor and browse.
        board("");
        start();
        File top = new File(MainActivity.externalFilesDir + "/VideoBoard");
        // The folder's name sorts after the file's, so listing it first shows that folders come
        // before files.
        new File(top, "zfolder").mkdirs();
        new File(top, "afile.mp4").createNewFile();
        toggleEditMode();
        ButtonSettings editor = editor(0);
        editor.findViewById(R.id.buttonBrowse).performClick();
        // The browse intent is taken from getNextStartedActivity, without the for-result record;
        // it is kept and reused to reopen the browser later.
        Intent browse = shadowOf(editor).getNextStartedActivity();
        Browser browser = open(Browser.class, browse);
        ListView list = browser.getListView();
        // The first row is always the parent entry, "../".
        assertEquals("../", ((Browser.FileEntry) list.getAdapter().getItem(0)).name);
        int folderAt = -1, fileAt = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String name = ((Browser.FileEntry) list.getAdapter().getItem(i)).name;
            folderAt = name.equals("zfolder/") ? i : folderAt;
            fileAt = name.equals("afile.mp4") ? i : fileAt;
        }
        assertTrue(folderAt > 0 && folderAt < fileAt);

        pick(browser, "afile.mp4");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // NO closes the confirm dialog and keeps the browser open, with nothing chosen.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertFalse(browser.isFinishing());

        pick(browser, "zfolder/");
        // The title shows the current folder with a "> " prefix, so it tracks each move into a
        // folder and back up.
        assertEquals("> " + top + "/zfolder", ((TextView) browser.findViewById(R.id.titleView)).getText().toString());
        pick(browser, "../");
        assertEquals("> " + top, ((TextView) browser.findViewById(R.id.titleView)).getText().toString());
        pick(browser, "zfolder/");
        browser.finish();
        // A new browser from the same intent opens in the folder the last one was in.
        Browser again = open(Browser.class, browse);
        assertEquals("> " + top + "/zfolder", ((TextView) again.findViewById(R.id.titleView)).getText().toString());
    }

    @Test
    public void aPictureSavedOverAnotherShowsOnTheButtonAndPlays() throws Exception {
        // Button 0 shows a blue picture; a red one is made to replace it.
        board(png("blue.png", Color.BLUE).getPath());
        File red = png("red.png", Color.RED);
        start();
        tap(0);
        VideoButton b = MainActivity.boardItems.get(0);
        assertEquals(Color.BLUE, colorOf(b.imageView.getDrawable()));
        toggleEditMode();
        ButtonSettings editor = editor(0);
        ((TextView) editor.findViewById(R.id.editPath)).setText(red.getPath());
        editor.findViewById(R.id.buttonSave).performClick();
        deliver(editor, app);
        // Right after Save, the button's top compound drawable already shows the new picture,
        // before it plays.
        assertEquals(Color.RED, colorOf(b.getCompoundDrawables()[1]));
        toggleEditMode();
        tap(0);
        // Leaving edit mode and tapping plays the new picture in the same button instance.
        assertEquals(Color.RED, colorOf(b.imageView.getDrawable()));
    }
}
