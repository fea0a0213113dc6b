/*
 * Starts the settings screen and checks two things: one interstitial request is logged once the
 * main looper runs, and values set through the list preferences and the volume dialog land in the
 * .settings file under the keys the wallpaper reads.
 */
package com.synoria.wall.Wall6BlueOceanTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
    @Test
    public void settingsStoreWhatTheEngineReadsAndAskForTheInterstitial() {
        WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        // The request is posted, so it is logged only after the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        // AdfurikunIntersAd.showIntersAd as shown here logs under this tag, so one entry means one
        // request.
        assertEquals(1, ShadowLog.getLogsForTag("AdfurikunIntersAd").size());

        ((ListPreference) settings.findPreference("ad_key")).setValue("1");
        ((ListPreference) settings.findPreference("doubletap_key")).setValue("3");
        settings.findPreference("volume_key").getOnPreferenceClickListener()
                .onPreferenceClick(settings.findPreference("volume_key"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        SeekBar volume = (SeekBar) shadowOf(dialog).getView();
        assertEquals(100, volume.getMax());
        // setProgress triggers onProgressChanged, so 40 is stored before OK is pressed.
        volume.setProgress(40);
        // performClick is true only when the button has a click listener to call.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());

        SharedPreferences prefs = settings.getSharedPreferences(settings.getPackageName() + ".settings", Context.MODE_PRIVATE);
        assertEquals("1", prefs.getString("ad_key", "0"));
        assertEquals("3", prefs.getString("doubletap_key", "0"));
        assertEquals(40, prefs.getInt("volume_key", 0));
    }
}
