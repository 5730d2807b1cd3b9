/*
 * Exercises login ids and log-level filtering of the tracker against a local test server. Each
 * test starts the tracker through TrackTestSupport, polls with await until stored records or
 * server requests match, and stops the server afterwards.
 */
package com.base.trackingdata;

import static com.base.trackingdata.TrackTestSupport.await;
import static com.base.trackingdata.TrackTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.base.baseconnnect.BaseSDKConnectManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TrackLoginAndLevelTest {

    private StandInServer server;
    private BaseSDKConnectManager connector;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        connector = TrackTestSupport.start(server, "game1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginIdGoesWithRecordsAndTheNextConfigRequest() throws Exception {
        // Records made after the login carry its id as user_id.
        connector.trackLogin("uid-42");
        connector.reportClickEvent(true, "p", "after_login", "", "", null);
        await(() -> stored("after_login") != null);
        assertEquals("uid-42", stored("after_login").getString("user_id"));

        // A second start sends a second config request: the first carried an empty user_id, the
        // second the saved login id.
        TrackTestSupport.start(server, "game1");
        await(() -> new JSONArray(server.configRequests()).length() == 2);
        JSONArray requests = new JSONArray(server.configRequests());
        assertEquals("", requests.getJSONObject(0).getString("user_id"));
        assertEquals("uid-42", requests.getJSONObject(1).getString("user_id"));
    }

    @Test
    public void levelSwitchedOffDropsItsRecordsUnlessWhiteListed() throws Exception {
        // The fifth report argument is the level; here level 1 is switched off and level 2 on.
        connector.setLogLevelDispensable("0");
        connector.setLogLevelNormal("1");
        connector.reportClickEvent(false, "p", "dispensable", "", "1", null);
        connector.reportClickEvent(false, "p", "normal", "", "2", null);
        // Waiting for the level 2 record gives the level 1 record the same time to have been
        // stored had it been kept.
        await(() -> stored("normal") != null);
        assertNull(stored("dispensable"));

        connector.setLogLevelNormal("0");
        connector.setLogLevelImportant("0");
        connector.setLogLevelFull("0");
        // With every level off, the device id in the comma-separated white list keeps records of
        // levels 1 to 4.
        connector.setWhiteList("other," + TrackTestSupport.UDID);
        for (String level : new String[]{"1", "2", "3", "4"}) {
            connector.reportClickEvent(false, "p", "white_" + level, "", level, null);
        }
        await(() -> stored("white_4") != null);
        for (String level : new String[]{"1", "2", "3"}) {
            assertNotNull(stored("white_" + level));
        }
    }
}
