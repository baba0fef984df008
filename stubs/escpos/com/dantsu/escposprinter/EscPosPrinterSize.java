/*
 * Stand-in for the DantSu ESC/POS thermal printer library (not served by the Maven registry),
 * written for this app from its callers: a printer's resolution, paper width and characters per
 * line.
 */
package com.dantsu.escposprinter;

public class EscPosPrinterSize {

    protected final int printerDpi;
    protected final float printerWidthMM;
    protected final int printerNbrCharactersPerLine;

    public EscPosPrinterSize(int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) {
        this.printerDpi = printerDpi;
        this.printerWidthMM = printerWidthMM;
        this.printerNbrCharactersPerLine = printerNbrCharactersPerLine;
    }

    public int getPrinterDpi() {
        return printerDpi;
    }

    public float getPrinterWidthMM() {
        return printerWidthMM;
    }

    public int getPrinterNbrCharactersPerLine() {
        return printerNbrCharactersPerLine;
    }

    /** Printable width in dots. */
    public int getPrinterWidthPx() {
        return mmToPx(printerWidthMM);
    }

    public int mmToPx(float mm) {
        return Math.round(mm * printerDpi / 25.4f);
    }
}
