package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * A group of options (table SUPPLEMENTS). When it has options, between min and max of them are
 * to be chosen.
 */
public class SupplementInfo {

    private int iD = -1;
    private String name;
    private boolean has_options;
    private int min_options;
    private int max_options;

    public SupplementInfo() {
    }

    public int getiD() {
        return iD;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getHas_options() {
        return has_options;
    }

    public void setHas_options(boolean has_options) {
        this.has_options = has_options;
    }

    public int getMin_options() {
        return min_options;
    }

    public void setMin_options(int min_options) {
        this.min_options = min_options;
    }

    public int getMax_options() {
        return max_options;
    }

    public void setMax_options(int max_options) {
        this.max_options = max_options;
    }

    /**
     * Column order is id, name, has options, min, max; a new instance is built on each row.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                SupplementInfo supplement = new SupplementInfo();
                supplement.iD = dr.getInt(1);
                supplement.name = dr.getString(2);
                supplement.has_options = dr.getBoolean(3);
                supplement.min_options = dr.getInt(4);
                supplement.max_options = dr.getInt(5);
                return supplement;
            }
        };
    }

    @Override
    public String toString() {
        return name;
    }
}
