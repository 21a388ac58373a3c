/*
 * A mutable holder for a repair ticket header: a caller builds it empty, then fills each field
 * through its setter. The id is the only field with a getter.
 */
package com.telvozo.pos.ticket;

import java.util.Date;

/**
 * The header of one REPAIRTICKET row, filled by hand from a query.
 */
public class TicketsRepairInfo {

    private int id;
    private boolean encaisse;
    /**
     * Keeps the total exactly as the caller set it; nothing here recomputes it from lines.
     */
    private double total;
    private Date dateTicket;
    private int idCustomer;
    private String comment;

    public TicketsRepairInfo() {
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public void setEncaisse(boolean encaisse) {
        this.encaisse = encaisse;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setDateTicket(Date dateTicket) {
        this.dateTicket = dateTicket;
    }

    public void setIdCustomer(int idCustomer) {
        this.idCustomer = idCustomer;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
