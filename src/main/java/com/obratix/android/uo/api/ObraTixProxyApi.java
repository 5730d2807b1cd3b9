/*
 * Wraps each server endpoint as a blocking call that merges app and session fields into a
 * URL-encoded POST, parses the JSON reply and checks its code. post does the HTTP exchange, send
 * turns network, HTTP and parse failures into ObraTixProxyApiException with code -1, and data
 * turns a non-zero code into that exception and returns the data object. Results go into the
 * caller's model, into BSGameInfo, or back as return values; doReport alone answers through a
 * callback, and notify only logs failures.
 */
package com.obratix.android.uo.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.model.HistoryModel;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏SDK 代理接口：每个接口向 BSGameInfo.serverUrl + 路径 POST 一次表单，
 * 服务器返回 {code, message, data}，code != 0 时抛出 ObraTixProxyApiException。
 * 必须在子线程调用。
 */
public class ObraTixProxyApi {

	public static void doUoActivate(Context context, String trackParams)
			throws ObraTixProxyApiException, IOException, HttpException {
		// Only the reply code is checked; the data object is not kept.
		data(post("/api/activate", form("track_params", trackParams)));
	}

	public static void getUoSdkConfig(Context context)
			throws ObraTixProxyApiException, IOException, HttpException {
		// Stores the data object as JSON text, so a reply without data leaves "{}".
		BSGameInfo.getInstance().sdkConfig = data(post("/api/config", form())).toString();
	}

	public static void getUoSdkHotConfig(Context context)
			throws ObraTixProxyApiException, IOException, HttpException {
		BSGameInfo.getInstance().sdkHotConfig = data(post("/api/hot_config", form())).toString();
	}

	/**
	 * purchaseHistories 为 data 的文本，没有 data 时为 ""
	 */
	public static void queryHistoryOrder(Context context, User user, HistoryModel model)
			throws ObraTixProxyApiException, IOException, HttpException {
		// The access_token given here replaces the session token that post adds, keeping its place
		// in the form; a null nextPageToken is not sent.
		JSONObject reply = post("/api/order/history", form("access_token", user.accessToken,
				"query_period", String.valueOf(model.queryPeriod), "page_token", model.nextPageToken,
				"max_results", String.valueOf(model.maxResults)));
		// Checking the code first means a failing reply throws before purchaseHistories is
		// touched.
		data(reply);
		model.purchaseHistories = reply.optString("data");
	}

	public static void doBuildOrder(Context context, OrderModel order) throws ObraTixProxyApiException {
		// bs_trade_no becomes "" when data has no such key.
		order.bs_trade_no = data(send("/api/order", orderForm(order))).optString("bs_trade_no");
	}

	public static void doBuildTencentOrder(Context context, OrderModel order, String openid,
			String openKey, String payToken, String pf, String pfkey, String tencentLoginType)
			throws ObraTixProxyApiException {
		Map<String, String> params = orderForm(order);
		// None of these keys occurs in orderForm, so both sets are sent.
		params.putAll(form("openid", openid, "openkey", openKey, "pay_token", payToken, "pf", pf,
				"pfkey", pfkey, "login_type", tencentLoginType));
		order.bs_trade_no = data(send("/api/order/tencent", params)).optString("bs_trade_no");
	}

	/**
	 * 返回 {login_param, c_time}；服务器没有给出登录参数时返回 null
	 */
	public static String[] getSamsungLoginParams(Context context, String channelAppid,
			String channelSdkVersion, String packageName) throws ObraTixProxyApiException {
		JSONObject data = data(send("/api/samsung/login_param", form("channel_appid", channelAppid,
				"channel_sdk_version", channelSdkVersion, "package_name", packageName)));
		// optString gives "" for a missing key, so an absent or empty login_param both return
		// null; c_time is "" when absent.
		if (data.optString("login_param").length() == 0) {
			return null;
		}
		return new String[] { data.optString("login_param"), data.optString("c_time") };
	}

	/**
	 * 登录：user 由 data 填入 uid 与 accessToken（500101 注销申请中也填入，以便撤销注销），
	 * 成功后保存为 BSGameInfo 的会话
	 */
	public static void doGetBSOpenId(Context context, UserParam user) throws ObraTixProxyApiException {
		JSONObject reply = send("/api/login", form("channel_user_id", user.channelUserId,
				"channel_token", user.channelToken, "channel_uname", user.channelUname));
		// uid and access_token are copied before the code check, so a failing reply that carries
		// data still fills user; BSGameInfo.user is replaced only after data returns, so a failed
		// login keeps the previous session.
		JSONObject data = reply.optJSONObject("data");
		if (data != null) {
			user.uid = data.optString("uid");
			user.accessToken = data.optString("access_token");
		}
		data(reply);
		BSGameInfo.getInstance().user = user;
	}

