/*
 * Checks utility classes directly against known answers: Md5 against the JDK digest, phone-number
 * formats, accent stripping, user-agent filtering, and MobileEncoder.main decoding a file of
 * masked numbers into a sibling ".decoded" file.
 */
package inet.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The util classes offered with no caller: each computes what its name says. */
public class OfferedToolsTest {

	@Test
	public void md5DigestMatchesTheJdkAcrossPaddingBoundaries() throws Exception {
		// Lengths straddle MD5 padding: 55 bytes plus the 0x80 byte plus an 8-byte length fill
		// exactly 64, so 56 forces a second block; 63, 64 and 65 sit around a block edge, and 0
		// pads an empty input.
		for (int len : new int[] {0, 3, 55, 56, 63, 64, 65, 200}) {
			byte[] data = new byte[len];
			Arrays.fill(data, (byte) 'a');
			Md5 md5 = new Md5();
			md5.update(data);
			byte[] digest = new byte[16];
			// md5final writes the 16-byte result into the array it is given.
			md5.md5final(digest);
			assertArrayEquals("length " + len, MessageDigest.getInstance("MD5").digest(data), digest);
		}
	}

	@Test
	public void mobileFormatsUtf8AndUserAgents() {
		// A "+84" or leading-zero number becomes 84-prefixed; the national forms start with 0 or
		// drop it.
		assertEquals("84912345678", MobileFormat.formatInternational("+84912345678"));
		assertEquals("84912345678", MobileFormat.formatInternational("0912345678"));
		assertEquals("0912345678", MobileFormat.formatNationalZero("84912345678"));
		assertEquals("912345678", MobileFormat.formatNationalNine("0912345678"));
		assertEquals("Tieng Viet co dau", UTF8Tool.coDau2KoDau("Tiếng Việt có dấu"));
		// Capital Đ becomes D, not just the vowel marks stripped.
		assertEquals("DUC TRUONG", UTF8Tool.coDau2KoDau("ĐỨC TRƯỜNG"));
		// A desktop browser is rejected; phone agents that declare MIDP pass.
		assertTrue(WapPushTool.isInvalidUserAgent("Mozilla/5.0 (Windows NT 10.0)"));
		assertFalse(WapPushTool.isInvalidUserAgent("Mozilla/5.0 (compatible; Nokia6600) MIDP-2.0"));
		assertFalse(WapPushTool.isInvalidUserAgent("LG-KG195/V01 Obigo/WAP2.0 MIDP-2.0/CLDC-1.1"));
	}

	@Test
	public void mobileEncoderMainDecodesAFileOfMaskedNumbers() throws Exception {
		File file = File.createTempFile("masked", ".txt");
		File decoded = new File(file.getPath() + ".decoded");
		try {
			// One line is masked by encodeX, one by encodeY and one is left plain, so decoding
			// must handle all three.
			Files.write(file.toPath(), Arrays.asList(MobileEncoder.encodeX("84912345678"),
					MobileEncoder.encodeY("84912345679"), "84988888888"));
			// Pins encodeX's exact output for the same number written to the file.
			assertEquals("849123456yhx", MobileEncoder.encodeX("84912345678"));
			MobileEncoder.main(new String[] {file.getPath()});
			List lines = Files.readAllLines(decoded.toPath());
			assertEquals(Arrays.asList("84912345678", "84912345679", "84988888888"), lines);
		} finally {
			file.delete();
			decoded.delete();
		}
	}
}
