/*
 * Holds a reparation as loaded from storage: its id, name, price and a set of string properties.
 * getSerializerRead returns a reader that builds one instance from a four-column row.
 * RepairTicketLineInfo's constructor takes the id and name from such an object and copies the name
 * into its attributes. toString returns the name, so displaying the object shows the name, or null
 * when none was set.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.ImageUtils;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;

import java.util.Properties;

public class ReparationInfo {

    private static final long serialVersionUID = 7587696873036L;

    /**
     * -1 marks a reparation not yet loaded or given an id.
     */
    protected int m_ID = -1;
    
    protected String m_sName = null;
    
    protected Double price = 0.0;

    protected Properties attributes = new Properties();

    public final int getID() {
        return m_ID;
    }

    public final void setID(int id) {
        this.m_ID = id;
    }

    public final String getName() {
        return m_sName;
    }

    public final void setName(String sName) {
        this.m_sName = sName;
    }
    
    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     * Formats with the plain number format, unlike the currency format RepairTicketLineInfo uses
     * for prices.
     */
    public String printPrice() {
        return Formats.DOUBLE.formatValue(price);
    }

    public String getProperty(String key) {
        return this.attributes.getProperty(key);
    }

    public String getProperty(String key, String defaultvalue) {
        return this.attributes.getProperty(key, defaultvalue);
    }

    public void setProperty(String key, String value) {
        this.attributes.setProperty(key, value);
    }

    /**
     * Returns the live object, not a copy.
     */
    public Properties getProperties() {
        return this.attributes;
    }


    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            // Reads column 1 as the id, 2 as the name, 3 as the price and 4 as property bytes
            // decoded by ImageUtils.readProperties, setting the fields directly rather than
            // through the setters.
            public Object readValues(DataRead dr) throws BasicException {
 
                ReparationInfo reparation = new ReparationInfo();
                reparation.m_ID = dr.getInt(1);
                reparation.m_sName = dr.getString(2);
                reparation.price = dr.getDouble(3);
                reparation.attributes = ImageUtils.readProperties(dr.getBytes(4));
                return reparation;                
            }
        };
    }
    
    @Override
    public final String toString() {
        return m_sName;
    }    
}
