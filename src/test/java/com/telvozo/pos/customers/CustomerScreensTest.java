/*
 * Checks the two customer screens opened from the repair ticket panel: the search screen filters
 * the list and picks a customer, and the add screen stores a new one. Both flows end back on the
 * ticket, with the customer's name in its header label. openRepair seeds three customers with IDs
 * 7 to 9 and opens the repair screen from the menu. Buttons are found by their tooltip, and the
 * chosen customer is passed through the static AppLocal.Client_ID.
 */
package com.telvozo.pos.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telvozo.pos.TestApp;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.repair.JPanelTicketRepair;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.Test;

/** The customer screens, reached from the repair ticket's customer buttons. */
public class CustomerScreensTest {

    /**
     * This field is set by openRepair, and the screens are looked up under it.
     */
    private JRootApp root;

    private JPanelTicketRepair openRepair() throws Exception {
        root = TestApp.start();
        // Explicit IDs 7 to 9 leave the new customer a higher ID, so the add test can select ID >
        // 9 to get only its own row.
        TestApp.query("INSERT INTO CUSTOMERS (ID, NAME, PHONE) VALUES (7, 'Martin Dupont', '0612345678'), "
                + "(8, 'Sophie Durand', '0798765432'), (9, 'Paul Martin', '0611111111')");
        TestApp.click(root, "menu.Réparation");
        // Only a showing panel matches, so this returns the repair screen the menu has just
        // opened.
        return TestApp.find(root, JPanelTicketRepair.class, Component::isShowing);
    }

    private void clickTip(JPanel panel, String tip) throws Exception {
        // Buttons here are told apart only by tooltip; the first button whose tooltip equals tip
        // is clicked on the event thread.
        JButton b = TestApp.find(panel, JButton.class, x -> tip.equals(x.getToolTipText()));
        TestApp.onEdt(b::doClick);
    }

    private static String ticketName(JPanel repair) {
        // The header label is the one whose text contains Nouveau ticket; once a customer is
        // chosen, it reads the customer name, a dash, then that text.
        return TestApp.find(repair, JLabel.class, l -> l.getText() != null && l.getText().contains("Nouveau ticket")).getText();
    }

    /**
     * Collects column 0 of each row in view order, so comparisons also check the order of the
     * rows.
     */
    private static List<Object> names(JTable t) {
        List<Object> names = new ArrayList<>();
        for (int r = 0; r < t.getRowCount(); r++) {
            names.add(t.getValueAt(r, 0));
        }
        return names;
    }

    @Test(timeout = 120000)
    public void findCustomerByNameOrPhoneAndPickOne() throws Exception {
        JPanelTicketRepair repair = openRepair();
        clickTip(repair, "Find Customers");
        JPanelSearchClient search = TestApp.find(root, JPanelSearchClient.class, Component::isShowing);
        assertNotNull(search);
        JTable table = TestApp.find(search, JTable.class, t -> true);
        JTextField text = TestApp.find(search, JTextField.class, f -> true);
        // Before any search, all three seeded customers are listed, sorted by name.
        assertEquals(Arrays.asList("Martin Dupont", "Paul Martin", "Sophie Durand"), names(table));

        // Lower-case text matches the two names that contain it in capitals, so the search ignores
        // case; 0798 then matches a single customer by phone.
        TestApp.onEdt(() -> text.setText("martin"));
        TestApp.click(search, "Rechercher");
        assertEquals(Arrays.asList("Martin Dupont", "Paul Martin"), names(table));
        TestApp.onEdt(() -> text.setText("0798"));
        TestApp.click(search, "Rechercher");
        assertEquals(Arrays.asList("Sophie Durand"), names(table));

        // Nothing chosen yet: the search stays.
        TestApp.click(search, "Choisir");
        assertTrue(search.isShowing());

        // Row 0 is now the only match, customer 8, so its ID ends up in Client_ID and its name
        // heads the ticket.
        TestApp.onEdt(() -> table.setRowSelectionInterval(0, 0));
        TestApp.click(search, "Choisir");
        assertEquals(8, AppLocal.Client_ID);
        assertTrue(repair.isShowing());
        assertEquals("Sophie Durand - Nouveau ticket", ticketName(repair));
    }

    @Test(timeout = 120000)
    public void addCustomerStoresItAndReturnsToTicket() throws Exception {
        JPanelTicketRepair repair = openRepair();
        clickTip(repair, "Go to Customers");
        AddCustomerPanel add = TestApp.find(root, AddCustomerPanel.class, Component::isShowing);
        assertNotNull(add);
        // In the form's order: phone, name, lock code, IMEI.
        List<String> values = Arrays.asList("0655443322", "Léa Petit", "1234", "356938035643809");
        // Only the direct JTextField children of the first JPanel found are filled, and the
        // counter i pairs them with the values in order.
        TestApp.onEdt(() -> {
            int i = 0;
            for (Component c : TestApp.find(add, JPanel.class, p -> true).getComponents()) {
                if (c instanceof JTextField) {
                    ((JTextField) c).setText(values.get(i++));
                }
            }
        });
        TestApp.click(add, "Valider");

        // ID > 9 leaves out the seeded rows; the new row's ID must equal Client_ID, so storing a
        // customer also selects it for the ticket.
        List<List<Object>> rows = TestApp.query("SELECT ID, NAME, PHONE, IMEI, CODEVERROUILLAGE FROM CUSTOMERS WHERE ID > 9");
        assertEquals(Arrays.asList(Arrays.asList(AppLocal.Client_ID, "Léa Petit", "0655443322", "356938035643809", "1234")), rows);
        assertTrue(repair.isShowing());
        assertEquals("Léa Petit - Nouveau ticket", ticketName(repair));
    }
}
