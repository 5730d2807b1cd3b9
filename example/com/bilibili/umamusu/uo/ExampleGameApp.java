/*
 * The game app's part, and no more: sets BSGameInfo, starts tracking through the connector, logs
 * in, creates an order, reports one forced click, and prints what each call gave back. It asserts
 * nothing and is not one of the tests. With the stand-in server running:
 *
 *   mvn -B -q test -Pexample -Dstub=http://127.0.0.1:8080
 */
package com.bilibili.umamusu.uo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.ObraTixProxyHelper;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The Robolectric runner supplies an Application, a main Looper and real Activity objects on the
 * JVM. The SDK calls below therefore run without a device, and main-thread work runs only when the
 * looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameApp {

    /**
     * Set by whichever callback fires and cleared by waitForAnswer; volatile so a write from
     * another thread is seen by the polling loop.
     */
    private volatile boolean answered;

    @Test
    public void run() throws Exception {
        // The same base URL serves the SDK server and the collector paths; without -Dstub it falls
        // back to the local address.
        String stub = System.getProperty("stub", "http://127.0.0.1:8080");
        BSGameInfo info = BSGameInfo.getInstance();
        info.serverUrl = stub;
        info.appId = BuildConfig.APPLICATION_ID;
        info.merchantId = "1";
        info.channelId = "1";

        BaseSDKConnectManager connector = BaseSDKConnectManager.getInstance();
        connector.switchNewVersion("1");
        // Arguments follow BaseSDKConnect.initTrack: the two collector URLs, then the ids stamped
        // on records, with buvid left empty and the app's version name as the SDK version.
        connector.initTrack(RuntimeEnvironment.getApplication(), stub + "/collector/api/config", stub + "/collector/api/report",
                "1", "", BuildConfig.APPLICATION_ID, "example-udid", "1", "1", "1", "1", BuildConfig.VERSION_NAME);
        connector.setSwitchTrack("1", "0");
        // Runs every task queued on the main looper so far, so work that initTrack posted there is
        // done before login starts.
        shadowOf(Looper.getMainLooper()).idle();

        // setup() drives the Activity through create, start and resume so the calls below get a
        // live Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ObraTixProxyHelper.doGetBSOpenId(activity, new UserListener() {
            @Override
            public void onLoginSuccess(User user) {
                System.out.println("logged in: uid=" + user.uid + " access_token=" + user.accessToken);
                answered = true;
            }

            @Override
            public void onLoginFailed(ObraTixError error) {
                System.out.println("login failed: " + error.mCode + " " + error.mMessage);
                answered = true;
            }
        }, new UserParam("", "player-1", "channel-token", "Player One"));
        // Blocks until one of the two login callbacks has fired or about ten seconds have passed.
        waitForAnswer();

        OrderModel order = new OrderModel();
        // The current time in milliseconds makes each run's out trade number different, e.g.
        // "cp-1700000000000".
        order.cp_out_trade_no = "cp-" + System.currentTimeMillis();
        order.product_id = "gems_60";
        order.role = "hero";
        order.zoneId = "1";
        ObraTixProxyHelper.doBuildOrder(activity, order, new OrderCallbackListener() {
            @Override
            public void onSuccess(OrderModel order) {
                System.out.println("order: out_trade_no=" + order.cp_out_trade_no + " bs_trade_no=" + order.bs_trade_no);
                answered = true;
            }

            @Override
            public void onFailed(ObraTixError error) {
                System.out.println("order failed: " + error.mCode + " " + error.mMessage);
                answered = true;
            }
        });
        waitForAnswer();

        // isForce is true, so ReportTrackInfo uploads the stored record at once instead of waiting
        // for a full batch.
        connector.reportClickEvent(true, "shop", "example_click", "", "", Collections.singletonMap("button", "buy"));
        String click = "";
        // Polls at most 100 times with 50 ms sleeps, about five seconds, until a non-empty stored
        // click comes back.
        for (int i = 0; i < 100 && click.isEmpty(); i++) {
            Thread.sleep(50);
            click = String.valueOf(connector.getLatestBeanInfo(RuntimeEnvironment.getApplication(), "example_click"));
        }
        System.out.println("stored click: " + click);
    }

    /**
     * Each pass idles the main looper so callbacks posted there can run, then sleeps 50 ms; 200
     * passes give about ten seconds. On timeout it returns silently. Resetting the flag lets the
     * next call wait afresh.
     */
    private void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 200 && !answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        answered = false;
    }
}
