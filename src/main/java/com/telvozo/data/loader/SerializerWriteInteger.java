/*
 * Binds the Integer parameter object to parameter 1; null writes SQL NULL, and another type fails
 * the cast.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

public class SerializerWriteInteger implements SerializerWrite {

    public static final SerializerWrite INSTANCE = new SerializerWriteInteger();

    @Override
    public void writeValues(DataWrite dp, Object obj) throws BasicException {
        dp.setInt(1, (Integer) obj);
    }
}
