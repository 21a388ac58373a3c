package com.telvozo.pos.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Scales images to fit a width and height, keeping their ratio, for button icons.
 */
public class ThumbNailBuilder {

    private final int width;
    private final int height;
    private final Image defaultImage;

    /**
     * @param defaultResourcePath classpath path of the image used for a missing one, with no
     *                            leading slash
     */
    public ThumbNailBuilder(int width, int height, String defaultResourcePath) {
        this.width = width;
        this.height = height;
        try {
            defaultImage = ImageIO.read(ThumbNailBuilder.class.getClassLoader().getResource(defaultResourcePath));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** @param img may be null: the default image is scaled instead */
    public Image getThumbNail(Image img) {
        if (img == null) {
            img = defaultImage;
        }
        double scale = Math.min((double) width / img.getWidth(null), (double) height / img.getHeight(null));
        int w = Math.max(1, (int) Math.round(img.getWidth(null) * scale));
        int h = Math.max(1, (int) Math.round(img.getHeight(null) * scale));
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        return thumb;
    }
}
