/*
 * Starts the whole application on its test database and checks the logged-in user and the single
 * open cash session. It then clicks each entry of JPrincipalApp.MENU and requires that entry's
 * screen class to show with no dialog. After logging out, a second JRootApp built from the same
 * properties must reuse the open session and leave PEOPLE with one row.
 */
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

    @Test(timeout = 120000)
    public void startCreatesTablesLogsInAndOpensEveryMenuEntry() throws Exception {
        JRootApp root = TestApp.start();

        assertEquals("Administrateur", root.getAppUserView().getUser().getName());
        assertEquals(1, TestApp.query("SELECT * FROM CLOSEDCASH WHERE DATEEND IS NULL").size());
        // The active cash index must match the MONEY column of the first CLOSEDCASH row, so the
        // session the app opened is the one stored.
        assertEquals(root.getActiveCashIndex(), TestApp.query("SELECT MONEY FROM CLOSEDCASH").get(0).get(0));
        // Each MENU entry pairs a menu name in screen[0] with the class name, in screen[1], of the
        // component that entry must bring up.
        for (String[] screen : JPrincipalApp.MENU) {
            TestApp.click(root, "menu." + screen[0]);
            Component shown = TestApp.find(root, Component.class,
                    c -> c.getClass().getName().equals(screen[1]) && c.isShowing());
            assertTrue(screen[0] + " is shown", shown != null);
            // Any visible JDialog after a menu click fails the test, so a screen that reports an
            // error while opening is caught here.
            for (Window w : Window.getWindows()) {
                assertFalse(screen[0] + " showed a dialog", w instanceof JDialog && w.isShowing());
            }
        }

        TestApp.click(root, "menu.Déconnexion");
        assertTrue(TestApp.button(root, "Administrateur").isShowing());

        // A second start on the same database keeps its tables and reuses the open cash session.
        JRootApp[] again = new JRootApp[1];
        // The one-slot array carries the JRootApp built inside the lambda on the EDT out to the
        // checks below, since a lambda cannot assign a local.
        TestApp.onEdt(() -> {
            again[0] = new JRootApp();
            assertTrue(again[0].initApp(root.getProperties()));
        });
        assertEquals(root.getActiveCashIndex(), again[0].getActiveCashIndex());
        assertEquals(1, TestApp.query("SELECT * FROM PEOPLE").size());
    }
}
