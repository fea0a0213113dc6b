/*
 * Sensor and touch callbacks write fields that the GL thread reads on each frame: onSensorChanged
 * keeps tilt current, onTouchEvent sets the sky speed and the drift, and onDrawFrame merges tilt
 * with the stored axis locks into angles before OceanRenderer draws. The scene exists only after
 * onSurfaceCreated, so touches before that are dropped, and the sensor stays registered from
 * construction until release.
 */
package com.synoria.wall.Wall6BlueOceanTrial;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives OceanRenderer on the GL thread: the view angles come from the accelerometer unless an
 * axis is locked, a swipe turns the sky and moves the fish, and a double tap acts by
 * doubletap_key.
 */
class WallpaperRenderer implements GLSurfaceView.Renderer, SensorEventListener {
    private final SharedPreferences prefs;
    private final Wall6BlueOceanTrialActivity activity;
    private final SensorManager sensorManager;
    private OceanRenderer ocean = null;

    /**
     * Tilt in degrees: [0] horizontal, [1] vertical.
     */
    private final float[] tilt = new float[2];
    /**
     * The view angles of the last frame, with the locks applied.
     */
    private final float[] angles = new float[2];
    /**
     * Drift per frame for fish and bubbles: the last move's distance times 0.02, so a 50-pixel
     * move gives 1.0; every other event resets it to 0, and it holds between events.
     */
    private float offsetSpeed = 0;
    private float lastTouchX = 0;
    private int width = 0;
    private int height = 0;
    private boolean adButtonsVisible = false;

    WallpaperRenderer(SharedPreferences preferences, Wall6BlueOceanTrialActivity parentActivity) {
        prefs = preferences;
        activity = parentActivity;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Registration starts here, before any surface; on a device without an accelerometer
        // getDefaultSensor gives null, registration fails and tilt stays at 0.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // OceanRenderer draws textured quads from client arrays and blends the sprites over the
        // skybox in the order it draws them, so the depth test stays off.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Built here because it needs the GL of the new context; a lost context calls this again
        // and the scene is rebuilt.
        ocean = new OceanRenderer(gl, activity.getResources());
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int surfaceWidth, int surfaceHeight) {
        width = surfaceWidth;
        height = surfaceHeight;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The farthest bubbles stand about 135 units from the eye.
        GLU.gluPerspective(gl, 45.0f, (float) width / height, 0.1f, 200.0f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The settings are read every frame, so a lock set by a double tap or the settings screen
        // applies on the next frame.
        angles[0] = prefs.getBoolean("xlock_key", false) ? prefs.getFloat("xpos_key", 0.0f) : tilt[0];
        angles[1] = prefs.getBoolean("ylock_key", false) ? prefs.getFloat("ypos_key", 0.0f) : tilt[1];
        ocean.draw(gl, angles, offsetSpeed, width, height, adButtonsVisible);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Example: x = g*0.5, y = g*0.866, z = 0 gives atan2(0.5, 0.866) = 30 degrees horizontal
        // and 0 vertical; y = g*0.866, z = g*0.5 gives -30 vertical.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Rolling the phone turns the view sideways; tilting it back looks down, as through a
        // window.
        tilt[0] = (float) Math.toDegrees(Math.atan2(x, Math.hypot(y, z)));
        tilt[1] = (float) -Math.toDegrees(Math.atan2(z, Math.hypot(x, y)));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Touch-down stops the sky, so the first move only re-arms it; each later move sets its speed
     * from the horizontal movement, and the movement also drifts the fish and bubbles.
     */
    void onTouchEvent(MotionEvent event) {
        // The GL thread builds the scene some time after the surface exists.
        if (ocean == null) {
            return;
        }
        // Measured from the previous event, and lastTouchX is updated on down too, so the first
        // move counts from the touch-down point: down at 100, move to 150 gives 50.
        float moved = event.getX() - lastTouchX;
        lastTouchX = event.getX();
        offsetSpeed = 0;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ocean.stop();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            ocean.setSpeed((int) moved);
            offsetSpeed = moved * 0.02f;
        }
    }

    /**
     * Acts by doubletap_key: "1" opens the settings, "2" locks both axes at the current view or
     * unlocks them when both are locked, "3" toggles the vertical lock, "4" the horizontal one.
     */
    void onDoubleTap() {
        SharedPreferences.Editor editor = prefs.edit();
        // The value must parse as an integer; "0" and any number without a case change nothing but
        // still commit.
        switch (Integer.parseInt(prefs.getString("doubletap_key", "0"))) {
            case 1:
                Intent settings = new Intent(activity, WallpaperSettings.class);
                // A service is not an Activity, so starting an activity from it needs a new task.
                settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(settings);
                break;
            case 2:
                // Locks both unless both are already locked; the positions are overwritten either
                // way with the last frame's angles, so an axis that was locked keeps its stored
                // angle.
                boolean lock = !(prefs.getBoolean("xlock_key", false) && prefs.getBoolean("ylock_key", false));
                editor.putBoolean("xlock_key", lock).putFloat("xpos_key", angles[0]);
                editor.putBoolean("ylock_key", lock).putFloat("ypos_key", angles[1]);
                break;
            case 3:
                // Stores the current vertical angle whichever way the lock flips; case 4 does the
                // same for the horizontal axis.
                editor.putBoolean("ylock_key", !prefs.getBoolean("ylock_key", false)).putFloat("ypos_key", angles[1]);
                break;
            case 4:
                editor.putBoolean("xlock_key", !prefs.getBoolean("xlock_key", false)).putFloat("xpos_key", angles[0]);
                break;
        }
        editor.commit();
    }

    void setAdButtonsVisible(boolean visible) {
        adButtonsVisible = visible;
    }

    void release() {
        sensorManager.unregisterListener(this);
    }
}
