/*
 * Checks DataLogicRepair.saveRepair on tickets inserted for today and read back with loadRepair.
 * It verifies the PAYMENTS rows written, the receipt's cash index, the ticket's cashed mark and
 * the customer's debt. The application, the bean and two customers are set up once for the whole
 * class, so all tests share one database, and each test uses its own hours.
 */
package com.telvozo.pos.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.TestApp;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DataLogicRepair.saveRepair on tickets of today read back by loadRepair, as the planning pays
 * them: the payments grouped by kind (Payments) and the customer's debt
 * (CustomerInfoExt.updateCurDebt).
 */
public class SaveRepairTest {

    private static JRootApp root;
    private static DataLogicRepair dlRepairs;

    @BeforeClass
    public static void start() throws Exception {
        root = TestApp.start();
        dlRepairs = (DataLogicRepair) root.getBean("com.telvozo.pos.forms.DataLogicRepair");
        // IDs are generated, and the tests refer to these two customers as 1 and 2.
        TestApp.query("INSERT INTO CUSTOMERS (NAME) VALUES ('Dupont'), ('Martin')");
    }

    /** Inserts an unpaid ticket of today and reads it back as the planning does. */
    private static RepairTicketInfo ticket(int customer, int hour, PaymentInfo... payments) throws Exception {
        // The loop that follows keeps the last ticket loadRepair returns for today, which is taken
        // to be the one just inserted.
        TestApp.query("INSERT INTO REPAIRTICKET (DATETICKET, CUSTOMERID, PERSON) VALUES (CURDATE() + INTERVAL " + hour + " HOUR, " + customer + ", '0')");
        RepairTicketInfo ticket = null;
        for (RepairTicketInfo t : dlRepairs.loadRepair(new Date())) {
            ticket = t;
        }
        // Payments and the active cash index are set on the ticket read back, since the insert
        // gave it neither.
        ticket.setPayments(Arrays.asList(payments));
        ticket.setActiveCash(root.getActiveCashIndex());
        return ticket;
    }

    private static List<List<Object>> payments(RepairTicketInfo ticket) throws Exception {
        // RECEIPT is compared as text with the ticket's ID.
        return TestApp.query("SELECT PAYMENT, TOTAL, TENDERED FROM PAYMENTS WHERE RECEIPT = '" + ticket.getId() + "' ORDER BY PAYMENT");
    }

    @Test(timeout = 120000)
    public void paymentsOfOneKindAreStoredAsOneRow() throws Exception {
        // Two cash payments, 30 of 40 tendered and 20 of 20, fold into one row with 50 total and
        // 60 tendered; magcard stays a row of its own.
        RepairTicketInfo ticket = ticket(2, 9, new PaymentInfo("cash", 30, 40), new PaymentInfo("magcard", 10, 10), new PaymentInfo("cash", 20, 20));
        dlRepairs.saveRepair(ticket, root.getInventoryLocation());

        assertEquals(Arrays.asList(Arrays.asList("cash", 50.0, 60.0), Arrays.asList("magcard", 10.0, 10.0)), payments(ticket));
        // The receipt carries the active cash index, and the ticket is marked cashed.
        assertEquals(Arrays.asList(root.getActiveCashIndex(), true), TestApp.query("SELECT R.MONEY, T.ENCAISSE FROM RECEIPTS R, REPAIRTICKET T WHERE R.ID = '"
                + ticket.getId() + "' AND T.ID = " + ticket.getId()).get(0));
        // With no debt payment, customer 2's debt and date both stay null.
        assertEquals(Arrays.asList(null, null), TestApp.query("SELECT CURDEBT, CURDATE FROM CUSTOMERS WHERE ID = 2").get(0));
    }

    @Test(timeout = 120000)
    public void debtAddsToTheCustomerDebtDatedByTheTicketAndPaidBackClearsTheDate() throws Exception {
        RepairTicketInfo first = ticket(1, 11, new PaymentInfo("debt", 40, 40));
        dlRepairs.saveRepair(first, root.getInventoryLocation());
        // A debt of 40 sets customer 1's CURDEBT to 40 and CURDATE to the ticket's date, so the
        // equality gives 1.
        assertEquals(Arrays.asList(Arrays.asList("debt", 40.0, 40.0)), payments(first));
        assertEquals(Arrays.asList(40.0, 1), TestApp.query("SELECT C.CURDEBT, C.CURDATE = T.DATETICKET FROM CUSTOMERS C, REPAIRTICKET T WHERE C.ID = 1 AND T.ID = "
                + first.getId()).get(0));

        // A debtpaid of -40 brings the debt from 40 to 0.0 and sets the date back to null.
        RepairTicketInfo second = ticket(1, 12, new PaymentInfo("debtpaid", -40, -40));
        dlRepairs.saveRepair(second, root.getInventoryLocation());
        assertEquals(Arrays.asList(0.0, null), TestApp.query("SELECT CURDEBT, CURDATE FROM CUSTOMERS WHERE ID = 1").get(0));
    }

    /**
     * The customer and the ticket's cashed mark go through the bean's own connection: when it is
     * lost (as a server closes an idle one), the payment fails and nothing of it is kept, so the
     * ticket can be paid again.
     */
    @Test(timeout = 120000)
    public void aLostConnectionFailsThePaymentAndKeepsNothing() throws Exception {
        RepairTicketInfo onDebt = ticket(2, 13, new PaymentInfo("debt", 25, 25));
        RepairTicketInfo inCash = ticket(2, 14, new PaymentInfo("cash", 25, 30));
        // Closing the bean's own connection makes every save fail, and one debt ticket and one
        // cash ticket check both paths.
        dlRepairs.con.close();
        try {
            for (RepairTicketInfo t : Arrays.asList(onDebt, inCash)) {
                try {
                    dlRepairs.saveRepair(t, root.getInventoryLocation());
                    fail("paid without its connection");
                } catch (BasicException expected) {
                }
                // Neither a payment nor a receipt row remains for the failed ticket.
                assertEquals(Arrays.asList(), payments(t));
                assertEquals(Arrays.asList(), TestApp.query("SELECT ID FROM RECEIPTS WHERE ID = '" + t.getId() + "'"));
            }
        } finally {
            // The connection is reopened in finally so that later tests sharing the bean can use
            // it.
            dlRepairs.con = DriverManager.getConnection(TestApp.URL, "procaisse", "procaisse");
        }
    }
}
