package com.telvozo.data.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A flat, coloured button of a given size, for the product panels.
 */
public class CustomJButton extends JButton {

    private static final long serialVersionUID = 1L;

    private final int buttonWidth;
    private final int buttonHeight;
    private final Color background;
    private final Color foreground;

    /**
     * @param icon may be null
     */
    public CustomJButton(String text, Icon icon, int width, int height, Color background, Color foreground) {
        super(text, icon);
        this.buttonWidth = width;
        this.buttonHeight = height;
        this.background = background;
        this.foreground = foreground;
    }

    /** Applies the size, the colours and the flat look; the text is also the tooltip. */
    public CustomJButton create() {
        setPreferredSize(new Dimension(buttonWidth, buttonHeight));
        setBackground(background);
        setForeground(foreground);
        setOpaque(true);
        setContentAreaFilled(true);
        setBorderPainted(false);
        setRolloverEnabled(true);
        setFocusPainted(false);
        setToolTipText(getText());
        return this;
    }
}
