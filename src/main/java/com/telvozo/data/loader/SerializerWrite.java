package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/**
 * Writes the parameters of a statement from one object.
 */
public interface SerializerWrite {

    void writeValues(DataWrite dp, Object obj) throws BasicException;
}
