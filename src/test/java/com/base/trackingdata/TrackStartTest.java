package com.base.trackingdata;

import static com.base.trackingdata.TrackTestSupport.await;
import static com.base.trackingdata.TrackTestSupport.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.base.baseconnnect.BaseSDKConnectManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TrackStartTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        server.batchCount = "7";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startFetchesConfigBuildsDeviceMapAndDeliversEarlyEvents() throws Exception {
        BaseSDKConnectManager connector = BaseSDKConnectManager.getInstance();
        connector.reportClickEvent(true, "home", "early_click", "", "", Collections.singletonMap("k", "v"));
        connector.reportFlutterEvent(false, "home", "early_flutter", "", "", null);

        TrackTestSupport.start(server, "game1");

        await(() -> "7".equals(Track.getTrackConfig().getBatch_count()));
        JSONObject request = new JSONArray(server.configRequests()).getJSONObject(0);
        assertEquals("game1", request.getString("game_id"));
        assertEquals(TrackTestSupport.UDID, request.getString("udid"));

        await(() -> uploaded(server, "early_click") != null);
        JSONObject early = uploaded(server, "early_click");
        assertEquals("click", early.getString("logType"));
        assertEquals(Track.track_id, early.getString("trace_id"));
        assertEquals("v", new JSONObject(early.getString("trackDetail")).getString("k"));
        assertEquals(Build.MODEL, new JSONObject(early.getString("deviceInfo")).getString("model"));
        assertNotNull(uploaded(server, "early_flutter"));

        // The device map: configured report attributes plus the kept ids.
        connector.reportClickEvent(true, "home", "after_start", "", "", null);
        await(() -> uploaded(server, "after_start") != null);
        JSONObject device = new JSONObject(uploaded(server, "after_start").getString("deviceInfo"));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(32, device.getString("buvid").length());
        assertFalse(device.has("cpuRate"));

        // The attributes configured for a path.
        Map<String, Object> info = connector.getBsDeviceInfo("/collector/api/report");
        assertEquals(Build.BRAND, info.get("brand"));
        assertTrue(connector.getBsDeviceInfo("/unknown/path").isEmpty());

        // A flutter event's keys stay on its own record; update() rebuilds the map from the device.
        connector.reportFlutterEvent(true, "flutter_page", "flutter_click", "", "", null);
        await(() -> uploaded(server, "flutter_click") != null);
        JSONObject flutter = uploaded(server, "flutter_click");
        assertEquals("flutter_custom", flutter.getString("logType"));
        assertTrue(new JSONObject(flutter.getString("deviceInfo")).has("cpuRate"));
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "updated-model");
        connector.update();
        connector.reportClickEvent(true, "home", "after_update", "", "", null);
        await(() -> uploaded(server, "after_update") != null);
        JSONObject updated = new JSONObject(uploaded(server, "after_update").getString("deviceInfo"));
        assertFalse(updated.has("cpuRate"));
        assertEquals("updated-model", updated.getString("model"));
    }

    @Test
    public void nextStartRestoresPersistedConfigWhenReplyHasNoData() throws Exception {
        TrackTestSupport.start(server, "game1");
        await(() -> "7".equals(Track.getTrackConfig().getBatch_count()));

        // The next start sends no game id, so the stand-in answers without data.
        server.batchCount = "2";
        TrackTestSupport.start(server, "");
        await(() -> new JSONArray(server.configRequests()).length() == 2);
        Thread.sleep(300);
        assertNotNull(Track.getTrackConfig());
        assertEquals("7", Track.getTrackConfig().getBatch_count());
    }
}
