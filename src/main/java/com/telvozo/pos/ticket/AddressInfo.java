/*
 * Holds a delivery address as text fields fixed at construction: the address line and the access
 * details given beside it.
 */
package com.telvozo.pos.ticket;

/**
 * A delivery address.
 */
public class AddressInfo {

    private final String address;
    private final String entryCode;
    private final String interphone;
    private final String batiment;
    private final String escalier;
    private final String etage;
    private final String appartement;
    private final String societe;

    /**
     * No argument is checked, so any getter gives back null or an empty string just as it was
     * passed in.
     */
    public AddressInfo(String address, String entryCode, String interphone, String batiment, String escalier,
            String etage, String appartement, String societe) {
        this.address = address;
        this.entryCode = entryCode;
        this.interphone = interphone;
        this.batiment = batiment;
        this.escalier = escalier;
        this.etage = etage;
        this.appartement = appartement;
        this.societe = societe;
    }

    public String getAddress() {
        return address;
    }

    public String getEntryCode() {
        return entryCode;
    }

    public String getInterphone() {
        return interphone;
    }

    public String getBatiment() {
        return batiment;
    }

    public String getEscalier() {
        return escalier;
    }

    public String getEtage() {
        return etage;
    }

    public String getAppartement() {
        return appartement;
    }

    public String getSociete() {
        return societe;
    }
}
