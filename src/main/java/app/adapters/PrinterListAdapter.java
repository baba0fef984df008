package app.adapters;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.telmelix.nexchar.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import bluetooth.BluetoothPrinter;

/**
 * The paired Bluetooth printers. Each row connects or disconnects its printer; connecting runs
 * off the main thread with the progress dialog up, then updates the status texts and tells the
 * listener.
 */
public class PrinterListAdapter extends RecyclerView.Adapter<PrinterListAdapter.PrinterViewHolder> {

    /** What happened to a printer's connection. */
    public interface PrinterListener {
        void onConnected(BluetoothPrinter printer);

        void onDisconnected(BluetoothPrinter printer);

        void onError(String message);
    }

    private final Context context;
    private final Dialog progressDialog;
    private final PrinterListener listener;
    private final List printers;
    private final TextView statusView;
    private final TextView statusTextView;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    static class PrinterViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final Button connectButton;

        PrinterViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.lbl_printer_name);
            address = itemView.findViewById(R.id.lbl_printer_address);
            connectButton = itemView.findViewById(R.id.btn_printer_connect);
        }
    }

    public PrinterListAdapter(Context context, Dialog progressDialog, PrinterListener listener, List printers,
                              TextView statusView, TextView statusTextView) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.listener = listener;
        this.printers = printers;
        this.statusView = statusView;
        this.statusTextView = statusTextView;
    }

    @NonNull
    @Override
    public PrinterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.row_bluetooth_printer, parent, false);
        return new PrinterViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull PrinterViewHolder holder, int position) {
        BluetoothPrinter printer = (BluetoothPrinter) printers.get(position);
        holder.name.setText(deviceName(printer));
        holder.address.setText(printer.getDevice().getAddress());
        holder.connectButton.setText(printer.isConnected() ? "Disconnect" : "Connect");
        holder.connectButton.setOnClickListener(v -> {
            if (printer.isConnected()) {
                disconnect(printer);
            } else {
                connect(printer);
            }
        });
    }

    @Override
    public int getItemCount() {
        return printers.size();
    }

    private void connect(BluetoothPrinter printer) {
        progressDialog.show();
        executor.execute(() -> {
            String error = null;
            try {
                printer.connect();
            } catch (EscPosConnectionException e) {
                error = e.getMessage();
            }
            String failure = error;
            mainHandler.post(() -> {
                progressDialog.dismiss();
                if (failure != null) {
                    listener.onError(failure);
                    return;
                }
                statusView.setText("Connected");
                statusTextView.setText("POS printer '" + deviceName(printer) + "' is connected");
                notifyDataSetChanged();
                listener.onConnected(printer);
            });
        });
    }

    private void disconnect(BluetoothPrinter printer) {
        printer.disconnect();
        notifyDataSetChanged();
        listener.onDisconnected(printer);
    }

    /** The device name, which Android 12+ hides without the BLUETOOTH_CONNECT permission. */
    private static String deviceName(BluetoothPrinter printer) {
        try {
            String name = printer.getDevice().getName();
            return name == null ? printer.getDevice().getAddress() : name;
        } catch (SecurityException e) {
            return printer.getDevice().getAddress();
        }
    }
}
