/*
 * Checks BaseSDKConnectManager's saved track and fingerprint flags and StrategyInfo's device rules
 * under Robolectric. The flag test shows both flags start false, are stored apart, and that a null
 * context neither saves nor reads. The strategy test fixes Build.BRAND and Build.MODEL, then pairs
 * a seven-part rule list with a seven-part value list and checks needInit against the SDK version
 * passed in.
 */
package com.base.baseconnnect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConnectorSettingsTest {

    @Test
    public void savedFlagsAreKeptApartAndNullContextIsIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        BaseSDKConnectManager connector = BaseSDKConnectManager.getInstance();
        assertFalse(connector.getTrackConfig(app));
        connector.saveTrackConfig(app, true);
        assertTrue(connector.getTrackConfig(app));
        assertFalse(connector.getFingerprintConfig(app));
        connector.saveFingerprintConfig(app, true);
        assertTrue(connector.getFingerprintConfig(app));
        connector.saveFingerprintConfig(app, false);
        assertFalse(connector.getFingerprintConfig(app));

        // Saving with a null context changes nothing: app still reads true, while reading with
        // null gives false.
        connector.saveTrackConfig(null, false);
        assertFalse(connector.getTrackConfig(null));
        assertTrue(connector.getTrackConfig(app));
    }

    @Test
    public void strategyComparesApiLevelVersionBrandAndModel() {
        // Fixed values give the brand and model checks something known to compare against.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "acme");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "rocket");
        int sdk = Build.VERSION.SDK_INT;
        // The second position is the API level: rule 3 passes when the value equals the device
        // level and fails one above it, and empty entries elsewhere do not change that.
        assertTrue(new StrategyInfo("0,3,0,0,0,0,0", "0," + sdk + ",0,0,x,x,0").needInit("1.0"));
        assertFalse(new StrategyInfo("0,3,0,0,0,0,0", "0," + (sdk + 1) + ",0,0,x,x,0").needInit("1.0"));
        assertFalse(new StrategyInfo("0,3,0,0,0,0,0", "," + (sdk + 1) + ",,,,,").needInit("1.0"));
        // At an equal level rule 2 passes and rule 1 fails, and rule 4 passes even with an empty
        // SDK version.
        assertTrue(new StrategyInfo("0,2,0,0,0,0,0", "0," + sdk + ",0,0,x,x,0").needInit("1.0"));
        assertFalse(new StrategyInfo("0,1,0,0,0,0,0", "0," + sdk + ",0,0,x,x,0").needInit("1.0"));
        assertTrue(new StrategyInfo("0,4,0,0,0,0,0", "0," + sdk + ",0,0,x,x,0").needInit(""));
        // The SDK version: an equal version fails, "0" always passes.
        assertFalse(new StrategyInfo("0,0,0,0,0,0,0", "0,0,0,2.1,x,x,0").needInit("2.1"));
        assertTrue(new StrategyInfo("0,0,0,0,0,0,0", "0,0,0,0,x,x,0").needInit("2.1"));
        // Brand and model: 4 must match exactly, 1 must differ.
        assertTrue(new StrategyInfo("0,0,0,0,4,4,0", "0,0,0,0,acme,rocket,0").needInit("2.1"));
        assertFalse(new StrategyInfo("0,0,0,0,4,0,0", "0,0,0,0,Acme,x,0").needInit("2.1"));
        assertFalse(new StrategyInfo("0,0,0,0,0,1,0", "0,0,0,0,x,rocket,0").needInit("2.1"));
        // Lists that do not split into seven parts leave every check passing.
        assertTrue(new StrategyInfo("4,4", "1,2").needInit("2.1"));
    }
}
