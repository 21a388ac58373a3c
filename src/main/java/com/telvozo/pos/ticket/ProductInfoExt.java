/*
 * A mutable bean holding a second-hand phone's code, prices, model id, customer id and
 * description, each set and read through plain accessors.
 */
package com.telvozo.pos.ticket;

/**
 * A second-hand phone bought from a customer: its IMEI code, buying and selling prices, model,
 * seller and description.
 */
public class ProductInfoExt {

    /**
     * No setter checks its value, so null text and negative prices are kept as given.
     */
    private String code;
    private double priceBuy;
    private double priceSell;
    /**
     * The two ids start at -1, meaning not yet set, while both prices start at 0.
     */
    private int modeleid = -1;
    private int customerid = -1;
    private String description;

    public ProductInfoExt() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getPriceBuy() {
        return priceBuy;
    }

    public void setPriceBuy(double priceBuy) {
        this.priceBuy = priceBuy;
    }

    public double getPriceSell() {
        return priceSell;
    }

    public void setPriceSell(double priceSell) {
        this.priceSell = priceSell;
    }

    public int getModeleid() {
        return modeleid;
    }

    public void setModeleid(int modeleid) {
        this.modeleid = modeleid;
    }

    public int getCustomerid() {
        return customerid;
    }

    public void setCustomerid(int customerid) {
        this.customerid = customerid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
