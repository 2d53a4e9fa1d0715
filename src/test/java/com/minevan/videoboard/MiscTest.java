/*
 * Checks the board's language choice, PIN lock, background service, screenshot, about dialog, link
 * items and exit prompt. Each test builds a one-clip board, opens menu items by id and plays the
 * user's part in dialogs or in the activities and services the board starts. It then checks
 * toasts, preferences, view texts, window flags, notifications and content resolver inserts.
 * Started intents wait in shadow queues in the order they were started, so a test reads them
 * before later calls add more.
 */
package com.minevan.videoboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Language, PIN lock, background service, screenshot, about, links and exit. */
public class MiscTest extends AppTest {

    /**
     * The current text of a TextView on the board, read again after each relabelling.
     */
    String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    @Test
    public void theFirstStartTakesTheSystemLanguageAndAnotherChoiceRelabelsTheBoard() throws Exception {
        board(file("clip.mp4", new byte[] { 1 }).getPath());
        start();
        // On first start the toast reports the detected language, and the test locale's "en" is
        // stored.
        assertEquals(app.getString(R.string.language_detected_message), ShadowToast.getTextOfLatestToast());
        assertEquals("en", prefs().getString("language", ""));
        assertTrue(text(R.id.tvBrightnessLabel).startsWith("Volume"));

        menu(2131296462);
        // Item 3 of the language list stores "de". Labels, menu titles and, once a clip is ready,
        // the play/stop text change without a restart.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        idle();
        assertEquals("de", prefs().getString("language", ""));
        assertTrue(text(R.id.tvBrightnessLabel).startsWith("Lautst\u00e4rke"));
        assertTrue(text(R.id.tvPitchLabel).startsWith("Tonh\u00f6he"));
        assertEquals("Einstellungen", optionsMenu().findItem(R.id.menu_settings).getTitle().toString());
        tap(0);
        prepare(0, 30000);
        assertEquals("STOPP", text(R.id.buttonPlayStop));

        // A later start keeps the chosen language.
        app.finish();
        // finish plus resetStatics stand for a new process; the stored "de" must be read back
        // rather than detected again.
        resetStatics();
        start();
        assertTrue(text(R.id.tvBrightnessLabel).startsWith("Lautst\u00e4rke"));
    }

