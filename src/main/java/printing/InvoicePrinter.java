package printing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Prints an HTML invoice through the Android print framework (a printer, or "Save as PDF"): the
 * HTML is loaded into an off-screen WebView and handed to the system print dialog as an A4 job
 * named after the invoice. The context must be an Activity.
 */
public class InvoicePrinter {
    private final Context context;
    private final Dialog progressDialog;
    /** Held until the page has loaded, so the off-screen view is not collected before it prints. */
    private WebView webView;

    public InvoicePrinter(Context context, Dialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
    }

    public void print(String html, String invoiceNumber) {
        print(html, invoiceNumber, null);
    }

    /** onFinished runs once the print dialog is closed, whether the job was printed or cancelled. */
    public void print(String html, String invoiceNumber, Runnable onFinished) {
        progressDialog.show();
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (webView == null) {
                    return;
                }
                webView = null;
                progressDialog.dismiss();
                String jobName = "Invoice_" + invoiceNumber;
                PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                PrintAttributes attributes = new PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .build();
                printManager.print(jobName, new NotifyingAdapter(view.createPrintDocumentAdapter(jobName), onFinished), attributes);
            }
        });
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /** The WebView's print adapter, telling onFinished when the print dialog is done. */
    private static class NotifyingAdapter extends PrintDocumentAdapter {
        private final PrintDocumentAdapter adapter;
        private final Runnable onFinished;

        NotifyingAdapter(PrintDocumentAdapter adapter, Runnable onFinished) {
            this.adapter = adapter;
            this.onFinished = onFinished;
        }

        @Override
        public void onStart() {
            adapter.onStart();
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                             LayoutResultCallback callback, Bundle extras) {
            adapter.onLayout(oldAttributes, newAttributes, cancellationSignal, callback, extras);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            adapter.onWrite(pages, destination, cancellationSignal, callback);
        }

        @Override
        public void onFinish() {
            adapter.onFinish();
            if (onFinished != null) {
                onFinished.run();
            }
        }
    }
}
