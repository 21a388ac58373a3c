/*
 * Checks the Stock screen, which lists a brand's models as buttons and, once one is picked, a
 * table of that model's repairs with an editable stock column. Rows are seeded by SQL after start.
 * The edit helper types into a stock cell and ends the edit the way leaving the cell does. Valider
 * then writes the stocks to REPAIRMODELE.
 */
package com.telvozo.pos.inventory;

import static com.telvozo.pos.inventory.Screens.click;
import static com.telvozo.pos.inventory.Screens.icon;
import static com.telvozo.pos.inventory.Screens.named;
import static com.telvozo.pos.inventory.Screens.notice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvozo.pos.TestApp;
import com.telvozo.pos.forms.JRootApp;
import java.util.Arrays;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class RepairStockPanelTest {

    /** Types the text in the table's cell and leaves the cell, as a user does. */
    private static void edit(JTable table, int row, String text) throws Exception {
        TestApp.onEdt(() -> {
            table.editCellAt(row, 1);
            ((JTextField) table.getEditorComponent()).setText(text);
        });
        // Leaving the cell stops the edit, after the events of the typing.
        SwingUtilities.invokeLater(() -> table.getCellEditor().stopCellEditing());
        // This empty EDT task is queued after stopCellEditing, so once it has run the edit has
        // ended.
        TestApp.onEdt(() -> { });
    }

    @Test(timeout = 120000)
    public void theStockOfEveryRepairOfAModelIsStored() throws Exception {
        JRootApp root = TestApp.start();
        TestApp.query("INSERT INTO MARQUE (ID, MARQUENAME) VALUES (1, 'Samsung'), (2, 'Apple')");
        TestApp.query("INSERT INTO MODELE (ID, MODELENAME, MARQUE) VALUES (1, 'iPhone 12', 2), (2, 'iPhone 13', 2), (3, 'Galaxy S21', 1)");
        TestApp.query("INSERT INTO REPARATION (ID, NAME, PRICE) VALUES (1, 'Ecran', 80), (2, 'Batterie', 40)");
        TestApp.query("INSERT INTO REPAIRMODELE (MODELEID, REPARATIONID, STOCK) VALUES (1, 1, 2), (1, 2, 0), (3, 1, 5)");
        TestApp.click(root, "menu.Stock");
        RepairStockPanel p = TestApp.find(root, RepairStockPanel.class, x -> true);
        JTable table = TestApp.find(p, JTable.class, t -> true);

        // The first brand by name shows its model buttons; the stock table waits for a model.
        assertEquals(Arrays.asList("iPhone 12", "iPhone 13"), Screens.names(p));
        assertFalse(table.isShowing());
        click(named(p, "iPhone 12"));
        assertTrue(table.isShowing());
        assertEquals(Arrays.asList("Ecran", "Batterie"), Screens.column(table, 0));
        // The model's repair rows appear in insert order with their stored stocks of 2 and 0.
        assertEquals(Arrays.asList(2, 0), Screens.column(table, 1));

        edit(table, 0, "7");
        edit(table, 1, "3");
        assertEquals(Arrays.asList(7, 3), Screens.column(table, 1));
        click(TestApp.button(p, "Valider"));
        notice("le stock est mis à jour");
        // Only the picked model's rows change: model 3 keeps stock 5, and the table hides again
        // after the save.
        assertEquals(Arrays.asList(Arrays.asList(1, 1, 7), Arrays.asList(1, 2, 3), Arrays.asList(3, 1, 5)),
                TestApp.query("SELECT MODELEID, REPARATIONID, STOCK FROM REPAIRMODELE ORDER BY 1, 2"));
        assertFalse(table.isShowing());

        // An emptied cell is not a stock: the one stored stays.
        click(icon(p, "1downarrow.png", null));
        assertEquals(Arrays.asList("Galaxy S21"), Screens.names(p));
        click(named(p, "Galaxy S21"));
        assertEquals(Arrays.asList(5), Screens.column(table, 1));
        edit(table, 0, "");
        click(TestApp.button(p, "Valider"));
        notice("le stock est mis à jour");
        assertEquals(Arrays.asList(Arrays.asList(5)), TestApp.query("SELECT STOCK FROM REPAIRMODELE WHERE MODELEID = 3"));
    }
}
