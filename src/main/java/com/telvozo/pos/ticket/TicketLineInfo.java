package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

import java.util.List;

/**
 * A line of an order: a product, or a menu with the courses chosen in it. The printer id names
 * the kitchen printer that makes it.
 */
public class TicketLineInfo {

    private final int printerID;
    private final String name;
    private final double multiply;
    private final double price;
    private final List<CarteOrder> supplementsMenu;
    private final List<ItemOrderInfo> listIngredients;
    private final List<ItemOrderInfo> listSupplements;

    /**
     * @param supplementsMenu the courses of a menu, empty for a plain product
     * @param listIngredients the ingredients removed ("Sans")
     * @param listSupplements the extras ("Avec")
     */
    public TicketLineInfo(int printerID, String name, double multiply, double price, List<CarteOrder> supplementsMenu,
            List<ItemOrderInfo> listIngredients, List<ItemOrderInfo> listSupplements) {
        this.printerID = printerID;
        this.name = name;
        this.multiply = multiply;
        this.price = price;
        this.supplementsMenu = supplementsMenu;
        this.listIngredients = listIngredients;
        this.listSupplements = listSupplements;
    }

    public int getPrinterID() {
        return printerID;
    }

    public double getMultiply() {
        return multiply;
    }

    public double getValue() {
        return price * multiply;
    }

    public boolean isMenu() {
        return !supplementsMenu.isEmpty();
    }

    public List<CarteOrder> getSupplementsMenu() {
        return supplementsMenu;
    }

    public List<ItemOrderInfo> getListIngredients() {
        return listIngredients;
    }

    public List<ItemOrderInfo> getListSupplements() {
        return listSupplements;
    }

    public String printName() {
        return name;
    }

    /** Whole quantities print without decimals: "3". */
    public String printMultiply() {
        return Formats.DOUBLE.formatValue(multiply);
    }

    public String printPrice() {
        return Formats.CURRENCY.formatValue(price);
    }

    public String printValue() {
        return Formats.CURRENCY.formatValue(getValue());
    }
}
