package com.telvozo.pos.ticket;

import java.awt.image.BufferedImage;

/**
 * A category shown as a thumbnail button: id, name, tooltip text and image (null for none).
 */
public class CategoryInfo {

    private final int id;
    private final String name;
    private final String textTip;
    private final BufferedImage image;

    public CategoryInfo(int id, String name, String textTip, BufferedImage image) {
        this.id = id;
        this.name = name;
        this.textTip = textTip;
        this.image = image;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTextTip() {
        return textTip;
    }

    public BufferedImage getImage() {
        return image;
    }
}
