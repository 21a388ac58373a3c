/*
 * A checked exception that the data and format code throws; it can carry a message, a cause or
 * both.
 */
package com.telvozo.basic;

/**
 * Checked exception of the data and formatting layers.
 */
public class BasicException extends Exception {

    private static final long serialVersionUID = 1L;

    public BasicException() {
        super();
    }

    public BasicException(String msg) {
        super(msg);
    }

    public BasicException(Throwable cause) {
        super(cause);
    }

    public BasicException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
