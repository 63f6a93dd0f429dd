/*
 * Drives BDScanProcessor's live updates against the FootballData fixture. The first test registers
 * a team and a league through a real BDProcessor, adds an MT subscriber, starts the scanner and
 * ends a match. It then checks the texts each kind of registrant gets and the WAIT and standing
 * rows left behind. The second builds MatchThreads by hand over three matches whose rows change
 * after they are read, so kick-off, half time and a goal are each reported; the third calls
 * replyWait from three threads at once. byReceiver groups the replies per receiver for comparison.
 */
package inet.sms.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import inet.TestDB;
import inet.db.bongda.FootballMatch;
import inet.db.bongda.FootballMatchDAO;
import inet.db.bongda.wait.Wait;
import inet.pdu.SMSResponse;
import inet.util.Queue;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BDScanProcessorTest {
	private Queue in = new Queue();
	private Queue out = new Queue();

	@Before
	public void setUp() throws Exception {
		FootballData.insert();
	}

	@After
	public void tearDown() throws Exception {
		FootballData.delete();
	}

	/** the texts of the replies by receiver */
	private static Map byReceiver(Vector replies) {
		// Texts of one receiver are joined in arrival order with a "\n#\n" line between them; a
		// null receiver number would make Hashtable throw NullPointerException.
		Map map = new Hashtable();
		for (int i = 0; i < replies.size(); i++) {
			SMSResponse response = (SMSResponse) replies.get(i);
			String texts = (String) map.get(response.getReceiverNumber());
			map.put(response.getReceiverNumber(), (texts == null ? "" : texts + "\n#\n") + response.getInfo());
		}
		return map;
	}

	@Test
	public void fullTimeReachesTheRegistrantsAndEndsTheRound() throws Exception {
		Queue bdIn = new Queue();
		// A BDProcessor on its own input queue, sharing the out queue, makes the two registrations
		// below.
		BDProcessor bd = new BDProcessor(bdIn, out);
		bd.setDaemon(true);
		bd.start();
		// 84900000021 registers for Roma on 8585 and 84900000022 for the Italian league on 8785.
		FootballData.ask(bdIn, out, "84900000021", "8585", "BD", "BD ROM");
		FootballData.ask(bdIn, out, "84900000022", "8785", "BD", "BD ITA");

		// an MT subscriber of ITA gets the texts through SubSender, on the server's response queue
		TestDB.update("INSERT INTO MT_SUBS (MOBILE_NUMBER, SERVICE_NUMBER, SERVICE, CODE) VALUES ('84900000023', '8785', 'FB', 'ITA')");
		// Server's private static response queue is pointed at out so subscriber texts land with
		// the others; the original is restored in finally.
		java.lang.reflect.Field responseQueue = Server.class.getDeclaredField("responseQueue");
		responseQueue.setAccessible(true);
		Object serverQueue = responseQueue.get(null);
		responseQueue.set(null, out);
		// mtSubsEnabled is a static switch, turned back off in finally so later tests are
		// unaffected.
		ProcessorConfig.mtSubsEnabled = true;
		try {
			BDScanProcessor scanner = new BDScanProcessor(in, out);
			scanner.setDaemon(true);
			scanner.start();
			long end = System.currentTimeMillis() + 5000;
			// Polls every 100 ms for up to 5 s until the scanner has started its champion threads.
			while (BDScanProcessor.getChampionThreads().isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
			assertTrue(BDScanProcessor.getChampionThreads().containsKey("ITA"));
			// Setting the first team's goals to 2 and STATUS 5 on match 6002 is the full-time
			// change the ITA thread should pick up.
			TestDB.update("UPDATE FOOTBALL_MATCH SET FIRST_TEAM_GOALS = 2, STATUS = 5 WHERE ID = 6002");
			end = System.currentTimeMillis() + 100000;
			// Waits up to 100 s, polling every 500 ms, for the champion threads to finish.
			while (!BDScanProcessor.getChampionThreads().isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(500);
			}
			Map texts = byReceiver(FootballData.replies(out, 500));
			String team = (String) texts.get("84900000021");
			// The team registrant gets the final score with the KT tag; the league registrant gets
			// the result line plus the invitation to register for the next round.
			assertTrue(team, team.startsWith("Italia\nRoma-Napoli(KT)\nTy so: 2-0"));
			String champion = (String) texts.get("84900000022");
			assertTrue(champion, champion.indexOf("ROM 2:0 NAP") >= 0 && champion.indexOf("Moi ban d.ky KQ vong tiep theo") >= 0);
			String subscriber = (String) texts.get("84900000023");
			assertTrue(texts.toString(), subscriber != null && subscriber.indexOf("ROM") >= 0);
			// the team registration ends, the champion's counter is reset, the standing is rebuilt
			assertEquals("ITA 0", TestDB.value("SELECT LISTAGG(REG_CODE || ' ' || REG_COUNTER, ', ') FROM WAIT"));
			// Roma is first with 3 points from the 2-0 win.
			assertEquals("1 ROM 3 2-0", TestDB.value("SELECT POSITION || ' ' || TEAM_CODE || ' ' || MARK || ' ' || GOALS || '-' || GOALS_LOSS FROM FOOTBALL_STANDING WHERE TEAM_CODE = 'ROM'"));
		} finally {
			ProcessorConfig.mtSubsEnabled = false;
			responseQueue.set(null, serverQueue);
			TestDB.update("DELETE FROM MT_SUBS WHERE MOBILE_NUMBER = '84900000023'");
		}
	}

	@Test
	public void kickOffHalfTimeAndGoalsReachTheTeamRegistrants() throws Exception {
		// JUV-MIL kicks off with its goals not set yet (NULL)
		TestDB.update("INSERT INTO FOOTBALL_MATCH (ID, MATCH_DATE, CHAMPION_CODE, ROUND, SEASON_ID, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, STATUS, LIVE_TIME) VALUES "
				+ "(6101, SYSDATE - 1/24.0, 'ITA', '3', 1, 'JUV', 'MIL', NULL, 0, 0), (6102, SYSDATE - 1/24.0, 'ITA', '3', 1, 'ROM', 'NAP', 0, 1, 40), "
				+ "(6103, SYSDATE - 1/24.0, 'ITA', '3', 1, 'NAP', 'JUV', 1, 1, 20)");
		// Each receiver is a team registrant (TYPE 1, counter 6) for a team in a different match:
		// Milan, Roma and Napoli.
		TestDB.update("INSERT INTO WAIT (ID, SERVICE_NUMBER, MOBILE_NUMBER, COMMAND_CODE, REG_CODE, TYPE, REG_COUNTER) VALUES "
				+ "(6101, '8585', '84900000031', 'BD', 'MIL', 1, 6), (6102, '8585', '84900000032', 'BD', 'ROM', 1, 6), (6103, '8585', '84900000033', 'BD', 'NAP', 1, 6)");
		BDScanProcessor scanner = new BDScanProcessor(in, out);
		// The scanner is never started; the ChampionThread and MatchThreads are built by hand
		// around it.
		ChampionThread championThread = new ChampionThread(scanner, "ITA");
		FootballMatchDAO dao = new FootballMatchDAO();
		// The matches are read here, before the updates below change their rows: 6101 not started,
		// 6102 in play at minute 40, 6103 at one goal and minute 20.
		FootballMatch kickOff = dao.getMatch(new java.math.BigDecimal(6101));
		FootballMatch halfTime = dao.getMatch(new java.math.BigDecimal(6102));
		FootballMatch goal = dao.getMatch(new java.math.BigDecimal(6103));
		// Kick-off of 6101, half time of 6102, and a second home goal at minute 25 for 6103.
		TestDB.update("UPDATE FOOTBALL_MATCH SET STATUS = 1, LIVE_TIME = 1 WHERE ID = 6101");
		TestDB.update("UPDATE FOOTBALL_MATCH SET STATUS = 2 WHERE ID = 6102");
		TestDB.update("UPDATE FOOTBALL_MATCH SET FIRST_TEAM_GOALS = 2, LIVE_TIME = 25 WHERE ID = 6103");
		FootballMatch[] matches = {kickOff, halfTime, goal};
		for (int i = 0; i < matches.length; i++) {
			MatchThread thread = new MatchThread(scanner, matches[i], championThread);
			thread.setDaemon(true);
			thread.start();
		}
		// the three threads reply at the same time through the one scanner
		Vector replies = new Vector();
		long end = System.currentTimeMillis() + 15000;
		// Drains out in rounds until three different receivers have replies or 15 s pass.
		while (byReceiver(replies).size() < 3 && System.currentTimeMillis() < end) {
			replies.addAll(FootballData.replies(out, 1000));
		}
		Map texts = byReceiver(replies);
		// the threads stop at their next look as the matches are gone
		TestDB.update("DELETE FROM FOOTBALL_MATCH WHERE ID IN (6101, 6102, 6103)");
		// The just-started match's unset goals are shown as 0-0 with the H1 tag, and half time is
		// tagged GL.
		assertTrue(texts.toString(), ((String) texts.get("84900000031")).startsWith("Italia\nJuventus-Milan(H1)\nTy so: 0-0"));
		assertTrue(texts.toString(), ((String) texts.get("84900000032")).startsWith("Italia\nRoma-Napoli(GL)\nTy so: 0-0"));
		// The goal text marks the match with a leading * and the minute; indexOf is used since
		// another text may come before it.
		assertTrue(texts.toString(), ((String) texts.get("84900000033")).indexOf("Italia\n*Napoli-Juventus: 25'\nTy so: 2-0") >= 0);
		// No reply reaches anyone but the three registrants.
		assertEquals(texts.toString(), 3, texts.size());
	}

	@Test
	public void repliesBuiltAtOnceKeepTheirOwnReceiverAndText() throws Exception {
		final BDScanProcessor scanner = new BDScanProcessor(in, out);
		Thread[] threads = new Thread[3];
		for (int t = 0; t < threads.length; t++) {
			// Receivers 84900000040 to 84900000042.
			final String mobile = "8490000004" + t;
			threads[t] = new Thread() {
				public void run() {
					Wait w = new Wait();
					w.setMobileNumber(mobile);
					w.setServiceNumber("8585");
					w.setCommandCode("BD");
					for (int i = 0; i < 2000; i++) {
						// 2000 calls per thread through one shared scanner; any mixing of receiver
						// and text between threads would show in the loop below.
						BDScanProcessor.replyWait(scanner, w, "Ty so cho " + mobile);
					}
				}
			};
			threads[t].start();
		}
		for (int t = 0; t < threads.length; t++) threads[t].join();
		Vector replies = new Vector(out.dequeueAll());
		// 3 threads × 2000 calls give 6000 replies.
		assertEquals(6000, replies.size());
		for (int i = 0; i < replies.size(); i++) {
			SMSResponse response = (SMSResponse) replies.get(i);
			// Each text still names its own receiver.
			assertEquals("Ty so cho " + response.getReceiverNumber(), response.getInfo());
		}
	}
}
