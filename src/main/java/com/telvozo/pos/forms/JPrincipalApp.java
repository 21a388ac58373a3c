/*
 * Builds the logged-in user's main panel: a row of menu buttons, one per MENU entry plus logout,
 * above a title label and a card area. A menu button passes its screen's class name to showTask.
 * showTask gets the screen from the root's bean cache, activates it, adds its component as a card
 * once and shows that card, after deactivating the screen shown before.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.MessageInf;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The logged-in user's view: the menu in one row at the top and the task area, which shows one
 * screen at a time.
 */
public class JPrincipalApp extends JPanel implements AppUserView {

    private static final long serialVersionUID = 1L;

    /** The menu entries: their text and the screen they open. */
    static final String[][] MENU = {
        {"Réparation", "com.telvozo.pos.repair.JPanelTicketRepair"},
        {"Planning", "com.telvozo.pos.repair.JPanelPlanning"},
        {"Rachat", "com.telvozo.pos.achat.JPanelAchat"},
        {"Marques", "com.telvozo.pos.inventory.MarquePanel"},
        {"Stock", "com.telvozo.pos.inventory.RepairStockPanel"},
        {"Options", "com.telvozo.pos.inventory.OptionsPanel"},
        {"Configuration", "com.telvozo.pos.config.JPanelConfiguration"}};

    private final JRootApp root;
    private final AppUser user;
    private final CardLayout cards = new CardLayout();
    private final JPanel tasks = new JPanel(cards);
    private final JLabel title = new JLabel();
    /**
     * The screen on show. It is null before the first task and after deactivate.
     */
    private JPanelView current;

    public JPrincipalApp(JRootApp root, AppUser user) {
        this.root = root;
        this.user = user;
        setLayout(new BorderLayout());
        // One row with zero columns puts every button side by side at equal width, however many
        // entries MENU holds.
        JPanel menu = new JPanel(new GridLayout(1, 0, 5, 5));
        menu.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        for (String[] entry : MENU) {
            JButton btn = new JButton(entry[0]);
            btn.setName("menu." + entry[0]);
            btn.setPreferredSize(new Dimension(140, 50));
            btn.addActionListener(e -> showTask(entry[1]));
            menu.add(btn);
        }
        JButton logout = new JButton("Déconnexion");
        logout.setName("menu.Déconnexion");
        // Logout goes to the root, which deactivates this view and removes it.
        logout.addActionListener(e -> root.closeAppView());
        menu.add(logout);
        JPanel north = new JPanel(new BorderLayout());
        north.add(menu, BorderLayout.NORTH);
        north.add(title, BorderLayout.SOUTH);
        add(north, BorderLayout.NORTH);
        title.setFont(title.getFont().deriveFont(Font.BOLD, 16f));
        title.setText(user.getName());
        add(tasks, BorderLayout.CENTER);
    }

    @Override
    public void showTask(String sTaskClass) {
        try {
            if (current != null) {
                // The result of deactivate is ignored, so the new screen opens even when the old
                // one returns false.
                current.deactivate();
            }
            // The root caches beans by class name, so reopening the same entry returns the same
            // screen object with its state.
            JPanelView view = (JPanelView) root.getBean(sTaskClass);
            view.activate();
            JComponent component = view.getComponent();
            // Each screen's card is added once, named by its class name; later visits only show
            // the existing card.
            if (component.getParent() != tasks) {
                tasks.add(component, sTaskClass);
            }
            cards.show(tasks, sTaskClass);
            current = view;
            title.setText(user.getName() + " - " + view.getTitle());
        } catch (BeanFactoryException | BasicException e) {
            // On failure only the message is shown. The old card and title stay, and current still
            // names the old screen even if it was deactivated.
            new MessageInf(MessageInf.SGN_DANGER, "Impossible d'ouvrir l'écran.", e).show(this);
        }
    }

    /** Deactivates the screen on show, when the user leaves. */
    void deactivate() {
        if (current != null) {
            current.deactivate();
            current = null;
        }
    }

    @Override
    public AppUser getUser() {
        return user;
    }
}
