/*
 * Holds a courier's name, fixed at construction; null is not rejected.
 */
package com.telvozo.pos.ticket;

/**
 * A delivery courier.
 */
public class LivreurInfo {

    private final String name;

    public LivreurInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
