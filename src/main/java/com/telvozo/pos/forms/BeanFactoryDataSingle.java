package com.telvozo.pos.forms;

import com.telvozo.data.loader.Session;

/**
 * A data bean that the program creates once by class name and starts with the session.
 */
public abstract class BeanFactoryDataSingle {

    public abstract void init(Session s);
}
