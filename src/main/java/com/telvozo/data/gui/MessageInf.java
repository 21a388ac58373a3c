/*
 * Holds a message for the user: a signal word for its severity, its text and an optional cause. It
 * shows itself through JMessageDialog, which picks the dialog icon from the signal word and may
 * append the cause's message.
 */
package com.telvozo.data.gui;

import java.awt.Component;

/**
 * A message for the user: a severity, a text and an optional cause.
 */
public class MessageInf {

    public static final int SGN_DANGER = 0xFE000000;
    public static final int SGN_WARNING = 0xFD000000;

    private final int type;
    private final String text;
    private final Object cause;

    /**
     * An exception becomes a warning whose text is its localized message, with the exception kept
     * as the cause.
     */
    public MessageInf(Throwable e) {
        this(SGN_WARNING, e.getLocalizedMessage(), e);
    }

    public MessageInf(int type, String text, Object cause) {
        this.type = type;
        this.text = text;
        this.cause = cause;
    }

    public int getSignalWord() {
        return type;
    }

    public String getMessageMsg() {
        return text;
    }

    public Object getCause() {
        return cause;
    }

    public void show(Component parent) {
        JMessageDialog.showMessage(parent, this);
    }
}
