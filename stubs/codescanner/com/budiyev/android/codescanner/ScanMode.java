/*
 * Stand-in for the code-scanner library's ScanMode (library not served by the Maven registry),
 * written for this app from its callers: SINGLE decodes one code per started preview, CONTINUOUS
 * keeps decoding, PREVIEW only shows the picture.
 */
package com.budiyev.android.codescanner;

public enum ScanMode {
    SINGLE,
    CONTINUOUS,
    PREVIEW
}