	/**
	 * 上报：结果在主线程回调 callbackListener
	 */
	public static void doReport(Context context, String actionName, final CallbackListener callbackListener) {
		// The request runs on the calling thread and only the callback is posted to the main
		// looper; a network failure reaches onFailed as code -1 with the exception text.
		ObraTixError error = null;
		try {
			data(send("/api/report", form("action", actionName)));
		} catch (ObraTixProxyApiException e) {
			error = new ObraTixError(e.mCode, e.getMessage());
		}
		final ObraTixError result = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (result == null) {
					callbackListener.onSuccess(new Bundle());
				} else {
					callbackListener.onFailed(result);
				}
			}
		});
	}

	public static void doNotifyZone(Context context, UserExtData userData, User user) {
		notify("/api/notify_zone", userData, user);
	}

	public static void doCreateRole(Context context, UserExtData userData, User user) {
		notify("/api/create_role", userData, user);
	}

	public static void huaweiCashier(Context context, String biliOrderNo, String channelOrderNo,
			String sign, String signContent) throws ObraTixProxyApiException {
		data(send("/api/huawei/cashier", form("bs_trade_no", biliOrderNo, "channel_order_no", channelOrderNo,
				"sign", sign, "sign_content", signContent)));
	}

	/**
	 * 返回 data 的文本
	 */
	public static String initUnregisterAccount(Context context, String user_token) throws ObraTixProxyApiException {
		return data(send("/api/unregister/init", form("access_token", user_token))).toString();
	}

	/**
	 * 返回 data 的各字段
	 */
	public static Bundle applyUnregisterAccount(Context context, String user_token) throws ObraTixProxyApiException {
		JSONObject data = data(send("/api/unregister/apply", form("access_token", user_token)));
		Bundle bundle = new Bundle();
		// Every value goes in as a string; a nested object or array goes in as its JSON text.
		for (Iterator<String> keys = data.keys(); keys.hasNext();) {
			String key = keys.next();
			bundle.putString(key, data.optString(key));
		}
		return bundle;
	}

	public static boolean cancelApplyUnregisterAccount(Context context, String user_token) throws ObraTixProxyApiException {
		data(send("/api/unregister/cancel", form("access_token", user_token)));
		// Failure throws, so the only return value is true.
		return true;
	}

	private static void notify(String path, UserExtData userData, User user) {
		try {
			data(send(path, form("access_token", user.accessToken, "zone_id", userData.zoneId,
					"role_id", userData.roleId, "role_name", userData.roleName)));
		} catch (ObraTixProxyApiException e) {
			// Zone and role notices give callers no result; failures only reach the log.
			LogUtils.e(path + " 失败:" + e.mCode + "|" + e.getMessage());
		}
	}

	private static Map<String, String> orderForm(OrderModel order) {
		// Null order fields are dropped from the body by post.
		return form("out_trade_no", order.cp_out_trade_no, "product_id", order.product_id,
				"role", order.role, "zone_id", order.zoneId);
	}

	private static Map<String, String> form(String... keyValues) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// keyValues must alternate key and value; an odd count throws
		// ArrayIndexOutOfBoundsException at the last key. A repeated key keeps its first position
		// but takes the later value: form("a","1","a","2") gives {a=2}.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return params;
	}

	/**
	 * code != 0 时抛出；返回 data，没有时为空对象
	 */
	private static JSONObject data(JSONObject reply) throws ObraTixProxyApiException {
		// A reply without code counts as -1 and throws. For {"code":0} this returns an empty
		// object; for {"code":7,"message":"x"} it throws code 7 with message "x", and a missing
		// message gives "".
		int code = reply.optInt("code", -1);
		if (code != 0) {
			throw new ObraTixProxyApiException(code, reply.optString("message"));
		}
		JSONObject data = reply.optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}

	/**
	 * 不声明 IOException、HttpException 的接口：网络错误作为 code -1 抛出
	 */
	private static JSONObject send(String path, Map<String, String> params) throws ObraTixProxyApiException {
		try {
			// Parse errors already arrive from post as IOException, so they too become code -1.
			return post(path, params);
		} catch (IOException e) {
			throw new ObraTixProxyApiException(-1, e.toString());
		} catch (HttpException e) {
			throw new ObraTixProxyApiException(-1, e.toString());
		}
	}

	/**
	 * 带上应用信息与会话 POST 表单（值为 null 的参数不发送），返回服务器的 JSON；非 200 抛出 HttpException
	 */
	private static JSONObject post(String path, Map<String, String> params) throws IOException, HttpException {
		BSGameInfo info = BSGameInfo.getInstance();
		// The base fields come first and caller params override them through putAll; access_token
		// is null, and so not sent, while no user is logged in.
		Map<String, String> all = form("app_id", info.appId, "merchant_id", info.merchantId,
				"channel_id", info.channelId, "access_token", info.user == null ? null : info.user.accessToken);
		all.putAll(params);
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : all.entrySet()) {
			if (e.getValue() != null) {
				// Null values are skipped and the separator depends on what the body already
				// holds, so no leading or doubled & appears: {app_id=a, merchant_id=null,
				// channel_id=c} gives app_id=a&channel_id=c.
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(info.serverUrl + path).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status but 200, other 2xx codes included, throws before the body is read.
			if (conn.getResponseCode() != 200) {
				throw new HttpException("HTTP " + conn.getResponseCode() + " " + path);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Collects the whole body until read reports end of stream, then decodes it once as
			// UTF-8.
			for (int n; (n = in.read(buf)) > 0;) {
				text.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(text.toString("UTF-8"));
		} catch (JSONException e) {
			// Wrapping the parse error keeps the thrown types to IOException and HttpException.
			throw new IOException(e);
		} finally {
			conn.disconnect();
		}
	}
}
