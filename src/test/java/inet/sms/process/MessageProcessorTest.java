/*
 * Tests MessageProcessor for the TC, DN, LH, ATM, VUI and TAU keywords through MessageRunner: MOs
 * go on the server's request queue and replies are read from its response queue. setUp inserts
 * MESSAGE rows 7101-7151, including HELP rows, and registers one processor for all six keywords.
 * The tests check reply heads and pages, a random pick within a topic, the hourly limit on gifts
 * to a friend, one-time help recorded in MOBILE_LOG, and the help sent when nothing matches.
 * tearDown puts back the server state and deletes the rows and the log entries of the 849000071
 * senders.
 */
package inet.sms.process;

import static inet.sms.process.MessageRunner.*;
import static org.junit.Assert.*;

import inet.TestDB;
import inet.pdu.SMSResponse;

import java.util.Calendar;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/** TC/DN/LH/ATM/VUI/TAU (MessageProcessor) on MESSAGE rows, with MOBILE_LOG */
public class MessageProcessorTest {

	@BeforeClass
	public static void setUp() throws Exception {
		start();
		for (int i = 1; i <= 10; i++) {
			// Ten CUOCSONG rows with SEQNUM 1 to 10 back the gift test's "TC 1" to "TC 10".
			row(7100 + i, "TC", "CUOCSONG", null, null, "Truyen cuoi so " + i, null, i);
		}
		row(7111, "TC", "TINHYEU", null, null, "Truyen tinh yeu mot", null, 11);
		row(7112, "TC", "TINHYEU", null, null, "Truyen tinh yeu hai", null, 12);
		row(7113, "DN", "HANHPHUC", null, null, "Hanh phuc la duoc yeu thuong", null, 3);
		row(7121, "ATM", "VCB", "04", null, "VCB 1 Ba Trieu", null, 1);
		row(7122, "ATM", "VCB", "04", null, "VCB 2 Hang Bai", "Mo cua 24/24, co the rut 5 trieu", 2);
		row(7123, "ATM", "VCB", "04", null, "VCB 3 Kim Ma", null, 3);
		row(7124, "ATM", "VCB", "08", null, "VCB 1 Le Loi", null, 1);
		row(7131, "TAU", "HN", "DONGHOI", null, "Tau SE1 Ha Noi - Dong Hoi: 19h00", null, 0);
		// HELP rows are keyed by service. The last-but-one test checks that each is sent only once
		// per number.
		row(7150, "HELP", "TC", null, null, "Moi ngay mot truyen cuoi: soan TC gui 8785", null, 0);
		row(7151, "HELP", "DA", null, null, "Dich vu moi: soan DA gui 1900xxxx", null, 0);
		register("TC DN LH ATM VUI TAU", "inet.sms.process.MessageProcessor");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		restore();
		TestDB.update("DELETE FROM MESSAGE WHERE ID BETWEEN 7100 AND 7199");
		// The pattern 849000071% also covers 849000071031, the extra row that firstTc inserts.
		TestDB.update("DELETE FROM MOBILE_LOG WHERE MOBILE849 LIKE '849000071%'");
	}

	private static SMSResponse reply(Vector replies, int i) {
		return (SMSResponse) replies.get(i);
	}

	@Test
	public void aTopicRowAndAnAtmPageAnswerWithTheirHeads() throws Exception {
		Vector replies = ask("84900007101", "8785", "TC TINHYEU 2");
		assertEquals(1, replies.size());
		// The head "TC:12" is the code and SEQNUM of row 7112, which is the second TINHYEU row.
		assertEquals("TC:12\nTruyen tinh yeu hai", reply(replies, 0).getInfo());
		assertEquals(1, reply(replies, 0).getMessageType());

		replies = ask("84900007101", "8785", "DN HANHPHUC");
		assertEquals("DN:3\nHanh phuc la duoc yeu thuong", reply(replies, 0).getInfo());

		replies = ask("84900007101", "8785", "ATM VCB 04 2");
		assertEquals(2, replies.size());
		// "2/3" is the page number and the count of VCB rows in area 04. INFO2 follows as a
		// separate type-11 reply.
		assertEquals("2/3\nVCB 2 Hang Bai", reply(replies, 0).getInfo());
		assertEquals("Mo cua 24/24, co the rut 5 trieu", reply(replies, 1).getInfo());
		assertEquals(11, reply(replies, 1).getMessageType());
	}

	@Test
	public void aTopicWithoutANumberGivesAnyOfItsRows() throws Exception {
		for (int i = 0; i < 20; i++) {
			// All 20 MOs are sent before any reply is read. replies() then takes everything once
			// the queue stops growing, and both TINHYEU rows must appear.
			send("84900007105", "8785", "TC TINHYEU");
		}
		String texts = "";
		Vector replies = replies();
		for (int i = 0; i < replies.size(); i++) {
			texts += reply(replies, i).getInfo() + "|";
		}
		assertTrue(texts, texts.indexOf("TC:11\nTruyen tinh yeu mot|") >= 0 && texts.indexOf("TC:12\nTruyen tinh yeu hai|") >= 0);
	}

