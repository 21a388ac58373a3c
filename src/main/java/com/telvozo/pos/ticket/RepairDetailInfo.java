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

    private int id = -1;
    private Date m_dateRepair;
    private int modeleid = -1;
    private int reparationid = -1;
    private int customerid = -1;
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
     * Column order is id, date, model, repair, customer, paid. Columns 3 to 5 hold ids in one
     * query and names in another: a value that reads as a whole number is taken as the id,
     * any other text as the name.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                RepairDetailInfo detail = new RepairDetailInfo();
                detail.id = dr.getInt(1);
                detail.m_dateRepair = dr.getTimestamp(2);
                String modele = dr.getString(3);
                String reparation = dr.getString(4);
                String customer = dr.getString(5);
                Integer modeleid = toId(modele);
                Integer reparationid = toId(reparation);
                Integer customerid = toId(customer);
                if (modeleid != null) {
                    detail.modeleid = modeleid;
                } else {
                    detail.modele = modele;
                }
                if (reparationid != null) {
                    detail.reparationid = reparationid;
                } else {
                    detail.reparation = reparation;
                }
                if (customerid != null) {
                    detail.customerid = customerid;
                } else {
                    detail.customer = customer;
                }
                detail.encaisse = dr.getBoolean(6);
                return detail;
            }
        };
    }

    /**
     * The value as an id, or null when it is not a whole number (a name, or SQL NULL).
     */
    private static Integer toId(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
