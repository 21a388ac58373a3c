/*
 * Runs the whole program through TestApp with customers and unpaid repair tickets inserted by SQL,
 * then drives the planning screen opened from the menu. The helpers find the screen's two tables,
 * press the action buttons of a planning row through the cell editor of column 5, and read a row's
 * colour from the table's renderer. The tests cover moving between days, the VALIDER and INCIDENT
 * marks, and storing an incident comment. They also cover cash payment with the receipt written to
 * a file printer, payment on the customer's debt, and opening a ticket in the repair screen and
 * coming back. Each test calls open() first, because the helpers read the root, planning and id
 * fields that it sets.
 */
package com.telvozo.pos.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvozo.pos.TestApp;
import com.telvozo.pos.forms.JRootApp;
import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import org.junit.Test;

/**
 * The planning screen on two unpaid tickets of today (Dupont: 30 + 20, Martin: 25 + 15) and one
 * of yesterday.
 */
public class JPanelPlanningTest {

    private JRootApp root;
    private JPanelPlanning planning;
    /**
     * Ids of today's two tickets, used in the WHERE clauses that check what a test stored for one
     * ticket only.
     */
    private int dupont;
    private int martin;

    private void open(String... settings) throws Exception {
        root = TestApp.start(settings);
        TestApp.query("INSERT INTO CUSTOMERS (NAME, PHONE) VALUES ('Dupont', '0601020304')");
        // The second customer starts with a debt of 5, so paying its 40 ticket on debt must leave
        // 45.
        TestApp.query("INSERT INTO CUSTOMERS (NAME, PHONE, CURDEBT) VALUES ('Martin', '0605060708', 5)");
        // Dates are SQL expressions relative to CURDATE(), so two tickets fall on the day of the
        // run at 10:00 and 14:00, and the third on the day before at 9:00.
        dupont = ticket(1, "CURDATE() + INTERVAL 10 HOUR", "iPhone 8", "Changement d'écran", 30, "Batterie", 20);
        martin = ticket(2, "CURDATE() + INTERVAL 14 HOUR", "Galaxy S9", "Vitre", 25, "Connecteur", 15);
        ticket(1, "CURDATE() - INTERVAL 1 DAY + INTERVAL 9 HOUR", "iPhone 8", "Ecran", 30, "Batterie", 30);
        TestApp.click(root, "menu.Planning");
        // The planning panel is the instance of that class that is showing after the menu click.
        planning = TestApp.find(root, JPanelPlanning.class, p -> p.isShowing());
    }

    /** Inserts a ticket with two lines, as the repair screen stores them; gives its id. */
    private static int ticket(int customer, String date, String model, String r1, double p1, String r2, double p2) throws Exception {
        // The date is spliced in unquoted as an SQL expression. The total is the sum of the two
        // line prices, for example 30 + 20 gives 50.0.
        TestApp.query("INSERT INTO REPAIRTICKET (ENCAISSE, TOTAL, DATETICKET, CUSTOMERID, COMMENT, PERSON) VALUES (0, "
                + (p1 + p2) + ", " + date + ", " + customer + ", 'client pressé', '0')");
        // The highest id is the row inserted just above, because nothing else inserts tickets
        // between the two queries.
        int id = ((Number) TestApp.query("SELECT MAX(ID) FROM REPAIRTICKET").get(0).get(0)).intValue();
        line(id, model, r1, p1);
        line(id, model, r2, p2);
        return id;
    }

    /**
     * Each line stores its model and repair names as Properties XML in ATTRIBUTES, while
     * REPARATIONID and MODELEID are always 1.
     */
    private static void line(int ticket, String model, String repair, double price) throws Exception {
        Properties p = new Properties();
        p.setProperty("modele.name", model);
        p.setProperty("reparation.name", repair);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        p.storeToXML(o, "Procaisse", "UTF-8");
        // Single quotes in the XML are doubled so that a name such as "Changement d'écran" stays
        // inside the SQL string literal.
        TestApp.query("INSERT INTO REPAIRDETAIL (DATEREPAIR, REPARATIONID, MODELEID, ENCAISSE, IDTICKET, ATTRIBUTES, PRICE) VALUES (NOW(), 1, 1, 0, "
                + ticket + ", '" + o.toString("UTF-8").replace("'", "''") + "', " + price + ")");
    }

