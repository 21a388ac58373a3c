package com.telvozo.pos.config;

import static org.junit.Assert.assertEquals;

import com.telvozo.pos.TestApp;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.JRootApp;
import java.awt.Color;
import java.io.File;
import org.junit.Test;

/**
 * The Configuration screen: the licence type chosen with its three buttons is written to
 * procaisse.properties and shown again when the program starts anew.
 */
public class JPanelConfigurationTest {

    private static final String[][] TYPES = {{"Vente Detail", "venteDetail"}, {"Restauration", "restauration"}, {"Livraison", "livraison"}};
    private static final Color CHOSEN = new Color(89, 171, 227);

    private static AppConfig saved() {
        AppConfig config = new AppConfig(new File(System.getProperty("user.home"), "procaisse.properties"));
        config.load();
        return config;
    }

    /** A new start of the program on the saved settings, logged in, on the Configuration screen. */
    private static JRootApp restart() throws Exception {
        AppConfig config = saved();
        JRootApp[] root = new JRootApp[1];
        TestApp.onEdt(() -> {
            root[0] = new JRootApp();
            root[0].initApp(config);
        });
        TestApp.click(root[0], "Administrateur");
        TestApp.click(root[0], "menu.Configuration");
        return root[0];
    }

    @Test(timeout = 120000)
    public void eachLicenceTypeIsSavedAndShownOnTheNextStart() throws Exception {
        JRootApp root = TestApp.start();
        TestApp.click(root, "menu.Configuration");
        // nothing chosen yet: saving writes retail sale
        TestApp.click(root, "save");
        assertEquals("venteDetail", saved().getProperty("licence.type"));

        for (String[] type : TYPES) {
            TestApp.click(root, type[0]);
            TestApp.click(root, "save");
            assertEquals(type[1], saved().getProperty("licence.type"));
            JRootApp again = restart();
            for (String[] other : TYPES) {
                assertEquals(other[0], other == type, CHOSEN.equals(TestApp.button(again, other[0]).getBackground()));
            }
        }
    }
}
