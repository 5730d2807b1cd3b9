package com.base.trackingdata.config;

import android.text.TextUtils;

import com.base.trackingdata.storage.presistent.RemoteSDKConfig;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts a TrackConfig to and from the JSON kept in RemoteSDKConfig, one key per setting.
 */
public class TrackConfigHelper {

    private static List<Field> settings() {
        List<Field> fields = new ArrayList<>();
        for (Field field : TrackConfig.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Missing keys keep their defaults; empty or bad JSON gives a config of defaults.
     */
    public static TrackConfig toJsonConfig(String json) {
        TrackConfig config = new TrackConfig();
        if (TextUtils.isEmpty(json)) {
            return config;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Field field : settings()) {
                field.set(config, object.optString(field.getName(), (String) field.get(config)));
            }
            return config;
        } catch (Exception e) {
            return new TrackConfig();
        }
    }

    /**
     * Fills the remote config's empty settings with the defaults and returns it.
     */
    public static TrackConfig getRemoteTrackConfig(TrackConfig remote) {
        TrackConfig defaults = new TrackConfig();
        try {
            for (Field field : settings()) {
                if (TextUtils.isEmpty((String) field.get(remote))) {
                    field.set(remote, field.get(defaults));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return remote;
    }

    /**
     * Commits the config's JSON, so that the next start loads it.
     */
    public static void updateLocalConfig(TrackConfig config, RemoteSDKConfig remoteSDKConfig) {
        JSONObject object = new JSONObject();
        try {
            for (Field field : settings()) {
                object.put(field.getName(), field.get(config));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        remoteSDKConfig.commit(object.toString());
    }
}
