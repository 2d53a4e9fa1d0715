/*
 * Checks that the ads preference gates the sort feature and the banner, and that the remove-ads
 * offer closes with ads kept when no reward arrives. Each step picks a menu item with menu(), then
 * reads the newest dialog from ShadowDialog. The assertions therefore depend on which dialog
 * opened last, and each answer is given on the dialog the previous step showed.
 */
package com.minevan.videoboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AppTest {

    /**
     * The toast text expected when sort is chosen after ads were refused; it is compared exactly.
     */
    static final String REFUSED = "Allow ads in [MENU - Ads preferences] to use this feature.";

    /** The user's answer in Ads preferences. */
    void adsPreferences(int answer) {
        // The answer is a DialogInterface BUTTON_ constant, clicked on the preferences dialog this
        // menu choice opens; idle runs posted work before the caller checks.
        menu(R.id.menu_ads_preferences);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
        idle();
    }

    /** The remove-ads item as the options menu shows it. */
    boolean removeAdsOffered() {
        // A new menu is built and prepared on each call, so the visibility reflects the current
        // state and not an earlier preparation.
        Menu menu = new MenuBuilder(app);
        app.onCreateOptionsMenu(menu);
        app.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.menu_purchase).isVisible();
    }

    @Test
    public void aGatedFeatureWorksOnlyWhileAdsAreAllowed() throws Exception {
        board(file("b.mp4", new byte[] { 1 }).getPath(), file("a.mp4", new byte[] { 1 }).getPath());
        start();
        // The banner is the first child of adContainer; this same view is checked again after each
        // answer.
        View banner = ((ViewGroup) app.findViewById(R.id.adContainer)).getChildAt(0);
        assertTrue(banner.isShown());
        menu(R.id.menu_sort);
        Dialog sort = ShadowDialog.getLatestDialog();
        assertTrue(sort.isShowing());
        sort.dismiss();

        adsPreferences(DialogInterface.BUTTON_NEGATIVE);
        Dialog preferences = ShadowDialog.getLatestDialog();
        menu(R.id.menu_sort);
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the preferences dialog, so choosing sort opened nothing.
        assertSame(preferences, ShadowDialog.getLatestDialog());
        assertFalse(banner.isShown());

        adsPreferences(DialogInterface.BUTTON_POSITIVE);
        menu(R.id.menu_sort);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(banner.isShown());
    }

    @Test
    public void theRemoveAdsOfferEndsWithItsDialogClosedAndAdsKept() throws Exception {
        start();
        menu(R.id.menu_purchase);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The ad never loads: the wait dialog closes and nothing is earned.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(offer.isShowing());
        assertFalse(wait.isShowing());
        // No reward arrived, so the static stays false and the offer stays in the menu.
        assertFalse(MainActivity.adsRemoved2);
        assertTrue(removeAdsOffered());
        View banner = ((ViewGroup) app.findViewById(R.id.adContainer)).getChildAt(0);
        assertTrue(banner.isShown());

        // The board's NO ADS button makes the same offer; NO closes it.
        ViewGroup row = (ViewGroup) app.findViewById(R.id.playButton).getParent();
        // The NO ADS button has no id here, so it is found by position: the second-to-last child
        // of the row holding the play button.
        row.getChildAt(row.getChildCount() - 2).performClick();
        offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(offer.isShowing());

        // An earned reward, which the stand-in never gives, removes the banner and the offer.
        app.s(null);
        app.onPause();
        app.onResume();
        assertFalse(banner.isShown());
        assertFalse(removeAdsOffered());
    }
}
