/*
 * Stand-in for the DantSu ESC/POS thermal printer library (not served by the Maven registry),
 * written for this app from its callers: a byte channel to a printer. Bytes are buffered by
 * write() and sent by send().
 */
package com.dantsu.escposprinter.connection;

import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class DeviceConnection {

    protected OutputStream outputStream;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public abstract DeviceConnection connect() throws EscPosConnectionException;

    public abstract DeviceConnection disconnect();

    public boolean isConnected() {
        return outputStream != null;
    }

    public void write(byte[] bytes) {
        pending.write(bytes, 0, bytes.length);
    }

    public void send() throws EscPosConnectionException {
        if (!isConnected()) {
            throw new EscPosConnectionException("The printer is not connected.");
        }
        try {
            outputStream.write(pending.toByteArray());
            outputStream.flush();
            pending.reset();
        } catch (IOException e) {
            pending.reset();
            throw new EscPosConnectionException("Unable to send data to the printer: " + e.getMessage());
        }
    }
}
