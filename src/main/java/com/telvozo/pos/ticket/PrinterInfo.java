package com.telvozo.pos.ticket;

/**
 * A printer: its type ("Réseau", "USB" or "Serial"), its address or device file, and its width in
 * characters a line.
 */
public class PrinterInfo {

    private final int id;
    private final String name;
    private final String namePrinter;
    private final String ip;
    private final String type;
    private final int with;

    /**
     * @param namePrinter the device file of a USB or Serial printer
     * @param with        characters a line
     */
    public PrinterInfo(int id, String name, String namePrinter, String ip, String type, int with) {
        this.id = id;
        this.name = name;
        this.namePrinter = namePrinter;
        this.ip = ip;
        this.type = type;
        this.with = with;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNamePrinter() {
        return namePrinter;
    }

    public String getIp() {
        return ip;
    }

    public String getType() {
        return type;
    }

    public int getWith() {
        return with;
    }
}
