/*
 * The constructor does all the work: it builds a bold, padded label in the type's colour, then
 * sizes, centres and shows the window on top; a one-shot Swing timer later disposes the window and
 * its owner.
 */
package com.telvozo.pos.notify;

import java.awt.Color;
import java.awt.Font;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Shows a message at once in a small undecorated window centred on screen, without blocking,
 * and closes it after the given milliseconds.
 */
public class NotifyWindow extends JWindow {

    private static final long serialVersionUID = 1L;

    public NotifyWindow(JFrame owner, NotifyType type, String message, int durationMs, NPosition position) {
        super(owner);
        JLabel label = new JLabel("<html><center>" + message + "</center></html>", SwingConstants.CENTER);
        label.setOpaque(true);
        label.setBackground(type.color);
        label.setForeground(Color.WHITE);
        label.setFont(label.getFont().deriveFont(Font.BOLD, 16f));
        label.setBorder(BorderFactory.createEmptyBorder(15, 25, 15, 25));
        label.setName(type.name());
        getContentPane().add(label);
        // Packing first gives the window its size, which centring needs.
        pack();
        setLocationRelativeTo(null);
        setAlwaysOnTop(true);
        setVisible(true);
        Timer timer = new Timer(durationMs, e -> {
            dispose();
            // Disposing the owner too releases a frame made only to hold this notice.
            owner.dispose();
        });
        timer.setRepeats(false);
        timer.start();
    }
}
