/*
 * Builds and saves a repair ticket from a touch screen. A brand list on the left fills a grid of
 * model buttons, a model button opens a modal dialog of that model's reparations with their stock,
 * and picking one adds a line to the ticket. init must run before activate: init wires the
 * data-logic beans, the line view and an in-memory stock list, while activate loads the brands,
 * starts the optional inactivity logout and pulls a pending customer id or ticket from AppLocal's
 * static fields. Adding or deleting a line keeps m_oTicket, the line view and the stock counts in
 * step, and the validate button inserts a new ticket or updates the one being edited, then resets
 * the screen.
 */
package com.telvozo.pos.repair;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.data.gui.MessageInf;
import com.telvozo.format.Formats;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.RepairTicketParser;
import com.telvozo.pos.sales.JPanelButtons;
import com.telvozo.pos.scripting.ScriptEngine;
import com.telvozo.pos.scripting.ScriptException;
import com.telvozo.pos.scripting.ScriptFactory;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.ReparationInfo;
import com.telvozo.pos.util.AltEncrypter;
import com.telvozo.pos.util.InactivityListener;
import com.telvozo.pos.util.JRPrinterAWT300;
import com.telvozo.pos.util.ReportUtils;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapArrayDataSource;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * The panel is its own bean and view, since getBean and getComponent both return this. Its
 * valueChanged method is separate from the anonymous listener that initComponents attaches to the
 * brand list.
 */
public class JPanelTicketRepair extends JPanel implements ListSelectionListener, JPanelView, BeanFactoryApp {

    /**
     * Start values that stateToZero writes into the three status counters below.
     */
    private static final int NUMBERZERO = 0;
    private static final int NUMBER_INPUTZERO = 0;
    private static final int NUMBERVALID = 1;
    private RepairTicketParser m_TTP;
    protected JPanelButtons m_jbtnconfig; // Para el boton de script.
    /**
     * Passed next to the ticket to scripts (as place), to reports (as PLACE) and to getName for
     * the ticket label. init sets it to null and no method of this class assigns it again.
     */
    protected Object m_oTicketExt; //l'objet associé au ticket
    protected JDateChooser chooser = new JDateChooser();
    protected AppView m_App;
    /**
     * Line view kept aligned with m_oTicket: every insert, append, replace or removal is applied
     * to both with the same index, so an index taken from the view addresses the same ticket line.
     */
    protected JRepairTicketLines m_ticketlines;
    /**
     * Ticket under edit. activate replaces it with AppLocal.repairTicket when one is pending;
     * after a save it is emptied with removeAll and reused rather than replaced.
     */
    protected RepairTicketInfo m_oTicket;
    protected DataLogicSales dlSales;
    /**
     * Status counters, reset together by stateToZero after each change to the lines.
     */
    private int m_iNumberStatusInput;
    private int m_iNumberStatusPor;
    private int m_iNumberStatus;
    private Action logout;  // action para el logout
    private InactivityListener listener;  //display the logout 
    /**
     * Inactivity timeout in milliseconds, where zero means no listener is started. It is kept
     * between activations and set in activate from till.autotimer, which is given in seconds.
     */
    private Integer delay = 0;  // delay de inactividad
    protected DataLogicSystem dlSystem;
    protected DataLogicRepair dlRepairs;
    protected DataLogicCustomers dlCustomers;
    /**
     * In-memory stock rows, matched by reparation id and model id in stockByRM, increaseStock and
     * decreaseStock. Loaded once in init, so changes made elsewhere are not seen until the view is
     * created again.
     */
    private List<RepairModelInfo> listStock;
    private JRootApp root;
    private Object m_principalapp;
    private Boolean restaurant;
    private JButton btnCustomer;
    private JButton jButton1;
    private JTextArea jComment;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel13;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanelTitle;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPaneModel;
    private JSpinner jSpinnerheure;
    private JSpinner jSpinnermin;
    private JTextField jdate;
    private JPanel jpanelHeure;
    private JList listMarques;
    private JPanel m_JModel;
    private JPanel m_jButtons;
    private JButton m_jDelete;
    private JButton m_jDown;
    private JLabel m_jLblTotalEuros1;
    private JPanel m_jMarque;
    private JPanel m_jOptions;
    private JPanel m_jPanContainer;
    private JPanel m_jPanTicket;
    private JPanel m_jPanelCentral;
    private JPanel m_jPanelScripts;
    private JLabel m_jTicketId;
    private JLabel m_jTotalEuros;
    private JButton m_jUp;
    private JButton next;
    private JButton planning;
    private JButton previous;
    private JButton stock;
    private JButton validate;

    /**
     * Creates new form JPanelTicketRepair
     */
    public JPanelTicketRepair() {

        // Builds all Swing children. The data-logic beans are only set later in init, so this step
        // must not reach the database.
        initComponents();

        // The generated code leaves the title panel's default layout in place; a left-aligned
        // FlowLayout puts the title label at the start of the bar.
        jPanelTitle.setLayout(new FlowLayout(FlowLayout.LEFT));

    }

