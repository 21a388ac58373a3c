package com.telvozo.pos.forms;

/**
 * The logged-in user's view: the menu and the task area.
 */
public interface AppUserView {

    void showTask(String sTaskClass);

    AppUser getUser();
}
