/*
 * Forwards payment and product events to the shared BaseSDKConnectManager.
 */
package com.obratix.android.uo.utils;

import com.base.baseconnnect.BaseSDKConnectManager;

import java.util.Map;

/**
 * 埋点：交给 BaseSDKConnectManager 转发给埋点 SDK
 */
public class UOTrackUtil {
	public static void trackPayEvent(String eventName, Map<String, String> params) {
		BaseSDKConnectManager.getInstance().reportEvent(eventName, params);
	}

	/**
	 * Passes false first and empty strings for the two arguments after eventId.
	 */
	public static void reportProductEvent(String page, String eventId, Map<String, String> params) {
		BaseSDKConnectManager.getInstance().reportCustomEvent(false, page, eventId, "", "", params);
	}
}
