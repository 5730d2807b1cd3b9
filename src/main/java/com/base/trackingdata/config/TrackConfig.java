/*
 * Holds the tracker's settings as strings, each starting at its default. TrackConfigHelper finds
 * every non-static String field by reflection and uses the field's name as its JSON key. Renaming
 * a field therefore changes the saved key, and old saved values stop loading into it.
 */
package com.base.trackingdata.config;

/**
 * The tracker's settings; a fresh one holds the defaults. Only batch_count is read: records are
 * uploaded once that many wait.
 */
public class TrackConfig {

    /**
     * ReportTrackInfo parses this as an int; "10" means an upload once ten unsent records wait,
     * and a value that is not a number acts as 1.
     */
    String batch_count = "10";
    /**
     * Read only through TrackConfigHelper's reflection, which is why there are no getters.
     */
    String cache_threshold = "100";
    String interval = "15";
    String local_factor = "1";
    String log_enable = "1";
    String log_stale = "7";
    String local_max_count = "1000";
    String wifi_only = "0";
    String log_level = "1";
    String maxinterval = "60";

    public String getBatch_count() {
        return batch_count;
    }

    public void setBatch_count(String batch_count) {
        this.batch_count = batch_count;
    }

    public void setCache_threshold(String cache_threshold) {
        this.cache_threshold = cache_threshold;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void setLocal_factor(String local_factor) {
        this.local_factor = local_factor;
    }

    public void setLog_enable(String log_enable) {
        this.log_enable = log_enable;
    }

    public void setLog_stale(String log_stale) {
        this.log_stale = log_stale;
    }

    public void setLocal_max_count(String local_max_count) {
        this.local_max_count = local_max_count;
    }

    public void setWifi_only(String wifi_only) {
        this.wifi_only = wifi_only;
    }

    public void setLog_level(String log_level) {
        this.log_level = log_level;
    }

    public void setMaxinterval(String maxinterval) {
        this.maxinterval = maxinterval;
    }
}
