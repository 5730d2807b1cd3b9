package com.obratix.android.uo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.base.trackingdata.TrackTestSupport;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ObraTixProxyHelperTest {
	private StandInServer server;
	private Activity activity;

	/** 记录任一回调的结果 */
	static class Rec implements CallbackListener, OrderCallbackListener, OrderListCallbackListener, UserListener {
		volatile boolean done;
		Object ok;
		ObraTixError err;
		boolean next;
		String token;

		public void onSuccess(Bundle b) { ok = b == null ? "" : b; done = true; }
		public void onSuccess(OrderModel o) { ok = o; done = true; }
		public void onSuccess(List<HistoryOrderModel> l, boolean n, String t) { ok = l; next = n; token = t; done = true; }
		public void onLoginSuccess(User u) { ok = u; done = true; }
		public void onFailed(ObraTixError e) { err = e; done = true; }
		public void onLoginFailed(ObraTixError e) { err = e; done = true; }
	}

	@Before
	public void setUp() throws Exception {
		start(new StandInServer(0));
		BSGameInfo info = BSGameInfo.getInstance();
		info.appId = "100";
		info.merchantId = "1";
		info.channelId = "1";
		info.user = null;
		StandInServer.paid = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void start(StandInServer s) {
		server = s;
		BSGameInfo.getInstance().serverUrl = s.url("");
	}

	private static void until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private static Rec await(Rec r) throws InterruptedException {
		until(() -> r.done);
		return r;
	}

	private User login(String channelUserId, String token) throws InterruptedException {
		Rec r = new Rec();
		ObraTixProxyHelper.doGetBSOpenId(activity, r, new UserParam("", channelUserId, token, "name"));
		return (User) await(r).ok;
	}

	private OrderModel order(String no) throws InterruptedException {
		OrderModel o = new OrderModel();
		o.cp_out_trade_no = no;
		o.product_id = "p-" + no;
		o.role = "r1";
		o.zoneId = "z1";
		Rec r = new Rec();
		ObraTixProxyHelper.doBuildOrder(activity, o, r);
		return (OrderModel) await(r).ok;
	}

	private Rec history(int max, String pageToken) throws InterruptedException {
		Rec r = new Rec();
		ObraTixProxyHelper.queryHistoryOrder(activity, BSGameInfo.getInstance().user, 30, pageToken, max, r);
		return await(r);
	}

	private Rec cashier(String bsTradeNo) throws InterruptedException {
		Rec r = new Rec();
		ObraTixProxyHelper.huaweiCashier(activity, bsTradeNo, "c-" + bsTradeNo, "sign", "content", r);
		return await(r);
	}

	@Test
	public void activateAndConfigsReachServerAndAreKept() throws Exception {
		ObraTixProxyHelper.doUoActivate(activity, "launch=1");
		ObraTixProxyHelper.getUoSdkConfig(activity);
		ObraTixProxyHelper.getUoSdkHotConfig(activity);
		BSGameInfo info = BSGameInfo.getInstance();
		until(() -> info.sdkConfig != null && info.sdkHotConfig != null);
		assertEquals("launch=1", server.lastRequest.get("/api/activate").get("track_params"));
		assertTrue(info.sdkConfig, info.sdkConfig.contains("\"deletion_period_ms\""));
		assertTrue(info.sdkHotConfig, info.sdkHotConfig.contains("\"app_id\":\"100\""));
	}

	@Test
	public void loginBothFormsGiveStableUserAndKeepSession() throws Exception {
		User first = login("cu1", "t1");
		assertEquals("token-" + first.uid, first.accessToken);
		assertEquals(first, BSGameInfo.getInstance().user);
		Rec r = new Rec();
		ObraTixProxyHelper.doGetBSOpenId(activity, r, "cu1", "t2", "name");
		User second = (User) await(r).ok;
		assertEquals(first.uid, second.uid);
		assertEquals("cu1", second.channelUserId);
		assertEquals("t2", second.channelToken);
	}

	@Test
	public void loginFailureCodeReachesListener() throws Exception {
		Rec r = new Rec();
		ObraTixProxyHelper.doGetBSOpenId(activity, r, new UserParam("", "cu1", "", "name"));
		assertEquals(500001, await(r).err.mCode);
	}

	@Test
	public void channel27KeepsOnlyTokenH() throws Exception {
		BSGameInfo.getInstance().channelId = "27";
		assertEquals("abc", login("cu1", "{\"h\":\"abc\"}").channelToken);
		assertEquals("27", server.lastRequest.get("/api/login").get("channel_id"));
	}

	@Test
	public void deletedAccountShowsToastAndCallsNoListener() throws Exception {
		server.stop();
		start(new StandInServer(0, 0));
		User user = login("cu1", "t1");
		Rec apply = new Rec();
		ObraTixProxyHelper.applyUnregisterAccount(activity, user.accessToken, apply);
		await(apply);
		Rec r = new Rec();
		ObraTixProxyHelper.doGetBSOpenId(activity, r, new UserParam("", "cu1", "t1", "name"));
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(r.done);
	}

	private AlertDialog pendingDeletionDialog(Rec r) throws Exception {
		ObraTixProxyHelper.doGetBSOpenId(activity, r, new UserParam("", "cu1", "t1", "name"));
		until(() -> activity.getFragmentManager().findFragmentByTag("CloseAccountWaitingDialogFragment") != null);
		activity.getFragmentManager().executePendingTransactions();
		assertFalse(r.done);
		DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag("CloseAccountWaitingDialogFragment");
		return (AlertDialog) f.getDialog();
	}

	@Test
	public void pendingDeletionDialogGivesUpOrCancels() throws Exception {
		Rec apply = new Rec();
		ObraTixProxyHelper.applyUnregisterAccount(activity, login("cu1", "t1").accessToken, apply);
		await(apply);
		BSGameInfo.getInstance().user = null;
		Rec giveUp = new Rec();
		pendingDeletionDialog(giveUp).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(500101, await(giveUp).err.mCode);
		assertNull(BSGameInfo.getInstance().user);
		assertEquals(1, server.deletions.size());

		Rec cancel = new Rec();
		pendingDeletionDialog(cancel).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		User user = (User) await(cancel).ok;
		assertEquals("token-" + user.uid, user.accessToken);
		assertEquals(user, BSGameInfo.getInstance().user);
		assertTrue(server.deletions.isEmpty());
	}

	@Test
	public void samsungLoginParamOrMinus104WhenEmpty() throws Exception {
		Rec r = new Rec();
		ObraTixProxyHelper.doGetSanmsungLoginParam(activity, "app1", "1.0", "com.game", r);
		Bundle b = (Bundle) await(r).ok;
		assertEquals("app1|com.game|" + b.getString("c_time"), b.getString("login_param"));
		Rec empty = new Rec();
		ObraTixProxyHelper.doGetSanmsungLoginParam(activity, "app1", "1.0", "", empty);
		assertEquals(-104, await(empty).err.mCode);
	}

	@Test
	public void buildOrderNeedsLoginThenGetsTradeNoAndItsPayEventsAreTracked() throws Exception {
		TrackTestSupport.start(server, "game1");
		OrderModel o = new OrderModel();
		o.cp_out_trade_no = "o0";
		o.product_id = "p0";
		Rec r = new Rec();
		ObraTixProxyHelper.doBuildOrder(activity, o, r);
		assertEquals(500002, await(r).err.mCode);
		login("cu1", "t1");
		OrderModel ok = order("o1");
		assertEquals("o1", server.orders.get(ok.bs_trade_no).get("out_trade_no"));
		TrackTestSupport.await(() -> String.valueOf(TrackTestSupport.stored("pay.create_order_result.api")).contains(ok.bs_trade_no));
		assertEquals("500002", new JSONObject(TrackTestSupport.stored("createOrderFail").getString("trackDetail")).getString("code"));
		assertEquals("o1", new JSONObject(TrackTestSupport.stored("createOrderSuccess").getString("trackDetail")).getString("tradeNo"));
		JSONObject result = new JSONObject(TrackTestSupport.stored("pay.create_order_result.api").getString("trackDetail"));
		assertEquals(ok.bs_trade_no, result.getString("bs_trade_no"));
		assertEquals("pay", TrackTestSupport.stored("pay.create_order.api").getString("pageName"));
	}

	@Test
	public void tencentOrderGetsTradeNo() throws Exception {
		login("cu1", "t1");
		OrderModel o = new OrderModel();
		o.cp_out_trade_no = "o1";
		o.product_id = "p1";
		Rec r = new Rec();
		ObraTixProxyHelper.doBuildTencentOrder(activity, o, "oid", "okey", "ptoken", "pf", "pfkey", "qq", r);
		assertNotNull(server.orders.get(((OrderModel) await(r).ok).bs_trade_no));
		assertEquals("ptoken", server.lastRequest.get("/api/order/tencent").get("pay_token"));
	}

	@Test
	public void huaweiCashierFailsUnpaidAndPaidOrderShowsInHistory() throws Exception {
		login("cu1", "t1");
		OrderModel o = order("o1");
		assertEquals(500202, cashier(o.bs_trade_no).err.mCode);
		assertTrue(((List<?>) history(10, "").ok).isEmpty());
		StandInServer.paid = true;
		assertNull(cashier(o.bs_trade_no).err);
		List<?> list = (List<?>) history(10, "").ok;
		assertEquals(o.bs_trade_no, ((HistoryOrderModel) list.get(0)).order_no);
	}

	@Test
	public void historyPagesAndMalformedGivesMinus99() throws Exception {
		login("cu1", "t1");
		StandInServer.paid = true;
		for (int i = 0; i < 3; i++) {
			cashier(order("o" + i).bs_trade_no);
		}
		Rec page1 = history(2, "");
		assertEquals(2, ((List<?>) page1.ok).size());
		assertTrue(page1.next);
		Rec page2 = history(2, page1.token);
		assertEquals("p-o2", ((HistoryOrderModel) ((List<?>) page2.ok).get(0)).product_id);
		assertFalse(page2.next);
		server.orders.values().iterator().next().put("quantity", "many");
		assertEquals(-99, history(2, "").err.mCode);
		BSGameInfo.getInstance().serverUrl = server.url("/none");
		assertNotNull(history(2, "").err);
	}

	@Test
	public void reportCallsListener() throws Exception {
		Rec r = new Rec();
		ObraTixProxyHelper.doReport(activity, "open", r);
		assertNotNull(await(r).ok);
		assertEquals("open", server.lastRequest.get("/api/report").get("action"));
	}

	@Test
	public void notifyZoneAndCreateRoleReachServer() throws Exception {
		User user = login("cu1", "t1");
		UserExtData data = new UserExtData();
		data.zoneId = "z1";
		data.roleId = "r1";
		data.roleName = "hero";
		ObraTixProxyHelper.doNotifyZone(activity, data, user);
		ObraTixProxyHelper.doCreateRole(activity, data, user);
		until(() -> server.lastRequest.containsKey("/api/create_role"));
		assertEquals("z1", server.lastRequest.get("/api/notify_zone").get("zone_id"));
		assertEquals("hero", server.lastRequest.get("/api/create_role").get("role_name"));
	}

	@Test
	public void unregisterInitApplyCancel() throws Exception {
		String token = login("cu1", "t1").accessToken;
		Rec unknown = new Rec();
		ObraTixProxyHelper.initUnregisterAccount(activity, unknown, "token-none");
		assertEquals(500002, await(unknown).err.mCode);
		Rec init = new Rec();
		ObraTixProxyHelper.initUnregisterAccount(activity, init, token);
		assertTrue(((Bundle) await(init).ok).getString("ret").contains("\"applied\":\"false\""));
		Rec apply = new Rec();
		ObraTixProxyHelper.applyUnregisterAccount(activity, token, apply);
		assertNotNull(((Bundle) await(apply).ok).getString("delete_time"));
		Rec cancel = new Rec();
		ObraTixProxyHelper.cancelUnregisterAccount(activity, token, cancel);
		assertNotNull(await(cancel).ok);
		assertTrue(server.deletions.isEmpty());
		Rec again = new Rec();
		ObraTixProxyHelper.cancelUnregisterAccount(activity, token, again);
		assertNotNull(await(again).err);
	}
}
