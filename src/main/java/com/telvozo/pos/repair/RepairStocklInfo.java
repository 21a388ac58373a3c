package com.telvozo.pos.repair;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * How many repairs of unpaid tickets wait for one brand, model and repair.
 */
public class RepairStocklInfo {

    private String marqueName;
    private String modeleName;
    private int modeleId = -1;
    private String reparationName;
    private int reparationId = -1;
    private int nombreReparation;

    public RepairStocklInfo() {
    }

    public String getMarqueName() {
        return marqueName;
    }

    public String getModeleName() {
        return modeleName;
    }

    public int getModeleId() {
        return modeleId;
    }

    public String getReparationName() {
        return reparationName;
    }

    public int getReparationId() {
        return reparationId;
    }

    public int getNombreReparation() {
        return nombreReparation;
    }

    /**
     * Column order is brand name, model name, model id, repair name, repair id, count; a new
     * instance is built on each row.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                RepairStocklInfo info = new RepairStocklInfo();
                info.marqueName = dr.getString(1);
                info.modeleName = dr.getString(2);
                info.modeleId = dr.getInt(3);
                info.reparationName = dr.getString(4);
                info.reparationId = dr.getInt(5);
                info.nombreReparation = dr.getInt(6);
                return info;
            }
        };
    }
}
