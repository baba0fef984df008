package com.telmelix.nexchar.app.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.UUID;

/**
 * A Bluetooth receipt printer paired with the device (Robolectric's Bluetooth shadows): its
 * socket keeps the bytes the app sends, so a test can read back what was printed.
 */
final class PairedPrinter {
    final BluetoothDevice device;
    private final ByteArrayOutputStream paper = new ByteArrayOutputStream();

    PairedPrinter(String name, String address) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        // Major class imaging with the printer bit.
        shadow.setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 0x0680)));
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                synchronized (paper) {
                    paper.write(b);
                }
            }

            @Override
            public void write(byte[] b, int off, int len) {
                synchronized (paper) {
                    paper.write(b, off, len);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** What was printed so far, as text (the printer's code page). */
    String printed() {
        synchronized (paper) {
            return new String(paper.toByteArray(), Charset.forName("windows-1252"));
        }
    }
}
