/*
 * Carries the reply's code, or -1 for network and parse failures, with its message.
 */
package com.obratix.android.uo.api;

/**
 * 服务器返回 code != 0 时抛出
 */
public class ObraTixProxyApiException extends Exception {
	public int mCode;

	public ObraTixProxyApiException(int code, String message) {
		super(message);
		mCode = code;
	}
}
