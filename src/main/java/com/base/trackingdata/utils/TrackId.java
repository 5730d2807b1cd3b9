package com.base.trackingdata.utils;

import com.base.trackingdata.Track;

import java.util.UUID;

/**
 * Makes the id of this start of the tracker; records carry it as trace_id.
 */
public class TrackId {

    public static void buildTrackId() {
        Track.track_id = UUID.randomUUID().toString();
    }
}
