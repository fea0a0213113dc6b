/*
 * Dialog click listener whose handler does nothing; it keeps the settings screen it was built with
 * but never reads it.
 */
package com.synoria.wall.Wall6BlueOceanTrial;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    final WallpaperSettings settings;

    EmptyClickListener(WallpaperSettings parentSettings) {
        settings = parentSettings;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Nothing!
    }
}
