/*
 * Drives the buy-back screen inside the running application. open() seeds two brands, three models
 * and one customer, then opens the screen from the menu and keeps the panel so later lookups
 * search only inside it. The first test fills the form in steps and checks, after each Valider
 * click, both the notice shown and the rows in TELEPHONES_OCCASION. The second test adds a brand
 * and a model through dialogs whose handlers are registered before the click that opens them. Both
 * tests rely on fields() returning the text fields in top-to-bottom order, so indexes 0 to 5
 * follow the form.
 */
package com.telvozo.pos.achat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvozo.pos.TestApp;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import org.junit.Test;

/**
 * The Rachat screen: a second-hand phone bought from a customer, and the brands and models it
 * adds.
 */
public class JPanelAchatTest {

    /**
     * Both fields are set by open(), and every helper below reads them, so open() must run first
     * in each test.
     */
    private JRootApp root;
    private JPanelAchat achat;

    /** Two brands with their models and a customer, then the Rachat screen. */
    private void open() throws Exception {
        // The rows are inserted before the menu click, so they are already in the database when
        // the screen is shown.
        root = TestApp.start();
        TestApp.query("INSERT INTO MARQUE (ID, MARQUENAME) VALUES (1, 'Apple'), (2, 'Samsung')");
        // Model 1 belongs to brand 1, and models 2 and 3 belong to brand 2; the tests select brand
        // index 1 and expect stored MODELEID values 2 and 3.
        TestApp.query("INSERT INTO MODELE (ID, MODELENAME, MARQUE) VALUES (1, 'iPhone 12', 1), (2, 'Galaxy S21', 2), (3, 'Galaxy A52', 2)");
        TestApp.query("INSERT INTO CUSTOMERS (ID, NAME, PHONE) VALUES (1, 'Durand', '0601')");
        TestApp.click(root, "menu.Rachat");
        // The predicate accepts any match, so this takes the first JPanelAchat that find meets
        // under the root.
        achat = TestApp.find(root, JPanelAchat.class, c -> true);
    }

    /** The form's fields from top to bottom: customer, brand, model, IMEI, buying price, selling price. */
    private List<JTextField> fields() throws Exception {
        // Validating the root on the event thread first lays the components out, so getY returns
        // their current positions before sorting.
        TestApp.onEdt(root::validate);
        List<JTextField> found = new ArrayList<>();
        collect(achat, found);
        // Sorting by y gives the indexes used below: 0 customer, 1 brand, 2 model, 3 IMEI, 4
        // buying price, 5 selling price; List.sort is stable, so fields at the same height keep
        // their collection order.
        found.sort(Comparator.comparingInt(Component::getY));
        return found;
    }

