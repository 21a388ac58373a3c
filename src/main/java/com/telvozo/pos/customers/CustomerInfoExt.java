package com.telvozo.pos.customers;

import java.util.Date;

/**
 * A customer (table CUSTOMERS) with the IMEI and lock code of the phone left for repair, and the
 * current debt with the date it was last changed.
 */
public class CustomerInfoExt {

    private int id;
    private String name;
    private String card;
    private String notes;
    private double maxdebt;
    private boolean visible;
    private Date curdate;
    private Double curdebt;
    private String phone;
    private String imei;
    private String codeVerrouillage;

    public CustomerInfoExt() {
        this(-1);
    }

    public CustomerInfoExt(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setMaxdebt(double maxdebt) {
        this.maxdebt = maxdebt;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Date getCurdate() {
        return curdate;
    }

    public void setCurdate(Date curdate) {
        this.curdate = curdate;
    }

    public Double getCurdebt() {
        return curdebt;
    }

    public void setCurdebt(Double curdebt) {
        this.curdebt = curdebt;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCodeVerrouillage() {
        return codeVerrouillage;
    }

    public void setCodeVerrouillage(String codeVerrouillage) {
        this.codeVerrouillage = codeVerrouillage;
    }

    /**
     * Adds amount to the current debt (a missing debt counts as 0) and dates the change. A debt
     * brought back to 0 has no date.
     */
    public void updateCurDebt(Double amount, Date date) {
        curdebt = (curdebt == null ? 0.0 : curdebt) + amount;
        curdate = curdebt == 0.0 ? null : date;
    }
}
