/*
 * Checks that PictureMessageEx packs a text and a 72×28 OTA bitmap into a picture message with the
 * expected item layout.
 */
package inet.pdu;

import static org.junit.Assert.*;

import inet.otb.OTBImage;

import org.junit.Test;

public class PictureMessageExTest {

	@Test
	public void buildsAPictureMessageFromA72x28OtaBitmap() {
		OTBImage image = new OTBImage(72, 28);
		image.drawString("THO", 0, 0);
		byte[] otb = image.getEncoded();
		// Four header bytes plus 72 × 28 / 8 = 252 bitmap bytes make 256, which is 0x100.
		assertEquals(0x100, otb.length);

		PictureMessageEx message = new PictureMessageEx("THO", otb);
		assertTrue(message.encode());
		String hex = message.getHexString();
		// version 0x30, text item 00 + length 3 + "THO", image item 02 + length 0x100, then the bitmap
		assertEquals("30000003" + "54484F" + "020100" + "00481C01", hex.substring(0, 28));
		// 4 bytes of version and text item head, 3 of text, 3 of image item head and 256 of bitmap
		// give 266 bytes.
		assertEquals(2 + 2 + 3 + 3 + 0x100, message.getEncoded().length);
	}
}
