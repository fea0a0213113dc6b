/*
 * Runnable that opens the app's AdPopup activity in a new task; the wallpaper engine posts it
 * through a Handler when a popup is due.
 */
package com.synoria.wall.Wall6BlueOceanTrial;

import android.content.Intent;

class AdPopupRunnable implements Runnable {
    final WallpaperEngine engine;

    AdPopupRunnable(WallpaperEngine parentEngine) {
        engine = parentEngine;
    }

    public void run() {
        Intent popup = new Intent();
        popup.setClassName(engine.activity.appPackage, engine.activity.appPackage + ".AdPopup");
        popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        engine.activity.startActivity(popup);
    }
}
