/*
 * Lets the user set the stock count for each repair type of a phone model, picked through a brand
 * list and a grid of model buttons. init obtains the data-access beans and sets up the two-column
 * repair table, and activate then calls loadCatalog to fill the brand list. Selecting a brand
 * lazily builds one model-button card per brand ID in a CardLayout, and clicking a model loads its
 * repair rows into listRepairs and the table. Edits to the stock column are written back into
 * listRepairs, and the validate button saves the whole list and rebuilds the catalog. init must
 * run before activate, because loadCatalog needs m_dlRepair.
 */
package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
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
import com.telvozo.pos.repair.RepairModelInfo;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class RepairStockPanel extends JPanel implements javax.swing.event.ListSelectionListener, JPanelView, BeanFactoryApp,TableModelListener {
    
    protected AppView m_App;
    protected EventListenerList listeners = new EventListenerList();

    private DataLogicRepair m_dlRepair;
    protected  DataLogicSystem dlSystem;
    protected ModelInfo modelCurrent;
    protected Boolean existElement;
    protected Boolean newElement, addProduct, addCategory;
    protected MarqueInfo marqueCurrent;
    protected List<MarqueInfo> marques;
    
    /**
     * Brand IDs whose model card has already been added to m_jModels; it must be cleared together
     * with m_jModels so that cards are rebuilt and not duplicated.
     */
    private final Set<Integer> m_menusset = new HashSet<>();

    protected DefaultTableModel modelOptions;
    private boolean reportlock = false;
    /**
     * Repair rows of the currently clicked model; row i of the table always holds element i,
     * because loadRepairs adds them in list order.
     */
    private List<RepairModelInfo> listRepairs = new ArrayList<>();

    /** Creates new form RepairStockPanel */
    public RepairStockPanel() {

        this.initComponents();
        this.jPanelTitle.setLayout(new FlowLayout(FlowLayout.LEFT));
    }

    public void loadCatalog() throws BasicException {

        // Delete all previous pages...
        m_jModels.removeAll();
        // Clearing the remembered IDs along with the removed cards makes selectCategoryPanel
        // rebuild each brand's card on next selection.
        m_menusset.clear();

        marques = m_dlRepair.getMarques();

        
        // The renderer casts every element to MarqueInfo, so the list must only hold brands.
        m_jListMarques.setCellRenderer(new SmallCategoryRenderer());
        m_jListMarques.setModel(new CategoriesListModel(marques));

        if (m_jListMarques.getModel().getSize() == 0) {
            // No hay diferentes marques...
            this.m_jscrollcat.setVisible(true);
            this.jPanel2.setVisible(true);
            // With no brands, an empty model tab is shown under the card name "" so the area is
            // not blank.
            JModelTab tabModels = new JModelTab();      
            tabModels.applyComponentOrientation(getComponentOrientation());    
            m_jModels.add(tabModels, "");
            
        } else {
            // Activo la Primera pestaña Model
            this.m_jscrollcat.setVisible(true);
            this.jPanel2.setVisible(true);
            // setModel clears any previous selection, so this always fires a selection event, and
            // m_jListMarquesValueChanged then builds and shows the first brand's card.
            m_jListMarques.setSelectedIndex(0);
        }
        
        // The repair table and validate button stay hidden until a model button is clicked.
        this.jtableRepairs.setVisible(false);
        this.j_Valider.setVisible(false);
    }
    
    public void setComponentEnabled(boolean value) {
        m_jListMarques.setEnabled(value);
        m_jscrollcat.setEnabled(value);
        m_jUp.setEnabled(value);
        m_jDown.setEnabled(value);

        m_jModels.setEnabled(value);
        // Child components are walked under the tree lock so the count and indexes stay consistent
        // while iterating.
        synchronized (m_jModels.getTreeLock()) {
            int compCount = m_jModels.getComponentCount();
            for (int i = 0 ; i < compCount ; i++) {
                m_jModels.getComponent(i).setEnabled(value);
            }
        }
        this.setEnabled(value);
    }
    
    public void addActionListener(ActionListener l) {
        listeners.add(ActionListener.class, l);
    }
    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }
    

    @Override
    public void valueChanged(ListSelectionEvent evt) {
        // Only reacts once the selection has settled; it scrolls the selected brand into view,
        // while m_jListMarquesValueChanged does the actual card switch.
        if (!evt.getValueIsAdjusting()) {
            int i = m_jListMarques.getSelectedIndex();
            if (i >= 0) {                
                Rectangle oRect = m_jListMarques.getCellBounds(i,i);
                m_jListMarques.scrollRectToVisible(oRect);
            }
        }
    }

    private void selectCategoryPanel(int marqueID)  {
        
        try {
         
            // Cards are built on first selection only; later selections of the same brand just
            // show the existing card.
            if (!m_menusset.contains(marqueID)) {
                // Aun no se ha seleccionado ese panel
                JModelTab tabModels = new JModelTab();                
                tabModels.applyComponentOrientation(getComponentOrientation());        
                m_jModels.add(tabModels, marqueID+"");
                // The ID is recorded before the models are fetched; if the fetch fails, it is
                // dropped again, so the next selection of this brand builds its card anew.
                m_menusset.add(marqueID); // Recuerdo que este menu ya no lo tengo que añadir

                // Ahora inicializo el contenido...
                List<ModelInfo> models = m_dlRepair.getModelCatalog(marqueID);                    
                for (ModelInfo model : models) {
                    tabModels.addButton(model.getName(), new SelectedModel(model));

                }
                
                
            }

            // The card name is the brand ID as a string, matching the name used when the card was
            // added. On a BasicException this is skipped and the previous card stays visible.
            CardLayout cl = (CardLayout) (m_jModels.getLayout());
            cl.show(m_jModels, "" + marqueID);
            
        } catch (BasicException e) {
            m_menusset.remove(marqueID);
            new NotifyWindow(new JFrame(),NotifyType.ERROR_NOTIFICATION ,
                        AppLocal.getIntString("message.notactive") ,1500, NPosition.CENTER);
        }

    }    
    private void loadRepairs (){
        // Emptying the table first means each call rebuilds the rows exactly from listRepairs.
        modelOptions.setRowCount(0);

        Object[] rows = new Object[2];
        for (RepairModelInfo repair : listRepairs) {
            rows[0] = repair.getNameReparation();
            rows[1] = repair.getStock();
            // The same array is refilled for every repair before each addRow.
            modelOptions.addRow(rows);
        }            

    }    
    @Override
    public void tableChanged(TableModelEvent e) {
        
        int row = e.getFirstRow();
        int column = e.getColumn();
        // Row inserts and deletes from loadRepairs report the column as -1, so this early return
        // stops them from re-entering this method; only single-cell edits get past.
        if (row == -1 || column == -1) {
            return;
        }
        TableModel model = (TableModel)e.getSource();
        String columnName = model.getColumnName(column);
        Object data = model.getValueAt(row, column);
        
        System.out.println("data : "+data);
        // Only the stock column is written back; the repair name column is ignored. For example,
        // typing 7 in row 2 sets listRepairs.get(2) to stock 7, then the table is rebuilt from the
        // list.
        if(column==1) {
            // stock column
            String stock = jtableRepairs.getValueAt(row,column).toString();
            RepairModelInfo repairTmp = listRepairs.get(row);
            // Text that is not an integer leaves the stock as it was, and the rebuilt table shows
            // it again.
            try {
                repairTmp.setStock(Integer.parseInt(stock));
            } catch (NumberFormatException ex) {
            }
            
            loadRepairs();

        }
        
    }    




    /**
     * One instance is attached to each model button and remembers which model that button stands
     * for.
     */
    private class SelectedModel implements ActionListener {

        private final ModelInfo model;
        public SelectedModel(ModelInfo product) {
            model = product;
        }          
        @Override
        public void actionPerformed(ActionEvent e){
            
            modelCurrent = model;
            existElement = true;
            newElement = false;
            try {
                // The old list is emptied before the fetch; if the fetch throws, that empty list
                // remains and the table is rebuilt with no rows.
                listRepairs.clear();
                
                listRepairs = m_dlRepair.getReparationStock(modelCurrent.getID());
                loadRepairs();

            } catch (BasicException ex) {
               loadRepairs();
               new NotifyWindow(new JFrame(),NotifyType.ERROR_NOTIFICATION ,
                        "une erreur est servenu " ,1500, NPosition.CENTER);
            }
            // The table and validate button are shown even when loading failed.
            jtableRepairs.setVisible(true);
            j_Valider.setVisible(true);

            

        }
    }
    
    
    /*
     ****************************************************************************
     *                          Override of JPanelView 
     ****************************************************************************
     */
    
    @Override
    public String getTitle() {
        return "stock des réparation";
    }

    @Override
    public void activate() throws BasicException {
 
        this.loadCatalog();
    }


    @Override
    public boolean deactivate() {
        // Always allows leaving the view, with no check for unsaved stock edits.
        return true;
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {

        m_App = app;
        // The bean names must match those registered with the application, or the casts get the
        // wrong objects.
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.pos.forms.DataLogicSystem");
        m_dlRepair = (DataLogicRepair) m_App.getBean("com.telvozo.pos.forms.DataLogicRepair");

        // los listener
        m_jListMarques.addListSelectionListener(this);        
        // A 48-pixel-wide scroll bar makes the brand list easier to scroll by touch.
        m_jscrollcat.getVerticalScrollBar().setPreferredSize(new Dimension(48, 48));

                
        marqueCurrent = null;
        modelCurrent = null;

        existElement = false;
        newElement = false;
        addProduct = false;
        addCategory = false;
        
        // Replaces the placeholder four-column model created in initComponents with the Réparation
        // and Stock columns.
        modelOptions = new DefaultTableModel();
        String [] columnsOptions = {"Réparation","Stock"};
        modelOptions.setColumnIdentifiers(columnsOptions);

        jtableRepairs.setModel(modelOptions);
        jtableRepairs.setRowHeight(40);
        // Registered after setModel so the listener sits on modelOptions and not on the
        // placeholder model.
        jtableRepairs.getModel().addTableModelListener(this);
        
        try {
            // This result is replaced when loadCatalog runs on activate; a failure here only shows
            // a notice.
            marques = m_dlRepair.getMarques();            
        } catch (BasicException ex) {
             new NotifyWindow(new JFrame(),NotifyType.ERROR_NOTIFICATION ,
                        "une erreur est servenu" ,1500, NPosition.CENTER);
        }

    }
    
    @Override
    public Object getBean() {
        return this;
    }
    
    @Override
    public JComponent getComponent() {
        return this;
    }    
    
    
    
    
    
    
    
    
    /**
     * Wraps the brand list by reference and never fires change events, so a fresh model must be
     * set whenever the list changes.
     */
    private class CategoriesListModel extends AbstractListModel {

        private final List m_aMarques;

        public CategoriesListModel(List aCategories) {
            m_aMarques = aCategories;
        }

        @Override
        public int getSize() {
            return  m_aMarques.size();
        }

        @Override
        public Object getElementAt(int i) {
            return m_aMarques.get(i);
        }
    }
      
    private class SmallCategoryRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
           
            // Passes null as the value so the default toString text is not used, then sets the
            // brand name below.
            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
            MarqueInfo marque = (MarqueInfo) value;
           
            setText(marque.getName());
            
            return this;

        }
    }
    // component
    private javax.swing.JPanel jAddModelPanel;
    private javax.swing.JPanel jEdit;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabelModel;
    private javax.swing.JPanel jManage;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanelTitle;
    private javax.swing.JPanel jPersist;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JButton j_Valider;
    private javax.swing.JPanel jmodels;
    private javax.swing.JTable jtableRepairs;
    private javax.swing.JButton m_jDown;
    private javax.swing.JList m_jListMarques;
    private javax.swing.JPanel m_jModels;
    private javax.swing.JPanel m_jRootMarques;
    private javax.swing.JButton m_jUp;
    private javax.swing.JPanel m_jcategories;
    private javax.swing.JScrollPane m_jscrollcat;
    // End of variables declaration

    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jManage = new javax.swing.JPanel();
        jPersist = new javax.swing.JPanel();
        jEdit = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        jtableRepairs = new javax.swing.JTable();
        j_Valider = new javax.swing.JButton();
        jmodels = new javax.swing.JPanel();
        m_jModels = new javax.swing.JPanel();
        jAddModelPanel = new javax.swing.JPanel();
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
        jPanelTitle = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        jManage.setPreferredSize(new java.awt.Dimension(400, 80));
        jManage.setLayout(new java.awt.BorderLayout());

        jPersist.setPreferredSize(new java.awt.Dimension(10, 60));
        jPersist.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        jManage.add(jPersist, java.awt.BorderLayout.NORTH);

        jEdit.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jtableRepairs.setModel(new javax.swing.table.DefaultTableModel(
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
        jScrollPane3.setViewportView(jtableRepairs);

        jEdit.add(jScrollPane3, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 0, 370, 270));

        j_Valider.setText("Valider");
        j_Valider.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                j_ValiderActionPerformed(evt);
            }
        });
        jEdit.add(j_Valider, new org.netbeans.lib.awtextra.AbsoluteConstraints(213, 303, 170, 40));

        jManage.add(jEdit, java.awt.BorderLayout.CENTER);

        jPanel1.add(jManage, java.awt.BorderLayout.LINE_END);

        jmodels.setLayout(new java.awt.BorderLayout());

        // Holds one card per brand, keyed by the brand ID string, and is filled by
        // selectCategoryPanel.
        m_jModels.setLayout(new java.awt.CardLayout());
        jmodels.add(m_jModels, java.awt.BorderLayout.CENTER);
        m_jModels.getAccessibleContext().setAccessibleName("");

        jAddModelPanel.setPreferredSize(new java.awt.Dimension(10, 60));
        jAddModelPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabelModel.setText("Models");
        jAddModelPanel.add(jLabelModel, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 20, 140, -1));

        jmodels.add(jAddModelPanel, java.awt.BorderLayout.NORTH);

        jPanel1.add(jmodels, java.awt.BorderLayout.CENTER);

        m_jcategories.setMaximumSize(new java.awt.Dimension(275, 600));
        m_jcategories.setPreferredSize(new java.awt.Dimension(275, 600));
        m_jcategories.setLayout(new java.awt.CardLayout());

        m_jRootMarques.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        m_jRootMarques.setMinimumSize(new java.awt.Dimension(200, 100));
        m_jRootMarques.setPreferredSize(new java.awt.Dimension(400, 130));
        m_jRootMarques.setLayout(new java.awt.BorderLayout());

        m_jscrollcat.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        m_jscrollcat.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        m_jscrollcat.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

        m_jListMarques.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        m_jListMarques.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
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
        jPanel6.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 20, 120, -1));

        m_jRootMarques.add(jPanel6, java.awt.BorderLayout.NORTH);

        m_jcategories.add(m_jRootMarques, "rootcategories");

        jPanel1.add(m_jcategories, java.awt.BorderLayout.LINE_START);

        add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanelTitle.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(0, 0, 0)));
        jPanelTitle.setPreferredSize(new java.awt.Dimension(1197, 50));

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel1.setText("Gestion stock Réparation");
        jLabel1.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelTitle.add(jLabel1);

        add(jPanelTitle, java.awt.BorderLayout.PAGE_START);
    }

    private void m_jDownActionPerformed(java.awt.event.ActionEvent evt) {
        // Moves the selection one brand down: none selected starts at the first, and the last
        // stays put. For example, size 3 with index 2 selected gives 3, which is clamped back to
        // 2.
        int i = m_jListMarques.getSelectionModel().getMaxSelectionIndex();
        if (i < 0) {
            // no hay ninguno seleccionado
            i = 0;
        } else {
            i++;
            if (i >= m_jListMarques.getModel().getSize()){
                i = m_jListMarques.getModel().getSize() - 1;
            }
        }
        
        // Stops any selection when the list is empty, where i would be 0 with size 0.
        if (i >= 0 && i < m_jListMarques.getModel().getSize()){
            m_jListMarques.getSelectionModel().setSelectionInterval(i, i);
        }
    }

    private void m_jUpActionPerformed(java.awt.event.ActionEvent evt) {
        // Moves the selection one brand up: none selected jumps to the last, and the first stays
        // put. On an empty list i becomes -1 and the guard below skips it.
        int i = m_jListMarques.getSelectionModel().getMinSelectionIndex();
        if (i < 0) {
            // no hay ninguno seleccionado
            i = m_jListMarques.getModel().getSize() - 1;
        } else {
            i--;
            if (i < 0){
                i = 0;
            }
        }
        if (i >= 0 && i < m_jListMarques.getModel().getSize()){
            m_jListMarques.getSelectionModel().setSelectionInterval(i, i);
        }
    }

    private void m_jListMarquesValueChanged(javax.swing.event.ListSelectionEvent evt) {
        if (!evt.getValueIsAdjusting()) {
            MarqueInfo marque = (MarqueInfo) m_jListMarques.getSelectedValue();
            if (marque != null) {
                marqueCurrent = marque;
                // Clearing the current model and hiding the table means stock rows from another
                // brand's model are never left on screen.
                modelCurrent = null;
                selectCategoryPanel(marque.getID());
                jtableRepairs.setVisible(false);
                this.j_Valider.setVisible(false);
            }
        }
    }

    private void j_ValiderActionPerformed(java.awt.event.ActionEvent evt) {
        
        try {
            // Saves every row in listRepairs, not only the edited ones.
            m_dlRepair.updateStockRepair(listRepairs);
            new NotifyWindow(new JFrame(),NotifyType.SUCCESS_NOTIFICATION ,
                        "le stock est mis à jour" ,1500, NPosition.CENTER);
            // Reloading the catalog rebuilds the brand list and cards and hides the table again
            // after a successful save.
            loadCatalog();
        } catch (BasicException ex) {
            new NotifyWindow(new JFrame(),NotifyType.ERROR_NOTIFICATION ,
                        "une erreur est servenu" ,1500, NPosition.CENTER);
        }
        
    }



}
