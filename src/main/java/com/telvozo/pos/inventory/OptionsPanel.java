/*
 * Builds a three-column Swing screen for managing option groups and the options inside each group,
 * reading and writing them through DataLogicSales. Selecting a group in the left list loads it
 * into the group editor on the right. Through selectSupplementPanel it also shows a centre card
 * with one button per option of that group, built the first time the group is shown. Clicking an
 * option button loads that option into the option editor. The list, the option buttons and the two
 * add buttons set shared mode fields that the save and delete handlers read to choose a
 * DataLogicSales call, after which loadCatalog rebuilds the screen; init must run before activate
 * because loadCatalog uses the DataLogicSales bean that init fetches.
 */
package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JMessageDialog;
import com.telvozo.data.gui.MessageInf;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.ThumbNailBuilder;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as its own bean and view: getBean and getComponent both return this instance, and it also
 * listens to its own group list so that the selected row scrolls into view.
 */
public class OptionsPanel extends JPanel implements ListSelectionListener, JPanelView, BeanFactoryApp {

    protected AppView m_App; 
    /**
     * ActionListeners registered here receive the events built by fireSelectedIngredientItem.
     */
    protected EventListenerList listeners = new EventListenerList();
    private DataLogicSales m_dlSales;
    protected DataLogicSystem dlSystem;
    /**
     * Id of the group last picked in the list; init sets it to -1, and it keeps that value until a
     * non-null group is selected.
     */
    protected int groupeSupplementCurrent ;
    protected int supplementCurrent ;
    /**
     * Group taken from the list selection, reset to null when the selection is cleared. It is the
     * group preset in the combo box when an option is added or edited, and it is the object the
     * save handler mutates and passes to updateGroupeOption.
     */
    protected SupplementInfo groupeOptionCurrent ;
    /**
     * Option whose button was clicked last. Every list selection event resets it to null, so save
     * and delete act on an option only after an option button is clicked following the latest
     * group pick.
     */
    protected SupplementItemInfo optionCurrent ;
    /**
     * Mode flags read by the save handler: newElementOption means creating, existElementOption
     * means updating. When both are false, as right after init, save does nothing.
     */
    protected Boolean existElementOption ;
    protected Boolean newElementOption ;
    /**
     * Read only in creating mode; the two add buttons set exactly one of these to choose whether a
     * group or an option is created.
     */
    protected Boolean addSupplement ;
    protected Boolean addGroupeSupplement ;
   
    
    // Catalog  
    private final Map<Integer, SupplementItemInfo> m_supplementItemset = new HashMap<Integer, SupplementItemInfo>();   
    /**
     * Ids of groups whose tab card already exists in m_jSupplements; loadCatalog clears it at the
     * same time as it removes the cards, so a group's tab is built again from fresh data.
     */
    private final Set<Integer> m_categoriesset = new HashSet<Integer>();
    private ThumbNailBuilder tnbbutton;
    private ThumbNailBuilder tnbcat;
    private ThumbNailBuilder tnbsubcat;
    /**
     * Category last shown by showSubcategoryPanel; loadCatalog resets it to null.
     */
    private CategoryInfo showingcategory = null;
    private boolean b;
    /**
     * Creates new form OptionsPanel
     */
    public OptionsPanel() {
        // The has-option box starts unticked, and its item listener only runs when the state
        // changes, so the min and max fields are hidden here to match that initial state.
        initComponents();
        jLabelmaxOptions.setVisible(false);
        jLabelminOptions.setVisible(false);
        jminOptions.setVisible(false);
        jmaxOptions.setVisible(false);
    }
    
        // Catalogo de productos
    public void loadCatalog() throws BasicException {
        // se pone el panel de las categorias
        m_jSupplements.removeAll();
        // Dropping the cached items and the set of built tabs together with the cards lets
        // selectSupplementPanel rebuild each group's tab on its next selection.
        m_supplementItemset.clear();
        m_categoriesset.clear();
        showingcategory = null;
        // A BasicException from this read propagates to the caller; activate passes it on, while
        // the save and delete handlers catch it and show an error notification.
        List<SupplementInfo> Supplements = m_dlSales.getSupplements();
        m_jListSupplement.setCellRenderer(new SmallSupplementRenderer());
        // A fresh model is installed instead of changing the old list, because CategoriesListModel
        // fires no change events.
        m_jListSupplement.setModel(new CategoriesListModel(Supplements));
      
        if (m_jListSupplement.getModel().getSize() == 0) {
            // No hay categorias de primer nivel... 
            m_jscrollOption.setVisible(true);
            jFlecheOption.setVisible(true);
            // With no groups, an empty tab under the card name "" keeps the centre area filled; it
            // is not recorded in m_categoriesset.
            JIngredientsTab tabIngredients = new JIngredientsTab();
            tabIngredients.applyComponentOrientation(getComponentOrientation());
            m_jSupplements.add(tabIngredients, "");
        } else {
            m_jscrollOption.setVisible(true);
            jFlecheOption.setVisible(true);
            // Selecting row 0 fires m_jListSupplementValueChanged, which loads the first group
            // into the group editor and builds and shows its tab. So after every reload, for
            // example after a save or delete, the first group becomes the current editing context.
            m_jListSupplement.setSelectedIndex(0);
        }
        // clear the previous elements of the combo box before refilling it
        listBoxSupplements.removeAllItems();
        // The combo receives the same SupplementInfo instances as the list, so later
        // setSelectedItem calls with groupeOptionCurrent find a matching entry.
        for (SupplementInfo Supplement : Supplements) {
            
            listBoxSupplements.addItem(Supplement);
        }
        // The combo starts with nothing selected until an editor puts a group into it.
        listBoxSupplements.setSelectedItem(null);
    }
    
