/*
 * Runs TIPProcessor, and BDProcessor in one case, as daemon threads fed through queues, against
 * FootballData fixtures plus a prediction for match 6003 and a running TIP with code RUNG. Each
 * case asks as one subscriber and checks the reply texts together with the TIP_REG and TIP rows
 * the processors write.
 */
package inet.sms.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import inet.TestDB;
import inet.util.Queue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TIPProcessorTest {
	/**
	 * The processor reads requests from in and writes replies to out; queues and thread are new
	 * for each test.
	 */
	private Queue in = new Queue();
	private Queue out = new Queue();

	@Before
	public void setUp() throws Exception {
		FootballData.insert();
		TestDB.update("INSERT INTO FOOTBALL_NHANDINH (MATCH_ID, SMS_INFO, SHOW, GEN_DATE) VALUES (6003, 'TIP Juventus-Roma: Juventus manh hon tren san nha, chon Juventus chap 1/2 trai', 0, SYSDATE)");
		TestDB.update("INSERT INTO TIP (ID, CODE, NAME, INFO1, RUNNING, VIP_SEQ, HIT_COUNTER) VALUES (6001, 'RUNG', 'Rung', 'RUNG Juventus-Roma: vao keo Tai khi ty so 0-0 sau phut 30 cua tran dau', 1, 1, 0)");
		TIPProcessor processor = new TIPProcessor(in, out);
		// Daemon, so the thread started for each test does not keep the JVM alive.
		processor.setDaemon(true);
		processor.start();
	}

	@After
	public void tearDown() throws Exception {
		FootballData.delete();
	}

	private String ask(String serviceNumber, String commandCode) throws Exception {
		return FootballData.texts(FootballData.ask(in, out, "84900000012", serviceNumber, commandCode, commandCode));
	}

	@Test
	public void tipIsSentOnce() throws Exception {
		String reply = ask("8785", "TIP");
		assertTrue(reply, reply.startsWith("TIP Juventus-Roma"));
		// The first TIP stores the match list |6003|, so a second TIP gets the registration
		// message instead of the prediction again.
		assertEquals("TIP |6003|", TestDB.value("SELECT REG_CODE || ' ' || LIST_MATCH_ID FROM TIP_REG WHERE MOBILE_NUMBER = '84900000012'"));
		reply = ask("8785", "TIP");
		assertTrue(reply, reply.startsWith("Chuc mung ban da dang ky TIP thanh cong!"));
	}

	@Test
	public void rungIsSentOnceAndCounted() throws Exception {
		String reply = ask("8785", "RUNG");
		assertTrue(reply, reply.startsWith("RUNG Juventus-Roma"));
		reply = ask("8785", "RUNG");
		assertTrue(reply, reply.startsWith("Ban da dang ky nhan TIP RUNG."));
		// Both RUNG requests are recorded, so TIP_REG holds 2 rows though only the first got the
		// tip.
		assertEquals("2", TestDB.value("SELECT COUNT(*) FROM TIP_REG WHERE REG_CODE = 'RUNG' AND TIP_ID = 6001"));
	}

	@Test
	public void tipsOnlyFrom85xxAndAtMostTwoOn85xx() throws Exception {
		String reply = ask("8185", "TIP");
		// On 8185 the reply points the user elsewhere instead of giving a tip.
		assertTrue(reply, reply.startsWith("De duoc tu van cua cac chuyen gia"));
		// Two more matches 6 and 7 hours ahead (6/24 and 7/24 of a day after SYSDATE) make three
		// predictions in all.
		TestDB.update("INSERT INTO FOOTBALL_MATCH (ID, MATCH_DATE, CHAMPION_CODE, ROUND, SEASON_ID, FIRST_TEAM_CODE, SECOND_TEAM_CODE) VALUES "
				+ "(6004, SYSDATE + 6/24.0, 'ITA', '2', 1, 'MIL', 'NAP'), (6005, SYSDATE + 7/24.0, 'ITA', '2', 1, 'NAP', 'JUV')");
		TestDB.update("INSERT INTO FOOTBALL_NHANDINH (MATCH_ID, SMS_INFO, SHOW, GEN_DATE) VALUES "
				+ "(6004, 'TIP Milan-Napoli: Milan dang co phong do tot, chon Milan thang keo chap', 2, SYSDATE), "
				+ "(6005, 'TIP Napoli-Juventus: hai doi can bang, chon Xiu 2 1/2 trai cho tran nay', 0, SYSDATE)");
		java.util.Vector replies = FootballData.ask(in, out, "84900000012", "8585", "TIP", "TIP");
		reply = FootballData.texts(replies);
		// Three replies: two predictions and then the notice that the registered TIPs are used up.
		assertEquals(reply, 3, replies.size());
		assertTrue(reply, reply.indexOf("Ban da su dung het so luong TIP dang ky.") >= 0);
	}

	@Test
	public void bdTipCommands() throws Exception {
		Queue bdIn = new Queue();
		BDProcessor processor = new BDProcessor(bdIn, out);
		processor.setDaemon(true);
		processor.start();
		TestDB.update("INSERT INTO TIP (ID, CODE, NAME, INFO1, RUNNING, VIP_SEQ, HIT_COUNTER) VALUES (6002, 'G', 'Ghep', 'GHEP: Juventus thang va Napoli hoa, ty le an cao nhat trong ngay hom nay', 1, 1, 0)");
		// BD G returns the running TIP with code G and raises its HIT_COUNTER from 0 to 1.
		String reply = FootballData.texts(FootballData.ask(bdIn, out, "84900000013", "8785", "BD", "BD G"));
		assertTrue(reply, reply.startsWith("GHEP: Juventus thang"));
		assertEquals("1", TestDB.value("SELECT HIT_COUNTER FROM TIP WHERE ID = 6002"));
		// LC: bbbb becomes the number of LC registrations for the team plus ID % 100 plus 1
		TestDB.update("UPDATE FOOTBALL_MATCH SET INFO_SELECT2 = 'Da co bbbb nguoi chon aaaa' WHERE ID = 6003");
		reply = FootballData.texts(FootballData.ask(bdIn, out, "84900000013", "8785", "BD", "BD LC JUV"));
		// Match 6003 gives ID % 100 = 3, so the first ask reads 0 + 3 + 1 = 4 and the second,
		// after one LC registration, 1 + 3 + 1 = 5.
		assertTrue(reply, reply.startsWith("Da co 4 nguoi chon JUV"));
		reply = FootballData.texts(FootballData.ask(bdIn, out, "84900000014", "8785", "BD", "BD LC JUV"));
		assertTrue(reply, reply.startsWith("Da co 5 nguoi chon JUV"));
	}
}
