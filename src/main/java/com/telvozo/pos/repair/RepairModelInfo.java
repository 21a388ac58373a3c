/*
 * Holds one link between a model and a reparation, with a stock count and the reparation's name,
 * filled from a data row by the reader that getSerializerRead returns. Until set or read, both ids
 * are -1, stock is zero and the name is null.
 */
package com.telvozo.pos.repair;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class RepairModelInfo {

    private static final long serialVersionUID = 7587696873036L;

    /**
     * Model that this repair references
     */
    protected int modelid = -1;

    /**
     * Reparation reference
     */
    protected int reparationid = -1;

    /**
     * Number of items in stock
     */
    protected int stock;

    protected String nameReparation;

    public RepairModelInfo() {
        this.stock = 0;
        this.nameReparation = null;
    }

    public int getModelid() {
        return modelid;
    }

    public void setModelid(int modelid) {
        this.modelid = modelid;
    }

    public int getReparationid() {
        return reparationid;
    }

    public void setReparationid(int reparationid) {
        this.reparationid = reparationid;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getNameReparation(){ return nameReparation;}

    public void setNameReparation(String name) { this.nameReparation = name;}

    /**
     * Each call returns a new reader that maps columns 1 to 3 to the model id, reparation id and
     * stock, and column 4 to the name, so the query's column order must match.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                RepairModelInfo repairStock = new RepairModelInfo();
                repairStock.modelid = dr.getInt(1);
                repairStock.reparationid = dr.getInt(2);
                repairStock.stock = dr.getInt(3);
                repairStock.nameReparation = dr.getString(4);
                return repairStock;
            }
        };
    }

    @Override
    public final String toString() {
        // The name is left out: model 3, reparation 7 and stock 0 give "3 - 7 - 0".
        return modelid + " - " + reparationid + " - " + stock;
    }
}
