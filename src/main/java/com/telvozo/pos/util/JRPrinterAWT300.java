/*
 * A static helper with no instances that sends a filled JasperReports print to a printer. It uses
 * a JRPrintServiceExporter configured with a page range and with both dialogs turned off.
 */
package com.telvozo.pos.util;

import javax.print.PrintService;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;
import net.sf.jasperreports.export.SimplePrintServiceReportConfiguration;

/**
 * Prints a filled report on a print service, without dialogs.
 */
public class JRPrinterAWT300 {

    private JRPrinterAWT300() {
    }

    /**
     * Prints the pages firstPageIndex to lastPageIndex, both included. A null service means the
     * default printer.
     */
    public static void printPages(JasperPrint jasperPrint, int firstPageIndex, int lastPageIndex, PrintService service) throws JRException {
        JRPrintServiceExporter exporter = new JRPrintServiceExporter();
        exporter.setExporterInput(new SimpleExporterInput(jasperPrint));

        SimplePrintServiceReportConfiguration reportConfig = new SimplePrintServiceReportConfiguration();
        reportConfig.setStartPageIndex(firstPageIndex);
        reportConfig.setEndPageIndex(lastPageIndex);
        exporter.setConfiguration(reportConfig);

        SimplePrintServiceExporterConfiguration exporterConfig = new SimplePrintServiceExporterConfiguration();
        if (service != null) {
            exporterConfig.setPrintService(service);
        }
        // With both dialogs off, exportReport goes straight to the print service without waiting
        // for user input.
        exporterConfig.setDisplayPageDialog(false);
        exporterConfig.setDisplayPrintDialog(false);
        // This second setConfiguration call takes the exporter configuration, a different type
        // from the report configuration set above, so it does not replace the page range.
        exporter.setConfiguration(exporterConfig);

        // Any export or print failure reaches the caller as the declared JRException.
        exporter.exportReport();
    }
}
