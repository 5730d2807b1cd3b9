package com.base.trackingdata.constants;

import android.content.Context;

/**
 * The Application context that Track.init hands to the tracker's parts.
 */
public class GlobeContext {

    private static Context globeContext;

    public static Context getGlobeContext() {
        return globeContext;
    }

    public static void setGlobeContext(Context context) {
        globeContext = context;
    }
}
