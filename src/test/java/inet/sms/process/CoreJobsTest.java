/*
 * Exercises the server's core jobs against the shared test database: partner mirroring of MO and
 * MT, the database gateway with the network off, loading processors from the database, the MT and
 * send queue scanners, and the minute timer. setUp snapshots every static non-final field of
 * ProcessorConfig, Server and NetworkConfig, then installs fresh request and response queues and
 * turns the network off. tearDown writes the snapshot back, so statics a test replaces do not leak
 * into the next test. Loops that would run forever are ended by Stop, thrown from a replaced queue
 * or map. Each test deletes its own rows in finally.
 */
package inet.sms.process;

import static org.junit.Assert.*;

import inet.TestDB;
import inet.db.pool.DBPoolX;
import inet.db.pool.DBPoolXData;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.sms.buffer.PrefixOwnerBuffer;
import inet.sms.network.NetworkConfig;
import inet.util.DateTime;
import inet.util.Queue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The core jobs of the server, each through the classes the Server joins. */
public class CoreJobsTest {

	/** ends a loop that catches only Exception */
	static class Stop extends Error {
	}

	/** collects what a scanner sends and stops it once the expected number arrived */
	static class StopQueue extends Queue {
		/**
		 * Only responses whose command code starts with CORE are kept, so other responses pass
		 * through and do not count toward expected.
		 */
		Vector got = new Vector();
		int expected;

		StopQueue(int expected) {
			this.expected = expected;
		}

		/**
		 * The scanner calls this for each response it sends; once expected CORE responses are held
		 * it throws Stop, which leaves the scanner's run() and returns control to the test.
		 */
		public void enqueue(Object obj) {
			SMSResponse r = (SMSResponse) obj;
			if (r.getCommandCode() != null && r.getCommandCode().startsWith("CORE")) got.add(r);
			if (got.size() >= expected) throw new Stop();
		}
	}

	/**
	 * Maps each Field to its value before the test; a null value is stored as the string NULL
	 * because Hashtable rejects null values.
	 */
	private Hashtable saved = new Hashtable();

