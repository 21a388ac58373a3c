package com.telvozo.pos.forms;

import com.telvozo.pos.ticket.UserInfo;

/**
 * A user of PEOPLE who can log in.
 */
public class AppUser extends UserInfo {

    private static final long serialVersionUID = 1L;

    public AppUser(String id, String name) {
        super(id, name);
    }

    public UserInfo getUserInfo() {
        return this;
    }
}
