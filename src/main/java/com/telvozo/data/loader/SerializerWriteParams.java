package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/**
 * Lets a DataParams write its own parameters, once per execution.
 */
public class SerializerWriteParams implements SerializerWrite {

    public static final SerializerWrite INSTANCE = new SerializerWriteParams();

    @Override
    public void writeValues(DataWrite dp, Object obj) throws BasicException {
        ((DataParams) obj).writeValues(dp);
    }
}