    /** The planning table, index 0, and the table of the chosen ticket's lines, index 1. */
    private JTable table(int index) {
        // The lines table is recognised by its three columns with "modele" first. The planning
        // table is taken as a JTable other than that one.
        JTable lines = TestApp.find(planning, JTable.class, t -> t.getColumnCount() == 3 && "modele".equals(t.getColumnName(0)));
        return index == 1 ? lines : TestApp.find(planning, JTable.class, t -> t != lines);
    }

    /**
     * Reads the first five cells of a planning row: name, phone, date and hour, total, and
     * comment. Column 5 holds the action buttons.
     */
    private List<Object> row(int row) {
        JTable t = table(0);
        Object[] values = new Object[5];
        for (int i = 0; i < 5; i++) {
            values[i] = t.getValueAt(row, i);
        }
        return Arrays.asList(values);
    }

    /** Clicks an action button (VALIDER, INCIDENT, ENCAISSER) of a row, as a click on the cell does. */
    private void action(int row, String name) throws Exception {
        JTable t = table(0);
        TestApp.onEdt(() -> {
            // Editing column 5 makes its editor panel, which holds the row's buttons, the table's
            // editor component, so the named button can be clicked as a user would.
            t.editCellAt(row, 5);
            TestApp.button((JPanel) t.getEditorComponent(), name).doClick();
        });
        // An empty task after the click gives whatever the click queued a chance to run before the
        // test reads the screen.
        TestApp.onEdt(() -> { });
    }

    private Color background(int row) throws Exception {
        JTable t = table(0);
        Color[] c = new Color[1];
        // prepareRenderer gives the component the table would paint for cell (row, 0), so a row's
        // mark can be read without painting. The one-element array carries the colour out of the
        // lambda.
        TestApp.onEdt(() -> c[0] = t.prepareRenderer(t.getCellRenderer(row, 0), row, 0).getBackground());
        return c[0];
    }

    private boolean emptyDay() {
        // A day without tickets is recognised by this label. The test asserts separately that the
        // table is hidden.
        return TestApp.find(planning, JLabel.class, l -> "ya aucune réparation faite ce jour".equals(l.getText())) != null;
    }

    @Test(timeout = 120000)
    public void showsTheDayUnpaidTicketsAndMovesBetweenDays() throws Exception {
        open();
        // Row 1's colour is taken before any action, as the colour of an unmarked row.
        Color plain = background(1);
        action(0, "VALIDER");
        assertEquals(2, table(0).getRowCount());
        assertEquals("Client", table(0).getColumnName(0));
        // The date cell is compared with itself and only its " 10:00" ending is checked, since the
        // day depends on when the test runs. Totals use a decimal comma, 30 + 20 showing as
        // "50,00".
        assertEquals(Arrays.asList("Dupont", "0601020304", row(0).get(2), "50,00", "client pressé"), row(0));
        assertTrue(((String) row(0).get(2)).endsWith(" 10:00"));
        assertEquals(Arrays.asList("Martin", "0605060708", row(1).get(2), "40,00", "client pressé"), row(1));

        // Going forward from today reaches a day with no tickets.
        TestApp.click(planning, ">>");
        assertTrue(emptyDay());
        assertFalse(table(0).isVisible());

        // Two steps back from tomorrow reach yesterday, whose single ticket totals 30 + 30 =
        // "60,00".
        TestApp.click(planning, "<<");
        TestApp.click(planning, "<<");
        assertFalse(emptyDay());
        assertEquals(1, table(0).getRowCount());
        assertEquals("60,00", row(0).get(3));
        // the mark stayed with today's row
        assertEquals(plain, background(0));
    }

