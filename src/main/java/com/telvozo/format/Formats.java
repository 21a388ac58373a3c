/*
 * Formats values to text and parses text back, using fixed French-locale formats. Each constant
 * holds one or more java.text formats. formatValue always uses the first, and parseValue tries
 * them in order on the trimmed text and returns the first result that parses.
 */
package com.telvozo.format;

import com.telvozo.basic.BasicException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The program's text formats (French conventions). formatValue(null) gives "" and
 * parseValue of empty text gives null; text that does not parse throws BasicException.
 */
public class Formats {

    public static final Formats DATE = new Formats("dd/MM/yyyy");
    /** Also accepts a date written without its time. */
    public static final Formats TIMESTAMP = new Formats("dd/MM/yyyy HH:mm", "dd/MM/yyyy");
    /**
     * Up to two decimals with the French decimal comma: 2.0 prints as "2" and 2.5 as "2,5".
     */
    public static final Formats DOUBLE = new Formats(new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.FRANCE)));
    /**
     * Always two decimals: 12 prints as "12,00".
     */
    public static final Formats CURRENCY = new Formats(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.FRANCE)));

    private final Format[] formats;

    private Formats(String... datePatterns) {
        formats = new Format[datePatterns.length];
        for (int i = 0; i < datePatterns.length; i++) {
            SimpleDateFormat f = new SimpleDateFormat(datePatterns[i], Locale.FRANCE);
            // Strict parsing rejects an impossible day or month instead of rolling it into a later
            // month.
            f.setLenient(false);
            formats[i] = f;
        }
    }

    private Formats(Format format) {
        formats = new Format[]{format};
    }

    public String formatValue(Object value) {
        // Only the first format writes, so a TIMESTAMP always prints with its time.
        return value == null ? "" : formats[0].format(value);
    }

    public Object parseValue(String value) throws BasicException {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        // Order matters: parseObject accepts a text whose start matches, so the date-only pattern
        // tried first would take a date followed by a time and drop the time.
        for (Format f : formats) {
            try {
                // For DOUBLE and CURRENCY, DecimalFormat returns a Long for a whole number such as
                // "12" and a Double for "12,5", so callers get a Number.
                return f.parseObject(value.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        // Reached only when every format fails; the message shows the input untrimmed.
        throw new BasicException("Format non reconnu : " + value);
    }
}
