package inet.image;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * This class is used to convert text to an image file
 * 
 * Limitations:
 * - can handle text string that are longer than 20 characters
 * - If the text string is too long (>20 characters), no word is allowed to
 * be broken, and a word is defined as a set of characters separated by blank spaces
 */

public class Text2Image extends Component {
	private BufferedImage image = null;
	private Image sourceImage = null;

	private Color color = null;
	private Font font = null;
	private String fontName = "Arial";
	private int fontStyle = Font.ITALIC;
	private int fontSize = 10;
	private int hAlign = 0;
	private int vAlign = 0;

	private int lineWidth = 20;

	/**
	 * Alignment 1 is left/top, 2 is right/bottom, and any other value centres. Colour 0 is black
	 * and 1 is white; any other value keeps the previous colour. The font goes back to 10pt italic
	 * Arial, which drawString's size rules build on.
	 */
	public void reset(byte[] backgroundImage,
			int _hAlign, int _vAlign, int _color) {
		sourceImage = Toolkit.getDefaultToolkit().createImage(backgroundImage);

		hAlign = _hAlign;
		vAlign = _vAlign;
		if (_color == 0) color = Color.BLACK;
		else if (_color == 1) color = Color.WHITE;

		fontName = "Arial";
		fontStyle = Font.ITALIC;
		fontSize = 10;
	}

	public void drawString(String text) {
		//--- First draw the picture onto the BufferedImage
		MediaTracker tracker = new MediaTracker(this);
		try {
			tracker.addImage(sourceImage, 0);
			// Blocks until the background is decoded; before that, getWidth and getHeight return
			// -1. On interrupt, the flag is restored and drawing continues.
			tracker.waitForAll();
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt(); // kept for the caller
		}

		int width = sourceImage.getWidth(null);
		int height = sourceImage.getHeight(null);
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.drawImage(sourceImage,0,0,null);

		//--- Next, print out the text string onto the BufferedImage
		// First, initialize the font and determine the position of the string
		// based on the desired alignment
		if (text.length() <= 6) {
			fontSize = 20;
			fontName = "Alison";
			fontStyle = Font.PLAIN;
		}
		else if (text.length() <= 10) {
			fontSize = 16;
			fontName = "Alison";
			fontStyle = Font.PLAIN;
		}
		else if (text.length() <= 12) {
			fontSize = 14;
			fontName = "Arial";
			fontStyle = Font.ITALIC;
		}
		else if (text.length() < (lineWidth-5)) {
			// Texts of 13 or 14 chars grow the current size by one. Without reset between calls,
			// the size keeps growing.
			fontSize++;
		}


		font = new Font(fontName,fontStyle,fontSize);
		FontMetrics metric = graphics.getFontMetrics(font);
		Point p = layoutPoint(metric,width,height,1,1,text);

		graphics.setColor(color);
		graphics.setFont(font);
		// Texts longer than lineWidth (20) are wrapped, and each line is positioned by its index
		// among all lines.
		if (text.length() > lineWidth) {
			Collection list = wrapText(text,lineWidth);
			int i = 1;
			Point p2 = null;
			for (Iterator it = list.iterator(); it.hasNext();) {
				String temp = (String) it.next();
				p2 = layoutPoint(metric,width,height,list.size(),i,temp);
				graphics.drawString(temp, p2.x,p2.y);
				i++;
			}
		}
		else {
			//draw the string using the calculated point
			graphics.drawString(text,p.x,p.y);
		}
		graphics.dispose();
	}

	/**
	 * Splits at the last space at index 20 or below. For 25 chars with a space only at 15, the
	 * result is a 15-char line and the 9 chars after it. If no such space exists, the remainder
	 * stays one line. charAt(20) is safe because the loop runs only while the text is longer than
	 * 20.
	 */
	private Collection wrapText(String text, int lineWidth) {
		Vector v = new Vector();
		int index = -1;
		String temp = null;

		while (text.length() > lineWidth) {
			index = -1;
			for (int i = this.lineWidth; i >0; i--) {
				if (text.charAt(i) == ' ') {
					index = i;
					break;
				}
			}
			if (index < 0) {
				//no words bounderies
				break;
			}
			temp = text.substring(0,index).trim();
			text = text.substring(index+1).trim();
			v.add(temp);
		}

		v.add(text);
		return v;
	}

	private Point layoutPoint(FontMetrics metric, int width, int height,
			int numLine, int lineNo, String text) {
		int textWidth = metric.stringWidth(text);
		int fontHeight = metric.getAscent();

		int x = 1;
		if (hAlign == 1) x = 5;
		else if (hAlign == 2) x = width - textWidth - 8;
		else x = (width - textWidth)/2;

		int y = 1;
		if (vAlign ==1) y = lineNo*fontHeight+10;
		else if (vAlign == 2) y = height - (numLine-lineNo)*fontHeight -8;
		else y = height/2
				- (numLine-1)/2*fontHeight
				+ (lineNo-1)*fontHeight;

		return new Point(x,y);
	}

	/**
	 * drawString must have run first, since image is only created there.
	 */
	public byte[] getBytes() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		ImageIO.write(image,"jpg",baos);
		return baos.toByteArray();
	}
}
