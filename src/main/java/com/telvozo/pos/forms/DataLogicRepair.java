package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.data.loader.Transaction;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.repair.RepairModelInfo;
import com.telvozo.pos.repair.RepairStocklInfo;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.RepairDetailInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.ticket.TicketDetailInfo;
import com.telvozo.pos.ticket.TicketsRepairInfo;
import com.telvozo.pos.util.AltEncrypter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataLogicRepair extends BeanFactoryDataSingle {

    protected Session s;
    Connection con;
    PreparedStatement pstmt;
    String SQL, SQLpro;
    ResultSet rs;
    
    private String pName;
    private Double getTotal;

    private Double getTendered;
    private String getRetMsg;
    private int idTicket;
    private ByteArrayOutputStream o;
    protected int id_Model;

    public static final String DEBT = "debt";

    public static final String DEBT_PAID = "debtpaid";

    protected static final String PREPAY = "prepay";
     private static final Logger logger = Logger.getLogger("com.telvozo.pos.forms.DataLogicSales"); 
   
    private String getCardName;
    
    public DataLogicRepair() throws SQLException {
        // Opens a second, private JDBC connection from procaisse.properties in the user's home
        // folder. Every method that uses con writes outside the Session passed to init, so those
        // writes are never part of a Transaction built on s.
        AppConfig config = new AppConfig(new File(System.getProperty("user.home"), "procaisse.properties"));
        config.load();
        String db_user = config.getProperty("db.user"); // Nom d'utilisateur de la base de données
        String db_url = config.getProperty("db.URL"); // URL de la base de données
        String db_password = config.getProperty("db.password"); // Mot de passe de la base de données
        // A password stored as "crypt:" plus a cipher text is decrypted first. The six characters
        // of the prefix are cut off before decrypting, and the key is built from a fixed text
        // joined to the database user name. Without a user name the password is passed through as
        // stored.
        if (db_user != null && db_password != null && db_password.startsWith("crypt:")) {
            AltEncrypter cypher = new AltEncrypter("cypherkey" + db_user);
            db_password = cypher.decrypt(db_password.substring(6));
        }
        // Any connection failure surfaces as SQLException from the constructor, before init can
        // run.
        con = DriverManager.getConnection(db_url, db_user, db_password);
    }

    @Override
    public void init(Session s) {
        this.s = s;
    }

    public final ModelInfo getModelInfoByID(String ID) throws BasicException {
        return (ModelInfo) new PreparedSentence(s, "SELECT ID, MODELENAME, MARQUE FROM MODELE WHERE ID = ? ", SerializerWriteString.INSTANCE, ModelInfo.getSerializerRead()).find(ID);
    }

    public final List<MarqueInfo> getMarques() throws BasicException {
        return new PreparedSentence(s, "SELECT ID, MARQUENAME FROM MARQUE ORDER BY MARQUENAME", null, MarqueInfo.getSerializerRead()).list();
    }

    public List<ModelInfo> getModelCatalog(int marque) throws BasicException {
        return new PreparedSentence(s, "SELECT M.ID, M.MODELENAME, M.MARQUE FROM MODELE M WHERE M.MARQUE = ? ORDER BY M.MODELENAME ", SerializerWriteInteger.INSTANCE, ModelInfo.getSerializerRead()).list(marque);
        
    }

    public List<ReparationInfo> getReparationCatalog(int modele) throws BasicException {
        return new PreparedSentence(s, "SELECT R.ID, R.NAME, R.PRICE, R.ATTRIBUTES FROM REPARATION R, REPAIRMODELE M WHERE R.ID = M.REPARATIONID AND M.MODELEID = ? ORDER BY R.NAME ", SerializerWriteInteger.INSTANCE, ReparationInfo.getSerializerRead()).list(modele);
    }

    public final MarqueInfo getMarqueByName(String name) throws BasicException {
        return (MarqueInfo) new PreparedSentence(s, "SELECT ID, MARQUENAME FROM MARQUE WHERE MARQUENAME = ? ", SerializerWriteString.INSTANCE, MarqueInfo.getSerializerRead()).find(name);
    }

    /**
     * Writes one detail row through the private connection. The date keeps its time part because
     * it is stored as a Timestamp.
     */
    public void setRepairDetail(RepairDetailInfo repairdetail, int IDTicket) throws SQLException {

        SQL = "INSERT INTO REPAIRDETAIL(DATEREPAIR, REPARATIONID, MODELEID, CUSTOMERID, ENCAISSE, IDTicket) VALUES (?,?,?,?,?,?)";
        pstmt = con.prepareStatement(SQL);
        //-- SET PARAMETERS
        java.sql.Timestamp sqlDate = new java.sql.Timestamp(repairdetail.getM_dateRepair().getTime());

        pstmt.setTimestamp(1, sqlDate);
        pstmt.setInt(2, repairdetail.getReparationid());
        pstmt.setInt(3, repairdetail.getModeleid());
        pstmt.setInt(4, repairdetail.getCustomerid());
        pstmt.setBoolean(5, repairdetail.isEncaisse());
        pstmt.setInt(6, IDTicket);
        pstmt.executeUpdate();

    }

    /**
     * Only sets ENCAISSE to true. Calling it twice has the same effect as calling it once.
     */
    public void encaisseRepair(int id) throws SQLException {
        SQL = "UPDATE REPAIRTICKET SET ENCAISSE=? WHERE ID = ?";
        pstmt = con.prepareStatement(SQL);
        pstmt.setBoolean(1, true);
        pstmt.setInt(2, id);
        pstmt.executeUpdate();
    }

    /**
     * Inner joins leave out details whose customer, model or repair row is missing.
     */
    public final List<RepairDetailInfo> getRepairDetail() throws BasicException {
        return new PreparedSentence(s, "SELECT D.ID,D.DATEREPAIR,M.MODELENAME,R.NAME,C.NAME,D.ENCAISSE "
                + "FROM REPAIRDETAIL D, CUSTOMERS C, MODELE M, REPARATION R "
                + "WHERE D.REPARATIONID=R.ID AND D.MODELEID=M.ID AND D.CUSTOMERID=C.ID ", null, RepairDetailInfo.getSerializerRead(false)).list();
    }

    /**
     * Returns only unpaid details (ENCAISSE=0) for the calendar day of dateRepair, ignoring the
     * time part. The inner joins drop any detail whose model, repair or customer row is missing.
     */
    public final List<RepairDetailInfo> getRepairDetailByDate(Date dateRepair) throws BasicException, SQLException {
        List<RepairDetailInfo> listRD = new ArrayList<RepairDetailInfo>();
        // The java.util.Date getters count years from 1900 and months from 0. Adding 1900 and 1
        // gives the values SQL YEAR() and MONTH() return, so January's getMonth() of 0 is compared
        // as 1.
        int year = dateRepair.getYear() + 1900;
        int month = dateRepair.getMonth() + 1;
        int day = dateRepair.getDate();
        SQL = "SELECT D.ID,D.DATEREPAIR,M.MODELENAME,R.NAME,C.NAME,D.ENCAISSE "
                + "FROM REPAIRDETAIL D, CUSTOMERS C, MODELE M, REPARATION R "
                + "WHERE D.REPARATIONID=R.ID AND D.MODELEID=M.ID AND D.CUSTOMERID=C.ID AND YEAR(D.DATEREPAIR) = " + year + " AND MONTH(D.DATEREPAIR) =" + month + " AND DAY(D.DATEREPAIR) =" + day + " AND ENCAISSE=0";
        pstmt = con.prepareStatement(SQL);
        rs = pstmt.executeQuery(SQL);
        while (rs.next()) {
            RepairDetailInfo RD = new RepairDetailInfo();
            RD.setID(rs.getInt(1));
            RD.setM_dateRepair(rs.getTimestamp(2));
            // Columns 3 to 5 are the model, repair and customer names.
            RD.setModele(rs.getString(3));
            RD.setReparation(rs.getString(4));
            RD.setCustomer(rs.getString(5));
            RD.setEncaisse(rs.getBoolean(6));
            listRD.add(RD);
        }
        return listRD;
    }

    public final RepairDetailInfo getRepairDetailByID(int id) throws BasicException {
        return (RepairDetailInfo) new PreparedSentence(s, " SELECT ID, DATEREPAIR, MODELEID, REPARATIONID, CUSTOMERID, ENCAISSE FROM REPAIRDETAIL WHERE ID = ?", SerializerWriteInteger.INSTANCE, RepairDetailInfo.getSerializerRead(true)).find(id);
    }

    public final ReparationInfo getReparationByID(int id) throws BasicException {
        return (ReparationInfo) new PreparedSentence(s, "SELECT ID, NAME, PRICE, ATTRIBUTES FROM REPARATION WHERE ID = ? ", SerializerWriteInteger.INSTANCE, ReparationInfo.getSerializerRead()).find(id);
    }

    /**
     * Records a cashed repair ticket in one session transaction. It writes a RECEIPTS row keyed by
     * the ticket id, then one PAYMENTS row per payment name, adjusting customer debt for debt
     * payments. Finally it flags REPAIRTICKET.ENCAISSE.
     */
    public final void saveRepair(final RepairTicketInfo ticket, final String location) throws BasicException {

        Transaction t = new Transaction(s) {
            @Override
            public Object transact() throws BasicException {

                // Save the receipt
                new PreparedSentence(s,
                        "INSERT INTO RECEIPTS (ID, MONEY, DATENEW) VALUES (?, ?, ?)",
                        SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setString(1, ticket.getId()+"");
                                setString(2, ticket.getActiveCash());
                                setTimestamp(3, new Date());
                            }
                        });

                // Payments groups the ticket's payments by name, so two payments of the same kind
                // are added together before insertion.
                Payments payments = new Payments();

                
                SentenceExec paymentinsert = new PreparedSentence(s, "INSERT INTO PAYMENTS (ID, RECEIPT, PAYMENT, TOTAL, TRANSID,  TENDERED, CARDNAME) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?)", SerializerWriteParams.INSTANCE);
                for (PaymentInfo p : ticket.getPayments()) {
                    payments.addPayment(p.getName(), p.getTotal(), p.getPaid());
                }

                // Drains the collected payments one entry per loop. The entry is taken and removed
                // inside writeValues, which runs during exec, so the loop only ends because exec
                // empties the collection.
                while (payments.getSize() >= 1) {
                    paymentinsert.exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            // pName, getTotal and getTendered are fields rather than locals. They
                            // are set inside writeValues and read again after exec by the debt
                            // check below, so that check must stay after the exec call.
                            pName = payments.getFirstElement();
                            getTotal = payments.getPaidAmount(pName);
                            getTendered = payments.getTendered(pName);

                            payments.removeFirst(pName);

                            setString(1, UUID.randomUUID().toString());
                            setString(2, ticket.getId()+"");
                            setString(3, pName);
                            setDouble(4, getTotal);
                            setString(5, null);
                            setDouble(6, getTendered);
                            setString(7, getCardName);
                            payments.removeFirst(pName);
                        }
                    });
                    
                    // Debt payments also update the customer's current debt
                    if (DEBT.equals(pName) || DEBT_PAID.equals(pName)) {
                        try {
                            // The customer is read through the private connection, not the
                            // transaction's session. The new debt is worked out in memory from
                            // getTotal and the ticket date, then written back through the session.
                            CustomerInfoExt customer = getCustomerBYID(ticket.getCustomerId());
                            customer.updateCurDebt(getTotal, ticket.getDate());
                            getDebtUpdate().exec(new DataParams() {
                                @Override
                                public void writeValues() throws BasicException {
                                    setDouble(1, customer.getCurdebt());
                                    setTimestamp(2, customer.getCurdate());
                                    setInt(3, customer.getId());
                                }
                            });
                        } catch (SQLException ex) {
                            Logger.getLogger(DataLogicRepair.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
                try {
                    // Marks the repair ticket as cashed through the private connection. This
                    // commits independently of the surrounding transaction, and a failure here is
                    // only logged.
                    encaisseRepair(ticket.getId());
                } catch (SQLException ex) {
                    Logger.getLogger(DataLogicRepair.class.getName()).log(Level.SEVERE, null, ex);
                }
                return null;
            }
        };

        t.execute();
    }

    /**
     * When no customer has this ID, the returned object carries only the ID, with every other
     * field left at its default.
     */
    public final CustomerInfoExt getCustomerBYID(int ID) throws BasicException, SQLException {
        CustomerInfoExt customer=new CustomerInfoExt(ID);
        SQL = "SELECT ID, NAME, CARD, NOTES, MAXDEBT, VISIBLE, CURDATE, CURDEBT, PHONE FROM CUSTOMERS WHERE ID ="+ID+"";
        pstmt = con.prepareStatement(SQL);
        rs = pstmt.executeQuery(SQL);
        if (rs.next()) {
            customer.setName(rs.getString(2));
            customer.setCard(rs.getString(3));
            customer.setNotes(rs.getString(4));
            customer.setMaxdebt(rs.getDouble(5));
            customer.setVisible(rs.getBoolean(6));
            customer.setCurdate(rs.getDate(7));
            customer.setCurdebt(rs.getDouble(8));
            customer.setPhone(rs.getString(9));
        }
        return customer;
    }
    
    public final SentenceExec getDebtUpdate() {
        return new PreparedSentence(s, "UPDATE CUSTOMERS SET CURDEBT = ?, CURDATE = ? WHERE ID = ?", SerializerWriteParams.INSTANCE);
    }

    /**
     * Counts the details of unpaid tickets per brand, model and repair. Details whose ticket id
     * matches no REPAIRTICKET row are not counted.
     */
    public final List<RepairStocklInfo> getRepairStock() throws BasicException {
        return new PreparedSentence(s, "SELECT MARQUE.MARQUENAME, MODELE.MODELENAME, MODELE.ID, REPARATION.NAME, REPARATION.ID, COUNT(REPAIRDETAIL.ID) AS NOMBRE_REPARATION FROM MARQUE, MODELE, REPARATION, REPAIRDETAIL, REPAIRTICKET WHERE REPAIRDETAIL.REPARATIONID = REPARATION.ID AND REPAIRDETAIL.MODELEID = MODELE.ID AND MODELE.MARQUE = MARQUE.ID AND REPAIRDETAIL.IDTICKET=REPAIRTICKET.ID AND REPAIRTICKET.ENCAISSE=0 GROUP BY MARQUE.MARQUENAME, MODELE.MODELENAME, MODELE.ID, REPARATION.ID, REPARATION.NAME", null, RepairStocklInfo.getSerializerRead()).list();
    }

    /**
     * Returns 0 both when the stock is zero and when the repair is not linked to the model.
     */
    public final int getStockRepair(int IDRepair, int IDModele) throws BasicException, SQLException {
        int stock = 0;
        SQL = "SELECT STOCK FROM REPAIRMODELE WHERE REPARATIONID = " + IDRepair + " AND MODELEID = " + IDModele + " ";
        pstmt = con.prepareStatement(SQL);
        rs = pstmt.executeQuery(SQL);
        if (rs.next()) {

            stock = rs.getInt(1);

        }

        return stock;
    }

    /**
     * Relative change of one unit, so concurrent callers do not overwrite each other's counts. No
     * row is touched when the pair is not linked.
     */
    public void IncreaseStock(int idRepair, int idModele) throws SQLException {
        SQL = "UPDATE REPAIRMODELE SET STOCK=STOCK+1 WHERE REPARATIONID = ? AND MODELEID = ?";
        pstmt = con.prepareStatement(SQL);
        pstmt.setInt(1, idRepair);
        pstmt.setInt(2, idModele);
        pstmt.executeUpdate();
    }

    public void DecreaseStock(int idRepair, int idModele) throws SQLException {
        SQL = "UPDATE REPAIRMODELE SET STOCK=STOCK-1 WHERE REPARATIONID = ? AND MODELEID = ?";
        pstmt = con.prepareStatement(SQL);
        pstmt.setInt(1, idRepair);
        pstmt.setInt(2, idModele);
        pstmt.executeUpdate();
    }

    /**
     * Stored lines of one ticket, mapped by SerializerReadClass onto RepairTicketLineInfo in the
     * selected column order.
     */
    public List <RepairTicketLineInfo> getRepairTicketLine(int idTicket) throws BasicException {
        List < RepairTicketLineInfo> ticketsLines = new PreparedSentence(s,
                "SELECT ID, REPARATIONID, MODELEID, IDTICKET, ATTRIBUTES, price FROM REPAIRDETAIL  WHERE IDTICKET = ? ", 
                SerializerWriteInteger.INSTANCE,
                new SerializerReadClass(RepairTicketLineInfo.class)).list(idTicket);
        
        return ticketsLines;
    }

    public void deleteTicketLine(int ID) throws BasicException {
        new StaticSentence(s, "DELETE FROM REPAIRDETAIL WHERE ID = ?", SerializerWriteInteger.INSTANCE).exec(ID);
    }

    /**
     * Saves an edited ticket: it updates the header, deletes stored lines missing from the ticket,
     * then inserts the new lines. Deleting a line does not put its unit back into stock.
     */
    public void updateRepairTicket(final RepairTicketInfo ticket) throws SQLException, BasicException, IOException {
        new PreparedSentence(s,
                        "UPDATE REPAIRTICKET SET TOTAL = ?,  DATETICKET = ?, COMMENT = ? WHERE ID = ?",
                        SerializerWriteParams.INSTANCE)
                        .exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setDouble(1, ticket.getTotal());
                                setTimestamp(2, ticket.getDate());
                                setString(3, ticket.getComment());
                                setInt(4, ticket.getId());
                            }
                        });
        // Delete stored lines that are no longer on the ticket
        for (RepairTicketLineInfo repairTicketLineInfo : getRepairTicketLine(ticket.getId())) {
            // found stays -1 unless some line on the ticket has the same id as the stored line.
            int found = -1;
            for (RepairTicketLineInfo line : ticket.getLines()) {
                if (repairTicketLineInfo.getId() == line.getId()) {
                    found = 1;
                }
            }
            if (found == -1) {
                deleteTicketLine(repairTicketLineInfo.getId());
            }
        }
        // Lines with id -1 are new: insert them and take one from stock
        for (RepairTicketLineInfo line : ticket.getLines()) {
            System.out.println("line id : "+line.getId());
            // An id of -1 marks a line not yet stored. Only such lines are inserted and take one
            // unit from stock, so saving the same ticket twice does not decrement again.
            if (line.getId() == -1) {
                // o is a field shared by all inserts. The bytes are read inside writeValues during
                // exec, right after being written, so each line gets its own properties.
                o = new ByteArrayOutputStream();

                // Line properties are stored as UTF-8 XML in the ATTRIBUTES column.
                line.getProperties().storeToXML(o, "Procaisse", "UTF-8");
                new PreparedSentence(s, 
                        "INSERT INTO REPAIRDETAIL(DATEREPAIR, REPARATIONID, MODELEID, ENCAISSE, IDTicket, ATTRIBUTES, price) VALUES (?,?,?,?,?,?,?)",
                        SerializerWriteParams.INSTANCE).exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setTimestamp(1, new java.util.Date());
                                setInt(2, line.getReparationID());
                                setInt(3, line.getModeleid());
                                setBoolean(4, false);
                                setInt(5, ticket.getId());
                                setBytes(6, o.toByteArray());
                                setDouble(7, line.getPrice());
                            }
                        });
                new PreparedSentence(s, 
                        "UPDATE REPAIRMODELE SET STOCK=STOCK-1 WHERE REPARATIONID = ? AND MODELEID = ?",
                        SerializerWriteParams.INSTANCE).exec(new DataParams() {
                            @Override
                            public void writeValues() throws BasicException {
                                setInt(1, line.getReparationID());
                                setInt(2, line.getModeleid());
                            }
                        });
            }
        }

    }

    /**
     * Inserts the ticket header through the private connection to get its generated id. The lines
     * then go through the session, so header and lines commit separately. Each line inserted
     * removes one unit of stock for its repair and model pair.
     */
    public void AddRepairTicket(final RepairTicketInfo ticket, Date dateTicket, String comment) throws SQLException, BasicException, IOException {

        SQL = "INSERT INTO REPAIRTICKET (ENCAISSE, TOTAL, DATETICKET, CUSTOMERID, COMMENT, PERSON) VALUES(?,?,?,?,?,?)";
        java.sql.Timestamp sqlDate = new java.sql.Timestamp(dateTicket.getTime());
        // RETURN_GENERATED_KEYS is required for getGeneratedKeys below to return the new ticket
        // id.
        pstmt = con.prepareStatement(SQL, PreparedStatement.RETURN_GENERATED_KEYS);
        // A new ticket always starts as not cashed.
        pstmt.setBoolean(1, false);
        pstmt.setDouble(2, ticket.getTotal());
        pstmt.setTimestamp(3, sqlDate);
        pstmt.setInt(4, ticket.getCustomerId());
        pstmt.setString(5, comment);
        pstmt.setString(6, ticket.getUser().getId());
        pstmt.executeUpdate();

        rs = pstmt.getGeneratedKeys();
        // Stays -1 when the driver returns no generated key. The lines are then inserted with
        // IDTicket -1.
        idTicket = -1;
        if (rs.next()) {
            int last_inserted_id = rs.getInt(1);
            idTicket = last_inserted_id;
        }
        for (RepairTicketLineInfo line : ticket.getLines()) {
            o = new ByteArrayOutputStream();
            line.getProperties().storeToXML(o, "Procaisse", "UTF-8");
            new PreparedSentence(s,
                    "INSERT INTO REPAIRDETAIL(DATEREPAIR, REPARATIONID, MODELEID, ENCAISSE, IDTicket, ATTRIBUTES, price) VALUES (?,?,?,?,?,?,?)",
                    SerializerWriteParams.INSTANCE).exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setTimestamp(1, new java.util.Date());
                            setInt(2, line.getReparationID());
                            setInt(3, line.getModeleid());
                            setBoolean(4, false);
                            setInt(5, idTicket);
                            setBytes(6, o.toByteArray());
                            setDouble(7, line.getPrice());
                        }
                    }
            );
            new PreparedSentence(s, 
                    "UPDATE REPAIRMODELE SET STOCK=STOCK-1 WHERE REPARATIONID = ? AND MODELEID = ?",
                    SerializerWriteParams.INSTANCE).exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setInt(1, line.getReparationID());
                            setInt(2, line.getModeleid());
                        }
                    });
        }
    }

    public final CustomerInfoExt loadCustomerExt(int ID) throws BasicException, SQLException {
        CustomerInfoExt customer=new CustomerInfoExt(ID);
        SQL = "SELECT ID, NAME, CARD, NOTES, MAXDEBT, VISIBLE, CURDATE, CURDEBT, PHONE FROM CUSTOMERS WHERE ID ="+ID+"";
        pstmt = con.prepareStatement(SQL);
        rs = pstmt.executeQuery(SQL);
        if (rs.next()) {
            customer.setName(rs.getString(2));
            customer.setCard(rs.getString(3));
            customer.setNotes(rs.getString(4));
            customer.setMaxdebt(rs.getDouble(5));
            customer.setVisible(rs.getBoolean(6));
            customer.setCurdate(rs.getDate(7));
            customer.setCurdebt(rs.getDouble(8));
            customer.setPhone(rs.getString(9));
        }
        return customer;
    }
    
    /**
     * Unpaid repair tickets dated on the calendar day of dateRepair. The date parts are derived
     * the same way as in getRepairDetailByDate.
     */
    public final List <TicketsRepairInfo> getTicketRepair(Date dateRepair) throws BasicException, SQLException {
        List<TicketsRepairInfo> listRD = new ArrayList<TicketsRepairInfo>();
        int year = dateRepair.getYear() + 1900;
        int month = dateRepair.getMonth() + 1;
        int day = dateRepair.getDate();
        SQL = "SELECT ID,ENCAISSE, TOTAL, DATETICKET, CUSTOMERID, COMMENT "
                + " FROM REPAIRTICKET "
                + " WHERE  YEAR(DATETICKET) = " + year + " AND MONTH(DATETICKET) =" + month + " AND DAY(DATETICKET) =" + day + " AND ENCAISSE=0";
        pstmt = con.prepareStatement(SQL);
        rs = pstmt.executeQuery(SQL);
        while (rs.next()) {
            TicketsRepairInfo RD = new TicketsRepairInfo();
            RD.setID(rs.getInt(1));
            RD.setEncaisse(rs.getBoolean(2));
            RD.setTotal(rs.getDouble(3));
            RD.setDateTicket(rs.getTimestamp(4));
            RD.setIdCustomer(rs.getInt(5));
            RD.setComment(rs.getString(6));
            listRD.add(RD);
        }
        
        
        return listRD;
    }

    /**
     * Loads the unpaid tickets of one day with their customer and stored lines. The left join
     * keeps tickets whose PERSON matches no PEOPLE row.
     */
    public final List<RepairTicketInfo> loadRepair(final Date dateOrder) throws BasicException, SQLException {
        final int year = dateOrder.getYear() + 1900;
        final int month = dateOrder.getMonth() + 1;
        final int day = dateOrder.getDate();
        // IFNULL turns a missing customer into -1, which the loop below maps to a null customer
        // instead of a lookup.
        List<RepairTicketInfo> repairTickets = new PreparedSentence(s, "SELECT R.ID, R.DATETICKET, R.COMMENT, R.TOTAL, P.ID, P.NAME, IFNULL(R.CUSTOMERID, -1) as CUSTOMER "
                    + "FROM REPAIRTICKET R LEFT OUTER JOIN PEOPLE P ON R.PERSON = P.ID "
                    + "WHERE YEAR(R.DATETICKET) = ? AND MONTH(R.DATETICKET) = ? AND DAY(R.DATETICKET) = ? AND R.ENCAISSE = 0 "
                    + "ORDER BY R.ID ", SerializerWriteParams.INSTANCE, new SerializerReadClass(RepairTicketInfo.class)).list(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, year);
                    setInt(2, month);
                    setInt(3, day);
                }
         
        });
        for (RepairTicketInfo repairTicket : repairTickets) {
            // Entries that come back null are left in the list unchanged.
            if (repairTicket != null) {
                
                int customerid = repairTicket.getCustomerId(); 
                repairTicket.setCustomer(customerid == -1 ? null : loadCustomerExt(customerid));  
                List <RepairTicketLineInfo> ticketsLines = new PreparedSentence(s,
                        "SELECT ID, REPARATIONID, MODELEID, IDTICKET, ATTRIBUTES, price FROM REPAIRDETAIL  WHERE IDTICKET = ? ", 
                        SerializerWriteInteger.INSTANCE,
                        new SerializerReadClass(RepairTicketLineInfo.class)).list(repairTicket.getId());
                repairTicket.setLines(ticketsLines);
            }
            
        }
        return repairTickets;
    }

    /**
     * Reads column 2 with getInt into the customer id field.
     */
    public final List<RepairDetailInfo> getRepairByTicket(int IDTicket) throws BasicException, SQLException {
        List<RepairDetailInfo> listRD = new ArrayList<RepairDetailInfo>();

        SQL = "SELECT D.ID,  C.NAME,  FROM REPAIRDETAIL D, CUSTOMERS C  WHERE D.CUSTOMERID=C.ID  AND D.IDTICKET = " + IDTicket + " ";
        pstmt = con.prepareStatement(SQL);
        rs = pstmt.executeQuery(SQL);
        while (rs.next()) {
            RepairDetailInfo RD = new RepairDetailInfo();
            RD.setID(rs.getInt(1));
            RD.setCustomerid(rs.getInt(2));
            listRD.add(RD);
        }

        return listRD;
    }

    public final List <TicketDetailInfo> getRepairDetailByTicket(int IDTicket) throws BasicException, SQLException {
        List<TicketDetailInfo> listRD = new ArrayList<TicketDetailInfo>();

        SQL = "SELECT D.ID,M.MODELENAME,R.NAME,R.ID,R.PRICE,D.ENCAISSE "
                + "FROM REPAIRDETAIL D, MODELE M, REPARATION R "
                + "WHERE D.REPARATIONID=R.ID AND D.MODELEID=M.ID AND D.IDTICKET = " + IDTicket + " ";
        pstmt = con.prepareStatement(SQL);
        rs = pstmt.executeQuery(SQL);
        while (rs.next()) {
            TicketDetailInfo RD = new TicketDetailInfo();
            RD.setID(rs.getInt(1));
            RD.setModele(rs.getString(2));
            RD.setReparation(rs.getString(3));
            RD.setReparationid(rs.getInt(4));
            RD.setPrice(rs.getDouble(5));
            RD.setEncaisse(rs.getBoolean(6));
            listRD.add(RD);
        }
        
        return listRD;
    }

    /**
     * When no row has this ID, the returned ticket is a freshly built, unfilled object.
     */
    public final TicketsRepairInfo getTicketById(int ID) throws BasicException, SQLException {
        TicketsRepairInfo ticket = new TicketsRepairInfo();

        SQL = "SELECT ID,ENCAISSE, TOTAL, DATETICKET, CUSTOMERID"
                + " FROM REPAIRTICKET WHERE  ID= " + ID + " ";
        pstmt = con.prepareStatement(SQL);
        rs = pstmt.executeQuery(SQL);
        if (rs.next()) {
            ticket.setID(rs.getInt(1));
            ticket.setEncaisse(rs.getBoolean(2));
            ticket.setTotal(rs.getDouble(3));
            ticket.setDateTicket(rs.getTimestamp(4));
            ticket.setIdCustomer(rs.getInt(5));
            
        }

        
        return ticket;
    }

    public final List<RepairModelInfo> getAllStock() throws BasicException {
        return new PreparedSentence(s, "SELECT M.modeleid, M.reparationid, M.STOCK, R.NAME FROM REPAIRMODELE M, REPARATION R WHERE M.reparationid = R.ID ", null, RepairModelInfo.getSerializerRead()).list();
    }

    public List<RepairModelInfo> getReparationStock(int modele) throws BasicException {
        return new PreparedSentence(s, "SELECT M.modeleid, M.reparationid, M.STOCK, R.NAME FROM REPAIRMODELE M, REPARATION R WHERE M.reparationid = R.ID AND M.modeleid = ? ", SerializerWriteInteger.INSTANCE, RepairModelInfo.getSerializerRead()).list(modele);
    }
    
    public void setCommentRepairTicket(int idRepairTicket, String comment) throws SQLException {
        SQL = "UPDATE REPAIRTICKET SET COMMENT = ? WHERE  ID = ? ";
        pstmt = con.prepareStatement(SQL);
        pstmt.setString(1, comment);
        pstmt.setInt(2, idRepairTicket);
        pstmt.executeUpdate();
    }

    public List<ReparationInfo> getRepairByModel(int id) throws BasicException {
        return getReparationCatalog(id);
    }

    public void addMarque(final MarqueInfo marque) throws BasicException {
        new PreparedSentence(s, "INSERT INTO MARQUE (MARQUENAME) VALUES (?)",
            SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, marque.getName());     
                }
            });
    }

    /**
     * Inserts the model through the private connection to get its generated id. It then links each
     * chosen repair to it through the session with a stock of 0. id_Model is a field, so it
     * carries that id into each writeValues call.
     */
    public void addModel(final ModelInfo model, final List<ReparationInfo> listRepairChoisi) throws BasicException, SQLException {

        String SQLRequest = "INSERT INTO MODELE (MODELENAME, MARQUE) VALUES (?, ?)";
        pstmt = con.prepareStatement(SQLRequest, PreparedStatement.RETURN_GENERATED_KEYS);
        pstmt.setString(1, model.getName());
        pstmt.setInt(2, model.getMarqueID());
        pstmt.executeUpdate();

        ResultSet rst = pstmt.getGeneratedKeys();
        if (rst.next()) {
            int last_inserted_id = rst.getInt(1);
            id_Model = last_inserted_id;
            
        }
        // One sentence object is reused for every link row.
        SentenceExec itemOptioninsert = new PreparedSentence(s, "INSERT INTO REPAIRMODELE (modeleid, reparationid, STOCK) VALUES (?, ?, ?)",
                    SerializerWriteParams.INSTANCE);
            for (final ReparationInfo repair : listRepairChoisi) {
                itemOptioninsert.exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setInt(1, id_Model);
                            setInt(2, repair.getID());
                            setInt(3, 0);
                        }
                    });

            }
        

    }

    public void updateMarque(final MarqueInfo marque) throws BasicException {
        new PreparedSentence(s, "UPDATE  MARQUE SET MARQUENAME = ? WHERE ID = ? ",
            SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, marque.getName());  
                    setInt(2, marque.getID());
                }
            });
    }

    /**
     * Renames the model, then makes its REPAIRMODELE links match listRepairChoisi. Links no longer
     * chosen are deleted with their stock, and newly chosen ones are added with stock 0. Links
     * kept in both lists keep their current stock.
     */
    public void updateModel(final ModelInfo modele, final List<ReparationInfo> listRepairChoisi) throws BasicException {
        new PreparedSentence(s, "UPDATE  MODELE SET MODELENAME = ?, MARQUE = ? WHERE ID = ? ",
            SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, modele.getName());  
                    setInt(2, modele.getMarqueID());
                    setInt(3, modele.getID());
                }
            });
        SentenceExec itemRepairinsert = new PreparedSentence(s, "INSERT INTO REPAIRMODELE (modeleid, reparationid, STOCK) VALUES (?, ?, ?)",
                    SerializerWriteParams.INSTANCE);
        SentenceExec itemRepairdelete = new PreparedSentence(s, "DELETE FROM  REPAIRMODELE WHERE modeleid = ? AND reparationid = ? ", SerializerWriteParams.INSTANCE);

        // The current links are read once before any change, so both loops below compare against
        // the state before this update.
        List <ReparationInfo> modelRepairs = getReparationCatalog(modele.getID());
        // Unlink repairs that were deselected
        for (final ReparationInfo modelRepair : modelRepairs) {
            
            int found = -1;
            for (ReparationInfo repair : listRepairChoisi) {
                if(repair.getID() == modelRepair.getID()){
                    found = 1;
                }
            }
            if(found == -1){
                itemRepairdelete.exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setInt(1, modele.getID());
                            setInt(2, modelRepair.getID());
                        }
                    });
            }
        }
        // Link newly selected repairs with an empty stock
        for (final ReparationInfo repair : listRepairChoisi) {
            int found = -1;
            for (ReparationInfo modelRepair : modelRepairs) {
                if (repair.getID() == modelRepair.getID()) {
                    found = 1;
                }
            }
            if (found == -1) {
                itemRepairinsert.exec(new DataParams() {
                        @Override
                        public void writeValues() throws BasicException {
                            setInt(1, modele.getID());
                            setInt(2, repair.getID());
                            setInt(3, 0);
                        }
                    });
            }

        }

    }

    public void deleteModele(final int id) throws BasicException {
        new PreparedSentence(s, "DELETE FROM  MODELE WHERE ID = ? ",
            SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, id);

                }
            });
    }

    public void deleteMarque(final int id) throws BasicException {
        new PreparedSentence(s, "DELETE FROM  MARQUE WHERE ID = ? ",
            SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, id);

                }
            });
    }

    public List<ReparationInfo> getRepairs() throws BasicException {

        return new PreparedSentence(s, "SELECT ID, NAME, PRICE, ATTRIBUTES FROM REPARATION ORDER BY NAME ", null, ReparationInfo.getSerializerRead()).list();
    }

    /**
     * ATTRIBUTES is not set on insert.
     */
    public void AddRepair(final ReparationInfo repair) throws BasicException {
        new PreparedSentence(s, "INSERT INTO REPARATION (NAME, PRICE) VALUES (?,?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            @Override
            public void writeValues() throws BasicException {
                setString(1, repair.getName());
                setDouble(2, repair.getPrice());
            }
        });
    }

    public void UpdateRepair(final ReparationInfo repair) throws BasicException {
        new PreparedSentence(s, "UPDATE  REPARATION SET NAME = ?, PRICE = ? WHERE ID = ? ",
            SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setString(1, repair.getName()); 
                    setDouble(2, repair.getPrice()); 
                    setInt(3, repair.getID());
                }
            });
    }

    public void deleteReparation(final int id) throws BasicException {
        new PreparedSentence(s, "DELETE FROM  REPARATION WHERE ID = ? ",
            SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, id);

                }
            });
    }

    /**
     * Writes each stock as an absolute value, overwriting any change made since the list was read.
     * Pairs with no REPAIRMODELE row are left alone.
     */
    public void updateStockRepair(List<RepairModelInfo> listRepairs) throws BasicException {
        for (final RepairModelInfo repair : listRepairs) {
            new PreparedSentence(s, "UPDATE  REPAIRMODELE SET STOCK = ? WHERE modeleid = ? AND reparationid = ? ",
                    SerializerWriteParams.INSTANCE).exec(new DataParams() {
                @Override
                public void writeValues() throws BasicException {
                    setInt(1, repair.getStock());
                    setInt(2, repair.getModelid());
                    setInt(3, repair.getReparationid());

                }
            });
        }
        
    }
}
