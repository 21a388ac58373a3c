package com.telvozo.pos.ticket;

/**
 * An ingredient or an extra of an order line.
 */
public class ItemOrderInfo {

    private final String nameSupplement;

    public ItemOrderInfo(String nameSupplement) {
        this.nameSupplement = nameSupplement;
    }

    public String getNameSupplement() {
        return nameSupplement;
    }
}
