/*
 * Runs a live wallpaper's OpenGL scene, looping background music and tap handling, driven by a
 * private preferences file it listens to until destroyed. Surface changes cache the size and
 * replay the preference handler, which forwards that size to the base engine, then applies volume,
 * ad button visibility and any double-tap reset. Taps arrive both as touch events and as wallpaper
 * tap commands; both add to the activity's tapCount so one physical tap is handled once. A handled
 * tap opens the offer wall or store page when it lands on the ad buttons, and otherwise feeds
 * double-tap detection in the renderer. Visibility changes re-check validity, may schedule the ad
 * popup, and pause or resume the music.
 */
package com.synoria.wall.Wall6BlueOceanTrial;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// WallpaperService Engine
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
class WallpaperEngine extends BaseEngine implements
    SharedPreferences.OnSharedPreferenceChangeListener {
    final Wall6BlueOceanTrialActivity activity;

    private SharedPreferences prefs;

    private SurfaceHolder holder;
    /**
     * Last surface format, width and height, in that order, as stored by onSurfaceChanged;
     * handleTap and the move threshold read width and height from here.
     */
    private int[] params = new int[3];
    /**
     * Stays null while the volume is zero; mPlayerStarted tracks whether it is playing so start
     * and pause are not repeated.
     */
    private MediaPlayer mPlayer = null;
    private boolean mPlayerStarted = false;
    private boolean isVisible = false;
    /**
     * Parsed from "ad_key": 0 lets the ad buttons show, 1 hides them and enables the popup in
     * onVisibilityChanged, and any other value changes neither.
     */
    private int adEnabled = 0;
    /**
     * Used only when "ad_status_key" is 1, where it toggles so the popup is posted on every second
     * qualifying showing.
     */
    private boolean mShowAf = false;
    private final Runnable mShowAd = new AdPopupRunnable(this);

    WallpaperRenderer renderer;

    public WallpaperEngine(Wall6BlueOceanTrialActivity parentActivity) {
        super(parentActivity);
        activity = parentActivity;
        // The settings file is the package name plus ".settings". This engine listens to it until
        // onDestroy.
        prefs = activity.getSharedPreferences(activity.getPackageName() + ".settings",
                Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        renderer = new WallpaperRenderer(prefs, activity);
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Acts only when tapCount reaches 2. A normal tap gets one count from ACTION_UP and one from
     * the tap command. In preview, ACTION_UP sets 2 directly.
     */
    private void handleTap(int x, int y, int tapCount) {
        if (tapCount == 2) {
            try {
                long currentAt = System.currentTimeMillis();
                int width = 0;
                int pixelOffset = 0;
                // The button area is a square as wide as the shorter side, centred horizontally:
                // on a 1920x1080 surface pixelOffset is 420 and width is 1080.
                if (params[1] > params[2]) {
                    pixelOffset = (params[1] - params[2]) / 2;
                    width = params[2];
                } else {
                    width = params[1];
                }
                // ad buttons area
                if (x > pixelOffset && x < pixelOffset + width) {
                    // The buttons sit in a band from 1/8 to 1/2 of that square's side, so y
                    // between 135 and 540 in the example.
                    if (y < width * 0.5f && y > width * 0.125f) {
                        // adEnabled = 0 shows the buttons if valid
                        // adEnabled = 1 disables them
                        if (adEnabled == 0 && mIsValid) {
                            // The right third of the square opens the offer wall; with width 1080
                            // and offset 420 that is x above about 1133, and the rest of the band
                            // opens the store page.
                            if (x > pixelOffset + width * 0.66f) { //offer wall button
                                if (activity.getResources().getString(R.string.lan_text).equals("0")) {
                                    Uri urwall = Uri.parse("http://ad.applipromotion.com/v2h/wall?os=android&ak=YOUR_APP_KEY");
                                    Intent intwall = new Intent(Intent.ACTION_VIEW, urwall);
                                    intwall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intwall);
                                } else {
                                    Intent intentAdWall = new Intent();
                                    intentAdWall.setClassName(activity.appPackage, activity.appPackage + ".AdWall");
                                    intentAdWall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intentAdWall);
                                }
                            } else { //store page button
                                try {
                                    // The store id is the package name with its last five
                                    // characters removed.
                                    Uri uri = Uri.parse("market://details?id=" + activity.appPackage.substring(0, activity.appPackage.length() - 5));
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            if (currentAt-activity.lastTapTime < 400) {
                                renderer.onDoubleTap();
                            }
                        }
                        // lastTapTime is updated even after a button press, so a button tap can be
                        // the first half of a double tap that follows it.
                        activity.lastTapTime = currentAt;
                    } else {
                        if (currentAt-activity.lastTapTime < 400) {
                            renderer.onDoubleTap();
                        }
                        activity.lastTapTime = currentAt;
                    }
                } else {
                    if (currentAt-activity.lastTapTime < 400) {
                        renderer.onDoubleTap();
                    }
                    activity.lastTapTime = currentAt;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts playback only when not already started and visible, and only in normal ringer mode;
     * silent or vibrate leave it stopped until a later showing or preference change retries.
     * Callers make sure mPlayer is non-null.
     */
    public void startPlayerIfAudible() {
        if (mPlayerStarted == false && isVisible == true) {
            AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                mPlayerStarted = true;
                mPlayer.start();
            }
        }
    }

    @Override
    public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        // Command taps are counted only outside preview, since in preview ACTION_UP sets tapCount
        // to 2 on its own.
        if (action.equals(WallpaperManager.COMMAND_TAP) && activity.isPreview == false) {
            activity.tapCount = activity.tapCount + 1;
            handleTap(x, y, activity.tapCount);
        }

        return super.onCommand(action, x, y, z, extras, resultRequested);
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps a late preference change from reaching the player released
        // below.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
        if (renderer != null) {
            renderer.release();
        }
        renderer = null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // onSurfaceChanged does not call super itself; the base engine gets the surface size here,
        // both on surface changes and on every later preference change, from the values cached in
        // holder and params.
        super.onSurfaceChanged(holder, params[0], params[1], params[2]);

        try {
            // Volume is stored as 0 to 100 and scaled to MediaPlayer's 0.0 to 1.0 range, so 50
            // becomes 0.5; zero releases the player entirely rather than muting it.
            float volume = prefs.getInt("volume_key", 0) / 100.0f;
            if (volume == 0)
            {
                if (mPlayer != null) {
                    // Clearing the flag lets startPlayerIfAudible start a newly created player
                    // later.
                    mPlayerStarted = false;
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }
            } else {
                if (mPlayer == null) {
                    mPlayer = MediaPlayer.create(activity, R.raw.bgm);
                    mPlayer.setLooping(true);
                }
                mPlayer.setVolume(volume, volume);
                startPlayerIfAudible();
            }

            // A non-numeric value throws into the outer catch and skips the double-tap block
            // below; the volume above is already applied by then.
            adEnabled = Integer.parseInt(prefs.getString("ad_key", "0"));
            if (adEnabled == 0 && mIsValid){
                renderer.setAdButtonsVisible(true);
            } else if (adEnabled == 1) {
                renderer.setAdButtonsVisible(false);
            }

            // The reset runs only when the double-tap setting itself changed, not on
            // surface-driven calls where key is null.
            if (key != null && key.equals("doubletap_key")) {
                SharedPreferences.Editor editor = prefs.edit();

                int doubletapFunction = Integer.parseInt(prefs.getString("doubletap_key", "0"));
                switch (doubletapFunction) {
                    case 1:
                    case 0:
                        editor.putBoolean("xlock_key", false);
                        editor.putBoolean("ylock_key", false);
                        editor.putFloat("xpos_key", 0.0f);
                        editor.putFloat("ypos_key", 0.0f);
                        break;

                    case 2: // reset both lock positions unless both are locked
                        if (prefs.getBoolean("xlock_key", false) && prefs.getBoolean("ylock_key", false)) {
                            break;
                        }

                        editor.putBoolean("xlock_key", false);
                        editor.putBoolean("ylock_key", false);
                        editor.putFloat("xpos_key", 0.0f);
                        editor.putFloat("ypos_key", 0.0f);
                        break;

                    case 3: // reset horizontal lock position
                        editor.putBoolean("xlock_key", false);
                        editor.putFloat("xpos_key", 0.0f);
                        break;

                    case 4: // reset vertical lock position
                        editor.putBoolean("ylock_key", false);
                        editor.putFloat("ypos_key", 0.0f);
                        break;
                }

                // The commit calls this listener again for any keys it changes, but those keys
                // miss this block, so it does not loop; values outside 0 to 4 write nothing.
                editor.commit();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        holder = surfaceHolder;
        params[0] = format;
        params[1] = width;
        params[2] = height;

        // A null key applies surface size, volume and ad settings without the double-tap reset.
        onSharedPreferenceChanged(prefs, null);
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        super.onSurfaceCreated(surfaceHolder);

        mIsValid = true;
        // Stored on the activity so onCommand and onTouchEvent can tell preview from the home
        // screen.
        activity.isPreview = isPreview();
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);

        // The renderer sees every touch, including ones later counted as taps.
        renderer.onTouchEvent(motionEvent);

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            activity.touchStartX = motionEvent.getX();
            activity.touchStartY = motionEvent.getY();
            activity.isTapCandidate = true;
            // Each new touch restarts the count, so ACTION_UP plus the matching tap command bring
            // it to 2.
            activity.tapCount = 0;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // A finger that strays more than a tenth of the surface width from where it went down,
            // 108 px on a 1080-wide surface, on either axis, no longer counts as a tap.
            int moveSet = params[1] / 10;

            if ((activity.touchStartX - moveSet > motionEvent.getX())
               || (activity.touchStartX + moveSet < motionEvent.getX())
               || (activity.touchStartY - moveSet > motionEvent.getY())
               || (activity.touchStartY + moveSet < motionEvent.getY())) {
                activity.isTapCandidate = false;
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (activity.isTapCandidate) {
                if (activity.isPreview) {
                    activity.tapCount = 2;
                } else {
                    activity.tapCount = activity.tapCount + 1;
                }
                handleTap((int) motionEvent.getX(), (int) motionEvent.getY(), activity.tapCount);
            }
        }
    }

    /**
     * Goes false once checkValid fails, which hides the ad buttons; later showings then re-check
     * with checkValidWithPrefs instead.
     */
    private boolean mIsValid = true;
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if (visible) {
            try {
                if (mIsValid){
                    mIsValid = activity.checkValid();
                    if (mIsValid){
                        // The popup is considered only with ads in popup mode, outside preview,
                        // and when the day stored in "ad_day_key" differs from
                        // AdPopup.currentDay().
                        if (adEnabled == 1 && !isPreview() && prefs.getInt("ad_day_key", 0) != AdPopup.currentDay()) {
                            //show ads
                            if (mShowAf) {
                                // With mShowAf set by an earlier showing, the popup runs 1.5 s
                                // after this one and the flag clears; when "ad_status_key" is 1
                                // the first showing only sets the flag, so the popup appears on
                                // alternate showings.
                                new Handler().postDelayed(mShowAd, 1500);
                                mShowAf = false;
                            }
                            else {
                                if (prefs.getInt("ad_status_key", 0) == 1) {
                                    mShowAf = true;
                                }
                                else {
                                    mShowAf = false;
                                    // Otherwise the popup is posted at once on every qualifying
                                    // showing.
                                    new Handler().postDelayed(mShowAd, 0);
                                }
                            }
                        }
                    }
                    else{
                        renderer.setAdButtonsVisible(false);
                    }
                } else {
                    // Once invalid, validity is re-checked from preferences, and the buttons come
                    // back only if "ad_key" allows them.
                    mIsValid = activity.checkValidWithPrefs(prefs);
                    if (mIsValid && adEnabled == 0){
                        renderer.setAdButtonsVisible(true);
                    }
                }
            } catch (Exception e) {
            }
        }

        // Must be set before startPlayerIfAudible(), which requires isVisible.
        isVisible = visible;

        if (mPlayer != null) {
            // Hiding pauses rather than stops, so the next showing resumes the same player.
            if (visible && !mPlayerStarted) {
                startPlayerIfAudible();
            } else if (!visible && mPlayerStarted) {
                mPlayerStarted = false;
                mPlayer.pause();
            }
        }
    }
}
