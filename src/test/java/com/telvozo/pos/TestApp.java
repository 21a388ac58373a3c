package com.telvozo.pos;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Starts the program as StartPOS does, in a window, on the test database procaisse_test, and finds the
 * components of its screens.
 */
public final class TestApp {

    /** The test database; -Dtest.db names another one, so that two checkouts can test at once. */
    public static final String URL = "jdbc:mariadb://localhost:3306/" + System.getProperty("test.db", "procaisse_test");

    private TestApp() {
    }

    /** A fresh home folder whose procaisse.properties points at the test database. */
    public static AppConfig config(String... extra) throws IOException {
        File home = Files.createTempDirectory("procaisse-home").toFile();
        System.setProperty("user.home", home.getPath());
        try (FileWriter w = new FileWriter(new File(home, "procaisse.properties"))) {
            w.write("db.URL=" + URL + "\ndb.user=procaisse\ndb.password=procaisse\n");
            for (String line : extra) {
                w.write(line + "\n");
            }
        }
        AppConfig config = new AppConfig(new File(home, "procaisse.properties"));
        config.load();
        return config;
    }

    /** Drops every table of the test database, so that the program creates them anew. */
    public static void emptyDatabase() throws SQLException {
        try (Connection c = DriverManager.getConnection(URL, "procaisse", "procaisse");
                Statement st = c.createStatement()) {
            List<String> tables = new ArrayList<>();
            try (ResultSet rs = st.executeQuery("SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE()")) {
                while (rs.next()) {
                    tables.add(rs.getString(1));
                }
            }
            for (String t : tables) {
                st.execute("DROP TABLE `" + t + "`");
            }
        }
    }

    /** Runs SQL on the test database, for checks and set-up. */
    public static List<List<Object>> query(String sql) throws SQLException {
        List<List<Object>> rows = new ArrayList<>();
        try (Connection c = DriverManager.getConnection(URL, "procaisse", "procaisse");
                Statement st = c.createStatement()) {
            if (!st.execute(sql)) {
                return rows;
            }
            try (ResultSet rs = st.getResultSet()) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    List<Object> row = new ArrayList<>();
                    for (int i = 1; i <= n; i++) {
                        row.add(rs.getObject(i));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /**
     * Empties the test database, starts the program on it and logs in the seeded user.
     */
    public static JRootApp start(String... extraSettings) throws Exception {
        emptyDatabase();
        AppLocal.Client_ID = -1;
        AppLocal.repairTicket = null;
        AppConfig config = config(extraSettings);
        JRootApp[] root = new JRootApp[1];
        SwingUtilities.invokeAndWait(() -> {
            root[0] = new JRootApp();
            if (!root[0].initApp(config)) {
                throw new IllegalStateException("the program did not start");
            }
            JFrame frame = new JFrame("Telvozo POS");
            frame.setContentPane(root[0]);
            frame.setSize(1280, 1024);
            frame.setVisible(true);
        });
        click(root[0], "Administrateur");
        return root[0];
    }

    /** The first component of the type under root that matches. */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && match.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The button whose name or text is the given text. */
    public static AbstractButton button(Container root, String nameOrText) {
        AbstractButton b = find(root, AbstractButton.class,
                x -> nameOrText.equals(x.getName()) || nameOrText.equals(x.getText()));
        if (b == null) {
            throw new AssertionError("no button " + nameOrText);
        }
        return b;
    }

    /** Clicks a button on the event thread and waits for its handlers. */
    public static void click(Container root, String nameOrText) throws Exception {
        AbstractButton b = button(root, nameOrText);
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** Runs the action on the event thread and waits for it. */
    public static void onEdt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    /**
     * Runs the handler on the event thread as soon as a modal dialog shows, for an action that
     * opens one and waits on it.
     */
    public static void whenDialogShows(Consumer<JDialog> handler) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
                        SwingUtilities.invokeLater(() -> handler.accept((JDialog) w));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** The text of the notifications on screen now. */
    public static List<String> notices() {
        List<String> texts = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w.getClass().getSimpleName().equals("NotifyWindow")) {
                JLabel l = find(w, JLabel.class, x -> true);
                texts.add(l.getText());
                w.dispose();
            }
        }
        return texts;
    }
}
