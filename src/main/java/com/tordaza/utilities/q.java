package com.tordaza.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Values the SDK keeps in the app's SharedPreferences: the session start time ("sst") and the
 * device id.
 */
public final class q {

    private static final String PREFERENCES = "com.tordaza.preferences";
    private static final String KEY_SESSION_START = "sst";
    private static final String KEY_DEVICE_ID = "device_id";

    private q() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    // The stored session start time, 0 when none.
    public static long K(Context context) {
        return preferences(context).getLong(KEY_SESSION_START, 0);
    }

    public static void d0(Context context, long sessionStartTime) {
        preferences(context).edit().putLong(KEY_SESSION_START, sessionStartTime).apply();
    }

    public static void c0(Context context) {
        preferences(context).edit().remove(KEY_SESSION_START).apply();
    }

    // The device id, made on first use and kept.
    public static synchronized String N(Context context) {
        String deviceId = preferences(context).getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
