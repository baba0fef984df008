package bluetooth;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;

/**
 * Finds the paired Bluetooth printers.
 */
public class BluetoothPrinterFinder {

    /** The paired printers; empty when there are none or Bluetooth is off. */
    public BluetoothPrinter[] findPrinters() {
        BluetoothConnection[] connections = BluetoothPrintersConnections.getList();
        BluetoothPrinter[] printers = new BluetoothPrinter[connections.length];
        for (int i = 0; i < connections.length; i++) {
            printers[i] = new BluetoothPrinter(connections[i].getDevice());
        }
        return printers;
    }
}
