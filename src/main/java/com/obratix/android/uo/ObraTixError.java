/*
 * Pairs an error code with its message for the SDK's failure callbacks.
 */
package com.obratix.android.uo;

/**
 * 回调给游戏的错误：错误码与错误信息
 */
public class ObraTixError {
	public int mCode;
	public String mMessage;

	public ObraTixError() {
		this(-1, "未知错误");
	}

	public ObraTixError(int code, String message) {
		mCode = code;
		mMessage = message;
	}
}
