/*
 * Creates a WallpaperEngine for each onCreateEngine call with this service as its Context, and
 * keeps tap state in fields of the service, so every engine the service creates shares one set of
 * values.
 */
package com.synoria.wall.Wall6BlueOceanTrial;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.service.wallpaper.WallpaperService;

/**
 * The wallpaper service. Named "activity", it is the Context of the engine and holds the tap
 * state that the engine reads and writes.
 */
public class Wall6BlueOceanTrialActivity extends WallpaperService {
    String appPackage;
    /**
     * WallpaperTest subtracts 500 from this so the next tap falls outside the double-tap window.
     */
    long lastTapTime = 0;
    boolean isPreview = false;
    int tapCount = 0;
    float touchStartX = 0;
    float touchStartY = 0;
    boolean isTapCandidate = false;

    @Override
    public void onCreate() {
        super.onCreate();
        appPackage = getPackageName();
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine(this);
    }

    /**
     * The ad buttons, the store page and the offer wall need the network, so they count as valid
     * only while a connection is up.
     */
    boolean checkValid() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as invalid, as does a network that is not yet
        // connected.
        return network != null && network.isConnected();
    }

    /**
     * The same check, made again for an engine that was found invalid.
     */
    boolean checkValidWithPrefs(SharedPreferences prefs) {
        return checkValid();
    }
}
