/*
 * The three outcomes of a request: a result, an error body, or a failure message.
 */
package com.telmelix.nexchar.http;

public interface ResponseCallback {
    void onSuccess(Object result);

    void onErrorBody(String error);

    void onError(String error);
}
