package com.telvozo.beans;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A panel that lays its components out in rows, left to right, and wraps them to the width of
 * the scroll pane showing it, so that it only scrolls vertically.
 */
public class JFlowPanel extends JPanel implements Scrollable {

    private static final long serialVersionUID = 1L;

    public JFlowPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
    }

    /**
     * The size of the rows FlowLayout makes (the same wrapping test) at the viewport's width: at
     * this panel's own width outside a viewport, on one row before either is known. Computed on
     * each call, since the viewport may have been resized since the last layout.
     */
    @Override
    public Dimension getPreferredSize() {
        FlowLayout layout = (FlowLayout) getLayout();
        int hgap = layout.getHgap();
        int vgap = layout.getVgap();
        Insets insets = getInsets();
        Container parent = getParent();
        int width = parent instanceof JViewport ? parent.getWidth() : getWidth();
        int maxWidth = width > 0 ? width - insets.left - insets.right - 2 * hgap : Integer.MAX_VALUE;

        int widest = 0;
        int height = insets.top + insets.bottom + vgap;
        int rowWidth = 0;
        int rowHeight = 0;
        for (Component c : getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            Dimension d = c.getPreferredSize();
            if (rowWidth > 0 && rowWidth + d.width > maxWidth) {
                widest = Math.max(widest, rowWidth);
                height += rowHeight + vgap;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? hgap : 0) + d.width;
            rowHeight = Math.max(rowHeight, d.height);
        }
        widest = Math.max(widest, rowWidth);
        height += rowHeight + vgap;
        return new Dimension(widest + insets.left + insets.right + 2 * hgap, height);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Component c : getComponents()) {
            c.setEnabled(enabled);
        }
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return getScrollableBlockIncrement(visibleRect, orientation, direction) / 10;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    /** Fills the viewport when the rows are shorter than it. */
    @Override
    public boolean getScrollableTracksViewportHeight() {
        return getParent() instanceof JViewport && getParent().getHeight() > getPreferredSize().height;
    }
}
