/*
 * Loads one fixed football data set into the test database and helps tests drive a processor
 * through its queues. insert first clears the tables through delete. It then inserts the champion,
 * teams, matches, standings and help texts, and reloads CodeBuffer so its cached champion and team
 * codes match the tables. delete empties every listed table, including ones insert never fills,
 * and also reloads the cache. ask puts one MO on a processor's input queue and collects what
 * appears on its output queue.
 */
package inet.sms.process;

import inet.TestDB;
import inet.db.bongda.buffer.CodeBuffer;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Queue;

import java.math.BigDecimal;
import java.util.Vector;

/** Test data of the football tests: champion ITA (round 1 played, round 2 ahead), four teams, three matches, help texts. */
public class FootballData {

	public static void insert() throws Exception {
		TestDB.init();
		// Clears first, so running insert again starts from empty tables.
		delete();
		TestDB.update("INSERT INTO FOOTBALL_CHAMPION (ID, NAME, CODE1, CODE_SMS, SEASON_ID, ROUND, STATUS, HAS_STANDING, STANDING_TYPE, IS_STANDING_HOME_AWAY, LAST_UPDATE) VALUES (6001, 'Itália', 'ITA', 'ITA', 1, '1', 1, 1, 0, 0, SYSDATE)");
		TestDB.update("INSERT INTO FOOTBALL_TEAM (ID, CODE, NAME, CODE_SMS) VALUES (6001, 'JUV', 'Juventus', 'JUV'), (6002, 'MIL', 'Milan', 'MIL'), (6003, 'ROM', 'Roma', 'ROM'), (6004, 'NAP', 'Napoli', 'NAP')");
		// round 1: JUV-MIL ended 2-1 three days ago; ROM-NAP playing, 1-0 after 30 minutes; round 2: JUV-ROM in 5 hours
		TestDB.update("INSERT INTO FOOTBALL_MATCH (ID, MATCH_CODE, MATCH_DATE, CHAMPION_CODE, ROUND, SEASON_ID, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, STATUS, LIVE_TIME, ISINKQLIST, ISINKQLIST1770) VALUES "
				+ "(6001, 'M1', SYSDATE - 3, 'ITA', '1', 1, 'JUV', 'MIL', 2, 1, 5, 90, 1, 1), "
				+ "(6002, 'M2', SYSDATE - 30/1440.0, 'ITA', '1', 1, 'ROM', 'NAP', 1, 0, 1, 30, 1, 1)");
		// Dates are relative: SYSDATE - 30/1440.0 above is 30 minutes ago, and SYSDATE + 5/24.0
		// here is 5 hours ahead. The .0 keeps the division from being an integer division, which
		// would give 0.
		TestDB.update("INSERT INTO FOOTBALL_MATCH (ID, MATCH_CODE, MATCH_DATE, CHAMPION_CODE, ROUND, SEASON_ID, FIRST_TEAM_CODE, SECOND_TEAM_CODE, HANDICAP_ASIAN, HANDICAP_EURO, CHANNEL, FIRST_TEAM_START, SECOND_TEAM_START) VALUES "
				+ "(6003, 'M3', SYSDATE + 5/24.0, 'ITA', '2', 1, 'JUV', 'ROM', '0:1/2', '2 1/2', 'VTV3 HD', 'Buffon, Chiellini', 'Alisson, Manolas')");
		TestDB.update("INSERT INTO FOOTBALL_WLINE (ID, MATCH_ID, INFO1) VALUES (6002, 6002, 'WLive Roma-Napoli: Roma ep san, Napoli phan cong nhanh')");
		TestDB.update("INSERT INTO FOOTBALL_MATCH_W (MATCH_ID, INFO_1) VALUES (6003, 'Chuyen gia: Juventus thang Roma 2-0')");
		TestDB.update("INSERT INTO FOOTBALL_STANDING (ID, CHAMPION_CODE, TEAM_CODE, POSITION, WIN, DEUCE, LOSS, MARK, GOALS, GOALS_LOSS) VALUES "
				+ "(6001, 'ITA', 'JUV', 1, 1, 0, 0, 3, 2, 1), (6002, 'ITA', 'MIL', 2, 0, 0, 1, 0, 1, 2), "
				+ "(6003, 'ITA', 'ROM', 3, 0, 0, 0, 0, 0, 0), (6004, 'ITA', 'NAP', 4, 0, 0, 0, 0, 0, 0)");
		TestDB.update("INSERT INTO FOOTBALL_HELP (ID, COMMAND, INFO) VALUES (6001, 'BD_CHO', 'Huong dan BD: BET KQ magiai, BET LTD magiai, BET BXH magiai gui 8x85'), "
				+ "(6002, 'KQISNOTCHAMPIONCODEORTEAMCODE', 'Sai ma giai/CLB. Xem KQ: BET KQ magiai gui 8x85')");
		TestDB.update("INSERT INTO INVALID_STATUS (STATUS) VALUES (0)");
		// Reloaded after the inserts, so codes such as ITA and JUV are in the cache.
		CodeBuffer.loadChampionAndTeam();
	}

