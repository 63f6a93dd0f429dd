/*
 * Checks string, phone and date helpers against fixed inputs: Encrypter round trips, operator
 * detection by number prefix, extraction of a friend's number from a message, field splitting and
 * DateTime arithmetic.
 */
package inet.util;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class ToolsTest {

	@Test
	public void encrypterRoundTripsAndRefusesPlainText() {
		// The cipher text must differ from the input, decrypt must restore it, and decrypting text
		// that was never encrypted must throw.
		String secret = Encrypter.encrypt("backend");
		assertFalse("backend".equals(secret));
		assertEquals("backend", Encrypter.decrypt(secret));
		try {
			Encrypter.decrypt("backend");
			fail("plain text decrypted");
		} catch (Exception expected) {
		}
	}

	@Test
	public void operatorsByPrefix() {
		// Prefixes are recognised in both 84 and leading-zero form and in 10- and 11-digit
		// numbers.
		assertEquals("GPC", SMSTool.buildMobileOperator("84912345678"));
		assertEquals("VMS", SMSTool.buildMobileOperator("0903123456"));
		assertEquals("VIETEL", SMSTool.buildMobileOperator("841689123456"));
		assertEquals("SFONE", SMSTool.buildMobileOperator("84953123456"));
		assertEquals("EVN", SMSTool.buildMobileOperator("84963123456"));
		assertEquals("HNT", SMSTool.buildMobileOperator("84923123456"));
		assertEquals("BEELINE", SMSTool.buildMobileOperator("841993123456"));
	}

	@Test
	public void extractsAFriendsNumber() {
		// The number comes back in 84 form, and the rest of the text is rejoined without it.
		String[] parsed = SMSTool.extractMobileNumber("TC 0912345678 TINHYEU");
		assertEquals("84912345678", parsed[0]);
		assertEquals("TC TINHYEU", parsed[1]);
		// A date made of spaced digits is not taken as a number, and the short code 8185 is not
		// valid.
		assertNull(SMSTool.extractMobileNumber("XSMB 16 02 09"));
		assertFalse(SMSTool.isValidMobileNumber("8185"));
	}

	@Test
	public void parseStringKeepsEmptyFieldsAndTrims() {
		// The default separators split on '-' and ','; with tab alone, "\t\t" yields an empty
		// field, giving 4 fields with spaces trimmed.
		assertEquals(2, StringTool.parseString("JUV - MIL").size());
		assertEquals(3, StringTool.parseString("8085, 8185, 8285").size());
		Vector v = (Vector) StringTool.parseString("8085\t 8185\t\t8285", "\t");
		assertEquals(4, v.size());
		assertEquals("8185", v.get(1));
		assertEquals("", v.get(2));
		// parseStringEx treats runs of spaces, commas and tabs as one separator: 3 fields.
		assertEquals(3, StringTool.parseStringEx("XS,  XSMB\tKQ").size());
	}

	@Test
	public void dateTimeArithmeticInMinutesAndDays() {
		// 2009 is not a leap year, so 28 February is followed by 1 March, and nextDay leaves d
		// unchanged.
		DateTime d = DateTime.getInstance(2009, 2, 28);
		DateTime next = d.nextDay();
		assertEquals(28, d.getDay());
		assertEquals(1, next.getDay());
		assertEquals(3, next.getMonth());
		// 31 December 2008 rolls over to day 1 of 2009.
		assertEquals(1, DateTime.getNextDay(31, 12, 2008).getDay());
		assertEquals(2009, DateTime.getNextDay(31, 12, 2008).getYear());
		// beforeNow(90) is 90 minutes earlier; 5 s of slack covers the time between the two calls.
		long diff = DateTime.getInstance().getTimestamp().getTime() - DateTime.beforeNow(90).getTimestamp().getTime();
		assertTrue(Math.abs(diff - 90 * 60000L) < 5000);
		// The hour set on d must survive conversion to a Timestamp and back.
		d.setHour(11);
		assertEquals(11, new DateTime(d.getTimestamp()).getHour());
	}
}
