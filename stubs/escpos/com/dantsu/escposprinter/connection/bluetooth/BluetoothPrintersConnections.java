/*
 * Stand-in for the DantSu ESC/POS thermal printer library (not served by the Maven registry),
 * written for this app from its callers: the paired Bluetooth devices that are printers. With
 * Bluetooth absent, off or not permitted, there are none.
 */
package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothPrintersConnections {

    /** Minor class bit of an imaging device that marks a printer. */
    private static final int IMAGING_PRINTER = 0x80;

    public static BluetoothConnection[] getList() {
        List<BluetoothConnection> printers = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return new BluetoothConnection[0];
        }
        try {
            if (!adapter.isEnabled()) {
                return new BluetoothConnection[0];
            }
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    BluetoothClass deviceClass = device.getBluetoothClass();
                    if (deviceClass != null
                            && deviceClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
                            && (deviceClass.getDeviceClass() & IMAGING_PRINTER) != 0) {
                        printers.add(new BluetoothConnection(device));
                    }
                }
            }
        } catch (SecurityException e) {
            return new BluetoothConnection[0];
        }
        return printers.toArray(new BluetoothConnection[0]);
    }

    /** The first paired printer, or null when there is none. */
    public static BluetoothConnection selectFirstPaired() {
        BluetoothConnection[] printers = getList();
        return printers.length > 0 ? printers[0] : null;
    }
}
