package com.minevan.videoboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The app's own wrapper around the ads library: the banner under the board, the ads preferences
 * (the user allows or refuses ads; the choice is kept in the preferences) and the gate of the
 * features that need ads allowed.
 */
public class AdManager {

    MainActivity activity;
    String adUnitId;
    A0.AdView banner = null;

    /**
     * With showBanner the banner is put into R.id.adContainer and asked for an ad.
     */
    public AdManager(MainActivity activity, boolean showBanner, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        if (showBanner) {
            try {
                banner = new A0.AdView(activity);
                ((FrameLayout) activity.findViewById(R.id.adContainer)).addView(banner);
                banner.loadAd(new A0.g_2.a_2().g());
            } catch (Exception e) {
            }
        }
        updateBannerVisibility();
    }

    /**
     * True exactly while the user has refused ads in the ads preferences; the gated features are
     * refused then.
     */
    boolean canShowAdsNow() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("adsrefused", false);
    }

    void showPreferencesDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Ads preferences")
                    .setMessage("Allow ads in this app? Some features work only while ads are allowed.")
                    .setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            saveChoice(false);
                        }
                    })
                    .setNegativeButton("REFUSE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            saveChoice(true);
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
        }
    }

    void saveChoice(boolean refused) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putBoolean("adsrefused", refused);
        editor.commit();
        updateBannerVisibility();
    }

    /**
     * The banner shows while ads are allowed and not removed by the reward.
     */
    void updateBannerVisibility() {
        try {
            banner.setVisibility(!MainActivity.adsRemoved2 && !canShowAdsNow() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * The remove-ads item (2131296444) shows only while ads are not removed.
     */
    void updateMenu(Menu menu) {
        try {
            menu.findItem(2131296444).setVisible(!MainActivity.adsRemoved2);
        } catch (Exception e) {
        }
    }

    void pauseBanner() {
        try {
            banner.pause();
        } catch (Exception e) {
        }
    }

    void resumeBanner() {
        try {
            banner.resume();
        } catch (Exception e) {
        }
    }
}
