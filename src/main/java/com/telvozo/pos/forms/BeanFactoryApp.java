package com.telvozo.pos.forms;

/**
 * A bean that the program creates by class name and starts with init(AppView).
 */
public interface BeanFactoryApp {

    void init(AppView app) throws BeanFactoryException;

    Object getBean();
}
