/*
 * Implements a purchase screen for used phones. Brands from dlRepairs fill the left list. Picking
 * a brand rebuilds the centre panel with one button per model, and clicking a model button sets
 * currentModele. The customer comes from the shared static AppLocal.Client_ID, which activate
 * loads into currentCustomer. The search and add-customer task panels are reached through AppLocal
 * view fields. Validate needs a model, a customer and an IMEI, parses both prices, builds a
 * ProductInfoExt and passes it to dlAchat, then resets Client_ID to -1. init must run before
 * activate, because activate and every data call depend on the beans it fetches.
 */
package com.telvozo.pos.achat;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.data.gui.MessageInf;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicAchat;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.repair.JPanelTicketRepair;
import com.telvozo.pos.repair.JRepairTicketLines;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.util.InactivityListener;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as both the view and its own bean: getBean and getComponent both return this instance.
 * State moves through the fields currentModele and currentCustomer, plus the static AppLocal
 * fields that other task panels read and write.
 */
public class JPanelAchat extends JPanel implements JPanelView, BeanFactoryApp {

    protected Object m_oTicketExt;
    protected JDateChooser chooser = new JDateChooser();
    protected AppView m_App;

    // Variables for Ticket data
    protected JRepairTicketLines m_ticketlines;
    protected RepairTicketInfo m_oTicket;

    protected DataLogicSales dlSales;
    private Action logout;
    /**
     * Created and started by activate only when the computed delay is not zero; deactivate stops
     * it if present.
     */
    private InactivityListener listener;
    /**
     * Auto-logoff delay in milliseconds once activate has multiplied the configured seconds by
     * 1000; zero means no inactivity listener is started.
     */
    private Integer delay = 0;
    protected DataLogicSystem dlSystem;
    /**
     * Source of the brand list (getMarques) and of each brand's model list (getModelCatalog).
     */
    protected DataLogicRepair dlRepairs;
    /**
     * Used for every write on this screen: new brands, new models and the validated purchase.
     */
    protected DataLogicAchat dlAchat;
    /**
     * Used only to load the customer whose id is pending in AppLocal.Client_ID.
     */
    protected DataLogicCustomers dlCustomers;

    private JRootApp root;
    /**
     * The model chosen by the last clicked model button; null until one is clicked, and validate
     * refuses to proceed while it is null.
     */
    private ModelInfo currentModele;
    /**
     * Filled from AppLocal.Client_ID in activate; validate reads its id and refuses to proceed
     * while it is null.
     */
    private CustomerInfoExt currentCustomer;
    private JButton addMarque;
    private JButton addModel;
    private JButton btnCustomer;
    private JButton jButton1;
    private JTextField jBuyingPrice;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanelTitle;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    /**
     * Its viewport view is replaced wholesale by selectModelPanel each time a brand is chosen or a
     * model is added.
     */
    private JScrollPane jScrollPaneModel;
    private JTextField jSellPrice;
    private JButton jValidate;
    /**
     * Holds the IMEI; validate requires it to be non-empty and stores it as the product code.
     */
    private JTextField jcadeBarre;
    private JTextField jcustomerName;
    private JTextArea jdescription;
    private JTextField jmarqueName;
    private JTextField jmodelName;
    /**
     * Each settled selection change drives selectModelPanel and fills jmarqueName; the add-model
     * dialog also reads its current selection.
     */
    private JList<MarqueInfo> listMarques;
    private JPanel m_JModel;
    private JPanel m_jButtons;
    private JPanel m_jMarque;
    private JPanel m_jOptions;
    private JPanel m_jPanContainer;
    private JPanel m_jPanTicket;
    // End of variables declaration        

    /** Creates new form JPanelAchat */
    public JPanelAchat() {
        // Must run first, because the next line uses jPanelTitle, which initComponents creates.
        initComponents();
        // Replaces the panel's default centred FlowLayout, so the title label sits at the left
        // edge.
        jPanelTitle.setLayout(new FlowLayout(FlowLayout.LEFT));
    }

