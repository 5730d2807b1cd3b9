/*
 * Holds the process-wide SDK state that ObraTixProxyApi reads to build each request and writes
 * after config and login replies.
 */
package com.obratix.android.uo;

import com.obratix.android.uo.model.User;

/**
 * 游戏SDK 的全局信息：由游戏在调用接口前设置，接口返回后保存
 */
public class BSGameInfo {
	private static BSGameInfo instance;

	/** 服务器地址（由游戏设置，如 http://host:port），所有接口都 POST 到这里 */
	public String serverUrl;
	/** 每个请求都带上的应用信息 */
	public String appId;
	public String merchantId;
	public String channelId;
	/** 登录成功后的会话 */
	public User user;
	/** 配置接口返回的 data */
	public String sdkConfig;
	public String sdkHotConfig;

	/**
	 * Creates the one shared instance on first use, under the class lock.
	 */
	public static synchronized BSGameInfo getInstance() {
		if (instance == null) {
			instance = new BSGameInfo();
		}
		return instance;
	}
}
