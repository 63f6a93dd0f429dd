/*
 * Checks the subscription handling of XSProcessor and XSDKProcessor: draws bought per service
 * number, repeats adding to REG_COUNTER, STOP clearing STATUS, and between 16h and 19h today's
 * result sent at once and counted as a draw. Each case sets the hour through LotteryData and reads
 * the DK row back.
 */
package inet.sms.process;

import static org.junit.Assert.*;

import inet.TestDB;
import inet.pdu.SMSResponse;
import inet.util.Queue;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class XSDKProcessorTest {

	private XSProcessor xs;

	@Before
	public void setUp() throws Exception {
		LotteryData.setUp();
		// Neither queue is used; requests go through processRequestALL directly.
		xs = new XSProcessor(new Queue(), new Queue());
	}

	@After
	public void tearDown() throws Exception {
		LotteryData.tearDown();
	}

	private Vector ask(String sender, String service, String info) {
		return new Vector(xs.processRequestALL(LotteryData.mo(sender, service, "XS", info)));
	}

	private String reply(String sender, String service, String info) {
		Vector replies = ask(sender, service, info);
		return ((SMSResponse) replies.get(replies.size() - 1)).getInfo();
	}

	private static String dk(String column, String mobile) throws Exception {
		return TestDB.value("SELECT " + column + " FROM DK WHERE MOBILE_NUMBER = '" + mobile + "'");
	}

	@Test
	public void subscribingOn8x85CountsDrawsARepeatAddsAndStopStops() throws Exception {
		LotteryData.hour(10);
		assertTrue(reply("84905550001", "8585", "XS MB").startsWith("Ban se nhan duoc kq XoSo Mien Bac cua 8 lan quay tiep theo."));
		// 8585 buys 8 draws, stored under XSTD with STATUS 1.
		assertEquals("8", dk("REG_COUNTER", "84905550001"));
		assertEquals("XSTD", dk("REG_CODE", "84905550001"));
		assertEquals("1", dk("STATUS", "84905550001"));

		// A repeat adds another 8: 8 + 8 = 16.
		assertTrue(reply("84905550001", "8585", "XS MB").startsWith("+8 ngay.\nBan se nhan duoc kq XoSo Mien Bac cua 16 lan quay"));
		assertEquals("16", dk("REG_COUNTER", "84905550001"));

		assertTrue(reply("84905550001", "8585", "XS MB STOP").startsWith("Ban da yeu cau ngung nhan ket qua XoSo Mien Bac"));
		assertEquals("0", dk("STATUS", "84905550001"));
	}

	@Test
	public void theSecondDigitOfTheServiceNumberSetsTheDraws() throws Exception {
		LotteryData.hour(10);
		reply("84905550001", "8785", "XSHCM");
		// 8785 buys 21 draws and 8385 buys 3.
		assertEquals("21", dk("REG_COUNTER", "84905550001"));
		reply("84905550002", "8385", "XSHCM");
		assertEquals("3", dk("REG_COUNTER", "84905550002"));
	}

	@Test
	public void between16hAnd19hTodaysFullResultIsSentAndCountsAsADraw() throws Exception {
		LotteryData.hour(17);
		LotteryData.result(9530, "XSHCM", "TRUNC(SYSDATE)", LotteryData.XSHCM);
		Vector replies = ask("84905550001", "8585", "XSHCM");
		assertEquals(2, replies.size());
		SMSResponse result = (SMSResponse) replies.get(0);
		// The result comes first as messageType 11; the confirmation reports 7 draws left, 8 less
		// the one sent, and LAST_SEND_DATE is set.
		assertEquals(11, result.getMessageType());
		assertTrue(result.getInfo().contains("\nDB:654321\n"));
		assertTrue(((SMSResponse) replies.get(1)).getInfo().contains(" cua 7 lan quay"));
		assertEquals("7", dk("REG_COUNTER", "84905550001"));
		assertNotNull(dk("LAST_SEND_DATE", "84905550001"));

		// a processor made with its queues looks the result up too
		replies = new Vector(new XSDKProcessor(new Queue(), new Queue()).processRequest(LotteryData.mo("84905550002", "8585", "XS", "XSHCM")));
		assertEquals(2, replies.size());
		assertEquals("7", dk("REG_COUNTER", "84905550002"));
		// a number whose tariff gives no draws has none to take the result from
		ask("84905550003", "8885", "XSHCM");
		// 8885 buys no draws, so REG_COUNTER stays 0.
		assertEquals("0", dk("REG_COUNTER", "84905550003"));
	}
}
