/*
 * Holds one repair-detail row. getSerializerRead builds a fresh instance per row and reads the
 * columns by position. Depending on its flag it fills either the three id fields or the three name
 * fields, so the other set keeps its defaults: -1 for ids, null for names. The setters let callers
 * build or change an instance by hand.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

/**
 * One REPAIRDETAIL row. The model, repair and customer are known either by their ids or by their
 * names, depending on the query that read the row.
 */
public class RepairDetailInfo {

    /**
     * Stays -1 until setID or the serializer gives it a value.
     */
    private int id = -1;
    private Date m_dateRepair;
    /**
     * The three ids stay -1 when the row was read with names. toId also turns SQL NULL into -1, so
     * a caller cannot tell those two cases apart by the value.
     */
    private int modeleid = -1;
    private int reparationid = -1;
    private int customerid = -1;
    /**
     * The three names stay null when the row was read with ids.
     */
    private String modele;
    private String reparation;
    private String customer;
    private boolean encaisse;

    public RepairDetailInfo() {
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public Date getM_dateRepair() {
        return m_dateRepair;
    }

    public void setM_dateRepair(Date dateRepair) {
        this.m_dateRepair = dateRepair;
    }

    public int getModeleid() {
        return modeleid;
    }

    public void setModeleid(int modeleid) {
        this.modeleid = modeleid;
    }

    public int getReparationid() {
        return reparationid;
    }

    public void setReparationid(int reparationid) {
        this.reparationid = reparationid;
    }

    public int getCustomerid() {
        return customerid;
    }

    public void setCustomerid(int customerid) {
        this.customerid = customerid;
    }

    public String getModele() {
        return modele;
    }

    public void setModele(String modele) {
        this.modele = modele;
    }

    public String getReparation() {
        return reparation;
    }

    public void setReparation(String reparation) {
        this.reparation = reparation;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public boolean isEncaisse() {
        return encaisse;
    }

    public void setEncaisse(boolean encaisse) {
        this.encaisse = encaisse;
    }

    /**
     * Column order is id, date, model, repair, customer, paid. Columns 3 to 5 hold the ids when
     * ids is true (the query selected MODELEID, REPARATIONID, CUSTOMERID), else the names.
     */
    public static SerializerRead getSerializerRead(boolean ids) {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // A new object on each call, so rows read from one query never share state.
                RepairDetailInfo detail = new RepairDetailInfo();
                detail.id = dr.getInt(1);
                detail.m_dateRepair = dr.getTimestamp(2);
                if (ids) {
                    // getInt gives an Integer here, null for SQL NULL. Passing it through toId
                    // avoids the NullPointerException that unboxing null into an int field would
                    // throw.
                    detail.modeleid = toId(dr.getInt(3));
                    detail.reparationid = toId(dr.getInt(4));
                    detail.customerid = toId(dr.getInt(5));
                } else {
                    detail.modele = dr.getString(3);
                    detail.reparation = dr.getString(4);
                    detail.customer = dr.getString(5);
                }
                // The paid flag is column 6 in both query shapes, so it is read outside the
                // branch.
                detail.encaisse = dr.getBoolean(6);
                return detail;
            }
        };
    }

    /**
     * The id, or -1 for SQL NULL.
     */
    private static int toId(Integer value) {
        // A NULL customer column gives -1, the same value as the field's default; a value of 7
        // gives 7.
        return value == null ? -1 : value;
    }
}
