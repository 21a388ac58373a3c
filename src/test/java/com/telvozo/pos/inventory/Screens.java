package com.telvozo.pos.inventory;

import com.telvozo.pos.TestApp;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Finds the parts of the catalogue screens, whose buttons show only an icon, as a user sees them.
 */
final class Screens {

    private Screens() {
    }

    /** The button showing the icon file, in the bar that holds the label text (any bar when null). */
    static JButton icon(Container root, String icon, String label) {
        JButton b = TestApp.find(root, JButton.class, x -> x.getIcon() instanceof ImageIcon
                && String.valueOf(((ImageIcon) x.getIcon()).getDescription()).endsWith("/" + icon)
                && (label == null || TestApp.find(x.getParent(), JLabel.class, l -> label.equals(l.getText())) != null));
        if (b == null) {
            throw new AssertionError("no button " + icon + " near " + label);
        }
        return b;
    }

    /** Whether the button, once its window is laid out, lies wholly inside its panel, where it can be clicked. */
    static boolean inView(JButton b) throws Exception {
        boolean[] in = new boolean[1];
        TestApp.onEdt(() -> {
            SwingUtilities.getWindowAncestor(b).validate();
            in[0] = new Rectangle(b.getParent().getSize()).contains(b.getBounds());
        });
        return in[0];
    }

    static void click(AbstractButton b) throws Exception {
        TestApp.onEdt(b::doClick);
    }

    /** The text fields on show, in the order of the tree. */
    static List<JTextField> fields(Container root) {
        List<JTextField> found = new ArrayList<>();
        TestApp.find(root, JTextField.class, f -> f.isShowing() && !found.add(f));
        return found;
    }

    /** The texts of the buttons on show under root that are not icon buttons: model or option buttons. */
    static List<String> names(Container root) {
        List<String> found = new ArrayList<>();
        TestApp.find(root, JButton.class, b -> b.isShowing() && b.getIcon() == null && b.getText() != null
                && b.getText().startsWith("<html>") && !found.add(b.getText().replaceAll("<[^>]*>", "").trim()));
        return found;
    }

    /** The model or option button on show whose two-line text holds the name. */
    static JButton named(Container root, String name) {
        JButton b = TestApp.find(root, JButton.class, x -> x.isShowing() && x.getText() != null
                && x.getText().replaceAll("<[^>]*>", "").trim().equals(name));
        if (b == null) {
            throw new AssertionError("no button " + name);
        }
        return b;
    }

    /** Answers the next question with yes or no. */
    static void answer(boolean yes) {
        TestApp.whenDialogShows(d -> TestApp.find(d, JOptionPane.class, p -> true)
                .setValue(yes ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION));
    }

    /** The table's column, top to bottom. */
    static List<Object> column(JTable table, int column) {
        List<Object> values = new ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++) {
            values.add(table.getValueAt(r, column));
        }
        return values;
    }

    static <T extends Component> T showing(Container root, Class<T> type) {
        return TestApp.find(root, type, Component::isShowing);
    }

    /** The one notice on screen, which must hold the text. */
    static void notice(String text) {
        List<String> notices = TestApp.notices();
        if (notices.size() != 1 || !notices.get(0).contains(text)) {
            throw new AssertionError("expected the notice " + text + " but saw " + notices);
        }
    }
}
