/*
 * Lets a subclass write a statement's parameters by calling its own setters.
 * writeValues(DataWrite) stores the real writer and calls the abstract writeValues, and each
 * setter forwards to that stored writer. The setters work only during that call, because the
 * writer field is cleared afterwards.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;
import java.util.Date;

/**
 * Parameters written by code: writeValues sets them through the inherited setters while the
 * statement that SerializerWriteParams serves is executed.
 */
public abstract class DataParams implements DataWrite {

    /**
     * The writer being served; it is non-null only while writeValues(DataWrite) runs.
     */
    private DataWrite dw;

    public abstract void writeValues() throws BasicException;

    void writeValues(DataWrite dataWrite) throws BasicException {
        dw = dataWrite;
        try {
            writeValues();
        } finally {
            // Cleared even when writing throws, so the statement's writer is not kept past the
            // call; a setter called outside the call fails with NullPointerException.
            dw = null;
        }
    }

    @Override
    public void setInt(int paramIndex, Integer iValue) throws BasicException {
        dw.setInt(paramIndex, iValue);
    }

    @Override
    public void setString(int paramIndex, String sValue) throws BasicException {
        dw.setString(paramIndex, sValue);
    }

    @Override
    public void setDouble(int paramIndex, Double dValue) throws BasicException {
        dw.setDouble(paramIndex, dValue);
    }

    @Override
    public void setBoolean(int paramIndex, Boolean bValue) throws BasicException {
        dw.setBoolean(paramIndex, bValue);
    }

    @Override
    public void setTimestamp(int paramIndex, Date dValue) throws BasicException {
        dw.setTimestamp(paramIndex, dValue);
    }

    @Override
    public void setBytes(int paramIndex, byte[] value) throws BasicException {
        dw.setBytes(paramIndex, value);
    }
}
