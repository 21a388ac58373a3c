package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * One option (table SUPPLEMENT_ITEMS) with its price and the id of its group.
 */
public class SupplementItemInfo {

    private int iD = -1;
    private String name;
    private double price;
    private int id_supplement = -1;

    public SupplementItemInfo() {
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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getId_supplement() {
        return id_supplement;
    }

    public void setId_supplement(int id_supplement) {
        this.id_supplement = id_supplement;
    }

    /**
     * Column order is id, name, price, group id; a new instance is built on each row.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                SupplementItemInfo item = new SupplementItemInfo();
                item.iD = dr.getInt(1);
                item.name = dr.getString(2);
                item.price = dr.getDouble(3);
                item.id_supplement = dr.getInt(4);
                return item;
            }
        };
    }
}
