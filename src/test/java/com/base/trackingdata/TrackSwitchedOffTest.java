package com.base.trackingdata;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.baseconnnect.BaseSDKConnectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackSwitchedOffTest {

    @Test
    public void eventsAfterAStartWithTrackingOffAreNotHeld() {
        BaseSDKConnectManager connector = BaseSDKConnectManager.getInstance();
        connector.initTrack(RuntimeEnvironment.getApplication(), "", "", "pro", "buvid", "game1", TrackTestSupport.UDID,
                "zone1", "ch1", "merchant", "sdk", "1.0");
        connector.setSwitchTrack("0", "0");
        shadowOf(Looper.getMainLooper()).idle();
        connector.reportClickEvent(false, "p", "off_click", "", "", null);
        connector.reportPageViewEvent(false, "p", "off_pv", "", "", null);
        assertTrue(((List<?>) ReflectionHelpers.getStaticField(Track.class, "cacheTrack")).isEmpty());
    }
}
