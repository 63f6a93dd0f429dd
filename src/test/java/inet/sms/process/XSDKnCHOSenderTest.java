/*
 * Checks XSDKnCHOSender and its scan threads, which after a draw send the result to requests
 * parked in LOTTERY_QUEUE, to DK subscribers and to MT_SUBS rows, writing to the server's response
 * queue. setUp points Server's static responseQueue at out by reflection and saves three
 * ProcessorConfig switches; tearDown puts them back, empties the sender's static pending sets and
 * restores the zone.
 */
package inet.sms.process;

import static org.junit.Assert.*;

import inet.TestDB;
import inet.pdu.SMSResponse;
import inet.util.Queue;
import inet.util.Today;

import java.lang.reflect.Field;
import java.time.ZoneOffset;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class XSDKnCHOSenderTest {

	private Queue out = new Queue();
	private int cho, dk;
	private boolean subs;
	private Field serverQueue;
	/**
	 * Captured at construction, before setUp may change the default, so tearDown can restore it.
	 */
	private TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		// ResultFetchThread polls only while Today's (the real clock's) hour is > 5: before 6h the tests run in a zone where it is 6h of the same day
		int hour = Today.getInstance().getHour();
		// E.g. at 3h the offset grows by 3 hours, making it 6h.
		if (hour <= 5) TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(zone.getOffset(System.currentTimeMillis()) / 1000 + (6 - hour) * 3600)));
		LotteryData.setUp();
		cho = ProcessorConfig.xsChoEnabled;
		dk = ProcessorConfig.xsDkEnabled;
		subs = ProcessorConfig.mtSubsEnabled;
		// SubSender sends to the server's response queue
		serverQueue = Server.class.getDeclaredField("responseQueue");
		serverQueue.setAccessible(true);
		// A static field, so the target object is null.
		serverQueue.set(null, out);
	}

	@After
	public void tearDown() throws Exception {
		serverQueue.set(null, null);
		ProcessorConfig.xsChoEnabled = cho;
		ProcessorConfig.xsDkEnabled = dk;
		ProcessorConfig.mtSubsEnabled = subs;
		XSDKnCHOSender.getPendingFetch().clear();
		XSDKnCHOSender.getPendingDk().clear();
		XSDKnCHOSender.getPendingCho().clear();
		LotteryData.tearDown();
		TimeZone.setDefault(zone);
	}

	private static void dk(int n, String mobile, String code, int counter) throws Exception {
		// Each row is an active 8585 subscription whose REG_CODE equals its command code.
		TestDB.update("INSERT INTO DK (ID, SERVICE_NUMBER, MOBILE_NUMBER, COMMAND_CODE, REG_CODE, REG_COUNTER, STATUS) VALUES (DK_SEQ.nextval, '8585', '"
				+ mobile + "', '" + code + "', '" + code + "', " + counter + ", 1)");
	}

	/** the MTs that came within 10 s, by their first receiver */
	private Map collect(int expected) throws Exception {
		// Keyed by receiver list, e.g. "[84905550011, 84905550012]"; a later MT to the same list
		// replaces the earlier, and a null from poll ends collecting early.
		Map mts = new Hashtable();
		for (int i = 0; i < expected; i++) {
			SMSResponse r = (SMSResponse) LotteryData.poll(out);
			if (r == null) break;
			mts.put(r.getReceiverList().toString(), r);
		}
		return mts;
	}

	@Test
	public void afterTheDrawChoDkAndMtSubscribersGetTheResult() throws Exception {
		LotteryData.hour(17);
		TestDB.update("DELETE FROM LOTTERY_COMPANY WHERE ID BETWEEN 9503 AND 9599");
		LotteryData.result(9550, "XSTD", "TRUNC(SYSDATE)", LotteryData.XSTD);
		LotteryData.result(9551, "XSHCM", "TRUNC(SYSDATE)", LotteryData.XSHCM);
		TestDB.update("INSERT INTO LOTTERY_QUEUE (ID, USER_ID, SERVICE_ID, CODE, COMMAND_CODE, REQUEST_TIME) VALUES (LOTTERY_QUEUE_SEQ.nextval, '84905550011', '8285', 'XSHCM', 'XS', SYSDATE)");
		TestDB.update("INSERT INTO LOTTERY_QUEUE (ID, USER_ID, SERVICE_ID, CODE, COMMAND_CODE, REQUEST_TIME) VALUES (LOTTERY_QUEUE_SEQ.nextval, '84905550012', '8285', 'XSHCM', 'XS', SYSDATE)");
		// Counters 5 and 1: the first is left with 4, the second reaches 0 and also gets an expiry
		// notice alone.
		dk(1, "84905550021", "XSHCM", 5);
		dk(2, "84905550022", "XSHCM", 1);
		TestDB.update("INSERT INTO MT_SUBS (MOBILE_NUMBER, SERVICE_NUMBER, SERVICE, CODE) VALUES ('84905550031', '8185', 'XS', 'XSHCM')");
		ProcessorConfig.xsChoEnabled = 1;
		ProcessorConfig.xsDkEnabled = 1;
		ProcessorConfig.mtSubsEnabled = true;

		XSDKnCHOSender sender = new XSDKnCHOSender(new Queue(), out);
		sender.start();
		// Four MTs are expected: the parked requests, the DK block, the expiry notice and the
		// MT_SUBS one.
		Map mts = collect(4);
		LotteryData.hour(23); // the sender gives up waiting after 22h
		sender.join(10000);

		SMSResponse choMT = (SMSResponse) mts.get("[84905550011, 84905550012]");
		assertNotNull(mts.keySet().toString(), choMT);
		assertTrue(choMT.getInfo().startsWith("Ho Chi Minh "));
		assertTrue(choMT.getInfo().contains("\nDB:654321\n"));
		// Answered requests are removed from LOTTERY_QUEUE.
		assertNull(TestDB.value("SELECT ID FROM LOTTERY_QUEUE WHERE USER_ID LIKE '849055500%'"));

		assertNotNull(mts.keySet().toString(), mts.get("[84905550021, 84905550022]"));
		assertEquals("4", TestDB.value("SELECT REG_COUNTER FROM DK WHERE MOBILE_NUMBER = '84905550021'"));
		assertEquals("0", TestDB.value("SELECT REG_COUNTER FROM DK WHERE MOBILE_NUMBER = '84905550022'"));
		SMSResponse expired = (SMSResponse) mts.get("[84905550022]");
		assertTrue(expired.getInfo().startsWith("Ban da het so tin kq XoSo Ho Chi Minh \nDe dang ky tiep, soan:\nXSHCM\nGui den:\n8185: kq moi nhat\n8585: 08 ngay\n8785: 21 ngay"));

		SMSResponse subsMT = (SMSResponse) mts.get("[84905550031]");
		// The MT_SUBS reply goes out on the subscriber's own service number.
		assertEquals("8185", subsMT.getServiceNumber());
		assertTrue(subsMT.getInfo().contains("\nDB:654321\n"));
		assertFalse(sender.isAlive());
	}

	@Test
	public void aChoScanWithNothingQueuedEndsItsBatch() throws Exception {
		ProcessorConfig.xsChoEnabled = 1;
		new ChoScanThread(new XSDKnCHOSender(new Queue(), out), "XSHCM", "KQ").run();
		// With nothing queued the scan drops XSHCM from the pending set and sends nothing.
		assertFalse(XSDKnCHOSender.getPendingCho().contains("XSHCM"));
		assertEquals(0, out.size());
	}

	@Test
	public void subscribersGoOutInBlocksOfAtMost30() throws Exception {
		ProcessorConfig.xsDkEnabled = 1;
		for (int i = 0; i < 31; i++) {
			// 31 numbers, 84905550110 to 84905550140, each with 3 draws.
			dk(i, "849055501" + (10 + i), "XSHCM", 3);
		}
		new DkScanThread(new XSDKnCHOSender(new Queue(), out), "XSHCM", "KQ").run();
		// 31 subscribers split into blocks of 30 and 1, and every counter drops from 3 to 2.
		assertEquals(2, out.size());
		assertEquals(30, ((SMSResponse) out.dequeue()).getReceiverList().size());
		assertEquals(1, ((SMSResponse) out.dequeue()).getReceiverList().size());
		assertEquals("0", TestDB.value("SELECT COUNT(*) FROM DK WHERE MOBILE_NUMBER LIKE '849055501%' AND REG_COUNTER <> 2"));
	}
}