    /**
     * Wires the view to the application in a fixed order. The beans are fetched first because the
     * line view, the ticket parser and the stock list all read them. The line view goes into
     * CENTER of the central panel, beside the up, down and delete column that initComponents
     * already placed at its line start.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {

        m_App = app;

        // Cargo los componentes para acceder a la base de datos.
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.pos.forms.DataLogicSystem");
        dlRepairs = (DataLogicRepair) m_App.getBean("com.telvozo.pos.forms.DataLogicRepair");
        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.pos.forms.DataLogicSales");

        // Inicializo el componente de las líneas
        m_ticketlines = new JRepairTicketLines(dlSystem.getResourceAsXML("RepairTicket.Line"));
        // Added here, not in initComponents, because its layout resource comes from dlSystem,
        // which only exists after the beans are fetched.
        m_jPanelCentral.add(m_ticketlines, BorderLayout.CENTER);

        // Inicializo el parser del ticket.
        m_TTP = new RepairTicketParser(m_App.getDeviceTicket(), dlSystem);

        // Fills the date, hour and minute inputs and clears the labels and comment. It does not
        // touch m_oTicket, which is still null at this point.
        refresh();

        // poner a cero todo el tema de las subividiciones
        stateToZero();

        try {
            // Stock is read once here. All later stock changes are applied to this list only. A
            // load failure fails the view's creation, and the screen is not opened.
            listStock = dlRepairs.getAllStock();
        } catch (BasicException ex) {
            throw new BeanFactoryException(ex);
        }

        // A fresh ticket tied to the logged-in user. The same object is reused across saves,
        // because validate empties it instead of creating a new one.
        m_oTicket = new RepairTicketInfo();
        m_oTicket.setUser(m_App.getAppUserView().getUser().getUserInfo()); //El usuario que registro la venta.
        m_oTicketExt = null;
        // The brand list still has the empty model from initComponents here; brands are only
        // loaded by loadData, which activate calls.
        listMarques.setSelectedIndex(0);
    }

    /**
     * Resets the date and time inputs to today and clears the id, total and comment fields. The
     * hour spinner is set one hour ahead of the current hour and the minutes to 0, so at 14:37 it
     * shows 15 and 0. Called from init and after every successful save.
     */
    public void refresh() {
        Date date = DateUtils.getToday();
        jdate.setText(Formats.DATE.formatValue(date));

        Calendar rightNow = Calendar.getInstance();
        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
        jSpinnerheure.setValue(hour+1);
        jSpinnermin.setValue(0);
        m_jTotalEuros.setText("");
        m_jTicketId.setText("");
        jComment.setText("");

    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public String getTitle() {
        return "repairs";
    }


    /**
     * Runs each time the view is shown. It arms the auto-logout, reloads the brands, then applies
     * a customer id and a ticket that other screens left in AppLocal. A BasicException from
     * loadData propagates to the caller.
     */
    @Override
    public void activate() throws BasicException {
        // Action para el logout
        Action logout = new logout();

        // Para el autologount
        String autoLogoff = m_App.getProperties().getProperty("till.autoLogoff");
        // Only the exact string true enables the auto-logout. The timer is read in seconds, so 30
        // gives a 30000 ms delay. A value that is not an integer gives 0, and then no listener is
        // started below.
        if (autoLogoff != null && autoLogoff.equals("true")) {
            try {
                this.delay = Integer.parseInt(m_App.getProperties().getProperty("till.autotimer"));
            } catch (NumberFormatException e) {
                this.delay = 0;
            }
            this.delay = this.delay * 1000;
        }

        //component to display the logout progress.
        // Si el delay no vale cero, lo configuro .
        if (this.delay != 0) {
            // A new listener is created on each activation that has a delay; deactivate stops the
            // current one.
            listener = new InactivityListener(logout, this.delay);
            listener.start();
        }
        loadData();
        // A Client_ID of -1 means no customer is pending. Any other id is looked up and set on the
        // current ticket. If the lookup throws SQLException the customer is cleared and the error
        // logged, and the ticket is redrawn in both cases.
        if (AppLocal.Client_ID != -1) {
            try {
                m_oTicket.setCustomer(dlCustomers.getCustomerBYID(AppLocal.Client_ID));
                refreshTicket();
            } catch (SQLException ex) {
                m_oTicket.setCustomer(null);
                refreshTicket();
                Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // A pending ticket is loaded for editing and replaces m_oTicket as a whole, including any
        // customer set just above. Its lines go straight into the line view rather than through
        // addTicketLine, so the stock counts are not decreased for them.
        if (AppLocal.repairTicket != null) {
            m_oTicket = AppLocal.repairTicket;
            for (RepairTicketLineInfo line : m_oTicket.getLines()) {
                m_ticketlines.addTicketLine(line);
                visorTicketLine(line);
                printPartialTotals();
                stateToZero();
            }
            // refreshTicket clears the line view and rebuilds it from the ticket, so the lines
            // added in the loop above end up shown once.
            refreshTicket();
            jComment.setText(m_oTicket.getComment());
            jdate.setText(Formats.DATE.formatValue(m_oTicket.getDate()));
            // The hour and minute of the stored date go into the spinners, so validate can rebuild
            // the same date and time from the inputs.
            jSpinnerheure.setValue(m_oTicket.getDate().getHours());
            jSpinnermin.setValue(m_oTicket.getDate().getMinutes());
        }

    }

    /**
     * Stops the inactivity listener that activate started; the next activate starts a new one.
     */
    @Override
    public boolean deactivate() {
        if (listener != null) {
            listener.stop();
        }
        return true;
    }

    /**
     * Shows each brand by its getName. Values must be MarqueInfo. Passing null to super stops the
     * default renderer from writing the object's own text before setText runs.
     */
    private class SmallMarqueRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);

            MarqueInfo categorie = (MarqueInfo) value;

            setText(categorie.getName());
            return this;
        }
    }

    /**
     * Read-only list model over the brand list it is given. It keeps that reference and fires no
     * change events, so loadData builds a new model each time instead of changing the list in
     * place.
     */
    private class MarquesListModel extends AbstractListModel {

        private final List m_marques;

        public MarquesListModel(List m_marques) {
            this.m_marques = m_marques;
        }

        public int getSize() {
            return m_marques.size();
        }

        public Object getElementAt(int i) {
            return m_marques.get(i);
        }
    }

    /**
     * Reloads the brands from dlRepairs and installs a new renderer and model. When the list is
     * not empty, selecting the first brand fires the list listener, because setModel clears the
     * selection, and that listener builds the model buttons. An empty result leaves nothing
     * selected and leaves the model grid as it was.
     */
    public void loadData() throws BasicException {

        List<MarqueInfo> marques = dlRepairs.getMarques();
        listMarques.setCellRenderer(new SmallMarqueRenderer());
        listMarques.setModel(new MarquesListModel(marques));
        if (listMarques.getModel().getSize() != 0) {
            listMarques.setSelectedIndex(0);
        }

    }

    /**
     * Wraps the chosen reparation into a line with its multiplier, model and price. The
     * reparation's properties are cloned, so changing a line's properties does not change the
     * catalogue object.
     */
    private void addTicketLine(ReparationInfo oReparation, double dMul, ModelInfo dModele, double dPrice) throws SQLException {
        addTicketLine(new RepairTicketLineInfo(oReparation, dMul, dModele, dPrice, (Properties) oReparation.getProperties().clone()));
    }

    /**
     * Inserts before the selected line when there is one, otherwise appends, using the same index
     * in the ticket and in the view. Each line added this way takes one unit off the in-memory
     * stock for its reparation and model, whatever the multiplier.
     */
    protected void addTicketLine(RepairTicketLineInfo oLine) throws SQLException {
        int i = m_ticketlines.getSelectedIndex();

        if (i >= 0) {
            m_oTicket.insertLine(i, oLine);
            m_ticketlines.insertTicketLine(i, oLine);
        } else {
            m_oTicket.addLine(oLine);
            m_ticketlines.addTicketLine(oLine);
        }
        decreaseStock(oLine.getReparationID(), oLine.getModeleid());
        visorTicketLine(oLine);
        printPartialTotals();
        stateToZero();
    }

    /**
     * Logs the removal through execLineRemoved before the line is taken out, because the logged
     * values are read from index i. A ticket with id 0 is logged as No Sale. The stock is not
     * restored here; the delete button does that before calling.
     */
    private void removeTicketLine(int i) {
        String ticketID = Integer.toString(m_oTicket.getTicketId());
        if (m_oTicket.getTicketId() == 0) {
            ticketID = "No Sale";
        }
        dlSystem.execLineRemoved(new Object[]{m_App.getAppUserView().getUser().getName(), ticketID, m_oTicket.getLine(i).getReparationID(), m_oTicket.getLine(i).getReparationName(), m_oTicket.getLine(i).getMultiply()});
        m_oTicket.removeLine(i);
        m_ticketlines.removeTicketLine(i);
        // With null, visorTicketLine clears the customer display instead of showing a line.
        visorTicketLine(null);
        printPartialTotals();
        stateToZero();
    }

