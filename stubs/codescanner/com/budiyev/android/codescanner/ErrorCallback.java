/*
 * Stand-in for the code-scanner library's ErrorCallback (library not served by the Maven
 * registry), written for this app from its callers: receives a failure of the scanner (for
 * example no camera or no camera permission).
 */
package com.budiyev.android.codescanner;

public interface ErrorCallback {
    void onError(Throwable error);
}
