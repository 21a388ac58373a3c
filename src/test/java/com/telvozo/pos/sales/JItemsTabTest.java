/*
 * Checks that JItemsTab.addButton puts the product name on two HTML lines, shows the matching
 * image from the home folder's images/products directory as a thumbnail, leaves the icon empty
 * when that file is absent, and runs each button's listener on click.
 */
package com.telvozo.pos.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telvozo.data.gui.CustomJButton;
import com.telvozo.pos.TestApp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.Icon;
import org.junit.Test;

public class JItemsTabTest {

    @Test(timeout = 60000)
    public void addButtonWritesTheNameOnTwoLinesWithTheProductThumbnail() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        // The home directory is pointed at a temporary folder before the tab is built, so the tab
        // reads the image written below.
        System.setProperty("user.home", home.getPath());
        new File(home, "images/products").mkdirs();
        // The 96x48 image is expected back as a 48x24 icon, keeping its 2:1 ratio.
        ImageIO.write(new BufferedImage(96, 48, BufferedImage.TYPE_INT_RGB), "png", new File(home, "images/products/coque.png"));
        JItemsTab tab = new JItemsTab();
        List<String> pressed = new ArrayList<>();
        tab.addButton("coque.png", "Coque silicone rouge", e -> pressed.add("coque"));
        tab.addButton("absent.png", "Ecran", e -> pressed.add("ecran"));

        CustomJButton coque = TestApp.find(tab, CustomJButton.class, b -> b.getText().contains("Coque"));
        CustomJButton ecran = TestApp.find(tab, CustomJButton.class, b -> b.getText().contains("Ecran"));
        assertEquals("<html>Coque <br>silicone rouge </html>", coque.getText());
        Icon icon = coque.getIcon();
        assertEquals(List.of(48, 24), List.of(icon.getIconWidth(), icon.getIconHeight()));
        // A one-word name gets an empty first line.
        assertEquals("<html><br>Ecran </html>", ecran.getText());
        assertNull(ecran.getIcon());
        // Clicks run on the Swing event thread.
        TestApp.onEdt(() -> {
            coque.doClick();
            ecran.doClick();
        });
        assertEquals(List.of("coque", "ecran"), pressed);
    }
}
