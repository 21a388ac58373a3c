package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import javax.swing.JComponent;

/**
 * A screen shown in the task area.
 */
public interface JPanelView {

    String getTitle();

    void activate() throws BasicException;

    boolean deactivate();

    JComponent getComponent();
}
