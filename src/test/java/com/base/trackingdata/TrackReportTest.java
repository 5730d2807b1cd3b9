/*
 * Checks that each report kind is stored and uploaded to a local test server with its logType and
 * detail fields. setUp sets a batch count of 3 on the server before starting and waits until the
 * tracker's config shows it, so the batching in these tests follows that count.
 */
package com.base.trackingdata;

import static com.base.trackingdata.TrackTestSupport.await;
import static com.base.trackingdata.TrackTestSupport.stored;
import static com.base.trackingdata.TrackTestSupport.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.base.baseconnnect.BaseSDKConnectManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TrackReportTest {

    private StandInServer server;
    private BaseSDKConnectManager connector;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        server.batchCount = "3";
        connector = TrackTestSupport.start(server, "game1");
        await(() -> "3".equals(Track.getTrackConfig().getBatch_count()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void everyKindIsStoredAndUploadedInBatches() throws Exception {
        connector.reportClickEvent(false, "p", "e_click", "", "", null);
        connector.reportPageViewEvent(false, "p", "e_pv", "", "", null);
        // Two records stay below the batch count of 3, so none is uploaded yet.
        await(() -> stored("e_pv") != null);
        assertNull(uploaded(server, "e_click"));

        // The third record fills a batch, which uploads e_pv; the exposure start and end are kept
        // as text in trackDetail.
        connector.reportExposureEvent(false, "p", "e_exposure", "", "", null, 1000, 2500);
        await(() -> uploaded(server, "e_pv") != null);
        JSONObject exposure = new JSONObject(stored("e_exposure").getString("trackDetail"));
        assertEquals("1000", exposure.getString("start"));
        assertEquals("2500", exposure.getString("end"));

        connector.reportSystemEvent(false, "p", "e_system", "", "", null);
        connector.reportCustomEvent(false, "p", "e_custom", "", "", null);
        connector.reportClickH5Event(false, "p", "e_h5_click", "", "", null);
        connector.reportPageViewH5Event(false, "p", "e_h5_pv", "", "", "Title", "https://h5.test/page", null);
        connector.reportExposureH5Event(false, "p", "e_h5_exposure", "", "", "Exposure", "https://h5.test/x", null, 1, 2);
        // This brings the total to nine records, three full batches, so e_flutter is uploaded.
        connector.reportFlutterEvent(true, "p", "e_flutter", "", "", null);
        await(() -> uploaded(server, "e_flutter") != null);
        // Each pair is an event id and the logType its upload must carry.
        String[][] kinds = {{"e_system", "system"}, {"e_custom", "custom"}, {"e_h5_click", "h5_click"},
                {"e_h5_pv", "h5_pv"}, {"e_h5_exposure", "h5_exposure"}, {"e_flutter", "flutter_custom"}};
        for (String[] kind : kinds) {
            assertEquals(kind[1], uploaded(server, kind[0]).getString("logType"));
        }
        JSONObject h5 = new JSONObject(stored("e_h5_pv").getString("trackDetail"));
        assertEquals("Title", h5.getString("title"));
        assertEquals("https://h5.test/page", h5.getString("url"));
        // Uploaded turns to 1 in storage once the batch has been sent.
        await(() -> "1".equals(stored("e_flutter").getString("Uploaded")));
    }

    @Test
    public void quickReportUploadsAtOnceAndLatestBeanIsTheNewest() throws Exception {
        // reportEvent uploads without waiting for a batch of 3.
        connector.reportEvent("quick", Collections.singletonMap("n", "1"));
        await(() -> uploaded(server, "quick") != null);
        connector.reportEvent("quick", Collections.singletonMap("n", "2"));
        // stored gives the newest record for the event, so the second report with n = 2 shows here
        // and is then marked uploaded.
        await(() -> "2".equals(new JSONObject(stored("quick").getString("trackDetail")).getString("n")));
        await(() -> "1".equals(stored("quick").getString("Uploaded")));
        // An event never reported has no record.
        assertNull(stored("never_reported"));
    }
}
