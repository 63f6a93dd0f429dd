package inet.sms.process;

import inet.TestDB;
import inet.db.lottery.LotteryTool;
import inet.db.pool.LotteryDBPool;
import inet.pdu.SMSRequest;
import inet.util.DateTime;
import inet.util.Queue;
import inet.util.SMSTool;

import java.lang.reflect.Field;
import java.math.BigDecimal;

/** Lottery rows for the tests (IDs 95xx, mobiles 849055xxxxx) and Timer's clock. */
public class LotteryData {

	// every prize of Mien Bac (no EIGHTH) and of the South
	public static final String[] XSTD = { "12345", "23456", "11111 22222", "33333 44444 55555 66666 77777 88888",
			"1111 2222 3333 4444", "5555 6666 7777 8888 9999 1010", "111 222 333", "11 22 33 44", null };
	/**
	 * Both arrays have nine entries, SPECIAL to EIGHTH, as result() expects.
	 */
	public static final String[] XSHCM = { "654321", "54321", "43210", "32109 21098",
			"11111 22222 33333 44444 55555 66666 77777", "1234", "2345 3456 4567", "789", "12" };

	/**
	 * This is Timer's clock before the first hour() call; tearDown puts it back.
	 */
	private static DateTime savedNow = null;

	public static void setUp() throws Exception {
		TestDB.init();
		LotteryDBPool.release();
		cleanUp();
		TestDB.update("INSERT INTO LOTTERY_COMPANY (ID, CODE, NAME, OPEN_DAYS) VALUES (9501, 'XSTD', 'Mien Bac', '2-3-4-5-6-7-CN')");
		TestDB.update("INSERT INTO LOTTERY_COMPANY (ID, CODE, NAME, OPEN_DAYS) VALUES (9502, 'XSHCM', 'Ho Chi Minh', '2-3-4-5-6-7-CN')");
		TestDB.update("INSERT INTO LOTTERY_COMPANY (ID, CODE, NAME, OPEN_DAYS) VALUES (9503, 'XSDL', 'Da Lat', 'CN')");
		TestDB.update("INSERT INTO LOTTERY_COMPANY (ID, CODE, NAME, OPEN_DAYS) VALUES (9504, 'XSBTR', 'Ben Tre', '3')");
		// Companies and the result buffer are reloaded so processors see only the rows above.
		LotteryTool.load();
		XSBuffer.clear();
	}

	public static void tearDown() throws Exception {
		cleanUp();
		LotteryTool.load();
		XSBuffer.clear();
		// The clock is restored only if hour() changed it. It is reset to null so the next hour()
		// saves the real clock again.
		if (savedNow != null) {
			Field f = Timer.class.getDeclaredField("now");
			f.setAccessible(true);
			f.set(null, savedNow);
			savedNow = null;
		}
	}

	private static void cleanUp() throws Exception {
		TestDB.update("DELETE FROM LOTTERY_COMPANY WHERE ID BETWEEN 9500 AND 9599");
		TestDB.update("DELETE FROM LOTTERY_RESULT WHERE ID BETWEEN 9500 AND 9599");
		// Test subscribers all start with 849055, so only their rows are removed.
		TestDB.update("DELETE FROM LOTTERY_QUEUE WHERE USER_ID LIKE '849055%'");
		TestDB.update("DELETE FROM DK WHERE MOBILE_NUMBER LIKE '849055%'");
		TestDB.update("DELETE FROM MT_SUBS WHERE MOBILE_NUMBER LIKE '849055%'");
	}

	/** Timer's clock (read by the processors through Timer.getHour() etc.): today at that hour. */
	public static void hour(int hour) throws Exception {
		Field f = Timer.class.getDeclaredField("now");
		f.setAccessible(true);
		// The clock is saved only on the first call, so repeated hour() calls never keep a test
		// clock as the one to restore.
		if (savedNow == null) savedNow = (DateTime) f.get(null);
		DateTime now = DateTime.getInstance();
		now.setHour(hour);
		f.set(null, now);
	}

	/** A LOTTERY_RESULT row; openDate is SQL (e.g. "TRUNC(SYSDATE)"); prizes SPECIAL..EIGHTH, null = not drawn. */
	public static void result(int id, String code, String openDate, String[] prizes) throws Exception {
		StringBuffer sb = new StringBuffer("INSERT INTO LOTTERY_RESULT (ID, CODE, OPEN_DATE, SPECIAL, FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, STATUS) VALUES (")
				.append(id).append(", '").append(code).append("', ").append(openDate);
		// prizes needs at least 9 entries; a null becomes SQL NULL.
		for (int i = 0; i < 9; i++) {
			sb.append(", ").append(prizes[i] == null ? "NULL" : "'" + prizes[i] + "'");
		}
		TestDB.update(sb.append(", 1)").toString());
	}

	public static String[] without(String[] prizes, int index) {
		// The array is cloned so the shared XSTD/XSHCM constants stay whole.
		String[] copy = (String[]) prizes.clone();
		copy[index] = null;
		return copy;
	}

	/** The next element of the queue, waiting up to 10 s; null if none came. */
	public static Object poll(Queue queue) throws InterruptedException {
		// 200 tries of 50 ms give the 10 s wait.
		for (int i = 0; i < 200 && queue.size() == 0; i++) {
			Thread.sleep(50);
		}
		return queue.size() == 0 ? null : queue.dequeue();
	}

	/** An MO as RequestProcessor builds it and MainProcessor hands it to a processor. */
	public static SMSRequest mo(String sender, String service, String commandCode, String info) {
		SMSRequest r = new SMSRequest();
		r.setSenderNumber(sender);
		r.setServiceNumber(service);
		// The operator is derived from the sender; FootballData.mo fixes it to VIETTEL instead.
		r.setMobileOperator(SMSTool.buildMobileOperator(sender));
		r.setCommandCode(commandCode);
		r.setModule(commandCode);
		r.setRequestId(new BigDecimal(1));
		r.setInfo(info);
		return r;
	}
}
