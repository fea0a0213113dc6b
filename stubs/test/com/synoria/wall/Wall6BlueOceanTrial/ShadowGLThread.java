// Test-side stand-in for GLSurfaceView's GL thread, which cannot start under Robolectric (no
// EGL): it keeps the thread's rules (draw only with a surface of some size and while resumed, a
// new GL context after a pause) and hands the renderer a GlStandIn, one frame per drawFrame().
package com.synoria.wall.Wall6BlueOceanTrial;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLThread extends ShadowGLSurfaceView {
    public final GlStandIn gl = new GlStandIn();
    private GLSurfaceView.Renderer renderer;
    private boolean hasSurface = false;
    private boolean paused = false;
    private boolean haveContext = false;
    private boolean sizeChanged = false;
    private int width = 0;
    private int height = 0;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer surfaceRenderer) {
        renderer = surfaceRenderer;
    }

    /**
     * The mode is ignored, unlike GLSurfaceView, which switches between continuous and on-request
     * rendering; here a frame is drawn only per drawFrame() call.
     */
    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int surfaceWidth, int surfaceHeight) {
        width = surfaceWidth;
        height = surfaceHeight;
        sizeChanged = true;
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Implementation
    @Override
    protected void onPause() {
        paused = true;
        haveContext = false;
    }

    @Implementation
    @Override
    protected void onResume() {
        paused = false;
    }

    /**
     * Only drops the renderer, so drawFrame() returns false afterward; GLSurfaceView instead stops
     * its GL thread.
     */
    @Implementation
    protected void onDetachedFromWindow() {
        renderer = null;
    }

    /**
     * Draws one frame as the GL thread would; false where it would wait.
     */
    public boolean drawFrame() {
        if (renderer == null || paused || !hasSurface || width <= 0 || height <= 0) {
            return false;
        }
        if (!haveContext) {
            haveContext = true;
            sizeChanged = true;
            renderer.onSurfaceCreated(gl.gl, null);
        }
        if (sizeChanged) {
            sizeChanged = false;
            renderer.onSurfaceChanged(gl.gl, width, height);
        }
        renderer.onDrawFrame(gl.gl);
        return true;
    }
}
