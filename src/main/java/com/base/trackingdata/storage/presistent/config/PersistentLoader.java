package com.base.trackingdata.storage.presistent.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.trackingdata.storage.presistent.LoginId;
import com.base.trackingdata.storage.presistent.RemoteSDKConfig;

/**
 * A String value kept in the tracker's SharedPreferences under its name. initLoader must run
 * before a loaded value is read or committed.
 */
public class PersistentLoader {

    private static SharedPreferences preferences;
    private final String name;

    protected PersistentLoader(String name) {
        this.name = name;
    }

    public static void initLoader(Context context) {
        preferences = context.getSharedPreferences("track_persistent", Context.MODE_PRIVATE);
    }

    /**
     * "TRACK_CONFIG" gives the RemoteSDKConfig and "LOGINID" the LoginId; other names give null.
     */
    public static Object loadPersistent(String name) {
        if ("TRACK_CONFIG".equals(name)) {
            return new RemoteSDKConfig(name);
        } else if ("LOGINID".equals(name)) {
            return new LoginId(name);
        }
        return null;
    }

    /**
     * The committed value, or null when none was committed.
     */
    public String get() {
        return preferences.getString(name, null);
    }

    public void commit(String value) {
        preferences.edit().putString(name, value).commit();
    }
}
