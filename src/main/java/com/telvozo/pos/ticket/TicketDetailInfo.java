package com.telvozo.pos.ticket;

/**
 * One line of a stored repair ticket with its model and repair names, filled by hand from a
 * query.
 */
public class TicketDetailInfo {

    private int id;
    private String modele;
    private String reparation;
    private int reparationid;
    private double price;
    private boolean encaisse;

    public TicketDetailInfo() {
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public void setModele(String modele) {
        this.modele = modele;
    }

    public void setReparation(String reparation) {
        this.reparation = reparation;
    }

    public void setReparationid(int reparationid) {
        this.reparationid = reparationid;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setEncaisse(boolean encaisse) {
        this.encaisse = encaisse;
    }
}
