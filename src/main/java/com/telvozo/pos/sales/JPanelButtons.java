package com.telvozo.pos.sales;

import javax.swing.JPanel;

/**
 * Script buttons of the ticket screen. None are configured, so no event has a script.
 */
public class JPanelButtons extends JPanel {

    /**
     * @return the name of the script resource bound to the event, null when there is none
     */
    public String getEvent(String key) {
        return null;
    }
}
