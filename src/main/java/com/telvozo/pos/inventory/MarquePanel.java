/*
 * Drives a screen for maintaining marques, their models and the reparations linked to each model.
 * init pulls the data-logic beans and fills the two combo boxes. Each activate, and each
 * successful save or delete, calls loadCatalog to reload the marque list. Selecting a marque shows
 * its name editor and builds, once per marque, a card of model buttons; a model button switches
 * the editor to the tabbed model form and loads that model's reparations. The flags newElement and
 * addCategory, together with modelCurrent and marqueCurrent, decide which branch jSave and jDelete
 * take, and listRepairChoisi carries the reparations sent with a model save.
 */
package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JMessageDialog;
import com.telvozo.data.gui.MessageInf;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicRepair;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.ReparationInfo;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Acts as its own list-selection listener (scrolling only), as a JPanelView for title and
 * activation, and as a BeanFactoryApp so init receives the AppView before activate is ever called.
 */
public class MarquePanel extends javax.swing.JPanel implements ListSelectionListener, JPanelView, BeanFactoryApp {
    
    /**
     * Set once in init and used only to look up the data-logic beans.
     */
    protected AppView m_App;
    /**
     * Holds the listeners registered through addActionListener and removed through
     * removeActionListener.
     */
    protected EventListenerList listeners = new EventListenerList();
    
    /**
     * Every read and write of marques, models and reparations goes through this object; it is null
     * until init runs, so loadCatalog must not be called earlier.
     */
    private DataLogicRepair m_dlRepair;
    /**
     * Looked up in init alongside m_dlRepair.
     */
    protected DataLogicSystem dlSystem;
    
    /**
     * The model open in the editor; null means jSave and jDelete act on marqueCurrent instead, and
     * the marque list handler resets it to null.
     */
    protected ModelInfo modelCurrent;
    /**
     * Set true whenever an existing marque or model is opened and false by both add buttons.
     */
    protected Boolean existElement;
    /**
     * Checked first by jSave: true after either add button, false after opening an existing marque
     * or model.
     */
    protected Boolean newElement;
    /**
     * True only after the add-model button; paired with addCategory so at most one of the two is
     * set by the add handlers.
     */
    protected Boolean addProduct;
    /**
     * When newElement is true, jSave creates a marque if this is true and a model otherwise.
     */
    protected Boolean addCategory;
    /**
     * Last marque selected in the list; it is the target of marque rename and delete, and is
     * preselected as the owner of a new model.
     */
    protected MarqueInfo marqueCurrent;
    /**
     * Latest list from getMarques; it also backs the list model, and SelectedModel scans it to
     * preselect a model's marque.
     */
    protected List<MarqueInfo> marques;
    
    /**
     * IDs of marques whose model card is already in m_jModels; loadCatalog clears it together with
     * the cards so the two always match.
     */
    private final Set<Integer> m_menusset = new HashSet<>();
    /**
     * Two-column model for jtableOptions, created in init; loadOptions rebuilds its rows from
     * listRepairChoisi.
     */
    protected DefaultTableModel modelOptions;
    
    private boolean reportlock = false;
    
    /**
     * Reparations attached to the model being created or edited; its index order matches the rows
     * of the options table, which the delete action relies on.
     */
    private List<ReparationInfo> listRepairChoisi = new ArrayList<>();
    /**
     * All reparations, fetched once in init to fill jListRepairs; loadCatalog does not refresh it.
     */
    private List<ReparationInfo> listRepairs ;
                            


                
    /**
     * Creates new form MarquePanel
     */
    
    public MarquePanel() {
        // Builds every widget and wires the event handlers before any data is loaded.
        initComponents();
        
        // The title panel otherwise keeps JPanel's default centred FlowLayout, so this pins the
        // title label to the left edge.
        jPanelTitle.setLayout(new FlowLayout(FlowLayout.LEFT));
    }
    
