package com.telvozo.pos.ticket;

import java.util.List;

/**
 * A dish in a menu course, with the ingredients removed ("Sans") and the options added ("Avec").
 */
public class ProductOrder {

    private final String name;
    private final List<String> listIngredient;
    private final List<String> listOptions;

    public ProductOrder(String name, List<String> listIngredient, List<String> listOptions) {
        this.name = name;
        this.listIngredient = listIngredient;
        this.listOptions = listOptions;
    }

    public String getName() {
        return name;
    }

    public List<String> getListIngredient() {
        return listIngredient;
    }

    public List<String> getListOptions() {
        return listOptions;
    }
}
