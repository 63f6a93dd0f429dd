package inet.otb;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The OTBImage class is a representation of a pixel-per-pixel monochrome image
 */
public class OTBImage {
    private int width;
    private int height;
    private boolean[] pixels;

    /**
     * create a memory buffer for the OTB image with specific width and height
     */
    public OTBImage(int w, int h) {
        // encode writes each dimension as one byte, so both must be 0-255; a width of 300 would be
        // written as 44.
        width = w;
        height = h;
        // Row-major; the index is y*width+x.
        pixels = new boolean[width * height];
    }
    /**
     * return the logical width of the OTB image 
     */
    public int getWidth() {
        return width;
    }
    /**
     * return the logical height of the OTB image 
     */
    public int getHeight() {
        return height;
    }
    /**
     * get the encoded byte array of the OTB image ready to be
     * transmitted to the handset/device 
     */
    public byte[] getEncoded() {
        return encode();
    }
    /**
     * get the hex-converted encoded image of the OTB representation
     * 
     * @return a string representing the hex-converted OTB image
     */
    public String getHexOTB() {
        return Util.toHexString(getEncoded());
    }

    /**
     * Header bytes are 0, width, height and 0x01, followed by the packed pixels. A 72x14 image
     * packs into 126 bytes. If the pixel count is not a multiple of 8, the first packed byte holds
     * the leftover bits.
     */
    private byte[] encode() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(512);

        baos.write(0);
        baos.write((byte)width);
        baos.write((byte)height);
        baos.write(0x01); // B&W
        // encode the image using an array of boolean        
        try {
            byte[] bytes = Util.booleanToBytes(pixels);
            baos.write(bytes);
        }
        catch (IOException e) {
            // ignore
        }
        return baos.toByteArray();
    }

    /**
     * set a pixel at a given location to 1
     */
    public void setElementAt(int x, int y) {
        setElementAt(x, y, true);
    }
    /**
     * set a pixel at a given location to a specific value true=1; false =0
     */
    public void setElementAt(int x, int y, boolean black) {
        // There is no bounds check. x at or beyond width spills into the next row.
        int index = y * width + x;
        pixels[index] = black;
    }

    protected Object clone() {
        // Pixels are copied into the clone's own array, so changing one image does not affect the
        // other.
        OTBImage clone = new OTBImage(this.width, this.height);
        for (int i = 0; i < pixels.length; i++) {
            clone.pixels[i] = this.pixels[i];
        }
        return clone;
    }

    // Use the default Arial font to render the string text to a OTBimage
    // @param text : text string to be drawn
    // @param hAlign: horizontal alginement -this value can be 0, 1, or 2
    // @param vAlign: vertical alignment - this value can be 0, 1, or 2
    public void drawString(String text, int hAlign, int vAlign) {
        // Always renders in bold Arial. Bits are only set, never cleared, so earlier drawings
        // remain.
        BufferedImage image =
            new BufferedImage(
                width,
                height,
                BufferedImage.TYPE_INT_RGB);

        Graphics2D graphics = image.createGraphics();

        Color bgColor = new Color(0x00FFFFFF & 0);
        graphics.setColor(bgColor);
        graphics.fillRect(0, 0, width, height);

        Color fgColor = new Color(0x00FFFFFF & 0xFFFFFF);
        graphics.setColor(fgColor);

        String fontName = "Arial";
        int fontSize = fitFontSize(
                graphics,
                text,
                fontName,
                Font.BOLD,
                width,
                height);

        Font font = new Font(fontName, Font.BOLD, fontSize);
        graphics.setFont(font);
        FontMetrics metric = graphics.getFontMetrics(font);
        int textWidth = metric.stringWidth(text);

        int x, y;
        switch (hAlign) {
            case 1 :
                x = 1;
                break;
            case 2 :
                x = this.getWidth() - textWidth - 1;
                break;
            default :
                x = 1 + (this.getWidth() - textWidth) / 2;
        }
        switch (vAlign) {
            case 1 :
                // Baseline near the top. With size 12 and ascent 11 it sits at 11-1-1=9.
                y = metric.getAscent() - fontSize / 8 - 1;
                break;
            case 2 :
                // Baseline near the bottom. With height 14 and size 12 it sits at 14-1-1=12.
                y = this.getHeight() - fontSize / 8 - 1;
                break;
            default :
                // Centred baseline. With height 14, line height 12, descent 3 and leading 0 it
                // sits at 10.
                y = (this.getHeight() + metric.getHeight()) / 2
                        - metric.getDescent()
                        - 2 * metric.getLeading();

        }

        // draw the string using the calculated point
        graphics.drawString(text, x, y);

        graphics.dispose();
        //write image to OTBImage
        int rgb;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                rgb = image.getRGB(j, i) & 0x00FFFFFF;
                if (rgb != 0) {
                    this.setElementAt(j, i);
                }
            }
        }

    }

    // Find the a font size that fit the screen size 
    // @param fontStyle: use Font.BOLD and Font.PLAIN
    // @param width : real width of the logo image
    // @param height: real height of the logo image
    private static int fitFontSize(
            Graphics2D graphics,
            String text,
            String fontName,
            int fontStyle,
            int width,
            int height) {
        FontMetrics metric;

        int stringWidth = 0;
        int fontHeight = 0;

        int i;
        Font font = null;
        // Always measures bold, matching the only caller. It returns 4 when size 5 already reaches
        // the box, and 19 when no size up to 19 does.
        for (i = 5; i < 20; i++) {
            font = new Font(fontName, Font.BOLD, i);
            metric = graphics.getFontMetrics(font);
            stringWidth = metric.stringWidth(text);
            fontHeight = metric.getAscent();
            if (stringWidth >= width || fontHeight >= height)
                break;
        }
        return i - 1;
    }

}
