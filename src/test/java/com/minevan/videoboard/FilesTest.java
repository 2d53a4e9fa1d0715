/*
 * Plays the user's part in the board's file features and checks the result on buttons and stored
 * preferences. A test opens menu items, answers the dialogs they show, and stands in for the
 * Browser activity the app starts. It then reads button labels, paths, per-button settings and
 * "numberbuttons". The app's AsyncTasks are routed to one single-thread executor, so work() can
 * wait for them by queueing an empty task behind them. pick() only works right after a menu item
 * has started the Browser, because it answers the next started activity.
 */
package com.minevan.videoboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Settings screen, export/import/reset of settings, folder imports and sorting (jobs 7-10). */
public class FilesTest extends AppTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own worker
     * thread, which noWorker ends.
     */
    ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void oneWorker() {
        // The app's AsyncTasks run on this one background thread, so a test can wait for them.
        ShadowPausedAsyncTask.overrideExecutor(worker);
    }

    @After
    public void noWorker() {
        // shutdown lets tasks already queued run to the end but takes no new ones; the thread ends
        // once its queue is empty.
        worker.shutdown();
    }

    /** Waits for the background task, then runs what it posted to the main thread. */
    void work() throws Exception {
        // The executor runs tasks one at a time in order, so get() on this empty task returns only
        // after every task queued before it has finished.
        worker.submit(() -> { }).get();
        // Runs onPostExecute and anything else the finished task posted to the main looper;
        // without this the board would not yet show the task's result.
        idle();
    }

    /** The positive button of the dialog on screen. */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's handler, and whatever it posts, run before the caller checks the board.
        idle();
    }

    /**
     * The user answers the Browser the app started: taps path (listed from its folder) and
     * confirms, or with path null goes back; the app gets Browser's result.
     */
    void pick(String path) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each call answers one
        // start; the same intent is later the key that receiveResult matches the result to.
        Intent started = shadowOf(app).getNextStartedActivity();
        // The Browser lists the folder stored under "currentfolderint". For a pick this is the
        // parent of the chosen file, so the file is in the list; for example, ".../show/c
        // picture.png" lists ".../show". For a back press it is the app folder.
        prefs().edit().putString("currentfolderint", path == null ? folder().getPath() : new File(path).getParent()).commit();
        Browser browser = Robolectric.buildActivity(Browser.class, started).setup().get();
        ListView list = browser.getListView();
        // With path null the loop never runs. On a match it clicks the entry, then confirms the
        // dialog that the click shows. If nothing matches, nothing is clicked and the app gets
        // whatever result the Browser holds.
        for (int i = 0; path != null && i < list.getCount(); i++) {
            if (((Browser.FileEntry) list.getAdapter().getItem(i)).path.equals(path)) {
                list.performItemClick(null, i, i);
                idle();
                ok();
            }
        }
        if (path == null) {
            // Going back leaves the Browser with no file chosen; the tests expect the board to
            // stay as it was.
            browser.onBackPressed();
        }
        // Delivers the Browser's result code and data to the app's onActivityResult for this
        // request; idle then runs what the app does with them.
        shadowOf(app).receiveResult(started, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        idle();
    }

    /**
     * The bitmap is all zero pixels, that is transparent black; this is enough for a file that
     * must decode as a picture.
     */
    static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A file in a subfolder of the app folder. */
    static File put(String dir, String name, byte[] data) throws Exception {
        // mkdirs returns false when the folder already exists, which does no harm here; file()
        // then writes the data under the relative path.
        new File(folder(), dir).mkdirs();
        return file(dir + "/" + name, data);
    }

    /**
     * One byte makes the clip exist as a file; these tests check labels and paths, not playback.
     */
    static String clip(String name) throws Exception {
        return file(name, new byte[] { 1 }).getPath();
    }

    @Test
    public void settingsChangedOnTheSettingsScreenChangeTheBoardOnReturn() throws Exception {
        board(clip("a.mp4"), clip("b.mp4"), clip("c.mp4"));
        start();
        // This menu item starts the settings activity that is built below from the started intent.
        // The board is paused first, as the system would do, so that the later resume makes it
        // read the changed settings.
        menu(2131296313);
        Instrumentation user = InstrumentationRegistry.getInstrumentation();
        user.callActivityOnPause(app);
        ActivityController<SettingsActivity2> screen = Robolectric.buildActivity(SettingsActivity2.class,
                shadowOf(app).getNextStartedActivity()).setup();
        PreferenceFragment settings = (PreferenceFragment) screen.get().getFragmentManager().findFragmentById(android.R.id.content);
        // The whole screen was relabelled: its last step removes the landmark switches.
        assertNull(settings.findPreference("showlandmarks"));
        ((EditTextPreference) settings.findPreference("numberbuttons")).setText("2");
        ListPreference size = (ListPreference) settings.findPreference("seconddisplaysize");
        // The list is chosen by the index of its visible label, so the test does not depend on how
        // the value is stored.
        size.setValueIndex(Arrays.asList(size.getEntries()).indexOf("1280x720"));
        ListPreference mode = (ListPreference) settings.findPreference("fullscreenmode");
        mode.setValueIndex(Arrays.asList(mode.getEntries()).indexOf("LANDSCAPE"));
        // The settings activity ends before the board resumes, the same order as pressing Back.
        screen.pause().stop().destroy();
        user.callActivityOnResume(app);
        idle();
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), StartTest.labels());
        assertEquals(1280, MainActivity.secondDisplayWidth);
        assertEquals(720, MainActivity.secondDisplayHeight);
        assertEquals("LANDSCAPE", app.orientationMode);
    }

    /** The export dialog: types name and taps OK. */
    Dialog export(String name) {
        menu(2131296409);
        // The dialog is returned so that a caller can check it stayed open after a rejected name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(2131296641)).setText(name);
        dialog.findViewById(2131296640).performClick();
        idle();
        return dialog;
    }

    @Test
    public void anExportAResetAndAnImportOfTheFileBringTheButtonsBack() throws Exception {
        board(clip("a.mp4"), clip("b.mp4"));
        // Per-button settings are keyed by the button's index suffix; these three belong to the
        // second button and must come back after the import.
        prefs().edit().putInt("volume_1", 30).putFloat("speed_1", 1.5f).putBoolean("fade_1", true).commit();
        start();
        export("mine");
        File saved = new File(folder(), "mine.txt");
        // The export writes the typed name plus ".txt" into the app folder.
        assertTrue(saved.length() > 0);
        menu(2131296700);
        ok();
        // After the confirmed reset both buttons keep their slots, but their labels and paths are
        // empty.
        assertEquals(Arrays.asList("", ""), StartTest.labels());
        assertEquals("", MainActivity.boardItems.get(1).mediaPath);
        menu(2131296458);
        // The import restores each label and the full path, and also volume, speed and fade, which
        // the reset had cleared.
        pick(saved.getPath());
        assertEquals("a.mp4", StartTest.labels().get(0));
        VideoButton b = MainActivity.boardItems.get(1);
        assertEquals("b.mp4", b.displayName);
        assertEquals(new File(folder(), "b.mp4").getPath(), b.mediaPath);
        assertEquals(30, b.volume);
        assertEquals(1.5f, b.speed, 0);
        assertTrue(b.fade);
    }

    @Test
    public void exportAndImportKeepToTheirRulesAndErrorPaths() throws Exception {
        board(clip("a.mp4"));
        start();
        // A blank name is ignored: the dialog stays open and nothing is written.
        assertTrue(export(" ").isShowing());
        // The filter looks only at names, so any ".txt" in the app folder would show that
        // something was written.
        assertEquals(0, folder().list((dir, name) -> name.endsWith(".txt")).length);
        int toasts = ShadowToast.shownToastCount();
        menu(2131296458);
        pick(null);
        // Backing out of the Browser shows no toast at all, so the toast count is unchanged.
        assertEquals(toasts, ShadowToast.shownToastCount());
        // A picture read as settings: no line holds a setting, so the import ends with the board as
        // it was.
        menu(2131296458);
        pick(file("photo.png", png(8, 8)).getPath());
        assertEquals("Import completed.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("a.mp4"), StartTest.labels());
        // A file of 60 buttons brings back 48.
        menu(2131296458);
        // Each line holds key, value and type separated by tabs and ends in CRLF. A count of 60 is
        // capped at 48, so name_47 (index 47, the 48th button) is kept and name_48 is never
        // stored.
        pick(file("sixty.txt", "numberbuttons\t60\tString\r\nname_47\tlast\tString\r\nname_48\tover\tString\r\n".getBytes()).getPath());
        assertEquals(48, MainActivity.boardItems.size());
        assertEquals("last", StartTest.labels().get(47));
        assertFalse(prefs().contains("name_48"));
    }

    @Test
    public void aFolderBecomesTheBoardAndAnotherFoldersFilesAreAdded() throws Exception {
        board(clip("old.mp4"));
        put("show", "b clip.mp4", new byte[] { 1 });
        put("show", "A clip.mp4", new byte[] { 1 });
        File picture = put("show", "c picture.png", png(200, 100));
        put("show", "notes.txt", new byte[] { 1 });
        start();
        menu(2131296457);
        // The menu item asks for confirmation before it starts the Browser. Picking any one file
        // of a folder makes that whole folder the board.
        ok();
        pick(picture.getPath());
        work();
        // Names sort without regard to case ("A clip" before "b clip") and lose their extensions.
        // notes.txt gets no button, and the old button is replaced.
        assertEquals(Arrays.asList("A clip", "b clip", "c picture"), StartTest.labels());
        assertEquals("3", prefs().getString("numberbuttons", ""));
        assertEquals(picture.getPath(), MainActivity.boardItems.get(2).mediaPath);
        assertEquals("TYPE2", MainActivity.boardItems.get(2).buttonType);
        // A picture gets a different buttonType from a clip.
        assertEquals("TYPE5", MainActivity.boardItems.get(0).buttonType);
        File more = put("more", "z last.mp4", new byte[] { 1 });
        put("more", "d.gif", new byte[] { 1 });
        menu(R.id.menu_add_file_buttons);
        pick(more.getPath());
        work();
        // Files from the second folder are added after the existing buttons, sorted among
        // themselves; the .gif becomes a button too.
        assertEquals(Arrays.asList("A clip", "b clip", "c picture", "d", "z last"), StartTest.labels());
        assertEquals(more.getPath(), MainActivity.boardItems.get(4).mediaPath);
    }

    @Test
    public void aCancelledFileImportAddsNoBlankButtons() throws Exception {
        board(clip("old.mp4"));
        File more = put("more", "a.mp4", new byte[] { 1 });
        put("more", "b.mp4", new byte[] { 1 });
        start();
        // The worker waits until the user has pressed CANCEL on the progress dialog.
        CountDownLatch held = new CountDownLatch(1);
        // This task takes the only worker thread first, so the import queues behind it and cannot
        // start until the latch opens, after CANCEL has been pressed.
        worker.submit(() -> { held.await(); return null; });
        menu(R.id.menu_add_file_buttons);
        pick(more.getPath());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        held.countDown();
        // Once released, the queued import gets its turn and work() waits for it. The board must
        // still hold only the old button, with the count at "1".
        work();
        assertEquals(Arrays.asList("old.mp4"), StartTest.labels());
        assertEquals("1", prefs().getString("numberbuttons", ""));
    }

    @Test
    public void startedWithoutAFolderTheImportTakesTheImportFolder() throws Exception {
        board(clip("old.mp4"));
        start();
        File dir = new File(MainActivity.externalFilesDir, "import");
        dir.mkdirs();
        new File(dir, "b.mp4").createNewFile();
        new File(dir, "a.mp4").createNewFile();
        // The task is started with no folder chosen and no parameters, so it falls back to the
        // "import" folder under externalFilesDir.
        new FileImportTask2(app).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        work();
        // "b.mp4" was created first, yet "a" comes first, so the order is by name and not by
        // creation.
        assertEquals(Arrays.asList("a", "b"), StartTest.labels());
        assertEquals("2", prefs().getString("numberbuttons", ""));
    }

    @Test
    public void sortOrdersTheButtonsByNameWithTheirSettings() throws Exception {
        board(clip("b.mp4"), clip("C.mp4"), clip("a.mp4"));
        // volume_0 belongs to b.mp4, which is at index 0 now and moves to index 1 after the sort;
        // its volume must move with it.
        prefs().edit().putInt("volume_0", 30).commit();
        start();
        menu(2131296684);
        ok();
        work();
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "C.mp4"), StartTest.labels());
        assertEquals(30, MainActivity.boardItems.get(1).volume);
        // The stored path keys are rewritten as well, so after a restart the board would keep the
        // sorted order.
        assertEquals(new File(folder(), "b.mp4").getPath(), prefs().getString("button_1", ""));
    }

    @Test
    public void aCancelledFolderPickKeepsTheBoardAndABigFolderStopsAt48Buttons() throws Exception {
        board(clip("old.mp4"));
        File first = null;
        // Fifty clips named 10 to 59; first holds 10.mp4, used only to point the Browser at the
        // folder.
        for (int i = 10; i < 60; i++) {
            File f = put("big", i + ".mp4", new byte[] { 1 });
            first = first == null ? f : first;
        }
        start();
        menu(2131296457);
        ok();
        pick(null);
        work();
        assertEquals(Arrays.asList("old.mp4"), StartTest.labels());
        menu(2131296457);
        ok();
        pick(first.getPath());
        work();
        assertTrue(ShadowToast.showedToast("Lite version supports maximum 48 buttons"));
        assertEquals(48, MainActivity.boardItems.size());
        // Sorted by name, the first 48 files are 10 to 57, so the last button, index 47, is "57"
        // (10 + 47).
        assertEquals("57", StartTest.labels().get(47));
    }

    @Test
    public void withAdsRefusedTheFileItemsAreRefused() throws Exception {
        board(clip("b.mp4"), clip("a.mp4"));
        // With "adsrefused" set, each of the five file features below answers with a toast instead
        // of running.
        prefs().edit().putBoolean("adsrefused", true).commit();
        start();
        // Clears what start() launched, so the later null check sees only what these menu items
        // start.
        shadowOf(app).clearNextStartedActivities();
        // The dialog on screen before the loop; if it is still the latest afterwards, none of the
        // items opened a dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        for (int id : new int[] { 2131296409, 2131296458, 2131296457, R.id.menu_add_file_buttons, 2131296684 }) {
            menu(id);
            assertEquals("Allow ads in [MENU - Ads preferences] to use this feature.", ShadowToast.getTextOfLatestToast());
            // Cleared so that each check sees the toast of this item, not an earlier toast with
            // the same text.
            ShadowToast.reset();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }
}
