/*
 * Carries one event from the report call, through TrackActions and the event loop, to
 * ReportTrackInfo. There each field that the store uses is copied into a BaseBean record.
 */
package com.base.trackingdata.model;

import java.util.Map;

/**
 * One reported event on its way to the store.
 */
public class TrackModel {

    /**
     * Stored on the record as is_focus "true" or "false"; true also makes the record upload at
     * once.
     */
    private boolean isForce;
    private String event_id;
    private String page_name;
    /**
     * Holds a TrackType type string such as "click" and becomes the record's logType.
     */
    private String trackType;
    /**
     * TrackActions checks this before the model is queued: "1" to "4" can be switched off, and
     * other values pass.
     */
    private String logLevel;
    private String title;
    private String url;
    /**
     * Stored as a JSON object in the record's trackDetail; null is stored as "{}".
     */
    private Map<String, String> extension;
    /**
     * Stored as the record's deviceInfo JSON; null becomes "{}".
     */
    private Map<String, String> commonDeviceInfo;

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, String> extension) {
        this.extension = extension;
    }

    public Map<String, String> getCommonDeviceInfo() {
        return commonDeviceInfo;
    }

    public void setCommonDeviceInfo(Map<String, String> commonDeviceInfo) {
        this.commonDeviceInfo = commonDeviceInfo;
    }
}
