package com.base.trackingdata;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.base.baseconnnect.BaseSDKConnectManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Starts the tracker the way a game app does: through the connector, with its init task run on
 * the main looper, against the stand-in collector.
 */
public final class TrackTestSupport {

    public static final String UDID = "udid-test";

    private TrackTestSupport() {
    }

    /** Each start runs Track.init again, as after an app restart. */
    public static BaseSDKConnectManager start(StandInServer server, String appId) throws Exception {
        Field isInit = Track.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.setBoolean(null, false);
        Application app = RuntimeEnvironment.getApplication();
        BaseSDKConnectManager connector = BaseSDKConnectManager.getInstance();
        connector.switchNewVersion("1");
        connector.initTrack(app, server.url("/collector/api/config"), server.url("/collector/api/report"), "pro",
                "buvid", appId, UDID, "zone1", "ch1", "merchant", "sdk", "1.0");
        connector.setSwitchTrack("1", "0");
        shadowOf(Looper.getMainLooper()).idle();
        return connector;
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("condition not met in time");
    }

    /** The uploaded record of the event, or null. */
    public static JSONObject uploaded(StandInServer server, String eventId) throws Exception {
        JSONArray records = new JSONArray(server.records());
        for (int i = 0; i < records.length(); i++) {
            if (eventId.equals(records.getJSONObject(i).optString("eventId"))) {
                return records.getJSONObject(i);
            }
        }
        return null;
    }

    /** The newest stored record of the event, or null. */
    public static JSONObject stored(String eventId) throws Exception {
        String json = BaseSDKConnectManager.getInstance().getLatestBeanInfo(RuntimeEnvironment.getApplication(), eventId);
        return json == null || json.isEmpty() ? null : new JSONObject(json);
    }
}
