/*
 * Runs the program through TestApp on a small catalogue inserted by SQL: two brands, three models,
 * three repairs with per-model stock, and customer 7. It then drives the repair screen opened from
 * the menu. chooseRepair presses a model's button and answers the repair dialog that opens, while
 * rows() and total() read back the ticket lines and the total. The tests cover the brand and model
 * lists, the dialog's stock counters, moving and removing lines, and the warnings on validation.
 * They also cover the stored ticket's date, hour, comment and user, updating a ticket reopened
 * from the planning, the stock dialog and automatic logoff. The customer is chosen by setting
 * AppLocal.Client_ID and showing the screen again.
 */
package com.telvozo.pos.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telvozo.pos.TestApp;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.MarqueInfo;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class JPanelTicketRepairTest {

    private JRootApp root;
    private JPanelTicketRepair panel;

    /** Starts the program on a small catalogue and opens Réparation from the menu. */
    private void open(String... settings) throws Exception {
        root = TestApp.start(settings);
        TestApp.query("INSERT INTO MARQUE (ID, MARQUENAME) VALUES (1, 'Samsung'), (2, 'Apple')");
        TestApp.query("INSERT INTO MODELE (ID, MODELENAME, MARQUE) VALUES (1, 'iPhone 12', 2), (2, 'iPhone 13', 2), (3, 'Galaxy S21', 1)");
        TestApp.query("INSERT INTO REPARATION (ID, NAME, PRICE) VALUES (1, 'Écran', 89.9), (2, 'Batterie', 49.5), (3, 'Connecteur', 30)");
        // Model 1 has repairs 1, 2 and 3 with stock 2, 1 and 0, and model 3 has repair 1 with
        // stock 5. Model 2 has no repairs, so its button gives the "no repair" notice.
        TestApp.query("INSERT INTO REPAIRMODELE (MODELEID, REPARATIONID, STOCK) VALUES (1, 1, 2), (1, 2, 1), (1, 3, 0), (3, 1, 5)");
        TestApp.query("INSERT INTO CUSTOMERS (ID, NAME, PHONE) VALUES (7, 'Martin Dupont', '0612345678')");
        TestApp.click(root, "menu.Réparation");
        panel = TestApp.find(root, JPanelTicketRepair.class, Component::isShowing);
        assertNotNull(panel);
    }

    /**
     * Collects matches depth first in component order, including those nested in inner containers.
     * The tests rely on that order, with spinner 0 for the hour and spinner 1 for the minutes.
     */
    private static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component x : c.getComponents()) {
            if (type.isInstance(x)) {
                found.add(type.cast(x));
            }
            if (x instanceof Container) {
                found.addAll(all((Container) x, type));
            }
        }
        return found;
    }

    private JButton iconButton(String icon) {
        // A button is matched by the end of its icon's toString, such as "date.png".
        return TestApp.find(panel, JButton.class, b -> b.getIcon() != null && b.getIcon().toString().endsWith(icon));
    }

    private void press(AbstractButton b) throws Exception {
        // Runs the click on the event thread and waits for it to finish.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /**
     * Clicks the model's button and, in the repair dialog it opens, the repair's button (Fermer when
     * repair is null); gives the dialog's repair buttons, "(off)" after a disabled one.
     */
    private List<String> chooseRepair(String model, String repair) throws Exception {
        AbstractButton modelButton = TestApp.button(panel, model);
        List<String> labels = new ArrayList<>();
        // The handler is registered before the model button is pressed, so it acts on the dialog
        // that press opens.
        TestApp.whenDialogShows(d -> {
            for (JButton b : all(d, JButton.class)) {
                if (!b.getText().isEmpty() && !b.getText().equals("Fermer")) {
                    // Labels carry the stock left in parentheses, for example "Écran( 2 )", and a
                    // disabled button is tagged " (off)".
                    labels.add(b.getText() + (b.isEnabled() ? "" : " (off)"));
                }
                // Matching on repair + "(" picks the button of that exact repair name. With a null
                // repair, Fermer closes the dialog without adding a line.
                if (b.getText().startsWith(repair == null ? "Fermer" : repair + "(")) {
                    b.doClick();
                }
            }
        });
        press(modelButton);
        return labels;
    }

    private JTable lines() {
        return TestApp.find(panel, JTable.class, t -> "ticketLines".equals(t.getName()));
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        JTable t = lines();
        for (int r = 0; r < t.getRowCount(); r++) {
            rows.add(t.getValueAt(r, 0) + " | " + t.getValueAt(r, 1) + " | " + t.getValueAt(r, 2));
        }
        return rows;
    }

    private String total() {
        JLabel label = TestApp.find(panel, JLabel.class, l -> "Total".equals(l.getText()));
        // The total is read from the component that the "Total" label is the label for.
        return ((JLabel) label.getLabelFor()).getText();
    }

    private void validate() throws Exception {
        TestApp.click(panel, "valider reparation");
    }

    @Test(timeout = 120000)
    public void brandsModelsAndRepairDialog() throws Exception {
        open();
        JList<?> brands = TestApp.find(panel, JList.class, l -> true);
        assertEquals(2, brands.getModel().getSize());
        // The preselected brand is the one whose two models are shown as buttons.
        assertEquals("Apple", ((MarqueInfo) brands.getSelectedValue()).getName());
        assertTrue(TestApp.button(panel, "iPhone 12").isShowing());
        assertTrue(TestApp.button(panel, "iPhone 13").isShowing());

        // Repair 3 has no stock, so it is offered but disabled. Closing with Fermer adds no line.
        assertEquals(Arrays.asList("Batterie( 1 )", "Connecteur( 0 ) (off)", "Écran( 2 )"), chooseRepair("iPhone 12", null));
        assertEquals(0, lines().getRowCount());

        TestApp.click(panel, "iPhone 13");
        assertEquals(Arrays.asList("<html><center>Il n'y a aucune réparation liée à ce modèle</center></html>"), TestApp.notices());

        // Choosing the other brand replaces the model buttons with that brand's only model.
        TestApp.onEdt(() -> brands.setSelectedIndex(1));
        assertTrue(TestApp.button(panel, "Galaxy S21").isShowing());
        assertEquals(null, TestApp.find(panel, JButton.class, b -> "iPhone 12".equals(b.getText())));
    }

    @Test(timeout = 120000)
    public void linesTotalMoveDeleteAndStockCounter() throws Exception {
        open();
        chooseRepair("iPhone 12", "Écran");
        chooseRepair("iPhone 12", "Batterie");
        assertEquals(Arrays.asList("iPhone 12 | Écran | 89,90", "iPhone 12 | Batterie | 49,50"), rows());
        // 89.90 + 49.50 gives 139.40.
        assertEquals("139,40", total());
        // Every unit of Batterie is on the ticket now.
        assertEquals(Arrays.asList("Batterie( 0 ) (off)", "Connecteur( 0 ) (off)", "Écran( 1 )"), chooseRepair("iPhone 12", null));

        JButton up = TestApp.find(panel, JButton.class, b -> "Scroll Up a Line".equals(b.getToolTipText()));
        JButton down = TestApp.find(panel, JButton.class, b -> "Scroll Down a Line".equals(b.getToolTipText()));
        JButton delete = TestApp.find(panel, JButton.class, b -> "Remove Line".equals(b.getToolTipText()));
        // Up moves from row 1 to row 0. The two presses of down then stop at the last row, 1.
        press(up);
        assertEquals(1, lines().getSelectedRow());
        press(up);
        assertEquals(0, lines().getSelectedRow());
        press(down);
        press(down);
        assertEquals(1, lines().getSelectedRow());
        press(up);
        // Removing the selected Écran line records it in LINEREMOVED with the user's name, "No
        // Sale" as the ticket of a ticket not yet stored, product 1, and 1 unit. Its counter goes
        // back to 2.
        press(delete);
        assertEquals(Arrays.asList("iPhone 12 | Batterie | 49,50"), rows());
        assertEquals("49,50", total());
        assertEquals(Arrays.asList(Arrays.asList("Administrateur", "No Sale", "1", "Écran", 1.0)),
                TestApp.query("SELECT NAME, TICKETID, PRODUCTID, PRODUCTNAME, UNITS FROM LINEREMOVED"));
        assertEquals(Arrays.asList("Batterie( 0 ) (off)", "Connecteur( 0 ) (off)", "Écran( 2 )"), chooseRepair("iPhone 12", null));

        // A line chosen while one is selected goes in at the selected line's place.
        press(down);
        chooseRepair("iPhone 12", "Écran");
        assertEquals(Arrays.asList("iPhone 12 | Écran | 89,90", "iPhone 12 | Batterie | 49,50"), rows());
    }

    private void setCustomer(int id) throws Exception {
        // What the customer screens leave behind them, and the screen shown again.
        AppLocal.Client_ID = id;
        TestApp.click(root, "menu.Réparation");
    }

    @Test(timeout = 120000)
    public void validateWarnsWithoutLinesThenWithoutCustomer() throws Exception {
        open();
        validate();
        assertEquals(Arrays.asList("<html><center>il faut tout d'abord préciser les réparation à enregistrer</center></html>"), TestApp.notices());

        chooseRepair("iPhone 12", "Écran");
        chooseRepair("iPhone 12", "Batterie");
        validate();
        // The lines are checked before the customer, and nothing is stored while either is
        // missing.
        assertEquals(Arrays.asList("<html><center>merci de spécifier le client</center></html>"), TestApp.notices());
        assertEquals(0, TestApp.query("SELECT * FROM REPAIRTICKET").size());
        assertEquals(2, lines().getRowCount());
    }

    @Test(timeout = 120000)
    public void validateStoresTicketWithDateHourCommentAndClearsScreen() throws Exception {
        open();
        chooseRepair("iPhone 12", "Écran");
        chooseRepair("iPhone 12", "Batterie");
        setCustomer(7);
        // The header joins the customer's name with "Nouveau ticket" for a ticket that is not yet
        // stored.
        assertEquals("Martin Dupont - Nouveau ticket", TestApp.find(panel, JLabel.class, l -> l.getText() != null && l.getText().contains("Nouveau")).getText());

        JTextField date = TestApp.find(panel, JTextField.class, f -> !f.isEditable());
        String today = date.getText();
        // Two steps forward and one back leave the date one day after today, which the expected
        // DATETICKET uses.
        TestApp.click(panel, ">>");
        TestApp.click(panel, ">>");
        TestApp.click(panel, "<<");
        List<JSpinner> spinners = all(panel, JSpinner.class);
        // The minute spinner is in view.
        assertTrue(new Rectangle(spinners.get(1).getParent().getSize()).contains(spinners.get(1).getBounds()));
        TestApp.onEdt(() -> {
            spinners.get(0).setValue(14);
            // Hour 14 plus two steps up the minute spinner give the stored 14:30.
            spinners.get(1).setValue(spinners.get(1).getNextValue());
            spinners.get(1).setValue(spinners.get(1).getNextValue());
            TestApp.find(panel, JTextArea.class, a -> true).setText("Vitre fissurée");
        });
        validate();

        assertEquals(Arrays.asList(), TestApp.notices());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        List<List<Object>> ticket = TestApp.query("SELECT ID, ENCAISSE, TOTAL, DATE_FORMAT(DATETICKET, '%Y-%m-%d %H:%i'), CUSTOMERID, COMMENT, PERSON FROM REPAIRTICKET");
        // A new ticket is stored unpaid, with the sum of its lines as total and "0" as the user id
        // of the login that TestApp.start opens.
        assertEquals(Arrays.asList(Arrays.asList(ticket.get(0).get(0), false, 139.4,
                new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 14:30", 7, "Vitre fissurée", "0")), ticket);
        assertEquals(Arrays.asList(Arrays.asList(1, 1, 89.9), Arrays.asList(2, 1, 49.5)),
                TestApp.query("SELECT REPARATIONID, MODELEID, PRICE FROM REPAIRDETAIL WHERE IDTICKET = " + ticket.get(0).get(0) + " ORDER BY ID"));
        // Each stored line takes one from its model's stock: repair 1 goes from 2 to 1, repair 2
        // from 1 to 0, and repair 3 stays at 0.
        assertEquals(Arrays.asList(Arrays.asList(1, 1), Arrays.asList(2, 0), Arrays.asList(3, 0)),
                TestApp.query("SELECT REPARATIONID, STOCK FROM REPAIRMODELE WHERE MODELEID = 1 ORDER BY REPARATIONID"));

        // After storing, the screen is emptied, the date goes back to today and Client_ID goes
        // back to -1.
        assertEquals(0, lines().getRowCount());
        assertTrue(total() == null || total().isEmpty());
        assertEquals(today, date.getText());
        assertEquals("", TestApp.find(panel, JTextArea.class, a -> true).getText());
        assertEquals(-1, AppLocal.Client_ID);
    }

    @Test(timeout = 120000)
    public void aTicketOfTheNextLoginCarriesThatUser() throws Exception {
        open();
        TestApp.click(root, "menu.Déconnexion");
        // Logs back in as user "2", whose id the new ticket must store in PERSON.
        TestApp.onEdt(() -> root.openAppView(new AppUser("2", "Julie")));
        TestApp.click(root, "menu.Réparation");
        panel = TestApp.find(root, JPanelTicketRepair.class, Component::isShowing);
        chooseRepair("iPhone 12", "Écran");
        setCustomer(7);
        validate();
        assertEquals("2", TestApp.query("SELECT PERSON FROM REPAIRTICKET").get(0).get(0));
    }

    @Test(timeout = 120000)
    public void ticketOpenedFromPlanningIsUpdated() throws Exception {
        open();
        chooseRepair("iPhone 12", "Écran");
        chooseRepair("iPhone 12", "Batterie");
        setCustomer(7);
        // Hour 10 is set before validating, and the ticket is then opened from the first row of
        // the planning reached by the date.png button.
        TestApp.onEdt(() -> all(panel, JSpinner.class).get(0).setValue(10));
        validate();
        Object id = TestApp.query("SELECT ID FROM REPAIRTICKET").get(0).get(0);

        press(iconButton("date.png"));
        JPanelPlanning planning = TestApp.find(root, JPanelPlanning.class, Component::isShowing);
        assertNotNull(planning);
        // The planning table is the one with six columns, whose column 5 holds the row's action
        // buttons.
        JTable tickets = TestApp.find(planning, JTable.class, t -> t.getColumnCount() == 6);
        TestApp.onEdt(() -> {
            tickets.editCellAt(0, 5);
            TestApp.button((Container) tickets.getEditorComponent(), "ENCAISSER").doClick();
        });
        TestApp.click(planning, "MAJ");
        assertTrue(panel.isShowing());
        assertEquals(Arrays.asList("iPhone 12 | Écran | 89,90", "iPhone 12 | Batterie | 49,50"), rows());
        assertEquals("139,40", total());

        // A reopened ticket shows its id in the header instead of "Nouveau ticket".
        assertEquals("Martin Dupont - Ticket n° " + id, TestApp.find(panel, JLabel.class, l -> l.getText() != null && l.getText().contains("Ticket n°")).getText());

        TestApp.onEdt(() -> lines().setRowSelectionInterval(1, 1));
        press(TestApp.find(panel, JButton.class, b -> "Remove Line".equals(b.getToolTipText())));
        TestApp.onEdt(() -> TestApp.find(panel, JList.class, l -> true).setSelectedIndex(1));
        chooseRepair("Galaxy S21", "Écran");
        validate();

        assertEquals(Arrays.asList(), TestApp.notices());
        // The ticket keeps its id, and its total becomes 89.90 + 89.90 = 179.80 after Batterie is
        // swapped for repair 1 on model 3.
        assertEquals(Arrays.asList(Arrays.asList(id, 179.8)), TestApp.query("SELECT ID, TOTAL FROM REPAIRTICKET"));
        assertEquals(Arrays.asList(Arrays.asList(1, 1), Arrays.asList(1, 3)),
                TestApp.query("SELECT REPARATIONID, MODELEID FROM REPAIRDETAIL ORDER BY ID"));
        // Only the added line takes stock, bringing model 3 from 5 to 4. The removed line is
        // logged under the ticket's id, and AppLocal.repairTicket is cleared.
        assertEquals(4, TestApp.query("SELECT STOCK FROM REPAIRMODELE WHERE MODELEID = 3").get(0).get(0));
        assertEquals(String.valueOf(id), TestApp.query("SELECT TICKETID FROM LINEREMOVED").get(0).get(0));
        assertEquals(null, AppLocal.repairTicket);
        assertEquals(0, lines().getRowCount());
    }

    @Test(timeout = 120000)
    public void stockButtonListsPendingRepairsBesideStock() throws Exception {
        open();
        TestApp.query("INSERT INTO REPAIRTICKET (ID, ENCAISSE) VALUES (1, 0), (2, 1)");
        // Ticket 1 is unpaid and ticket 2 paid, so the line of model 3 on ticket 2 must not count
        // as pending.
        TestApp.query("INSERT INTO REPAIRDETAIL (REPARATIONID, MODELEID, IDTICKET) VALUES (1, 1, 1), (1, 1, 1), (2, 1, 1), (1, 3, 1), (1, 3, 2)");
        List<String> rows = new ArrayList<>();
        TestApp.whenDialogShows(d -> {
            JTable t = TestApp.find(d, JTable.class, x -> true);
            for (int r = 0; r < t.getRowCount(); r++) {
                StringBuilder row = new StringBuilder();
                for (int c = 0; c < t.getColumnCount(); c++) {
                    row.append(c == 0 ? "" : " | ").append(t.getValueAt(r, c));
                }
                rows.add(row.toString());
            }
            d.dispose();
        });
        press(iconButton("iconstock.png"));
        // Rows read brand, model, repair, pending units and stock. Model 1's repair 1 appears
        // twice on the unpaid ticket, giving 2 pending against a stock of 2. Repair 3, which has
        // nothing pending, is absent.
        assertEquals(Arrays.asList("Apple | iPhone 12 | Batterie | 1 | 1", "Apple | iPhone 12 | Écran | 2 | 2",
                "Samsung | Galaxy S21 | Écran | 1 | 5"), rows);
    }

    @Test(timeout = 120000)
    public void autoLogoffAfterIdleSeconds() throws Exception {
        open("till.autoLogoff=true", "till.autotimer=2");
        long start = System.currentTimeMillis();
        AbstractButton login = TestApp.button(root, "Administrateur");
        // Polls every 100 ms for up to 20 seconds until the login screen's user button shows
        // again.
        while (!login.isShowing() && System.currentTimeMillis() - start < 20000) {
            Thread.sleep(100);
        }
        assertTrue(login.isShowing());
        // At least 1.5 seconds must have passed, leaving some slack under the configured timer of
        // 2.
        assertTrue(System.currentTimeMillis() - start >= 1500);
    }
}
