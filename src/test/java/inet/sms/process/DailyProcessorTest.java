/*
 * Runs DailyProcessor through Replies against the test database, using SERVICE_DAILY rows the
 * tests insert under negative IDs. A VANSU request is expected to get both texts of the day. A
 * PHIM request with a day and month gets the row for that date. A code with no row for today gets
 * the help.
 */
package inet.sms.process;

import static org.junit.Assert.*;

import inet.TestDB;
import inet.util.Today;

import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class DailyProcessorTest {

	private static Replies daily;

	@BeforeClass
	public static void start() throws Exception {
		TestDB.init();
		daily = new Replies(new DailyProcessor());
	}

	@After
	public void clean() throws Exception {
		// Test rows use negative IDs, so only those rows are removed after each test.
		TestDB.update("DELETE FROM SERVICE_DAILY WHERE ID < 0");
	}

	@Test
	public void answersInfoAndInfo2OfTheDay() throws Exception {
		// INFO is expected back with message type 1, and INFO2 as a second reply with type 11.
		TestDB.update("INSERT INTO SERVICE_DAILY (ID, CODE, INFO, INFO2, USE_DATE) VALUES (-811, 'VS', 'Van su hom nay: tot', 'Gio hoang dao: Ty, Suu', TRUNC(SYSDATE))");
		int year = Today.getInstance().getYear();
		// Dated 12 May of this year, matching the 12 5 at the end of the PHIM request with options
		// RAP and HN.
		TestDB.update("INSERT INTO SERVICE_DAILY (ID, CODE, OPTION1, OPTION2, INFO, USE_DATE) VALUES (-812, 'PHIM', 'RAP', 'HN', 'Rap HN 12/5: phim A 19h', DATE '" + year + "-05-12')");

		Vector vs = daily.send(Replies.request("84912345678", "8185", "VANSU"), 2);
		assertEquals(2, vs.size());
		assertEquals("Van su hom nay: tot", Replies.at(vs, 0).getInfo());
		assertEquals(1, Replies.at(vs, 0).getMessageType());
		assertEquals("Gio hoang dao: Ty, Suu", Replies.at(vs, 1).getInfo());
		assertEquals(11, Replies.at(vs, 1).getMessageType());

		Vector phim = daily.send(Replies.request("84912345678", "8185", "PHIM RAP HN 12 5"), 1);
		assertEquals(1, phim.size());
		assertEquals("Rap HN 12/5: phim A 19h", Replies.at(phim, 0).getInfo());
	}

	@Test
	public void missingContentGetsTheCodesHelp() throws Exception {
		// Dated one month back, so there is no VANG row for today and the reply is the help, with
		// type 24.
		TestDB.update("INSERT INTO SERVICE_DAILY (ID, CODE, INFO, USE_DATE) VALUES (-813, 'VANG', 'Gia vang thang truoc ......', ADD_MONTHS(TRUNC(SYSDATE), -1))");
		Vector vang = daily.send(Replies.request("84912345678", "8185", "VANG"), 1);
		assertEquals(1, vang.size());
		assertEquals(24, Replies.at(vang, 0).getMessageType());
		assertTrue(Replies.at(vang, 0).getInfo().indexOf("VANG hoac VANG ngay thang") > 0);
	}
}
