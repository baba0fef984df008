/*
 * Stand-in for the code-scanner library's CodeScannerView (library not served by the Maven
 * registry), written for this app from its callers: the area of the screen where the camera
 * preview is shown. Here it is a plain FrameLayout; no camera picture is drawn into it.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {

    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
