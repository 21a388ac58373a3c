package com.telvozo.pos.forms;

import com.telvozo.pos.printer.DeviceTicket;

/**
 * What the screens and data beans see of the running program.
 */
public interface AppView {

    Object getBean(String beanfactory) throws BeanFactoryException;

    AppConfig getProperties();

    AppUserView getAppUserView();

    DeviceTicket getDeviceTicket();

    String getActiveCashIndex();

    String getInventoryLocation();
}
