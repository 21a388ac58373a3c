/*
 * Drives the Marques screen through its icon buttons, as a user would, and checks each effect on
 * the MARQUE, MODELE and REPAIRMODELE tables and on screen. The first test adds, lists, steps
 * through, renames and deletes brands. The second adds models with repairs picked from a combo,
 * edits a model and moves it to another brand, then deletes one. Each save or delete must raise
 * exactly one notice, and each delete is preceded by Screens.answer so the confirmation dialog
 * gets its reply.
 */
package com.telvozo.pos.inventory;

import static com.telvozo.pos.inventory.Screens.answer;
import static com.telvozo.pos.inventory.Screens.click;
import static com.telvozo.pos.inventory.Screens.fields;
import static com.telvozo.pos.inventory.Screens.icon;
import static com.telvozo.pos.inventory.Screens.named;
import static com.telvozo.pos.inventory.Screens.notice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvozo.pos.TestApp;
import com.telvozo.pos.forms.JRootApp;
import java.util.Arrays;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.Test;

public class MarquePanelTest {

    private MarquePanel open(JRootApp root) throws Exception {
        TestApp.click(root, "menu.Marques");
        // The predicate accepts any MarquePanel, so this relies on the menu click having placed
        // one in the component tree.
        return TestApp.find(root, MarquePanel.class, p -> true);
    }

    private static List<List<Object>> rows(String sql) throws Exception {
        return TestApp.query(sql);
    }

    private static void type(MarquePanel p, String text) throws Exception {
        // The first text field on show is the name field of whichever form is in front.
        JTextField f = fields(p).get(0);
        TestApp.onEdt(() -> f.setText(text));
    }

    @Test(timeout = 120000)
    public void brandsAreAddedListedRenamedAndDeleted() throws Exception {
        MarquePanel p = open(TestApp.start());
        JList<?> list = TestApp.find(p, JList.class, l -> true);

        // With no brand, delete has nothing to delete, and a name saved is a new brand.
        click(icon(p, "sale_delete.png", null));
        assertEquals(0, TestApp.notices().size());
        // The brand form lies over the model form at start: its name field comes last in the tree.
        JTextField brand = fields(p).get(fields(p).size() - 1);
        TestApp.onEdt(() -> brand.setText("Samsung"));
        click(icon(p, "filesave.png", null));
        notice("Marque ajouté.");
        click(icon(p, "editnew.png", "Marques"));
        type(p, "Apple");
        click(icon(p, "filesave.png", null));
        notice("Marque ajouté.");
        // The list, in name order, opens on its first brand.
        assertEquals(2, list.getModel().getSize());
        assertEquals("Apple", fields(p).get(0).getText());
        click(icon(p, "editnew.png", "Marques"));
        type(p, "");
        click(icon(p, "filesave.png", null));
        // An empty name is refused with a notice and writes no row, as the next query confirms.
        notice("merci de préciser tous les champs.");
        // ORDER BY ID DESC lists the later insert first, which here is also alphabetical order.
        assertEquals(Arrays.asList(Arrays.asList("Apple"), Arrays.asList("Samsung")), rows("SELECT MARQUENAME FROM MARQUE ORDER BY ID DESC"));

        // Two steps down from the first of two entries stop on the second, so the down arrow does
        // not wrap past the end; one step up returns to the first.
        click(icon(p, "1downarrow.png", null));
        click(icon(p, "1downarrow.png", null));
        assertEquals("Samsung", fields(p).get(0).getText());
        click(icon(p, "1uparrow.png", null));
        assertEquals("Apple", fields(p).get(0).getText());

        // Typing over the name of a listed brand and saving updates that row rather than adding
        // one.
        type(p, "Apple Inc");
        click(icon(p, "filesave.png", null));
        notice("Marque modifié");
        type(p, "");
        click(icon(p, "filesave.png", null));
        notice("merci de préciser tous les champs");
        assertEquals(Arrays.asList(Arrays.asList("Apple Inc"), Arrays.asList("Samsung")), rows("SELECT MARQUENAME FROM MARQUE ORDER BY MARQUENAME"));

        // The form moves to the second brand; the no answer keeps both rows, and the yes answer
        // removes only that one and shrinks the list to one entry.
        click(icon(p, "1downarrow.png", null));
        answer(false);
        click(icon(p, "sale_delete.png", null));
        assertEquals(2, rows("SELECT * FROM MARQUE").size());
        answer(true);
        click(icon(p, "sale_delete.png", null));
        notice("marque supprimé.");
        assertEquals(Arrays.asList(Arrays.asList("Apple Inc")), rows("SELECT MARQUENAME FROM MARQUE"));
        assertEquals(1, list.getModel().getSize());
    }

