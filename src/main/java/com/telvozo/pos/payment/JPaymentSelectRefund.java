/*
 * Refund version of the payment dialog, differing from the sale one only in its title.
 */
package com.telvozo.pos.payment;

import java.awt.Component;
import java.awt.Window;

/**
 * The payment dialog for a refund.
 */
public class JPaymentSelectRefund extends JPaymentSelect {

    protected JPaymentSelectRefund(Window owner) {
        super(owner, "Remboursement");
    }

    /**
     * The owner window is found from the parent.
     */
    public static JPaymentSelectRefund getDialog(Component parent) {
        return new JPaymentSelectRefund(getWindow(parent));
    }
}
