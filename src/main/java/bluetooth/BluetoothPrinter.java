package bluetooth;

import android.bluetooth.BluetoothDevice;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;

/**
 * A paired Bluetooth receipt printer: its device (name, address) and the connection to it.
 */
public class BluetoothPrinter extends BluetoothConnection {
    public BluetoothPrinter(BluetoothDevice device) {
        super(device);
    }
}
