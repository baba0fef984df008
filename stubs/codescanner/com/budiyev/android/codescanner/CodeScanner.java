/*
 * Stand-in for the code-scanner library's CodeScanner (library not served by the Maven
 * registry), written for this app from its callers. It keeps the scan settings and callbacks and
 * tracks whether the preview runs, but opens no camera: this build has no scanner device, so
 * nothing is ever decoded and the callbacks are only held.
 */
package com.budiyev.android.codescanner;

import android.content.Context;

public class CodeScanner {

    private final Context context;
    private final CodeScannerView scannerView;
    private ScanMode scanMode = ScanMode.SINGLE;
    private boolean autoFocusEnabled;
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;
    private boolean previewActive;

    public CodeScanner(Context context, CodeScannerView scannerView) {
        this.context = context;
        this.scannerView = scannerView;
    }

    public void setScanMode(ScanMode scanMode) {
        this.scanMode = scanMode;
    }

    public void setAutoFocusEnabled(boolean autoFocusEnabled) {
        this.autoFocusEnabled = autoFocusEnabled;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    /** Starts (or restarts) the preview in the scanner view. */
    public void startPreview() {
        previewActive = true;
    }

    /** Stops the preview and lets go of the camera. */
    public void releaseResources() {
        previewActive = false;
    }
}
