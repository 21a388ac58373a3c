/*
 * Shows a form for a new customer's name, IMEI, lock code and phone number and, when the validate
 * button is pressed, stores the customer and moves the application to another view. init must run
 * before the button is used: it keeps the AppView and fetches the customer and system data beans
 * from it. The button handler then uses the customer bean to insert the record and the AppView to
 * switch tasks. The new customer's id and the view history are handed on through static fields of
 * AppLocal rather than returned.
 */
package com.telvozo.pos.customers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;

import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

public class AddCustomerPanel extends javax.swing.JPanel implements JPanelView, BeanFactoryApp {

    /**
     * Set by init and used by the button handler to switch views.
     */
    protected AppView m_App;
    /**
     * Holds the listeners registered through addActionListener and removeActionListener, keyed by
     * ActionListener.class.
     */
    protected EventListenerList listeners = new EventListenerList();
    /**
     * Null until init runs, so the button handler depends on init having been called first.
     */
    private DataLogicCustomers m_dlCustomers;
    protected DataLogicSystem dlSystem;

    /**
     * Creates new form AddCustomerPanel
     */
    public AddCustomerPanel() {
        initComponents();
    }

    public void setComponentEnabled(boolean value) {
        setEnabled(value);
    }

    public void addActionListener(ActionListener l) {
        listeners.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }

    @Override
    public String getTitle() {

        return "Ajouter Client";
    }

    @Override
    public void activate() throws BasicException {

    }

    @Override
    public boolean deactivate() {
        return true;
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        // Beans are looked up by their fully qualified class names and cast; a bean of another
        // type would raise ClassCastException here.
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.pos.forms.DataLogicSystem");
        m_dlCustomers = (DataLogicCustomers) m_App.getBean("com.telvozo.pos.customers.DataLogicCustomers");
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
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel4 = new javax.swing.JPanel();
        jLabel17 = new javax.swing.JLabel();
        txtPhone = new javax.swing.JTextField();
        m_jName = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        m_jVerrouillage = new javax.swing.JTextField();
        m_jimei = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jAddCustomer = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        jPanel4.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        // AbsoluteLayout fixes every control at pixel coordinates: labels at x 350, fields at x
        // 490 and 450 wide, rows top to bottom name, IMEI, lock code, phone at y 90, 140, 190,
        // 250.
        jPanel4.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel17.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabel17.setText(AppLocal.getIntString("label.phone")); // NOI18N
        jPanel4.add(jLabel17, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 260, 110, 25));

        txtPhone.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jPanel4.add(txtPhone, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 250, 450, 40));

        m_jName.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jPanel4.add(m_jName, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 90, 450, 40));

        jLabel3.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jLabel3.setText(AppLocal.getIntString("label.name")); // NOI18N
        jLabel3.setMaximumSize(new java.awt.Dimension(140, 25));
        jLabel3.setMinimumSize(new java.awt.Dimension(140, 25));
        jLabel3.setPreferredSize(new java.awt.Dimension(140, 25));
        jPanel4.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 100, -1, -1));

        m_jVerrouillage.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jPanel4.add(m_jVerrouillage, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 190, 450, 40));

        m_jimei.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        m_jimei.setPreferredSize(new java.awt.Dimension(8, 20));
        jPanel4.add(m_jimei, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 140, 450, 40));

        jLabel1.setText("IMEI");
        jPanel4.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 150, 59, -1));

        jLabel2.setText("code de verrouillage");
        jPanel4.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 210, 140, -1));

        jAddCustomer.setText("Valider");
        jAddCustomer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddCustomerActionPerformed(evt);
            }
        });
        jPanel4.add(jAddCustomer, new org.netbeans.lib.awtextra.AbsoluteConstraints(770, 440, 170, 40));

        add(jPanel4, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void jAddCustomerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jAddCustomerActionPerformed
        //Ajouter un client
        CustomerInfoExt customer = new CustomerInfoExt();
        // Field text is copied as typed, with no trimming, so empty fields reach the customer
        // record as empty strings.
        customer.setName(m_jName.getText());
        customer.setImei(m_jimei.getText());
        customer.setCodeVerrouillage(m_jVerrouillage.getText());
        customer.setPhone(txtPhone.getText());
        try {
            // Inserts the customer and returns its new integer id; a database failure surfaces as
            // SQLException and skips the navigation below.
            int idCustomer = m_dlCustomers.AddCustomerSearch(customer);
            // Published in the static AppLocal.Client_ID so that the view shown next can read the
            // new customer's id.
            AppLocal.Client_ID = idCustomer;
            m_App.getAppUserView().showTask(AppLocal.view);
            // Order matters: view_back must take the old view_current before it is overwritten,
            // e.g. current "A" and view "B" give back "A" and current "B".
            AppLocal.view_back = AppLocal.view_current;
            AppLocal.view_current = AppLocal.view;
        } catch (SQLException ex) {
            // On failure the error is only logged; Client_ID and the view fields stay unchanged
            // and the form keeps its text, so the user can press the button again.
            Logger.getLogger(AddCustomerPanel.class.getName()).log(Level.SEVERE, null, ex);
        }

    }//GEN-LAST:event_jAddCustomerActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jAddCustomer;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JTextField m_jName;
    private javax.swing.JTextField m_jVerrouillage;
    private javax.swing.JTextField m_jimei;
    private javax.swing.JTextField txtPhone;
    // End of variables declaration//GEN-END:variables
}
