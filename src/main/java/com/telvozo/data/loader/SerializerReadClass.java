package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/**
 * Makes a new instance of a SerializableRead class for each row, by its no-arg constructor.
 */
public class SerializerReadClass implements SerializerRead {

    private final Class<?> clazz;

    public SerializerReadClass(Class<?> clazz) {
        this.clazz = clazz;
    }

    @Override
    public Object readValues(DataRead dr) throws BasicException {
        try {
            SerializableRead obj = (SerializableRead) clazz.getDeclaredConstructor().newInstance();
            obj.readValues(dr);
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new BasicException(e);
        }
    }
}
