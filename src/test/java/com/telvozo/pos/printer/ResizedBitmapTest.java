/*
 * Writes a 300 by 120 PNG, red on its left half and blue on its right, to a temporary file, then
 * checks that PrinterHelper.getResizedBitmap decodes it into a 256 by 64 bitmap whose two halves
 * keep their colours.
 */
package com.telvozo.pos.printer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResizedBitmapTest {

    @Test(timeout = 300000)
    public void decodesAPngAndScalesItToTheTargetSize() throws Exception {
        BufferedImage image = new BufferedImage(300, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 120; y++) {
                // Columns 0 to 149 are red and 150 to 299 blue, so scaling 300 to 256 wide puts
                // the split at 150 × 256 / 300 = 128. Pixels 10 and 245 lie well inside each half.
                image.setRGB(x, y, (x < 150 ? Color.RED : Color.BLUE).getRGB());
            }
        }
        File png = File.createTempFile("logo", ".png");
        ImageIO.write(image, "png", png);

        // Between one and two times the target size: Robolectric's native decoder does not
        // subsample a PNG faithfully (inSampleSize 2 keeps only its left part).
        Bitmap bmp = PrinterHelper.getResizedBitmap(PrinterHelper.LOGO_WIDTH, 64, png.getPath());

        assertEquals(256, bmp.getWidth());
        assertEquals(64, bmp.getHeight());
        // The expected values are opaque ARGB ints, so the scaled bitmap must keep full alpha as
        // well as the colour.
        assertEquals(0xFFFF0000, bmp.getPixel(10, 32));
        assertEquals(0xFF0000FF, bmp.getPixel(245, 32));
    }
}
