/*
 * Lets the user find a customer by name or phone and hand the chosen one back to the screen that
 * opened the search. That screen's class name is read from AppLocal.viewSearch when a button is
 * pressed, since the opener sets it only after showing this panel. The chosen customer's id goes
 * back through AppLocal.Client_ID, as AddCustomerPanel does for a new customer.
 */
package com.telvozo.pos.customers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.MessageInf;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * loadCustomers keeps the table model and the customers list in step, so a selected table row can
 * be mapped back to its customer. The panel's data logic is fetched in init, which must run before
 * activate or any search.
 */
public class JPanelSearchClient extends JPanel implements JPanelView, BeanFactoryApp {

    /**
     * Set by init; used to fetch the data logic and to switch screens.
     */
    protected AppView m_App;
    private DataLogicCustomers m_dlCustomers;

    /** The customers shown, in the table's row order. */
    private List<CustomerInfoExt> customers = new ArrayList<>();
    private DefaultTableModel model;

    private JTextField m_jSearch;
    private JButton m_jBtnSearch;
    private JTable m_jCustomers;
    private JButton m_jBtnChoose;
    private JButton m_jBtnBack;

    public JPanelSearchClient() {
        initComponents();
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        // Looked up by full class name and cast.
        m_dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public String getTitle() {
        return "Rechercher Client";
    }

    /**
     * Starts with an empty search field and every customer listed.
     */
    @Override
    public void activate() throws BasicException {
        // A BasicException from this query propagates to activate's caller instead of showing a
        // dialog as a typed search does.
        m_jSearch.setText("");
        loadCustomers(m_dlCustomers.searchCustomers(""));
    }

    @Override
    public boolean deactivate() {
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    private void loadCustomers(List<CustomerInfoExt> list) {
        // The list is replaced before the rows are rebuilt, so model row i always belongs to
        // customers.get(i).
        customers = list;
        // Clearing first keeps rows from an earlier search from staying below the new ones.
        model.setRowCount(0);
        for (CustomerInfoExt c : customers) {
            model.addRow(new Object[]{c.getName(), c.getPhone(), c.getImei(), c.getCodeVerrouillage()});
        }
    }

    private void searchActionPerformed() {
        try {
            // Trimmed so that a search of only spaces counts as empty and lists every customer,
            // since searchCustomers tests for "".
            loadCustomers(m_dlCustomers.searchCustomers(m_jSearch.getText().trim()));
        } catch (BasicException ex) {
            // Shown as a warning dialog; the table keeps its previous rows because loadCustomers
            // is not reached.
            new MessageInf(ex).show(this);
        }
    }

    private void chooseActionPerformed() {
        // A view index; -1 when nothing is selected.
        int row = m_jCustomers.getSelectedRow();
        if (row < 0) {
            // No customer selected.
            Toolkit.getDefaultToolkit().beep();
        } else {
            // convertRowIndexToModel turns the view row into the model row, whose index matches
            // customers; with no sorter installed the two are equal.
            AppLocal.Client_ID = customers.get(m_jCustomers.convertRowIndexToModel(row)).getId();
            returnToCaller();
        }
    }

    /**
     * Goes back to the screen that opened the search; Client_ID is left as it is.
     */
    private void returnToCaller() {
        String caller = AppLocal.viewSearch;
        m_App.getAppUserView().showTask(caller);
        // view_back takes the old view_current before it is overwritten.
        AppLocal.view_back = AppLocal.view_current;
        AppLocal.view_current = caller;
    }

    private void initComponents() {
        // One font for the label, the field, the buttons and the table.
        Font font = new Font("Arial", Font.PLAIN, 14);

        JLabel label = new JLabel("Nom ou téléphone");
        label.setFont(font);

        m_jSearch = new JTextField();
        m_jSearch.setName("searchText");
        m_jSearch.setFont(font);
        m_jSearch.setPreferredSize(new Dimension(300, 40));
        // Pressing Enter in the field runs the same search as the button.
        m_jSearch.addActionListener(e -> searchActionPerformed());

        m_jBtnSearch = new JButton("Rechercher");
        m_jBtnSearch.setName("search");
        m_jBtnSearch.setFont(font);
        m_jBtnSearch.setPreferredSize(new Dimension(140, 40));
        m_jBtnSearch.addActionListener(e -> searchActionPerformed());

        JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchPanel.add(label);
        searchPanel.add(m_jSearch);
        searchPanel.add(m_jBtnSearch);

        // Column order matches the values loadCustomers adds for each row.
        model = new DefaultTableModel(new Object[]{"Nom", "Téléphone", "IMEI", "Code de verrouillage"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // No cell is ever edited, so a double click opens no editor and the rows stay
                // equal to customers.
                return false;
            }
        };
        m_jCustomers = new JTable(model);
        m_jCustomers.setName("customers");
        m_jCustomers.setFont(font);
        m_jCustomers.setRowHeight(30);
        // One row at a time, so getSelectedRow names the only chosen customer.
        m_jCustomers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Headers cannot be dragged, so the columns keep the order set in the model.
        m_jCustomers.getTableHeader().setReorderingAllowed(false);

        m_jBtnChoose = new JButton("Choisir");
        m_jBtnChoose.setName("choose");
        m_jBtnChoose.setFont(font);
        m_jBtnChoose.setPreferredSize(new Dimension(140, 40));
        m_jBtnChoose.addActionListener(e -> chooseActionPerformed());

        m_jBtnBack = new JButton("Retour");
        m_jBtnBack.setName("back");
        m_jBtnBack.setFont(font);
        m_jBtnBack.setPreferredSize(new Dimension(140, 40));
        // Back takes the same return path as Choose but never sets Client_ID.
        m_jBtnBack.addActionListener(e -> returnToCaller());

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Back is added before Choose, so with right alignment Choose sits at the far right.
        buttons.add(m_jBtnBack);
        buttons.add(m_jBtnChoose);

        setLayout(new BorderLayout());
        add(searchPanel, BorderLayout.NORTH);
        // The scroll pane also shows the table's header row, which a JTable outside a scroll pane
        // does not display by itself.
        add(new JScrollPane(m_jCustomers), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }
}
