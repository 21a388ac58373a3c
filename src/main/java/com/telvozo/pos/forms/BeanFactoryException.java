/*
 * Raised when a bean cannot be created or started, carrying either a message or the underlying
 * cause.
 */
package com.telvozo.pos.forms;

public class BeanFactoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public BeanFactoryException(String msg) {
        super(msg);
    }

    public BeanFactoryException(Throwable cause) {
        super(cause);
    }
}
