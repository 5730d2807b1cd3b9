/*
 * Keeps the connector's on/off flags as booleans in one private SharedPreferences file.
 */
package com.base.baseconnnect;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves and reads the connector's boolean flags in its SharedPreferences file.
 */
public class SPUtil {

    private static final String FILE_NAME = "base_sdk_connect";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        // value must be a non-null Boolean, or the cast or unboxing throws; apply writes in the
        // background.
        sp(context).edit().putBoolean(key, (Boolean) value).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        // defaultValue must likewise be a non-null Boolean; the stored boolean comes back boxed.
        return sp(context).getBoolean(key, (Boolean) defaultValue);
    }
}
