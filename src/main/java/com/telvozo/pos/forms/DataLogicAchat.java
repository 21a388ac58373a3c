/*
 * Writes purchases of second-hand phones and new brands and models through plain JDBC statements
 * on the session's connection, which init must set before any call. Each method runs one INSERT
 * and closes its statement on return. A database error reaches the caller as SQLException.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Purchases of second-hand phones (TELEPHONES_OCCASION), and the brands and models they need,
 * written on the session's connection.
 */
public class DataLogicAchat extends BeanFactoryDataSingle {

    protected Session s;

    public DataLogicAchat() {
    }

    @Override
    public void init(Session s) {
        this.s = s;
    }

    /**
     * Stores the phone bought; DATENEW takes the time of the insert.
     */
    public void setTelephoneOccasion(ProductInfoExt product) throws SQLException, BasicException {
        try (PreparedStatement stmt = s.getConnection().prepareStatement(
                "INSERT INTO TELEPHONES_OCCASION (CODE, PRICEBUY, PRICESELL, MODELEID, CUSTOMERID, DESCRIPTION) VALUES (?, ?, ?, ?, ?, ?)")) {
            // The parameters bind in the order of the column list, from the code first to the
            // description last.
            stmt.setString(1, product.getCode());
            stmt.setDouble(2, product.getPriceBuy());
            stmt.setDouble(3, product.getPriceSell());
            stmt.setInt(4, product.getModeleid());
            stmt.setInt(5, product.getCustomerid());
            stmt.setString(6, product.getDescription());
            stmt.executeUpdate();
        }
    }

    public void addMarque(String name) throws SQLException {
        // Only the name is inserted, and the new brand's id is not returned here; addModele needs
        // that id as marqueId.
        try (PreparedStatement stmt = s.getConnection().prepareStatement("INSERT INTO MARQUE (MARQUENAME) VALUES (?)")) {
            stmt.setString(1, name);
            stmt.executeUpdate();
        }
    }

    public void addModele(int marqueId, String name) throws BasicException, SQLException {
        // The model points to its brand by id in MARQUE; the name binds the first placeholder and
        // the brand id the second, matching the column list.
        try (PreparedStatement stmt = s.getConnection().prepareStatement("INSERT INTO MODELE (MODELENAME, MARQUE) VALUES (?, ?)")) {
            stmt.setString(1, name);
            stmt.setInt(2, marqueId);
            stmt.executeUpdate();
        }
    }
}
