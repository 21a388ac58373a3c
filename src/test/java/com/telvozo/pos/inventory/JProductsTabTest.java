/*
 * Checks JProductsTab.addButton, which takes an image file name under user.home/images/products, a
 * product name and a listener. The button it makes must have the name as its tooltip, HTML text
 * breaking the name over two lines, the scaled image as its icon, and a click that runs the
 * listener. A missing image file leaves the button with no icon.
 */
package com.telvozo.pos.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telvozo.pos.TestApp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JButton;
import org.junit.Test;

public class JProductsTabTest {

    @Test(timeout = 60000)
    public void addButtonWritesTheNameOnTwoLinesWithTheProductThumbnail() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        // user.home points at a fresh temporary directory so the tab reads product images from
        // there and nowhere else.
        System.setProperty("user.home", home.getPath());
        new File(home, "images/products").mkdirs();
        ImageIO.write(new BufferedImage(30, 60, BufferedImage.TYPE_INT_RGB), "png", new File(home, "images/products/ecran.png"));
        JProductsTab tab = new JProductsTab();
        List<String> pressed = new ArrayList<>();
        tab.addButton("ecran.png", "Ecran iPhone 12 Pro", e -> pressed.add("ecran"));
        tab.addButton("absent.png", "Batterie", e -> pressed.add("batterie"));

        JButton ecran = TestApp.find(tab, JButton.class, b -> "Ecran iPhone 12 Pro".equals(b.getToolTipText()));
        JButton batterie = TestApp.find(tab, JButton.class, b -> "Batterie".equals(b.getToolTipText()));
        assertEquals("<html>Ecran iPhone <br>12 Pro </html>", ecran.getText());
        Icon icon = ecran.getIcon();
        // The 30 by 60 image comes back as 24 by 48, so the thumbnail keeps its 1:2 ratio.
        assertEquals(List.of(24, 48), List.of(icon.getIconWidth(), icon.getIconHeight()));
        // With a one-word name the break comes first, leaving an empty first line.
        assertEquals("<html><br>Batterie </html>", batterie.getText());
        assertNull(batterie.getIcon());
        TestApp.onEdt(() -> {
            ecran.doClick();
            batterie.doClick();
        });
        assertEquals(List.of("ecran", "batterie"), pressed);
    }
}
