/*
 * Turns stored bytes into a Properties object by reading them in the XML properties format.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Reads properties stored as XML; no bytes give an empty Properties.
     */
    public static Properties readProperties(byte[] b) throws BasicException {
        Properties prop = new Properties();
        // Null or zero-length bytes skip parsing, so a missing value reads as no properties rather
        // than an error.
        if (b != null && b.length > 0) {
            try {
                prop.loadFromXML(new ByteArrayInputStream(b));
            } catch (IOException e) {
                // Malformed XML arrives here as an IOException and leaves wrapped in
                // BasicException.
                throw new BasicException(e);
            }
        }
        return prop;
    }
}