	@Test
	public void aTrainQueryKeepsItsStationNames() throws Exception {
		Vector replies = ask("84900007106", "8785", "TAU HN DONGHOI");
		assertEquals("Tau SE1 Ha Noi - Dong Hoi: 19h00", reply(replies, 0).getInfo());
	}

	@Test
	public void giftsToAFriendStopAfterTheHourlyLimit() throws Exception {
		// The limit applies per hour, so the hour is read before sending. If it has changed by the
		// time the replies are in, Assume skips the test instead of failing it.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The friend's 0912007102 is expected as receiver 84912007102. Eleven gift MOs are sent in
		// all.
		send("84900007102", "8785", "TC 1 0912007102");
		send("84900007102", "8785", "TC 1 0912007102");
		for (int i = 2; i <= 10; i++) {
			send("84900007102", "8785", "TC " + i + " 0912007102");
		}
		Vector replies = replies();
		Assume.assumeTrue(hour == Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

		int gifts = 0;
		int notices = 0;
		for (int i = 0; i < replies.size(); i++) {
			SMSResponse response = reply(replies, i);
			if (response.getReceiverNumber().equals("84912007102")) {
				assertEquals("no gift after the notice", 0, notices);
				gifts++;
				// The nth gift to reach the friend must be the row whose SEQNUM is n.
				assertEquals("TC:" + gifts + "\nTruyen cuoi so " + gifts, response.getInfo());
			} else {
				assertEquals("84900007102", response.getReceiverNumber());
				assertTrue(response.getInfo().indexOf("toi da 05 tin nhan moi gio") > 0);
				notices++;
			}
		}
		// Exactly five gifts then one notice to the sender are expected, and no gift may come
		// after the notice.
		assertEquals(1, notices);
		assertEquals(5, gifts);
	}

	@Test
	public void firstTcGetsItsHelpOnceThenTheDaHelpOn1900() throws Exception {
		// This row's number starts with 84900007103. The final assertion shows that logging for
		// 84900007103 leaves it untouched.
		TestDB.update("INSERT INTO MOBILE_LOG VALUES (-7103, '849000071031', 'XS')"); // another number, holding this one
		// The first TC from a number gets a story, then the TC help as type 0, and TC is recorded
		// in MOBILE_LOG.
		Vector replies = ask("84900007103", "8785", "TC");
		assertEquals(2, replies.size());
		assertTrue(reply(replies, 0).getInfo().startsWith("TC:"));
		assertEquals("Moi ngay mot truyen cuoi: soan TC gui 8785", reply(replies, 1).getInfo());
		assertEquals(0, reply(replies, 1).getMessageType());
		assertEquals("TC", TestDB.value("SELECT SERVICE_CODE FROM MOBILE_LOG WHERE MOBILE849 = '84900007103'"));

		// On 19001255 the DA help is added and the log becomes "TC,DA". A third TC then gets only
		// the story.
		replies = ask("84900007103", "19001255", "TC");
		assertEquals(2, replies.size());
		assertEquals("Dich vu moi: soan DA gui 1900xxxx", reply(replies, 1).getInfo());
		assertEquals("TC,DA", TestDB.value("SELECT SERVICE_CODE FROM MOBILE_LOG WHERE MOBILE849 = '84900007103'"));

		assertEquals(1, ask("84900007103", "19001255", "TC").size());
		assertEquals("XS", TestDB.value("SELECT SERVICE_CODE FROM MOBILE_LOG WHERE MOBILE849 = '849000071031'"));
	}

	@Test
	public void nothingFoundGetsTheHelpOfItsCommand() throws Exception {
		// With no matching row, the reply is the command's help as type 24, and TC is still
		// logged.
		Vector replies = ask("84900007104", "8785", "TC KHONGCO");
		assertEquals(1, replies.size());
		assertEquals(24, reply(replies, 0).getMessageType());
		assertTrue(reply(replies, 0).getInfo().startsWith("Lay TruyenCuoi, soan:"));
		assertEquals("TC", TestDB.value("SELECT SERVICE_CODE FROM MOBILE_LOG WHERE MOBILE849 = '84900007104'"));

		// For an area with no rows, the reply lists the areas that exist for VCB, here 04 and 08.
		replies = ask("84900007104", "8785", "ATM VCB 99");
		String areas = reply(replies, 0).getInfo();
		assertTrue(areas.startsWith("VCB dat may ATM tai cac tinh/TP co ma vung [") && areas.indexOf("04") > 0 && areas.indexOf("08") > 0);

		replies = ask("84900007104", "8785", "ATM XYZ 04");
		assertTrue(reply(replies, 0).getInfo().startsWith("Sai MaNganHang!"));
	}
}
