/*
 * Declares what a game app calls to start the tracker and report events. ExampleGameApp calls
 * initTrack before any report. Every event call carries a force flag, page name, event id, model
 * name, log level and a string map of extra data.
 */
package com.base.baseconnnect;

import android.app.Application;

import java.util.Map;

/**
 * The calls a game app makes on the connector; BaseSDKConnectManager forwards them to the tracker.
 */
public interface BaseSDKConnect {

    /**
     * Takes the application, the collector's config and report URLs, and the ids and versions put
     * on stored records; an empty buvid is accepted.
     */
    void initTrack(Application mContext, String mTrackConfigUrl, String mReportUrl, String mProId, String mBuvid, String mAppId, String mUdid, String mServerId, String mChannelId, String mMerchatId, String mSdkType, String mSdkVer);

    void reportClickEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> params);

    void reportPageViewEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> params);

    /**
     * The exposure variants add a start and an end time; the H5 page view and exposure variants
     * add a page title and url.
     */
    void reportExposureEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> params, long startTime, long endTime);

    void reportSystemEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> params);

    void reportClickH5Event(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> params);

    void reportPageViewH5Event(boolean isForce, String pageName, String eventId, String modelName, String logLevel, String title, String url, Map<String, String> params);

    void reportExposureH5Event(boolean isForce, String pageName, String eventId, String modelName, String logLevel, String title, String url, Map<String, String> params, long startTime, long endTime);

    void reportFlutterEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> params);

    void reportCustomEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> params);

    /**
     * Only an event id and data, with no page, level or force flag.
     */
    void reportEvent(String event_id, Map<String, String> params);

    /**
     * Takes the id of the user who logged in.
     */
    void trackLogin(String userId);
}
