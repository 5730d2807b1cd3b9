package com.base.baseconnnect;

/**
 * Keys of the connector's saved flags.
 */
public class BaseSDKConstant {

    public static final String TRACKOPEN = "track_open";
    public static final String FIGERPRINT = "fingerprint_open";
}
