package com.base.baseconnnect;

import android.app.Application;

import java.util.Map;

/**
 * The calls a game app makes on the connector; BaseSDKConnectManager forwards them to the tracker.
 */
public interface BaseSDKConnect {

    void initTrack(Application mContext, String mTrackConfigUrl, String mReportUrl, String mProId, String mBuvid, String mAppId, String mUdid, String mServerId, String mChannelId, String mMerchatId, String mSdkType, String mSdkVer);

    void reportClickEvent(boolean isLogin, String event_id, String activity_name, String sub_activity_name, String view_type, Map<String, String> params);

    void reportPageViewEvent(boolean isLogin, String event_id, String activity_name, String sub_activity_name, String view_type, Map<String, String> params);

    void reportExposureEvent(boolean isLogin, String event_id, String activity_name, String sub_activity_name, String view_type, Map<String, String> params, long duration, long view_begin_ts);

    void reportSystemEvent(boolean isLogin, String event_id, String activity_name, String sub_activity_name, String view_type, Map<String, String> params);

    void reportClickH5Event(boolean isLogin, String event_id, String activity_name, String sub_activity_name, String view_type, Map<String, String> params);

    void reportPageViewH5Event(boolean isLogin, String event_id, String activity_name, String sub_activity_name, String view_type, String title, String url, Map<String, String> params);

    void reportExposureH5Event(boolean isLogin, String event_id, String activity_name, String sub_activity_name, String view_type, String title, String url, Map<String, String> params, long duration, long view_begin_ts);

    void reportFlutterEvent(boolean isLogin, String event_id, String activity_name, String view_type, String duration_str, Map<String, String> params);

    void reportCustomEvent(boolean isLogin, String event_id, String activity_name, String sub_activity_name, String view_type, Map<String, String> params);

    void reportEvent(String event_id, Map<String, String> params);

    void trackLogin(String userId);
}
