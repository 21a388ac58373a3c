package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

import java.util.List;

/**
 * An order: its lines, its taxes, and for a delivery the customer and the payment mode. The
 * subtotal is the sum of the line values, without tax; the total adds the taxes.
 */
public class TicketInfo {

    private final int numberTable;
    private final String type;
    private final List<TicketLineInfo> lines;
    private final List<TaxLineInfo> taxes;
    private final Customer customer;
    private final String modePayment;

    /**
     * @param numberTable -1 when the order has no table
     * @param customer    null when the order is not delivered
     */
    public TicketInfo(int numberTable, String type, List<TicketLineInfo> lines, List<TaxLineInfo> taxes,
            Customer customer, String modePayment) {
        this.numberTable = numberTable;
        this.type = type;
        this.lines = lines;
        this.taxes = taxes;
        this.customer = customer;
        this.modePayment = modePayment;
    }

    public int getNumber_table() {
        return numberTable;
    }

    public String getType() {
        return type;
    }

    public List<TicketLineInfo> getLines() {
        return lines;
    }

    public List<TaxLineInfo> getTaxes() {
        return taxes;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getModePayment() {
        return modePayment;
    }

    public String printSubTotal() {
        return Formats.CURRENCY.formatValue(getSubTotal());
    }

    public String printTax() {
        return Formats.CURRENCY.formatValue(getTax());
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(getSubTotal() + getTax());
    }

    private double getSubTotal() {
        double sum = 0.0;
        for (TicketLineInfo line : lines) {
            sum += line.getValue();
        }
        return sum;
    }

    private double getTax() {
        double sum = 0.0;
        for (TaxLineInfo tax : taxes) {
            sum += tax.getAmount();
        }
        return sum;
    }

    /** The customer of a delivered order. */
    public static class Customer {

        private final String name;
        private final String phone;

        public Customer(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }

        public String printName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