    @Test(timeout = 120000)
    public void modelsAreAddedWithTheirRepairsUpdatedAndDeleted() throws Exception {
        JRootApp root = TestApp.start();
        // Brands and repairs are inserted by SQL after start with fixed IDs, which the later
        // queries on MARQUE and REPARATIONID values depend on.
        TestApp.query("INSERT INTO MARQUE (ID, MARQUENAME) VALUES (1, 'Apple'), (2, 'Samsung')");
        TestApp.query("INSERT INTO REPARATION (ID, NAME, PRICE) VALUES (1, 'Ecran', 80), (2, 'Batterie', 40), (3, 'Connecteur', 30)");
        MarquePanel p = open(root);
        // The models bar's new button must lie inside its panel once the window is laid out, not
        // just exist in the tree.
        assertTrue(Screens.inView(icon(p, "editnew.png", "Models")));

        // A new model of the brand on show, with the repairs picked in the combo, less the one
        // whose "supprimer" button is pressed.
        click(icon(p, "editnew.png", "Models"));
        JTabbedPane tabs = TestApp.find(p, JTabbedPane.class, t -> true);
        JTable options = TestApp.find(p, JTable.class, t -> true);
        type(p, "iPhone 12");
        TestApp.onEdt(() -> tabs.setSelectedIndex(1));
        @SuppressWarnings("unchecked")
        JComboBox<Object> repairs = Screens.showing(p, JComboBox.class);
        assertEquals("[Batterie, Connecteur, Ecran]", Arrays.toString(new Object[] {
            repairs.getItemAt(0), repairs.getItemAt(1), repairs.getItemAt(2)}));
        // Picking indexes 2, 0, 1 and then 2 again adds Ecran, Batterie and Connecteur in that
        // order; the repeated Ecran is not added twice, leaving three rows.
        for (int i : new int[] {2, 0, 1, 2}) {
            TestApp.onEdt(() -> repairs.setSelectedItem(repairs.getItemAt(i)));
        }
        assertEquals(Arrays.asList("Ecran", "Batterie", "Connecteur"), Screens.column(options, 0));
        assertEquals(Arrays.asList("supprimer", "supprimer", "supprimer"), Screens.column(options, 1));
        // Editing the second row's button cell brings up its editor, a JButton, and clicking it
        // removes that row, Batterie.
        TestApp.onEdt(() -> options.editCellAt(1, 1));
        click((javax.swing.JButton) options.getEditorComponent());
        assertEquals(Arrays.asList("Ecran", "Connecteur"), Screens.column(options, 0));
        TestApp.onEdt(() -> tabs.setSelectedIndex(0));
        click(icon(p, "filesave.png", null));
        notice("Model ajouté.");

        click(icon(p, "editnew.png", "Models"));
        type(p, "iPhone 13");
        click(icon(p, "filesave.png", null));
        notice("Model ajouté.");
        click(icon(p, "editnew.png", "Models"));
        type(p, "");
        click(icon(p, "filesave.png", null));
        notice("merci de préciser tous les champs.");
        assertEquals(Arrays.asList(Arrays.asList("iPhone 12", 1), Arrays.asList("iPhone 13", 1)),
                rows("SELECT MODELENAME, MARQUE FROM MODELE ORDER BY MODELENAME"));
        // Only the two repairs left in the table are stored, each with stock 0.
        assertEquals(Arrays.asList(Arrays.asList("iPhone 12", 1, 0), Arrays.asList("iPhone 12", 3, 0)), rows(
                "SELECT M.MODELENAME, R.REPARATIONID, R.STOCK FROM REPAIRMODELE R, MODELE M WHERE M.ID = R.MODELEID ORDER BY 2"));
        assertEquals(Arrays.asList("iPhone 12", "iPhone 13"), Screens.names(p));

        // A model whose repairs cannot be read is not opened, so a save keeps its repairs.
        TestApp.query("RENAME TABLE REPAIRMODELE TO REPAIRMODELE_OFF");
        click(named(p, "iPhone 12"));
        notice("une erreur est servenu.");
        TestApp.query("RENAME TABLE REPAIRMODELE_OFF TO REPAIRMODELE");
        click(icon(p, "filesave.png", null));
        // The notices are read here only to clear the save's notice before the row count.
        TestApp.notices();
        assertEquals(2, rows("SELECT * FROM REPAIRMODELE").size());

        // The model's button opens it with its brand and repairs; dropping Ecran, adding Batterie
        // and moving it to Samsung keeps the stock of Connecteur.
        TestApp.query("UPDATE REPAIRMODELE SET STOCK = 4 WHERE REPARATIONID = 3");
        click(named(p, "iPhone 12"));
        JComboBox<?> brands = Screens.showing(p, JComboBox.class);
        assertEquals("iPhone 12", fields(p).get(0).getText());
        assertEquals("Apple", String.valueOf(brands.getSelectedItem()));
        assertEquals(Arrays.asList("Connecteur", "Ecran"), Screens.column(options, 0));
        TestApp.onEdt(() -> options.editCellAt(1, 1));
        click((javax.swing.JButton) options.getEditorComponent());
        TestApp.onEdt(() -> repairs.setSelectedItem(repairs.getItemAt(0)));
        type(p, "iPhone 12 Pro");
        // Index 1 of the brand combo is the brand with ID 2, as the MODELE row then shows.
        TestApp.onEdt(() -> brands.setSelectedIndex(1));
        click(icon(p, "filesave.png", null));
        notice("Model Modifié");
        assertEquals(Arrays.asList(Arrays.asList("iPhone 12 Pro", 2)), rows("SELECT MODELENAME, MARQUE FROM MODELE WHERE ID = 1"));
        // Connecteur keeps the stock of 4 set by SQL, the newly added Batterie starts at 0, and
        // Ecran's row is gone.
        assertEquals(Arrays.asList(Arrays.asList(2, 0), Arrays.asList(3, 4)), rows("SELECT REPARATIONID, STOCK FROM REPAIRMODELE ORDER BY 1"));
        // The moved model no longer appears among the buttons of the brand on show.
        assertEquals(Arrays.asList("iPhone 13"), Screens.names(p));

        click(named(p, "iPhone 13"));
        type(p, "");
        click(icon(p, "filesave.png", null));
        notice("merci de préciser tous les champs");
        // An existing model with an emptied name is refused too, and the delete that follows still
        // removes that model while leaving both brands.
        answer(true);
        click(icon(p, "sale_delete.png", null));
        notice("Modele supprimé.");
        assertEquals(Arrays.asList(Arrays.asList("iPhone 12 Pro")), rows("SELECT MODELENAME FROM MODELE"));
        assertEquals(0, Screens.names(p).size());
        assertEquals(2, rows("SELECT * FROM MARQUE").size());
    }
}
