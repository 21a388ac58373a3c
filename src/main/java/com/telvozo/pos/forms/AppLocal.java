package com.telvozo.pos.forms;

import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's shared state between screens, and its messages.
 */
public class AppLocal {

    private static final ResourceBundle messages = ResourceBundle.getBundle("pos_messages");

    /** The caisse printer, built at start from the settings. */
    public static PrinterInfo printerCaisse;
    /** The customer chosen or added, -1 when none. */
    public static int Client_ID = -1;
    public static String view;
    public static String view_back;
    public static String view_current;
    public static String viewSearch;
    /** The ticket being edited, null when none. */
    public static RepairTicketInfo repairTicket;

    private AppLocal() {
    }

    public static String getIntString(String key) {
        try {
            return messages.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