    @Test(timeout = 120000)
    public void validerColoursGreenIncidentColoursOrangeAndStoresTheComment() throws Exception {
        open();
        Color plain = background(0);

        // Only the acted row turns green, and row 1 keeps the plain colour.
        action(0, "VALIDER");
        assertEquals(Color.GREEN, background(0));
        assertEquals(plain, background(1));

        // The handler is registered before the action, so it acts on the comment dialog that
        // INCIDENT opens.
        TestApp.whenDialogShows(d -> {
            TestApp.find(d, JTextArea.class, a -> true).setText("écran introuvable");
            TestApp.button(d, "ok").doClick();
        });
        action(1, "INCIDENT");
        assertEquals(Color.ORANGE, background(1));
        assertEquals(Color.GREEN, background(0));
        assertEquals("écran introuvable", row(1).get(4));
        // The comment is stored only for the row acted on, and the first ticket keeps its original
        // comment.
        assertEquals("écran introuvable", TestApp.query("SELECT COMMENT FROM REPAIRTICKET WHERE ID = " + martin).get(0).get(0));
        assertEquals("client pressé", TestApp.query("SELECT COMMENT FROM REPAIRTICKET WHERE ID = " + dupont).get(0).get(0));

        // a validated row that turns to an incident is orange only
        TestApp.whenDialogShows(d -> d.dispose());
        // The dialog is closed without ok, and the row that was green still shows orange only.
        action(0, "INCIDENT");
        assertEquals(Color.ORANGE, background(0));
    }

    @Test(timeout = 120000)
    public void encaisserPaysInCashPrintsTheReceiptOrOnDebtAndWarnsWithoutTicket() throws Exception {
        File printer = File.createTempFile("caisse", ".bin");
        // The caisse printer is a USB device named by a temporary file, so the receipt bytes can
        // be read back from that file.
        open("printer.caisse.type=USB", "printer.caisse.name=" + printer);

        TestApp.click(planning, "Encaisser");
        assertTrue(TestApp.notices().toString().contains("merci de préciser le ticket à encaisser"));

        // ENCAISSER chooses the row's ticket and fills the lines table with its two lines.
        action(0, "ENCAISSER");
        JTable lines = table(1);
        assertEquals(2, lines.getRowCount());
        assertEquals(Arrays.asList("iPhone 8", "Changement d'écran", "30,00"),
                Arrays.asList(lines.getValueAt(0, 0), lines.getValueAt(0, 1), lines.getValueAt(0, 2)));
        assertEquals("Batterie", lines.getValueAt(1, 1));

        // Holds the payment dialog's total, the change after tendering 60, and the cash dialog's
        // title with its change text. For a 50 ticket the change is 60 − 50 = 10.
        String[] seen = new String[3];
        TestApp.whenDialogShows(d -> {
            seen[0] = TestApp.find(d, JLabel.class, l -> "total".equals(l.getName())).getText();
            TestApp.find(d, JTextField.class, f -> "tendered".equals(f.getName())).setText("60");
            seen[1] = TestApp.find(d, JLabel.class, l -> "change".equals(l.getName())).getText();
            TestApp.button(d, "ok").doClick();
            // The second handler is registered inside the first, so it catches the cash dialog
            // that opens after ok.
            TestApp.whenDialogShows(cash -> {
                seen[2] = cash.getTitle() + " " + TestApp.find(cash, JLabel.class, l -> l.getText() != null && l.getText().startsWith("Change")).getText();
                TestApp.find(cash, JButton.class, b -> true).doClick();
            });
        });
        TestApp.click(planning, "Encaisser");
        assertEquals(Arrays.asList("50,00", "10,00", "Cash payment Change: 10.0"), Arrays.asList(seen));
        // The receipt takes the ticket's id as its id, and the active cash index as its MONEY.
        assertEquals(Arrays.asList(String.valueOf(dupont), root.getActiveCashIndex()), TestApp.query("SELECT ID, MONEY FROM RECEIPTS").get(0));
        assertEquals(Arrays.asList(Arrays.asList(String.valueOf(dupont), "cash", 50.0, 60.0)),
                TestApp.query("SELECT RECEIPT, PAYMENT, TOTAL, TENDERED FROM PAYMENTS"));
        assertEquals(true, TestApp.query("SELECT ENCAISSE FROM REPAIRTICKET WHERE ID = " + dupont).get(0).get(0));
        // The paid ticket leaves the day's list, and the lines table is emptied.
        assertEquals(1, table(0).getRowCount());
        assertEquals("Martin", row(0).get(0));
        assertEquals(0, table(1).getRowCount());

        // the receipt, then the drawer pulse, reach the caisse printer
        byte[] drawer = {0x1B, 'p', 0, 25, (byte) 250};
        byte[] bytes = new byte[0];
        // Reads the file up to 200 times, 50 ms apart (about 10 seconds), and stops once it ends
        // with the drawer bytes, which come after the receipt.
        for (int i = 0; i < 200 && !endsWith(bytes, drawer); i++) {
            Thread.sleep(50);
            bytes = Files.readAllBytes(printer.toPath());
        }
        assertTrue(endsWith(bytes, drawer));
        // The bytes are decoded with the IBM00858 charset so that accented text such as "écran"
        // can be matched.
        String receipt = new String(bytes, Charset.forName("IBM00858"));
        for (String text : new String[]{"COMMANDE " + dupont, "iPhone 8", "Changement d'écran", "30,00", "Batterie", "20,00", "Total A PAYER: 50,00"}) {
            assertTrue(text + " in " + receipt, receipt.contains(text));
        }

        // the second ticket on the customer's account
        action(0, "ENCAISSER");
        boolean[] debtOffered = new boolean[1];
        TestApp.whenDialogShows(d -> {
            AbstractButton debt = TestApp.button(d, "debt");
            debtOffered[0] = debt.isEnabled();
            debt.doClick();
            TestApp.button(d, "ok").doClick();
        });
        TestApp.click(planning, "Encaisser");
        // The debt choice must be enabled for a ticket whose customer is known. Paying on debt
        // records 40 as both total and tendered.
        assertTrue(debtOffered[0]);
        assertEquals(Arrays.asList(String.valueOf(martin), "debt", 40.0, 40.0),
                TestApp.query("SELECT RECEIPT, PAYMENT, TOTAL, TENDERED FROM PAYMENTS WHERE PAYMENT = 'debt'").get(0));
        // The debt goes from 5 + 40 to 45, and the customer's CURDATE equals the ticket's date,
        // which the comparison gives as 1.
        assertEquals(Arrays.asList(45.0, 1), TestApp.query("SELECT C.CURDEBT, C.CURDATE = T.DATETICKET FROM CUSTOMERS C, REPAIRTICKET T WHERE C.ID = 2 AND T.ID = " + martin).get(0));
        assertTrue(emptyDay());
    }

