/*
 * Models one repair line on a ticket: a reparation id, a model id, a unit price, a multiplier and
 * string properties that carry display names under reparation.name and modele.name. Every
 * constructor funnels through init, which also resets the ticket and line id to -1, so those two
 * are filled only by setTicket, setId or readValues. writeValues and readValues move a line to and
 * from a data row, with the properties kept as XML bytes, and the two use different column orders.
 * The line's value is price times multiply, and the print methods format names and amounts for
 * display.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.DataWrite;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializableWrite;
import com.telvozo.format.Formats;
import com.telvozo.pos.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

public class RepairTicketLineInfo 
implements SerializableWrite, SerializableRead, Serializable {

    private static final long serialVersionUID = 6608012948284450199L;

    /**
     * Ticket this line belongs to; -1 until setTicket or readValues assigns it.
     */
    private int m_sTicket;
    private int id;
    private double multiply;
    private int modeleid;
    private double price;
    /**
     * Free-form string properties; reparation.name and modele.name are read by getReparationName
     * and the print methods.
     */
    private Properties attributes;
    private int reparationid;
    
    /**
     * Keeps the given Properties object itself, so later changes made through either reference are
     * shared.
     */
    public RepairTicketLineInfo(int reparationid, double dMultiply, int dModeleid, double dPrice, Properties props) {
        init(reparationid, dMultiply, dModeleid, dPrice, props);
    }
    public RepairTicketLineInfo(int reparationid, double dMultiply, int dModeleid, double dPrice) {
        init(reparationid, dMultiply, dModeleid, dPrice,  new Properties());
    }
    /**
     * Stores the name under reparation.name, the key that getReparationName and printName read.
     */
    public RepairTicketLineInfo(int reparationid, String reparationname, double dMultiply, int dModeleid, double dPrice) {
        Properties props = new Properties();
        props.setProperty("reparation.name", reparationname);
        init(reparationid, dMultiply, dModeleid, dPrice, props);
    }
    /**
     * Empty line with both ids at -1 and zero price and multiply; copyTicketLine starts from it.
     */
    public RepairTicketLineInfo() {
        init(-1, 0.0, -1, 0.0, new Properties());
    }
    
    public RepairTicketLineInfo(ReparationInfo reparation, double dMultiply, ModelInfo dModele, double dPrice, Properties attributes) {
        
        int pid;
        // With a null reparation the id becomes -1 and neither name is written; dModele is
        // dereferenced in both branches, so it must not be null.
        if (reparation == null) {
            pid = -1;
        } else {
            pid = reparation.getID();
            // Writes into the caller's Properties object, which the line then keeps as its own.
            attributes.setProperty("reparation.name", reparation.getName());            
            attributes.setProperty("modele.name", dModele.getName());            
        }
        init(pid, dMultiply,  dModele.getID(), dPrice, attributes);
    }
    
    public RepairTicketLineInfo(ReparationInfo oReparation, ModelInfo dModele, double dPrice, Properties attributes) {
        // Defaults the multiplier to 1.0, so getValue equals the price.
        this(oReparation, 1.0, dModele, dPrice, attributes);
    }
    
    public RepairTicketLineInfo(RepairTicketLineInfo line) {
        // Clones the properties so the two lines do not share them; init sets ticket and id back
        // to -1, so only the reparation, model, price and multiplier carry over.
        init(line.reparationid, line.multiply, line.modeleid, line.price, (Properties) line.attributes.clone());
    }    
    
    private void init(int reparationid, double dMultiply, int dModeleid, double dPrice, Properties attributes) {
        this.reparationid = reparationid;
        this.multiply = dMultiply;
        this.modeleid = dModeleid;
        this.price = dPrice;
        this.attributes = attributes;
        // Reset on every construction so a new or copied line is not tied to a stored ticket or
        // row.
        m_sTicket = -1;    
        id = -1;    
    }
    
    // The line number is accepted but not stored
    void setTicket(int ticket, int line) {
        this.m_sTicket = ticket;
    }


    public void writeValues(DataWrite dp) throws BasicException {
        // Parameter order here (ticket, id, reparation, multiply, model, price, properties)
        // differs from the column order readValues reads.
        dp.setInt(1, m_sTicket);
        dp.setInt(2, id);
        dp.setInt(3, reparationid);
        dp.setDouble(4, multiply);
        dp.setInt(5, modeleid);
        dp.setDouble(6, price);
        
        try {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            // Properties are written as UTF-8 XML into an in-memory buffer and passed on as bytes.
            attributes.storeToXML(o, "Procaisse", "UTF-8");
            dp.setBytes(7, o.toByteArray());   
        } catch (IOException e) {
            // If writing the XML fails, the column is set to null and the exception is not raised.
            dp.setBytes(7, null);   
        }
    }

    /**
     * REPAIRDETAIL has no quantity column: a stored line is one unit, so a line loaded this way
     * gets multiply 1.0 and getValue returns its price.
     */
    public void readValues(DataRead dr) throws BasicException {

        // Columns come as id, reparation, model, ticket, properties, price, which is not the order
        // writeValues uses.
        id = dr.getInt(1);
        reparationid = dr.getInt(2);
        modeleid = dr.getInt(3);
        m_sTicket = dr.getInt(4);
        
        // A fresh Properties replaces the old one; a null column or unreadable XML leaves it
        // empty, with the IOException ignored.
        attributes = new Properties();
        try {
            byte[] img = dr.getBytes(5);
            if (img != null) {
                attributes.loadFromXML(new ByteArrayInputStream(img));  
            }
        } catch (IOException e) {
        }  
        
        price = dr.getDouble(6);
        multiply = 1.0;

    }
    

    public RepairTicketLineInfo copyTicketLine() {
        
        // Like the copy constructor, the result keeps id and ticket at -1 and gets cloned
        // properties.
        RepairTicketLineInfo l = new RepairTicketLineInfo();
        
        l.reparationid = this.reparationid;
        l.multiply = this.multiply;
        l.modeleid = this.modeleid;
        l.price = this.price;
        l.attributes = (Properties) this.attributes.clone();       
        
        return l;
    }    
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    /**
     * Returns the same id field as getId.
     */
    public int getTicketLine() {
        return id;
    }

    public int getReparationID() {
        return reparationid;
    }
    
    public void setReparationID(int value) {
        this.reparationid = value;
    }

    
    public String getReparationName() {
        return attributes.getProperty("reparation.name");
    }

    public int getModeleid() {
        return modeleid;
    }    
    
    public void setModeleid(int dModeleid) {
        this.modeleid = dModeleid;
    }      

    public double getMultiply(){
        return multiply;
    }
    
    public void setMultiply(double dValue){
        multiply= dValue;
    }
    
    public double getPrice(){
        return price;
    }
    
    public void setPrice(double dValue){
        price = dValue;
    }

    /**
     * Reads and writes the same price field as getPrice and setPrice, so no tax is added here.
     */
    public double getPriceTax(){
        return price;
    }
    
    public void setPriceTax(double dValue){
        price = dValue;
    }
    
    public String getProperty(String key) {
        return attributes.getProperty(key);
    }

    public String getProperty(String key, String defaultvalue) {
        return attributes.getProperty(key, defaultvalue);
    }

    public void setProperty(String key, String value) {
        attributes.setProperty(key, value);
    }

    /**
     * Returns the live object, so changes made through it alter this line.
     */
    public Properties getProperties() {
        return attributes;
    }

    /**
     * For example, price 25.0 and multiply 2.0 give 50.0; getValue computes the same product.
     */
    public double getSubValue(){
        return price * multiply;
    }
    
    public double getValue() {
        return price *  multiply;
    }
    
    public String printName(){
        // Escapes the stored name for XML output.
        return StringUtils.encodeXML(attributes.getProperty("reparation.name"));
    }

    public String printModele(){
        return StringUtils.encodeXML(attributes.getProperty("modele.name"));
    }
    
    public String printMultiply(){
        // The multiplier uses the plain number format, while the amount methods below use the
        // currency format.
        return Formats.DOUBLE.formatValue(multiply);
    }
    
    public String printPrice(){
        return Formats.CURRENCY.formatValue(getPrice());
    }
    
    public String printPriceTax(){
        return Formats.CURRENCY.formatValue(getPriceTax());
    }
    
    public String printSubValue() {
        return Formats.CURRENCY.formatValue(getSubValue());
    }
    
    public String printValue() {
        return Formats.CURRENCY.formatValue(getValue());
    }     
}
