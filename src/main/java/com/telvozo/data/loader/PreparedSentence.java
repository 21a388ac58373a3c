/*
 * Runs one SQL statement on the session's shared connection. prepare builds a PreparedStatement
 * and lets the SerializerWrite bind its parameters through a StatementWrite; list, find or exec
 * then run it. Query rows reach the SerializerRead through a ResultSetRead, which converts JDBC
 * values to boxed Java types. Each call prepares and closes its own statement, and SQLException is
 * rethrown as BasicException.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A SQL statement run on the session's connection. The writer binds the parameters (none when it
 * is null) and the reader builds one object a row.
 */
public class PreparedSentence implements SentenceExec {

    /**
     * The connection is fetched from here on each call and is never closed by this class.
     */
    private final Session session;
    private final String sql;
    private final SerializerWrite serwrite;
    /**
     * Null is allowed for statements that only run through exec; list and find call it for every
     * row.
     */
    private final SerializerRead serread;

    public PreparedSentence(Session s, String sql, SerializerWrite serwrite, SerializerRead serread) {
        this.session = s;
        this.sql = sql;
        this.serwrite = serwrite;
        this.serread = serread;
    }

    public PreparedSentence(Session s, String sql, SerializerWrite serwrite) {
        this(s, sql, serwrite, null);
    }

    /**
     * Passes null as the parameter object, so a SerializerWriteInteger writer would bind SQL NULL.
     */
    public List list() throws BasicException {
        return list(null);
    }

    public List list(Object params) throws BasicException {
        List<Object> result = new ArrayList<>();
        // Both resources close in reverse order when the loop ends or throws, so the ResultSet
        // closes before its statement.
        try (PreparedStatement stmt = prepare(params); ResultSet rs = stmt.executeQuery()) {
            // One reader serves every row; each rs.next() moves the row it reads from.
            DataRead dr = new ResultSetRead(rs);
            while (rs.next()) {
                result.add(serread.readValues(dr));
            }
        } catch (SQLException e) {
            throw new BasicException(e);
        }
        return result;
    }

    public Object find(Object params) throws BasicException {
        try (PreparedStatement stmt = prepare(params); ResultSet rs = stmt.executeQuery()) {
            // Only the first row is read and any further rows are ignored; an empty result gives
            // null.
            return rs.next() ? serread.readValues(new ResultSetRead(rs)) : null;
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    @Override
    public int exec(Object params) throws BasicException {
        try (PreparedStatement stmt = prepare(params)) {
            // Returns the JDBC update count, e.g. 1 for an insert of one row.
            return stmt.executeUpdate();
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    private PreparedStatement prepare(Object params) throws SQLException, BasicException {
        PreparedStatement stmt = session.getConnection().prepareStatement(sql);
        if (serwrite != null) {
            try {
                serwrite.writeValues(new StatementWrite(stmt), params);
            } catch (BasicException | RuntimeException e) {
                stmt.close();
                throw e;
            }
        }
        return stmt;
    }

    /**
     * Adapts DataWrite to a PreparedStatement, giving each setter a JDBC type so a null value can
     * still be bound with setNull.
     */
    private static final class StatementWrite implements DataWrite {

        private final PreparedStatement stmt;

        StatementWrite(PreparedStatement stmt) {
            this.stmt = stmt;
        }

        private void set(int index, Object value, int sqlType) throws BasicException {
            try {
                // setNull needs the SQL type because a null carries none; e.g. setInt(2, null)
                // sends NULL typed INTEGER.
                if (value == null) {
                    stmt.setNull(index, sqlType);
                } else {
                    stmt.setObject(index, value, sqlType);
                }
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public void setInt(int paramIndex, Integer iValue) throws BasicException {
            set(paramIndex, iValue, Types.INTEGER);
        }

        @Override
        public void setString(int paramIndex, String sValue) throws BasicException {
            set(paramIndex, sValue, Types.VARCHAR);
        }

        @Override
        public void setDouble(int paramIndex, Double dValue) throws BasicException {
            set(paramIndex, dValue, Types.DOUBLE);
        }

        @Override
        public void setBoolean(int paramIndex, Boolean bValue) throws BasicException {
            set(paramIndex, bValue, Types.BOOLEAN);
        }

        @Override
        public void setTimestamp(int paramIndex, Date dValue) throws BasicException {
            set(paramIndex, dValue == null ? null : new Timestamp(dValue.getTime()), Types.TIMESTAMP);
        }

        @Override
        public void setBytes(int paramIndex, byte[] value) throws BasicException {
            set(paramIndex, value, Types.VARBINARY);
        }
    }

    /**
     * Adapts DataRead to the current row of a ResultSet and returns boxed values, so SQL NULL
     * comes back as null rather than 0 or false.
     */
    private static final class ResultSetRead implements DataRead {

        private final ResultSet rs;

        ResultSetRead(ResultSet rs) {
            this.rs = rs;
        }

        private <T> T get(int index, Class<T> type) throws BasicException {
            try {
                // The untyped read detects SQL NULL; only a non-null value is converted with the
                // typed getObject.
                Object value = rs.getObject(index);
                return value == null ? null : rs.getObject(index, type);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public Integer getInt(int columnIndex) throws BasicException {
            return get(columnIndex, Integer.class);
        }

        @Override
        public String getString(int columnIndex) throws BasicException {
            return get(columnIndex, String.class);
        }

        @Override
        public Double getDouble(int columnIndex) throws BasicException {
            return get(columnIndex, Double.class);
        }

        @Override
        public Boolean getBoolean(int columnIndex) throws BasicException {
            return get(columnIndex, Boolean.class);
        }

        @Override
        public Date getTimestamp(int columnIndex) throws BasicException {
            Timestamp ts = get(columnIndex, Timestamp.class);
            // Copied into a plain Date with the same milliseconds, so callers never hold a
            // Timestamp.
            return ts == null ? null : new Date(ts.getTime());
        }

        @Override
        public byte[] getBytes(int columnIndex) throws BasicException {
            return get(columnIndex, byte[].class);
        }
    }
}
