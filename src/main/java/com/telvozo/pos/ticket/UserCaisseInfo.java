package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * The sales of one employee in a cash session.
 */
public class UserCaisseInfo {

    private final String name;
    private final double total;

    public UserCaisseInfo(String name, double total) {
        this.name = name;
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(total);
    }
}
