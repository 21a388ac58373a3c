/*
 * Builds the configuration screen from the licence page and a Save button. init fetches the
 * AppConfig and must run first. activate copies the current settings into the page each time the
 * screen is shown. Save copies the page back into the AppConfig and then writes it out; a failed
 * write is logged and reported in an error dialog.
 */
package com.telvozo.pos.config;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The Configuration screen: the settings panels, loaded from the settings on each show and
 * written to the user's settings file by Save.
 */
public class JPanelConfiguration extends JPanel implements JPanelView, BeanFactoryApp {

    private static final long serialVersionUID = 1L;

    /**
     * The only settings page; its component fills the centre of the screen.
     */
    private final PanelConfig licence = new JPanelConfigLicence();
    private AppConfig config;

    @Override
    public void init(AppView app) {
        config = app.getProperties();
        setLayout(new BorderLayout());
        add(licence.getConfigComponent(), BorderLayout.CENTER);
        JButton save = new JButton("Enregistrer");
        save.setName("save");
        save.addActionListener(e -> save());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(save);
        add(buttons, BorderLayout.SOUTH);
    }

    private void save() {
        // The page's values go into config first, so that config.save writes them.
        licence.saveProperties(config);
        try {
            config.save();
        } catch (IOException e) {
            Logger.getLogger(JPanelConfiguration.class.getName()).log(Level.WARNING, "Settings not saved", e);
            JOptionPane.showMessageDialog(this, "Impossible d'enregistrer la configuration.", "Configuration", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public String getTitle() {
        return "Configuration";
    }

    @Override
    public void activate() {
        licence.loadProperties(config);
    }

    @Override
    public boolean deactivate() {
        // Leaving is always allowed, even with unsaved edits, since hasChanged is not consulted.
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
}
