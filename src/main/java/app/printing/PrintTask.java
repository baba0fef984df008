package app.printing;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

/**
 * Prints receipt jobs off the main thread and reports the outcome on the main thread. A job
 * without a connection goes to the first paired printer; a connection this task opened is closed
 * again afterwards.
 */
public class PrintTask extends AsyncTask<EscPosPrinter, Void, String> {

    private final Context context;
    private final PrintCallback callback;
    private String printerName = "";

    public PrintTask(Context context, PrintCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Returns null when every job printed, else the reason it failed. */
    @Override
    protected String doInBackground(EscPosPrinter... jobs) {
        if (Build.VERSION.SDK_INT >= 31
                && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return "Bluetooth permission is not granted";
        }
        for (EscPosPrinter job : jobs) {
            if (job == null) {
                return "Nothing to print";
            }
            DeviceConnection connection = job.getConnection();
            if (connection == null) {
                connection = BluetoothPrintersConnections.selectFirstPaired();
            }
            if (connection == null) {
                return "No paired Bluetooth printer was found";
            }
            boolean wasConnected = connection.isConnected();
            try {
                com.dantsu.escposprinter.EscPosPrinter printer = new com.dantsu.escposprinter.EscPosPrinter(
                        connection, job.getPrinterDpi(), job.getPrinterWidthMM(), job.getPrinterNbrCharactersPerLine());
                printer.printFormattedTextAndCut(job.getText(), EscPosPrinter.FEED_DOTS);
                if (connection instanceof BluetoothConnection) {
                    printerName = ((BluetoothConnection) connection).getDevice().getName();
                }
            } catch (EscPosConnectionException | SecurityException e) {
                return e.getMessage();
            } finally {
                if (!wasConnected) {
                    connection.disconnect();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String error) {
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onSuccess(printerName);
        } else {
            callback.onError(error);
        }
    }
}
