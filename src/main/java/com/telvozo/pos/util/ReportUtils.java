package com.telvozo.pos.util;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Printer lookup for the reports.
 */
public class ReportUtils {

    private ReportUtils() {
    }

    /**
     * @return the print service with that name, else the default one (null when the machine has
     * no printer)
     */
    public static PrintService getPrintService(String printerName) {
        if (printerName != null) {
            for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
                if (printerName.equals(service.getName())) {
                    return service;
                }
            }
        }
        return PrintServiceLookup.lookupDefaultPrintService();
    }
}
