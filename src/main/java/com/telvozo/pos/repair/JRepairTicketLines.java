/*
 * Keeps the repair ticket's lines in a read-only Swing table whose columns are read once from an
 * XML layout, before the table is built. Each line is turned into its cell texts when it is
 * inserted or replaced, by evaluating every column's Velocity expression. The table reads those
 * stored texts and nothing is evaluated again, so a changed line must be passed to setTicketLine
 * to show. Callers address lines by row index, which the insert, set and remove methods keep equal
 * to the line's position in the ticket. Selection moves one row at a time, and the view scrolls to
 * follow it.
 */
package com.telvozo.pos.repair;

import com.telvozo.pos.scripting.ScriptEngine;
import com.telvozo.pos.scripting.ScriptException;
import com.telvozo.pos.scripting.ScriptFactory;
import com.telvozo.pos.ticket.RepairTicketLineInfo;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The lines of the repair ticket in a table, one row per line, in the ticket's order, so a row
 * index is the line's index in the ticket. The columns come from the XML layout given to the
 * constructor:
 * {@code <line><column name="Modèle" width="150" align="left" value="$ticketline.printModele()"/>...</line>}.
 * Each cell is the column's Velocity expression, evaluated with the line bound as
 * {@code ticketline} when the line is put in the table, and shown as HTML since the lines' print
 * methods give XML-encoded text. Without a layout the table has one column showing the line's
 * toString().
 */
public class JRepairTicketLines extends JPanel {

    private static final Logger LOGGER = Logger.getLogger(JRepairTicketLines.class.getName());

    /**
     * Filled only by the constructor, before the model exists, and never changed after, so the
     * model's column count and the length of each row array both follow its size.
     */
    private final List<ColumnTicket> columns = new ArrayList<>();
    private final TicketTableModel model;
    private final JTable table;

