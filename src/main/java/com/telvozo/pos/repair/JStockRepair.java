/*
 * Builds a modal dialog listing the repair stock figures from DataLogicRepair, with one row per
 * brand, model and repair, sorted by those three names. The static factory finds the owner window,
 * fills the table with one stock query per row and positions the dialog, and the caller then shows
 * it. While shown, the dialog blocks every window of the application until it is closed or
 * disposed.
 */
package com.telvozo.pos.repair;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicRepair;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * A modal dialog that lists, per brand, model and repair, how many repairs of unpaid tickets are
 * waiting, beside the parts in stock for that model and repair.
 */
public class JStockRepair extends JDialog {

    private JStockRepair(Window owner) {
        super(owner, "Stock des réparations", ModalityType.APPLICATION_MODAL);
    }

    /**
     * Builds the dialog with the current figures; the caller shows it.
     */
    public static JStockRepair getStockRepair(Component parent, DataLogicRepair dl) throws BasicException, SQLException {
        // A parent that is itself a window becomes the owner; otherwise its nearest enclosing
        // window is used.
        Window window = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
        JStockRepair dialog = new JStockRepair(window);
        dialog.init(dl);
        // Positioning comes after init, so the 700 by 450 size set there is used when centring
        // over the parent.
        dialog.setLocationRelativeTo(parent);
        return dialog;
    }

    private void init(DataLogicRepair dl) throws BasicException, SQLException {
        DefaultTableModel model = new DefaultTableModel(
                new Object[]{"Marque", "Modèle", "Réparation", "En attente", "Stock"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }

            @Override
            public Class<?> getColumnClass(int column) {
                // The two count columns report Integer, so the table's default renderer
                // right-aligns them.
                return column >= 3 ? Integer.class : String.class;
            }
        };

        // The sort works on a copy, leaving the list returned by getRepairStock untouched.
        List<RepairStocklInfo> pending = new ArrayList<>(dl.getRepairStock());
        // Names compare ignoring case, with null names first, which gives the order null, "apple",
        // "Asus", "Nokia".
        Comparator<String> names = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER);
        pending.sort(Comparator.comparing(RepairStocklInfo::getMarqueName, names)
                .thenComparing(RepairStocklInfo::getModeleName, names)
                .thenComparing(RepairStocklInfo::getReparationName, names));
        for (RepairStocklInfo r : pending) {
            model.addRow(new Object[]{
                r.getMarqueName(),
                r.getModeleName(),
                r.getReparationName(),
                r.getNombreReparation(),
                dl.getStockRepair(r.getReparationId(), r.getModeleId())});
        }

        JTable table = new JTable(model);
        table.setName("stock");
        table.setFont(new Font("Arial", Font.PLAIN, 14));
        table.setRowHeight(28);
        table.getTableHeader().setReorderingAllowed(false);

        JButton close = new JButton(AppLocal.getIntString("Button.Close"));
        close.setName("close");
        close.setPreferredSize(new Dimension(120, 40));
        close.addActionListener(e -> dispose());

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The window's close box and the Close button both dispose the dialog.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(700, 450);
    }
}