    /**
     * Reloads marques from the database and resets the model cards; if getMarques throws, the
     * cards are already removed and the exception passes to the caller.
     */
    public void loadCatalog () throws BasicException{
        
        // Dropping every card and clearing the ID set together makes the next selection re-fetch
        // models, so added, renamed or deleted models appear.
        m_jModels.removeAll();
        m_menusset.clear();
        
        marques = m_dlRepair.getMarques();
            
        // The model editor's marque combo is refilled so a newly added or renamed marque can be
        // chosen as a model's owner.
        jListMarqueModel.removeAllItems();
        for(MarqueInfo marque : marques){
            jListMarqueModel.addItem(marque);
        }
        m_jListMarques.setCellRenderer(new SmallCategoryRenderer());
        // Replacing the list model clears the selection, so the selectedIndex call below always
        // counts as a change and fires the list handler.
        m_jListMarques.setModel(new CategoriesListModel(marques));

        // With no marques, a blank card under the key "" is added so the models area is not left
        // empty; nothing is selected, so no model card is requested, and as there is no marque to
        // rename, a save adds the name typed as a new marque.
        if (m_jListMarques.getModel().getSize() == 0) {
            newElement = true;
            addCategory = true;
            m_jscrollcat.setVisible(true);
          jPanel2.setVisible(true);

            JModelTab tabModels = new JModelTab();
            tabModels.applyComponentOrientation(getComponentOrientation());                                              
            m_jModels.add(tabModels, "");
        } else {
            m_jscrollcat.setVisible(true);
          jPanel2.setVisible(true);
            // Selecting the first marque runs m_jListMarquesValueChanged, which sets
            // marqueCurrent, clears modelCurrent and newElement, and shows that marque's models;
            // after any save the editor therefore returns to the first marque.
            m_jListMarques.setSelectedIndex(0);
        }
    }
    
    
    /**
     * Enables or disables the marque list, its arrow buttons, the models container and every card
     * inside it, then this panel itself.
     */
    public void setComponentEnabled(boolean value) {
        
        m_jListMarques.setEnabled(value);               
        m_jscrollcat.setEnabled(value);
        m_jUp.setEnabled(value);
        m_jDown.setEnabled(value);             

        m_jModels.setEnabled(value);
        // The AWT tree lock is held so the card count cannot change while the loop indexes into
        // it.
        synchronized(m_jModels.getTreeLock()) {
            int compCount = m_jModels.getComponentCount();
            for (int i = 0; i < compCount; i++) {
                m_jModels.getComponent(i).setEnabled(value);
            }
        }
        setEnabled(value);
    }
    
