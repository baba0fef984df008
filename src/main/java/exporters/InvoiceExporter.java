package exporters;

import android.app.Dialog;
import android.content.Context;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

import printing.InvoicePrinter;

/**
 * Saves an HTML invoice as a PDF: the system print dialog opens with an A4 job named after the
 * invoice, where "Save as PDF" writes the file. The context must be an Activity.
 */
public class InvoiceExporter {
    private final InvoicePrinter printer;

    public InvoiceExporter(Context context, Dialog progressDialog) {
        this.printer = new InvoicePrinter(context, progressDialog);
    }

    /** The callback gets the invoice number once the dialog is closed (saved or cancelled). */
    public void exportToPdf(String html, String invoiceNumber, ResultCallback callback) {
        printer.print(html, invoiceNumber, () -> callback.onResult(invoiceNumber));
    }

    public void export(String html, String invoiceNumber) {
        printer.print(html, invoiceNumber, null);
    }
}
