/*
 * Shows a MessageInf in a modal option pane, adding the cause's own message on a second line when
 * it differs from the text.
 */
package com.telvozo.data.gui;

import java.awt.Component;
import javax.swing.JOptionPane;

public class JMessageDialog {

    private JMessageDialog() {
    }

    public static void showMessage(Component parent, MessageInf inf) {
        Object cause = inf.getCause();
        String text = inf.getMessageMsg();
        // A MessageInf built from an exception already holds its localized message as text, which
        // equals getMessage unless the exception overrides it, so that message is not shown twice.
        if (cause instanceof Throwable && ((Throwable) cause).getMessage() != null && !((Throwable) cause).getMessage().equals(text)) {
            text = text + "\n" + ((Throwable) cause).getMessage();
        }
        // Danger maps to the error icon, warning to the warning icon, and any other signal word to
        // information.
        JOptionPane.showMessageDialog(parent, text, "Message",
                inf.getSignalWord() == MessageInf.SGN_DANGER ? JOptionPane.ERROR_MESSAGE
                : inf.getSignalWord() == MessageInf.SGN_WARNING ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
    }
}
