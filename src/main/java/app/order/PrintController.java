/*
 * Prints an order receipt over Bluetooth from an activity. print() checks the Bluetooth
 * permissions that the running Android version needs and requests them if any is missing. When all
 * are granted, it builds an ESC/POS receipt and hands it to a PrintTask. Failures are shown to the
 * user as a Snackbar on rootView, or as a Toast when rootView is null. Success and error are both
 * passed on to the listener when one is set.
 */
package app.order;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.models.viewmodels.CreateOrderModel;

import app.printing.builders.OrderReceiptBuilder;
import app.printing.EscPosPrinter;
import app.printing.PrintCallback;
import app.printing.PrintTask;

public class PrintController {

    private Activity activity;
    private View rootView;
    /**
     * May be null; print errors are then only shown to the user, not reported.
     */
    private PrintCallback listener;

    public PrintController(Activity activity, View rootView, PrintCallback listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
    }

    /**
     * Returns true for an empty array.
     */
    private boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void showSnackbar(String message) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
    }

    private void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Snackbar and Toast must be shown on the UI thread, so posting to the main looper lets this
     * method be called from any thread.
     */
    private void showMessage(String message) {
        if (rootView != null) {
            // Use Snackbar if rootView is available
            new Handler(Looper.getMainLooper()).post(() -> showSnackbar(message));
        } else {
            // Fallback to Toast if rootView is null
            new Handler(Looper.getMainLooper()).post(() -> showToast(message));
        }
    }

    public void print(CreateOrderModel order) {
        try {
            // From VERSION_CODES.S onward the runtime permissions BLUETOOTH_CONNECT and
            // BLUETOOTH_SCAN are checked; earlier versions check BLUETOOTH and BLUETOOTH_ADMIN.
            String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? new String[]{
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_SCAN
                    }
                    : new String[]{
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_ADMIN
                    };

            // All listed permissions must be granted, and a single missing one triggers the request.
            if (!hasPermissions(activity, permissions)) {
                // In this branch nothing is printed. The user's answer goes to the activity's
                // onRequestPermissionsResult under request code 100, and printing needs another
                // call to print().
                ActivityCompat.requestPermissions(activity, permissions, 100);
            } else {
                // Wraps the listener so that an error is shown to the user even when no listener
                // is set; success is forwarded without any message.
                PrintCallback callback = new PrintCallback() {
                    @Override
                    public void onSuccess(String message) {
                        if (listener != null) {
                            listener.onSuccess(message);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        showMessage("Print failed: " + message);
                        if (listener != null) {
                            listener.onError(message);
                        }
                    }
                };

                OrderReceiptBuilder builder = new OrderReceiptBuilder(activity);
                EscPosPrinter printer = builder.buildOrderReceipt(order);

                // The receipt is built on the calling thread before it is handed to PrintTask
                // together with the callback.
                new PrintTask(activity, callback).execute(printer);
            }
        } catch (Exception e) {
            // Exceptions thrown while building the receipt or starting the task are logged and
            // shown as a generic message; the listener is not told.
            Log.v("NexcharLog", "Print error: " + e.getMessage());
            showMessage("An error occurred during printing");
        }
    }
}
