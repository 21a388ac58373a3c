/*
 * Reads and adds customers with plain JDBC on the session's connection; each method prepares its
 * own statement and closes it along with any result set. Rows from SELECT_CUSTOMER become
 * CustomerInfoExt objects through readCustomer, which depends on that query's column order. init
 * must be called with the session before any other method.
 */
package com.telvozo.pos.customers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.BeanFactoryDataSingle;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Customers, read and written on the session's connection.
 */
public class DataLogicCustomers extends BeanFactoryDataSingle {

    /**
     * readCustomer reads these columns by position, so their order must not change; the trailing
     * space lets a WHERE clause be appended directly.
     */
    private static final String SELECT_CUSTOMER = "SELECT ID, NAME, CARD, NOTES, MAXDEBT, VISIBLE, CURDATE, CURDEBT, PHONE, IMEI, CODEVERROUILLAGE FROM CUSTOMERS ";

    protected Session s;

    public DataLogicCustomers() {
    }

    @Override
    public void init(Session s) {
        this.s = s;
    }

    /**
     * Never null: when no customer has this id, the result carries only the id.
     */
    public CustomerInfoExt getCustomerBYID(int id) throws BasicException, SQLException {
        // SQLException is passed on unwrapped here, unlike in searchCustomers.
        try (PreparedStatement stmt = s.getConnection().prepareStatement(SELECT_CUSTOMER + "WHERE ID = ?")) {
            stmt.setInt(1, id);
            try (ResultSet rs = stmt.executeQuery()) {
                // An unknown id gives a customer with only the id set: strings and debt null,
                // maxdebt 0, visible false.
                return rs.next() ? readCustomer(rs) : new CustomerInfoExt(id);
            }
        }
    }

    /**
     * Customers whose name or phone contains text, all of them when text is empty, by name.
     */
    public List<CustomerInfoExt> searchCustomers(String text) throws BasicException {
        List<CustomerInfoExt> customers = new ArrayList<>();
        // % and _ typed by the user keep their LIKE meaning; e.g. "06" becomes "%06%" and matches
        // any phone containing 06.
        String pattern = "%" + text + "%";
        // The first parameter gets the raw text, so "? = ''" is true for empty text and every row
        // matches.
        try (PreparedStatement stmt = s.getConnection().prepareStatement(SELECT_CUSTOMER + "WHERE ? = '' OR NAME LIKE ? OR PHONE LIKE ? ORDER BY NAME")) {
            stmt.setString(1, text);
            stmt.setString(2, pattern);
            stmt.setString(3, pattern);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    customers.add(readCustomer(rs));
                }
            }
        } catch (SQLException e) {
            throw new BasicException(e);
        }
        return customers;
    }

    /**
     * Inserts name, phone, IMEI and lock code, and returns the new customer's id.
     */
    public int AddCustomerSearch(CustomerInfoExt customer) throws SQLException {
        // Only these four columns are written; the others take their column defaults.
        try (PreparedStatement stmt = s.getConnection().prepareStatement(
                "INSERT INTO CUSTOMERS (NAME, PHONE, IMEI, CODEVERROUILLAGE) VALUES (?, ?, ?, ?)",
                PreparedStatement.RETURN_GENERATED_KEYS)) {
            stmt.setString(1, customer.getName());
            stmt.setString(2, customer.getPhone());
            stmt.setString(3, customer.getImei());
            stmt.setString(4, customer.getCodeVerrouillage());
            stmt.executeUpdate();
            try (ResultSet keys = stmt.getGeneratedKeys()) {
                // With no generated key the call fails, although executeUpdate has already written
                // the row.
                if (!keys.next()) {
                    throw new SQLException("Aucun identifiant créé pour le client");
                }
                return keys.getInt(1);
            }
        }
    }

    /**
     * Reads the current row in SELECT_CUSTOMER's column order.
     */
    private CustomerInfoExt readCustomer(ResultSet rs) throws SQLException {
        CustomerInfoExt customer = new CustomerInfoExt(rs.getInt(1));
        customer.setName(rs.getString(2));
        customer.setCard(rs.getString(3));
        customer.setNotes(rs.getString(4));
        // getDouble and getBoolean read SQL NULL as 0 and false for these two columns.
        customer.setMaxdebt(rs.getDouble(5));
        customer.setVisible(rs.getBoolean(6));
        customer.setCurdate(rs.getTimestamp(7));
        // getDouble gives 0 for SQL NULL, so wasNull separates a missing debt (null) from a zero
        // debt, the same split that updateCurDebt makes.
        double curdebt = rs.getDouble(8);
        customer.setCurdebt(rs.wasNull() ? null : curdebt);
        customer.setPhone(rs.getString(9));
        customer.setImei(rs.getString(10));
        customer.setCodeVerrouillage(rs.getString(11));
        return customer;
    }
}
