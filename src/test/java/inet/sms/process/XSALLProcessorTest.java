/*
 * Drives XSALLProcessor and XSDKALLProcessor directly on LotteryData fixtures, fixing the hour
 * each case sees. The cases cover lookups under a partner prefix such as KQ, subscriptions and
 * stops stored in DK under that command code, service numbers outside 8x85, and requests parked
 * until the special prize is in, whose replies come later on out.
 */
package inet.sms.process;

import static org.junit.Assert.*;

import inet.TestDB;
import inet.db.pool.LotteryDBPool;
import inet.pdu.SMSResponse;
import inet.util.Queue;
import inet.util.Today;

import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.Vector;

import org.h2.util.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class XSALLProcessorTest {

	private Queue out = new Queue();
	private XSALLProcessor all;

	@Before
	public void setUp() throws Exception {
		LotteryData.setUp();
		// The input queue is never fed; only replies sent in the background reach out.
		all = new XSALLProcessor(new Queue(), out);
	}

	@After
	public void tearDown() throws Exception {
		LotteryData.tearDown();
	}

	private Vector ask(String sender, String service, String info) {
		// Copies the processor's replies into a Vector; reply takes the text of the last one.
		return new Vector(all.processRequestALL(LotteryData.mo(sender, service, "KQ", info)));
	}

	private String reply(String sender, String service, String info) {
		Vector replies = ask(sender, service, info);
		return ((SMSResponse) replies.get(replies.size() - 1)).getInfo();
	}

	@Test
	public void aPartnerPrefixLooksUpAndSubscribesUnderItsOwnCommandCode() throws Exception {
		LotteryData.hour(10);
		LotteryData.result(9540, "XSHCM", "TRUNC(SYSDATE)", LotteryData.XSHCM);
		// KQHCM is answered as a lookup: today's Ho Chi Minh result, sent back to the sender.
		SMSResponse r = (SMSResponse) ask("84905550001", "8185", "KQHCM").get(0);
		assertEquals("84905550001", r.getReceiverNumber());
		assertTrue(r.getInfo(), r.getInfo().startsWith("Ho Chi Minh "));
		assertTrue(r.getInfo().contains("\nDB:654321\n"));

		String info = reply("84905550002", "8585", "KQMB");
		assertTrue(info, info.startsWith("Ban se nhan duoc kq XoSo Mien Bac cua 8 lan quay tiep theo."));
		assertTrue(info.contains("\nKQTD STOP gui 8085"));
		// The subscription is stored under XSTD with command code KQ.
		assertEquals("KQ", TestDB.value("SELECT COMMAND_CODE FROM DK WHERE MOBILE_NUMBER = '84905550002' AND REG_CODE = 'XSTD'"));

		info = reply("84905550002", "8585", "KQMB STOP");
		assertTrue(info, info.startsWith("Ban da yeu cau ngung nhan ket qua XoSo Mien Bac qua he thong 8x85.\nDe tiep tuc nhan kq, soan: KQTD\n"));
		assertEquals("0", TestDB.value("SELECT STATUS FROM DK WHERE MOBILE_NUMBER = '84905550002'"));
	}

	@Test
	public void textsOnAnotherNumberNameItsOwnServiceNumbers() throws Exception {
		LotteryData.hour(10);
		String info = reply("84905550001", "8141", "KQMB CHO");
		// On 8141 the reply names 8741, keeping the number's own ending instead of 85.
		assertTrue(info, info.endsWith("Soan tin KQTD gui 8741 de nhan kq trong 20 ngay."));
		// The request is parked in LOTTERY_QUEUE under KQ.
		assertEquals("KQ", TestDB.value("SELECT COMMAND_CODE FROM LOTTERY_QUEUE WHERE USER_ID = '84905550001'"));
	}

	@Test
	public void between16hAnd19hASubscriptionGetsTodaysFullResultOutOfItsDraws() throws Exception {
		// XSDKALLProcessor reads the real clock (Today): the case runs in a zone where it is 17h of the same day, H2's dates read in it too
		TimeZone zone = TimeZone.getDefault();
		int hour = Today.getInstance().getHour();
		// The zone moves by 17 minus the current hour, e.g. at 14h in UTC+7 to UTC+10, where it is
		// 17h.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(zone.getOffset(System.currentTimeMillis()) / 1000 + (17 - hour) * 3600)));
		// H2's calendar and the pool are reset so database dates follow the new zone; finally
		// undoes both along with the zone.
		DateTimeUtils.resetCalendar();
		LotteryDBPool.release();
		try {
			Today today = Today.getInstance();
			LotteryData.result(9542, "XSHCM", "DATE '" + String.format("%04d-%02d-%02d", today.getYear(), today.getMonth(), today.getDay()) + "'", LotteryData.XSHCM);
			// a processor made with its queues
			XSDKALLProcessor dk = new XSDKALLProcessor(new Queue(), out);
			Vector replies = new Vector(dk.processRequest(LotteryData.mo("84905550003", "8585", "KQ", "KQHCM")));
			// Two replies: the result and the confirmation; REG_COUNTER 7 is the 8 draws of 8585
			// less the one just sent.
			assertEquals(2, replies.size());
			assertTrue(((SMSResponse) replies.get(0)).getInfo().contains("\nDB:654321\n"));
			assertEquals("7", TestDB.value("SELECT REG_COUNTER FROM DK WHERE MOBILE_NUMBER = '84905550003'"));
			// a number whose tariff gives no draws has none to take the result from
			dk.processRequest(LotteryData.mo("84905550004", "8885", "KQ", "KQHCM"));
			assertEquals("0", TestDB.value("SELECT REG_COUNTER FROM DK WHERE MOBILE_NUMBER = '84905550004'"));
		} finally {
			TimeZone.setDefault(zone);
			DateTimeUtils.resetCalendar();
			LotteryDBPool.release();
		}
	}

	@Test
	public void aParkedRequestIsAnsweredOneByOneWhenTheSpecialPrizeComes() throws Exception {
		LotteryData.hour(18);
		// Without the special prize the request gets no reply and waits.
		LotteryData.result(9541, "XSTD", "TRUNC(SYSDATE)", LotteryData.without(LotteryData.XSTD, 0));
		assertEquals(0, ask("84905550001", "8185", "KQMB").size());

		TestDB.update("UPDATE LOTTERY_RESULT SET SPECIAL = '12345' WHERE ID = 9541");
		assertTrue(reply("84905550002", "8185", "KQMB").contains("\nDB:12345\n"));
		// The parked requester's reply arrives later on out, once the special prize is stored.
		SMSResponse parked = (SMSResponse) LotteryData.poll(out);
		assertNotNull("AllResponseThread sent nothing", parked);
		assertEquals("84905550001", parked.getReceiverNumber());
		assertTrue(parked.getInfo().contains("\nDB:12345\n"));
	}
}
