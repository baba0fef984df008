/*
 * Stand-in for the DantSu ESC/POS thermal printer library (not served by the Maven registry),
 * written for this app from its callers. Prints "formatted text": one receipt line per "\n";
 * [L], [C] and [R] start a column aligned left, centre or right (the columns of a line share its
 * width); <b>, <u> (type='double'), <font size='tall|wide|big|small' color='bg-black'> style the
 * text; a line holding <barcode type='128|ean13|ean8|upca' height='mm'>value</barcode> prints a
 * barcode and one holding <img>hex</img> a raster image (see PrinterTextParserImg).
 */
package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EscPosPrinter extends EscPosPrinterSize {

    private static final Charset CHARSET = Charset.forName("windows-1252");
    private static final Pattern COLUMN = Pattern.compile("\\[([LCR])\\]");
    private static final Pattern TAG = Pattern.compile("<(/?)(\\w+)([^>]*)>");
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*['\"]([^'\"]*)['\"]");
    private static final Pattern BARCODE = Pattern.compile("<barcode([^>]*)>(.*?)</barcode>");
    private static final Pattern IMAGE = Pattern.compile("<img[^>]*>([0-9A-Fa-f]*)</img>");

    private DeviceConnection printer;

    public EscPosPrinter(DeviceConnection printer, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine)
            throws EscPosConnectionException {
        super(printerDpi, printerWidthMM, printerNbrCharactersPerLine);
        if (printer == null) {
            throw new EscPosConnectionException("No printer connection.");
        }
        this.printer = printer.connect();
    }

    public EscPosPrinter printFormattedText(String text) throws EscPosConnectionException {
        return print(text, -1);
    }

    /** Prints the text, feeds the paper by the given number of dots and cuts it. */
    public EscPosPrinter printFormattedTextAndCut(String text, int dotsFeedPaper) throws EscPosConnectionException {
        return print(text, dotsFeedPaper);
    }

    public void disconnectPrinter() {
        if (printer != null) {
            printer.disconnect();
            printer = null;
        }
    }

    private EscPosPrinter print(String text, int cutAfterDots) throws EscPosConnectionException {
        if (printer == null) {
            throw new EscPosConnectionException("The printer is disconnected.");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write(0x40); // ESC @ : initialise
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            // A trailing "\n" ends the last line rather than starting an empty one.
            if (i == lines.length - 1 && lines[i].isEmpty()) {
                break;
            }
            printLine(out, lines[i]);
        }
        if (cutAfterDots >= 0) {
            write(out, 0x1B, 0x4A, Math.min(cutAfterDots, 255)); // ESC J n : feed n dots
            write(out, 0x1D, 0x56, 0x01);                         // GS V 1 : partial cut
        }
        printer.write(out.toByteArray());
        printer.send();
        return this;
    }

    private void printLine(ByteArrayOutputStream out, String line) {
        Matcher image = IMAGE.matcher(line);
        if (image.find()) {
            write(out, 0x1B, 0x61, alignment(line));
            out.write(hexToBytes(image.group(1)), 0, image.group(1).length() / 2);
            write(out, 0x1B, 0x61, 0x00, 0x0A);
            return;
        }
        Matcher barcode = BARCODE.matcher(line);
        if (barcode.find()) {
            write(out, 0x1B, 0x61, alignment(line));
            printBarcode(out, attributes(barcode.group(1)), barcode.group(2).trim());
            write(out, 0x1B, 0x61, 0x00, 0x0A);
            return;
        }
        printTextLine(out, line);
    }

    /** ESC a value of the line's first column marker (0 left, 1 centre, 2 right). */
    private static int alignment(String line) {
        Matcher m = COLUMN.matcher(line);
        String align = m.find() ? m.group(1) : "L";
        return align.equals("C") ? 1 : align.equals("R") ? 2 : 0;
    }

    private void printBarcode(ByteArrayOutputStream out, java.util.Map<String, String> attrs, String value) {
        String type = attrs.containsKey("type") ? attrs.get("type").toLowerCase() : "128";
        int heightDots = 80;
        if (attrs.containsKey("height")) {
            try {
                heightDots = Math.max(1, Math.min(255, mmToPx(Float.parseFloat(attrs.get("height")))));
            } catch (NumberFormatException ignored) {
            }
        }
        byte[] data;
        int system;
        switch (type) {
            case "ean13":
                system = 67;
                break;
            case "ean8":
                system = 68;
                break;
            case "upca":
                system = 65;
                break;
            default:
                system = 73; // CODE128, code set B
                value = "{B" + value;
                break;
        }
        data = value.getBytes(CHARSET);
        write(out, 0x1D, 0x68, heightDots); // GS h : height
        write(out, 0x1D, 0x77, 0x02);       // GS w : module width
        write(out, 0x1D, 0x48, 0x02);       // GS H : human-readable text below
        write(out, 0x1D, 0x6B, system, Math.min(data.length, 255));
        out.write(data, 0, Math.min(data.length, 255));
    }

    /** One styled piece of text inside a column. */
    private static final class Run {
        final String text;
        final boolean bold;
        final int underline;
        final int size;
        final boolean reverse;
        final boolean small;

        Run(String text, boolean bold, int underline, int size, boolean reverse, boolean small) {
            this.text = text;
            this.bold = bold;
            this.underline = underline;
            this.size = size;
            this.reverse = reverse;
            this.small = small;
        }

        int width() {
            return text.length() * (((size & 0x10) != 0) ? 2 : 1);
        }
    }

    private void printTextLine(ByteArrayOutputStream out, String line) {
        List<String> aligns = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        Matcher m = COLUMN.matcher(line);
        int last = 0;
        String align = "L";
        boolean first = true;
        while (m.find()) {
            String before = line.substring(last, m.start());
            // Text ahead of the first marker is a left column of its own; a line that starts
            // with a marker has none.
            if (!first || !before.isEmpty()) {
                aligns.add(align);
                texts.add(before);
            }
            first = false;
            align = m.group(1);
            last = m.end();
        }
        aligns.add(align);
        texts.add(line.substring(last));

        int columns = texts.size();
        int total = printerNbrCharactersPerLine;
        int used = 0;
        boolean[] style = {false};
        int[] state = {0, 0, 0, 0}; // underline, size, reverse, small
        for (int c = 0; c < columns; c++) {
            int width = (c == columns - 1) ? total - used : total / columns;
            List<Run> runs = parseRuns(texts.get(c), style, state);
            int textWidth = 0;
            for (Run run : runs) {
                textWidth += run.width();
            }
            int free = Math.max(0, width - textWidth);
            String a = aligns.get(c);
            int before = a.equals("R") ? free : a.equals("C") ? free / 2 : 0;
            writeText(out, spaces(before));
            for (Run run : runs) {
                writeStyle(out, run);
                writeText(out, run.text);
            }
            writeStyle(out, new Run("", false, 0, 0, false, false));
            writeText(out, spaces(free - before));
            used += width;
        }
        out.write(0x0A);
    }

    /** Splits a column into runs; style[0] (bold) and state (underline, size, reverse, small) carry over. */
    private static List<Run> parseRuns(String column, boolean[] style, int[] state) {
        List<Run> runs = new ArrayList<>();
        Matcher tag = TAG.matcher(column);
        int last = 0;
        while (tag.find()) {
            if (tag.start() > last) {
                runs.add(new Run(column.substring(last, tag.start()), style[0], state[0], state[1], state[2] == 1, state[3] == 1));
            }
            boolean closing = !tag.group(1).isEmpty();
            String name = tag.group(2).toLowerCase();
            java.util.Map<String, String> attrs = attributes(tag.group(3));
            switch (name) {
                case "b":
                    style[0] = !closing;
                    break;
                case "u":
                    state[0] = closing ? 0 : ("double".equals(attrs.get("type")) ? 2 : 1);
                    break;
                case "font":
                    if (closing) {
                        state[1] = 0;
                        state[2] = 0;
                        state[3] = 0;
                    } else {
                        String size = attrs.containsKey("size") ? attrs.get("size") : "normal";
                        state[1] = size.equals("big") ? 0x11 : size.equals("tall") ? 0x01 : size.equals("wide") ? 0x10 : 0;
                        state[3] = size.equals("small") ? 1 : 0;
                        state[2] = "bg-black".equals(attrs.get("color")) ? 1 : 0;
                    }
                    break;
                default:
                    break;
            }
            last = tag.end();
        }
        if (last < column.length()) {
            runs.add(new Run(column.substring(last), style[0], state[0], state[1], state[2] == 1, state[3] == 1));
        }
        return runs;
    }

    private static java.util.Map<String, String> attributes(String text) {
        java.util.Map<String, String> attrs = new java.util.HashMap<>();
        Matcher m = ATTRIBUTE.matcher(text == null ? "" : text);
        while (m.find()) {
            attrs.put(m.group(1).toLowerCase(), m.group(2));
        }
        return attrs;
    }

    private static void writeStyle(ByteArrayOutputStream out, Run run) {
        write(out, 0x1B, 0x45, run.bold ? 1 : 0);      // ESC E : bold
        write(out, 0x1B, 0x2D, run.underline);          // ESC - : underline
        write(out, 0x1D, 0x21, run.size);               // GS ! : character size
        write(out, 0x1D, 0x42, run.reverse ? 1 : 0);    // GS B : white on black
        write(out, 0x1B, 0x4D, run.small ? 1 : 0);      // ESC M : small font
    }

    private static void writeText(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(CHARSET);
        out.write(bytes, 0, bytes.length);
    }

    private static String spaces(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    private static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
