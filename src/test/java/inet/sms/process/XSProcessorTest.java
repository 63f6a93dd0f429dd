/*
 * Tests XSProcessor's lottery-result lookups by feeding it MO requests built by LotteryData and
 * checking the SMSResponse list that processRequestALL returns, plus the LOTTERY_QUEUE rows it
 * writes. Each test first sets an hour and seeds LOTTERY_RESULT rows, then asks with a service
 * number, the "XS" command and a text. LotteryData.setUp and tearDown wrap every test. Later
 * assertions rely on state the processor keeps between calls: a buffer of results already sent,
 * and parked requests that it answers in a batch on the out queue.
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

public class XSProcessorTest {

	/**
	 * Second queue given to the processor; parked requests are answered here, not in the returned
	 * list, so the test polls it.
	 */
	private Queue out = new Queue();
	private XSProcessor xs;

	@Before
	public void setUp() throws Exception {
		LotteryData.setUp();
		// The first queue is a fresh one the tests never touch.
		xs = new XSProcessor(new Queue(), out);
	}

	@After
	public void tearDown() throws Exception {
		LotteryData.tearDown();
	}

	/**
	 * Copies the result into a Vector so tests can index the replies in order.
	 */
	private Vector ask(String sender, String service, String info) {
		return new Vector(xs.processRequestALL(LotteryData.mo(sender, service, "XS", info)));
	}

	/**
	 * Text of the first reply only; it throws if the processor returned nothing.
	 */
	private String reply(String sender, String service, String info) {
		return ((SMSResponse) ask(sender, service, info).get(0)).getInfo();
	}

	@Test
	public void lookupRepliesTheResultAndRepeatsComeFromTheBuffer() throws Exception {
		LotteryData.hour(10);
		LotteryData.result(9520, "XSTD", "TRUNC(SYSDATE)", LotteryData.XSTD);
		// Two replies come back: the monitor copy at index 0, then the sender's reply at index 1.
		Vector replies = ask("84905550001", "8185", "XSMB");
		// a copy of each full Mien Bac result goes to the monitor number first
		assertEquals("84900000000", ((SMSResponse) replies.get(0)).getReceiverNumber());
		SMSResponse r = (SMSResponse) replies.get(1);
		assertEquals("84905550001", r.getReceiverNumber());
		assertTrue(r.getInfo(), r.getInfo().startsWith("Mien Bac "));
		assertTrue(r.getInfo().contains("\nDB:12345\n1:23456\n2:11111-22222\n"));

		// With the row deleted, a correct second answer can only come from the processor's buffer,
		// and that answer carries no monitor copy.
		TestDB.update("DELETE FROM LOTTERY_RESULT WHERE ID = 9520");
		replies = ask("84905550002", "8185", "XSMB");
		assertEquals(1, replies.size());
		assertTrue(((SMSResponse) replies.get(0)).getInfo().contains("\nDB:12345\n"));
	}

	@Test
	public void aDateOrAProvinceNameFindsThatDaysResult() throws Exception {
		LotteryData.hour(10);
		LotteryData.result(9521, "XSHCM", "TO_DATE('16/02/2009', 'dd/mm/yyyy')", LotteryData.XSHCM);
		// The same stored result is reached by the code with a day-month-year date and by the
		// province name with a slashed date.
		assertTrue(reply("84905550001", "8185", "XSHCM 16 02 09").startsWith("Ho Chi Minh 16/2\nDB:654321\n"));
		assertTrue(reply("84905550001", "8185", "XS Ho Chi Minh 16/02/2009").startsWith("Ho Chi Minh 16/2\nDB:654321\n"));
		// 16/02/2009 was a Monday; Da Lat draws on Sundays
		Vector replies = ask("84905550001", "8185", "XSDL 16 02 09");
		SMSResponse r = (SMSResponse) replies.get(0);
		// Type 24 marks the no-draw-that-day answer, checked against its text.
		assertEquals(24, r.getMessageType());
		assertTrue(r.getInfo(), r.getInfo().startsWith("Thu 2, 16/02/2009 ko co Kq XoSo Da Lat.\nXoSo Da Lat mo thuong cac ngay Chu nhat"));
	}

	@Test
	public void anUnknownCodeGetsHelpAndAfter16hTodaysCompanies() throws Exception {
		LotteryData.hour(10);
		// At hour 10 an unknown code gets the usage help; at hour 17 it gets the wrong-code notice
		// with the day's codes.
		assertTrue(reply("84905550001", "8185", "XSABC").startsWith("Lay KQ XoSo,soan:\nXS <Tinh/TP>"));
		LotteryData.hour(17);
		String info = reply("84905550001", "8185", "XSABC");
		assertTrue(info, info.startsWith("Ban nhan sai ma tinh!\n\nXoSo mo thuong hom nay:"));
		assertTrue(info.contains("\nHo Chi Minh: XSHCM"));
	}

	@Test
	public void choInsertsAQueueRowAndConfirms() throws Exception {
		LotteryData.hour(10);
		// "MB" with CHO and no result yet queues the user under code XSTD and confirms.
		String info = reply("84905550001", "8185", "XS MB CHO");
		assertTrue(info, info.startsWith("Ket qua XoSo MienBac ngay "));
		assertEquals("XSTD", TestDB.value("SELECT CODE FROM LOTTERY_QUEUE WHERE USER_ID = '84905550001'"));
	}

	@Test
	public void choBetween16hAnd19hIsAnsweredAtOnceFromTheBuffer() throws Exception {
		LotteryData.hour(17);
		LotteryData.result(9522, "XSTD", "TRUNC(SYSDATE)", LotteryData.XSTD);
		ask("84905550001", "8185", "XSMB");
		assertTrue(reply("84905550002", "8185", "XSMB CHO").contains("\nDB:12345\n"));
		// No queue row proves the request was answered from the buffer filled by the previous ask.
		assertNull(TestDB.value("SELECT CODE FROM LOTTERY_QUEUE WHERE USER_ID = '84905550002'"));
	}

	@Test
	public void aRequestParkedWhileOnlyTheSpecialPrizeIsMissingIsAnsweredWhenItComes() throws Exception {
		LotteryData.hour(18);
		// The special prize (index 0) is left out, so the request is parked and nothing is
		// returned.
		LotteryData.result(9523, "XSTD", "TRUNC(SYSDATE)", LotteryData.without(LotteryData.XSTD, 0));
		assertEquals(0, ask("84905550001", "8185", "XSMB").size());

		// Once the special prize arrives, a new request is answered directly, and the parked
		// sender alone receives the batch on out.
		TestDB.update("UPDATE LOTTERY_RESULT SET SPECIAL = '12345' WHERE ID = 9523");
		assertTrue(reply("84905550002", "8185", "XSMB").contains("\nDB:12345\n"));
		SMSResponse batch = (SMSResponse) LotteryData.poll(out);
		assertNotNull("RequestBatchThread sent nothing", batch);
		assertEquals("[84905550001]", batch.getReceiverList().toString());
		assertTrue(batch.getInfo().contains("\nDB:12345\n"));
	}

	@Test
	public void aPartialResultOfTheDayIsSentAndTheSenderWaitsForTheFullOne() throws Exception {
		LotteryData.hour(17);
		// Prize 8 is left out: the partial result is still sent without an "8:" line, and the
		// sender is queued for the full one.
		LotteryData.result(9524, "XSHCM", "TRUNC(SYSDATE)", LotteryData.without(LotteryData.XSHCM, 8));
		String info = reply("84905550001", "8285", "XSHCM");
		assertTrue(info.contains("\nDB:654321\n"));
		assertFalse(info.contains("\n8:"));
		assertEquals("XSHCM", TestDB.value("SELECT CODE FROM LOTTERY_QUEUE WHERE USER_ID = '84905550001'"));
	}

	@Test
	public void mienNamWithNoProcessorOfItsOwnIsAnsweredToItsSenderNotWithTheLastReply() throws Exception {
		LotteryData.hour(10);
		// The earlier XSHCM request must not leak into the XSMN answer, which goes to its own
		// sender with the help text.
		ask("84905550001", "8185", "XSHCM");
		Vector replies = ask("84905550002", "8185", "XSMN");
		assertEquals(1, replies.size());
		SMSResponse r = (SMSResponse) replies.get(0);
		assertEquals("84905550002", r.getReceiverNumber());
		assertTrue(r.getInfo(), r.getInfo().startsWith("Lay KQ XoSo,soan:"));
	}
}
