package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/**
 * Builds one object from one row.
 */
public interface SerializerRead {

    Object readValues(DataRead dr) throws BasicException;
}
