/*
 * Prints a sale receipt over Bluetooth and then takes the user back to the main screen. It first
 * checks for the Bluetooth permission, builds the receipt text with SalesReceiptBuilder, and runs
 * it through a PrintTask whose callback decides what happens next. Success opens the main screen
 * at once; failure shows a message and returns after a delay.
 */
package app.printing.builders;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.MainActivity;
import app.printing.PrintCallback;
import app.printing.PrintTask;
import app.printing.EscPosPrinter;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.Entity.Sales;

import java.util.Timer;
import java.util.TimerTask;

public class SalePrintLauncher {
    Context context;
    Activity activity;
    public SalePrintLauncher(Context _context, Activity _activity) {
        this.context = _context;
        this.activity = _activity;
    }
    public void printSale(Customer customer, Sales sale) {
        // Without the permission it only requests it, with request code 1, and returns without
        // printing. The caller must call printSale again once the user grants it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH}, 1);
            return;
        }

        PrintCallback callback = new PrintCallback() {
            @Override
            public void onSuccess(String value) {
                // CLEAR_TOP closes any activities above an existing main-screen instance so the
                // user lands on it, and finishing this activity keeps it off the back stack.
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                activity.finish();
            }

            @Override
            public void onError(String value) {
                try {

                    Toast.makeText(context, R.string.receipt_saved_without_printing, Toast.LENGTH_LONG).show();
                    // After the toast, the task first runs after 2000 ms. It cancels its own
                    // timer, so the 50000 ms repeat period never produces a second run. The task
                    // runs on the Timer's background thread.
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            timer.cancel();
                            activity.finish();
                        }
                    };

                    timer.scheduleAtFixedRate(timerTask, 2000, 50000);
                } catch (Exception ex) {
                    Log.v("PosLog", ex.getMessage());
                    activity.finish();
                }
            }
        };

        PrintTask printTask = new PrintTask(context, callback);
        SalesReceiptBuilder saleBuilder = new SalesReceiptBuilder(context);
        // The receipt text is built synchronously, before the task starts.
        EscPosPrinter printer = saleBuilder.buildSaleReceipt(sale);
        printTask.execute(printer);
    }
}
