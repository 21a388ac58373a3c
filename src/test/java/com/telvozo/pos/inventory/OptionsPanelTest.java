/*
 * Drives the Options screen, whose forms edit option groups in SUPPLEMENTS and their options in
 * SUPPLEMENT_ITEMS, and checks each save and delete against those tables and the notices shown.
 * Groups are added with and without the has-options box, refused when empty or when a number field
 * holds text, edited and deleted. Options are added under a group, refused when their price is not
 * a number, moved to another group with a new price, and deleted.
 */
package com.telvozo.pos.inventory;

import static com.telvozo.pos.inventory.Screens.answer;
import static com.telvozo.pos.inventory.Screens.click;
import static com.telvozo.pos.inventory.Screens.fields;
import static com.telvozo.pos.inventory.Screens.icon;
import static com.telvozo.pos.inventory.Screens.named;
import static com.telvozo.pos.inventory.Screens.notice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvozo.pos.TestApp;
import com.telvozo.pos.forms.JRootApp;
import java.util.Arrays;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import org.junit.Test;

public class OptionsPanelTest {

    private static final String GROUPS = "SELECT NAME, HAS_OPTIONS, MIN_OPTIONS, MAX_OPTIONS FROM SUPPLEMENTS ORDER BY NAME";
    private static final String OPTIONS = "SELECT I.NAME, I.PRICE, S.NAME FROM SUPPLEMENT_ITEMS I, SUPPLEMENTS S WHERE S.ID = I.ID_SUPPLEMENT ORDER BY 1";

    /** Fills the form's fields on show, top to bottom, and saves. */
    private static void save(OptionsPanel p, String... texts) throws Exception {
        // Texts fill the fields on show from the first one; with fewer texts than fields the rest
        // keep their contents, and more texts than fields make get throw.
        List<JTextField> f = fields(p);
        TestApp.onEdt(() -> {
            for (int i = 0; i < texts.length; i++) {
                f.get(i).setText(texts[i]);
            }
        });
        click(icon(p, "filesave.png", null));
    }

    private static List<Object> row(Object... values) {
        return Arrays.asList(values);
    }

    @Test(timeout = 120000)
    public void groupsAndTheirOptionsAreAddedUpdatedAndDeleted() throws Exception {
        JRootApp root = TestApp.start();
        TestApp.click(root, "menu.Options");
        OptionsPanel p = TestApp.find(root, OptionsPanel.class, x -> true);
        assertTrue(Screens.inView(icon(p, "editnew.png", "Options")));
        JCheckBox hasOptions = TestApp.find(p, JCheckBox.class, c -> true);

        // Groups: has-option shows min and max.
        click(icon(p, "editnew.png", "Groupe Options"));
        // Before the has-options box is ticked the new-group form shows only its name field;
        // ticking it shows the min and max fields that the save then fills.
        assertEquals(1, fields(p).size());
        click(hasOptions);
        save(p, "Taille", "1", "2");
        notice("groupe des options ajouté avec success.");
        click(icon(p, "editnew.png", "Groupe Options"));
        save(p, "Couleur");
        notice("groupe des options ajouté avec success.");
        click(icon(p, "editnew.png", "Groupe Options"));
        save(p, "");
        notice("merci d'introduir les champs necessaires.");
        click(icon(p, "editnew.png", "Groupe Options"));
        click(hasOptions);
        // A minimum that is not a number makes the save fail with the error notice and stores no
        // group.
        save(p, "Forme", "un", "2");
        notice("une erreur est servenu.");
        // The group saved without the box is stored with HAS_OPTIONS false and both bounds at 0.
        assertEquals(Arrays.asList(row("Couleur", false, 0, 0), row("Taille", true, 1, 2)), TestApp.query(GROUPS));

        // The list opens on the first group by name; the arrows bring each into the form.
        click(icon(p, "1downarrow.png", null));
        assertEquals("Taille", fields(p).get(0).getText());
        assertTrue(hasOptions.isSelected());
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(fields(p).get(1).getText(), fields(p).get(2).getText()));
        save(p, "Tailles", "0", "3");
        notice("les modifications sont enregistrés.");
        // After the edit is saved, the form shows the other group, with its box clear and only its
        // name field on show.
        assertEquals("Couleur", fields(p).get(0).getText());
        assertFalse(hasOptions.isSelected());
        assertEquals(1, fields(p).size());
        save(p, "");
        notice("merci d'introduir les champs necessaires.");
        assertEquals(Arrays.asList(row("Couleur", false, 0, 0), row("Tailles", true, 0, 3)), TestApp.query(GROUPS));

        // Options of the group on show, which the group chooser offers first.
        click(icon(p, "1downarrow.png", null));
        for (String[] option : new String[][] {{"Petit", "1.5"}, {"Grand", "2.5"}}) {
            click(icon(p, "editnew.png", "Options"));
            assertEquals("Tailles", String.valueOf(Screens.showing(p, JComboBox.class).getSelectedItem()));
            save(p, option);
            notice("option ajouté avec success.");
            click(icon(p, "1downarrow.png", null));
        }
        click(icon(p, "editnew.png", "Options"));
        save(p, "", "1");
        notice("merci d'introduir les champs necessaires.");
        click(icon(p, "editnew.png", "Options"));
        // A price that is not a number is refused with the error notice, so only two options end
        // up stored.
        save(p, "Moyen", "deux");
        notice("une erreur est servenu.");
        assertEquals(Arrays.asList(row("Grand", 2.5, "Tailles"), row("Petit", 1.5, "Tailles")), TestApp.query(OPTIONS));
        assertEquals(Arrays.asList("Grand", "Petit"), Screens.names(p));

        // An option's button opens it; it may change price and group.
        click(named(p, "Petit"));
        assertEquals(Arrays.asList("Petit", "1.5"), Arrays.asList(fields(p).get(0).getText(), fields(p).get(1).getText()));
        JComboBox<?> groups = Screens.showing(p, JComboBox.class);
        // Index 0 of the group chooser is the other group, so the save moves the option there
        // along with its new price.
        TestApp.onEdt(() -> groups.setSelectedIndex(0));
        save(p, "Petit", "1.8");
        notice("les modifications sont enregistrés.");
        click(icon(p, "1downarrow.png", null));
        assertEquals(Arrays.asList(row("Grand", 2.5, "Tailles"), row("Petit", 1.8, "Couleur")), TestApp.query(OPTIONS));

        click(named(p, "Grand"));
        answer(true);
        click(icon(p, "sale_delete.png", null));
        notice("option supprimé.");
        assertEquals(Arrays.asList(row("Petit", 1.8, "Couleur")), TestApp.query(OPTIONS));

        // Deleting a group, after a no, takes its options with it.
        answer(false);
        click(icon(p, "sale_delete.png", null));
        assertEquals(2, TestApp.query(GROUPS).size());
        answer(true);
        click(icon(p, "sale_delete.png", null));
        notice("groupe des options supprimé.");
        assertEquals(Arrays.asList(row("Tailles", true, 0, 3)), TestApp.query(GROUPS));
        assertEquals(0, TestApp.query("SELECT * FROM SUPPLEMENT_ITEMS").size());
    }
}
