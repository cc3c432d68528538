/*
 * Stand-in for the Tapjoy SDK's TapjoyConnect (no served package has these calls). It holds the
 * player's points total on this machine and reports it to a TapjoyNotifier; awardTapPoints adds
 * points the way a completed offer would. The offer wall itself is not shown, only logged.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public final class TapjoyConnect {
    public static final String TAG = "Tapjoy";
    public static final String CURRENCY = "points";
    private static TapjoyConnect instance;
    private int tapPoints;

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        if (instance == null) {
            instance = new TapjoyConnect();
        }
        Log.i(TAG, "requestTapjoyConnect(" + appId + ")");
    }

    public static TapjoyConnect getTapjoyOffers() {
        return instance;
    }

    public static void showOffers() {
        Log.i(TAG, "showOffers()");
    }

    public synchronized void awardTapPoints(int points) {
        tapPoints += points;
    }

    public void getTapPoints(TapjoyNotifier notifier) {
        int total;
        synchronized (this) {
            total = tapPoints;
        }
        notifier.getUpdatePoints(CURRENCY, total);
    }
}
