/*
 * Checks that FontLogo renders text into a 72×14 OTA bitmap and refuses a font id it does not
 * know.
 */
package inet.otb;

import static org.junit.Assert.*;

import org.junit.Test;

public class FontLogoTest {

	@Test
	public void rendersATextToA72x14OtaBitmap() throws Exception {
		FontLogo logo = new FontLogo();
		logo.drawString("ACME", 7);
		byte[] otb = logo.getEncoded();
		// Four header bytes plus 72 × 14 / 8 = 126 bitmap bytes, 130 in all.
		assertEquals(4 + 72 * 14 / 8, otb.length);
		// OTA header: info byte 00, width 0x48 = 72, height 0x0E = 14, depth 01.
		assertEquals("00480E01", logo.getHexOTB().substring(0, 8));
		int black = 0;
		// Counts the set bits after the header; more than 20 and fewer than half of the 1008
		// pixels shows text was drawn without filling the image.
		for (int i = 4; i < otb.length; i++) black += Integer.bitCount(otb[i] & 0xFF);
		assertTrue("pixels set: " + black, black > 20 && black < 72 * 14 / 2);
	}

	@Test
	public void unknownFontIdIsRefused() {
		try {
			new FontLogo().drawString("ACME", 26);
			fail("font 26 accepted");
		} catch (FontIdNotFoundException expected) {
			assertEquals("Invalid font Id: 26", expected.getMessage());
		}
	}
}
