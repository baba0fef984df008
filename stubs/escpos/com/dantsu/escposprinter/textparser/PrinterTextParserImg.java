/*
 * Stand-in for the DantSu ESC/POS thermal printer library (not served by the Maven registry),
 * written for this app from its callers: turns a bitmap into the hexadecimal text that goes
 * between <img> and </img> in formatted text (an ESC/POS raster image command, black where the
 * pixel is darker than mid grey).
 */
package com.dantsu.escposprinter.textparser;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dantsu.escposprinter.EscPosPrinterSize;

public class PrinterTextParserImg {

    public static String bitmapToHexadecimalString(EscPosPrinterSize printerSize, Bitmap bitmap) {
        Bitmap image = bitmap;
        int maxWidth = printerSize.getPrinterWidthPx();
        if (image.getWidth() > maxWidth) {
            int height = Math.max(1, Math.round(image.getHeight() * (maxWidth / (float) image.getWidth())));
            image = Bitmap.createScaledBitmap(image, maxWidth, height, true);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int bytesPerRow = (width + 7) / 8;

        StringBuilder hex = new StringBuilder();
        // GS v 0, normal size, then width in bytes and height in dots (low byte first).
        appendHex(hex, 0x1D, 0x76, 0x30, 0x00,
                bytesPerRow & 0xFF, (bytesPerRow >> 8) & 0xFF, height & 0xFF, (height >> 8) & 0xFF);
        for (int y = 0; y < height; y++) {
            for (int byteIndex = 0; byteIndex < bytesPerRow; byteIndex++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = byteIndex * 8 + bit;
                    if (x < width) {
                        int pixel = image.getPixel(x, y);
                        int grey = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                        if (Color.alpha(pixel) > 127 && grey < 128) {
                            value |= 0x80 >> bit;
                        }
                    }
                }
                appendHex(hex, value);
            }
        }
        return hex.toString();
    }

    private static void appendHex(StringBuilder hex, int... values) {
        for (int value : values) {
            hex.append(String.format("%02X", value & 0xFF));
        }
    }
}
