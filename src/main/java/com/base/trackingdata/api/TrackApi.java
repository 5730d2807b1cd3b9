/*
 * Builds the tracker's config request. The eight arguments become form fields and are posted to
 * the config URL held in Track. The reply or failure reaches the callback on the HTTP worker
 * thread.
 */
package com.base.trackingdata.api;

import com.base.trackingdata.Track;
import com.base.trackingdata.http.HttpClientUtils;
import com.base.trackingdata.http.StringCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests of the tracker's collector.
 */
public class TrackApi {

    /**
     * Posts the arguments as a form to Track.trackConfigUrl; the reply reaches the callback.
     */
    public static void getConfig(String sdk_type_id, String sdk_ver, String game_id, String game_ver, String user_id,
                                 String udid, String buvid, String curr_time, StringCallback callback) {
        // LinkedHashMap keeps insertion order, so the form body lists the fields in exactly this
        // order; a null value is sent as an empty field.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sdk_type_id", sdk_type_id);
        params.put("sdk_ver", sdk_ver);
        params.put("game_id", game_id);
        params.put("game_ver", game_ver);
        params.put("user_id", user_id);
        params.put("udid", udid);
        params.put("buvid", buvid);
        params.put("curr_time", curr_time);
        // Returns at once; HttpClientUtils.init must have run, because post hands the request to
        // its executor.
        HttpClientUtils.getInstance().post(Track.trackConfigUrl, params, callback);
    }
}
