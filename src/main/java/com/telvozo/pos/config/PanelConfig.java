package com.telvozo.pos.config;

import com.telvozo.pos.forms.AppConfig;

import java.awt.Component;

/**
 * A page of the configuration screen: it shows some settings and moves them to and from the
 * AppConfig.
 */
public interface PanelConfig {

    boolean hasChanged();

    Component getConfigComponent();

    void loadProperties(AppConfig config);

    void saveProperties(AppConfig config);
}
