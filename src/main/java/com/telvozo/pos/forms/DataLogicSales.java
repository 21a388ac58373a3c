/*
 * Reads and changes the option groups (SUPPLEMENTS) and their options (SUPPLEMENT_ITEMS) through
 * the session set by init. Each method builds a PreparedSentence for one SQL statement. Queries
 * map rows through the info classes' readers, and writes fill a DataParams whose writeValues binds
 * the numbered placeholders in order. An option belongs to a group through ID_SUPPLEMENT, so
 * deleting a group removes its options first. Errors reach the caller as BasicException.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;

import java.util.List;

/**
 * Option groups (SUPPLEMENTS) and their options (SUPPLEMENT_ITEMS).
 */
public class DataLogicSales extends BeanFactoryDataSingle {

    protected Session s;

    public DataLogicSales() {
    }

    @Override
    public void init(Session s) {
        this.s = s;
    }

    public List<SupplementInfo> getSupplements() throws BasicException {
        // The query takes no parameters, so no writer is given; the reader receives the five
        // columns in this order, and rows come sorted by name.
        return new PreparedSentence(s, "SELECT ID, NAME, HAS_OPTIONS, MIN_OPTIONS, MAX_OPTIONS FROM SUPPLEMENTS ORDER BY NAME", null, SupplementInfo.getSerializerRead()).list();
    }

    public List<SupplementItemInfo> getSuppelementsItem(int idSupplement) throws BasicException {
        // SerializerWriteInteger binds idSupplement to the single placeholder.
        return new PreparedSentence(s, "SELECT ID, NAME, PRICE, ID_SUPPLEMENT FROM SUPPLEMENT_ITEMS WHERE ID_SUPPLEMENT = ? ORDER BY NAME", SerializerWriteInteger.INSTANCE, SupplementItemInfo.getSerializerRead()).list(idSupplement);
    }

    public void addGroupeOption(final String name, final boolean hasOptions, final int min, final int max) throws BasicException {
        // MIN_OPTIONS and MAX_OPTIONS are stored as given, with no check here that min is at most
        // max.
        new PreparedSentence(s, "INSERT INTO SUPPLEMENTS (NAME, HAS_OPTIONS, MIN_OPTIONS, MAX_OPTIONS) VALUES (?, ?, ?, ?)",
            SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, name);
                    setBoolean(2, hasOptions);
                    setInt(3, min);
                    setInt(4, max);
                }
            });
    }

    /**
     * Every column is rewritten from the supplement and the row is chosen by its id, so an id that
     * matches no row changes nothing.
     */
    public void updateGroupeOption(final SupplementInfo supplement) throws BasicException {
        new PreparedSentence(s, "UPDATE SUPPLEMENTS SET NAME = ?, HAS_OPTIONS = ?, MIN_OPTIONS = ?, MAX_OPTIONS = ? WHERE ID = ?",
            SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, supplement.getName());
                    setBoolean(2, supplement.getHas_options());
                    setInt(3, supplement.getMin_options());
                    setInt(4, supplement.getMax_options());
                    // The id binds the fifth placeholder, the WHERE clause, after the four SET
                    // values.
                    setInt(5, supplement.getiD());
                }
            });
    }

    /**
     * Deletes the group and its options.
     */
    public void deleteGroupeOption(int idSupplement) throws BasicException {
        // The options go first, so no option is left pointing at a group that no longer exists.
        new PreparedSentence(s, "DELETE FROM SUPPLEMENT_ITEMS WHERE ID_SUPPLEMENT = ?", SerializerWriteInteger.INSTANCE).exec(idSupplement);
        new PreparedSentence(s, "DELETE FROM SUPPLEMENTS WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(idSupplement);
    }

    public void addOption(final String name, final int idSupplement, final double price) throws BasicException {
        new PreparedSentence(s, "INSERT INTO SUPPLEMENT_ITEMS (NAME, PRICE, ID_SUPPLEMENT) VALUES (?, ?, ?)",
            SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, name);
                    setDouble(2, price);
                    setInt(3, idSupplement);
                }
            });
    }

    public void updateOption(final SupplementItemInfo option) throws BasicException {
        // ID_SUPPLEMENT is rewritten as well, so passing another group's id moves the option to
        // that group.
        new PreparedSentence(s, "UPDATE SUPPLEMENT_ITEMS SET NAME = ?, PRICE = ?, ID_SUPPLEMENT = ? WHERE ID = ?",
            SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, option.getName());
                    setDouble(2, option.getPrice());
                    setInt(3, option.getId_supplement());
                    setInt(4, option.getiD());
                }
            });
    }

    public void deleteOption(int idOption) throws BasicException {
        // Removes one option by its own id; its group stays.
        new PreparedSentence(s, "DELETE FROM SUPPLEMENT_ITEMS WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(idOption);
    }
}
