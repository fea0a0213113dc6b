// Stand-in for the Adfurikun ad SDK, which no registry serves: it shows no ad and only logs
// the request.
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.util.Log;

public class AdfurikunIntersAd {
    public static void showIntersAd(Activity activity, int index, Activity listener) {
        Log.i("AdfurikunIntersAd", "interstitial " + index + " asked for by " + activity.getLocalClassName());
    }
}
