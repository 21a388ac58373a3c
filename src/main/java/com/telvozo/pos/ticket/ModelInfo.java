package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * A phone model (table MODELE) and the id of its brand.
 */
public class ModelInfo {

    private int m_ID = -1;

    private String m_sName;

    private int marqueID = -1;

    public ModelInfo() {
    }

    public int getID() {
        return m_ID;
    }

    public String getName() {
        return m_sName;
    }

    public void setName(String sName) {
        this.m_sName = sName;
    }

    public int getMarqueID() {
        return marqueID;
    }

    public void setMarqueID(int marqueID) {
        this.marqueID = marqueID;
    }

    /**
     * Column order is id, name, brand id; a new instance is built on each row.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                ModelInfo model = new ModelInfo();
                model.m_ID = dr.getInt(1);
                model.m_sName = dr.getString(2);
                model.marqueID = dr.getInt(3);
                return model;
            }
        };
    }
}
