package com.telvozo.pos.util;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Timer;

/**
 * Runs an action once the user has given no key or mouse input for the given number of
 * milliseconds. Every key or mouse event restarts the count. The action runs once; after it the
 * listener no longer watches the input.
 */
public class InactivityListener implements ActionListener, AWTEventListener {

    private static final long EVENT_MASK = AWTEvent.KEY_EVENT_MASK
            | AWTEvent.MOUSE_EVENT_MASK
            | AWTEvent.MOUSE_MOTION_EVENT_MASK
            | AWTEvent.MOUSE_WHEEL_EVENT_MASK;

    private final Action action;
    private final Timer timer;

    public InactivityListener(Action action, int delayMs) {
        this.action = action;
        timer = new Timer(delayMs, this);
        timer.setRepeats(false);
    }

    public void start() {
        Toolkit.getDefaultToolkit().addAWTEventListener(this, EVENT_MASK);
        timer.start();
    }

    /** Stops watching: the action does not run. */
    public void stop() {
        timer.stop();
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    }

    /** The delay has passed without input. */
    @Override
    public void actionPerformed(ActionEvent e) {
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "inactivity"));
    }

    /** Key or mouse input: the count starts again. */
    @Override
    public void eventDispatched(AWTEvent event) {
        if (timer.isRunning()) {
            timer.restart();
        }
    }
}
