/*
 * Runs each ObraTixProxyApi server call on its own AsyncTask so the blocking request happens off
 * the main thread, then hands the outcome to the caller's listener from onPostExecute on the main
 * thread. In most tasks, doInBackground stores a caught ObraTixProxyApiException in that task's
 * error field and returns null. onPostExecute then reads the error together with the result to
 * choose onFailed with the caught code and message, onFailed with a default ObraTixError, or
 * onSuccess. The activation, config, report, zone and role calls take no result listener. The
 * order methods also send tracking events around the request, and the login methods handle the
 * account-closing codes apart from other failures.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.HistoryModel;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ToastUtil;
import com.obratix.android.uo.utils.UOTrackUtil;
import com.obratix.android.uo.widget.CloseAccountWaitingDialogFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏SDK 代理接口 的异步调用 辅助类
 */
public class ObraTixProxyHelper {
	/**
	 * 活跃上报
	 * 
	 * @param context
	 * @param trackParams
	 */
	public static void doUoActivate(final Context context,
			final String trackParams) {
		// Runs the activation report with no listener: any exception is printed and dropped, and
		// the caller learns nothing of the outcome.
		new AsyncTask<String, Void, String>() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}

			@Override
			protected String doInBackground(String... strings) {
				try {
					ObraTixProxyApi.doUoActivate(context, trackParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	/**
	 * 请求SDK热配置
	 * 
	 * @param activity
	 */
	public static void getUoSdkHotConfig(final Activity activity) {
		// Loads the hot config in the background; no listener is passed in, so neither success nor
		// failure reaches the caller.
		new AsyncTask<String, Void, String>() {
			ObraTixProxyApiException error;

			@Override
			protected String doInBackground(String... arg0) {
				try {
					ObraTixProxyApi.getUoSdkHotConfig(activity);
					return null;
				} catch (ObraTixProxyApiException e) {
					error = e;
				} catch (IOException e) {
				} catch (HttpException e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
			}
		}.execute();
	}

	/**
	 * 请求SDK配置文件
	 * 
	 * @param activity
	 */
	public static void getUoSdkConfig(final Activity activity) {
		// Same shape as the hot-config task: the request runs in the background and nothing is
		// reported back to the caller.
		new AsyncTask<String, Void, String>() {
			ObraTixProxyApiException error;

			@Override
			protected String doInBackground(String... arg0) {
				try {
					ObraTixProxyApi.getUoSdkConfig(activity);
					return null;
				} catch (ObraTixProxyApiException e) {
					error = e;
				} catch (IOException e) {
				} catch (HttpException e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}
		}.execute();
	}
	/**
	 * 历史订单查询
	 * 
	 * @param context
	 * @param user
	 *            : 用户
	 * @param listener
	 *            : OrderListCallbackListener 回调
	 */
	public static void queryHistoryOrder(final Context context,
			final User user, final int queryPeriod, final String pageToken, final int maxResults,
			final OrderListCallbackListener listener) {
		// The query is built from the captured arguments, and execute() gets no arguments, so the
		// varargs model array is empty and unused.
		new AsyncTask<HistoryModel, Void, HistoryModel>() {
			ObraTixProxyApiException error;

			@Override
			protected HistoryModel doInBackground(HistoryModel... model) {
				// onPostExecute reads purchaseHistories from this same object, so the caller only
				// sees orders if queryHistoryOrder fills that field on the instance it is given.
				HistoryModel query = new HistoryModel();
				query.maxResults = maxResults;
				query.nextPageToken = pageToken;
				query.queryPeriod = queryPeriod;
				try {
					ObraTixProxyApi.queryHistoryOrder(context, user, query);
				} catch (ObraTixProxyApiException e) {
					error = e;
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} catch (HttpException e) {
					e.printStackTrace();
					return null;
				}
				return query;
			}

			@Override
			protected void onPostExecute(HistoryModel result) {
				// error is set only by ObraTixProxyApiException. IOException and HttpException
				// are printed and give a null result, which fails with a default error.
				if (error != null) {
					listener.onFailed(new ObraTixError(error.mCode,
							error.getMessage()));
				} else if (result == null) {
					listener.onFailed(new ObraTixError());
				} else {
					// An empty or null purchaseHistories counts as success: an empty list, no next
					// page and an empty page token, not a failure.
					if(TextUtils.isEmpty(result.purchaseHistories)){
						listener.onSuccess(new ArrayList<HistoryOrderModel>(), false, "");
					}else{
						parseHistoryOrder(result.purchaseHistories, listener);
					}
				}
			}
		}.execute();
	}
	/**
	 * Expects a JSON object with page_token, has_next_page and purchase_histories, where the last
	 * is read as text and parsed again as an array. For example
	 * {"page_token":"p2","has_next_page":true,"purchase_histories":"[{...}]"} with one valid entry
	 * gives onSuccess(list of 1, true, "p2"). A missing key or a wrong type at any level throws
	 * JSONException, which goes to onFailed with code -99 and the parser message, so no partial
	 * list is delivered.
	 */
	private static void parseHistoryOrder(final String purchaseHistories, final OrderListCallbackListener listener){
		try {
			JSONObject jsonObject = new JSONObject(purchaseHistories);
			String page_token = jsonObject.getString("page_token");
			boolean has_next_page = jsonObject.getBoolean("has_next_page");
			String purchase_histories = jsonObject.getString("purchase_histories");
			JSONArray history = new JSONArray(purchase_histories);
			List<HistoryOrderModel> orderModelList = new ArrayList<HistoryOrderModel>();
			// The length check only skips the loop; an empty array still reaches onSuccess with an
			// empty list.
			if(history.length()!=0){
				for (int i = 0; i <history.length(); i++) {
					JSONObject obj = history.getJSONObject(i);
					HistoryOrderModel historyOrder = new HistoryOrderModel();
					historyOrder.product_id = obj.getString("product_id");
					historyOrder.order_no = obj.getString("order_no");
					historyOrder.quantity = obj.getInt("quantity");
					historyOrder.purchase_date = obj.getString("purchase_date");
					orderModelList.add(historyOrder);
				}
			}
			listener.onSuccess(orderModelList, has_next_page, page_token);
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onFailed(new ObraTixError(-99,e.getMessage()));
		}

	}
	/**
	 * 下单
	 * 
	 * @param activity
	 * @param order
	 *            ： 订单model
	 * @param listener
	 *            : OrderCallbackListener 回调
	 */
	public static void doBuildOrder(final Activity activity,
			final OrderModel order, final OrderCallbackListener listener) {
		// params is final because the task captures this same map and adds failure details to it
		// in onPostExecute before the second trackPayEvent. So createOrder, createOrderFail and
		// createOrderSuccess all carry the same tradeNo.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("tradeNo", order.cp_out_trade_no);
		UOTrackUtil.trackPayEvent("createOrder", params);

		// Holds the order fields for the "pay.create_order.api" product event that is sent before
		// the request starts.
		HashMap<String,String> createOrderParams = new HashMap<String, String>();
		if(order != null){
			createOrderParams.put("out_trade_no", order.cp_out_trade_no);
			createOrderParams.put("role", order.role);
			createOrderParams.put("zone_id", order.zoneId);
			createOrderParams.put("product_id", order.product_id);
			LogUtils.d("3.3.8::平台下单埋点:" + order.cp_out_trade_no + "|" +   order.role + "|" +  order.zoneId + "|" + order.product_id);

		}
		UOTrackUtil.reportProductEvent("pay", "pay.create_order.api", createOrderParams);

		// The order passed to execute is the instance the API call works on, and on success that
		// same instance goes to onSuccess. Fields read afterwards, such as bs_trade_no, therefore
		// show any changes the call made to it.
		new AsyncTask<OrderModel, Void, OrderModel>() {
			ObraTixProxyApiException error;

			@Override
			protected OrderModel doInBackground(OrderModel... orders) {
				OrderModel orderModel = orders[0];
				try {
					// Only ObraTixProxyApiException is caught here, so by Java's checked-exception
					// rules ObraTixProxyApi.doBuildOrder cannot declare IOException or
					// HttpException.
					ObraTixProxyApi.doBuildOrder(activity, orderModel);
				} catch (ObraTixProxyApiException e) {
					error = e;
					return null;
				}
				return orderModel;
			}

			@Override
			protected void onPostExecute(OrderModel result) {
				// Failure path: it records createOrderFail with a code and message, calls
				// onFailed, and then sends the create_order_result product event.
				if (result == null) {
					// The stack trace comes from a Throwable made at this point, so it shows the
					// main-thread path into onPostExecute, not where the request failed.
					params.put("stackTrace", Log.getStackTraceString(new Throwable()));
					if (error == null){
						params.put("code", "-1");
						params.put("msg", "未知错误");
						UOTrackUtil.trackPayEvent("createOrderFail", params);
						listener.onFailed(new ObraTixError());
					} else {
						params.put("code", String.valueOf(error.mCode));
						params.put("msg", error.getMessage());
						UOTrackUtil.trackPayEvent("createOrderFail", params);
						listener.onFailed(new ObraTixError(error.mCode, error
								.getMessage()));
					}
					// The failure result report uses code "0" and joins the error code and message
					// with a pipe; for example code 1002 with message "x" gives msg "1002|x".
					HashMap<String,String> map = new HashMap<String, String>();
					if(order != null){
						map.put("out_trade_no", order.cp_out_trade_no);
						map.put("bs_trade_no", order.bs_trade_no);
						map.put("role", order.role);
						map.put("zone_id", order.zoneId);
						map.put("product_id", order.product_id);
						map.put("code", "0");
						if (error == null){
							map.put("msg", "未知错误");
						}else{
						map.put("msg", error.mCode + "|" + error.getMessage());}
						LogUtils.d("3.3.8::平台下单失败结果:" + order.cp_out_trade_no + "|" +   order.bs_trade_no + "|" + order.role + "|" +  order.zoneId + "|" + order.product_id);
					}
					UOTrackUtil.reportProductEvent("pay", "pay.create_order_result.api", map);
				} else {
					// Success order: the pay event is tracked first, then the listener is called,
					// then the product result is reported with result "1" and the bs_trade_no held
					// by the returned order.
					UOTrackUtil.trackPayEvent("createOrderSuccess", params);
					listener.onSuccess(result);
					HashMap<String,String> map = new HashMap<String, String>();
					if(result != null){
						map.put("out_trade_no", result.cp_out_trade_no);
						map.put("bs_trade_no", result.bs_trade_no);
						map.put("role", result.role);
						map.put("zone_id", result.zoneId);
						map.put("product_id", result.product_id);
						map.put("result", "1");
						map.put("message", "平台下单成功");
						LogUtils.d("3.3.8::平台下单成功结果:" + result.cp_out_trade_no + "|" +   result.bs_trade_no + "|" +   result.role + "|" +  result.zoneId + "|" + result.product_id);

					}
					UOTrackUtil.reportProductEvent("pay", "pay.create_order_result.api", map);
				}
			}
		}.execute(order);
	}

	/**
	 * 三星渠道获取登录参数
	 * 
	 * @param activity
	 * @param channelAppid
	 * @param channelSdkVersion
	 * @param packageName
	 * @param listener
	 */
	public static void doGetSanmsungLoginParam(final Activity activity,
			final String channelAppid, final String channelSdkVersion,
			final String packageName, final CallbackListener listener) {
		// The background step uses the captured fields; the three strings passed to execute are
		// not read.
		new AsyncTask<String, Void, String[]>() {
			ObraTixProxyApiException error;

			@Override
			protected String[] doInBackground(String... arg0) {
				try {
					return ObraTixProxyApi.getSamsungLoginParams(activity,
							channelAppid, channelSdkVersion, packageName);
				} catch (ObraTixProxyApiException e) {
					error = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(String[] result) {
				// A null or empty array counts as failure; with no caught exception the error code
				// is -104.
				if (result == null || result.length == 0) {
					if (error == null)
						listener.onFailed(new ObraTixError(-104, "登录参数获失败"));
					else
						listener.onFailed(new ObraTixError(error.mCode,
								error.getMessage()));
				} else {
					// Success needs at least two entries: element 0 becomes login_param and
					// element 1 becomes c_time in the Bundle.
					Bundle bundle = new Bundle();
					bundle.putString("login_param", result[0]);
					bundle.putString("c_time", result[1]);
					listener.onSuccess(bundle);
				}
			}
		}.execute(channelAppid, channelSdkVersion, packageName);
	}
	/**
	 * 腾讯渠道下单
	 * 
	 * @param activity
	 * @param order
	 *            ： 订单model
	 * @param listener
	 *            : OrderCallbackListener 回调
	 */
	public static void doBuildTencentOrder(final Activity activity,
			final OrderModel order, final String openid, final String openKey,
			final String payToken, final String pf, final String pfkey, final String tencentLoginType,
			final OrderCallbackListener listener) {
		// Tracks the same pre-request events as doBuildOrder, but after the request only the pay
		// events are sent; there is no create_order_result product report here.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("tradeNo", order.cp_out_trade_no);
		UOTrackUtil.trackPayEvent("createOrder", params);

		HashMap<String,String> createOrderParams = new HashMap<String, String>();
		if(order != null){
			createOrderParams.put("out_trade_no", order.cp_out_trade_no);
			createOrderParams.put("role", order.role);
			createOrderParams.put("zone_id", order.zoneId);
			createOrderParams.put("product_id", order.product_id);
			LogUtils.d("3.3.8::平台下单埋点:" + order.cp_out_trade_no + "|" +   order.role + "|" +  order.zoneId + "|" + order.product_id);

		}
		UOTrackUtil.reportProductEvent("pay", "pay.create_order.api", createOrderParams);
		new AsyncTask<OrderModel, Void, OrderModel>() {
			ObraTixProxyApiException error;

			@Override
			protected OrderModel doInBackground(OrderModel... orders) {
				OrderModel orderModel = orders[0];
				try {
					// The extra channel credentials pass through unchanged to the API, along with
					// the order instance that is later returned on success.
					ObraTixProxyApi.doBuildTencentOrder(activity, orderModel, openid, openKey, payToken, pf, pfkey, tencentLoginType);
				} catch (ObraTixProxyApiException e) {
					error = e;
					return null;
				}
				return orderModel;
			}

			@Override
			protected void onPostExecute(OrderModel result) {
				if (result == null) {
					params.put("stackTrace", Log.getStackTraceString(new Throwable()));
					if (error == null){
						params.put("code", "-1");
						params.put("msg", "未知错误");
						UOTrackUtil.trackPayEvent("createOrderFail", params);
						listener.onFailed(new ObraTixError());
					} else {
						params.put("code", String.valueOf(error.mCode));
						params.put("msg", error.getMessage());
						UOTrackUtil.trackPayEvent("createOrderFail", params);
						listener.onFailed(new ObraTixError(error.mCode, error
								.getMessage()));
					}
				} else {
					UOTrackUtil.trackPayEvent("createOrderSuccess", params);
					listener.onSuccess(result);
				}
			}
		}.execute(order);
	}
	/**
	 * 登录，获取OpenId
	 * 
	 * @param activity
	 * @param listener
	 *            : UserListener 回调
	 * @param user
	 */
	public static void doGetBSOpenId(final Activity activity,
			final UserListener listener, final UserParam user) {
		// The UserParam handed in is the object the API works on and the object the listener later
		// receives.
		new AsyncTask<String, Void, User>() {
			ObraTixProxyApiException error;

			@Override
			protected User doInBackground(String... strings) {
				try {
					// On success the same instance is returned, so any fields the API set on it,
					// such as channelToken, reach the main thread.
					ObraTixProxyApi.doGetBSOpenId(activity, user);
					return user;
				} catch (ObraTixProxyApiException e) {
					error = e;
					// Codes 500101 (close-account request pending) and 500100 (account closed) still
					// return the user so the main thread can open the waiting dialog or show the toast.
					// error stays set, so onLoginSuccess is not called on those paths.
					if(e.mCode==500101||e.mCode==500100){
						return user;
					}
					return null;
				}
			}

			@Override
			protected void onPostExecute(User result) {
				if (result == null) {
					if (error == null)
						listener.onLoginFailed(new ObraTixError());
					else
						listener.onLoginFailed(new ObraTixError(error
								.mCode, error.getMessage()));
				} else {
					// When the channel check passes, channelToken is replaced by the value of its
					// "h" key. optString gives "" when the key is missing, and text that is not
					// JSON also becomes "".
					if (ObraTixProxyHelper.isGionee()) {
						try {
							// channelToken is json object;"{\"h\":\"xxxxxxxx\"}"
							result.channelToken = new JSONObject(result.channelToken).optString("h");
						} catch (Exception e) {
							result.channelToken = "";
						}
					}
					// error can only be set here with code 500100 or 500101, because other codes
					// return null above. For 500100 only a toast is shown, and 500101 passes the
					// listener and user to the waiting dialog, so this method calls neither login
					// callback in these cases.
					if(error != null){
						if(error.mCode==500100){
							LogUtils.i("UA::账号已注销------");
							ToastUtil.showToast(activity,"账号已注销");
						}else if(error.mCode==500101){
							LogUtils.i("UA::账号注销申请中------");
							CloseAccountWaitingDialogFragment waitingDialogFragment = new CloseAccountWaitingDialogFragment(listener,result);
							FragmentManager manager = activity.getFragmentManager();
							FragmentTransaction transaction = manager.beginTransaction();
							transaction.add(waitingDialogFragment, "CloseAccountWaitingDialogFragment");
							// commitAllowingStateLoss lets the dialog be added even after the
							// activity has saved its state, at the cost that the add may not
							// survive a state restore.
							transaction.commitAllowingStateLoss();
						}
					}else{
						listener.onLoginSuccess(result);
					}

				}
			}
		}.execute();
	}

	/**
	 * 上报接口
	 *
	 * @param context
	 * @param actionName
	 * @param callbackListener
	 *            : CallbackListener 回调
	 */
	public static void doReport(final Context context,
								final String actionName, final CallbackListener callbackListener) {
		// Catches Throwable, so runtime errors are also printed rather than raised. The
		// callbackListener is handed to ObraTixProxyApi.doReport, and only that call can invoke
		// it.
		new AsyncTask<String, Void, Void>() {
			ObraTixProxyApiException error;
			@Override
			protected Void doInBackground(String... strings) {
				try {
					LogUtils.v("report action"+actionName);
					ObraTixProxyApi.doReport(context,actionName,callbackListener);
				}catch(Throwable e){
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * True only when channelId equals "27"; TextUtils.equals returns false for null against "27".
	 */
	private static boolean isGionee() {
		return TextUtils.equals(BSGameInfo.getInstance().channelId, "27");
	}


	/**
	 * 登录，获取OpenId
	 * 
	 * @param activity
	 * @param listener
	 *            : UserListener 回调
	 * @param channel_user_id
	 * @param channel_token
	 * @param channel_uname
	 */
	@Deprecated
	public static void doGetBSOpenId(final Activity activity,
			final UserListener listener, final String channel_user_id,
			final String channel_token, final String channel_uname) {
		// Builds the UserParam in the background from the execute arguments in order: strings[0]
		// channel user id, strings[1] token, strings[2] name, with an empty first field. After
		// that, handling matches the UserParam overload, including the 500100/500101 paths.
		new AsyncTask<String, Void, User>() {
			ObraTixProxyApiException error;

			@Override
			protected User doInBackground(String... strings) {
				UserParam user = new UserParam("", strings[0], strings[1],
						strings[2]);
				try {
					ObraTixProxyApi.doGetBSOpenId(activity, user);
					return user;
				} catch (ObraTixProxyApiException e) {
					error = e;
					if(e.mCode==500101||e.mCode==500100){
						return user;
					}
					return null;
				}
			}
			@Override
			protected void onPostExecute(User result) {
				if (result == null) {
					if (error == null)
						listener.onLoginFailed(new ObraTixError());
					else
						listener.onLoginFailed(new ObraTixError(error
								.mCode, error.getMessage()));
				} else {
					if (ObraTixProxyHelper.isGionee()) {
						try {
							// channelToken is json object;"{\"h\":\"xxxxxxxx\"}"
							result.channelToken = new JSONObject(result.channelToken).optString("h");
						} catch (Exception e) {
							result.channelToken = "";
						}
					}
					if(error != null){
						if(error.mCode==500100){
							LogUtils.i("UA::账号已注销------");
							ToastUtil.showToast(activity,"账号已注销");
						}else if(error.mCode==500101){
							LogUtils.i("UA::账号注销申请中------");
							CloseAccountWaitingDialogFragment waitingDialogFragment = new CloseAccountWaitingDialogFragment(listener,result);
							FragmentManager manager = activity.getFragmentManager();
							FragmentTransaction transaction = manager.beginTransaction();
							transaction.add(waitingDialogFragment, "CloseAccountWaitingDialogFragment");
							transaction.commitAllowingStateLoss();
						}
					}else{
						listener.onLoginSuccess(result);
					}

				}
			}
		}.execute(channel_user_id, channel_token, channel_uname);
	}

	/**
	 * 游戏通知区服接口
	 * 
	 * @param activity
	 * @param userData
	 * @param user
	 */
	public static void doNotifyZone(final Activity activity,
			final UserExtData userData, final User user) {
		// Sends the zone notice with no listener; userData travels through execute as
		// userDatas[0], while user is captured.
		new AsyncTask<UserExtData, Void, Void>() {

			@Override
			protected Void doInBackground(UserExtData... userDatas) {
				ObraTixProxyApi.doNotifyZone(activity, userDatas[0], user);
				return null;
			}
		}.execute(userData);
	}

	/**
	 * 上报创建角色接口
	 * 
	 * @param activity
	 * @param userData
	 * @param user
	 */
	public static void doCreateRole(final Activity activity,
			final UserExtData userData, final User user) {
		// Same shape as doNotifyZone, for the role-creation report.
		new AsyncTask<UserExtData, Void, Void>() {

			@Override
			protected Void doInBackground(UserExtData... userDatas) {
				ObraTixProxyApi.doCreateRole(activity, userDatas[0], user);
				return null;
			}
		}.execute(userData);
	}

	/**
	 * 华为支付上报接口
	 *
	 * @param context
	 * @param biliOrderNo
	 * @param channelOrderNo
	 * @param sign
	 * @param signContent
	 * @param callbackListener
	 *            : CallbackListener 回调
	 */
	public static void huaweiCashier(final Context context,
									 final String biliOrderNo, final String channelOrderNo, final String sign,
									 final String signContent, final CallbackListener callbackListener) {
		// Success is reported whenever no API exception was caught, and onSuccess receives a null
		// Bundle.
		new AsyncTask<String, Void, String>() {
			ObraTixProxyApiException error;
			@Override
			protected String doInBackground(String... strings) {
				if (strings == null) {
					return null;
				}
				try {
					ObraTixProxyApi.huaweiCashier(context,biliOrderNo,channelOrderNo,sign,signContent);
				}catch(ObraTixProxyApiException e){
					error = e;
				}
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				if(error == null){
					callbackListener.onSuccess(null);
				}else{
					callbackListener.onFailed(new ObraTixError(error.mCode,error.getMessage()));
				}
			}
		}.execute();
	}

	/**
	 * 初始化账号注销
	 * @param activity
	 * @param callback
	 * @param user_token
	 */
	public static void initUnregisterAccount(final Activity activity, final CallbackListener callback, final String user_token){
		// The string returned by the API is passed to the caller under the Bundle key "ret".
		new AsyncTask<String, Void, String>() {
			ObraTixProxyApiException error;
			@Override
			protected String doInBackground(String... strings) {
				try {
					return ObraTixProxyApi.initUnregisterAccount(activity, user_token);
				} catch (ObraTixProxyApiException e) {
					error = e;
					return null;
				}
			}
			@Override
			protected void onPostExecute(String ret) {
				// An API exception yields null here, so the caller receives onFailed with its code
				// and message.
				if(ret == null){
					callback.onFailed(error == null ? new ObraTixError() : new ObraTixError(error.mCode, error.getMessage()));
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("ret", ret);
					callback.onSuccess(bundle);
				}
			}
		}.execute();
	}

	/**
	 * 申请注销账号
	 * @param activity
	 * @param user_token
	 * @param callback
	 */
	public static void applyUnregisterAccount(final Activity activity,final String user_token, final CallbackListener callback){
		// The Bundle from the API goes to onSuccess as it is; a null Bundle without an exception
		// ends in a default ObraTixError.
		new AsyncTask<String, Void, Bundle>() {
			ObraTixProxyApiException error;
			@Override
			protected Bundle doInBackground(String... strings) {
				try {
					return ObraTixProxyApi.applyUnregisterAccount(activity, user_token);
				} catch (ObraTixProxyApiException e) {
					error = e;
				}
				return null;
			}
			@Override
			protected void onPostExecute(Bundle ret) {
				// A failure passes on the caught code and message, or a default ObraTixError.
				if(ret == null){
					callback.onFailed(error == null ? new ObraTixError() : new ObraTixError(error.mCode, error.getMessage()));
				}else{
					callback.onSuccess(ret);
				}
			}
		}.execute();
	}

	/**
	 * 取消账号注销
	 * @param activity
	 * @param user_token
	 * @param callback
	 */
	public static void cancelUnregisterAccount(final Activity activity,final String user_token, final CallbackListener callback){
		// true from the API leads to onSuccess with an empty Bundle; false or a caught exception
		// leads to onFailed.
		new AsyncTask<String, Void, Boolean>() {
			ObraTixProxyApiException error;
			@Override
			protected Boolean doInBackground(String... strings) {
				try {
					return ObraTixProxyApi.cancelApplyUnregisterAccount(activity, user_token);
				} catch (ObraTixProxyApiException e) {
					error = e;
				}
				// A caught exception counts as false and ends in onFailed with its code and message.
				return false;
			}
			@Override
			protected void onPostExecute(Boolean ret) {
				if(ret){
					callback.onSuccess(new Bundle());
				}else{
					callback.onFailed(error == null ? new ObraTixError() : new ObraTixError(error.mCode, error.getMessage()));
				}
			}
		}.execute();
	}
}
