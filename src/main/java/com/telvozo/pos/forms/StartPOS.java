package com.telvozo.pos.forms;

import java.io.File;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Starts the till: reads ~/procaisse.properties and opens the window.
 */
public class StartPOS {

    private StartPOS() {
    }

    public static void main(String[] args) {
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
            frame.setSize(1280, 800);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}
