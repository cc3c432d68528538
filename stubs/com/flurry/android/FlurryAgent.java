/*
 * Stand-in for the Flurry analytics SDK's FlurryAgent (no served package has these calls): it
 * sends nothing and logs each call it receives under the tag "Flurry".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    public static final String TAG = "Flurry";

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled(" + enabled + ")");
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "onStartSession(" + apiKey + ")");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession()");
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, "logEvent(" + eventId + ")");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "logEvent(" + eventId + "," + parameters + ")");
    }

    public static void onError(String errorId, String message, String errorClass) {
        Log.i(TAG, "onError(" + errorId + "," + message + ")");
    }
}
