/*
 * Builds the whole application on the Swing event thread: the config is loaded before
 * JRootApp.initApp receives it, and a false result ends the process with status 1 before any frame
 * exists, so no empty window appears.
 */
package com.telvozo.pos.forms;

import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.io.File;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Starts the till: reads ~/procaisse.properties and opens the window.
 */
public class StartPOS {

    private StartPOS() {
    }

    public static void main(String[] args) {
        // Narrow side margins, so that the screens' small fixed-size buttons show their text.
        UIManager.put("Button.margin", new Insets(2, 4, 2, 4));
        SwingUtilities.invokeLater(() -> {
            AppConfig config = new AppConfig(new File(System.getProperty("user.home"), "procaisse.properties"));
            config.load();
            JRootApp root = new JRootApp();
            if (!root.initApp(config)) {
                System.exit(1);
            }
            JFrame frame = new JFrame("Telvozo POS");
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.setContentPane(root);
            // The usable screen area is set as the bounds before maximizing, so the frame already
            // covers it where the maximized state is not applied.
            frame.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
            frame.setVisible(true);
        });
    }
}
