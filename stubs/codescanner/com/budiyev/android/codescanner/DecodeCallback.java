/*
 * Stand-in for the code-scanner library's DecodeCallback (library not served by the Maven
 * registry), written for this app from its callers: receives each decoded code.
 */
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
