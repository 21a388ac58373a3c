/*
 * Serves system data on the session set by init: the user list for login, the open cash session of
 * a host, the log of removed ticket lines and the XML templates in the jar. Queries go through
 * PreparedSentence with lambda readers, and writes go through DataParams that bind the
 * placeholders in order. getResourceAsXML and execLineRemoved log their errors and return, while
 * the other methods pass BasicException on.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * System data: the users, the cash session, the removed-line log and the resource templates.
 */
public class DataLogicSystem extends BeanFactoryDataSingle {

    private static final Logger logger = Logger.getLogger(DataLogicSystem.class.getName());

    private Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }

    /** The text of /com/telvozo/pos/templates/NAME.xml, null when there is none. */
    public String getResourceAsXML(String name) {
        // The name goes into the path as it is, so "receipt" reads
        // /com/telvozo/pos/templates/receipt.xml. getResourceAsStream gives null for a missing
        // resource, and try-with-resources does not close a null.
        try (InputStream in = DataLogicSystem.class.getResourceAsStream("/com/telvozo/pos/templates/" + name + ".xml")) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            logger.log(Level.WARNING, "Resource not read: " + name, e);
            return null;
        }
    }

    /** Logs a removed ticket line: user name, ticket id, reparation id, reparation name, units. */
    public void execLineRemoved(final Object[] line) {
        try {
            new PreparedSentence(s, "INSERT INTO LINEREMOVED (REMOVEDDATE, NAME, TICKETID, PRODUCTID, PRODUCTNAME, UNITS) VALUES (?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setTimestamp(1, new Date());
                    setString(2, (String) line[0]);
                    setString(3, (String) line[1]);
                    // line[2] goes through String.valueOf, so an id of any type is stored as text;
                    // a null becomes the text "null".
                    setString(4, String.valueOf(line[2]));
                    setString(5, (String) line[3]);
                    // The units element must be a Number, such as a Double or Integer, because it
                    // is cast before being stored as a double.
                    setDouble(6, ((Number) line[4]).doubleValue());
                }
            });
        } catch (BasicException e) {
            logger.log(Level.WARNING, "Removed line not logged", e);
        }
    }

    public List<AppUser> listPeople() throws BasicException {
        // Each row becomes an AppUser built from ID and NAME; sorting by name sets the order of
        // the login buttons.
        SerializerRead reader = dr -> new AppUser(dr.getString(1), dr.getString(2));
        return new PreparedSentence(s, "SELECT ID, NAME FROM PEOPLE ORDER BY NAME", null, reader).list();
    }

    /** The open cash session of this host, opened now when there is none. */
    public String getActiveCash(final String host) throws BasicException {
        // An open session is a row for this host whose DATEEND is null. The code takes a null
        // result as meaning there is no such row.
        String money = (String) new PreparedSentence(s, "SELECT MONEY FROM CLOSEDCASH WHERE HOST = ? AND DATEEND IS NULL",
                SerializerWriteString.INSTANCE, dr -> dr.getString(1)).find(host);
        if (money == null) {
            // A random UUID names the new session and is stored with the host and the start time.
            final String newMoney = UUID.randomUUID().toString();
            new PreparedSentence(s, "INSERT INTO CLOSEDCASH (MONEY, HOST, DATESTART) VALUES (?, ?, ?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, newMoney);
                    setString(2, host);
                    setTimestamp(3, new Date());
                }
            });
            money = newMoney;
        }
        return money;
    }
}
