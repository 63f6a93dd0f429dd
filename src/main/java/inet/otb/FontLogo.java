package inet.otb;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

/**
 * The FontLogo class is used to convert a given text string into 
 * a monochrome bitmap (binary + 00 header) at specific width and height
 */
public class FontLogo {
    /**
     * Ids are string keys "1" to "25" naming font families. drawString looks them up with
     * String.valueOf(fontId).
     */
    private static Map fontNames;

    static {
        fontNames = new Hashtable();
        fontNames.put("1", "Cheap fire");
        fontNames.put("2", "Chlorinar");
        fontNames.put("3", "Horrorfind");
        fontNames.put("4", "Horrormaster");
        fontNames.put("5", "Savatage");

        // Other fonts 
        fontNames.put("6", "AlaskanNights");
        fontNames.put("7", "Alison");
        fontNames.put("8", "AlphaRev");
        fontNames.put("9", "Apocalypse");
        fontNames.put("10", "Aquaduct");
        fontNames.put("11", "BaileysCar");
        fontNames.put("12", "Beast Wars");
        fontNames.put("13", "Circle");
        fontNames.put("14", "LucidaCalligraphy");
        fontNames.put("15", "MercuriusScript");
        fontNames.put("16", "Adorable");
        fontNames.put("17", "Victorian");
        fontNames.put("18", "Action Man");
        fontNames.put("19", "Arcanum");
        fontNames.put("20", "Captain Howdy");
        fontNames.put("21", "Chow Fun");
        fontNames.put("22", "Crazy Harold");
        fontNames.put("23", "Ayosmonika");
        fontNames.put("24", "Monotype Corsiva");
        fontNames.put("25", "Jenkins v2.0");
    }

    private boolean[] pixels = null;

    public FontLogo() {
        // Row-major, 72 by 14, 1008 pixels; the index is y*72+x.
        pixels = new boolean[72 * 14]; //total "pixels" of an OTB image
    }

    public byte[] getEncoded() {
        return encode();
    }

    public String getHexOTB() {
        return Util.toHexString(getEncoded());
    }

    /**
     * Header bytes are 0, width 72, height 14 and type 0x01, followed by the packed pixels. 1008
     * bits pack into exactly 126 bytes, so the result is 130 bytes.
     */
    private byte[] encode() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(512);

        baos.write(0);
        //write the dimension
        baos.write(72); //72 pixels
        baos.write(14); //14 pixels
        //next, type
        baos.write(0x01);

        // now, encode the image using an array of boolean        
        try {
            byte[] bytes = Util.booleanToBytes(pixels);
            baos.write(bytes);
        } catch (IOException e) {

        }
        return baos.toByteArray();
    }

    /**
     * set a pixel at a given location
     */
    public void setElementAt(int x, int y) {
        setElementAt(x, y, true);
    }

    /**
     * set a pixel at a given location 
     */
    public void setElementAt(int x, int y, boolean black) {
        // x must be 0-71 and y 0-13. A larger x spills into the next row.
        int index = y * 72 + x;

        pixels[index] = black;
    }

    public void drawString(String text, int fontId)
            throws FontIdNotFoundException {
        int width = 72;
        int height = 14;

        BufferedImage image = new BufferedImage(
                width,
                height,
                BufferedImage.TYPE_INT_RGB);

        Graphics2D graphics = image.createGraphics();

        Color bgColor = new Color(0x00FFFFFF & 0); //pixel will be set black
        graphics.setColor(bgColor);
        graphics.fillRect(0, 0, width, height);

        Color fgColor = new Color(0x00FFFFFF & 0xFFFFFF); //pixel will be set white
        graphics.setColor(fgColor);

        // Use the array to set character font
        String fontName = (String) fontNames.get(String.valueOf(fontId));
        // An unknown id throws before any pixel is touched.
        if (fontName == null) {
            throw new FontIdNotFoundException(
                    "Invalid font Id: " + fontId);
        }

        int fontStyle = Font.PLAIN;
        // Fonts 10 and 14 render bold, and font 23 is drawn lower-cased.
        switch (fontId) {
            case 14:
            case 10:
                fontStyle = Font.BOLD;
            	break;
            case 23:
            	text = text.toLowerCase();
            	break;
            default:
				break;
        }

        int fontSize = fitFontSize(
                graphics,
                text,
                fontName,
                fontStyle,
                width,
                height);

        // Per-font size nudges are applied after fitting, so +2 may exceed the 72x14 box.
        switch (fontId) {
            case 16:
                fontSize -= 2;
                break;
            case 2:
            case 13:
            case 15:
            case 17:
            case 25:
                fontSize += 2;
                break;
            default:
				break;
        }

        Font font = new Font(fontName, fontStyle, fontSize);
        graphics.setFont(font);
        FontMetrics metrics = graphics.getFontMetrics(font);
        int textWidth = metrics.stringWidth(text);

        //determine the left right corner of the string
        int x = 1 + (width - textWidth) / 2;

        //determine the lower left corner of the string
        int y = 0;
        // y is the baseline: the font's line height is centred, then the descent is subtracted.
        // With height 12 and descent 3 this gives (14+12)/2-3=10. Per-font offsets shift the
        // baseline up (minus) or down (plus).
        switch (fontId) {
            case 13: //Circle
            case 15: //MercuriusScript
            case 14: //Lucida
            case 25: //Jenkins
            case 2: //Chlorinar
            case 21: //Chow Fun
                y = (height + metrics.getHeight()) / 2
                        - metrics.getDescent()
                        - 2;
                break;
            case 16: //Adorable
            case 17: //Victorian
            case 24:
                y = (height + metrics.getHeight()) / 2
                        - metrics.getDescent()
                        - 1;
                break;
            case 18: //Action Man
                y = (height + metrics.getHeight()) / 2
                        - metrics.getDescent()
                        + 2;
                break;
            case 12: //Beast Wars
                y = (height + metrics.getHeight()) / 2
                        - metrics.getDescent()
                        + 1;
                break;
            default:
                y = (height + metrics.getHeight()) / 2
                        - metrics.getDescent();
        }
        // draw the string using the calculated point
        graphics.drawString(text, x, y);

        graphics.dispose();
        //write image to OTBImage
        int rgb;
        // Any non-black pixel sets a bit, and bits are never cleared. Repeated calls therefore
        // overlay earlier text.
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                rgb = image.getRGB(j, i) & 0x00FFFFFF;
                if (rgb != 0) {
                    //the pixel was set to white, reflects to a pixel value of 1 in OTB image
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

        // Returns the size just below the first whose width reaches width or whose ascent reaches
        // height. It gives 4 if size 5 already reaches it, and 19 if no size up to 19 does.
        for (i = 5; i < 20; i++) {
            font = new Font(fontName, fontStyle, i);
            metric = graphics.getFontMetrics(font);
            stringWidth = metric.stringWidth(text);
            fontHeight = metric.getAscent();
            if (stringWidth >= width || fontHeight >= height)
                break;
        }
        return i - 1;
    }

}
