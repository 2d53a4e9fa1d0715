/*
 * Robolectric tests that add displays through ShadowDisplayManager and move the player panel into
 * a presentation and back. They check the menu items, the sizes the panel's views take there, and
 * the return to the phone when the display is removed. The static instance held by J.K_2 is
 * cleared by reflection before and after every test, so no test sees a router kept from another
 * one. Tests use the second-display menu item as a toggle: the first selection moves the panel and
 * the second brings it back.
 */
package com.minevan.videoboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowToast;

public class SecondDisplayTest extends AppTest {

    /**
     * The media router lives as long as the app's process: each test starts with a new one and
     * leaves none behind.
     */
    @Before
    @After
    public void newRouter() throws Exception {
        // The field is static, so it is read and written with a null target.
        Field router = J.K_2.class.getDeclaredField("instance");
        router.setAccessible(true);
        // Clearing it leaves the next access to create a fresh one.
        router.set(null, null);
    }

    @Test
    public void thePlayerMovesOntoTheSecondDisplayAndBack() throws Exception {
        // The 1280 x 720 dp display is the size the video's layout is expected to take below.
        int display = ShadowDisplayManager.addDisplay("w1280dp-h720dp");
        board(file("clip.mp4", new byte[] { 1 }).getPath(), PanelTest.picture("a.png", Color.RED));
        start();
        tap(0);
        prepare(0, 30000);
        Menu menu = optionsMenu();
        // The route item shows because a second display exists; without one, it stays hidden.
        assertTrue(menu.findItem(R.id.media_route_menu_item).isVisible());
        MenuItem second = menu.findItem(R.id.menu_second_display);
        app.onOptionsItemSelected(second);
        idle();
        assertTrue(app.presentation.isShowing());
        // The panel is moved into the presentation's videoHolder rather than copied.
        assertSame(app.presentation.findViewById(R.id.videoHolder), MainActivity.playerView.getParent());
        assertEquals(display, MainActivity.playerView.getDisplay().getDisplayId());
        // The board keeps the controls of the video there: its play button plays it at the
        // display's size.
        ViewGroup controls = app.findViewById(R.id.panelVideoHolder);
        assertEquals(View.VISIBLE, controls.getVisibility());
        controls.getChildAt(0).performClick();
        idle();
        prepare(0, 30000);
        VideoButton b = MainActivity.boardItems.get(0);
        assertTrue(b.videoView.isPlaying());
        // The video is laid out at the display's full 1280 x 720 size.
        assertEquals(1280, b.videoView.getLayoutParams().width);
        assertEquals(720, b.videoView.getLayoutParams().height);
        // A picture there is scaled into the display's box as the video is
        tap(1);
        MyImageView picture = MainActivity.boardItems.get(1).imageView;
        // The picture's width times its scale comes to the display's 1280 within 1 pixel, so it
        // fills the box the same way as the video.
        assertEquals(1280, picture.getScaleX() * picture.getLayoutParams().width, 1);

        // Selecting the item again closes the presentation and brings the panel back.
        app.onOptionsItemSelected(second);
        idle();
        assertFalse(app.presentation.isShowing());
        assertSame(app.findViewById(R.id.player_top), MainActivity.playerView.getParent());
        assertEquals(View.GONE, controls.getVisibility());
        // On the phone, the video's width goes back to the screen width.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, b.videoView.getLayoutParams().width);
    }

    @Test
    public void withoutASecondDisplayTheVideoPausesOnThePhone() throws Exception {
        board(file("clip.mp4", new byte[] { 1 }).getPath());
        start();
        tap(0);
        prepare(0, 30000);
        Menu menu = optionsMenu();
        // With no second display, the route item is hidden.
        assertFalse(menu.findItem(R.id.media_route_menu_item).isVisible());
        // Selecting the item then shows no presentation, moves nothing and pauses the video.
        app.onOptionsItemSelected(menu.findItem(R.id.menu_second_display));
        idle();
        assertNull(app.presentation);
        assertSame(app.findViewById(R.id.player_top), MainActivity.playerView.getParent());
        assertFalse(MainActivity.boardItems.get(0).videoView.isPlaying());
        assertEquals(View.GONE, app.findViewById(R.id.panelVideoHolder).getVisibility());
    }

