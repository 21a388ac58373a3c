/*
 * Notification kinds, each fixing the background colour NotifyWindow paints behind its white, bold
 * text.
 */
package com.telvozo.pos.notify;

import java.awt.Color;

public enum NotifyType {
    SUCCESS_NOTIFICATION(new Color(46, 139, 87)),
    WARNING_NOTIFICATION(new Color(230, 145, 20)),
    ERROR_NOTIFICATION(new Color(200, 40, 40)),
    DEFAULT_NOTIFICATION(new Color(60, 90, 140));

    final Color color;

    NotifyType(Color color) {
        this.color = color;
    }
}