	public static void delete() throws Exception {
		// Every table the football tests may write is emptied, not only the ones insert fills.
		String[] tables = {"FOOTBALL_CHAMPION", "FOOTBALL_TEAM", "FOOTBALL_MATCH", "FOOTBALL_WLINE", "FOOTBALL_MATCH_W", "FOOTBALL_STANDING",
				"FOOTBALL_STANDING_HOME_AWAY", "FOOTBALL_HELP", "FOOTBALL_NHANDINH", "FOOTBALL_TIP_LIVE", "INVALID_STATUS", "INVALID", "WAIT", "TIP", "TIP_REG"};
		for (int i = 0; i < tables.length; i++) {
			TestDB.update("DELETE FROM " + tables[i]);
		}
		// Reloaded so the cache no longer holds the deleted codes.
		CodeBuffer.loadChampionAndTeam();
	}

	/** an MO as MainProcessor hands it to the processor's queue */
	public static SMSRequest mo(String mobile, String serviceNumber, String commandCode, String info) {
		// The receiver equals the sender, the operator is VIETTEL, the module equals the command
		// code, and the request id is 1.
		SMSRequest request = new SMSRequest();
		request.setSenderNumber(mobile);
		request.setReceiverNumber(mobile);
		request.setServiceNumber(serviceNumber);
		request.setMobileOperator("VIETTEL");
		request.setCommandCode(commandCode);
		request.setModule(commandCode);
		request.setRequestId(new BigDecimal(1));
		request.setInfo(info);
		return request;
	}

	/** sends an MO through the processor's queues and returns the replies */
	public static Vector ask(Queue in, Queue out, String mobile, String serviceNumber, String commandCode, String info) throws Exception {
		// Waits up to 3 s for the first reply.
		in.enqueue(mo(mobile, serviceNumber, commandCode, info));
		return replies(out, 3000);
	}

	/** the replies in the queue, waiting up to waitMillis for the first and 300 ms for each next one */
	public static Vector replies(Queue queue, long waitMillis) throws Exception {
		Vector v = new Vector();
		// end starts as the first-reply deadline, and each reply moves it to 300 ms from now, so
		// the loop returns after 300 ms with no new reply. For example, with waitMillis 3000 and
		// replies at 100 and 250 ms, it returns about 550 ms in with two replies; with no reply it
		// returns empty after 3 s.
		long end = System.currentTimeMillis() + waitMillis;
		while (System.currentTimeMillis() < end) {
			if (queue.size() > 0) {
				v.add(queue.dequeue());
				end = System.currentTimeMillis() + 300;
			} else {
				// Polls every 50 ms while the queue is empty.
				Thread.sleep(50);
			}
		}
		return v;
	}

	public static String texts(Vector replies) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < replies.size(); i++) {
			// Each reply's text is followed by a line holding #, including the last one.
			sb.append(((SMSResponse) replies.get(i)).getInfo()).append("\n#\n");
		}
		return sb.toString();
	}
}
