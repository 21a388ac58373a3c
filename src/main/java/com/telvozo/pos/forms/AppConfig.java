/*
 * Holds the program's settings in one Properties table. load() fills it from the
 * procaisse.properties resource and then from the user's file, so a key in the user's file
 * overrides the bundled value. getProperty and setProperty work on the table in memory, and save()
 * writes the whole table to the user's file.
 */
package com.telvozo.pos.forms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The settings: the defaults shipped in the jar, overlaid by the user's file.
 */
public class AppConfig {

    private static final Logger logger = Logger.getLogger(AppConfig.class.getName());

    private final File configfile;
    private final Properties props = new Properties();

    public AppConfig(File configfile) {
        this.configfile = configfile;
    }

    public String getProperty(String key) {
        return props.getProperty(key);
    }

    public void setProperty(String key, String value) {
        props.setProperty(key, value);
    }

    public void load() {
        // Clearing first drops any value set in memory since the last load.
        props.clear();
        try (InputStream in = AppConfig.class.getResourceAsStream("/procaisse.properties")) {
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            logger.log(Level.WARNING, "Default settings not read", e);
        }
        // A missing user file leaves the bundled defaults alone.
        if (configfile.exists()) {
            try (InputStream in = new FileInputStream(configfile)) {
                props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                logger.log(Level.WARNING, "Settings not read: " + configfile, e);
            }
        }
    }

    public void save() throws IOException {
        // The bundled defaults are written too, so after a save the user's file holds every key.
        try (OutputStream out = new FileOutputStream(configfile)) {
            props.store(new OutputStreamWriter(out, StandardCharsets.UTF_8), "Procaisse");
        }
    }
}