    /**
     * Depth-first walk: a JTextField is added and not searched further, and any other container is
     * searched recursively, in the order getComponents returns.
     */
    private static void collect(Container c, List<JTextField> found) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                found.add((JTextField) child);
            } else if (child instanceof Container) {
                collect((Container) child, found);
            }
        }
    }

    /**
     * Only IMEI and the two prices (indexes 3 to 5) are typed here; customer, brand and model are
     * filled by the screen's own choices.
     */
    private void type(String imei, String buy, String sell) throws Exception {
        List<JTextField> f = fields();
        // All three setText calls run in one task on the event thread, as Swing components expect.
        TestApp.onEdt(() -> {
            f.get(3).setText(imei);
            f.get(4).setText(buy);
            f.get(5).setText(sell);
        });
    }

    /**
     * The match covers every notice recorded so far, not only the latest, so a message shown
     * earlier in the test also counts.
     */
    private static boolean noticed(String text) {
        return TestApp.notices().stream().anyMatch(n -> n.contains(text));
    }

    /**
     * The cast is unchecked because find is given the raw JList class; the first JList in the
     * panel is taken as the brand list.
     */
    @SuppressWarnings("unchecked")
    private JList<Object> brands() {
        return TestApp.find(achat, JList.class, l -> true);
    }

    /**
     * Takes one form through its checks in order: no customer, a success, a missing IMEI after
     * that success, a price typed with a comma, then the corrected price. The TELEPHONES_OCCASION
     * row count after each failure shows that nothing was stored.
     */
    @Test(timeout = 120000)
    public void validateStoresEachPurchaseAndWarnsOnMissingFieldsAndPrices() throws Exception {
        open();
        JList<Object> brands = brands();
        // Index 1 is the second brand, whose models 2 and 3 then become clickable by name.
        TestApp.onEdt(() -> brands.setSelectedIndex(1));
        TestApp.click(achat, "Galaxy S21");
        type("356938035643809", "120", "199.5");
        // The description is set only once, yet both stored rows carry it, so a validation leaves
        // the text area as it was.
        TestApp.onEdt(() -> TestApp.find(achat, JTextArea.class, a -> true).setText("écran rayé"));
        // no customer chosen yet
        TestApp.click(achat, "Valider");
        assertTrue(noticed("merci de préciser tous les champs"));
        assertEquals(0, TestApp.query("SELECT * FROM TELEPHONES_OCCASION").size());

        // the customer chosen on the search screen is taken when the screen shows again
        AppLocal.Client_ID = 1;
        // After the screen is reopened, the brand and model are chosen again, and fields 0 to 2
        // then show the customer, brand and model names.
        TestApp.click(root, "menu.Rachat");
        TestApp.onEdt(() -> brands.setSelectedIndex(1));
        TestApp.click(achat, "Galaxy S21");
        List<JTextField> f = fields();
        assertEquals(Arrays.asList("Durand", "Samsung", "Galaxy S21"),
                Arrays.asList(f.get(0).getText(), f.get(1).getText(), f.get(2).getText()));
        TestApp.click(achat, "Valider");
        assertTrue(noticed("le rachat est validé"));
        // A validation resets Client_ID to -1, yet the next purchase is still stored with customer
        // 1, so the customer stays in the form after the reset.
        assertEquals(-1, AppLocal.Client_ID);

        // the next phone needs its own IMEI
        TestApp.onEdt(() -> {
            // Only the prices are typed again here; the validation fails with the missing-fields
            // notice and the count stays at 1, so the earlier success left the IMEI field empty.
            f.get(4).setText("50");
            f.get(5).setText("90");
        });
        TestApp.click(achat, "Valider");
        assertTrue(noticed("merci de préciser tous les champs"));
        assertEquals(1, TestApp.query("SELECT * FROM TELEPHONES_OCCASION").size());

        // a second phone from the same customer, its price first typed with a comma
        TestApp.click(achat, "Galaxy A52");
        // Clicking a model of the selected brand rewrites field 2 at once, before any validation.
        assertEquals("Galaxy A52", f.get(2).getText());
        // 12,5 fails the number check and nothing is stored; 12.5 then passes and is stored as the
        // double 12.5, and 80 is stored as 80.0.
        type("353918051234567", "12,5", "80");
        TestApp.click(achat, "Valider");
        assertTrue(noticed("prix de vente et d'achat doivent être des nombres"));
        assertEquals(1, TestApp.query("SELECT * FROM TELEPHONES_OCCASION").size());
        type("353918051234567", "12.5", "80");
        TestApp.click(achat, "Valider");
        assertTrue(noticed("le rachat est validé"));

        // Rows come back in ID order: the first phone with model 2 at 120.0 and 199.5, the second
        // with model 3 at 12.5 and 80.0, both with customer 1 and the same description.
        assertEquals(Arrays.asList(
                Arrays.asList("356938035643809", 120.0, 199.5, 2, 1, "écran rayé"),
                Arrays.asList("353918051234567", 12.5, 80.0, 3, 1, "écran rayé")),
                TestApp.query("SELECT CODE, PRICEBUY, PRICESELL, MODELEID, CUSTOMERID, DESCRIPTION FROM TELEPHONES_OCCASION ORDER BY ID"));
    }

    /**
     * Each handler given to whenDialogShows is registered before the click that opens its dialog,
     * and it acts on that dialog directly.
     */
    @Test(timeout = 120000)
    public void addBrandAndModelDialogsStoreAndRefreshTheLists() throws Exception {
        open();
        TestApp.whenDialogShows(d -> {
            TestApp.find(d, JTextField.class, x -> true).setText("Xiaomi");
            TestApp.button(d, "ajouter").doClick();
        });
        TestApp.click(achat, "marque");
        JList<Object> brands = brands();
        // The sorted names in MARQUE show the new brand stored beside the two seeded ones; the
        // list's third entry shows that the screen's list was reloaded too.
        assertEquals("[Apple, Samsung, Xiaomi]", TestApp.query("SELECT MARQUENAME FROM MARQUE ORDER BY MARQUENAME").stream()
                .map(r -> r.get(0)).toList().toString());
        assertEquals(3, brands.getModel().getSize());
        assertEquals("Xiaomi", brands.getModel().getElementAt(2).toString());

        // the model goes to the brand selected in the list, and shows in its grid
        TestApp.onEdt(() -> brands.setSelectedIndex(2));
        // Index 2 is the brand just added, with ID 3, so the new model's MARQUE must be 3.
        TestApp.whenDialogShows(d -> {
            TestApp.find(d, JTextField.class, x -> true).setText("Redmi Note 12");
            TestApp.button(d, "ajouter").doClick();
        });
        TestApp.click(achat, "modele");
        assertEquals(Arrays.asList(Arrays.asList(3)), TestApp.query("SELECT MARQUE FROM MODELE WHERE MODELENAME = 'Redmi Note 12'"));
        // Clicking the new model by name works only if the model grid was refreshed, and the click
        // then fills field 2.
        TestApp.click(achat, "Redmi Note 12");
        assertEquals("Redmi Note 12", fields().get(2).getText());

        // an empty brand name is refused and the dialog stays open
        boolean[] open = new boolean[1];
        // The handler clicks ajouter with the name field empty, records whether the dialog still
        // shows, then closes it with the localised Close label.
        TestApp.whenDialogShows(d -> {
            TestApp.button(d, "ajouter").doClick();
            open[0] = d.isShowing();
            TestApp.button(d, AppLocal.getIntString("Button.Close")).doClick();
        });
        TestApp.click(achat, "marque");
        assertTrue(open[0]);
        assertTrue(noticed("merci de saisir le nom de la marque"));
        // The MARQUE count stays at 3, so the empty name was not stored.
        assertEquals(3, TestApp.query("SELECT * FROM MARQUE").size());
    }
}
