/*
 * An immutable user id and name, serializable with a fixed version id. toString returns the name,
 * so the user shows as its name wherever its text form is used.
 */
package com.telvozo.pos.ticket;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;

    public UserInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
