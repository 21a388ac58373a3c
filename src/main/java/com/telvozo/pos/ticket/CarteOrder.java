/*
 * Pairs a course name with its dishes.
 */
package com.telvozo.pos.ticket;

import java.util.List;

/**
 * A course chosen in a menu, with its dishes.
 */
public class CarteOrder {

    private final String name;
    private final List<ProductOrder> listProducts;

    public CarteOrder(String name, List<ProductOrder> listProducts) {
        this.name = name;
        // The list is kept as passed, not copied, so later changes by the caller show through
        // getListProducts.
        this.listProducts = listProducts;
    }

    public String getName() {
        return name;
    }

    public List<ProductOrder> getListProducts() {
        return listProducts;
    }
}