    /**
     * Looks each data-logic bean up by class name and casts it; a bean of another type would fail
     * here with a ClassCastException rather than later.
     */
    public void init(AppView app) throws BeanFactoryException {

        m_App = app;
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.pos.forms.DataLogicSystem");
        dlRepairs = (DataLogicRepair) m_App.getBean("com.telvozo.pos.forms.DataLogicRepair");
        dlAchat = (DataLogicAchat) m_App.getBean("com.telvozo.pos.forms.DataLogicAchat");
        dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.pos.forms.DataLogicSales");

        // Clears any model or customer left from earlier use, so validate cannot reuse them until
        // they are chosen again.
        currentModele = null ;
        currentCustomer = null;
    }

    public Object getBean() {
        return this;
    }

    public JComponent getComponent() {
        return this;
    }

    public String getTitle() {
        return "repairs";
    }

    /**
     * Runs each time the panel is shown. It may start an inactivity timer, reloads brands, and
     * applies any customer left pending by the customer panels.
     */
    public void activate() throws BasicException {
        
        // This local action, not the field of the same name, is what the inactivity listener
        // receives.
        Action logout = new logout(); 
        String autoLogoff = m_App.getProperties().getProperty("till.autoLogoff");
        
        // Only the exact string "true" enables auto-logoff; a missing property or any other text
        // skips the timer setup.
        if (autoLogoff!= null &&  autoLogoff.equals("true")){
        
            try {
              // Integer.parseInt also throws NumberFormatException for a missing property (null),
              // so an absent till.autotimer falls into the catch and yields 0.
              delay= Integer.parseInt(m_App.getProperties().getProperty("till.autotimer"));

            }catch (NumberFormatException  e) {
             delay = 0;
             }
             // Converts seconds to milliseconds, e.g. till.autotimer "30" gives 30 * 1000 = 30000;
             // a parse failure leaves 0 * 1000 = 0.
             delay = delay*1000;
        }
        if(delay != 0){
            listener = new InactivityListener(logout,delay);
            listener.start();
        }
        
         // Runs before the customer lookup. Any BasicException from the brand query propagates out
         // of activate, so the pending customer is then not applied.
         loadData() ;
         
         // A Client_ID of -1 means no customer is waiting to be applied. Any other value is loaded
         // into currentCustomer and its name is shown. On SQLException the error is logged and no
         // customer stays chosen.
         if(AppLocal.Client_ID != -1){
            try {
                currentCustomer = dlCustomers.getCustomerBYID(AppLocal.Client_ID);
                jcustomerName.setText(currentCustomer.getName());
            } catch (SQLException ex) {
                currentCustomer = null;
                jcustomerName.setText("");
                Logger.getLogger(JPanelTicketRepair.class.getName()).log(Level.SEVERE, null, ex);
            }
         }
         
    }

    /**
     * Stops the inactivity listener that activate started, and always returns true, so this panel
     * never blocks leaving it.
     */
    public boolean deactivate() {
        if (listener != null) {
            listener.stop();
        }
        return true;
    }
    
     /**
      * Fetches all brands, installs a fresh renderer and model, then selects the first row. The
      * selection fires listMarquesValueChanged, which builds the model buttons for that brand and
      * fills jmarqueName. The add-brand dialog also calls this, so adding a brand moves the
      * selection back to the first one.
      */
     public void loadData() throws BasicException{
      
      List<MarqueInfo> marques = dlRepairs.getMarques();
      listMarques.setCellRenderer(new SmallCategoryRenderer());
      listMarques.setModel(new CategoriesListModel(marques));
      
      // With no brands nothing is selected, so the model panel and jmarqueName keep whatever they
      // showed before.
      if(listMarques.getModel().getSize()!=0){
        listMarques.setSelectedIndex(0);
      }

    
    }
      
