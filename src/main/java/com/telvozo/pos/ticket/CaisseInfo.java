package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

import java.util.Date;

/**
 * A closed cash session: who opened and closed it, when, and the opening cash float.
 */
public class CaisseInfo {

    private final UserInfo userOpen;
    private final Date dateOpen;
    private final UserInfo userClose;
    private final Date dateClose;
    private final double fondCaisse;

    public CaisseInfo(UserInfo userOpen, Date dateOpen, UserInfo userClose, Date dateClose, double fondCaisse) {
        this.userOpen = userOpen;
        this.dateOpen = dateOpen;
        this.userClose = userClose;
        this.dateClose = dateClose;
        this.fondCaisse = fondCaisse;
    }

    public UserInfo getUser_open() {
        return userOpen;
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    public UserInfo getUser_close() {
        return userClose;
    }

    public Date getDateClose() {
        return dateClose;
    }

    /** The opening cash float as printed: "150,00". */
    public String getFond_caisse() {
        return Formats.CURRENCY.formatValue(fondCaisse);
    }
}
