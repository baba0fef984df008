/*
 * Stand-in for the DantSu ESC/POS thermal printer library (not served by the Maven registry),
 * written for this app from its callers: the error raised when the printer cannot be reached or
 * written to.
 */
package com.dantsu.escposprinter.exceptions;

public class EscPosConnectionException extends Exception {
    public EscPosConnectionException(String message) {
        super(message);
    }
}
