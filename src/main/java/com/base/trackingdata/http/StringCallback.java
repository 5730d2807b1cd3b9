package com.base.trackingdata.http;

/**
 * Result of an asynchronous request; called on the client's worker thread.
 */
public interface StringCallback {

    void onSuccess(String response);

    void onError(Exception e);
}