    public JRepairTicketLines(String layout) {
        if (layout != null) {
            try {
                // The columns are read before the model and table are made, because the JTable
                // creates its columns from the model's column count when it is constructed.
                readColumns(layout);
            } catch (ParserConfigurationException | SAXException | IOException e) {
                LOGGER.log(Level.SEVERE, "Bad ticket line layout", e);
                // A layout that cannot be parsed makes the table fall back to the single column
                // showing toString().
                columns.clear();
            }
        }

        model = new TicketTableModel();
        table = new JTable(model);
        table.setName("ticketLines");
        table.setFont(new Font("Arial", Font.PLAIN, 14));
        table.setRowHeight(30);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setFillsViewportHeight(true);
        table.getTableHeader().setReorderingAllowed(false);

        // Index i of columns is column i of the column model, since the table created its columns
        // from the model in that order. With no layout this loop does nothing, and the single
        // column keeps the default renderer.
        for (int i = 0; i < columns.size(); i++) {
            ColumnTicket c = columns.get(i);
            TableColumn tc = table.getColumnModel().getColumn(i);
            tc.setPreferredWidth(c.width);
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
                @Override
                protected void setValue(Object value) {
                    // The print methods give XML-encoded text ("&amp;"), shown as HTML.
                    setText(value == null ? "" : "<html>" + value);
                }
            };
            // The alignment is the SwingConstants value chosen in readColumns.
            renderer.setHorizontalAlignment(c.align);
            tc.setCellRenderer(renderer);
        }

        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    private void readColumns(String layout) throws ParserConfigurationException, SAXException, IOException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(layout)));
        // Column elements are found anywhere in the document, in document order, and that order
        // becomes the left-to-right order of the table.
        NodeList nodes = doc.getElementsByTagName("column");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            ColumnTicket c = new ColumnTicket();
            c.name = e.getAttribute("name");
            c.value = e.getAttribute("value");
            String width = e.getAttribute("width");
            // getAttribute gives an empty string for a missing attribute, so a column without a
            // width gets 75 pixels, while width="150" gives 150.
            c.width = width.isEmpty() ? 75 : Integer.parseInt(width);
            // Only "right" and "center" are recognised; a missing attribute, "left" or any other
            // value gives left alignment.
            switch (e.getAttribute("align")) {
                case "right":
                    c.align = SwingConstants.RIGHT;
                    break;
                case "center":
                    c.align = SwingConstants.CENTER;
                    break;
                default:
                    c.align = SwingConstants.LEFT;
                    break;
            }
            columns.add(c);
        }
    }

    public void clearTicketLines() {
        model.clear();
    }

    public void addTicketLine(RepairTicketLineInfo oLine) {
        // Inserting at the row count appends the line: with 3 lines, the new one goes to index 3.
        model.insertRow(model.getRowCount(), oLine);
    }

    public void insertTicketLine(int index, RepairTicketLineInfo oLine) {
        model.insertRow(index, oLine);
    }

    public void setTicketLine(int index, RepairTicketLineInfo oLine) {
        model.setRow(index, oLine);
    }

    public void removeTicketLine(int index) {
        model.removeRow(index);
    }

    /**
     * @return the selected line's index, -1 when no line is selected
     */
    public int getSelectedIndex() {
        // getMinSelectionIndex gives -1 for an empty selection, and with single selection it is
        // the one selected row.
        return table.getSelectionModel().getMinSelectionIndex();
    }

    public void setSelectedIndex(int i) {
        table.getSelectionModel().setSelectionInterval(i, i);
        // The rectangle of the row's first cell, spacing included, gives the row's vertical
        // position, which the enclosing scroll pane then scrolls into view.
        Rectangle cell = table.getCellRect(i, 0, true);
        table.scrollRectToVisible(cell);
    }

    /** Selects the line above; with no selection, the last line. */
    public void selectionUp() {
        int i = getSelectedIndex();
        if (i < 0) {
            i = model.getRowCount() - 1;
        } else if (i > 0) {
            i--;
        }
        // With no rows and no selection, i stays -1 and nothing is selected; on the first row, i
        // stays 0 and that row is selected again.
        if (i >= 0) {
            setSelectedIndex(i);
        }
    }

    /** Selects the line below; with no selection, the first line. */
    public void selectionDown() {
        int i = getSelectedIndex();
        if (i < 0) {
            i = 0;
        } else if (i < model.getRowCount() - 1) {
            i++;
        }
        // With 3 rows and row 2 selected, i stays 2. With no rows, i is 0 and fails this test, so
        // nothing happens.
        if (i < model.getRowCount()) {
            setSelectedIndex(i);
        }
    }

    /**
     * A column read from the layout: header name, Velocity expression, preferred width in pixels
     * and horizontal alignment.
     */
    private static class ColumnTicket {
        String name;
        String value;
        int width;
        int align;
    }

    private class TicketTableModel extends AbstractTableModel {

        /** The cell texts of each line, worked out when the line is put in. */
        private final List<Object[]> rows = new ArrayList<>();

        void clear() {
            int size = rows.size();
            // An empty list fires nothing, since a deleted range from 0 to -1 would name no row.
            if (size > 0) {
                rows.clear();
                fireTableRowsDeleted(0, size - 1);
            }
        }

        void insertRow(int index, RepairTicketLineInfo line) {
            // The cell texts are worked out here, once. The list insert throws for an index
            // outside 0 to the row count, before any event is fired.
            rows.add(index, render(line));
            fireTableRowsInserted(index, index);
        }

        void setRow(int index, RepairTicketLineInfo line) {
            rows.set(index, render(line));
            fireTableRowsUpdated(index, index);
        }

        void removeRow(int index) {
            rows.remove(index);
            fireTableRowsDeleted(index, index);
        }

        private Object[] render(RepairTicketLineInfo line) {
            if (columns.isEmpty()) {
                // With no layout, the one cell is the line's toString(), or null for a null line.
                return new Object[]{line == null ? null : line.toString()};
            }
            Object[] row = new Object[columns.size()];
            for (int i = 0; i < columns.size(); i++) {
                try {
                    // Each cell gets a new engine, so no binding carries over from one column to
                    // the next.
                    ScriptEngine script = ScriptFactory.getScriptEngine("velocity");
                    script.put("ticketline", line);
                    row[i] = script.eval(columns.get(i).value);
                } catch (ScriptException e) {
                    LOGGER.log(Level.SEVERE, "Cannot show a ticket line cell", e);
                    // A cell that fails to evaluate stays null, and the custom renderer shows it
                    // as empty; the other cells of the row are still filled.
                    row[i] = null;
                }
            }
            return row;
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return columns.isEmpty() ? 1 : columns.size();
        }

        @Override
        public String getColumnName(int column) {
            return columns.isEmpty() ? "Ligne" : columns.get(column).name;
        }

        @Override
        public Object getValueAt(int row, int column) {
            // Every row array has as many entries as getColumnCount reports, because the columns
            // never change after construction.
            return rows.get(row)[column];
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }
}
