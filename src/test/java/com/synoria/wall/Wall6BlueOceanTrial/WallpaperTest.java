/*
 * Runs the engine, renderer and settings under Robolectric: each test hands the engine a 1080x1920
 * surface through show, draws frames through drawFrame and reads the GL calls each frame made,
 * then feeds sensor events, touches and taps and checks the stored settings and started
 * activities. Settings changes go straight into the .settings file, and the tests expect the
 * engine to react to them without a restart.
 */
package com.synoria.wall.Wall6BlueOceanTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEngine.class, ShadowGLThread.class})
public class WallpaperTest {
    private Wall6BlueOceanTrialActivity service;
    private WallpaperEngine engine;
    private SharedPreferences prefs;
    private ShadowGLThread glThread;
    private SensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void setUp() {
        // The accelerometer is added before the engine is created, so it is there when the
        // renderer registers.
        service = Robolectric.setupService(Wall6BlueOceanTrialActivity.class);
        sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        prefs = service.getSharedPreferences(service.getPackageName() + ".settings", Context.MODE_PRIVATE);
        engine = (WallpaperEngine) service.onCreateEngine();
        glThread = Shadow.extract(engine.glSurfaceView);
    }

    // Same order as the system: surface first, then visibility, which resumes the GL view.
    private void show() {
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
    }

