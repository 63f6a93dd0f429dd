/*
 * Tests a calendar processor that converts dates between solar (DA) and lunar (AD). Each query
 * goes through Replies via ask and must produce exactly one reply. The tests check the full reply
 * text with its Can Chi lines, lunar new years, a leap month, a two-digit year and the range ends
 * 1900 and 2100. Malformed input must get a help reply.
 */
package inet.sms.process;

import static org.junit.Assert.*;

import inet.pdu.SMSResponse;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class LuniSolarProcessorTest {

	private static Replies lich;

	@BeforeClass
	public static void start() {
		lich = new Replies(new LuniSolarProcessor());
	}

	/**
	 * The query text doubles as the failure message, so a wrong reply count names the query that
	 * caused it.
	 */
	private static SMSResponse ask(String info) throws Exception {
		Vector replies = lich.send(Replies.request("84912345678", "8185", info), 1);
		assertEquals(info, 1, replies.size());
		return Replies.at(replies, 0);
	}

	@Test
	public void solarToLunarAndBackWithCanChi() throws Exception {
		SMSResponse da = ask("LICH DA 1 1 2000");
		assertEquals(1, da.getMessageType());
		assertEquals("LICH VAN NIEN\nDL 1/1/2000\nAL 25/11/1999\nThu 7\nNgay Mau Ngo\nThang Binh Ty\nNam Ky Mao\n\n[provider.example]",
				da.getInfo());
		SMSResponse ad = ask("LICH AD 1 1 2000");
		assertEquals(1, ad.getMessageType());
		assertTrue(ad.getInfo(), ad.getInfo().startsWith("LICH VAN NIEN\nDL 5/2/2000\nAL 1/1/2000\n"));
		assertTrue(ad.getInfo(), ad.getInfo().indexOf("Thang Mau Dan\nNam Canh Thin") > 0);
	}

	@Test
	public void lunarNewYearsLeapMonthsAndShortYears() throws Exception {
		// The two-digit year 09 is read as 2009.
		assertTrue(ask("AM LICH 1 1 09").getInfo().indexOf("DL 26/1/2009\n") > 0);
		assertTrue(ask("LICH AD 1 1 2024").getInfo().indexOf("DL 10/2/2024\n") > 0);
		assertTrue(ask("DUONG LICH 31 1 1900").getInfo().indexOf("AL 1/1/1900\n") > 0);
		// 25/7/2025 is day 1 of a leap sixth month, marked "nhuan", while the day before is day 30
		// of the ordinary sixth month.
		assertTrue(ask("LICH DA 25 7 2025").getInfo().indexOf("AL 1/6/2025 nhuan\n") > 0);
		assertTrue(ask("LICH DA 24 7 2025").getInfo().indexOf("AL 30/6/2025\n") > 0);
		assertTrue(ask("LICH DA 1 1 2100").getInfo().indexOf("AL 21/11/2099\n") > 0);
	}

	@Test
	public void badInputGetsHelp() throws Exception {
		// The cases are an unknown mode, day 32, month 13, and a keyword with no space after it.
		// Each must get message type 22 with the help text.
		for (String bad : new String[] {"LICH XY 1 1 2000", "LICH DA 32 1 2000", "LICH AD 1 13 2000", "LICHX"}) {
			SMSResponse help = ask(bad);
			assertEquals(bad, 22, help.getMessageType());
			assertTrue(bad, help.getInfo().startsWith("Soan tin:\n"));
		}
	}
}
