package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;
import java.util.Date;

/**
 * The parameters of a statement, set by index (1 based). A null value writes SQL NULL.
 */
public interface DataWrite {

    void setInt(int paramIndex, Integer iValue) throws BasicException;

    void setString(int paramIndex, String sValue) throws BasicException;

    void setDouble(int paramIndex, Double dValue) throws BasicException;

    void setBoolean(int paramIndex, Boolean bValue) throws BasicException;

    void setTimestamp(int paramIndex, Date dValue) throws BasicException;

    void setBytes(int paramIndex, byte[] value) throws BasicException;
}
