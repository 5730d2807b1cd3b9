/*
 * doGetBSOpenId sends the three channel fields; post takes accessToken from the session user.
 */
package com.obratix.android.uo.model;

/**
 * 用户：渠道登录信息，登录后由服务器填入 uid 与 accessToken
 */
public class User {
	public String uid;
	public String accessToken;
	public String channelUserId;
	public String channelToken;
	public String channelUname;
}
