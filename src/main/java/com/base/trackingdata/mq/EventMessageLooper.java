/*
 * Serializes storing and uploading onto one HandlerThread: models run in the order sendMessage was
 * called, off the caller's thread. The context is read from GlobeContext when each message runs,
 * not when it is sent.
 */
package com.base.trackingdata.mq;

import android.os.Handler;
import android.os.HandlerThread;

import com.base.trackingdata.constants.GlobeContext;
import com.base.trackingdata.model.TrackModel;
import com.base.trackingdata.report.ReportTrackInfo;

/**
 * One background thread that turns the accepted models, in order, into stored records.
 */
public class EventMessageLooper {

    private static EventMessageLooper instance;
    private Handler handler;

    public static synchronized EventMessageLooper getInstance() {
        if (instance == null) {
            instance = new EventMessageLooper();
        }
        return instance;
    }

    /**
     * Must run once before sendMessage, whose handler is otherwise null; later calls return early
     * and start no second thread.
     */
    public synchronized void startLooper() {
        if (handler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread("track-event-looper");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void sendMessage(final TrackModel model) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // GlobeContext must be set by the time this runs, because the store's database
                // calls use that context.
                ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportTrackInfo(model);
            }
        });
    }
}
