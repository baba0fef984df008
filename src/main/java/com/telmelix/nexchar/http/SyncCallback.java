/*
 * A listener for sync steps with two outcomes, success and failure, and no payload.
 */
package com.telmelix.nexchar.http;

public interface SyncCallback {
    public void callbackSuccess();
    public void callbackFailed();
}