    /**
     * Runs the script bound to eventkey in the button configuration, with a ScriptObject over the
     * current ticket. Returns null when no script is bound, the script's result on success, or the
     * MessageInf that was shown on failure. Afterwards the ticket is redrawn and the selection set
     * to the index the script left in scr, clamped by setSelectedIndex.
     */
    private Object executeEventAndRefresh(String eventkey, ScriptArg... args) {

        String resource = m_jbtnconfig.getEvent(eventkey);
        if (resource == null) {
            return null;
        } else {

            ScriptObject scr = new ScriptObject(m_oTicket, m_oTicketExt);
            scr.setSelectedIndex(m_ticketlines.getSelectedIndex());

            Object result = evalScript(scr, resource, args);

            // vuelvo a mostrar el ticket en la ventana.
            refreshTicket();
            System.out.println("refresh executeEventAndRefresh -------------");

            // Scripts can move the selection through setSelectedIndex on scr; the value is applied
            // only after the redraw, because refreshTicket rebuilds the line view.
            setSelectedIndex(scr.getSelectedIndex());

            return result;
        }
    }

    /**
     * Loads the script text from the resource named by resource and runs it with the current line
     * index. A ScriptException is shown to the user and returned as the MessageInf instead of
     * being thrown.
     */
    private Object evalScript(ScriptObject scr, String resource, ScriptArg... args) {
        try {
            scr.setSelectedIndex(m_ticketlines.getSelectedIndex());
            return scr.evalScript(dlSystem.getResourceAsXML(resource), args);
        } catch (ScriptException e) {
            MessageInf msg = new MessageInf(MessageInf.SGN_DANGER, AppLocal.getIntString("message.cannotexecute"), e);
            msg.show(this);
            return msg;
        }
    }

    /**
     * On the final event of a selection change, scrolls the selected brand's cell into view.
     * Nothing happens while the selection is still adjusting or when it is cleared.
     */
    @Override
    public void valueChanged(ListSelectionEvent evt) {
        if (!evt.getValueIsAdjusting()) {
            int i = listMarques.getSelectedIndex();
            if (i >= 0) {
                Rectangle oRect = listMarques.getCellBounds(i, i);
                listMarques.scrollRectToVisible(oRect);
            }
        }
    }

    //Recoge los datos que devuelve el entorno de ejecucion estableciolos para realizar los scripts
    public class ScriptObject {

        /**
         * Ticket and companion object captured when the script object is made. selectedindex is
         * the line index that a script reads and may change.
         */
        private final RepairTicketInfo ticket;
        private final Object ticketext;
        private int selectedindex;

        private ScriptObject(RepairTicketInfo ticket, Object ticketext) {
            this.ticket = ticket;
            this.ticketext = ticketext;
        }

        public int getSelectedIndex() {
            return selectedindex;
        }

        public void setSelectedIndex(int i) {
            selectedindex = i;
        }

        /**
         * Lets a script print a report resource against the captured ticket and companion object.
         */
        public void printReport(String resourcefile) {
            JPanelTicketRepair.this.printReport(resourcefile, ticket, ticketext);
        }

        /**
         * Runs code in a BeanShell engine. The connection settings, ticket, place, user, this
         * object as reparation and the padded pickup id are exposed first; each ScriptArg is then
         * put under its own key, after the built-in names.
         */
        public Object evalScript(String code, ScriptArg... args) throws ScriptException {

            ScriptEngine script = ScriptFactory.getScriptEngine("beanshell");
            // Se inicializa la variable
            String sDBUser = m_App.getProperties().getProperty("db.user");
            String sDBPassword = m_App.getProperties().getProperty("db.password");

            // A password stored with the crypt: prefix is decrypted before scripts receive it, and
            // substring(6) drops those six prefix characters. Without a user or without the
            // prefix, the property is passed as it stands.
            if (sDBUser != null
                    && sDBPassword != null
                    && sDBPassword.startsWith("crypt:")) {

                AltEncrypter cypher = new AltEncrypter("cypherkey" + sDBUser);
                sDBPassword = cypher.decrypt(sDBPassword.substring(6));
            }

            script.put("hostname", m_App.getProperties().getProperty("machine.hostname"));

            script.put("dbURL", m_App.getProperties().getProperty("db.URL"));
            script.put("dbUser", sDBUser);
            script.put("dbPassword", sDBPassword);

            // El ticket
            script.put("ticket", ticket);

            // El lugar en donde se encuentra situado
            script.put("place", ticketext);
            // El usuario actual
            script.put("user", m_App.getAppUserView().getUser());

            //Puntero a esta clase
            script.put("reparation", this);

            // Scripts get the pickup id padded by getPickupString, so a pickup id of 7 with
            // till.pickupsize 3 arrives as 007.
            script.put("pickupid", getPickupString(ticket));
            for (ScriptArg arg : args) {
                script.put(arg.getKey(), arg.getValue());
            }

            return script.eval(code);
        }
    }

    /**
     * Immutable key and value pair that ScriptObject.evalScript puts into the script engine under
     * its key.
     */
    public static class ScriptArg {

        private final String key;
        private final Object value;

