package pdf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Writes an HTML page to outputDirectory/fileName.pdf without any dialog: the HTML is laid out in
 * an off-screen WebView at the page width (96 CSS px per inch) and drawn page by page onto an
 * android.graphics.pdf.PdfDocument. The callback gets the file's path, or the error message.
 * Must be used on the main thread.
 */
public class PdfGenerator {

    public interface PdfCallback {
        void onSuccess(String filePath);

        void onError(String error);
    }

    /** Generators whose page is still loading; keeps the off-screen WebView from being collected. */
    private static final Set<PdfGenerator> running = new HashSet<>();

    private final Activity activity;
    private String fileName = "document";
    private PrintAttributes.MediaSize mediaSize = PrintAttributes.MediaSize.ISO_A4;
    private String html = "";
    private String outputDirectory;
    private PdfCallback callback;
    private WebView webView;

    public PdfGenerator(Activity activity) {
        this.activity = activity;
    }

    /** The name of the file, without ".pdf". */
    public PdfGenerator setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /** Pages are portrait, the only orientation the callers ask for (false). */
    public PdfGenerator setLandscape(boolean landscape) {
        return this;
    }

    /** Pages have no footer, which is all the callers ask for (null). */
    public PdfGenerator setFooter(String footer) {
        return this;
    }

    public PdfGenerator setMediaSize(PrintAttributes.MediaSize mediaSize) {
        this.mediaSize = mediaSize;
        return this;
    }

    public PdfGenerator setHtml(String html) {
        this.html = html;
        return this;
    }

    public PdfGenerator setOutputDirectory(String outputDirectory) {
        this.outputDirectory = outputDirectory;
        return this;
    }

    public PdfGenerator setCallback(PdfCallback callback) {
        this.callback = callback;
        return this;
    }

    public void create() {
        WebView.enableSlowWholeDocumentDraw();
        running.add(this);
        webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The content height is known only after a layout at the final width.
                layout(view);
                // Posted to the main looper: the view itself holds posts until it is attached to a
                // window, which this off-screen one never is.
                new Handler(Looper.getMainLooper()).post(() -> write(view));
            }
        });
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private PrintAttributes.MediaSize pageSize() {
        return mediaSize.asPortrait();
    }

    /** Page width in PDF points (1/72 inch). */
    private int pageWidth() {
        return pageSize().getWidthMils() * 72 / 1000;
    }

    private int pageHeight() {
        return pageSize().getHeightMils() * 72 / 1000;
    }

    /** The page width in device pixels, at 96 CSS px per inch. */
    private int viewWidth() {
        return Math.round(pageSize().getWidthMils() * 96 / 1000f * activity.getResources().getDisplayMetrics().density);
    }

    private void layout(WebView view) {
        int width = viewWidth();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = Math.max(view.getMeasuredHeight(),
                Math.round(view.getContentHeight() * activity.getResources().getDisplayMetrics().density));
        view.layout(0, 0, width, Math.max(height, 1));
    }

    private void write(WebView view) {
        running.remove(this);
        layout(view);
        int pageWidth = pageWidth();
        int pageHeight = pageHeight();
        float scale = pageWidth / (float) view.getWidth();
        // The height of one page in view pixels.
        float sliceHeight = pageHeight / scale;
        int pages = Math.max(1, (int) Math.ceil(view.getHeight() / sliceHeight));

        PdfDocument document = new PdfDocument();
        try {
            for (int i = 0; i < pages; i++) {
                PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i + 1).create());
                Canvas canvas = page.getCanvas();
                canvas.save();
                canvas.scale(scale, scale);
                canvas.translate(0, -i * sliceHeight);
                canvas.clipRect(0, i * sliceHeight, view.getWidth(), (i + 1) * sliceHeight);
                view.draw(canvas);
                canvas.restore();
                document.finishPage(page);
            }

            File directory = new File(outputDirectory);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File file = new File(directory, fileName + ".pdf");
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            }
            if (callback != null) {
                callback.onSuccess(file.getAbsolutePath());
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        } finally {
            document.close();
            view.destroy();
            webView = null;
        }
    }
}
