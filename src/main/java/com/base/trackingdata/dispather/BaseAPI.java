/*
 * Declares the tracker's reporting calls: one per TrackType kind, plus login and automatic
 * tracking. Each event call carries a force flag, page, event id, model name, log level and a data
 * map. The log level is what TrackActions checks: "1" to "4" can be switched off, and any other
 * value passes.
 */
package com.base.trackingdata.dispather;

import org.json.JSONObject;

import java.util.Map;

/**
 * The tracker's reporting calls.
 */
public interface BaseAPI {

    /**
     * Takes only an id and the data map; no page, level or force flag.
     */
    void reportEvent(String eventId, Map<String, String> trackDetail);

    /**
     * isForce makes ReportTrackInfo upload the stored record and all waiting ones immediately.
     * Otherwise the upload waits until batch_count records are unsent.
     */
    void reportClickEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data);

    void reportPageViewEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data);

    /**
     * startTime and endTime bound the exposure.
     */
    void reportExposureEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data, long startTime, long endTime);

    void reportSystemEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data);

    void reportClickH5Event(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data);

    /**
     * Adds the page title and url, which TrackModel has fields for.
     */
    void reportPageViewH5Event(boolean isForce, String pageName, String eventId, String modelName, String logLevel, String title, String url, Map<String, String> data);

    void reportCustomEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data);

    void reportExposureH5Event(boolean isForce, String pageName, String eventId, String modelName, String logLevel, String title, String url, Map<String, String> data, long startTime, long endTime);

    /**
     * The Flutter calls match TrackType's flutter_click, flutter_pv, flutter_exposure,
     * flutter_custom and flutter_system kinds.
     */
    void reportFlutterClickEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data);

    void reportFlutterPvEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data);

    void reportFlutterExposureEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data, long startTime, long endTime);

    void reportFlutterCustomEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data);

    /**
     * The parameters are named differently here but sit in the same positions as the other calls.
     */
    void reportFlutterSystemEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension);

    void trackLogin(String uid);

    /**
     * Takes the properties as a JSONObject rather than a string map.
     */
    void autoTrack(String eventId, JSONObject properties);

    boolean isAutoTrackEnabled();
}
