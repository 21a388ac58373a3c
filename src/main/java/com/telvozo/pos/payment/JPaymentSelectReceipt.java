/*
 * Sale version of the payment dialog; it adds only the title.
 */
package com.telvozo.pos.payment;

import java.awt.Component;
import java.awt.Window;

/**
 * The payment dialog for a sale.
 */
public class JPaymentSelectReceipt extends JPaymentSelect {

    protected JPaymentSelectReceipt(Window owner) {
        super(owner, "Paiement");
    }

    /**
     * Owned by the parent's window, or by none.
     */
    public static JPaymentSelectReceipt getDialog(Component parent) {
        return new JPaymentSelectReceipt(getWindow(parent));
    }
}