	@Before
	public void setUp() throws Exception {
		TestDB.init();
		for (Class c : new Class[] {ProcessorConfig.class, Server.class, NetworkConfig.class}) {
			for (Field f : c.getDeclaredFields()) {
				// Final fields are skipped because tearDown could not set them back.
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					Object v = f.get(null);
					// Vectors and Hashtables are copied, because a test may change them in place
					// and the snapshot must keep the old contents.
					if (v instanceof Vector) v = new Vector((Vector) v);
					else if (v instanceof Hashtable) v = new Hashtable((Hashtable) v);
					saved.put(f, v == null ? "NULL" : v);
				}
			}
		}
		set(Server.class, "requestQueue", new Queue());
		set(Server.class, "responseQueue", new Queue());
		set(NetworkConfig.class, "networkEnabled", Boolean.FALSE);
	}

	@After
	public void tearDown() throws Exception {
		for (Object o : saved.keySet()) {
			Field f = (Field) o;
			Object v = saved.get(f);
			Object now = f.get(null);
			// Collections are refilled in place rather than replaced, so any object still holding
			// the current Vector or Hashtable sees the old contents again; when the field now
			// holds null, the saved copy is set instead.
			if (v instanceof Vector && now != null) { ((Vector) now).clear(); ((Vector) now).addAll((Vector) v); }
			else if (v instanceof Hashtable && now != null) { ((Map) now).clear(); ((Map) now).putAll((Hashtable) v); }
			else f.set(null, "NULL".equals(v) ? null : v);
		}
		((Map) get(DBPoolXData.class, "data")).remove("sms8x85");
		set(PrefixOwnerBuffer.class, "prefixOwner85", null);
		set(PrefixOwnerBuffer.class, "prefixOwner41", null);
		// The sms8x85 pool entry registered by the partner test and both prefix-owner buffers are
		// dropped above, before the pools are released.
		DBPoolX.releaseAll();
	}

	/**
	 * Reads a static field even if it is private; f.get(null) works only for static fields.
	 */
	static Object get(Class c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/**
	 * Writes a static field through reflection; setUp and the tests use it to swap private queues,
	 * flags and buffers.
	 */
	static void set(Class c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * Builds an MO on operator GPC with request id 1; command and info are passed through as
	 * given.
	 */
	static SMSRequest request(String sender, String service, String command, String info) {
		SMSRequest req = new SMSRequest();
		req.setSenderNumber(sender);
		req.setServiceNumber(service);
		req.setCommandCode(command);
		req.setMobileOperator("GPC");
		req.setInfo(info);
		req.setRequestId(new BigDecimal(1));
		return req;
	}

	/** waits up to 5 s for the first column of the first row to reach the value */
	static String waitFor(String sql, String value) throws Exception {
		// Reads at most 50 times with 100 ms between reads and returns the last value read, so on
		// time-out the caller's assertEquals reports the value actually found.
		String v = null;
		for (int i = 0; i < 50 && !value.equals(v = TestDB.value(sql)); i++) Thread.sleep(100);
		return v;
	}

	@Test
	public void partnerMirrorWritesMOAndMTPartnerButNotConsoleTests() throws Exception {
		// Registers the sms8x85 pool on the H2 test database, so the partner tables written
		// through that pool are the same ones the assertions read.
		DBPoolXData.put("sms8x85", "org.h2.Driver", TestDB.URL, "sa", "");
		// Prefix CORETEST gets owner row 9301 for PARTNER9 and a route to COREDEST; dbDestination
		// is set to COREDEST below to match the route.
		TestDB.update("INSERT INTO PREFIX VALUES ('CORETEST', 9301)");
		TestDB.update("INSERT INTO PREFIX_OWNER VALUES (9301, 'PARTNER9', 2)");
		TestDB.update("INSERT INTO ROUTE VALUES ('CORETEST', 'COREDEST')");
		try {
			ProcessorConfig.dbDestination = "COREDEST";
			// Registers a queue for the CORETEST command; loadPrefixOwner then reads the rows
			// inserted above.
			ProcessorConfig.queuesByName.put("CORETEST", new Queue());
			PrefixOwnerBuffer.loadPrefixOwner();

			SMSRequest req = request("84912345678", "8185", "CORETEST", "CORETEST hi");
			// processRequest is private, so it is called through reflection.
			Method m = MainProcessor.class.getDeclaredMethod("processRequest", SMSRequest.class);
			m.setAccessible(true);
			m.invoke(new MainProcessor(), req);
			// The MO is expected in MO_PARTNER under the owner's name.
			assertEquals("84912345678 CORETEST", TestDB.value("SELECT SENDER_NUMBER || ' ' || COMMAND_CODE FROM MO_PARTNER WHERE CP_NAME = 'PARTNER9'"));

			ResponseProcessor rp = new ResponseProcessor();
			SMSResponse resp = req.getResponse();
			// A second receiver is added; the test expects two MT_PARTNER rows for SUB1, and the
			// added receiver's row carries operator VIETEL.
			resp.addReceiverNumber("84987654321");
			resp.setSubCode("SUB1");
			resp.setInfo("abcdefgh");
			rp.processResponse(resp);
			// Polled, because the test allows the MT_PARTNER rows to appear after processResponse
			// returns.
			assertEquals("2", waitFor("SELECT COUNT(*) FROM MT_PARTNER WHERE CP_NAME = 'PARTNER9' AND SUB_CODE = 'SUB1'", "2"));
			assertEquals("VIETEL abcdefgh", TestDB.value("SELECT MOBILE_OPERATOR || ' ' || INFO FROM MT_PARTNER WHERE RECEIVER_NUMBER = '84987654321'"));
			// A fresh response with no added receiver must still produce its own SUB2 row.
			SMSResponse single = req.getResponse();
			single.setSubCode("SUB2");
			single.setInfo("one receiver");
			rp.processResponse(single);
			assertEquals("one receiver", waitFor("SELECT INFO FROM MT_PARTNER WHERE CP_NAME = 'PARTNER9' AND SUB_CODE = 'SUB2'", "one receiver"));

			SMSRequest test = request("84912345678", "8185", "CORETEST", "CORETEST console");
			// A console test: the test expects no partner name to be set on its response.
			test.setLocalTest(true);
			SMSResponse testResp = test.getResponse();
			testResp.setInfo("console test");
			rp.processResponse(testResp);
			assertNull(testResp.getPartnerName());
		} finally {
			// Cleanup runs in finally, so a failed assertion leaves no rows for later tests.
			TestDB.update("DELETE FROM MO_PARTNER WHERE CP_NAME = 'PARTNER9'");
			TestDB.update("DELETE FROM MT_PARTNER WHERE CP_NAME = 'PARTNER9'");
			TestDB.update("DELETE FROM MT_QUEUE WHERE COMMAND_CODE = 'CORETEST'");
			TestDB.update("DELETE FROM PREFIX WHERE NAME = 'CORETEST'");
			TestDB.update("DELETE FROM PREFIX_OWNER WHERE ID = 9301");
			TestDB.update("DELETE FROM ROUTE WHERE PREFIX = 'CORETEST'");
		}
	}

	@Test
	public void networkOffWritesOneMTQueueRowPerReceiver() throws Exception {
		// With networkEnabled FALSE from setUp, processResponse is expected to write one MT_QUEUE
		// row per receiver.
		SMSResponse resp = new SMSResponse();
		resp.setSenderNumber("84900000009");
		resp.setServiceNumber("8085");
		resp.setCommandCode("COREGW");
		resp.setRequestId(new BigDecimal(7));
		resp.addReceiverNumber("84912345678");
		resp.addReceiverNumber("84987654321");
		resp.setInfo("database gateway");
		resp.setMessageType(1);
		try {
			new ResponseProcessor().processResponse(resp);
			// LISTAGG ordered by number makes the check independent of insert order; the two
			// receivers give 84912345678,84987654321.
			assertEquals("84912345678,84987654321", TestDB.value(
					"SELECT LISTAGG(RECEIVER_NUMBER, ',') WITHIN GROUP (ORDER BY RECEIVER_NUMBER) FROM MT_QUEUE WHERE COMMAND_CODE = 'COREGW'"));
		} finally {
			TestDB.update("DELETE FROM MT_QUEUE WHERE COMMAND_CODE = 'COREGW'");
		}
	}

	@Test
	public void processorsFromTheDatabaseAreRegisteredAndMarked() throws Exception {
		// One processor names a class that exists and one names a class that does not; their
		// CP_PROCESSOR rows start at status 3 and 1.
		TestDB.update("INSERT INTO PROCESSOR VALUES ('CORETESTOK', 'inet.sms.process.TestProcessor')");
		TestDB.update("INSERT INTO PROCESSOR VALUES ('CORETESTBAD', 'inet.sms.process.NoSuchProcessor')");
		TestDB.update("INSERT INTO CP_PROCESSOR VALUES (9101, 'CORETESTOK', 'COREDEST', 3)");
		TestDB.update("INSERT INTO CP_PROCESSOR VALUES (9102, 'CORETESTBAD', 'COREDEST', 1)");
		try {
			ProcessorConfig.dbDestination = "COREDEST";
			ProcessorConfig.loadProcessors();
			// After loading, the test expects the loaded processor at status 1 and the failed one
			// at status 2, whatever their earlier status.
			assertEquals("1", TestDB.value("SELECT STATUS FROM CP_PROCESSOR WHERE ID = 9101"));
			assertEquals("2", TestDB.value("SELECT STATUS FROM CP_PROCESSOR WHERE ID = 9102"));
			assertNotNull(ProcessorConfig.getProcessorQueue("CORETESTOK"));
			// The test expects loadProcessors to write processor.loaded in the working directory,
			// with a tab-separated line per processor ending in OK or FAILT.
			String loaded = new String(Files.readAllBytes(new File("processor.loaded").toPath()));
			assertTrue(loaded, loaded.contains("CORETESTOK\t=inet.sms.process.TestProcessor\tOK"));
			assertTrue(loaded, loaded.contains("CORETESTBAD\t=inet.sms.process.NoSuchProcessor\tFAILT"));
		} finally {
			TestDB.update("DELETE FROM CP_PROCESSOR WHERE ID IN (9101, 9102)");
			TestDB.update("DELETE FROM PROCESSOR WHERE NAME LIKE 'CORETEST%'");
		}
	}

	@Test(timeout = 20000)
	public void scannersSendQueuedRowsWithThe8x85Rewrite() throws Exception {
		String cols = " (ID, SENDER_NUMBER, RECEIVER_NUMBER, SERVICE_NUMBER, COMMAND_CODE, CONTENT_TYPE, MESSAGE_TYPE, INFO, REQUEST_ID) VALUES ";
		// Each row's service number is expected to rewrite the 8x85 numbers in its text: the 8141
		// row turns 8185 into 8141 and 8385 into 8341, the 8085 row keeps 8185, and the 6741 row
		// in SEND_QUEUE turns 8585 into 6541.
		TestDB.update("INSERT INTO MT_QUEUE" + cols + "(9201, '84912345678', '84912345678', '8141', 'COREMT', 0, 1, 'XSMB gui 8185, LOGO gui 8385', 1)");
		TestDB.update("INSERT INTO MT_QUEUE" + cols + "(9202, '84987654321', '84987654321', '8085', 'COREMT', 0, 1, 'XSMB gui 8185', 20)");
		TestDB.update("INSERT INTO SEND_QUEUE" + cols + "(9203, '84912345678', '84912345678', '6741', 'CORESEND', 0, 1, 'Tai GPRS gui 8585', 3)");
		try {
			// run() executes on the test thread; only Stop from the queue ends it, so a normal
			// return is a failure.
			StopQueue mts = new StopQueue(2);
			try {
				new ScanMTQueue(null, mts).run();
				fail();
			} catch (Stop e) {
			}
			StopQueue sends = new StopQueue(1);
			try {
				new ScanSendQueue(null, sends).run();
				fail();
			} catch (Stop e) {
			}
			// Replies from both scanners are merged and keyed by request id, so the checks do not
			// depend on send order.
			Vector got = new Vector(mts.got);
			got.addAll(sends.got);
			Hashtable byId = new Hashtable();
			for (Object o : got) byId.put(((SMSResponse) o).getRequestId().toString(), o); // 20 read back as 2E+1 loses its row
			assertEquals("XSMB gui 8141, LOGO gui 8341", ((SMSResponse) byId.get("1")).getInfo());
			assertEquals("GPC", ((SMSResponse) byId.get("1")).getMobileOperator());
			assertEquals("XSMB gui 8185", ((SMSResponse) byId.get("20")).getInfo());
			assertEquals("Tai GPRS gui 6541", ((SMSResponse) byId.get("3")).getInfo());
			// Rows that were sent are expected to be gone from both queue tables.
			assertEquals("0", TestDB.value("SELECT (SELECT COUNT(*) FROM MT_QUEUE WHERE ID IN (9201, 9202)) + (SELECT COUNT(*) FROM SEND_QUEUE WHERE ID = 9203) FROM DUAL"));
		} finally {
			TestDB.update("DELETE FROM MT_QUEUE WHERE ID IN (9201, 9202)");
			TestDB.update("DELETE FROM SEND_QUEUE WHERE ID = 9203");
		}
	}

	@Test(timeout = 20000)
	public void timerStartsTheJobOfTheMinuteAndReloadsThePartnersHourly() throws Exception {
		// run() is called on the test thread; Timer's static timers, lastHour and running are
		// swapped or set here and put back in finally.
		Timer timer = new Timer();
		// The map as loaded is checked to hold a TimerTest at 0:0 and is restored at the end.
		Map shipped = (Map) get(Timer.class, "timers");
		final boolean[] started = {false};
		// A fake job that only records that it was started.
		TimerProcessor job = new TimerProcessor() {
			public void doJob() {
			}

			public synchronized void start() {
				started[0] = true;
				Thread.currentThread().interrupt(); // skips the 30 s sleep
			}
		};
		// A fake timers map: its first size() call behaves normally, and the second interrupts the
		// thread and throws Stop, which ends the timer loop.
		Map timers = new Hashtable() {
			int rounds = 0;

			public synchronized int size() {
				if (++rounds == 1) return super.size();
				Thread.currentThread().interrupt(); // the second round ends at once
				throw new Stop();
			}
		};
		// Saved so the finally block can put it back.
		Object lastHour = get(Timer.class, "lastHour");
		try {
			assertTrue(shipped.toString(), shipped.get("0:0") instanceof TimerTest);
			DateTime now = DateTime.getInstance();
			// The job is placed under the current hour:minute key and under the key from
			// DateTime.afterNow(1), so it is still found if the clock moves on before the timer
			// looks.
			timers.put(now.getHour() + ":" + now.getMinute(), job);
			DateTime next = DateTime.afterNow(1);
			timers.put(next.getHour() + ":" + next.getMinute(), job);
			set(Timer.class, "timers", timers);
			set(Timer.class, "lastHour", -1);
			set(PrefixOwnerBuffer.class, "prefixOwner85", null);
			try {
				// With lastHour at -1 the hour looks new, so the run is expected to reload the
				// partners and fill prefixOwner85, which was set to null just before.
				timer.run();
			} catch (Stop e) {
			}
			// Clears the interrupt flag the fakes set, so it does not reach later code on this
			// thread.
			Thread.interrupted();
			assertTrue(started[0]);
			// Non-null only if the hourly reload ran.
			assertNotNull(get(PrefixOwnerBuffer.class, "prefixOwner85"));
		} finally {
			set(Timer.class, "running", Boolean.FALSE);
			set(Timer.class, "lastHour", lastHour);
			set(Timer.class, "timers", shipped);
		}
	}

}
