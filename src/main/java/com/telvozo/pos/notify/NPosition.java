/*
 * Where a notification is placed; centre is the only choice.
 */
package com.telvozo.pos.notify;

public enum NPosition {
    CENTER
}
