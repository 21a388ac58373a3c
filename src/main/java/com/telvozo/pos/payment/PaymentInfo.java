package com.telvozo.pos.payment;

/**
 * One payment of a ticket: its kind ("cash", "magcard", "debt", ...), the amount it pays and the
 * amount tendered.
 */
public class PaymentInfo {

    private final String name;
    private final double total;
    private final double paid;

    public PaymentInfo(String name, double total, double paid) {
        this.name = name;
        this.total = total;
        this.paid = paid;
    }

    public String getName() {
        return name;
    }

    public double getTotal() {
        return total;
    }

    /**
     * The amount tendered.
     */
    public double getPaid() {
        return paid;
    }

    /**
     * What is given back: tendered minus total for cash, 0 for any other kind.
     */
    public double getChange() {
        return "cash".equals(name) ? paid - total : 0.0;
    }
}
