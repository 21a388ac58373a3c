/*
 * Holds a brand's id and name, which the serializer fills from a database row.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * A phone brand (table MARQUE).
 */
public class MarqueInfo {

    /**
     * Stays -1 until it is set from a row; no setter changes it.
     */
    private int m_ID = -1;

    private String m_sName;

    public MarqueInfo() {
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

    /**
     * Column order is id, name; a new instance is built on each row.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                MarqueInfo marque = new MarqueInfo();
                // DataRead columns are numbered from 1.
                marque.m_ID = dr.getInt(1);
                marque.m_sName = dr.getString(2);
                return marque;
            }
        };
    }

    @Override
    public String toString() {
        // Returns the name alone, or null when none was set.
        return m_sName;
    }
}
