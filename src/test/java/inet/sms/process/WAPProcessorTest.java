/*
 * Checks that WAPProcessor sends only the portal link on 8185, while on 8585 and 8785 it creates
 * and then extends a WAP account whose auth code is appended to the link.
 */
package inet.sms.process;

import static org.junit.Assert.*;

import inet.TestDB;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WAPProcessorTest {

	private static Replies wap;

	@BeforeClass
	public static void start() throws Exception {
		TestDB.init();
		wap = new Replies(new WAPProcessor());
	}

	@AfterClass
	public static void clean() throws Exception {
		TestDB.update("DELETE FROM WAP_ACCOUNT WHERE MOBILE = '84912000831'");
	}

	@Test
	public void portalLinkAndOn8x85AnAccountCreatedThenExtended() throws Exception {
		Vector plain = wap.send(Replies.request("84912000831", "8185", "WAP"), 1);
		assertEquals("mobileportal.example, the gioi Nhac Chuong, Java Game, Bong Da:http://mobileportal.example", Replies.at(plain, 0).getInfo());
		assertEquals(8, Replies.at(plain, 0).getContentType());
		// A plain link leaves no account behind.
		assertNull(TestDB.value("SELECT AUTH FROM WAP_ACCOUNT WHERE MOBILE = '84912000831'"));

		Vector first = wap.send(Replies.request("84912000831", "8585", "WAP"), 1);
		String auth = TestDB.value("SELECT AUTH FROM WAP_ACCOUNT WHERE MOBILE = '84912000831'");
		assertNotNull(auth);
		assertTrue(Replies.at(first, 0).getInfo().endsWith(":http://mobileportal.example/thuebao/index.jsp?auth=" + auth));
		// The account made on 8585 expires 5 days after today.
		assertEquals("5", TestDB.value("SELECT EXTRACT(DAY FROM (EXPIRE_DATE - TRUNC(SYSDATE))) FROM WAP_ACCOUNT WHERE MOBILE = '84912000831'"));

		Vector again = wap.send(Replies.request("84912000831", "8785", "WAP"), 1);
		assertTrue(Replies.at(again, 0).getInfo().endsWith("?auth=" + auth));
		// The 8785 request keeps the same auth and adds 7 days, 5 + 7 = 12, and sets MB to 7.
		assertEquals("12", TestDB.value("SELECT EXTRACT(DAY FROM (EXPIRE_DATE - TRUNC(SYSDATE))) FROM WAP_ACCOUNT WHERE MOBILE = '84912000831'"));
		assertEquals("7", TestDB.value("SELECT MB FROM WAP_ACCOUNT WHERE MOBILE = '84912000831'"));
	}
}
