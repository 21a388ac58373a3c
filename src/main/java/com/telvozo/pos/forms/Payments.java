package com.telvozo.pos.forms;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Payments grouped by name, in the order the names were first added. Two payments of the same
 * name are added together.
 */
public class Payments {

    private final Map<String, Double> paidAmounts = new LinkedHashMap<>();
    private final Map<String, Double> tendered = new LinkedHashMap<>();

    public Payments() {
    }

    public void addPayment(String name, Double total, Double paid) {
        paidAmounts.merge(name, total, Double::sum);
        tendered.merge(name, paid, Double::sum);
    }

    public int getSize() {
        return paidAmounts.size();
    }

    /**
     * The first name still held, or null when there is none.
     */
    public String getFirstElement() {
        return paidAmounts.isEmpty() ? null : paidAmounts.keySet().iterator().next();
    }

    public Double getPaidAmount(String name) {
        return paidAmounts.get(name);
    }

    public Double getTendered(String name) {
        return tendered.get(name);
    }

    /**
     * Removes the payments of this name; a name no longer held is ignored.
     */
    public void removeFirst(String name) {
        paidAmounts.remove(name);
        tendered.remove(name);
    }
}
