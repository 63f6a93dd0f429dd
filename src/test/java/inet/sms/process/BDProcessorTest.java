/*
 * Sends football queries to a running BDProcessor and checks the texts it replies with and the
 * rows it writes. setUp inserts the FootballData fixture and starts the processor as a daemon
 * thread between the in and out queues; tearDown deletes the fixture. ask sends one BD message
 * from a fixed number on a given service number and joins the reply texts. assertReply checks only
 * that the expected fragment appears somewhere in the reply. Some replies depend on the service
 * number, so each query names the one it is sent on.
 */
package inet.sms.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import inet.TestDB;
import inet.db.bongda.buffer.CodeBuffer;
import inet.util.Queue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BDProcessorTest {
	/**
	 * Queue the processor reads MOs from; out receives its replies.
	 */
	private Queue in = new Queue();
	private Queue out = new Queue();

	@Before
	public void setUp() throws Exception {
		FootballData.insert();
		BDProcessor processor = new BDProcessor(in, out);
		// Daemon, so the thread that keeps waiting on its queue does not hold the JVM open after
		// the tests.
		processor.setDaemon(true);
		processor.start();
	}

	@After
	public void tearDown() throws Exception {
		FootballData.delete();
	}

	private String ask(String serviceNumber, String info) throws Exception {
		return FootballData.texts(FootballData.ask(in, out, "84900000011", serviceNumber, "BD", info));
	}

	private void assertReply(String serviceNumber, String info, String expected) throws Exception {
		String reply = ask(serviceNumber, info);
		// Only a fragment is checked; on failure the message shows the query and the whole reply.
		assertTrue(info + " -> " + reply, reply.indexOf(expected) >= 0);
	}

	@Test
	public void queries() throws Exception {
		// LIVE on 8585 shows the running Roma-Napoli score with its minute.
		assertReply("8585", "BD LIVE", "Roma 1:0 Napoli-30'");
		assertReply("8185", "BD 24H", "ITA");
		assertReply("8185", "BD LTD ITA", "ROM-NAP");
		assertReply("8185", "BD LTD JUV", "JUV - Roma");
		assertReply("8185", "BD TL JUV", "0:1/2");
		assertReply("8185", "BD BXH ITA", "1-JUV 3");
		assertReply("8185", "BD PD JUV", "JUV 2-1 Milan");
		assertReply("8185", "BD TT ROM", "Tyso: 1-0");
		assertReply("8585", "BD WL ROM", "Roma ep san");
		assertReply("8185", "BD W JUV", "Juventus thang Roma 2-0");
		assertReply("8185", "BD DH JUV", "Buffon, Chiellini");
		assertReply("8185", "BD TV", "Juventus - Roma (VTV3 HD)");
		assertReply("8185", "BD KQ ITA", "Juventus 2:1 Milan");
		// an unknown code gets the help and goes to INVALID; so does BD alone
		assertReply("8585", "BD XYZ", "Huong dan BD");
		// On 8185 the bare keyword gets a different text from the one the unknown code got on
		// 8585.
		assertReply("8185", "BD", "Sai ma giai/CLB");
		// The unknown code and the bare BD each add one INVALID row for this sender, 2 in all.
		assertEquals("2", TestDB.value("SELECT COUNT(*) FROM INVALID WHERE SENDER_NUMBER = '84900000011'"));
	}

	@Test
	public void registration() throws Exception {
		// Sent on 8785, BD ITA registers for the Italian league and the reply carries the live
		// score; sent on 8585, BD JUV registers for one team.
		String reply = ask("8785", "BD ITA");
		assertTrue(reply, reply.indexOf("ROM 1:0 NAP-30'") >= 0);
		reply = ask("8585", "BD JUV");
		assertTrue(reply, reply.indexOf("Tran dau: Juventus-Roma (ITA)") >= 0);
		// 18 on 87xx less the one result sent; 6 on 85xx
		assertEquals("ITA 0 17 1, JUV 1 6 1", TestDB.value("SELECT LISTAGG(REG_CODE || ' ' || TYPE || ' ' || REG_COUNTER || ' ' || STATUS, ', ') WITHIN GROUP (ORDER BY REG_CODE) FROM WAIT"));
		reply = ask("8785", "BD STOP ITA");
		assertTrue(reply, reply.indexOf("tam ngung nhan ket qua giai Italia") >= 0);
		// STOP keeps the ITA row but sets its status to 0.
		assertEquals("0", TestDB.value("SELECT STATUS FROM WAIT WHERE REG_CODE = 'ITA'"));
	}

	@Test
	public void registeringAgainAddsToTheCounter() throws Exception {
		ask("8685", "BD JUV");
		ask("8685", "BD JUV");
		// Two registrations leave a single JUV row whose counter reaches 24.
		assertEquals("1 24", TestDB.value("SELECT COUNT(*) || ' ' || MAX(REG_COUNTER) FROM WAIT WHERE REG_CODE = 'JUV'"));
	}

	@Test
	public void headToHeadShowsTheDates() throws Exception {
		String reply = ask("8185", "BD DD JUV-MIL");
		// (?s) lets .* run over the line breaks in the rest of the reply; the date line is matched
		// loosely as d/m/20yy.
		assertTrue(reply, reply.matches("(?s)Juventus-Milan:\n\\d+/\\d+/20\\d\\d\nJUV 2:1 MIL.*"));
	}

	@Test
	public void liveOddsOfTheLast90Minutes() throws Exception {
		// Odds in the temporary live table make TL ITA report them between the two team codes.
		TestDB.update("INSERT INTO FOOTBALL_OU_TEMP (FIRST_TEAM_CODE, SECOND_TEAM_CODE, A, A1, A2, OU, OU1, OU2) VALUES ('ROM', 'NAP', '0:1/4', '0.9', '1.0', '2 1/2', '0.8', '1.1')");
		assertReply("8185", "BD TL ITA", "ROM 0:1/4 NAP");
		TestDB.update("DELETE FROM FOOTBALL_OU_TEMP");
	}

	@Test
	public void resultsOfTheDailyTableOnPageZero() throws Exception {
		// ANHA has no match in its round yet: its results come from FOOTBALL_DAILY; a leading 0 asks for page 0
		TestDB.update("INSERT INTO FOOTBALL_CHAMPION (ID, NAME, CODE1, CODE_SMS, SEASON_ID, ROUND, STATUS, LAST_UPDATE) VALUES (6002, 'Ngoai Hang Anh', 'ANHA', 'ANHA', 1, '5', 1, SYSDATE)");
		TestDB.update("INSERT INTO FOOTBALL_DAILY (ID, COMMAND, CHAMPION_CODE, INFO4) VALUES (6001, 'KQG', 'ANHA', 'ANHA V4: ARS 2-0 CHE, MU 1-1 LIV')");
		// Reloads the buffered champions and teams so the new ANHA row is known.
		CodeBuffer.loadChampionAndTeam();
		assertReply("8185", "BD 0ANHA", "ANHA V4: ARS 2-0 CHE");
		TestDB.update("DELETE FROM FOOTBALL_DAILY");
	}

	@Test
	public void extraTimeKeepsTheTeamNames() throws Exception {
		// a team without a next match is shown its last one
		TestDB.update("UPDATE FOOTBALL_MATCH SET MATCH_DATE = SYSDATE - 13/24.0, STATUS = 4 WHERE ID = 6001");
		// The match moved 13 hours back (13/24 of a day) with STATUS 4 is reported with the HP1
		// tag and its 2-1 score.
		assertReply("8585", "BD MIL", "\nJuventus-Milan(HP1)\nTy so: 2-1");
	}
}