    public void setComponentEnabled(boolean value) {
        m_jListSupplement.setEnabled(value);
        m_jscrollOption.setEnabled(value);
        m_jUp.setEnabled(value);
        m_jDown.setEnabled(value);
        m_jSupplements.setEnabled(value);
        // The children are walked under the AWT tree lock so that the count and the indices stay
        // consistent while the tabs are enabled or disabled.
        synchronized(m_jSupplements.getTreeLock()) {
            int compCount = m_jSupplements.getComponentCount();
            for (int i = 0 ; i < compCount ; i++) {
                m_jSupplements.getComponent(i).setEnabled(value);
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
        // Implementation of ListSelectionListener
    public void valueChanged(ListSelectionEvent evt) {
        // Intermediate events during a drag are skipped. Once the selection settles, the selected
        // row's bounds are scrolled into view, for example after the up or down button moves past
        // the visible part of the list.
        if (!evt.getValueIsAdjusting()) {
            int i= m_jListSupplement.getSelectedIndex();
            if (i >= 0)
            {
                Rectangle oRect = m_jListSupplement.getCellBounds(i, i);
                m_jListSupplement.scrollRectToVisible(oRect);
            } 
        }
    } 
    protected void fireSelectedIngredientItem(SupplementItemInfo ingredientItem) {
        EventListener[] l = listeners.getListeners(ActionListener.class);
        // One event is created lazily and shared by every listener, so none is built when no
        // listener is registered. Its source is the option and its command is the option id as
        // text, for example id 7 gives "7".
        ActionEvent e = null;
        for (EventListener l1 : l) {
            if (e == null) {
                e = new ActionEvent(ingredientItem, ActionEvent.ACTION_PERFORMED, "" + ingredientItem.getiD());
            }
            ((ActionListener) l1).actionPerformed(e);
        }       
    }   
    
    private void selectSupplementPanel(int supplementID){
        try {
            // Cards are named by the group id as text, for example id 12 gives "12". The first
            // call for an id creates the tab, records the id, reads that group's options and adds
            // one button per option. Later calls only show the existing card without reading
            // again, so changes appear only after loadCatalog clears the set.
            if (!m_categoriesset.contains(supplementID)){
                JIngredientsTab tabIngredients = new JIngredientsTab();
                tabIngredients.applyComponentOrientation(getComponentOrientation());
                m_jSupplements.add(tabIngredients, supplementID + "");
                m_categoriesset.add(supplementID);
                List<SupplementItemInfo> supplementsItems = m_dlSales.getSuppelementsItem(supplementID);
                for (SupplementItemInfo supplementsItem : supplementsItems) {
                    tabIngredients.addButton(supplementsItem.getName() ,new SelectedIngredientItem(supplementsItem));   
                }
            }
            CardLayout cl = (CardLayout)(m_jSupplements.getLayout());
            cl.show(m_jSupplements, ""+supplementID);
        }catch(BasicException e){
                    // Read errors are reported in a dialog and not passed to the caller.
                    JMessageDialog.showMessage(this, new MessageInf(MessageInf.SGN_DANGER, AppLocal.getIntString("message.notactive") ,e));
        }
    }
    /**
     * Handler of each option button in a tab. It loads that option into the option editor and
     * switches the shared editor into updating mode for the option.
     */
    private class SelectedIngredientItem implements ActionListener{
        private final SupplementItemInfo ingredientItem;

        public SelectedIngredientItem (SupplementItemInfo ingredientItem) {
            this.ingredientItem = ingredientItem;
        }
 
        @Override
        public void actionPerformed(ActionEvent e) {
            System.out.println("Name :"+ingredientItem.getName());
            // Setting optionCurrent here is what makes save and delete act on this option instead
            // of on its group.
            optionCurrent = ingredientItem ;
            jNameSupplement.setText(ingredientItem.getName());
            jPriceSupplement.setText(String.valueOf(ingredientItem.getPrice()));
            // The tab holding this button is the tab of the group currently selected in the list,
            // so the combo shows the option's present group until the user picks another one.
            listBoxSupplements.setSelectedItem(groupeOptionCurrent);
            existElementOption = true;
            newElementOption = false;
            // The editor area holds one panel at a time: removeAll, add one panel, then validate
            // to lay it out again. The same steps appear in each handler that swaps editors.
            jEdit.removeAll();
            jEdit.add(jPanelSupplement, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 400, 200));
            jEdit.validate();
            jPanelGroupeSupplement.setVisible(false);
            jPanelSupplement.setVisible(true);        }

    }
    
   
        // Un click en una categoria de segundo nivel o item void
    private void selectIndicatorPanel(Icon icon, String label, String texttip) {
        // Switches the left column's card layout to the card named "subcategories".
        CardLayout cl = (CardLayout)(m_jCategories.getLayout());
        cl.show(m_jCategories,"subcategories"); 
    }
    private void selectIndicatorCategories() {
        CardLayout cl = (CardLayout)(m_jCategories.getLayout());
        cl.show(m_jCategories,"rootcategories");     
    }   
    
    /**
     * Reached through SelectedCategory. It builds a thumbnail of the category image, switches the
     * indicator, shows the tab for the category id through the same group-tab logic, and records
     * the category as the one showing.
     */
    private void showSubcategoryPanel(CategoryInfo category) {
        // la opcion es cliqueada...
        selectIndicatorPanel(
                new ImageIcon(tnbsubcat.getThumbNail(category.getImage())), 
                category.getName(), 
                category.getTextTip() );
        selectSupplementPanel(category.getID());
        showingcategory = category;
    }
    @Override
    public String getTitle() {
        return "ingredients";
    }

    @Override
    public void activate() throws BasicException {
        // Each activation reloads the whole catalog, discarding every cached tab and the current
        // selection.
        loadCatalog();
    }

    @Override
    public boolean deactivate() {
        // Returns true unconditionally, so leaving this view is never blocked.
        return true;
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        // Both data beans are looked up by class name from the application; loadCatalog and every
        // save or delete depend on m_dlSales being set here.
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.pos.forms.DataLogicSystem");
        m_dlSales =(DataLogicSales) m_App.getBean("com.telvozo.pos.forms.DataLogicSales");
        // This listener only scrolls the selection into view; editing is driven by the separate
        // listener added in initComponents.
        m_jListSupplement.addListSelectionListener(this);
        m_jscrollOption.getVerticalScrollBar().setPreferredSize(new Dimension(48, 48));
        tnbcat = new ThumbNailBuilder(48, 48, "com/telvozo/images/category.png");
        tnbsubcat = new ThumbNailBuilder(48, 48, "com/telvozo/images/subcategory.png");
        tnbbutton = new ThumbNailBuilder(48, 48, "com/telvozo/images/package.png");
        // Resets every mode and selection field, so save does nothing and delete only beeps until
        // a selection or an add button sets a mode.
        groupeSupplementCurrent = -1;
        supplementCurrent = -1;
        existElementOption = false;
        newElementOption = false;
        addSupplement = false;
        addGroupeSupplement = false;
        groupeOptionCurrent = null;
        optionCurrent = null;        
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
     * Forwards a chosen option to the external listeners through fireSelectedIngredientItem, while
     * SelectedIngredientItem handles the editor itself.
     */
    private class SelectedAction implements ActionListener {
        private final SupplementItemInfo ingredientItem;

        public SelectedAction(SupplementItemInfo ingredientItem) {
            this.ingredientItem = ingredientItem;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            fireSelectedIngredientItem(ingredientItem);
        }
    }
    /**
     * Button handler that opens a category through showSubcategoryPanel.
     */
    private class SelectedCategory implements ActionListener {
        private final CategoryInfo category;

        public SelectedCategory(CategoryInfo category) {
            this.category = category;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            showSubcategoryPanel(category);
        }
    }
    
        // Modelo de categorias
    private class CategoriesListModel extends AbstractListModel {

        /**
         * Stores the given list itself and reads size and elements from it on demand.
         */
        private final List m_aCategories;
        public CategoriesListModel(List aCategories) {
            m_aCategories = aCategories;
        }
        @Override
        public int getSize() {
            return m_aCategories.size();
        }
        @Override
        public Object getElementAt(int i) {
            return m_aCategories.get(i);
        }      
    }
    
    // The list cell rendering for categories list
    private class SmallSupplementRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            // Passing null to the superclass applies selection colours and the focus border
            // without text taken from toString; the group name is set afterwards.
            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
            SupplementInfo ingredient = (SupplementInfo) value;            
            setText(ingredient.getName());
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

        m_jCategories = new javax.swing.JPanel();
        m_jRootCategories = new javax.swing.JPanel();
        m_jscrollOption = new javax.swing.JScrollPane();
        m_jListSupplement = new javax.swing.JList<SupplementInfo>();
        jFlecheOption = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        m_jUp = new javax.swing.JButton();
        m_jDown = new javax.swing.JButton();
        jPanel6 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jAddGroupeOption = new javax.swing.JButton();
        jSupplements = new javax.swing.JPanel();
        m_jSupplements = new javax.swing.JPanel();
        jAddSupplement = new javax.swing.JPanel();
        jAddSupplements = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        jManage = new javax.swing.JPanel();
        jPersist = new javax.swing.JPanel();
        jSaveSupplement = new javax.swing.JButton();
        jDeleteSupplement = new javax.swing.JButton();
        jEdit = new javax.swing.JPanel();
        jPanelSupplement = new javax.swing.JPanel();
        jNameSupplement = new javax.swing.JTextField();
        jnameOption = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jPriceSupplement = new javax.swing.JTextField();
        listBoxSupplements = new javax.swing.JComboBox<SupplementInfo>();
        jLabel5 = new javax.swing.JLabel();
        jPanelGroupeSupplement = new javax.swing.JPanel();
        jNameGroupeSupplement = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jCheckhasOptions = new javax.swing.JCheckBox();
        jLabelminOptions = new javax.swing.JLabel();
        jminOptions = new javax.swing.JTextField();
        jLabelmaxOptions = new javax.swing.JLabel();
        jmaxOptions = new javax.swing.JTextField();

        // Left column: group list with up and down buttons and the add-group button. Centre: the
        // per-group option tabs with the add-option button. Right: save and delete above the
        // editor area.
        setLayout(new java.awt.BorderLayout());

        m_jCategories.setMaximumSize(new java.awt.Dimension(275, 600));
        m_jCategories.setPreferredSize(new java.awt.Dimension(275, 600));
        // Card layout whose root card holds the group list; selectIndicatorPanel and
        // selectIndicatorCategories switch cards by name.
        m_jCategories.setLayout(new java.awt.CardLayout());

        m_jRootCategories.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N
        m_jRootCategories.setMinimumSize(new java.awt.Dimension(200, 100));
        m_jRootCategories.setPreferredSize(new java.awt.Dimension(400, 130));
        m_jRootCategories.setLayout(new java.awt.BorderLayout());

        m_jscrollOption.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        m_jscrollOption.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        m_jscrollOption.setFont(new java.awt.Font("Arial", 0, 11)); // NOI18N

        m_jListSupplement.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        // Single selection keeps the minimum and maximum selection indices on the same row, which
        // the up and down handlers depend on.
        m_jListSupplement.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        m_jListSupplement.setFocusable(false);
        // This generated listener drives the group editor and the tabs through
        // m_jListSupplementValueChanged.
        m_jListSupplement.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                m_jListSupplementValueChanged(evt);
            }
        });
        m_jscrollOption.setViewportView(m_jListSupplement);

