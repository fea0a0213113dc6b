/*
 * Runnable that asks the interstitial ad library to show its ad over the settings screen, which it
 * passes in twice.
 */
package com.synoria.wall.Wall6BlueOceanTrial;

import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;

class IntersAdRunnable implements Runnable {
    final WallpaperSettings settings;

    IntersAdRunnable(WallpaperSettings parentSettings) {
        settings = parentSettings;
    }

    public void run() {
        AdfurikunIntersAd.showIntersAd(settings, 0, settings);
    }

}
