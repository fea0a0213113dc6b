// Test-side stand-in for the wallpaper system's part in Engine.isPreview(): an engine cannot be
// attached under Robolectric, so the host says whether it shows the engine as a preview.
package com.synoria.wall.Wall6BlueOceanTrial;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowEngine {
    /**
     * Until setPreview runs, every engine reads as not a preview.
     */
    private boolean preview = false;

    @Implementation
    protected boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean shownAsPreview) {
        preview = shownAsPreview;
    }
}
