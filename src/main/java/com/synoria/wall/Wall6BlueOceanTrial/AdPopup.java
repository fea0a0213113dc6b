/*
 * Stores the day value before the interstitial is requested, in the .settings file that
 * WallpaperSettings also edits, and WallpaperTest expects no second popup that day once it is
 * stored.
 */
package com.synoria.wall.Wall6BlueOceanTrial;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Calendar;

import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;

/**
 * The daily popup: stores today in ad_day_key, shows the interstitial and closes.
 */
public class AdPopup extends Activity {

    /**
     * A number that changes with each local day.
     */
    static int currentDay() {
        Calendar today = Calendar.getInstance();
        // Day of year never reaches 1000, so day 45 gives year*1000+45 and every day of a later
        // year gives a larger number.
        return today.get(Calendar.YEAR) * 1000 + today.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences.Editor editor = getSharedPreferences(getPackageName() + ".settings", MODE_PRIVATE).edit();
        editor.putInt("ad_day_key", currentDay());
        editor.commit();
        AdfurikunIntersAd.showIntersAd(this, 0, this);
        finish();
    }
}
