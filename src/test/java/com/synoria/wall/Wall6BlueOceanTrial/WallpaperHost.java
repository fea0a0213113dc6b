/*
 * Drives the wallpaper through the calls the system makes, in its order: create an engine, give it
 * a 1080x1920 surface, make it visible, draw three frames, deliver one tap and destroy it. It
 * asserts nothing; the printed lines report what was drawn and started.
 */
package com.synoria.wall.Wall6BlueOceanTrial;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;

/**
 * The start: plays the wallpaper system's part and prints what the wallpaper did. Kept out of
 * the plain test run (README: mvn test -Dtest=WallpaperHost).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEngine.class, ShadowGLThread.class})
public class WallpaperHost {
    @Test
    public void start() {
        Wall6BlueOceanTrialActivity service = Robolectric.setupService(Wall6BlueOceanTrialActivity.class);
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        // Added before the engine is created, so an accelerometer is there whenever the renderer
        // asks for one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        // BaseEngine hands the surface to the GL view and resumes it only on visibility, so this
        // order mirrors the system's.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
        System.out.println("engine: " + engine.getClass().getSimpleName() + " on a 1080x1920 surface");

        // The cast reaches the glSurfaceView field that BaseEngine declares.
        ShadowGLThread glThread = Shadow.extract(((BaseEngine) engine).glSurfaceView);
        for (int frame = 1; frame <= 3; frame++) {
            // Counts are cumulative, so the values taken before the frame isolate what that one
            // frame drew.
            int quadsBefore = glThread.gl.count("glDrawArrays");
            int bannersBefore = glThread.gl.count("glDrawTexfOES");
            glThread.drawFrame();
            if (frame == 1) {
                System.out.println("textures loaded: " + glThread.gl.count("glTexImage2D"));
            }
            int quads = glThread.gl.count("glDrawArrays") - quadsBefore;
            int banners = glThread.gl.count("glDrawTexfOES") - bannersBefore;
            System.out.println("frame " + frame + ": " + quads + " quads, " + banners + " banner");
        }

        // One tap in the ad-button band, left of the offer wall: down, up and the tap command.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        engine.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, 300, 0));
        // The system sends the tap command after the up event, so it comes last.
        engine.onCommand("android.wallpaper.tap", 300, 300, 0, null, false);
        Intent started = shadowOf(service).getNextStartedActivity();
        // getNextStartedActivity gives null when no activity was started.
        System.out.println("tap at 300,300 started: " + (started == null ? "nothing" : started.getAction() + " " + started.getData()));
        engine.onDestroy();
    }
}
