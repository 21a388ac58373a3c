package com.telvozo.pos.printer;

/**
 * A ticket could not be printed. Declared by RepairTicketParser.printTicket, which its callers
 * catch.
 */
public class TicketPrinterException extends Exception {

    private static final long serialVersionUID = 1L;
}
