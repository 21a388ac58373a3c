package com.telvozo.pos.payment;

import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog that takes the payment of a ticket. It shows the total and offers three ways to
 * pay: cash ("cash", with the amount tendered and the change), card ("magcard") and the
 * customer's account ("debt", only when the ticket has a customer). showDialog returns true when
 * the user validates; getSelectedPayments then holds the payment.
 */
public abstract class JPaymentSelect extends JDialog {

    protected AppView m_App;

    private double total;
    private boolean accepted;
    private final List<PaymentInfo> selectedPayments = new ArrayList<>();

    private JLabel m_jTotal;
    private JToggleButton m_jCash;
    private JToggleButton m_jMagcard;
    private JToggleButton m_jDebt;
    private JTextField m_jTendered;
    private JLabel m_jChange;
    private JButton m_jOK;
    private JButton m_jCancel;

    protected JPaymentSelect(Window owner, String title) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        initComponents();
    }

    /**
     * The window that holds the parent, or null.
     */
    protected static Window getWindow(Component parent) {
        return parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
    }

    public void init(AppView app) {
        m_App = app;
    }

    /** The receipt is printed by the caller whatever the value: nothing here depends on it. */
    public void setPrintSelected(boolean value) {
    }

    /** No payment here goes through a card terminal, so there is no transaction id to keep. */
    public void setTransactionID(String value) {
    }

    /**
     * Shows the dialog and waits until it is closed.
     *
     * @param total the amount to pay
     * @param customer the ticket's customer, null when none; the account payment needs one
     * @param ticketext not used
     * @param place not used
     * @return true when the user validated a payment, false when the dialog was cancelled
     */
    public boolean showDialog(double total, CustomerInfoExt customer, Object ticketext, Object place) {
        this.total = total;
        accepted = false;
        selectedPayments.clear();

        m_jTotal.setText(Formats.CURRENCY.formatValue(total));
        m_jDebt.setEnabled(customer != null && customer.getId() != -1);
        m_jTendered.setText("");
        m_jCash.setSelected(true);
        updateState();

        setLocationRelativeTo(getOwner());
        setVisible(true);
        return accepted;
    }

    public List<PaymentInfo> getSelectedPayments() {
        return selectedPayments;
    }

    /**
     * The amount in the tendered field: the total when the field is empty, null when the text is
     * not a number. A comma or a point may separate the decimals.
     */
    private Double getTendered() {
        String text = m_jTendered.getText().trim();
        if (text.isEmpty()) {
            return total;
        }
        try {
            return Double.valueOf(text.replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void updateState() {
        boolean cash = m_jCash.isSelected();
        m_jTendered.setEnabled(cash);
        if (cash) {
            Double tendered = getTendered();
            if (tendered == null) {
                m_jChange.setText("");
                m_jOK.setEnabled(false);
            } else {
                m_jChange.setText(Formats.CURRENCY.formatValue(tendered - total));
                // Cash below the total is not accepted.
                m_jOK.setEnabled(tendered >= total);
            }
        } else {
            m_jChange.setText("");
            m_jOK.setEnabled(true);
        }
    }

    private void okActionPerformed() {
        if (!m_jOK.isEnabled()) {
            return;
        }
        selectedPayments.clear();
        if (m_jCash.isSelected()) {
            selectedPayments.add(new PaymentInfo("cash", total, getTendered()));
        } else if (m_jMagcard.isSelected()) {
            selectedPayments.add(new PaymentInfo("magcard", total, total));
        } else {
            selectedPayments.add(new PaymentInfo("debt", total, total));
        }
        accepted = true;
        setVisible(false);
    }

    private void cancelActionPerformed() {
        accepted = false;
        selectedPayments.clear();
        setVisible(false);
    }

    private void initComponents() {
        Font big = new Font("Arial", Font.BOLD, 24);
        Font normal = new Font("Arial", Font.PLAIN, 18);

        // Total
        JPanel totalPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel totalTitle = new JLabel("Total :");
        totalTitle.setFont(big);
        m_jTotal = new JLabel();
        m_jTotal.setName("total");
        m_jTotal.setFont(big);
        totalPanel.add(totalTitle);
        totalPanel.add(m_jTotal);

        // Ways to pay
        m_jCash = new JToggleButton("Espèces");
        m_jCash.setName("cash");
        m_jMagcard = new JToggleButton("Carte bancaire");
        m_jMagcard.setName("magcard");
        m_jDebt = new JToggleButton("Compte client");
        m_jDebt.setName("debt");
        ButtonGroup group = new ButtonGroup();
        JPanel modes = new JPanel(new GridLayout(3, 1, 5, 5));
        modes.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        for (JToggleButton b : new JToggleButton[]{m_jCash, m_jMagcard, m_jDebt}) {
            b.setFont(normal);
            b.setFocusPainted(false);
            b.setPreferredSize(new Dimension(180, 60));
            b.addActionListener(e -> updateState());
            group.add(b);
            modes.add(b);
        }

        // Cash: amount tendered and change
        JPanel cashPanel = new JPanel(new GridLayout(2, 2, 10, 10));
        cashPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel tenderedTitle = new JLabel("Montant reçu :");
        tenderedTitle.setFont(normal);
        m_jTendered = new JTextField();
        m_jTendered.setName("tendered");
        m_jTendered.setFont(normal);
        m_jTendered.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateState();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateState();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateState();
            }
        });
        m_jTendered.addActionListener(e -> okActionPerformed());
        JLabel changeTitle = new JLabel("Rendu :");
        changeTitle.setFont(normal);
        m_jChange = new JLabel();
        m_jChange.setName("change");
        m_jChange.setFont(big);
        cashPanel.add(tenderedTitle);
        cashPanel.add(m_jTendered);
        cashPanel.add(changeTitle);
        cashPanel.add(m_jChange);
        JPanel cashHolder = new JPanel(new BorderLayout());
        cashHolder.add(cashPanel, BorderLayout.NORTH);

        // Validate, cancel
        m_jOK = new JButton("Valider");
        m_jOK.setName("ok");
        m_jOK.setFont(normal);
        m_jOK.setPreferredSize(new Dimension(140, 50));
        m_jOK.addActionListener(e -> okActionPerformed());
        m_jCancel = new JButton("Annuler");
        m_jCancel.setName("cancel");
        m_jCancel.setFont(normal);
        m_jCancel.setPreferredSize(new Dimension(140, 50));
        m_jCancel.addActionListener(e -> cancelActionPerformed());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(m_jOK);
        buttons.add(m_jCancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(totalPanel, BorderLayout.NORTH);
        getContentPane().add(modes, BorderLayout.WEST);
        getContentPane().add(cashHolder, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        // Closing the window is a cancel: accepted stays false.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setSize(600, 350);
    }
}
