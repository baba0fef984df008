/*
 * Stand-in for the code-scanner library's CodeScanner (library not served by the Maven
 * registry), written for this app from its callers. It keeps the scan settings and callbacks and
 * tracks whether the preview runs, but opens no camera: this build has no scanner device. A code
 * is handed in through CodeScannerView.codeSeen, as the camera would hand one: while the preview
 * runs it reaches the decode callback (and SINGLE mode then stops the preview).
 */
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.Result;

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
        scannerView.scanner = this;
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

    /** A code the camera decoded: passed on only while the preview runs. */
    boolean decoded(Result result) {
        if (!previewActive || decodeCallback == null) return false;
        if (scanMode == ScanMode.SINGLE) previewActive = false;
        decodeCallback.onDecoded(result);
        return true;
    }

    /** Stops the preview and lets go of the camera. */
    public void releaseResources() {
        previewActive = false;
    }
}
