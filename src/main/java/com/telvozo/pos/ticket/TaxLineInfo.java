/*
 * An immutable pair of a tax label and its amount. printAmount formats the amount with the shared
 * currency format for printing.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * The tax of one rate, e.g. "20%" and its amount.
 */
public class TaxLineInfo {

    private final String name;
    private final double amount;

    public TaxLineInfo(String name, double amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public String printAmount() {
        return Formats.CURRENCY.formatValue(amount);
    }
}
