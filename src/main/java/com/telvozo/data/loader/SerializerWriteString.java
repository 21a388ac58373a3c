/*
 * Binds the String parameter object to parameter 1; null writes SQL NULL, and another type fails
 * the cast.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

public class SerializerWriteString implements SerializerWrite {

    public static final SerializerWrite INSTANCE = new SerializerWriteString();

    @Override
    public void writeValues(DataWrite dp, Object obj) throws BasicException {
        dp.setString(1, (String) obj);
    }
}
