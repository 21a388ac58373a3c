/*
 * Runs the program from start to logout. initApp opens the database session from the settings and
 * runs the schema script when the database has no PEOPLE table. It then fetches DataLogicSystem to
 * open or reuse the host's cash session, builds the caisse printer and fills the login card with
 * one button per user. A login adds a JPrincipalApp card, and logout removes it. getBean creates
 * beans by class name, starts them with this view or the session, and caches them.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.MessageInf;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.printer.DeviceTicket;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.AltEncrypter;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The program's root panel: it connects to the database, creates the tables on the first start,
 * opens the cash session, builds the caisse printer and shows the login, then the user's view.
 */
public class JRootApp extends JPanel implements AppView {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(JRootApp.class.getName());

    private AppConfig config;
    private Session session;
    private DataLogicSystem dlSystem;
    private String activeCash;
    private final DeviceTicket deviceTicket = new DeviceTicket();
    /**
     * Beans by class name. Data beans stay for the whole run, and screens stay until closeAppView.
     */
    private final Map<String, Object> beans = new HashMap<>();
    private JPrincipalApp principal;

    private final CardLayout cards = new CardLayout();
    private final JPanel loginButtons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 20));

    public JRootApp() {
        setLayout(cards);
        JPanel login = new JPanel(new BorderLayout());
        JLabel title = new JLabel("Choisissez votre nom", SwingConstants.CENTER);
        title.setFont(title.getFont().deriveFont(Font.BOLD, 22f));
        login.add(title, BorderLayout.NORTH);
        login.add(loginButtons, BorderLayout.CENTER);
        // The login card is named "login"; the user's view is added later as "principal", and
        // cards switches between the two.
        add(login, "login");
    }

    /**
     * Starts the program on the given settings. A failure is shown to the user and gives false.
     */
    public boolean initApp(AppConfig config) {
        this.config = config;
        try {
            String user = config.getProperty("db.user");
            String password = config.getProperty("db.password");
            // A password with the "crypt:" prefix has its six prefix characters cut off, and the
            // rest is decrypted with a key built from a fixed text and the user name. Any other
            // password is used as written.
            if (user != null && password != null && password.startsWith("crypt:")) {
                password = new AltEncrypter("cypherkey" + user).decrypt(password.substring(6));
            }
            session = new Session(config.getProperty("db.URL"), user, password);
            // The tables must exist before the data beans query them, so this runs before
            // getActiveCash.
            createTables();
            dlSystem = (DataLogicSystem) getBean("com.telvozo.pos.forms.DataLogicSystem");
            activeCash = dlSystem.getActiveCash(config.getProperty("machine.hostname"));
            // The width setting is parsed as an int, while the printer id 1 and the name "Caisse"
            // are fixed here.
            AppLocal.printerCaisse = new PrinterInfo(1, "Caisse", config.getProperty("printer.caisse.name"),
                    config.getProperty("printer.caisse.ip"), config.getProperty("printer.caisse.type"),
                    Integer.parseInt(config.getProperty("printer.caisse.width")));
            showLogin();
            return true;
        } catch (SQLException | IOException | BasicException | BeanFactoryException e) {
            logger.log(Level.SEVERE, "Start failed", e);
            new MessageInf(MessageInf.SGN_DANGER, "Impossible de démarrer la caisse.", e).show(this);
            return false;
        }
    }

    /** Runs the schema script when the database holds none of its tables. */
    private void createTables() throws SQLException, IOException {
        try (Statement stmt = session.getConnection().createStatement()) {
            // Only PEOPLE is checked: when it exists in the current database, the script does not
            // run at all.
            try (ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = 'PEOPLE'")) {
                rs.next();
                if (rs.getInt(1) > 0) {
                    return;
                }
            }
            String script;
            try (InputStream in = JRootApp.class.getResourceAsStream("/com/telvozo/pos/scripts/MariaDB-create.sql")) {
                script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Lines starting with -- are removed first, and then the text is split at each
            // semicolon into statements run one by one. Blank pieces, such as the one after the
            // last semicolon, are skipped.
            for (String sql : script.replaceAll("(?m)^--.*$", "").split(";")) {
                if (!sql.isBlank()) {
                    stmt.execute(sql);
                }
            }
        }
    }

    private void showLogin() throws BasicException {
        // Clearing first keeps the buttons from doubling when showLogin runs again.
        loginButtons.removeAll();
        for (AppUser user : dlSystem.listPeople()) {
            JButton btn = new JButton(user.getName());
            btn.setName("login." + user.getId());
            btn.setPreferredSize(new Dimension(180, 70));
            btn.addActionListener(e -> openAppView(user));
            loginButtons.add(btn);
        }
        loginButtons.revalidate();
        cards.show(this, "login");
    }

    public void openAppView(AppUser user) {
        principal = new JPrincipalApp(this, user);
        add(principal, "principal");
        cards.show(this, "principal");
    }

    /**
     * Leaves the user's view and goes back to the login. The screens go with it, so that the next
     * login creates them anew for its user.
     */
    public void closeAppView() {
        if (principal != null) {
            principal.deactivate();
            remove(principal);
            principal = null;
            // Only screen beans are dropped; data beans such as DataLogicSystem keep their
            // session.
            beans.values().removeIf(bean -> bean instanceof JPanelView);
        }
        cards.show(this, "login");
    }

    @Override
    public Object getBean(String beanfactory) throws BeanFactoryException {
        // A null entry means the bean was not yet created, so a bean whose getBean returned null
        // is rebuilt on each call.
        Object bean = beans.get(beanfactory);
        if (bean == null) {
            try {
                Object o = Class.forName(beanfactory).getDeclaredConstructor().newInstance();
                // A BeanFactoryApp gets this view and may hand back another object as the bean.
                // Any other class must extend BeanFactoryDataSingle, or the cast fails and is
                // reported as BeanFactoryException.
                if (o instanceof BeanFactoryApp) {
                    ((BeanFactoryApp) o).init(this);
                    bean = ((BeanFactoryApp) o).getBean();
                } else {
                    ((BeanFactoryDataSingle) o).init(session);
                    bean = o;
                }
            } catch (InvocationTargetException e) {
                // An exception thrown by the constructor arrives wrapped, so its own cause is
                // passed on instead.
                throw new BeanFactoryException(e.getCause());
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new BeanFactoryException(e);
            }
            // The bean is cached only after a successful start, so a failed creation is tried
            // again on the next call.
            beans.put(beanfactory, bean);
        }
        return bean;
    }

    @Override
    public AppConfig getProperties() {
        return config;
    }

    @Override
    public AppUserView getAppUserView() {
        return principal;
    }

    @Override
    public DeviceTicket getDeviceTicket() {
        return deviceTicket;
    }

    @Override
    public String getActiveCashIndex() {
        return activeCash;
    }

    @Override
    public String getInventoryLocation() {
        // The setting is read on each call, so a setProperty of "location" takes effect at once.
        return config.getProperty("location");
    }
}
