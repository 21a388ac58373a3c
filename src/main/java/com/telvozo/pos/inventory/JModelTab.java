package com.telvozo.pos.inventory;

import com.telvozo.pos.sales.JItemsTab;

import java.awt.event.ActionListener;

/**
 * The button panel of JItemsTab, one button per phone model, with no image.
 */
public class JModelTab extends JItemsTab {

    /**
     * Adds a model button; the name is split over two lines.
     */
    public void addButton(String name, ActionListener al) {
        addButton(null, name, al);
    }
}
