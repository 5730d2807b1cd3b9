/*
 * Builds login input; accessToken stays null until doGetBSOpenId fills it from the reply.
 */
package com.obratix.android.uo.model;

/**
 * 登录参数
 */
public class UserParam extends User {
	public UserParam(String uid, String channel_user_id, String channel_token,
			String channel_uname) {
		this.uid = uid;
		this.channelUserId = channel_user_id;
		this.channelToken = channel_token;
		this.channelUname = channel_uname;
	}
}
