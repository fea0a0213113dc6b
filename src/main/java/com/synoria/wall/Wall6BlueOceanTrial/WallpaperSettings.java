/*
 * Binds the preferences from R.xml.settings to the .settings file the wallpaper reads, so changes
 * reach the engine on its next read, and asks for an interstitial once creation is done. The
 * volume preference opens a dialog whose SeekBar writes the value on every change.
 */
package com.synoria.wall.Wall6BlueOceanTrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.SeekBar;

/**
 * Edits the settings file that the engine reads: the ad buttons, the double tap and the volume.
 */
public class WallpaperSettings extends PreferenceActivity implements
    Preference.OnPreferenceClickListener, SeekBar.OnSeekBarChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before addPreferencesFromResource, or the preferences bind to the default
        // file.
        getPreferenceManager().setSharedPreferencesName(getPackageName() + ".settings");
        addPreferencesFromResource(R.xml.settings);
        findPreference("volume_key").setOnPreferenceClickListener(this);
        // Posted, so the request runs from the main looper after onCreate has returned.
        new Handler().post(new IntersAdRunnable(this));
    }

    /**
     * Opens the volume dialog: a SeekBar 0..100 that stores volume_key as it moves.
     */
    public boolean onPreferenceClick(Preference preference) {
        SeekBar volume = new SeekBar(this);
        volume.setMax(100);
        volume.setProgress(getPreferenceManager().getSharedPreferences().getInt("volume_key", 0));
        // Attached after the initial setProgress, so opening the dialog writes nothing.
        volume.setOnSeekBarChangeListener(this);
        new AlertDialog.Builder(this)
            .setTitle(preference.getTitle())
            .setView(volume)
            .setPositiveButton(android.R.string.ok, new EmptyClickListener(this))
            .show();
        return true;
    }

    /**
     * Each step is committed at once, so the value stays stored even if the dialog is dismissed
     * without OK.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
        editor.putInt("volume_key", progress);
        editor.commit();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