        public ScriptArg(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * With null, the customer display is cleared. For a line, a Velocity engine is created and
     * given the line as ticketline; an engine error is shown to the user rather than thrown.
     */
    private void visorTicketLine(RepairTicketLineInfo oLine) {

        // mirar por mostrador de cliente..
        if (oLine == null) {
            m_App.getDeviceTicket().getDeviceDisplay().clearVisor();
        } else {

            try {
                ScriptEngine script = ScriptFactory.getScriptEngine("velocity");
                // Pongo la linea del ticket en el motor
                script.put("ticketline", oLine);

            } catch (ScriptException e) {
                MessageInf msg = new MessageInf(MessageInf.SGN_DANGER, AppLocal.getIntString("message.cannotprintline"), e);
                msg.show(this);
            }
        }
    }


    /**
     * Resets the three status counters to their start values and repaints. Called after every
     * change to the lines.
     */
    private void stateToZero() {

        m_iNumberStatus = NUMBERZERO;
        m_iNumberStatusInput = NUMBER_INPUTZERO;
        m_iNumberStatusPor = NUMBERZERO;
        repaint();
    }

    /**
     * Finds the stock for a reparation and model pair by scanning listStock. With no match the
     * result is 0, which disables the reparation's button in the dialog; with several matches the
     * last one wins. Rows (rep 3, model 7, stock 2) and (rep 3, model 8, stock 5) give 2 for (3,
     * 7).
     */
    public int stockByRM(int repair, int model) {
        int stockrm = 0;
        for (RepairModelInfo rm : listStock) {
            if (rm.getModelid() == model && rm.getReparationid() == repair) {
                stockrm = rm.getStock();
            }
        }
        return stockrm;
    }

    /**
     * Adds one unit to every row that matches the pair. The change stays in memory, and with no
     * matching row nothing changes.
     */
    public void increaseStock(int repair, int model) {
        for (RepairModelInfo rm : listStock) {
            if (rm.getModelid() == model && rm.getReparationid() == repair) {
                rm.setStock(rm.getStock() + 1);
            }
        }
    }

    /**
     * Takes one unit from every row that matches the pair, in memory only. addTicketLine calls it
     * once per line added.
     */
    public void decreaseStock(int repair, int model) {
        for (RepairModelInfo rm : listStock) {
            if (rm.getModelid() == model && rm.getReparationid() == repair) {
                rm.setStock(rm.getStock() - 1);
            }
        }
    }

    /**
     * Redraws the whole ticket from m_oTicket: the id label from getName with the companion
     * object, every line in order, and the total, then asks the panel's card layout to show the
     * ticket card. A null ticket clears the id, lines and total instead.
     */
    private void refreshTicket() {

        CardLayout cl = (CardLayout) (getLayout());

        if (m_oTicket == null) {
            m_jTicketId.setText(null);
            m_ticketlines.clearTicketLines();
            m_jTotalEuros.setText(null);
            stateToZero();

            // Muestro el panel de nulos.

            repaint();

            cl.show(this, "null");

            if (m_oTicket != null && m_oTicket.getLinesCount() == 0) {
            }
        } else {
            // Muestro el panel de tickets.
            m_jTicketId.setText(m_oTicket.getName(m_oTicketExt));
            m_ticketlines.clearTicketLines();

            for (int i = 0; i < m_oTicket.getLinesCount(); i++) {
                m_ticketlines.addTicketLine(m_oTicket.getLine(i));
            }
            printPartialTotals();
            stateToZero();
            cl.show(this, "ticket");


            if (m_oTicket.getLinesCount() == 0) {
            }
        }

    }

    /**
     * Selects line i when it is in range, otherwise the last line; with no lines nothing is
     * selected. With 5 lines, an i of 7 or of -1 selects index 4.
     */
    private void setSelectedIndex(int i) {
        if (i >= 0 && i < m_oTicket.getLinesCount()) {
            m_ticketlines.setSelectedIndex(i);
        } else if (m_oTicket.getLinesCount() > 0) {
            m_ticketlines.setSelectedIndex(m_oTicket.getLinesCount() - 1);
        }
    }

    /**
     * Prints a Jasper report for the ticket to the printer named in machine.printername. A
     * precompiled resourcefile.ser is used when present, otherwise resourcefile.jrxml is compiled
     * on every call. Report, I/O and class-loading errors are shown as a message, not thrown.
     */
    private void printReport(String resourcefile, RepairTicketInfo ticket, Object ticketext) {

        try {

            JasperReport jr;

            InputStream in = getClass().getResourceAsStream(resourcefile + ".ser");
            if (in == null) {
                // no eixste el compilado, pues vamos a compilarlo.
                JasperDesign jd = JRXmlLoader.load(getClass().getResourceAsStream(resourcefile + ".jrxml"));
                jr = JasperCompileManager.compileReport(jd);
            } else {
                try (ObjectInputStream oin = new ObjectInputStream(in)) {
                    jr = (JasperReport) oin.readObject();
                }
            }

            // The bundle is optional: when it is missing the parameter is left out and the report
            // fills without it.
            Map reportparams = new HashMap();

            try {
                reportparams.put("REPORT_RESOURCE_BUNDLE", ResourceBundle.getBundle(resourcefile + ".properties"));
            } catch (MissingResourceException e) {
            }

            // The data source holds a single record, so the report sees one row with the fields
            // TICKET and PLACE.
            Map reportfields = new HashMap();
            reportfields.put("TICKET", ticket);
            reportfields.put("PLACE", ticketext);

            JasperPrint jp = JasperFillManager.fillReport(jr, reportparams, new JRMapArrayDataSource(new Object[]{reportfields}));

            PrintService service = ReportUtils.getPrintService(m_App.getProperties().getProperty("machine.printername"));

            // Page indexes start at 0, so the range 0 to size minus 1 prints every filled page.
            JRPrinterAWT300.printPages(jp, 0, jp.getPages().size() - 1, service);

        } catch (JRException | IOException | ClassNotFoundException e) {
            MessageInf msg = new MessageInf(MessageInf.SGN_DANGER, AppLocal.getIntString("message.cannotloadreport"), e);
            msg.show(this);
        }
    }

    /**
     * Left-pads the ticket's pickup id with zeros to till.pickupsize digits. Pickup id 42 with
     * size 4 gives 0042; with size 1, or with no property, it stays 42. A null ticket gives 0. A
     * property that is not an integer makes parseInt throw NumberFormatException.
     */
    public String getPickupString(RepairTicketInfo pTicket) {
        String pickupSize;
        if (pTicket == null) {
            return "0";
        } else {
            String tmpPickupId = Integer.toString(pTicket.getPickupId());
            pickupSize = m_App.getProperties().getProperty("till.pickupsize");
            if ((pickupSize != null) && (Integer.parseInt(pickupSize) >= tmpPickupId.length())) {
                while (tmpPickupId.length() < Integer.parseInt(pickupSize)) {
                    tmpPickupId = "0" + tmpPickupId;
                }
                return tmpPickupId;
            } else {
                return tmpPickupId;
            }
        }
    }

    /**
     * Replaces the model area with one 200 by 100 button per model of the brand, in catalogue
     * order, each opening that model's reparation dialog. The viewport is emptied first, so on a
     * BasicException the error is shown and the area stays empty.
     */
    public void selectModelPanel(int marqueID) {
        try {
            this.jScrollPaneModel.getViewport().setView(null);
            JFlowPanel models = new JFlowPanel();
            List<ModelInfo> modelsByMarques = dlRepairs.getModelCatalog(marqueID);

            for (ModelInfo model : modelsByMarques) {

                JButton btn = new JButton();
                btn.applyComponentOrientation(this.getComponentOrientation());
                btn.setFocusPainted(false);

                btn.setMaximumSize(new Dimension(200, 100));
                btn.setPreferredSize(new Dimension(200, 100));
                btn.setMinimumSize(new Dimension(200, 100));

                btn.setHorizontalAlignment(SwingConstants.CENTER);
                btn.setHorizontalTextPosition(SwingConstants.CENTER);
                btn.setVerticalTextPosition(SwingConstants.CENTER);
                btn.setText(model.getName());
                btn.setFocusable(false);
                btn.setRequestFocusEnabled(false);
                btn.setMargin(new java.awt.Insets(2, 2, 2, 2));

                // Each button gets its own SelectedModel, so a click opens the dialog for the
                // model the button was made for.
                btn.addActionListener(new SelectedModel(model));
                models.add(btn);
            }
            this.jScrollPaneModel.getViewport().setView(models);
        } catch (BasicException e) {
            new MessageInf(e).show(JPanelTicketRepair.this);
        }
    }

    /**
     * Replaces the line at index in both the ticket and the view, selects it, then refreshes the
     * display, the total and the status counters. The stock counts are not adjusted here.
     */
    private void paintTicketLine(int index, RepairTicketLineInfo oLine) {

        // Pinto la linea en la pantalla..
        m_oTicket.setLine(index, oLine);
        m_ticketlines.setTicketLine(index, oLine);
        m_ticketlines.setSelectedIndex(index);

        visorTicketLine(oLine);
        printPartialTotals();
        stateToZero();

    }

    /**
     * Shows the ticket's formatted total, or clears the label when there are no lines.
     */
    private void printPartialTotals() {
        if (m_oTicket.getLinesCount() == 0) {
            m_jTotalEuros.setText(null);
            repaint();
        } else {
            m_jTotalEuros.setText(m_oTicket.printTotal());
        }
    }

    // Executed when there's no user activity
    // for more than delay ms
    private class logout extends AbstractAction {

        public logout() {
        }

        /**
         * Fired by the inactivity listener. In restaurant mode the view is closed only when
         * till.autoLogoffrestaurant is exactly false, otherwise only the listener is stopped; in
         * any other mode the listener is stopped and the view closed. machine.ticketsbag must be
         * set, since a switch on a null String throws NullPointerException.
         */
        @Override
        public void actionPerformed(ActionEvent ae) {
            switch (m_App.getProperties().getProperty("machine.ticketsbag")) {
                case "restaurant":
                    if ("false".equals(m_App.getProperties().getProperty("till.autoLogoffrestaurant"))) {
                        deactivate();
                        ((JRootApp) m_App).closeAppView();
                    } else {
                        deactivate();
                    }
                    break;
                default:
                    deactivate();
                    ((JRootApp) m_App).closeAppView();
                    break;
            }
        }
    }

    /**
     * Click handler for one model button; it holds the model it was made for.
     */
    private class SelectedModel implements ActionListener {

        private final ModelInfo model;

        public SelectedModel(ModelInfo model) {
            this.model = model;
        }

        /**
         * Builds a modal dialog that lists the model's reparations from the catalogue, one button
         * each. Because the dialog is modal, setVisible(true) blocks until a reparation or Close
         * disposes it. A catalogue BasicException shows a short error notice and no dialog.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                final JDialog dialog = new JDialog((JFrame) null, true);
                final JPanel jPanelA = new JPanel();
                final JScrollPane jScrollPaneA = new JScrollPane();
                final JPanel jPanelB = new JPanel();
                final JPanel m_repairs = new JPanel();
                final JPanel jPanelC = new JPanel();
                final JPanel jPanelD = new JPanel();
                final JButton m_jButtonCancel = new JButton();

                // set title of dialog.
                dialog.setTitle("Réparation");
                // set request size of dialog.
                dialog.setPreferredSize(new Dimension(400, 400));
                // configure layout of jpaneA.
                jPanelA.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
                jPanelA.setLayout(new BorderLayout());
                // configure layout of jpaneB.
                jPanelB.setFont(new Font("Arial", Font.PLAIN, 14));
                jPanelB.setMaximumSize(new Dimension(600, 400));
                jPanelB.setLayout(new BorderLayout());
                m_repairs.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
                m_repairs.setFont(new Font("Arial", Font.PLAIN, 14));
                // A GridLayout with zero rows and one column stacks the reparation buttons in a
                // single column, as many rows as there are reparations.
                m_repairs.setLayout(new GridLayout(0, 1, 5, 5));

                List<ReparationInfo> reparations = dlRepairs.getReparationCatalog(model.getID());
                for (ReparationInfo rep : reparations) {
                    // Stock is read once when the dialog opens, so the labels do not change while
                    // the dialog stays up.
                    int stockRepair = stockByRM(rep.getID(), model.getID());
                    // Add button to panel
                    JButton btn = new JButton();
                    btn.setFocusPainted(false);
                    btn.setFocusable(false);
                    btn.setRequestFocusEnabled(false);
                    btn.setMargin(new java.awt.Insets(8, 14, 8, 14));
                    btn.setFont(new java.awt.Font("Dialog", 0, 14));
                    btn.setBackground(new java.awt.Color(220, 220, 220));
                    // The label joins name and count, so a reparation named Screen with stock 3
                    // reads Screen( 3 ).
                    btn.setText(rep.getName() + "( " + stockRepair + " )");
                    // Only a count of exactly 0 disables the button, which includes a reparation
                    // with no stock row at all.
                    if (stockRepair == 0) {
                        btn.setEnabled(false);
                    }

                    btn.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                            try {
                                // Adds one unit at the reparation's catalogue price, which also
                                // takes one unit off the stock. A SQLException is only logged, and
                                // the dialog closes either way.
                                addTicketLine(rep, 1.0, model, rep.getPrice().doubleValue());
                            } catch (SQLException ex) {
                                Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            dialog.dispose();
                        }
                    });

                    m_repairs.add(btn);

                }
                // At NORTH of a BorderLayout the grid keeps its preferred height instead of
                // stretching over the scroll area.
                jPanelB.add(m_repairs, BorderLayout.NORTH);
                jScrollPaneA.setViewportView(jPanelB);
                jScrollPaneA.getVerticalScrollBar().setPreferredSize(new java.awt.Dimension(35, 35));
                jScrollPaneA.getHorizontalScrollBar().setPreferredSize(new java.awt.Dimension(25, 25));
                jPanelA.add(jScrollPaneA, BorderLayout.CENTER);
                // configure layout of jpaneC.
                jPanelC.setLayout(new FlowLayout(FlowLayout.TRAILING));
                jPanelC.add(jPanelD);

                // configure the close button.
                m_jButtonCancel.setFont(new Font("Arial", Font.PLAIN, 12));
                m_jButtonCancel.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/cancel.png")));
                m_jButtonCancel.setText(AppLocal.getIntString("Button.Close")); // NOI18N
                m_jButtonCancel.setFocusPainted(false);
                m_jButtonCancel.setFocusable(false);
                m_jButtonCancel.setMargin(new java.awt.Insets(8, 16, 8, 16));
                m_jButtonCancel.setRequestFocusEnabled(false);
                m_jButtonCancel.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        dialog.dispose();
                    }
                });
                jPanelC.add(m_jButtonCancel);

                // add jpanel to dialog.
                dialog.add(jPanelA, BorderLayout.CENTER);
                dialog.add(jPanelC, BorderLayout.SOUTH);
                // pack sizes the dialog from its 400 by 400 preferred size before it is centred on
                // the screen.
                dialog.pack();
                dialog.setLocationRelativeTo(null);
                // With no reparations for this model the dialog is built but never shown: it is
                // disposed, and a short notice appears instead.
                if (reparations.size() > 0) {
                    dialog.setVisible(true);
                } else {
                    dialog.dispose();
                    // The notice is shown for 1500 ms at the centre, and no line is added.
                    new NotifyWindow(new JFrame(), NotifyType.DEFAULT_NOTIFICATION, "Il n'y a aucune réparation liée à ce modèle", 1500, NPosition.CENTER);

                }
            } catch (BasicException ex) {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu", 1500, NPosition.CENTER);

            }

        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        m_jPanContainer = new JPanel();
        m_jOptions = new JPanel();
        m_jButtons = new JPanel();
        btnCustomer = new JButton();
        jButton1 = new JButton();
        m_jPanelScripts = new JPanel();
        planning = new JButton();
        stock = new JButton();
        jPanelTitle = new JPanel();
        jLabel5 = new JLabel();
        jPanel6 = new JPanel();
        jPanel3 = new JPanel();
        m_jPanTicket = new JPanel();
        m_jPanelCentral = new JPanel();
        jPanel5 = new JPanel();
        jPanel2 = new JPanel();
        m_jUp = new JButton();
        m_jDown = new JButton();
        m_jDelete = new JButton();
        jPanel4 = new JPanel();
        validate = new JButton();
        jScrollPane2 = new JScrollPane();
        jComment = new JTextArea();
        jLabel4 = new JLabel();
        jPanel13 = new JPanel();
        jdate = new JTextField();
        previous = new JButton();
        next = new JButton();
        jpanelHeure = new JPanel();
        jLabel1 = new JLabel();
        jSpinnerheure = new JSpinner();
        jLabel2 = new JLabel();
        jSpinnermin = new JSpinner();
        jLabel3 = new JLabel();
        m_jTotalEuros = new JLabel();
        m_jLblTotalEuros1 = new JLabel();
        m_jTicketId = new JLabel();
        m_jMarque = new JPanel();
        jScrollPane1 = new JScrollPane();
        listMarques = new JList<>();
        m_JModel = new JPanel();
        jScrollPaneModel = new JScrollPane();

        // The panel uses CardLayout, and initComponents adds the whole container as its single
        // card, card2.
        setBackground(new Color(255, 204, 153));
        setLayout(new CardLayout());

        m_jPanContainer.setLayout(new BorderLayout());

        m_jOptions.setLayout(new BorderLayout());

        btnCustomer.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/customer_sml.png"))); // NOI18N
        btnCustomer.setToolTipText("Find Customers");
        btnCustomer.setFocusPainted(false);
        btnCustomer.setFocusable(false);
        btnCustomer.setMargin(new Insets(0, 4, 0, 4));
        btnCustomer.setMaximumSize(new Dimension(50, 40));
        btnCustomer.setMinimumSize(new Dimension(50, 40));
        btnCustomer.setPreferredSize(new Dimension(50, 40));
        btnCustomer.setRequestFocusEnabled(false);
        btnCustomer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCustomerActionPerformed(evt);
            }
        });
        m_jButtons.add(btnCustomer);

        jButton1.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/customer_add_sml.png"))); // NOI18N
        jButton1.setToolTipText("Go to Customers");
        jButton1.setFocusPainted(false);
        jButton1.setFocusable(false);
        jButton1.setMargin(new Insets(0, 4, 0, 4));
        jButton1.setMaximumSize(new Dimension(50, 40));
        jButton1.setMinimumSize(new Dimension(50, 40));
        jButton1.setPreferredSize(new Dimension(50, 40));
        jButton1.setRequestFocusEnabled(false);
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        m_jButtons.add(jButton1);

        m_jOptions.add(m_jButtons, BorderLayout.BEFORE_LINE_BEGINS);

        m_jPanelScripts.setPreferredSize(new Dimension(100, 0));

        planning.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/date.png"))); // NOI18N
        planning.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                planningActionPerformed(evt);
            }
        });

        stock.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/iconstock.png"))); // NOI18N
        stock.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stockActionPerformed(evt);
            }
        });

        GroupLayout m_jPanelScriptsLayout = new GroupLayout(m_jPanelScripts);
        m_jPanelScripts.setLayout(m_jPanelScriptsLayout);
        m_jPanelScriptsLayout.setHorizontalGroup(
            m_jPanelScriptsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, m_jPanelScriptsLayout.createSequentialGroup()
                .addComponent(stock, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(planning, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        m_jPanelScriptsLayout.setVerticalGroup(
            m_jPanelScriptsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(m_jPanelScriptsLayout.createSequentialGroup()
                .addGroup(m_jPanelScriptsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(planning, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(stock, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 11, Short.MAX_VALUE))
        );

        m_jOptions.add(m_jPanelScripts, BorderLayout.AFTER_LINE_ENDS);

        jPanelTitle.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0, 0, 0)));
        jPanelTitle.setPreferredSize(new Dimension(1197, 50));

        jLabel5.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel5.setText("Réparation");
        jLabel5.setPreferredSize(new Dimension(200, 30));
        jPanelTitle.add(jLabel5);

        m_jOptions.add(jPanelTitle, BorderLayout.BEFORE_FIRST_LINE);

        m_jPanContainer.add(m_jOptions, BorderLayout.NORTH);

        // jPanel6 is a card panel holding one card, so that card fills the centre of the
        // container.
        jPanel6.setLayout(new CardLayout());

        jPanel3.setMaximumSize(new Dimension(400, 400));
        jPanel3.setPreferredSize(new Dimension(200, 517));
        jPanel3.setLayout(new BorderLayout());

        m_jPanTicket.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_jPanTicket.setMinimumSize(new Dimension(800, 266));
        m_jPanTicket.setPreferredSize(new Dimension(420, 210));
        m_jPanTicket.setLayout(new BorderLayout());

        m_jPanelCentral.setFont(new Font("Arial", 0, 14)); // NOI18N
        m_jPanelCentral.setPreferredSize(new Dimension(450, 250));
        m_jPanelCentral.setLayout(new BorderLayout());

        jPanel5.setFont(new Font("Arial", 0, 12)); // NOI18N
        jPanel5.setMaximumSize(new Dimension(50, 50));
        jPanel5.setPreferredSize(new Dimension(60, 100));
        jPanel5.setLayout(new BorderLayout());

        jPanel2.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        jPanel2.setLayout(new GridLayout(0, 1, 5, 5));

        m_jUp.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1uparrow.png"))); // NOI18N
        m_jUp.setToolTipText("Scroll Up a Line");
        m_jUp.setFocusPainted(false);
        m_jUp.setFocusable(false);
        m_jUp.setMargin(new Insets(8, 14, 8, 14));
        m_jUp.setMaximumSize(new Dimension(42, 36));
        m_jUp.setMinimumSize(new Dimension(42, 36));
        m_jUp.setPreferredSize(new Dimension(50, 36));
        m_jUp.setRequestFocusEnabled(false);
        m_jUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_jUpActionPerformed(evt);
            }
        });
        jPanel2.add(m_jUp);

        m_jDown.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/1downarrow.png"))); // NOI18N
        m_jDown.setToolTipText("Scroll Down a Line");
        m_jDown.setFocusPainted(false);
        m_jDown.setFocusable(false);
        m_jDown.setMargin(new Insets(8, 14, 8, 14));
        m_jDown.setMaximumSize(new Dimension(42, 36));
        m_jDown.setMinimumSize(new Dimension(42, 36));
        m_jDown.setPreferredSize(new Dimension(50, 36));
        m_jDown.setRequestFocusEnabled(false);
        m_jDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_jDownActionPerformed(evt);
            }
        });
        jPanel2.add(m_jDown);

        m_jDelete.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/editdelete.png"))); // NOI18N
        m_jDelete.setToolTipText("Remove Line");
        m_jDelete.setFocusPainted(false);
        m_jDelete.setFocusable(false);
        m_jDelete.setMargin(new Insets(8, 14, 8, 14));
        m_jDelete.setMaximumSize(new Dimension(42, 36));
        m_jDelete.setMinimumSize(new Dimension(42, 36));
        m_jDelete.setPreferredSize(new Dimension(50, 36));
        m_jDelete.setRequestFocusEnabled(false);
        m_jDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_jDeleteActionPerformed(evt);
            }
        });
        jPanel2.add(m_jDelete);

        jPanel5.add(jPanel2, BorderLayout.NORTH);

        m_jPanelCentral.add(jPanel5, BorderLayout.BEFORE_LINE_BEGINS);

        m_jPanTicket.add(m_jPanelCentral, BorderLayout.CENTER);

        jPanel4.setPreferredSize(new Dimension(500, 330));
        jPanel4.setLayout(new AbsoluteLayout());

        validate.setText("valider reparation");
        validate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                validateActionPerformed(evt);
            }
        });
        // AbsoluteConstraints take x, y, width and height; a width or height of -1 keeps the
        // component's preferred size.
        jPanel4.add(validate, new AbsoluteConstraints(270, 270, -1, 40));

        jComment.setColumns(20);
        jComment.setRows(5);
        jScrollPane2.setViewportView(jComment);

        jPanel4.add(jScrollPane2, new AbsoluteConstraints(10, 220, 390, 43));

        jLabel4.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel4.setText("Commentaire");
        jPanel4.add(jLabel4, new AbsoluteConstraints(10, 190, 92, -1));

        // The date field cannot be typed into: only the previous and next buttons change it, and
        // validate parses it back with Formats.DATE.
        jdate.setEditable(false);
        jdate.setPreferredSize(new Dimension(200, 40));
        jdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jdateActionPerformed(evt);
            }
        });

        previous.setText("<<");
        previous.setPreferredSize(new Dimension(50, 40));
        previous.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                previousActionPerformed(evt);
            }
        });

        next.setText(">>");
        next.setPreferredSize(new Dimension(50, 40));
        next.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nextActionPerformed(evt);
            }
        });

        GroupLayout jPanel13Layout = new GroupLayout(jPanel13);
        jPanel13.setLayout(jPanel13Layout);
        jPanel13Layout.setHorizontalGroup(
            jPanel13Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel13Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(previous, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jdate, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(next, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE))
        );
        jPanel13Layout.setVerticalGroup(
            jPanel13Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel13Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel13Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(next, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jdate, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                    .addComponent(previous, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel4.add(jPanel13, new AbsoluteConstraints(0, 130, -1, 50));

        // Sized by its content: at 160 pixels the minute spinner could wrap out of sight.

        jLabel1.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel1.setText("Heure");
        jpanelHeure.add(jLabel1);

        jSpinnerheure.setPreferredSize(new Dimension(40, 30));
        jpanelHeure.add(jSpinnerheure);

        jLabel2.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel2.setText("min");
        jpanelHeure.add(jLabel2);

        // Minutes step by 15 with no bounds. The hour spinner keeps JSpinner's default integer
        // model, which steps by 1 and is also unbounded.
        jSpinnermin.setModel(new SpinnerNumberModel(Integer.valueOf(0), null, null, Integer.valueOf(15)));
        jSpinnermin.setPreferredSize(new Dimension(40, 30));
        jpanelHeure.add(jSpinnermin);

        jPanel4.add(jpanelHeure, new AbsoluteConstraints(240, 140, -1, 40));

        jLabel3.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel3.setText("Date et heures de réparation : ");
        jPanel4.add(jLabel3, new AbsoluteConstraints(10, 100, -1, 29));

        m_jTotalEuros.setFont(new Font("Arial", 1, 18)); // NOI18N
        m_jTotalEuros.setForeground(m_jTotalEuros.getForeground());
        m_jTotalEuros.setHorizontalAlignment(SwingConstants.CENTER);
        m_jTotalEuros.setLabelFor(m_jTotalEuros);
        m_jTotalEuros.setBorder(new LineBorder(new Color(153, 153, 153), 1, true));
        m_jTotalEuros.setMaximumSize(new Dimension(125, 25));
        m_jTotalEuros.setMinimumSize(new Dimension(80, 25));
        m_jTotalEuros.setOpaque(true);
        m_jTotalEuros.setPreferredSize(new Dimension(100, 20));
        m_jTotalEuros.setRequestFocusEnabled(false);
        jPanel4.add(m_jTotalEuros, new AbsoluteConstraints(300, 60, -1, 30));

        m_jLblTotalEuros1.setFont(new Font("Arial", 1, 14)); // NOI18N
        m_jLblTotalEuros1.setHorizontalAlignment(SwingConstants.CENTER);
        m_jLblTotalEuros1.setLabelFor(m_jTotalEuros);
        m_jLblTotalEuros1.setText(AppLocal.getIntString("label.totalcash"));
        m_jLblTotalEuros1.setPreferredSize(new Dimension(50, 17));
        jPanel4.add(m_jLblTotalEuros1, new AbsoluteConstraints(0, 60, -1, 40));

        m_jTicketId.setFont(new Font("Arial", 0, 14)); // NOI18N
        m_jTicketId.setHorizontalAlignment(SwingConstants.LEFT);
        m_jTicketId.setVerticalAlignment(SwingConstants.TOP);
        m_jTicketId.setAutoscrolls(true);
        m_jTicketId.setHorizontalTextPosition(SwingConstants.LEFT);
        m_jTicketId.setOpaque(true);
        m_jTicketId.setPreferredSize(new Dimension(150, 40));
        m_jTicketId.setRequestFocusEnabled(false);
        m_jTicketId.setVerticalTextPosition(SwingConstants.TOP);
        jPanel4.add(m_jTicketId, new AbsoluteConstraints(10, 10, 120, -1));

        m_jPanTicket.add(jPanel4, BorderLayout.SOUTH);

        jPanel3.add(m_jPanTicket, BorderLayout.AFTER_LINE_ENDS);

        m_jMarque.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_jMarque.setPreferredSize(new Dimension(200, 10));
        m_jMarque.setLayout(new BorderLayout());

        // The generated listener forwards to listMarquesValueChanged, which rebuilds the model
        // grid for the chosen brand.
        listMarques.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                listMarquesValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(listMarques);

        m_jMarque.add(jScrollPane1, BorderLayout.CENTER);

        jPanel3.add(m_jMarque, BorderLayout.BEFORE_LINE_BEGINS);

        GroupLayout m_JModelLayout = new GroupLayout(m_JModel);
        m_JModel.setLayout(m_JModelLayout);
        m_JModelLayout.setHorizontalGroup(
            m_JModelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(m_JModelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneModel, GroupLayout.DEFAULT_SIZE, 669, Short.MAX_VALUE)
                .addContainerGap())
        );
        m_JModelLayout.setVerticalGroup(
            m_JModelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(m_JModelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneModel, GroupLayout.PREFERRED_SIZE, 562, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel3.add(m_JModel, BorderLayout.CENTER);

        jPanel6.add(jPanel3, "card2");

        m_jPanContainer.add(jPanel6, BorderLayout.CENTER);

        add(m_jPanContainer, "card2");
    }// </editor-fold>                        

    /**
     * Beeps when no line is selected. Otherwise the stock unit is returned before the removal,
     * because after removeTicketLine index i points at a different line or at none.
     */
    private void m_jDeleteActionPerformed(ActionEvent evt) {                                          
         // Eliminar la linea seleccionada
        int i = m_ticketlines.getSelectedIndex();
        if (i < 0) {
            Toolkit.getDefaultToolkit().beep(); // No se ha seleccionado ninguna linea
        } else {
            increaseStock(m_oTicket.getLine(i).getReparationID(), m_oTicket.getLine(i).getModeleid());
            removeTicketLine(i); // elimino la linea
        }
    }                                         

    /**
     * Moves the selection in the line view only; the ticket itself is not changed.
     */
    private void m_jUpActionPerformed(ActionEvent evt) {                                      
        m_ticketlines.selectionUp();
    }                                     

    private void m_jDownActionPerformed(ActionEvent evt) {                                        
        m_ticketlines.selectionDown();
    }                                       

    /**
     * Opens the customer search and records the navigation in AppLocal: viewSearch names this
     * panel, view_back takes the view that was current and view_current names the search panel.
     * activate reads AppLocal.Client_ID when this panel is shown again.
     */
    private void btnCustomerActionPerformed(ActionEvent evt) {                                            
        m_App.getAppUserView().showTask("com.telvozo.pos.customers.JPanelSearchClient");
        AppLocal.viewSearch = "com.telvozo.pos.repair.JPanelTicketRepair";
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.customers.JPanelSearchClient";
    }                                           

    /**
     * Ignores events while the selection is still adjusting and ignores a cleared selection;
     * otherwise rebuilds the model buttons for the chosen brand.
     */
    private void listMarquesValueChanged(ListSelectionEvent evt) {                                         
        if (!evt.getValueIsAdjusting()) {
            MarqueInfo marque = (MarqueInfo) listMarques.getSelectedValue();
            if (marque != null) {
                selectModelPanel(marque.getID());
            }
        }
    }                                        

    /**
     * Checks, in order, that the ticket has at least one line, that the date field parses and that
     * a customer is set. Each failed check shows a 1500 ms notice and leaves the ticket as it is.
     * A failed save also shows a notice and keeps everything for another try.
     */
    private void validateActionPerformed(ActionEvent evt) {                                         
         //vérification qu'il y'a une reparation
        if (m_oTicket.getLinesCount() <= 0) {
            new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "il faut tout d'abord préciser les réparation à enregistrer", 1500, NPosition.CENTER);
        } else {
            SimpleDateFormat dateHeureFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date dateTicket = null;
            try {
                // A BasicException here is only logged; dateTicket then stays null and the
                // missing-date notice below is shown.
                dateTicket = (Date) Formats.DATE.parseValue(jdate.getText());
        
            } catch (BasicException ex) {
                Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);
            }
            if(dateTicket != null){
                        // Joins the day with the spinner values. Hour 9 and minute 0 append 9:0,
                        // which the yyyy-MM-dd HH:mm format still parses as 09:00, because parsing
                        // ignores the number of pattern letters when fields are separated by a
                        // colon.
                        String dateChaine = (new SimpleDateFormat("yyyy-MM-dd").format(dateTicket)) + " " + this.jSpinnerheure.getValue() + ":" + this.jSpinnermin.getValue();
                    try {
                        dateTicket = dateHeureFormat.parse(dateChaine);
                    } catch (ParseException ex) {
                       new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "la date n'est pas validée", 1500, NPosition.CENTER);
                    }

                    // A customer id of -1 is treated as no customer chosen.
                    if (m_oTicket.getCustomerId() == -1) {
                        new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "merci de spécifier le client", 1500, NPosition.CENTER);
                    } else {
                        m_oTicket.setComment(jComment.getText());
                        m_oTicket.setDate(dateTicket);
                        // A null AppLocal.repairTicket means a new ticket; otherwise activate
                        // loaded a stored ticket for editing, and it is updated instead of
                        // inserted.
                        if (AppLocal.repairTicket == null) {
                            try {
                                System.out.println("m_oTicket user : "+m_oTicket.getUser());
                                // The date and comment were just set on the ticket and are passed
                                // again as separate arguments.
                                dlRepairs.AddRepairTicket(m_oTicket, dateTicket, jComment.getText());
                                // The ticket object is emptied and reused rather than replaced,
                                // and the inputs are reset for the next ticket.
                                m_oTicket.removeAll();
                                refreshTicket();
                                refresh();
                                m_oTicket.setCustomer(null);
                                // Set back to -1 so the next activate does not load the same
                                // customer again.
                                AppLocal.Client_ID = -1;
                            } catch (SQLException e) {
                                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu", 1500, NPosition.CENTER);
                            } catch (BasicException | IOException ex) {
                                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu", 1500, NPosition.CENTER);
                            }
                        } else {
                            try {
                                System.out.println("lines : "+m_oTicket.getLines().size());
                                // The update path does not pass the date and comment separately;
                                // it relies on the values already set on the ticket.
                                dlRepairs.updateRepairTicket(m_oTicket);
                                m_oTicket.removeAll();
                                refreshTicket();
                                refresh();
                                m_oTicket.setCustomer(null);
                                AppLocal.Client_ID = -1;
                                // Cleared so the next activate starts a new ticket instead of
                                // loading this one again for editing.
                                AppLocal.repairTicket = null;
                            } catch (SQLException | BasicException | IOException ex) {
                            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu", 1500, NPosition.CENTER);
                            }
                        }
                    }
                }
                else{
                    new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "merci de préciser la date de réparation", 1500, NPosition.CENTER);
                }
        }
    }                                        

    /**
     * Opens the add-customer panel and records navigation in AppLocal: view names this panel, and
     * view_back and view_current are updated as in the search button.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {                                         
        m_App.getAppUserView().showTask("com.telvozo.pos.customers.AddCustomerPanel");
        AppLocal.view = "com.telvozo.pos.repair.JPanelTicketRepair";
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.customers.AddCustomerPanel";
    }                                        

    /**
     * Switches to the planning panel and updates view_back and view_current; AppLocal.view and
     * viewSearch stay as they are.
     */
    private void planningActionPerformed(ActionEvent evt) {                                         
        m_App.getAppUserView().showTask("com.telvozo.pos.repair.JPanelPlanning");
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.repair.JPanelPlanning";
    }                                        

    /**
     * Opens the stock dialog for this panel. If loading it throws, the error is shown and no
     * dialog opens.
     */
    private void stockActionPerformed(ActionEvent evt) {                                      
        JStockRepair stock = null;
        try {
            stock = JStockRepair.getStockRepair(this,dlRepairs);
        } catch (BasicException | SQLException ex) {
            new MessageInf(ex).show(this);
        }
        if (stock != null) {
            stock.setVisible(true);
        }
    }                                     

    private void jdateActionPerformed(ActionEvent evt) {                                      
        
    }                                     

    /**
     * Moves the date field back one day through Calendar, so month and year boundaries roll over
     * correctly. A field that does not parse is logged and left unchanged.
     */
    private void previousActionPerformed(ActionEvent evt) {                                         
        try {
            Date date = (Date) Formats.DATE.parseValue(jdate.getText());

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, -1);
            jdate.setText(Formats.DATE.formatValue(cal.getTime()));

        } catch (BasicException ex) {
            Logger.getLogger(JPanelPlanning.class.getName()).log(Level.SEVERE, null, ex);
        }
    }                                        

    /**
     * Same as previous, but one day forward; the last day of a month moves to the first of the
     * next month.
     */
    private void nextActionPerformed(ActionEvent evt) {                                     
        try {
            Date date = (Date) Formats.DATE.parseValue(jdate.getText());

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, +1);
            jdate.setText(Formats.DATE.formatValue(cal.getTime()));

        } catch (BasicException ex) {
            Logger.getLogger(JPanelPlanning.class.getName()).log(Level.SEVERE, null, ex);
        }
    }                                    

}
