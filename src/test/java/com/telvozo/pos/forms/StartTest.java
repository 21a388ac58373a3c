package com.telvozo.pos.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvozo.pos.TestApp;
import java.awt.Component;
import java.awt.Window;
import javax.swing.JDialog;
import org.junit.Test;

public class StartTest {

    private static final String[][] SCREENS = {
        {"Réparation", "com.telvozo.pos.repair.JPanelTicketRepair"},
        {"Planning", "com.telvozo.pos.repair.JPanelPlanning"},
        {"Rachat", "com.telvozo.pos.achat.JPanelAchat"},
        {"Marques", "com.telvozo.pos.inventory.MarquePanel"},
        {"Stock", "com.telvozo.pos.inventory.RepairStockPanel"},
        {"Options", "com.telvozo.pos.inventory.OptionsPanel"},
        {"Configuration", "com.telvozo.pos.config.JPanelConfiguration"}};

    @Test(timeout = 120000)
    public void startCreatesTablesLogsInAndOpensEveryMenuEntry() throws Exception {
        JRootApp root = TestApp.start();

        assertEquals("Administrateur", root.getAppUserView().getUser().getName());
        assertEquals(1, TestApp.query("SELECT * FROM CLOSEDCASH WHERE DATEEND IS NULL").size());
        assertEquals(root.getActiveCashIndex(), TestApp.query("SELECT MONEY FROM CLOSEDCASH").get(0).get(0));
        for (String[] screen : SCREENS) {
            TestApp.click(root, "menu." + screen[0]);
            Component shown = TestApp.find(root, Component.class,
                    c -> c.getClass().getName().equals(screen[1]) && c.isShowing());
            assertTrue(screen[0] + " is shown", shown != null);
            for (Window w : Window.getWindows()) {
                assertFalse(screen[0] + " showed a dialog", w instanceof JDialog && w.isShowing());
            }
        }

        TestApp.click(root, "menu.Déconnexion");
        assertTrue(TestApp.button(root, "Administrateur").isShowing());
    }
}
