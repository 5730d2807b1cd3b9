package com.base.trackingdata.dispather;

import com.base.trackingdata.Track;
import com.base.trackingdata.model.TrackModel;
import com.base.trackingdata.mq.EventMessageLooper;

/**
 * Gates each model by its log level, then hands it to the event loop. Levels "1" to "4" are
 * dispensable, normal, important and full; a level switched off drops its models unless this
 * device is on the white list. Any other level always passes.
 */
public class TrackActions {

    private static TrackActions instance;

    public static synchronized TrackActions getInstance() {
        if (instance == null) {
            instance = new TrackActions();
        }
        return instance;
    }

    public void acceptInfo(TrackModel model) {
        if (!Track.logWhiteList && !isLevelOpen(model.getLogLevel())) {
            return;
        }
        EventMessageLooper.getInstance().sendMessage(model);
    }

    private static boolean isLevelOpen(String logLevel) {
        if ("1".equals(logLevel)) {
            return Track.logLevelDispensable;
        } else if ("2".equals(logLevel)) {
            return Track.logLevelNormal;
        } else if ("3".equals(logLevel)) {
            return Track.logLevelImportant;
        } else if ("4".equals(logLevel)) {
            return Track.logLevelFull;
        }
        return true;
    }
}
