package com.telvozo.pos.printer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * A ticket built line by line as ESC/POS bytes for a thermal printer. The text is encoded in
 * code page 858 (the French accents, the degree sign and the euro), selected with ESC t 19 at the
 * start of the ticket. Text size and reversed text are printer states: they last until changed.
 * Lines are laid out with spaces over the ticket width, divided by the text width multiplier.
 */
public class Ticket2 {

    static final Charset CHARSET = Charset.forName("IBM00858");
    /** ESC @ (reset), then ESC t 19 (code page 858). */
    static final byte[] INIT = {0x1B, '@', 0x1B, 't', 19};
    /** GS V 66 0: feed to the cutter and cut. */
    static final byte[] CUT = {0x1D, 'V', 66, 0};
    /** ESC p 0: a pulse on the drawer pin (50 ms on, 500 ms off). */
    static final byte[] DRAWER = {0x1B, 'p', 0, 25, (byte) 250};

    private static String header;
    private static String footer;

    private final int width;
    private final int available;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int textWidth = 1;

    /**
     * @param width     characters a line, used by the dashes and the aligned lines
     * @param available characters formatMax keeps
     */
    public Ticket2(int width, int available) {
        this.width = width;
        this.available = available;
        out.writeBytes(INIT);
    }

    /**
     * Stores the header and footer text. The tickets print their own header and footer lines.
     */
    public static void init(String header, String footer) {
        Ticket2.header = header;
        Ticket2.footer = footer;
    }

    /** GS !: width and height multipliers, 1 to 8. */
    public void setTextSize(int w, int h) {
        textWidth = w;
        out.writeBytes(new byte[]{0x1D, '!', (byte) (((w - 1) << 4) | (h - 1))});
    }

    /** GS B: white text on black. */
    public void setReversedText(boolean reversed) {
        out.writeBytes(new byte[]{0x1D, 'B', (byte) (reversed ? 1 : 0)});
    }

    /** ESC a then the text, with no line feed: 0 left, 1 centre, 2 right. */
    public void align(int alignment, String text) {
        out.writeBytes(new byte[]{0x1B, 'a', (byte) alignment});
        append(text);
    }

    public void append(String text) {
        out.writeBytes(text.getBytes(CHARSET));
    }

    public void blankLine(int n) {
        for (int i = 0; i < n; i++) {
            out.write('\n');
        }
    }

    public void addLineOfDashes() {
        line("-".repeat(columns()));
    }

    public void cut() {
        out.writeBytes(CUT);
    }

    /** Cuts the text to the available width; never pads. */
    public String formatMax(String text) {
        return text.length() > available ? text.substring(0, available) : text;
    }

    /** One line of text, taken as it is. */
    public void addNewLine(String text) {
        line(text);
    }

    /** String.format; a line feed is added only when the text does not already end with one. */
    public void addNewLine(String format, Object[] args) {
        String text = String.format(format, args);
        line(text.endsWith("\n") ? text.substring(0, text.length() - 1) : text);
    }

    /**
     * One line laid out by mode: 0 left, 1 centre, 2 right, 3 the text on the left and args[0]
     * flush right, at least one space between (a line wider than the ticket is left to the
     * printer's own wrapping). The text is never a format; modes 0 to 2 ignore args.
     */
    public void addNewLine(int mode, String text, Object[] args) {
        int columns = columns();
        switch (mode) {
            case 1:
                line(" ".repeat(Math.max(0, (columns - text.length()) / 2)) + text);
                break;
            case 2:
                line(" ".repeat(Math.max(0, columns - text.length())) + text);
                break;
            case 3:
                String right = String.valueOf(args[0]);
                line(text + " ".repeat(Math.max(1, columns - text.length() - right.length())) + right);
                break;
            default:
                line(text);
                break;
        }
    }

    /** The ticket's ESC/POS bytes, as sent to the printer. */
    public byte[] getBytes() {
        return out.toByteArray();
    }

    private int columns() {
        return width / textWidth;
    }

    private void line(String text) {
        align(0, text);
        out.write('\n');
    }
}
