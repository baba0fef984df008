/*
 * Turns a supplied bitmap into a 250 by 100 black-and-white logo off the main thread, then shows
 * it in an ImageView and saves it. Construction shows the progress dialog. loadLogo queues scaling
 * and thresholding on a private single-thread executor, and the result is posted to the main
 * looper. There, applyLogo sets the image, writes receipt_logo.png through ImageFileCache and
 * dismisses the dialog.
 */
package app.support;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.notify.ImageFileCache;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ReceiptLogoLoader {

    /**
     * There is one worker thread, so several loadLogo calls on the same loader run one after
     * another in call order.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly so a pending load does not keep the view alive; applyLogo checks it for null.
     */
    private final WeakReference<ImageView> viewRef;
    Context context;
    Dialog progressDialog;
    /**
     * The progress dialog is shown here and dismissed in applyLogo, also when the view is gone or
     * the logo is null.
     */
    public ReceiptLogoLoader(ImageView imageView, Context context,Dialog progressDialog) {
        this.viewRef = new WeakReference<>(imageView);
        this.context =context;
        this.progressDialog= progressDialog;
        this.progressDialog.show();
    }

    private void applyLogo(Bitmap logo) {
        ImageView imageView = viewRef.get();
        if (imageView != null && logo != null) {
            imageView.setImageBitmap(logo);
            // The bitmap is saved only when it is also shown, so if the view is gone nothing is
            // cached.
            new ImageFileCache(context).saveBitmap(logo,"receipt_logo.png");
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    private void processInBackground(Bitmap resource) {
        Bitmap sizedBitmap = scaleBitmap(resource);
        // A failed scale gives null, which passes to applyLogo and only closes the dialog.
        Bitmap bitmap = sizedBitmap == null ? null : toMonochrome(sizedBitmap);
        handler.post(() -> applyLogo(bitmap));
    }

    private Bitmap scaleBitmap(Bitmap originalBitmap) {
        try {
            int width = 250;
            int heght =  100;
            // Width and height scale independently: a 500 by 400 source gets 0.5 and 0.25 and ends
            // at about 250 by 100, so the aspect ratio is not kept.
            float scaleWidth = ((float) width) / originalBitmap.getWidth();
            float scaleHeight = ((float) heght) / originalBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
            return scaledBitmap;
        }catch (Exception ex){
            ex.printStackTrace();
            return  null;
        }

    }

    private Bitmap toMonochrome(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap monoBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Alpha is not read, and integer division truncates: red 200, green 100 and blue
                // 30 average 330 / 3 = 110, which is under 128, so the pixel becomes black.
                int pixel = bitmap.getPixel(x, y);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                // Calculate average grayscale intensity
                int avg = (red + green + blue) / 3;

                // Set pixel to black or white based on the threshold
                monoBitmap.setPixel(x, y,  (avg < 128) ? Color.BLACK : Color.WHITE);
            }
        }
        return monoBitmap;
    }
    public void loadLogo(Bitmap resource) {
        executor.execute(() -> processInBackground(resource));

    }
}