    public void addActionListener(ActionListener l) {
        listeners.add(ActionListener.class, l);
    }
    
    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }
  
    /**
     * Second listener on the marque list, registered in init; it only scrolls the settled
     * selection into view, while m_jListMarquesValueChanged does the editing work.
     */
    @Override

    public void valueChanged(ListSelectionEvent evt) {
        // Skipping adjusting events means the scroll happens once per finished selection rather
        // than on every intermediate change.
        if (!evt.getValueIsAdjusting()) {
            int i = m_jListMarques.getSelectedIndex();
            
            if (i >= 0) {
                Rectangle oRect = m_jListMarques.getCellBounds(i, i);
                m_jListMarques.scrollRectToVisible(oRect);
            }        
        }          
    }

    
    /**
     * One instance per model button, each holding its own ModelInfo so a click opens exactly that
     * model.
     */
    private class SelectedModel implements ActionListener{
        private final ModelInfo model;
        
        public SelectedModel(ModelInfo product){
            model = product;
        }
       
        /**
         * Opens the captured model in the tabbed form, preselects its marque and loads its linked
         * reparations into the options table.
         */
        @Override
        public void actionPerformed(ActionEvent e) {

            // With existElement true and newElement false, and modelCurrent non-null, jSave takes
            // the update-model branch.
            modelCurrent = model;
            existElement = true;
            newElement = false;

            // jEdit uses BorderLayout CENTER for either editor; clearing it first keeps only the
            // tabbed form there, and validate lays out the new child.
            jEdit.removeAll();
            jEdit.add(jTabbedPaneModel, BorderLayout.CENTER);
            jEdit.validate();
            jTabbedPaneModel.setVisible(true);
            jMarquePanel.setVisible(false);

            m_jName.setText(modelCurrent.getName());

            // Every marque is compared by ID; if none matches, the combo keeps whatever it showed
            // before.
            for(MarqueInfo marque : marques){
                if(modelCurrent.getMarqueID() == marque.getID())
                    jListMarqueModel.setSelectedItem(marque);
            }
            
            try {
            // The list fetched for this model replaces listRepairChoisi, so later additions and
            // removals apply to that model's list until it is saved.
            listRepairChoisi.clear();
            listRepairChoisi = m_dlRepair.getReparationCatalog(modelCurrent.getID());
            loadOptions();
            } catch (BasicException ex) {
                // The model is not opened, so that no save writes it with a list that was not read.
                modelCurrent = null;
                jTabbedPaneModel.setVisible(false);
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.", 1500, NPosition.CENTER);
            }
        }
    }
    
    /**
     * Shows the card of model buttons for one marque, creating it on first use. Example: the first
     * time marque 7 is chosen, a card keyed "7" is added, 7 goes into m_menusset and one button
     * per model is created; next time only the card "7" is shown.
     */
    private void selectCategoryPanel(int marqueID){
        
        try{

            if (!m_menusset.contains(marqueID)) {

                JModelTab tabModels = new JModelTab();
                tabModels.applyComponentOrientation(getComponentOrientation());                                              
                m_jModels.add(tabModels, marqueID + "");

                // The ID is recorded before the models are fetched; if getModelCatalog throws, it
                // is dropped again, so the next selection of this marque builds its card anew.
                m_menusset.add(marqueID);
                List<ModelInfo> models = m_dlRepair.getModelCatalog(marqueID);
                for(ModelInfo model : models){
                    tabModels.addButton(model.getName(), new SelectedModel(model));
                }
            }
            
            // m_jModels is given a CardLayout in initComponents, so this cast holds; the key is
            // the same ID string used when the card was added.
            CardLayout cl = (CardLayout) m_jModels.getLayout();
            cl.show(m_jModels, marqueID + "");
        } catch (BasicException e){
            m_menusset.remove(marqueID);
            JMessageDialog.showMessage(this, new MessageInf(MessageInf.SGN_DANGER, AppLocal.getIntString("message.notactive"), e));
        }

    }

    /**
     * Rebuilds the options table from listRepairChoisi: column 0 gets the reparation name and
     * column 1 a fixed label that hosts the delete action.
     */
    private void loadOptions()
    {
        modelOptions.setRowCount(0);
        // One array is reused for every row; DefaultTableModel.addRow copies its values into a new
        // row vector, so earlier rows are not overwritten.
        Object[] rows = new Object[2];
        for (final ReparationInfo opt : listRepairChoisi)
        {
            rows[0] = opt.getName();
            rows[1] = "supprimer";
            modelOptions.addRow(rows);

            // the action command carries the index of the clicked row
            Action delete = new AbstractAction()
            {
            @Override
            public void actionPerformed(ActionEvent e)
            {
            // Removes by position and then redraws. Example: chosen reparations A, B, C and a
            // click on row 1 remove B, leaving A and C in both the list and the table.
            int m = Integer.valueOf(e.getActionCommand());
            listRepairChoisi.remove(m);
            loadOptions();
            }
            };
            // Built with the table, the delete action and column index 1, the column that holds
            // the label; a new one is constructed for every row drawn.
            ButtonOptions buttonColumn= new ButtonOptions(jtableOptions,delete,1);
            buttonColumn.setMnemonic(KeyEvent.VK_D);

    }

    }
    
    /**
     * Fixed French title shown for this view.
     */
    @Override
    public String getTitle() {
        return "Gestion des marques";
    }

    /**
     * Reloads the catalog each time the view is shown, so changes made elsewhere appear.
     */
    @Override
    public void activate() throws BasicException {
       loadCatalog();
    }

    /**
     * Always returns true, so leaving the view is never blocked.
     */
    @Override
    public boolean deactivate() {
       return true;
    }

    /**
     * Must run before activate: it fetches the data-logic beans, adds the scroll listener, resets
     * the flags, installs the options table model and fills both combos.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {
        
        m_App = app;
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.pos.forms.DataLogicSystem");
        m_dlRepair = (DataLogicRepair) m_App.getBean("com.telvozo.pos.forms.DataLogicRepair");

        m_jListMarques.addListSelectionListener(this);

        // A 48-pixel vertical scroll bar for the marque list.
        m_jscrollcat.getVerticalScrollBar().setPreferredSize(new Dimension(48, 48)); 

        marqueCurrent = null;
        modelCurrent = null;
        existElement =false;
        newElement = false;
        addProduct = false;
        addCategory = false;
        // This model replaces the placeholder four-column table set up in initComponents.
        modelOptions = new DefaultTableModel();
        String []columnsOptions={"Options",""};
        modelOptions.setColumnIdentifiers(columnsOptions);
        jtableOptions.setModel(modelOptions);

        // A BasicException here fails the view's creation, and the screen is not opened.
        try {
            marques = m_dlRepair.getMarques();
            listRepairs = m_dlRepair.getRepairs();
        } catch (BasicException ex) {
            throw new BeanFactoryException(ex);
        }

        // The marque combo is refilled by every loadCatalog, but the reparation combo is filled
        // only here.
        for(MarqueInfo marque : marques){
            jListMarqueModel.addItem(marque);
        }
        
        for(ReparationInfo repair : listRepairs){
            jListRepairs.addItem(repair);
        }

        // Clearing the selection fires the combo's action handler, which returns early when the
        // selected item is null.
        jListRepairs.setSelectedItem(null);
        jListMarqueModel.setSelectedItem(null);


    }

    /**
     * The bean factory receives this panel itself.
     */
    @Override
    public Object getBean() {
        return this;
    }

    /**
     * The panel itself is the component placed in the application window.
     */
    @Override
    public JComponent getComponent() {
        return this;
    }
    
    /**
     * Read-only list model over the list passed in; it keeps that reference and fires no change
     * events, so loadCatalog installs a new one after each reload.
     */
    private class CategoriesListModel extends AbstractListModel {
        
        private final List m_aMarques;
        
        public CategoriesListModel(List aCategories) {
            m_aMarques = aCategories;
        }
        
        @Override
        public int getSize() {
            return m_aMarques.size();
        }
        
        @Override
        public Object getElementAt(int i) {
            return m_aMarques.get(i);
        }
    }
    
    /**
     * Calls super with a null value so default text is not derived from toString, then shows the
     * marque name; every list value must be a MarqueInfo or the cast throws.
     */
    private class SmallCategoryRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                     
            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
            MarqueInfo marque = (MarqueInfo) value;
            setText(marque.getName());
            return this;
        }     
    }
    
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel4 = new javax.swing.JPanel();
        jManage = new javax.swing.JPanel();
        jPersist = new javax.swing.JPanel();
        jSave = new javax.swing.JButton();
        jDelete = new javax.swing.JButton();
        jEdit = new javax.swing.JPanel();
        jTabbedPaneModel = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        m_jName = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jListMarqueModel = new javax.swing.JComboBox<>();
        jPanel8 = new javax.swing.JPanel();
        jpanelOptions = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        jtableOptions = new javax.swing.JTable();
        jPanel7 = new javax.swing.JPanel();
        jListRepairs = new javax.swing.JComboBox<>();
        jLabel25 = new javax.swing.JLabel();
        jMarquePanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jnameMarque = new javax.swing.JTextField();
        jmodels = new javax.swing.JPanel();
        m_jModels = new javax.swing.JPanel();
        jAddModelPanel = new javax.swing.JPanel();
        jAddModelBtn = new javax.swing.JButton();
        jLabelModel = new javax.swing.JLabel();
        m_jcategories = new javax.swing.JPanel();
        m_jRootMarques = new javax.swing.JPanel();
        m_jscrollcat = new javax.swing.JScrollPane();
        m_jListMarques = new javax.swing.JList<>();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        m_jUp = new javax.swing.JButton();
        m_jDown = new javax.swing.JButton();
        jPanel6 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jAddCategories = new javax.swing.JButton();
        jPanelTitle = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();

        // The root uses BorderLayout: the title bar at the top and jPanel4 in the centre, with
        // marques on the left, models in the middle and the editor on the right.
        setLayout(new java.awt.BorderLayout());

        jPanel4.setLayout(new java.awt.BorderLayout());

        // Right-hand column, 400 pixels wide, with the save and delete bar above the editor area
        // jEdit.
        jManage.setPreferredSize(new java.awt.Dimension(400, 80));
        jManage.setLayout(new java.awt.BorderLayout());

        jPersist.setPreferredSize(new java.awt.Dimension(10, 60));
        jPersist.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png"))); // NOI18N
        jSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jSaveActionPerformed(evt);
            }
        });
        // Save and delete sit at fixed coordinates inside the absolute-layout bar.
        jPersist.add(jSave, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 10, 40, 30));

        jDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png"))); // NOI18N
        jDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeleteActionPerformed(evt);
            }
        });
        jPersist.add(jDelete, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 10, 40, 30));

        jManage.add(jPersist, java.awt.BorderLayout.NORTH);

        // Holds either the tabbed model form or the marque name panel; the handlers swap them by
        // re-adding to CENTER and toggling visibility.
        jEdit.setLayout(new java.awt.BorderLayout());

        jTabbedPaneModel.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N

        // Null layout: each child on this General tab is placed by its own setBounds call.
        jPanel1.setLayout(null);

        jLabel4.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabel4.setText(AppLocal.getIntString("label.prodname"));
        jPanel1.add(jLabel4);
        jLabel4.setBounds(10, 60, 100, 25);

        m_jName.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        m_jName.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                m_jNameFocusLost(evt);
            }
        });
        jPanel1.add(m_jName);
        m_jName.setBounds(160, 60, 220, 25);

        jLabel5.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabel5.setText(AppLocal.getIntString("label.prodcategory"));
        jPanel1.add(jLabel5);
        jLabel5.setBounds(10, 100, 110, 25);
        jPanel1.add(jListMarqueModel);
        jListMarqueModel.setBounds(160, 90, 220, 30);

        jTabbedPaneModel.addTab("General", jPanel1);

        jPanel8.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanel8.setLayout(new java.awt.BorderLayout());

        jpanelOptions.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Placeholder four-by-four model; init replaces it with modelOptions.
        jtableOptions.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane3.setViewportView(jtableOptions);

        jpanelOptions.add(jScrollPane3, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 30, 390, 140));

        jPanel8.add(jpanelOptions, java.awt.BorderLayout.CENTER);

        jPanel7.setPreferredSize(new java.awt.Dimension(100, 80));
        jPanel7.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Only the action listener does work; choosing a reparation runs
        // jListRepairsActionPerformed.
        jListRepairs.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jListRepairsItemStateChanged(evt);
            }
        });
        jListRepairs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jListRepairsActionPerformed(evt);
            }
        });
        jPanel7.add(jListRepairs, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 10, 160, 30));

        jLabel25.setText("Choisir Rparation");
        jPanel7.add(jLabel25, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        jPanel8.add(jPanel7, java.awt.BorderLayout.PAGE_START);

        jTabbedPaneModel.addTab("Réparations", jPanel8);

        // Both editors are added to CENTER in turn; BorderLayout keeps only the last, so the
        // marque panel is shown at start.
        jEdit.add(jTabbedPaneModel, java.awt.BorderLayout.CENTER);

        jMarquePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setText("Nom");
        jMarquePanel.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, -1));

        jnameMarque.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jnameMarqueActionPerformed(evt);
            }
        });
        jMarquePanel.add(jnameMarque, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 40, 240, -1));

        jEdit.add(jMarquePanel, java.awt.BorderLayout.CENTER);

        jManage.add(jEdit, java.awt.BorderLayout.CENTER);

        jPanel4.add(jManage, java.awt.BorderLayout.LINE_END);

        jmodels.setLayout(new java.awt.BorderLayout());

        // CardLayout whose cards are keyed by marque ID strings, added by selectCategoryPanel and
        // loadCatalog.
        m_jModels.setLayout(new java.awt.CardLayout());
        jmodels.add(m_jModels, java.awt.BorderLayout.CENTER);
        m_jModels.getAccessibleContext().setAccessibleName("");

        jAddModelPanel.setPreferredSize(new java.awt.Dimension(10, 60));
        jAddModelPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jAddModelBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png"))); // NOI18N
        jAddModelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddModelBtnActionPerformed(evt);
            }
        });
        jAddModelPanel.add(jAddModelBtn, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 10, 40, 30));

        jLabelModel.setText("Models");
        jAddModelPanel.add(jLabelModel, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 20, 140, -1));

        jmodels.add(jAddModelPanel, java.awt.BorderLayout.NORTH);

        jPanel4.add(jmodels, java.awt.BorderLayout.CENTER);

        m_jcategories.setMaximumSize(new java.awt.Dimension(275, 600));
        m_jcategories.setPreferredSize(new java.awt.Dimension(275, 600));
        // CardLayout with a single card named "rootcategories".
        m_jcategories.setLayout(new java.awt.CardLayout());

        m_jRootMarques.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        m_jRootMarques.setMinimumSize(new java.awt.Dimension(200, 100));
        m_jRootMarques.setPreferredSize(new java.awt.Dimension(400, 130));
        m_jRootMarques.setLayout(new java.awt.BorderLayout());

        // No horizontal scroll bar, and a vertical one always shown, so the list width stays
        // fixed.
        m_jscrollcat.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        m_jscrollcat.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        m_jscrollcat.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

        m_jListMarques.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        m_jListMarques.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // The list cannot take focus; the up and down buttons move its selection instead.
        m_jListMarques.setFocusable(false);
        m_jListMarques.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                m_jListMarquesValueChanged(evt);
            }
        });
        m_jscrollcat.setViewportView(m_jListMarques);

        m_jRootMarques.add(m_jscrollcat, java.awt.BorderLayout.CENTER);

        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel3.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        // One column of any number of rows with a 5-pixel vertical gap, stacking the arrow
        // buttons.
        jPanel3.setLayout(new java.awt.GridLayout(0, 1, 0, 5));

        m_jUp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/1uparrow.png"))); // NOI18N
        m_jUp.setFocusPainted(false);
        m_jUp.setFocusable(false);
        m_jUp.setMargin(new java.awt.Insets(8, 14, 8, 14));
        m_jUp.setRequestFocusEnabled(false);
        m_jUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jUpActionPerformed(evt);
            }
        });
        jPanel3.add(m_jUp);

        m_jDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/1downarrow.png"))); // NOI18N
        m_jDown.setFocusPainted(false);
        m_jDown.setFocusable(false);
        m_jDown.setMargin(new java.awt.Insets(8, 14, 8, 14));
        m_jDown.setRequestFocusEnabled(false);
        m_jDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jDownActionPerformed(evt);
            }
        });
        jPanel3.add(m_jDown);

        jPanel2.add(jPanel3, java.awt.BorderLayout.NORTH);

        m_jRootMarques.add(jPanel2, java.awt.BorderLayout.LINE_END);

        jPanel6.setPreferredSize(new java.awt.Dimension(10, 60));
        jPanel6.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel2.setText("Marques");
        jPanel6.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 20, 120, -1));

        jAddCategories.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png"))); // NOI18N
        jAddCategories.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddCategoriesActionPerformed(evt);
            }
        });
        jPanel6.add(jAddCategories, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 10, 40, 30));

        m_jRootMarques.add(jPanel6, java.awt.BorderLayout.NORTH);

        m_jcategories.add(m_jRootMarques, "rootcategories");

        jPanel4.add(m_jcategories, java.awt.BorderLayout.LINE_START);

        add(jPanel4, java.awt.BorderLayout.CENTER);

        // One-pixel black bottom border separating the title from the content.
        jPanelTitle.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(0, 0, 0)));
        jPanelTitle.setPreferredSize(new java.awt.Dimension(1197, 50));

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel3.setText("Gestion Marques");
        jLabel3.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelTitle.add(jLabel3);

        add(jPanelTitle, java.awt.BorderLayout.PAGE_START);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Moves the selection one step down, clamped at the last entry; with no selection it goes to
     * the first. Example: size 3, index 2 becomes 3 and is clamped back to 2; with an empty list,
     * 0 fails the size check and nothing changes.
     */
    private void m_jDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_jDownActionPerformed
        
        // boton de bajar categoria
        
            int i = m_jListMarques.getSelectionModel().getMaxSelectionIndex() ;

            if (i < 0) {
                i = 0;
            } else {
                i++;
                if (i >= m_jListMarques.getModel().getSize()) {
                    i = m_jListMarques.getModel().getSize() - 1;
                }
            }
            if (i >= 0 && i < m_jListMarques.getModel().getSize()) {
                m_jListMarques.getSelectionModel().setSelectionInterval(i, i);
            }
    }//GEN-LAST:event_m_jDownActionPerformed

    /**
     * Moves the selection one step up, clamped at 0; with no selection it goes to the last entry.
     * With an empty list, size minus one is -1, fails the range check and nothing is selected.
     */
    private void m_jUpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_jUpActionPerformed
        
        //boton de subir una categoria

            int i = m_jListMarques.getSelectionModel().getMinSelectionIndex();

            if (i < 0) {
                i = m_jListMarques.getModel().getSize() - 1;
            } else {
                i--;
                if (i < 0) {
                    i = 0;
                }
            }
            if (i >= 0 && i < m_jListMarques.getModel().getSize()) {
                m_jListMarques.getSelectionModel().setSelectionInterval(i, i);
            }
    }//GEN-LAST:event_m_jUpActionPerformed

    /**
     * Opens the selected marque in the name editor, clears modelCurrent so save and delete target
     * the marque, and shows that marque's model card; a null selection, as after setModel, is
     * ignored.
     */
    private void m_jListMarquesValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_m_jListMarquesValueChanged
       
        if (!evt.getValueIsAdjusting()) {

            MarqueInfo marque = (MarqueInfo) m_jListMarques.getSelectedValue();
            
            if(marque != null){
                marqueCurrent = marque;
                modelCurrent = null;
                existElement = true;
                newElement = false;



                // Unlike the add handlers, this clears jEdit before adding, so only the marque
                // panel remains inside it.
                jEdit.removeAll();
                jEdit.add(jMarquePanel, BorderLayout.CENTER);
                jEdit.validate();
                jTabbedPaneModel.setVisible(false);
                jMarquePanel.setVisible(true);
                
                jnameMarque.setText(marque.getName());

                selectCategoryPanel(marque.getID());
            
            }

            
        }      
    }//GEN-LAST:event_m_jListMarquesValueChanged

    /**
     * Prepares creation of a marque: jSave will take the add-marque branch, and the name field is
     * emptied; marqueCurrent and modelCurrent are left as they were.
     */
    private void jAddCategoriesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jAddCategoriesActionPerformed
        
        existElement = false ;
        newElement = true;
        addCategory =true;
        addProduct = false;
        
        jEdit.add(jMarquePanel, BorderLayout.CENTER);
        jEdit.validate();
        jTabbedPaneModel.setVisible(false);
        jMarquePanel.setVisible(true);

        jnameMarque.setText("");
    }//GEN-LAST:event_jAddCategoriesActionPerformed

    /**
     * Prepares creation of a model owned by the selected marque by default; the chosen-reparation
     * list and table are emptied so nothing from a previously opened model is saved with it.
     */
    private void jAddModelBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jAddModelBtnActionPerformed
      
        existElement = false ;
        newElement = true;
        addCategory =false;
        addProduct = true;
        
        jEdit.add(jTabbedPaneModel, BorderLayout.CENTER);
        jEdit.validate();
        jTabbedPaneModel.setVisible(true);
        jMarquePanel.setVisible(false);

        
        m_jName.setText("");
        jListMarqueModel.setSelectedItem(marqueCurrent);
        jListRepairs.setSelectedItem(null);
        
        listRepairChoisi.clear();
        modelOptions.setRowCount(0);


        
    }//GEN-LAST:event_jAddModelBtnActionPerformed

    /**
     * Picks one of four actions. With newElement and addCategory true it adds a marque; with
     * newElement true and addCategory false it adds a model with listRepairChoisi; otherwise a
     * null modelCurrent renames marqueCurrent and a set one updates that model. Example: after a
     * model button click, newElement is false and modelCurrent is set, so updateModel runs.
     */
    private void jSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jSaveActionPerformed
        
        if(newElement)
            if(addCategory){
                
                if(!jnameMarque.getText().isEmpty()){
                    
                    try {
                        MarqueInfo marque = new MarqueInfo();
                        marque.setName(jnameMarque.getText());
                        m_dlRepair.addMarque(marque);
                     new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Marque ajouté.",1500, NPosition.CENTER);	
                        // When the list is not empty, the reload selects the first marque, whose
                        // handler sets newElement false, so the next save updates rather than
                        // adds.
                        loadCatalog();
                    } catch (BasicException ex) {
                     new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.",1500, NPosition.CENTER);
                    }
                } else 
                     new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "merci de préciser tous les champs.", 1500,NPosition.CENTER); 
                
                
            } else {
                
              // A model needs both a non-empty name and a chosen marque; otherwise a notification
              // is shown and nothing is written.
              if(!m_jName.getText().isEmpty() && jListMarqueModel.getSelectedItem() != null){
                    
                    ModelInfo model = new ModelInfo();
                    model.setName(m_jName.getText());

                    MarqueInfo marque =(MarqueInfo) jListMarqueModel.getSelectedItem();
                    model.setMarqueID(marque.getID());

                    
                    try {
                        m_dlRepair.addModel(model,listRepairChoisi);
                     new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Model ajouté.",1500, NPosition.CENTER);	
                        loadCatalog();
                    } catch (BasicException | SQLException ex) {
                     new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.",1500, NPosition.CENTER);
                    }
                } else 
                 new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "merci de préciser tous les champs.", 1500,NPosition.CENTER);  
              
            }
        
        else{
            
            if(modelCurrent == null){
                
                if(!jnameMarque.getText().isEmpty()){
                    
                    try {
                        // marqueCurrent is renamed in place before the update call, so the list
                        // shows the new name even before loadCatalog reloads it.
                        marqueCurrent.setName(jnameMarque.getText());
                        m_dlRepair.updateMarque(marqueCurrent);
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Marque modifié .", 1500,NPosition.CENTER); 
                        loadCatalog();
                    } catch (BasicException ex) {
                     new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu .", 1500,NPosition.CENTER); 
                    }
                } else 
                    new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "merci de préciser tous les champs .", 1500,NPosition.CENTER); 
                
                
            } else {

                if(!m_jName.getText().isEmpty() && jListMarqueModel.getSelectedItem() != null){

                    // The model object is changed in place; updateModel receives it together with
                    // the current chosen-reparation list.
                    modelCurrent.setName(m_jName.getText());

                    MarqueInfo marque =(MarqueInfo) jListMarqueModel.getSelectedItem();
                    modelCurrent.setMarqueID(marque.getID());

                    try {
                        m_dlRepair.updateModel(modelCurrent,listRepairChoisi);
                        new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Model Modifié .", 1500,NPosition.CENTER); 
                        loadCatalog();
                    } catch (BasicException ex) {
                     new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu .", 1500,NPosition.CENTER); 
                    }
                } else 
                    new NotifyWindow(new JFrame(), NotifyType.WARNING_NOTIFICATION, "merci de préciser tous les champs .", 1500,NPosition.CENTER); 
            }            
          
        }
        
    }//GEN-LAST:event_jSaveActionPerformed

    /**
     * Deletes modelCurrent when one is open, otherwise marqueCurrent when there is one, each only
     * after a yes answer; on success the catalog is reloaded before the confirmation appears.
     */
    private void jDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jDeleteActionPerformed
        try {
            if(modelCurrent != null){
            
                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog(null, "vous voulez vraiment supprimer ce Modele ?", "Warning", dialogButton);
                // No gives 1 and closing the dialog gives -1, and in both cases nothing is deleted.
                if(dialogResult == JOptionPane.YES_OPTION){
                    m_dlRepair.deleteModele(modelCurrent.getID());
                    loadCatalog();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Modele supprimé.", 1500,NPosition.CENTER);	
                }
            } else if (marqueCurrent != null) {

                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog(null, "vous voulez vraiment supprimer cette marque?", "Warning", dialogButton);
                if(dialogResult == JOptionPane.YES_OPTION){
                    m_dlRepair.deleteMarque(marqueCurrent.getID());
                    loadCatalog();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "marque supprimé.", 1500,NPosition.CENTER);	
                }   
            }
        } catch (BasicException ex) {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "une erreur est servenu.",1500, NPosition.CENTER);
        }
    }//GEN-LAST:event_jDeleteActionPerformed

    private void m_jNameFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_m_jNameFocusLost
    }//GEN-LAST:event_m_jNameFocusLost

    private void jnameMarqueActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jnameMarqueActionPerformed
    }//GEN-LAST:event_jnameMarqueActionPerformed

    /**
     * Adds the chosen reparation to listRepairChoisi unless one with the same ID is already there,
     * then redraws the table. Example: with A (ID 1) chosen, picking B (ID 2) appends it; picking
     * A again leaves the list unchanged.
     */
    private void jListRepairsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jListRepairsActionPerformed
        ReparationInfo repair = (ReparationInfo) jListRepairs.getSelectedItem();
        
        if(repair != null){
           int found = -1;
           
          for(ReparationInfo repairChoisi : listRepairChoisi)
          if(repair.getID() == repairChoisi.getID())
              found = 1;
          
          if(found == -1){
              listRepairChoisi.add(repair);
          }
          
          // Resetting the combo lets the same reparation fire the handler again later; the action
          // event this reset fires finds a null item and returns early.
          jListRepairs.setSelectedItem(null);
          loadOptions();
        }
    }//GEN-LAST:event_jListRepairsActionPerformed

    private void jListRepairsItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jListRepairsItemStateChanged
 
    }//GEN-LAST:event_jListRepairsItemStateChanged


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jAddCategories;
    private javax.swing.JButton jAddModelBtn;
    private javax.swing.JPanel jAddModelPanel;
    private javax.swing.JButton jDelete;
    /**
     * Container for whichever editor is active, the marque panel or the tabbed model form.
     */
    private javax.swing.JPanel jEdit;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabelModel;
    /**
     * Owner marque for the model being edited; filled from marques in init and again in
     * loadCatalog.
     */
    private javax.swing.JComboBox<MarqueInfo> jListMarqueModel;
    /**
     * Source of reparations to attach; filled once from listRepairs.
     */
    private javax.swing.JComboBox<ReparationInfo> jListRepairs;
    private javax.swing.JPanel jManage;
    private javax.swing.JPanel jMarquePanel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanelTitle;
    private javax.swing.JPanel jPersist;
    private javax.swing.JButton jSave;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JTabbedPane jTabbedPaneModel;
    private javax.swing.JPanel jmodels;
    private javax.swing.JTextField jnameMarque;
    private javax.swing.JPanel jpanelOptions;
    /**
     * Shows listRepairChoisi one row per reparation, with the delete action in column 1.
     */
    private javax.swing.JTable jtableOptions;
    private javax.swing.JButton m_jDown;
    /**
     * Raw JList, so the selected value is cast to MarqueInfo in the selection handler.
     */
    private javax.swing.JList m_jListMarques;
    /**
     * Card container of per-marque model buttons.
     */
    private javax.swing.JPanel m_jModels;
    private javax.swing.JTextField m_jName;
    private javax.swing.JPanel m_jRootMarques;
    private javax.swing.JButton m_jUp;
    private javax.swing.JPanel m_jcategories;
    private javax.swing.JScrollPane m_jscrollcat;
    // End of variables declaration//GEN-END:variables

    
}
