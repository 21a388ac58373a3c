package com.telvozo.pos.printer;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.ticket.PrinterInfo;

/**
 * Prints the text of a ticket template, line by line, on the caisse printer.
 */
public class RepairTicketParser {

    /**
     * The device ticket and the system data are not needed: the text goes to the caisse printer
     * of AppLocal.
     */
    public RepairTicketParser(DeviceTicket deviceTicket, DataLogicSystem dlSystem) {
    }

    /**
     * Sending is asynchronous (ActionPrint), and a failure there is shown in a notification, so
     * nothing here throws TicketPrinterException: the callers catch it.
     */
    public void printTicket(String text) throws TicketPrinterException {
        PrinterInfo printer = AppLocal.printerCaisse;
        Ticket2 ticket2 = new Ticket2(printer.getWith(), printer.getWith());
        for (String line : text.split("\r?\n")) {
            ticket2.addNewLine(line);
        }
        ticket2.cut();
        PrinterHelper.printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket2,
                "Ticket réparation", "L'impression du ticket réparation a échoué.");
    }
}
