/*
 * Stand-in for the code-scanner library's CodeScannerView (library not served by the Maven
 * registry), written for this app from its callers: the area of the screen where the camera
 * preview is shown. Here it is a plain FrameLayout; no camera picture is drawn into it. A code put
 * in front of the camera is handed in with codeSeen (a test does it, as the camera would).
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class CodeScannerView extends FrameLayout {

    /** The scanner working on this view, set by its constructor. */
    CodeScanner scanner;

    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A code in front of the camera, decoded as the given format. Returns whether it reached the
     * app: only while a scanner's preview runs.
     */
    public boolean codeSeen(String text, BarcodeFormat format) {
        return scanner != null && scanner.decoded(new Result(text, null, null, format));
    }
}