    // Idling runs whatever becoming visible posted to the main looper.
    private void hideAndShow() {
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // drawFrame must report a drawn frame; only the calls after the earlier count are returned, so
    // each list holds one frame.
    private List<Object[]> frame() {
        int before = glThread.gl.calls.size();
        assertTrue(glThread.drawFrame());
        return new ArrayList<>(glThread.gl.calls.subList(before, glThread.gl.calls.size()));
    }

    private static List<Object[]> calls(List<Object[]> frame, String name) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : frame) {
            if (call[0].equals(name)) {
                found.add(call);
            }
        }
        return found;
    }

    /**
     * The skybox view of a frame, {horizontal, vertical} in degrees, from its look-at matrix.
     */
    private float[] view() {
        float[] m = (float[]) calls(frame(), "glMultMatrixf").get(0)[1];
        return new float[] {(float) Math.toDegrees(Math.atan2(-m[10], -m[2])), (float) Math.toDegrees(Math.asin(-m[6]))};
    }

    private void tilt(float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, z}).build());
    }

    private void touch(int action, float x, float y) {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // Down, up, then the tap command, the order in which the system delivers a tap.
    private void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        engine.onCommand("android.wallpaper.tap", x, y, 0, null, false);
    }

    // Idles first, since a start can be posted to the main looper.
    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(service).getNextStartedActivity();
    }

    @Test
    public void startGivesAnEngineWhoseRendererDrawsOnceTheSurfaceExists() {
        // Nothing is drawn before the engine has a surface.
        assertFalse(glThread.drawFrame());
        show();
        assertFalse(calls(frame(), "glDrawArrays").isEmpty());
        // The wallpaper system hands touches only to an engine that switched them on.
        int windowFlags = ReflectionHelpers.getField(engine, "mWindowFlags");
        assertEquals(0, windowFlags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void sceneLoadsEveryTextureOnceAndDrawsSkyboxSpritesAndBannerWhileButtonsShow() {
        show();
        List<Object[]> first = frame();
        List<Object[]> second = frame();
        // Counted after two frames, so the second frame loaded no texture again.
        assertEquals(87, glThread.gl.count("glTexImage2D"));
        assertEquals(6 + 12 + 8, calls(second, "glDrawArrays").size());
        assertEquals(1, calls(first, "glDrawTexfOES").size());

        // The banner is expected to go on the very next frame after ad_key becomes "1".
        prefs.edit().putString("ad_key", "1").commit();
        assertEquals(0, calls(frame(), "glDrawTexfOES").size());
    }

    @Test
    public void tiltTurnsTheViewAndALockedAxisStaysAtItsStoredAngle() {
        show();
        float g = SensorManager.GRAVITY_EARTH;
        // x = g*0.5, y = g*0.866 makes atan2(0.5, 0.866) = 30 degrees horizontal; moving the 0.5
        // to z gives -30 vertical.
        tilt(g * 0.5f, g * 0.866f, 0);
        assertEquals(30, view()[0], 0.1);
        tilt(0, g * 0.866f, g * 0.5f);
        assertEquals(-30, view()[1], 0.1);

        // With xlock_key on, the horizontal view is xpos_key whatever the tilt; the vertical lock
        // needs no new tilt to take effect.
        prefs.edit().putBoolean("xlock_key", true).putFloat("xpos_key", 10).commit();
        tilt(g * 0.5f, g * 0.866f, 0);
        assertEquals(10, view()[0], 0.1);
        prefs.edit().putBoolean("ylock_key", true).putFloat("ypos_key", 20).commit();
        assertEquals(20, view()[1], 0.1);
    }

    @Test
    public void swipeTurnsTheSkyAndMovesTheBubblesButTheFirstMoveKeepsTheSpeed() {
        show();
        // Down at 100 then a move to 150 is a 50-pixel move, a drift of 1.0, and the expected
        // depth change is -50 * 0.02 * 0.05; the first move leaves the heading at 0.
        float bubbleZ = bubbleZ(frame());
        touch(MotionEvent.ACTION_DOWN, 100, 1000);
        touch(MotionEvent.ACTION_MOVE, 150, 1000);
        List<Object[]> moved = frame();
        assertEquals(-50 * 0.02f * 0.05f, bubbleZ(moved) - bubbleZ, 0.001);
        assertEquals(0, view()[0], 0.001);
        touch(MotionEvent.ACTION_MOVE, 250, 1000);
        // The second move, of 100, sets the speed, and the heading grows by the same step on every
        // frame, so the second reading doubles.
        assertEquals(0.01431 * 100, view()[0], 0.01);
        assertEquals(2 * 0.01431 * 100, view()[0], 0.01);
    }

    /**
     * Depth of the second small bubble, the one that starts away from the wrap.
     */
    private static float bubbleZ(List<Object[]> frame) {
        List<Float> depths = new ArrayList<>();
        for (Object[] call : calls(frame, "glTranslatef")) {
            if ((float) call[1] == 4.0f) {
                depths.add((float) call[3]);
            }
        }
        return depths.get(1);
    }

    @Test
    public void doubleTapActsBySettingAndNeedsTwoTapsWithin400Ms() {
        show();
        // With doubletap_key "2" and a 30-degree tilt, the frame sets angles, two taps lock both
        // axes at 30, and a third tap unlocks both.
        prefs.edit().putString("doubletap_key", "2").commit();
        tilt(SensorManager.GRAVITY_EARTH * 0.5f, SensorManager.GRAVITY_EARTH * 0.866f, 0);
        frame();
        tap(540, 1500);
        tap(540, 1500);
        assertTrue(prefs.getBoolean("xlock_key", false) && prefs.getBoolean("ylock_key", false));
        assertEquals(30, prefs.getFloat("xpos_key", 0), 0.1);
        tap(540, 1500);
        assertFalse(prefs.getBoolean("xlock_key", false) || prefs.getBoolean("ylock_key", false));

        // Moving the last tap 500 ms back puts the next tap outside the window, so it only starts
        // a new double tap and the one after it locks again.
        service.lastTapTime -= 500;
        tap(540, 1500);
        assertFalse(prefs.getBoolean("xlock_key", false));
        tap(540, 1500);
        assertTrue(prefs.getBoolean("xlock_key", false));
        // The test expects a change of doubletap_key to clear both locks.
        prefs.edit().putString("doubletap_key", "0").commit();
        assertFalse(prefs.getBoolean("xlock_key", false) || prefs.getBoolean("ylock_key", false));

        // "0" is expected to change no lock and start nothing.
        tap(540, 1500);
        tap(540, 1500);
        assertFalse(prefs.getBoolean("xlock_key", false) || prefs.getBoolean("ylock_key", false));
        assertNull(started());

        // Each single tap below follows the earlier ones closely, and the test expects it to act
        // at once: "3" locks only the vertical axis, then "4" locks the horizontal one.
        prefs.edit().putString("doubletap_key", "3").commit();
        tap(540, 1500);
        assertTrue(prefs.getBoolean("ylock_key", false) && !prefs.getBoolean("xlock_key", false));
        prefs.edit().putString("doubletap_key", "4").commit();
        tap(540, 1500);
        assertTrue(prefs.getBoolean("xlock_key", false));

        prefs.edit().putString("doubletap_key", "1").commit();
        tap(540, 1500);
        Intent settings = started();
        assertEquals(new ComponentName(service, WallpaperSettings.class), settings.getComponent());
        // The settings screen is started from a service, which needs a new task.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void adButtonsOpenTheStorePageOrTheOfferWallOnlyInTheirBand() {
        show();
        // Taps near the top hit the ad buttons: the left one is expected to open the store page,
        // the right one AdWall; lower down, or with ad_key "1", nothing starts.
        tap(300, 300);
        assertEquals("market://details?id=com.synoria.wall.Wall6BlueOcean", started().getDataString());
        tap(900, 300);
        assertEquals(AdWall.class.getName(), started().getComponent().getClassName());
        tap(300, 1000);
        assertNull(started());
        prefs.edit().putString("ad_key", "1").commit();
        tap(300, 300);
        assertNull(started());
    }

    @Test
    @Config(qualifiers = "ja")
    public void offerWallIsTheWebPageUnderJapaneseStrings() {
        // Under the "ja" qualifier the offer wall is expected to be a web page opened with
        // ACTION_VIEW instead of AdWall.
        show();
        tap(900, 300);
        Intent wall = started();
        assertEquals(Intent.ACTION_VIEW, wall.getAction());
        assertEquals("http", wall.getData().getScheme());
    }

    @Test
    public void popupOpensWhenShownOnceADayAndNeverInPreview() {
        // The popup is tested with ad_key "1"; in preview it must never open.
        prefs.edit().putString("ad_key", "1").commit();
        ShadowEngine preview = Shadow.extract(engine);
        preview.setPreview(true);
        show();
        assertNull(started());

        // Leaving preview and showing again opens AdPopup once; it finishes itself at once and
        // stores the day value, after which showing again the same day opens nothing.
        preview.setPreview(false);
        hideAndShow();
        assertEquals(AdPopup.class.getName(), started().getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(AdPopup.class).setup().get().isFinishing());
        assertEquals(AdPopup.currentDay(), prefs.getInt("ad_day_key", 0));
        hideAndShow();
        assertNull(started());
    }

    @Test
    public void withoutNetworkTheButtonsHideAndNoPopupOpensUntilItIsBack() {
        ConnectivityManager connectivity = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        prefs.edit().putString("ad_key", "1").commit();
        // Without a network, ad_key "1" opens no popup, and ad_key "0" still draws no banner and
        // lets a button tap start nothing.
        show();
        assertNull(started());

        prefs.edit().putString("ad_key", "0").commit();
        assertEquals(0, calls(frame(), "glDrawTexfOES").size());
        tap(300, 300);
        assertNull(started());

        // Restoring the network and showing again brings the banner back.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        hideAndShow();
        assertEquals(1, calls(frame(), "glDrawTexfOES").size());
    }

    @Test
    public void musicPlaysAtTheStoredVolumeWhileShownAndAudible() {
        // Registers media info for the raw resource, so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + service.getPackageName() + "/" + R.raw.bgm),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        show();
        // volume_key 40 is expected to become a player volume of 0.4.
        prefs.edit().putInt("volume_key", 40).commit();
        ShadowMediaPlayer music = shadowOf(players.get(0));
        assertTrue(players.get(0).isPlaying() && players.get(0).isLooping());
        assertEquals(0.4f, music.getLeftVolume(), 0.001f);
        // Hiding pauses the music; a volume of 0 while hidden ends the player.
        engine.onVisibilityChanged(false);
        assertFalse(players.get(0).isPlaying());
        prefs.edit().putInt("volume_key", 0).commit();
        assertEquals(ShadowMediaPlayer.State.END, music.getState());

        ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        engine.onVisibilityChanged(true);
        prefs.edit().putInt("volume_key", 40).commit();
        assertFalse(players.get(1).isPlaying());

        // After onDestroy a volume change creates no new player, so only two were made.
        engine.onDestroy();
        prefs.edit().putInt("volume_key", 60).commit();
        assertEquals(2, players.size());
    }
}