    @Test
    public void theSizeAndScaleSettingsSizeAnEmbedThereAndTheDisplayGoingAwayBringsItBack() throws Exception {
        int display = ShadowDisplayManager.addDisplay("w1920dp-h1080dp");
        // The size and scale settings override the display: 1280 / 0.5 = 2560 and 720 / 0.5 =
        // 1440, the embed size checked below.
        prefs().edit().putString("seconddisplaysize", "1280x720").putString("seconddisplaycustomscale", "0.5").commit();
        board("https://www.dailymotion.com/video/x7tgad0");
        start();
        menu(R.id.menu_second_display);
        tap(0);
        VideoPlayer embed = MainActivity.playerView.findViewById(R.id.embedPlayer);
        assertTrue(embed.htmlContent, embed.htmlContent.contains("width=\"2560\" height=\"1440\""));

        // Removing the display while the panel is on it brings the panel back to the phone.
        ShadowDisplayManager.removeDisplay(display);
        idle();
        assertSame(app.findViewById(R.id.player_top), MainActivity.playerView.getParent());
        assertEquals(View.GONE, app.findViewById(R.id.panelVideoHolder).getVisibility());
    }

    @Test
    public void castSettingsOpenWhereTheDeviceHasThemElseSayNotSupported() throws Exception {
        start();
        // With activity checking on, an intent that nothing resolves fails to start, which makes
        // the app show its toast.
        shadowOf(app.getApplication()).checkActivities(true);
        menu(R.id.menu_cast_settings);
        assertEquals("Device not supported", ShadowToast.getTextOfLatestToast());

        ResolveInfo cast = new ResolveInfo();
        cast.activityInfo = new ActivityInfo();
        cast.activityInfo.packageName = "com.android.settings";
        cast.activityInfo.name = "CastSettings";
        // Once the settings intent resolves, the same menu item starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.CAST_SETTINGS"), cast);
        menu(R.id.menu_cast_settings);
        assertEquals("android.settings.CAST_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aBoardThatIsClosedLeavesNoCallbackWithTheRouter() throws Exception {
        start();
        MainActivity first = app;
        // Recreating destroys the first activity and starts a new one with the same router.
        app.recreate();
        idle();
        assertTrue(first.isDestroyed());
        Field callbacks = J.K_2.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        // One callback remains, so the destroyed board removed its own callback and only the new
        // board's is left.
        assertEquals(1, ((java.util.List<?>) callbacks.get(J.K_2.i(first))).size());
    }

    /** The scale a web picture's page was last drawn at. */
    static String scale(VideoPlayer embed) {
        String page = shadowOf(embed.webView).getLastLoadDataWithBaseURL().data;
        // Returns the text from "scale(" through its first ")", e.g. "scale(1,1)". If a page has
        // no scale, indexOf returns -1.
        return page.substring(page.indexOf("scale("), page.indexOf(")", page.indexOf("scale(")) + 1);
    }

    @Test
    public void aWebPictureThereKeepsItsSizeWhenTouched() throws Exception {
        ShadowDisplayManager.addDisplay("w1280dp-h720dp");
        board("https://example.com/photo.png");
        start();
        menu(R.id.menu_second_display);
        tap(0);
        VideoPlayer embed = MainActivity.playerView.findViewById(R.id.embedPlayer);
        String shown = scale(embed);
        // On the second display, the picture is drawn at a scale other than 1.
        assertFalse(shown, shown.equals("scale(1,1)"));
        long now = SystemClock.uptimeMillis();
        embed.webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        embed.webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 120, 100, 0));
        // A drag does not redraw the picture at a new scale, and neither does the release checked
        // next.
        assertEquals(shown, scale(embed));
        embed.webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 120, 100, 0));
        assertEquals(shown, scale(embed));
    }
}
