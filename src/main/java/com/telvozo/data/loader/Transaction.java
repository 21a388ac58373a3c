package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Runs transact() on the session's connection with auto-commit off: commits when it returns,
 * rolls back and rethrows when it fails.
 */
public abstract class Transaction {

    private final Session session;

    public Transaction(Session session) {
        this.session = session;
    }

    public abstract Object transact() throws BasicException;

    public Object execute() throws BasicException {
        Connection c = session.getConnection();
        try {
            c.setAutoCommit(false);
            try {
                Object result = transact();
                c.commit();
                return result;
            } catch (BasicException | RuntimeException e) {
                c.rollback();
                throw e;
            } finally {
                c.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }
}