        m_jRootCategories.add(m_jscrollOption, java.awt.BorderLayout.CENTER);

        jFlecheOption.setLayout(new java.awt.BorderLayout());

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

        jFlecheOption.add(jPanel3, java.awt.BorderLayout.NORTH);

        m_jRootCategories.add(jFlecheOption, java.awt.BorderLayout.LINE_END);

        jPanel6.setPreferredSize(new java.awt.Dimension(10, 80));
        jPanel6.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel2.setText("Groupe Options");
        jPanel6.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 40, 100, -1));

        jAddGroupeOption.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png"))); // NOI18N
        jAddGroupeOption.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddGroupeOptionActionPerformed(evt);
            }
        });
        jPanel6.add(jAddGroupeOption, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 30, 40, 30));

        m_jRootCategories.add(jPanel6, java.awt.BorderLayout.PAGE_START);

        m_jCategories.add(m_jRootCategories, "rootcategories");

        add(m_jCategories, java.awt.BorderLayout.LINE_START);

        jSupplements.setLayout(new java.awt.BorderLayout());

        // Card layout whose cards selectSupplementPanel adds under each group id as text.
        m_jSupplements.setLayout(new java.awt.CardLayout());
        jSupplements.add(m_jSupplements, java.awt.BorderLayout.CENTER);
        m_jSupplements.getAccessibleContext().setAccessibleName("");

        jAddSupplement.setPreferredSize(new java.awt.Dimension(10, 80));
        jAddSupplement.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jAddSupplements.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/editnew.png"))); // NOI18N
        jAddSupplements.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddSupplementsActionPerformed(evt);
            }
        });
        jAddSupplement.add(jAddSupplements, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 30, 40, 30));

        jLabel3.setText("Options");
        jAddSupplement.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(460, 40, 100, -1));

        jSupplements.add(jAddSupplement, java.awt.BorderLayout.PAGE_START);

        add(jSupplements, java.awt.BorderLayout.CENTER);

        jManage.setPreferredSize(new java.awt.Dimension(400, 80));
        jManage.setLayout(new java.awt.BorderLayout());

        jPersist.setPreferredSize(new java.awt.Dimension(10, 80));
        jPersist.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jSaveSupplement.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/filesave.png"))); // NOI18N
        jSaveSupplement.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jSaveSupplementActionPerformed(evt);
            }
        });
        jPersist.add(jSaveSupplement, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 20, 40, 30));

        jDeleteSupplement.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/telvozo/images/sale_delete.png"))); // NOI18N
        jDeleteSupplement.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeleteSupplementActionPerformed(evt);
            }
        });
        jPersist.add(jDeleteSupplement, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 20, 40, 30));

        jManage.add(jPersist, java.awt.BorderLayout.PAGE_START);

        jEdit.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanelSupplement.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jNameSupplement.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jNameSupplementActionPerformed(evt);
            }
        });
        jPanelSupplement.add(jNameSupplement, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 10, 150, 30));

        jnameOption.setText("Nom ");
        jPanelSupplement.add(jnameOption, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 20, 180, -1));

        jLabel4.setText("Prix");
        jPanelSupplement.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 60, -1, -1));
        jPanelSupplement.add(jPriceSupplement, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 50, 150, 30));

        // The combo is still empty here, so this leaves it with no selection.
        listBoxSupplements.setSelectedIndex(-1);
        listBoxSupplements.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listBoxSupplementsActionPerformed(evt);
            }
        });
        jPanelSupplement.add(listBoxSupplements, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 90, 150, 30));

        jLabel5.setText("Changer categorie");
        jPanelSupplement.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 100, 150, -1));

        // Both editor panels start stacked in the editor area, option panel on top and group panel
        // below; the first editor swap leaves only one of them.
        jEdit.add(jPanelSupplement, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 400, 160));

        jPanelGroupeSupplement.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jNameGroupeSupplement.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jNameGroupeSupplementActionPerformed(evt);
            }
        });
        jPanelGroupeSupplement.add(jNameGroupeSupplement, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 10, 150, 30));

        jLabel1.setText("Nom ");
        jPanelGroupeSupplement.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, 130, -1));

        jCheckhasOptions.setText("has-option");
        // An item listener is used because the list handler's setSelected calls fire item events
        // but not action events, so programmatic changes also show or hide the min and max fields.
        jCheckhasOptions.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCheckhasOptionsItemStateChanged(evt);
            }
        });
        jCheckhasOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckhasOptionsActionPerformed(evt);
            }
        });
        jPanelGroupeSupplement.add(jCheckhasOptions, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, -1, -1));

        jLabelminOptions.setText("min options");
        jPanelGroupeSupplement.add(jLabelminOptions, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 80, 20));
        jPanelGroupeSupplement.add(jminOptions, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 80, 150, 30));

        jLabelmaxOptions.setText("max options");
        jPanelGroupeSupplement.add(jLabelmaxOptions, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 140, -1, -1));

        jmaxOptions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jmaxOptionsActionPerformed(evt);
            }
        });
        jPanelGroupeSupplement.add(jmaxOptions, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 130, 150, 30));

        jEdit.add(jPanelGroupeSupplement, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 170, 400, 170));

        jManage.add(jEdit, java.awt.BorderLayout.CENTER);

        add(jManage, java.awt.BorderLayout.LINE_END);
    }// </editor-fold>//GEN-END:initComponents

    private void m_jDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_jDownActionPerformed
        // Moves the selection one row down, clamped to the last row. For a list of 5 rows: no
        // selection goes to row 0, row 2 to row 3, and row 4 stays at row 4. On an empty list i
        // becomes 0 and the final guard leaves the selection alone.
        int i = m_jListSupplement.getSelectionModel().getMaxSelectionIndex();
        if (i < 0) {
            i = 0;
        } else {
            i++;
            if (i >= m_jListSupplement.getModel().getSize()) {
                i = m_jListSupplement.getModel().getSize() - 1;
            }
        }

        if (i >= 0 && i < m_jListSupplement.getModel().getSize()) {
            m_jListSupplement.getSelectionModel().setSelectionInterval(i, i);
        }
    }//GEN-LAST:event_m_jDownActionPerformed

    private void m_jUpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_m_jUpActionPerformed
                // Moves the selection one row up, clamped at row 0. With no selection it jumps to
                // the last row; on an empty list that is -1, which the final guard rejects.
                int i = m_jListSupplement.getSelectionModel().getMinSelectionIndex();
        if (i < 0) {
            i = m_jListSupplement.getModel().getSize() - 1;
        } else {
            if (--i < 0) {
                i = 0;
            }
        }

        if (i >= 0 && i < m_jListSupplement.getModel().getSize()) {
            m_jListSupplement.getSelectionModel().setSelectionInterval(i, i);
        }
    }//GEN-LAST:event_m_jUpActionPerformed

    private void m_jListSupplementValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_m_jListSupplementValueChanged
        if (!evt.getValueIsAdjusting()) {
            // The value is null when the selection is cleared, for example when loadCatalog
            // installs a new model; then only the two current fields are reset and the editors
            // keep their contents.
            SupplementInfo ingredient = (SupplementInfo) m_jListSupplement.getSelectedValue();
            groupeOptionCurrent = ingredient;
            optionCurrent = null ;
            if(ingredient != null){
            jNameGroupeSupplement.setText(ingredient.getName());
           groupeSupplementCurrent = ingredient.getiD();
          // Changing the check box fires its item listener, which shows or hides the min and max
          // fields to match the group.
          if(ingredient.getHas_options()){ 
              jCheckhasOptions.setSelected(true);
              jminOptions.setText(String.valueOf(ingredient.getMin_options()));
              jmaxOptions.setText(String.valueOf(ingredient.getMax_options()));}
              else{jCheckhasOptions.setSelected(false);
           
              }
            // Updating mode with optionCurrent already null, so a save now updates this group
            // rather than an option.
            existElementOption = true;
            newElementOption = false;
            jEdit.removeAll();
            jEdit.add(jPanelGroupeSupplement, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 400, 200));
            jEdit.validate();
            jPanelSupplement.setVisible(false);
            jPanelGroupeSupplement.setVisible(true);
            // Shows this group's option tab, building it on first use.
            selectSupplementPanel(ingredient.getiD());
            }
        }
    }//GEN-LAST:event_m_jListSupplementValueChanged

    private void jNameSupplementActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jNameSupplementActionPerformed
    }//GEN-LAST:event_jNameSupplementActionPerformed

    private void jAddGroupeOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jAddGroupeOptionActionPerformed
        // Switches to the group editor in creating mode with empty fields; unticking the box also
        // hides the min and max fields through its item listener.
        jEdit.removeAll();
        jEdit.add(jPanelGroupeSupplement, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 400, 200));
        jEdit.validate();
        jPanelSupplement.setVisible(false);
        jPanelGroupeSupplement.setVisible(true);
       jNameGroupeSupplement.setText("");
        jminOptions.setText("");
        jmaxOptions.setText("");
        jCheckhasOptions.setSelected(false);
        jNameSupplement.setText("");
        existElementOption = false;
        newElementOption = true;
        addGroupeSupplement = true;
        addSupplement = false;
    }//GEN-LAST:event_jAddGroupeOptionActionPerformed

    /**
     * Switches to the option editor in creating mode. The combo is preset to the selected group
     * but can be changed, and save takes the new option's group id from the combo.
     */
    private void jAddSupplementsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jAddSupplementsActionPerformed
        jEdit.removeAll();
        jEdit.add(jPanelSupplement, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 400, 200));
        jEdit.validate();
        jPanelSupplement.setVisible(true);
        jPanelGroupeSupplement.setVisible(false);
        jNameSupplement.setText("");
        jPriceSupplement.setText("");
        listBoxSupplements.setSelectedItem(groupeOptionCurrent);
        existElementOption = false;
        newElementOption = true;
        addGroupeSupplement = false;
        addSupplement = true;
    }//GEN-LAST:event_jAddSupplementsActionPerformed

    private void jSaveSupplementActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jSaveSupplementActionPerformed
        try{
            // Creating mode is checked before updating mode. Within it, a group is created when
            // the add-group button set the mode and a name is typed, and an option when the
            // add-option button set it, a name is typed and a group is current; anything else
            // shows the missing-fields notification.
            if(newElementOption){
                if(addGroupeSupplement && !jNameGroupeSupplement.getText().isEmpty()){
                    if(jCheckhasOptions.isSelected()){
                    // With the box ticked, min "1" and max "3" give addGroupeOption(name, true, 1,
                    // 3). Blank or non-numeric text throws NumberFormatException, which the catch
                    // below turns into an error notification without storing anything.
                    int minOption = Integer.parseInt(jminOptions.getText());
                    int maxOption = Integer.parseInt(jmaxOptions.getText());
                    m_dlSales.addGroupeOption( jNameGroupeSupplement.getText(),true,minOption,maxOption );
                 }else{
                        // An unticked box stores 0 and 0 whatever the hidden fields contain.
                        m_dlSales.addGroupeOption( jNameGroupeSupplement.getText(),false,0,0 );
                    }
                    new NotifyWindow(new JFrame() ,NotifyType.SUCCESS_NOTIFICATION, "groupe des options ajouté avec success." , 1500,NPosition.CENTER);
                    loadCatalog();
                }
                else if(addSupplement && !jNameSupplement.getText().isEmpty() &&groupeOptionCurrent!=null){
                    // Price "2.5" parses to 2.5; "2,5" or an empty field throws
                    // NumberFormatException before anything is written.
                    double price = Double.parseDouble(jPriceSupplement.getText());
                    // The group id comes from the combo box, which may differ from
                    // groupeOptionCurrent if the user changed it.
                    SupplementInfo groupeOption = (SupplementInfo)listBoxSupplements.getSelectedItem();
                    m_dlSales.addOption( jNameSupplement.getText() ,groupeOption.getiD() ,price );
                    loadCatalog();
                    new NotifyWindow(new JFrame() ,NotifyType.SUCCESS_NOTIFICATION, "option ajouté avec success." , 1500,NPosition.CENTER);
                }
                else{
                    new NotifyWindow( new JFrame() ,NotifyType.ERROR_NOTIFICATION, "merci d'introduir les champs necessaires." , 1500,NPosition.CENTER);
                }
            }
            else if(existElementOption){
                // An option edit wins over a group edit, because optionCurrent is non-null only
                // after an option button was clicked following the latest group pick.
                if( optionCurrent!=null && !jNameSupplement.getText().isEmpty()){
                    double price = Double.parseDouble(jPriceSupplement.getText());
                    SupplementInfo groupeOption = (SupplementInfo)listBoxSupplements.getSelectedItem();
                    // The SupplementInfo objects held by the tab buttons are changed in place
                    // before updateOption; loadCatalog then replaces the tabs with freshly read
                    // data.
                    optionCurrent.setName( jNameSupplement.getText() );
                    optionCurrent.setPrice(price);
                    optionCurrent.setId_supplement(groupeOption.getiD());
                    m_dlSales.updateOption(optionCurrent);
                    loadCatalog();
                    new NotifyWindow( new JFrame() ,NotifyType.SUCCESS_NOTIFICATION, "les modifications sont enregistrés." , 1500, NPosition.CENTER);
                }
                else if(groupeOptionCurrent!=null && !jNameGroupeSupplement.getText().isEmpty() ){
                    // The group object from the list is changed in place and then written with
                    // updateGroupeOption; with the box unticked, has-option becomes false and both
                    // limits 0.
                    if(jCheckhasOptions.isSelected()){
                    int minOption = Integer.parseInt(jminOptions.getText());
                    int maxOption = Integer.parseInt(jmaxOptions.getText());
                    groupeOptionCurrent.setHas_options(true );
                    groupeOptionCurrent.setMax_options( maxOption );
                    groupeOptionCurrent.setMin_options( minOption );
                    groupeOptionCurrent.setName( jNameGroupeSupplement.getText() );
                 }else{
                      groupeOptionCurrent.setHas_options(false);
                      groupeOptionCurrent.setMax_options(0);
                      groupeOptionCurrent.setMin_options(0);
                      groupeOptionCurrent.setName( jNameGroupeSupplement.getText() );
                    }
                    m_dlSales.updateGroupeOption(groupeOptionCurrent);
                    loadCatalog();
                    new NotifyWindow( new JFrame() ,NotifyType.SUCCESS_NOTIFICATION, "les modifications sont enregistrés." , 1500, NPosition.CENTER);
                }
                else{
                    new NotifyWindow(new JFrame() ,NotifyType.ERROR_NOTIFICATION, "merci d'introduir les champs necessaires." , 1500, NPosition.CENTER);
                }
            }
        }catch(BasicException | NumberFormatException ex){
            new NotifyWindow(new JFrame() ,NotifyType.ERROR_NOTIFICATION, "une erreur est servenu." , 1500, NPosition.CENTER);
        }
    }//GEN-LAST:event_jSaveSupplementActionPerformed

    private void jDeleteSupplementActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jDeleteSupplementActionPerformed
        try{
            // An option is deleted in preference to its group when both are current, for the same
            // reason as in save; after a plain group pick optionCurrent is null, so the group is
            // deleted.
            if(optionCurrent != null){
                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog (getComponent(), "vous voulez vraiment supprimer cet option?","Warning",dialogButton);
                // "No", or closing the dialog (CLOSED_OPTION, -1), deletes nothing.
                if(dialogResult == JOptionPane.YES_OPTION) {
                    m_dlSales.deleteOption(optionCurrent.getiD());
                    loadCatalog();
                    new NotifyWindow(new JFrame() ,NotifyType.SUCCESS_NOTIFICATION, "option supprimé." , 1500, NPosition.CENTER);
                }
            }
            else if(groupeOptionCurrent != null){
                int dialogButton = JOptionPane.YES_NO_OPTION;
                int dialogResult = JOptionPane.showConfirmDialog (getComponent(), "vous voulez vraiment supprimer ce groupe option?","Warning",dialogButton);
                if(dialogResult == JOptionPane.YES_OPTION) {
                    // Deletion is by group id; the reload afterwards rebuilds the list, the combo
                    // and the tabs.
                    m_dlSales.deleteGroupeOption(groupeOptionCurrent.getiD());
                    loadCatalog();
                    new NotifyWindow(new JFrame() ,NotifyType.SUCCESS_NOTIFICATION, "groupe des options supprimé." , 1500, NPosition.CENTER);
                }
            }
            else{
                // Beeps when nothing is current, as after init or after a reload of an empty
                // catalog.
                java.awt.Toolkit.getDefaultToolkit().beep();
            }
        }catch(BasicException ex){
            new NotifyWindow(new JFrame() ,NotifyType.ERROR_NOTIFICATION, "une erreur est servenu." , 1500, NPosition.CENTER);
        }
    }//GEN-LAST:event_jDeleteSupplementActionPerformed

    private void jNameGroupeSupplementActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jNameGroupeSupplementActionPerformed
    }//GEN-LAST:event_jNameGroupeSupplementActionPerformed

    private void jCheckhasOptionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckhasOptionsActionPerformed
        
    }//GEN-LAST:event_jCheckhasOptionsActionPerformed

    private void listBoxSupplementsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_listBoxSupplementsActionPerformed
        // Also runs when code changes the selection, such as setSelectedItem in the editors; it
        // only prints the selected group.
        SupplementInfo supp = (SupplementInfo)listBoxSupplements.getSelectedItem();
        System.out.println(supp);
    }//GEN-LAST:event_listBoxSupplementsActionPerformed

    private void jCheckhasOptionsItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jCheckhasOptionsItemStateChanged
        // The min and max fields are shown only while has-option is ticked.
        if(evt.getStateChange() == java.awt.event.ItemEvent.SELECTED){
            jLabelmaxOptions.setVisible(true);
            jLabelminOptions.setVisible(true);
            jminOptions.setVisible(true);
            jmaxOptions.setVisible(true);
        }else{
            jLabelmaxOptions.setVisible(false);
            jLabelminOptions.setVisible(false);
            jminOptions.setVisible(false);
            jmaxOptions.setVisible(false);
        }
    }//GEN-LAST:event_jCheckhasOptionsItemStateChanged

    private void jmaxOptionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jmaxOptionsActionPerformed
    }//GEN-LAST:event_jmaxOptionsActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jAddGroupeOption;
    private javax.swing.JPanel jAddSupplement;
    private javax.swing.JButton jAddSupplements;
    private javax.swing.JCheckBox jCheckhasOptions;
    private javax.swing.JButton jDeleteSupplement;
    private javax.swing.JPanel jEdit;
    private javax.swing.JPanel jFlecheOption;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabelmaxOptions;
    private javax.swing.JLabel jLabelminOptions;
    private javax.swing.JPanel jManage;
    private javax.swing.JTextField jNameGroupeSupplement;
    private javax.swing.JTextField jNameSupplement;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanelGroupeSupplement;
    private javax.swing.JPanel jPanelSupplement;
    private javax.swing.JPanel jPersist;
    private javax.swing.JTextField jPriceSupplement;
    private javax.swing.JButton jSaveSupplement;
    private javax.swing.JPanel jSupplements;
    private javax.swing.JTextField jmaxOptions;
    private javax.swing.JTextField jminOptions;
    private javax.swing.JLabel jnameOption;
    /**
     * Holds the same group instances as the list model, refilled by each loadCatalog.
     */
    private javax.swing.JComboBox<SupplementInfo> listBoxSupplements;
    private javax.swing.JPanel m_jCategories;
    private javax.swing.JButton m_jDown;
    /**
     * Group list; its model is replaced on every loadCatalog.
     */
    private javax.swing.JList m_jListSupplement;
    private javax.swing.JPanel m_jRootCategories;
    /**
     * Card container of the option tabs, one card per group id built so far.
     */
    private javax.swing.JPanel m_jSupplements;
    private javax.swing.JButton m_jUp;
    private javax.swing.JScrollPane m_jscrollOption;
    // End of variables declaration//GEN-END:variables
}