      /**
       * A fixed, read-only list model over the list it is given; it never fires change events, so
       * loadData replaces the whole model instead of editing it.
       */
      private class CategoriesListModel extends AbstractListModel {
        private final List m_aMarques;       
        public CategoriesListModel(List aMarques) {
            m_aMarques = aMarques;

        }      
    

        public int getSize() {
            return m_aMarques.size();
        }

        public Object getElementAt(int i) {
            return m_aMarques.get(i);
        }
    }
       /**
        * Displays each brand by its name. Every list element must be a MarqueInfo, or the cast
        * below throws.
        */
       private class SmallCategoryRenderer extends DefaultListCellRenderer {

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Passing null as the value keeps the default renderer from setting text from
            // toString; the name is set on the next lines instead.
            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
            MarqueInfo categorie = (MarqueInfo) value;
            this.setText(categorie.getName());
            return this;
        }
    } 
      
    
    /**
     * Builds a flow panel with one fixed 200x100 button per model of the given brand and shows it
     * in the model scroll pane. Each button carries its own SelectedModel listener bound to that
     * model. A brand without models yields an empty panel.
     */
    public void selectModelPanel(int IDMarque)  {

        try {
            // Clearing first means a failed catalog query leaves the area empty instead of showing
            // the previous brand's models.
            jScrollPaneModel.getViewport().setView(null);
            JFlowPanel models = new JFlowPanel();

            JButton btn;
            List<ModelInfo> modelsByMarques = dlRepairs.getModelCatalog(IDMarque);
            for (ModelInfo model : modelsByMarques) {

                btn = new JButton();
                // Keeps the button's orientation in line with this panel's, which matters for
                // right-to-left locales.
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
                btn.setMargin(new Insets(2, 2, 2, 2));
                btn.addActionListener(new SelectedModel(model));
                models.add(btn);

            }
            jScrollPaneModel.getViewport().setView(models);
        } catch (BasicException e) {
            // The error is reported to the user and not rethrown, so callers such as the selection
            // listener continue normally.
            new MessageInf(e).show(this);
        }
    }
     /**
      * The action run by the inactivity listener once the delay passes. It always calls
      * deactivate, which stops the listener. It then closes the app view unless the ticket-bag
      * mode is "restaurant" and till.autoLogoffrestaurant is anything other than the exact string
      * "false".
      */
     private class logout extends AbstractAction {

        public logout() {
        }

        public void actionPerformed(ActionEvent ae) {

            switch (m_App.getProperties().getProperty("machine.ticketsbag")) {
                
                case "restaurant":
                    // A missing till.autoLogoffrestaurant makes this test false, so in restaurant
                    // mode the app view then stays open.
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
      * One instance per model button; it holds the model it was created for, so the click handler
      * needs no lookup.
      */
     private class SelectedModel implements ActionListener  {

        private final ModelInfo model ;

        public SelectedModel(ModelInfo model) {
            this.model = model;
        }
         
       
        @Override
        public void actionPerformed(ActionEvent e) {
           // Only the model is recorded; the brand field keeps whatever the brand list last set.
           currentModele = model;
           jmodelName.setText(currentModele.getName());
        }
        
    
    }
    
    /**
     * Builds the component tree. This panel and jPanel6 use card layouts, each holding a single
     * card. The north area holds the action buttons and the title. The centre area is split into
     * the brand list on the left, the model buttons in the middle and the purchase form on the
     * right.
     */
    private void initComponents() {

        m_jPanContainer = new JPanel();
        m_jOptions = new JPanel();
        m_jButtons = new JPanel();
        btnCustomer = new JButton();
        jButton1 = new JButton();
        addMarque = new JButton();
        addModel = new JButton();
        jPanelTitle = new JPanel();
        jLabel8 = new JLabel();
        jPanel6 = new JPanel();
        jPanel3 = new JPanel();
        m_jPanTicket = new JPanel();
        jPanel4 = new JPanel();
        jPanel7 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jBuyingPrice = new JTextField();
        jSellPrice = new JTextField();
        jValidate = new JButton();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jcustomerName = new JTextField();
        jmarqueName = new JTextField();
        jmodelName = new JTextField();
        jLabel6 = new JLabel();
        jcadeBarre = new JTextField();
        jScrollPane2 = new JScrollPane();
        jdescription = new JTextArea();
        jLabel7 = new JLabel();
        m_jMarque = new JPanel();
        jScrollPane1 = new JScrollPane();
        listMarques = new JList<>();
        m_JModel = new JPanel();
        jScrollPaneModel = new JScrollPane();

        setBackground(new Color(255, 204, 153));
        // Only one card, "card2", is ever added, so the card layout simply shows m_jPanContainer.
        setLayout(new java.awt.CardLayout());

        m_jPanContainer.setLayout(new java.awt.BorderLayout());

        m_jOptions.setLayout(new java.awt.BorderLayout());

        // The icon is loaded from the classpath; this line expects the image resource to be
        // present in the application jar.
        btnCustomer.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/customer_sml.png"))); // NOI18N
        btnCustomer.setToolTipText("Find Customers");
        btnCustomer.setFocusPainted(false);
        btnCustomer.setFocusable(false);
        btnCustomer.setMargin(new Insets(0, 4, 0, 4));
        btnCustomer.setMaximumSize(new Dimension(50, 40));
        btnCustomer.setMinimumSize(new Dimension(50, 40));
        btnCustomer.setPreferredSize(new Dimension(50, 40));
        btnCustomer.setRequestFocusEnabled(false);
        // Opens the customer search task; the chosen customer returns through AppLocal.Client_ID
        // on the next activate.
        btnCustomer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCustomerActionPerformed(evt);
            }
        });
        m_jButtons.add(btnCustomer);

        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/customer_add_sml.png"))); // NOI18N
        jButton1.setToolTipText("Go to Customers");
        jButton1.setFocusPainted(false);
        jButton1.setFocusable(false);
        jButton1.setMargin(new Insets(0, 4, 0, 4));
        jButton1.setMaximumSize(new Dimension(50, 40));
        jButton1.setMinimumSize(new Dimension(50, 40));
        jButton1.setPreferredSize(new Dimension(50, 40));
        jButton1.setRequestFocusEnabled(false);
        // Opens the add-customer task in the same way as the search button, but records this panel
        // in AppLocal.view instead of viewSearch.
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        m_jButtons.add(jButton1);

        addMarque.setText("marque");
        addMarque.setToolTipText("Find Customers");
        addMarque.setFocusPainted(false);
        addMarque.setFocusable(false);
        addMarque.setMargin(new Insets(0, 4, 0, 4));
        addMarque.setMaximumSize(new Dimension(50, 40));
        addMarque.setMinimumSize(new Dimension(50, 40));
        // The preferred width of 70 is larger than the maximum of 50. A FlowLayout sizes by
        // preferred size, so the text button is laid out 70 wide.
        addMarque.setPreferredSize(new Dimension(70, 40));
        addMarque.setRequestFocusEnabled(false);
        addMarque.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addMarqueActionPerformed(evt);
            }
        });
        m_jButtons.add(addMarque);

        addModel.setText("modele");
        addModel.setToolTipText("Go to Customers");
        addModel.setFocusPainted(false);
        addModel.setFocusable(false);
        addModel.setMargin(new Insets(0, 4, 0, 4));
        addModel.setMaximumSize(new Dimension(50, 40));
        addModel.setMinimumSize(new Dimension(50, 40));
        addModel.setPreferredSize(new Dimension(70, 40));
        addModel.setRequestFocusEnabled(false);
        addModel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addModelActionPerformed(evt);
            }
        });
        m_jButtons.add(addModel);

        m_jOptions.add(m_jButtons, java.awt.BorderLayout.LINE_START);

        jPanelTitle.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0, 0, 0)));
        jPanelTitle.setPreferredSize(new Dimension(1197, 50));

        jLabel8.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel8.setText("Achat telephone");
        jLabel8.setPreferredSize(new Dimension(200, 30));
        jPanelTitle.add(jLabel8);

        m_jOptions.add(jPanelTitle, java.awt.BorderLayout.PAGE_START);

        m_jPanContainer.add(m_jOptions, java.awt.BorderLayout.NORTH);

        jPanel6.setLayout(new CardLayout());

        jPanel3.setMaximumSize(new Dimension(400, 400));
        jPanel3.setPreferredSize(new Dimension(200, 517));
        jPanel3.setLayout(new java.awt.BorderLayout());

        m_jPanTicket.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_jPanTicket.setMinimumSize(new Dimension(800, 266));
        m_jPanTicket.setPreferredSize(new Dimension(400, 210));
        m_jPanTicket.setLayout(new java.awt.BorderLayout());

        jPanel4.setPreferredSize(new Dimension(375, 50));
        jPanel4.setLayout(new java.awt.BorderLayout());

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel1.setText("Prix Achat");

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel2.setText("Prix Vente");

        jBuyingPrice.setPreferredSize(new Dimension(10, 30));

        jSellPrice.setPreferredSize(new Dimension(10, 30));

        jValidate.setText("Valider");
        jValidate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jValidateActionPerformed(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel3.setText("Client");

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel4.setText("Marque telephone");

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel5.setText("Modele telephone");

        // Customer, brand and model fields are display-only; code fills them from the list, the
        // model buttons and activate.
        jcustomerName.setEditable(false);
        jcustomerName.setPreferredSize(new Dimension(10, 30));

        jmarqueName.setEditable(false);
        jmarqueName.setPreferredSize(new Dimension(10, 30));

        jmodelName.setEditable(false);
        jmodelName.setPreferredSize(new Dimension(10, 30));

        jLabel6.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel6.setText("Code imei");

        jdescription.setColumns(20);
        jdescription.setRows(5);
        jScrollPane2.setViewportView(jdescription);

        jLabel7.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel7.setText("Description");

        // Two aligned columns. Labels sit on the left; the customer field stretches, while brand,
        // model, IMEI and buying price stay at a fixed 210 width on the right. Sell price,
        // description and the validate button grow together.
        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel7Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addGap(110, 110, 110)
                        .addComponent(jcustomerName, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel7Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jBuyingPrice, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jcadeBarre, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jmodelName, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jmarqueName, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel7Layout.createSequentialGroup()
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel7)
                            .addComponent(jLabel4)
                            .addComponent(jLabel5)
                            .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jValidate, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jSellPrice, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jcustomerName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jmarqueName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jmodelName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jcadeBarre, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBuyingPrice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2)
                    .addComponent(jSellPrice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(19, 19, 19)
                .addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addGap(18, 18, 18)
                .addComponent(jValidate, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(114, Short.MAX_VALUE))
        );

        jPanel4.add(jPanel7, java.awt.BorderLayout.CENTER);

        m_jPanTicket.add(jPanel4, java.awt.BorderLayout.LINE_END);

        jPanel3.add(m_jPanTicket, java.awt.BorderLayout.LINE_END);

        m_jMarque.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_jMarque.setPreferredSize(new Dimension(200, 10));
        m_jMarque.setLayout(new java.awt.BorderLayout());

        // Routes every selection event, including those from setSelectedIndex in loadData, into
        // listMarquesValueChanged.
        listMarques.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                listMarquesValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(listMarques);

        m_jMarque.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel3.add(m_jMarque, java.awt.BorderLayout.LINE_START);

        GroupLayout m_JModelLayout = new GroupLayout(m_JModel);
        m_JModel.setLayout(m_JModelLayout);
        m_JModelLayout.setHorizontalGroup(
            m_JModelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(m_JModelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneModel, GroupLayout.DEFAULT_SIZE, 689, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The model scroll area keeps a fixed height of 562, with the spare vertical space going
        // to the gap below it.
        m_JModelLayout.setVerticalGroup(
            m_JModelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(m_JModelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneModel, GroupLayout.PREFERRED_SIZE, 562, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel3.add(m_JModel, java.awt.BorderLayout.CENTER);

        // The card name matches the one used for this panel's own card layout; both layouts hold
        // just this one card.
        jPanel6.add(jPanel3, "card2");

        m_jPanContainer.add(jPanel6, java.awt.BorderLayout.CENTER);

        add(m_jPanContainer, "card2");
    }

    private void btnCustomerActionPerformed(ActionEvent evt) {                                            
      
        // Shows the search task first, then records in AppLocal where to come back to and shifts
        // the current view into view_back.
        m_App.getAppUserView().showTask("com.telvozo.pos.customers.JPanelSearchClient");
        AppLocal.viewSearch = "com.telvozo.pos.achat.JPanelAchat";
        // This must come before the next line, or view_back would receive the search panel's name
        // instead of the previous view.
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = "com.telvozo.pos.customers.JPanelSearchClient";
    }                                           

    /**
     * Ignores intermediate events while the selection is still adjusting. A null selection, such
     * as the one after setModel clears it, changes nothing. Otherwise it rebuilds the model
     * buttons for the brand and shows its name; currentModele keeps its value until another model
     * button is clicked.
     */
    private void listMarquesValueChanged(ListSelectionEvent evt) {                                         
        if (!evt.getValueIsAdjusting()) {
            
            MarqueInfo marque = listMarques.getSelectedValue() ;
            if(marque != null){
              selectModelPanel(marque.getID());
              jmarqueName.setText(marque.getName());
            }  
        }
    }                                        

    private void jButton1ActionPerformed(ActionEvent evt) {                                         
         m_App.getAppUserView().showTask("com.telvozo.pos.customers.AddCustomerPanel");
         // Same hand-off as the search button, but through AppLocal.view, which the add-customer
         // panel reads.
         AppLocal.view = "com.telvozo.pos.achat.JPanelAchat";
         AppLocal.view_back = AppLocal.view_current;
         AppLocal.view_current ="com.telvozo.pos.customers.AddCustomerPanel";
    }                                        

    /**
     * Checks the three required selections before parsing anything; an empty price field is caught
     * later as a parse error rather than here.
     */
    private void jValidateActionPerformed(ActionEvent evt) {                                          
       if(currentModele != null && currentCustomer != null && ! jcadeBarre.getText().isEmpty()){
       
      
           try {
               // Double.parseDouble trims spaces and accepts a dot decimal such as "120.5". A
               // comma, as in "120,5", or blank text throws and leads to the warning below.
               Double prixachat = Double.parseDouble(jBuyingPrice.getText());
               Double prixvente = Double.parseDouble(jSellPrice.getText());
               
               ProductInfoExt product = new ProductInfoExt();
               
               product.setCode(jcadeBarre.getText());
               product.setPriceBuy(prixachat);
               product.setPriceSell(prixvente);
               product.setModeleid(currentModele.getID());
               product.setCustomerid(currentCustomer.getId());
               product.setDescription(jdescription.getText());
               
               // If this write throws, the catch shows an error and none of the fields below are
               // cleared, so the user can retry with the same input.
               dlAchat.setTelephoneOccasion(product);
               
               jcadeBarre.setText("");
               // After success the price, brand and model fields hold a single space. That space
               // trims to blank, so the next validate fails to parse until new prices are typed
               // in.
               jBuyingPrice.setText(" ");
               jSellPrice.setText(" ");
               jmarqueName.setText(" ");
               jmodelName.setText(" ");
               // Marks the customer as used, so the next activate does not reload it.
               // currentCustomer, currentModele, jcustomerName and jdescription keep their values.
               AppLocal.Client_ID = -1;
               
               new NotifyWindow(new JFrame(),NotifyType.SUCCESS_NOTIFICATION,"le rachat est validé ",1500,NPosition.CENTER);
           } catch (NumberFormatException ex) {
               new NotifyWindow(new JFrame(),NotifyType.WARNING_NOTIFICATION,"prix de vente et d'achat doivent être des nombres ",1500,NPosition.CENTER);
           }catch(SQLException | BasicException ex){
               new NotifyWindow(new JFrame(),NotifyType.ERROR_NOTIFICATION,"une erreur est servenu ",1500,NPosition.CENTER);
           }
       }else {
       
       new NotifyWindow(new JFrame(),NotifyType.WARNING_NOTIFICATION,"merci de préciser tous les champs ",1500,NPosition.CENTER);
       }
    }                                         

    /**
     * Opens a modal add-brand dialog with no owner frame; setVisible blocks until one of its
     * buttons disposes it.
     */
    private void addMarqueActionPerformed(ActionEvent evt) {                                          
        JDialog dialog =  new JDialog((JFrame) null, true);
        JPanel jPanelA = new JPanel();
        JPanel jPanelB = new JPanel();
        JButton m_jButtonCancel = new JButton();
        JButton btnAdd = new JButton();
        JTextField jMarque = new JTextField();
        JLabel jlabelMarque = new JLabel();
     
        dialog.setTitle("Ajouter Marque");
        dialog.setPreferredSize(new Dimension(400, 200));

        jPanelA.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanelA.setLayout(new FlowLayout());

        jPanelB.setFont(new Font("Arial", 0, 14));
        jPanelB.setLayout(new FlowLayout());

        jPanelA.add(jlabelMarque);
        jPanelA.add(jMarque);

        jlabelMarque.setFont(new Font("Arial", 0, 12)); // NOI18N
        jlabelMarque.setText("Marque ");
        jlabelMarque.setPreferredSize(new Dimension(100, 30));

        jMarque.setPreferredSize(new Dimension(100, 30));

        btnAdd.setFont(new Font("Arial", 0, 12)); // NOI18N
        btnAdd.setText("ajouter");
        btnAdd.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/add.png")));
        btnAdd.setFocusPainted(false);
        btnAdd.setFocusable(false);
        btnAdd.setMargin(new Insets(8, 16, 8, 16));
        btnAdd.setRequestFocusEnabled(false);
        btnAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Only fully empty text is rejected; a name made only of spaces passes this check.
                if(!jMarque.getText().isEmpty()){
                   try {
                       dlAchat.addMarque(jMarque.getText());
                       // The dialog closes before the reload. If loadData throws, the new brand is
                       // already stored and the error shows with the dialog gone.
                       dialog.dispose();
                       loadData();
                   } catch (BasicException | SQLException ex) {
                       // If addMarque itself fails, the dialog stays open with the typed name for
                       // another try.
                       new MessageInf(ex).show(JPanelAchat.this);
                   }
                }else {
                    new NotifyWindow( new JFrame() , NotifyType.WARNING_NOTIFICATION , "merci de saisir le nom de la marque à ajouter ", 1500 , NPosition.CENTER ) ;
                }
            }
        });

        m_jButtonCancel.setFont(new Font("Arial", 0, 12));
        m_jButtonCancel.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/cancel.png")));
        m_jButtonCancel.setText(AppLocal.getIntString("Button.Close")); // NOI18N
        m_jButtonCancel.setFocusPainted(false);
        m_jButtonCancel.setFocusable(false);
        m_jButtonCancel.setMargin(new Insets(8, 16, 8, 16));
        m_jButtonCancel.setRequestFocusEnabled(false);
        m_jButtonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dialog.dispose(); 
            }
        });

        jPanelB.add(btnAdd);
        jPanelB.add(m_jButtonCancel);

        dialog.add(jPanelA, BorderLayout.CENTER);
        dialog.add(jPanelB, BorderLayout.SOUTH);
        
        dialog.pack();
        // A null reference centres the dialog on the screen.
        dialog.setLocationRelativeTo(null);// center
        dialog.setVisible(true);    
    }                                         

    /**
     * Opens a modal add-model dialog built like the add-brand one. The new model is attached to
     * the brand selected in the list when ajouter is pressed, not when the dialog opened.
     */
    private void addModelActionPerformed(ActionEvent evt) {                                         
          JDialog dialog =  new JDialog((JFrame) null, true);
        JPanel jPanelA = new JPanel();
        JPanel jPanelB = new JPanel();
        JButton m_jButtonCancel = new JButton();
        JButton btnAdd = new JButton();
        JTextField jModel = new JTextField();
        JLabel jlabelMarque = new JLabel();
     
        dialog.setTitle("Ajouter Modele");
        dialog.setPreferredSize(new Dimension(400, 200));

        jPanelA.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanelA.setLayout(new FlowLayout());

        jPanelB.setFont(new Font("Arial", 0, 14));
        jPanelB.setLayout(new FlowLayout());

        jPanelA.add(jlabelMarque);
        jPanelA.add(jModel);

        jlabelMarque.setFont(new Font("Arial", 0, 12)); // NOI18N
        jlabelMarque.setText("Modele ");
        jlabelMarque.setPreferredSize(new Dimension(100, 30));

        jModel.setPreferredSize(new Dimension(100, 30));

        btnAdd.setFont(new Font("Arial", 0, 12)); // NOI18N
        btnAdd.setText("ajouter");
        btnAdd.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/add.png")));
        btnAdd.setFocusPainted(false);
        btnAdd.setFocusable(false);
        btnAdd.setMargin(new Insets(8, 16, 8, 16));
        btnAdd.setRequestFocusEnabled(false);
        btnAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {

                try { 
                    MarqueInfo marque = listMarques.getSelectedValue(); 
                    // Both a non-empty name and a selected brand are required; otherwise a warning
                    // shows and the dialog stays open.
                    if(!jModel.getText().isEmpty() &&  marque != null ){
                        dlAchat.addModele(marque.getID(), jModel.getText());
                        dialog.dispose();
                        // Rebuilds the model buttons for that brand, so the new model appears at
                        // once without reloading the brand list.
                        selectModelPanel(marque.getID());
                    }else {
                          new NotifyWindow( new JFrame() , NotifyType.WARNING_NOTIFICATION , "merci de préciser la marque et le modele ", 1500 , NPosition.CENTER ) ;
                    }
                } catch (BasicException | SQLException ex) {
                    // A failure from either addModele or the rebuild lands here. In the addModele
                    // case the dialog is still open; after a failed rebuild the dialog is already
                    // disposed.
                    new MessageInf(ex).show(JPanelAchat.this);
                }            
            }
        });

        m_jButtonCancel.setFont(new Font("Arial", 0, 12));
        m_jButtonCancel.setIcon(new ImageIcon(getClass().getResource("/com/telvozo/images/cancel.png")));
        m_jButtonCancel.setText(AppLocal.getIntString("Button.Close")); // NOI18N
        m_jButtonCancel.setFocusPainted(false);
        m_jButtonCancel.setFocusable(false);
        m_jButtonCancel.setMargin(new Insets(8, 16, 8, 16));
        m_jButtonCancel.setRequestFocusEnabled(false);
        m_jButtonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dialog.dispose(); 
            }
        });

        jPanelB.add(btnAdd);
        jPanelB.add(m_jButtonCancel);

        dialog.add(jPanelA, BorderLayout.CENTER);
        dialog.add(jPanelB, BorderLayout.SOUTH);
        
        dialog.pack();
        dialog.setLocationRelativeTo(null);// center
        // Blocks here until the dialog is disposed by ajouter or by the close button.
        dialog.setVisible(true);  
    }                                        
}
