/*
 * Finds paired Bluetooth printers, lists them through PrinterListAdapter, and lets the user print
 * a test receipt on the one that connects. onCreate asks for one missing Bluetooth permission at a
 * time, chosen by Android version, and searches only once all are held or when a grant comes back.
 * The adapter reports connects, disconnects and errors through printerListener. The listener keeps
 * connectedPrinter and printerConnected, which are static and readable from other screens, and
 * turns the test button on or off. A swipe down runs the search again.
 */
package com.telmelix.nexchar.app.activities.settings;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;

import app.adapters.PrinterListAdapter;
import bluetooth.BluetoothPrinter;
import bluetooth.BluetoothPrinterFinder;
import app.printing.EscPosPrinter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReceiptPrinterBluetoothSettingsActivity extends BaseActivity {

    TextView statusView;
    TextView statusTextView;
    MaterialButton testPrintButton;
    RelativeLayout rootLayout;
    /**
     * Static, but cleared on disconnect and in onDestroy. It is set by onConnected and reused by
     * searchPrinters.
     */
    public static BluetoothPrinter connectedPrinter;
    public static boolean printerConnected;

    /**
     * Handed to every adapter built in setupPrinterList, so each rebuilt list reports to the same
     * handlers.
     */
    PrinterListAdapter.PrinterListener printerListener = new PrinterListAdapter.PrinterListener() {
        @Override
        public void onError(String message) {
            Snackbar.make(rootLayout, message, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onDisconnected(BluetoothPrinter printer) {
            testPrintButton.setEnabled(false);
            connectedPrinter = null;
            printerConnected = false;
            statusView.setText("Disconnected");

            // Request code 1 here joins the search path: a grant comes back through
            // onRequestPermissionsResult, which runs searchPrinters again, and the status line is
            // left unchanged.
            if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // Android 12+ needs BLUETOOTH_CONNECT to read the device name
                requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT},1);
                return;
            }

            statusTextView.setText("POS printer '" + printer.getDevice().getName() + "' is disconnected");
        }

        @Override
        public void onConnected(BluetoothPrinter printer) {
            testPrintButton.setEnabled(true);
            connectedPrinter = printer;
            printerConnected = true;
        }
    };
    /**
     * Raw list, replaced on every search; after a successful find it is a fixed-size Arrays.asList
     * view, which allows the set call below but not adding or removing.
     */
    List printers = new ArrayList();

    private void searchPrinters() {
        // A device with no Bluetooth adapter skips the search, and the earlier contents of
        // printers are drawn again.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                statusView.setText("Bluetooth is not enabled");
                statusTextView.setText("Please turn on Bluetooth, then try again");
                Snackbar.make(rootLayout, "Please turn on Bluetooth on your phone", Snackbar.LENGTH_SHORT).show();
                // Emptied so that setupPrinterList draws no rows from an earlier search.
                printers = new ArrayList();
            } else {
                BluetoothPrinter[] foundPrinter = new BluetoothPrinterFinder().findPrinters();
                printers = Arrays.asList(foundPrinter);
                if (printers.size() == 0) {
                    statusView.setText("No POS printers were found");
                    statusTextView.setText("Please pair your POS printer with Bluetooth");
                    // Redraws the empty list so rows from an earlier search are cleared.
                    setupPrinterList();
                    return;
                } else {
                    statusView.setText("Success");
                    statusTextView.setText(printers.size() + " POS printer found");
                    // Entries are matched by device address, and a match is replaced with the live
                    // connectedPrinter object, so the list holds the instance the listener
                    // reported as connected rather than the new one from the finder.
                    if (connectedPrinter != null) {
                        for (int i = 0; i < printers.size(); i++) {
                            BluetoothPrinter printer = (BluetoothPrinter) printers.get(i);
                            if (printer.getDevice().getAddress().equals(connectedPrinter.getDevice().getAddress())) {
                                printers.set(i, connectedPrinter);
                            }
                        }
                    }
                }
            }
        }
        setupPrinterList();
    }

    private void setupPrinterList() {
        // A new adapter is built on every search and is given the status views and the inherited
        // progressDialog.
        PrinterListAdapter adapter = new PrinterListAdapter(context, progressDialog, printerListener, printers, statusView, statusTextView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // 1 is the vertical orientation constant of LinearLayoutManager.
        layoutManager.setOrientation(1);
        // use a linear layout manager
        recyclerView.setLayoutManager(layoutManager);
        // set adapter for recycler view
        RecyclerView recyclerView2 = recyclerView;
        recyclerView2.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_printer_bluetooth_settings);
        setupToolbarWithBack("Bluetooth POS Printers");
        context = this;

        recyclerView = findViewById(R.id.listview);
        statusView = findViewById(R.id.bluetooth_status);
        statusTextView = findViewById(R.id.bluetooth_status_text);
        testPrintButton = findViewById(R.id.btn_test_print);
        rootLayout = findViewById(R.id.root);

        final SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Exactly one branch runs. Before API 31 it checks BLUETOOTH and then BLUETOOTH_ADMIN;
        // from 31 it checks BLUETOOTH_CONNECT and then BLUETOOTH_SCAN. The first missing
        // permission is requested with its own code from 1 to 4, and the search starts here only
        // when every needed permission is held.
        if (Build.VERSION.SDK_INT < 31 && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 1);
        } else if (Build.VERSION.SDK_INT < 31 && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 2);
        } else if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 3);
        } else if (Build.VERSION.SDK_INT < 31 || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
            searchPrinters();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 4);
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchPrinters();
                // findPrinters returns its array directly, so the search has finished by the time
                // the refresh indicator is turned off.
                refreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects when the screen is destroyed and clears the static reference. printerConnected
        // is kept: BarcodeActivity reads it after this screen closes and prints on its own connection.
        disconnectPrinter();
        connectedPrinter = null;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0 equals PackageManager.PERMISSION_GRANTED. A grant for any of codes 1 to 4 runs the
        // search even if another permission is still missing; a denial or an empty result does
        // nothing.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            switch (requestCode) {

                case 1:
                case 2:
                case 3:
                case 4:
                    searchPrinters();
                    return;
                default:
                    Toast.makeText(context, R.string.bluetooth_denied, Toast.LENGTH_SHORT).show();
                    Snackbar.make(rootLayout, R.string.bluetooth_denied, Snackbar.LENGTH_SHORT).show();
                    return;
            }
        }
    }

    /**
     * Checks isConnected first and ignores any exception, so an error while disconnecting does not
     * stop onDestroy.
     */
    private void disconnectPrinter() {
        try {
            if (connectedPrinter != null && connectedPrinter.isConnected()) {
                connectedPrinter.disconnect();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no printer is connected; any exception from building or printing the test
     * receipt is caught, and nothing is shown to the user.
     */
    public void connectionTest(View view) {
        if (connectedPrinter == null) {
            return;
        }
        try {
            new EscPosPrinter(connectedPrinter, 203, 48.0f, 32).print("[L]\n[C]<u><font size='big'>Congratulations!</font></u>\n[L]\n[C]================================\n[L]\n[L]We have successfully created communication between your Bluetooth printer and the Storefront Point of Sale.\n[C]================================\n[C]<font size='small'>Powered by storefront.example </font>\n");
        } catch (Exception e2) {
        }
    }
}
