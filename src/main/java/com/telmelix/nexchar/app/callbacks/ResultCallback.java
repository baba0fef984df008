package com.telmelix.nexchar.app.callbacks;

/**
 * Delivers one asynchronous result (a model, a message or a picked value) to the screen that
 * asked for it.
 */
public interface ResultCallback {
    void onResult(Object result);
}