    @Test
    public void aSetPinIsAskedOnResumeAndOnlyTheRightOneLetsTheBoardThrough() throws Exception {
        board(file("clip.mp4", new byte[] { 1 }).getPath());
        // With "requestpin" on, start() launches LockActivity before the board can be used.
        prefs().edit().putBoolean("requestpin", true).putString("pin", "1234").commit();
        start();
        // The storage permission request, made after the lock opened, is the latest one.
        Intent next = shadowOf(app).getNextStartedActivity();
        // Skips queued intents that name no component until the first one that names a class,
        // which must be the lock.
        while (next.getComponent() == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, next).setup().get();
        EditText box = lock.findViewById(R.id.editBoxPin);
        // The third child of the PIN box's parent is a row of buttons. As the checks show, child 0
        // clears the box and child 1 submits it.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) box.getParent()).getChildAt(2);
        box.setText("12");
        buttons.getChildAt(0).performClick();
        // Clearing empties the box without checking what was in it.
        assertEquals("", box.getText().toString());
        box.setText("0000");
        buttons.getChildAt(1).performClick();
        assertEquals("Wrong PIN. Try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("", box.getText().toString());
        // A wrong PIN shows a toast, empties the box and keeps the lock up.
        assertFalse(lock.isFinishing());
        box.setText("1234");
        buttons.getChildAt(1).performClick();
        // Only the stored PIN finishes the lock.
        assertTrue(lock.isFinishing());

        // Unfocused, the board is hidden from screenshots; going to the background asks again.
        app.onWindowFocusChanged(false);
        // FLAG_SECURE keeps the window's content out of screenshots; it is set on focus loss and
        // cleared when focus returns.
        assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        app.onWindowFocusChanged(true);
        assertEquals(0, app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(app);
        // Pausing and resuming the board asks for the PIN again: the next started activity is a
        // new LockActivity.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(app);
        assertEquals(LockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keepInBackgroundPostsTheServiceNotificationUntilTheAppEnds() throws Exception {
        board(file("clip.mp4", new byte[] { 1 }).getPath());
        prefs().edit().putBoolean("keepinbackground", true).commit();
        start();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        // With "keepinbackground" on, start() starts MyService; building it with that intent runs
        // onCreate and then onStartCommand with flags 0 and start id 1.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1007);
        // The notification is posted under id 1007 on a channel named after appName, and that
        // channel exists.
        assertEquals(MainActivity.appName, n.getChannelId());
        assertNotNull(nm.getNotificationChannel(MainActivity.appName));
        assertEquals(R.drawable.stat_icon, n.getSmallIcon().getResId());

        // Destroying the board stops the service; service.destroy() then runs its onDestroy, after
        // which the notification is gone.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(app);
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(shadowOf(nm).getNotification(1007));
    }

    /** The pixel of a screenshot at the middle of a view of the board. */
    int centre(Bitmap shot, View v) {
        int[] root = new int[2];
        int[] at = new int[2];
        app.findViewById(R.id.rootLayout).getLocationInWindow(root);
        v.getLocationInWindow(at);
        // The screenshot starts at the root layout, so v's window position minus the root's gives
        // its place in the shot. For example, root at (0, 63) and a 40 x 20 view at (10, 100) give
        // pixel (30, 47).
        return shot.getPixel(at[0] - root[0] + v.getWidth() / 2, at[1] - root[1] + v.getHeight() / 2);
    }

    @Test
    public void aScreenshotOfAPlayingClipGoesIntoTheGalleryFolder() throws Exception {
        String clip = file("clip.mp4", new byte[] { 1 }).getPath();
        board(clip);
        start();
        tap(0);
        prepare(0, 30000);
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.CYAN);
        // A 16 x 9 cyan frame is registered for the clip at time 0, so frame capture returns cyan
        // for the video's area.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(app, Uri.parse(clip)), 0, frame);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The inserted row's URI is the one registered here, so the image the app writes lands in
        // png.
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), png);
        menu(2131296359);
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("DCIM/VideoBoard", values.getAsString("relative_path"));
        assertTrue(values.getAsString("_display_name").startsWith("capture_"));
        // More than 100 bytes shows that real image data was written, not just an empty entry.
        assertTrue(png.size() > 100);
        // The clip's frame shows in the video's area, with the board drawn around it
        Bitmap shot = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        assertEquals(Color.CYAN, centre(shot, MainActivity.playerView.mainVideoView));
        // The video's middle is cyan and the play/stop button's middle is not, so the shot holds
        // both the frame and the board.
        assertNotEquals(Color.CYAN, centre(shot, app.findViewById(R.id.buttonPlayStop)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("DCIM/VideoBoard/capture_"));
    }

    @Test
    public void aScreenshotIsRefusedWithoutAdsAndAsksForPhotoAccessFirst() throws Exception {
        board(file("clip.mp4", new byte[] { 1 }).getPath());
        start();
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        menu(2131296321);
        // Answering no to this menu item's dialog refuses ads; the screenshot is then refused with
        // a toast and nothing is inserted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        menu(2131296359);
        assertEquals("Allow ads in [MENU - Ads preferences] to use this feature.", ShadowToast.getTextOfLatestToast());
        assertTrue(resolver.getInsertStatements().isEmpty());

        menu(2131296321);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(app.getApplication()).denyPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        menu(2131296359);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With ads allowed but READ_MEDIA_IMAGES denied, the screenshot item first shows a dialog.
        // Its positive button requests the permission, and nothing is saved.
        idle();
        assertTrue(Arrays.asList(shadowOf(app).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.READ_MEDIA_IMAGES));
        assertTrue(resolver.getInsertStatements().isEmpty());
    }

    @Test
    public void aboutShowsTheVersionAndEachLinkStartsItsIntent() throws Exception {
        board(file("clip.mp4", new byte[] { 1 }).getPath());
        start();
        menu(2131296262);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // The message is built from the version name and code as "Version name (code)".
        assertEquals("Version 1.0 (1)", shadowOf(about).getMessage().toString());
        assertEquals(MainActivity.appName, shadowOf(about).getTitle().toString());

        menu(2131296584);
        assertEquals(app.getString(R.string.googlePlay), shadowOf(app).getNextStartedActivity().getDataString());
        menu(2131296609);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("https://"));
        menu(2131296440);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        // Without a file manager the app says where its folder is; with one, it opens the folder.
        menu(2131296571);
        // No activity handles the folder intent yet, so the item only reports the folder path in a
        // toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(MainActivity.appDirectory));
        Intent folder = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(MainActivity.appDirectory + "/VideoBoard"), "resource/folder");
        ResolveInfo files = new ResolveInfo();
        files.activityInfo = new ActivityInfo();
        files.activityInfo.packageName = "com.example.files";
        files.activityInfo.name = "com.example.files.Browse";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(folder, files);
        menu(2131296571);
        // Once an activity resolves the folder intent, the item starts it; filterEquals compares
        // action, data, type and categories, not extras.
        assertTrue(shadowOf(app).getNextStartedActivity().filterEquals(folder));
    }

    @Test
    public void exitAsksFirstAndNoKeepsTheBoard() throws Exception {
        board(file("clip.mp4", new byte[] { 1 }).getPath());
        start();
        menu(2131296405);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.are_you_sure), shadowOf(exit).getMessage().toString());
        // The exit dialog cannot be cancelled, so only its buttons close it.
        assertFalse(shadowOf(exit).isCancelable());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // No closes the dialog, and the activity does not start finishing.
        assertFalse(exit.isShowing());
        assertFalse(app.isFinishing());
    }
}