    private static boolean endsWith(byte[] bytes, byte[] end) {
        // This is false when the file is shorter than the pattern. Otherwise it compares only the
        // last end.length bytes.
        return bytes.length >= end.length && Arrays.equals(Arrays.copyOfRange(bytes, bytes.length - end.length, bytes.length), end);
    }

    @Test(timeout = 120000)
    public void modifierOpensTheTicketInTheRepairScreenWhoseValiderStoresItAndReturnGoesBack() throws Exception {
        open();
        // ENCAISSER on row 1 chooses the second ticket, which MAJ then opens in the repair screen
        // with its two lines and its comment.
        action(1, "ENCAISSER");
        TestApp.click(planning, "MAJ");
        JPanelTicketRepair repair = TestApp.find(root, JPanelTicketRepair.class, p -> p.isShowing());
        assertTrue(repair != null);
        assertEquals(2, TestApp.find(repair, JTable.class, t -> "ticketLines".equals(t.getName())).getRowCount());
        JTextArea comment = TestApp.find(repair, JTextArea.class, a -> true);
        assertEquals("client pressé", comment.getText());

        TestApp.onEdt(() -> comment.setText("à rappeler"));
        TestApp.click(repair, "valider reparation");
        // Validating updates the same ticket rather than adding one: the total stays 40 and there
        // are still two detail rows.
        assertEquals(Arrays.asList("à rappeler", 40.0, 2L),
                TestApp.query("SELECT COMMENT, TOTAL, (SELECT COUNT(*) FROM REPAIRDETAIL WHERE IDTICKET = " + martin
                        + ") FROM REPAIRTICKET WHERE ID = " + martin).get(0));

        TestApp.click(root, "menu.Planning");
        assertEquals("à rappeler", row(1).get(4));
        assertEquals("40,00", row(1).get(3));

        // The back button is recognised by its icon's description ending in return.png. Clicking
        // it shows the repair screen again.
        AbstractButton back = TestApp.find(planning, AbstractButton.class,
                b -> b.getIcon() instanceof ImageIcon && ((ImageIcon) b.getIcon()).getDescription().endsWith("return.png"));
        TestApp.onEdt(back::doClick);
        assertTrue(repair.isShowing());
    }
}
