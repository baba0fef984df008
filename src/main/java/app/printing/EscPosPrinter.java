package app.printing;

import com.dantsu.escposprinter.EscPosPrinterSize;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import bluetooth.BluetoothPrinter;

/**
 * A receipt print job: the printer connection (null means the first paired printer), the
 * printer's size and the formatted text to print. The receipt builders fill it and PrintTask
 * prints it.
 */
public class EscPosPrinter extends EscPosPrinterSize {

    /** Dots of paper fed before the cut. */
    static final int FEED_DOTS = 20;

    private final BluetoothPrinter connection;
    private final StringBuilder text = new StringBuilder();

    public EscPosPrinter(BluetoothPrinter connection, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) {
        super(printerDpi, printerWidthMM, printerNbrCharactersPerLine);
        this.connection = connection;
    }

    public BluetoothPrinter getConnection() {
        return connection;
    }

    /** Appends formatted text ([L]/[C]/[R] columns and tags) to the job. */
    public EscPosPrinter addText(String formattedText) {
        text.append(formattedText);
        return this;
    }

    public String getText() {
        return text.toString();
    }

    /**
     * Prints the text at once on this job's (already chosen) printer and cuts the paper; the
     * connection is left open. Used for the test page of the printer settings.
     */
    public void print(String formattedText) throws EscPosConnectionException {
        new com.dantsu.escposprinter.EscPosPrinter(connection, printerDpi, printerWidthMM, printerNbrCharactersPerLine)
                .printFormattedTextAndCut(formattedText, FEED_DOTS);
    }
}
