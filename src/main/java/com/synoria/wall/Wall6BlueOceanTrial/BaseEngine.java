/*
 * Lets a GLSurfaceView render a live wallpaper: the view is created but never added to a window,
 * and the engine forwards its surface callbacks and visibility to it so the view's GL thread draws
 * into the engine's surface. setRenderer must come before the surface is created and before
 * setRenderMode, because GLSurfaceView starts its GL thread in setRenderer.
 */
package com.synoria.wall.Wall6BlueOceanTrial;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// Engine that draws with a GLSurfaceView on its own surface
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
class BaseEngine extends WallpaperService.Engine {
    final EngineGLSurfaceView glSurfaceView;

    BaseEngine(WallpaperService service) {
        // Engine is an inner class of WallpaperService, so its constructor needs the enclosing
        // service through this qualified super call.
        service.super();
        glSurfaceView = new EngineGLSurfaceView(service);
    }

    /**
     * A GLSurfaceView that is never attached to a window: it draws on the engine's surface.
     */
    class EngineGLSurfaceView extends GLSurfaceView {
        EngineGLSurfaceView(Context context) {
            super(context);
        }

        @Override
        public SurfaceHolder getHolder() {
            // GLSurfaceView creates its EGL surface on whatever holder this returns, here the
            // wallpaper's.
            return getSurfaceHolder();
        }

        void onDestroy() {
            // Since the view is never attached, detaching is called by hand; GLSurfaceView stops
            // its GL thread there.
            super.onDetachedFromWindow();
        }
    }

    void setRenderer(GLSurfaceView.Renderer renderer) {
        glSurfaceView.setRenderer(renderer);
    }

    void setRenderMode(int renderMode) {
        glSurfaceView.setRenderMode(renderMode);
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        // Left off, the wallpaper window is marked not touchable and no touch reaches the engine.
        setTouchEventsEnabled(true);
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        super.onSurfaceCreated(surfaceHolder);
        glSurfaceView.surfaceCreated(surfaceHolder);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        super.onSurfaceChanged(surfaceHolder, format, width, height);
        glSurfaceView.surfaceChanged(surfaceHolder, format, width, height);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        super.onSurfaceDestroyed(surfaceHolder);
        glSurfaceView.surfaceDestroyed(surfaceHolder);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            glSurfaceView.onResume();
        } else {
            glSurfaceView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        glSurfaceView.onDestroy();
    }
}
