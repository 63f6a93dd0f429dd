/*
 * Runs the SMS server as a separate JVM in a temporary folder and checks it end to end against a
 * Gateway running inside the test. prepare copies conf/, rewrites ports and the encrypted gateway
 * password, and builds an H2 file database; launch then starts the process plus a thread that
 * copies all its output into Child.out, which printed polls. received polls the Gateway's received
 * lines for one holding every given text. One CONSOLE-mode server with the monitor on is shared by
 * most tests and quit at class end, while some tests start their own server or Gateway and stop
 * them in finally.
 */
package inet.sms.process;

import static org.junit.Assert.*;

import inet.util.Encrypter;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Comparator;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sms.gateway.Gateway;

/**
 * The server as the README starts it: its own JVM in a folder holding a copy of conf/ (free ports,
 * an H2 file made from conf/schema.sql), bound to the gateway stand-in that runs in the test.
 * One server runs in CONSOLE mode with monitor_enabled=1 for all tests; nothing of it stays in this JVM.
 */
public class ServerTest {
	/**
	 * The Gateway accepts a bind only with this user and password; prepare writes the password,
	 * encrypted, into network.conf, so a Gateway built with another password refuses the server.
	 */
	private static final String USER = "inet", PASSWORD = "inet123";
	/**
	 * Both set in startServer and stopped in quit, shared by every test that does not start its
	 * own.
	 */
	private static Gateway gateway;
	private static Child console;

	/** A server process and all it printed. */
	static class Child {
		/**
		 * Working folder of the process, against which conf/, data/ and QUEUE/ resolve; stop
		 * deletes it.
		 */
		File dir;
		Process process;
		Writer in;
		/**
		 * Holds stdout and stderr merged; a StringBuffer because the reader thread appends while
		 * test threads search it.
		 */
		StringBuffer out = new StringBuffer();

		/**
		 * Polls every 50 ms and returns false once millis pass without the text; callers pass out
		 * as the assertion message so a failure shows the whole output.
		 */
		boolean printed(String text, long millis) throws InterruptedException {
			long end = System.currentTimeMillis() + millis;
			while (out.indexOf(text) < 0) {
				if (System.currentTimeMillis() > end) return false;
				Thread.sleep(50);
			}
			return true;
		}

		/**
		 * The flush makes each typed line reach the server at once instead of waiting in the
		 * writer's buffer.
		 */
		void type(String lines) throws Exception {
			in.write(lines);
			in.flush();
		}

		void stop() throws Exception {
			// Paths are deleted in reverse order so each folder's contents go before the folder,
			// e.g. conf/network.conf before conf.
			process.destroy();
			process.waitFor(15, TimeUnit.SECONDS);
			Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
	}

	static int freePort() throws Exception {
		// Port 0 lets the system pick an unused port, which is read and released for the server to
		// bind.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	static void edit(File file, String regex, String line) throws Exception {
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// (?m) makes ^ and $ match at each line, so edit(f, "port", "port=4000") replaces a whole
		// line starting port= but not one starting gateway_port=; a missing key leaves the file
		// unchanged.
		Files.write(file.toPath(), text.replaceAll("(?m)^" + regex + "=.*$", line).getBytes("UTF-8"));
	}

	static Child start(int gatewayPort, String password, boolean monitor, String... args) throws Exception {
		// Tests that must edit conf before the process starts call prepare and launch separately.
		return launch(prepare(gatewayPort, password, monitor), args);
	}

	static Child prepare(int gatewayPort, String password, boolean monitor) throws Exception {
		Child child = new Child();
		child.dir = Files.createTempDirectory("server").toFile();
		File conf = new File(child.dir, "conf");
		conf.mkdir();
		for (File f : new File("conf").listFiles()) Files.copy(f.toPath(), new File(conf, f.getName()).toPath());
		// A fresh listening port per server lets several run next to the shared console server.
		edit(new File(conf, "processor.conf"), "port", "port=" + freePort());
		if (monitor) edit(new File(conf, "processor.conf"), "monitor_enabled", "monitor_enabled=1");
		edit(new File(conf, "network.conf"), "port", "port=" + gatewayPort);
		edit(new File(conf, "network.conf"), "password", "password=" + Encrypter.encrypt(password));

		// The database file sits in the child folder, one per server; NON_KEYWORDS=SECOND lets
		// SECOND be used as an identifier.
		Connection conn = DriverManager.getConnection("jdbc:h2:" + child.dir.getAbsolutePath()
				+ "/data/backend;MODE=Oracle;NON_KEYWORDS=SECOND", "sa", "backend");
		// The relative script path is read from the test's working directory, the same conf/ the
		// files were copied from.
		conn.createStatement().execute("RUNSCRIPT FROM 'conf/schema.sql'");
		// Supplies the reply text that the HELP XS request in
		// moGoesThroughItsProcessorBackToTheGatewayAndIsAcked expects.
		conn.createStatement().execute("INSERT INTO MESSAGE (ID, CODE, OPTION1, INFO1) VALUES (1, 'HELP', 'XS', 'Xo so: soan XSMB gui 8185')");
		// Closed before launch so the server process can open the same file itself.
		conn.close();
		return child;
	}

	/**
	 * May be called again on an exited Child: process and in are replaced and the new reader
	 * appends to the same out, so earlier output stays searchable.
	 */
	static Child launch(Child child, String... args) throws Exception {
		Vector command = new Vector();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("inet.sms.process.Server");
		for (int i = 0; i < args.length; i++) command.add(args[i]);
		// The child folder is the working directory, and stderr is merged so one reader sees both
		// streams.
		child.process = new ProcessBuilder(command).directory(child.dir).redirectErrorStream(true).start();
		child.in = new OutputStreamWriter(child.process.getOutputStream());
		final InputStream out = child.process.getInputStream();
		final StringBuffer buffer = child.out;
		// Reads until end of stream or an error, decoding each chunk as UTF-8; a daemon so a
		// server that never exits does not keep the test JVM alive.
		Thread reader = new Thread() {
			public void run() {
				try {
					byte[] b = new byte[4096];
					int n;
					while ((n = out.read(b)) > 0) buffer.append(new String(b, 0, n, "UTF-8"));
				} catch (Exception e) {
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		return child;
	}

	/** The first MT/STATE line the gateway received that holds all the texts, waiting up to millis. */
	static String received(long millis, String... texts) throws InterruptedException {
		return received(gateway, millis, texts);
	}

	static String received(Gateway gw, long millis, String... texts) throws InterruptedException {
		// As a do-while, millis of 0 still scans once, which lets a test assert that something has
		// not arrived.
		long end = System.currentTimeMillis() + millis;
		do {
			Vector lines = gw.getReceived();
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.get(i);
				boolean all = true;
				// A line matches only if it contains every text; with no texts the first line
				// matches.
				for (int j = 0; j < texts.length; j++) all &= line.indexOf(texts[j]) >= 0;
				if (all) return line;
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Server.exit enqueues its alert just before it stores the queues: it is sent now, or kept in QUEUE/ (the server's or the library's queue) for the next start. */
	static boolean stopAlertSentOrKept(Child child, Gateway gw) throws Exception {
		if (received(gw, 5000, "code=ALERT", "text=CP stopped") != null) return true;
		String[] queues = {"main_mt_queue", "data_send"};
		for (int q = 0; q < queues.length; q++) {
			// Each kept file is searched whole; a missing folder gives null from listFiles and is
			// skipped.
			File[] kept = new File(child.dir, "QUEUE/" + queues[q]).listFiles();
			for (int i = 0; kept != null && i < kept.length; i++) {
				if (new String(Files.readAllBytes(kept[i].toPath()), "UTF-8").indexOf("CP stopped") >= 0) return true;
			}
		}
		return false;
	}

	@BeforeClass
	public static void startServer() throws Exception {
		gateway = new Gateway(0, USER, PASSWORD).start();
		// monitor true sets monitor_enabled=1, which monitorSendsStatePdusToTheGateway relies on.
		console = start(gateway.getPort(), PASSWORD, true, "CONSOLE");
		assertTrue(console.out.toString(), console.printed("CP STARTED", 30000));
	}

	@AfterClass
	public static void quit() throws Exception {
		try {
			// Q ends the server, which must exit within 15 s and leave its stop alert sent or
			// queued.
			console.type("Q\n");
			assertTrue(console.out.toString(), console.process.waitFor(15, TimeUnit.SECONDS));
			assertTrue(console.out.toString(), stopAlertSentOrKept(console, gateway));
		} finally {
			// In finally so the folder and Gateway go even when an assertion above fails.
			console.stop();
			gateway.stop();
		}
	}

	@Test
	public void startsBoundAndAlertsTheOperator() throws Exception {
		assertTrue(gateway.isBound());
		// The alert names console mode because the shared server got the CONSOLE argument.
		assertNotNull(received(5000, "MT to=84000000000", "code=ALERT", "text=CP started in console mode"));
	}

	@Test
	public void wrongPasswordIsRefusedAndTheServerKeepsWaiting() throws Exception {
		Gateway strict = new Gateway(0, USER, "other").start();
		Child bg = start(strict.getPort(), PASSWORD, false);
		try {
			assertTrue(bg.out.toString(), bg.printed("bind refused", 15000));
			Thread.sleep(6000); // the server tries again every 5 s
			// indexOf below lastIndexOf means "bind refused" was printed at least twice, so the
			// server retried instead of quitting.
			assertTrue(bg.out.indexOf("bind refused") < bg.out.lastIndexOf("bind refused"));
			assertTrue(bg.process.isAlive());
			assertFalse(bg.out.toString(), bg.out.indexOf("CP STARTED") >= 0);
		} finally {
			bg.stop();
			strict.stop();
		}
	}

	@Test
	public void startsWithoutConsoleAndAlertsOnStartAndStop() throws Exception {
		Gateway own = new Gateway(0, USER, PASSWORD).start();
		// No arguments, so the server runs in BG mode.
		Child bg = start(own.getPort(), PASSWORD, false);
		try {
			assertTrue(bg.out.toString(), bg.printed("CP STARTED", 30000));
			// The first MT is cut at " contentType" so only receiver, service and code are
			// compared.
			assertEquals("MT to=84000000000 service=8085 code=ALERT", own.pollMT(5000).split(" contentType")[0]);
			assertTrue(own.getReceived().toString(), own.getReceived().toString().indexOf("text=CP started in BG mode") > 0);
			bg.process.destroy(); // as kill does: the shutdown hook runs Server.exit
			assertTrue(bg.process.waitFor(15, TimeUnit.SECONDS));
			assertTrue(bg.out.toString(), stopAlertSentOrKept(bg, own));
		} finally {
			bg.stop();
			own.stop();
		}
	}

	@Test
	public void moGoesThroughItsProcessorBackToTheGatewayAndIsAcked() throws Exception {
		assertTrue(gateway.sendMO("84912345678", "8085", "TEST"));
		assertNotNull(received(10000, "MT to=84912345678 service=8085 code=TEST", "LoVe"));
		assertTrue(gateway.sendMO("84912345678", "8285", "HELP XS"));
		assertNotNull(received(10000, "MT to=84912345678 service=8285 code=HELP", "messageType=1", "text=Xo so: soan XSMB gui 8185"));
		// The console printing "YES [" is what this test takes as the acknowledgement.
		assertTrue(console.printed("YES [", 5000));
	}

	@Test
	public void moWithoutProcessorGetsTheHelpOfItsServiceNumber() throws Exception {
		assertTrue(gateway.sendMO("84912345670", "8785", "ABC xyz"));
		// An MO whose code has no processor gets two MTs: the syntax help with messageType=2, then
		// one with contentType=8.
		assertNotNull(received(10000, "MT to=84912345670 service=8785 code=ABC", "messageType=2",
				"text=Tin nhan sai cu phap. Soan HELP gui 8785"));
		assertNotNull(received(5000, "MT to=84912345670 service=8785", "contentType=8", "http://games.example"));
	}

	@Test
	public void tangBanMoGoesToTheFriend() throws Exception {
		// The friend's 0987654321 becomes the receiver 84987654321, its leading 0 replaced by 84.
		assertTrue(gateway.sendMO("84912345671", "8085", "TEST 0987654321 chuc mung"));
		assertNotNull(received(10000, "MT to=84987654321 service=8085 code=TEST", "LoVe"));
	}

	@Test
	public void moToAShortServiceNumberIsDropped() throws Exception {
		assertTrue(gateway.sendMO("84912345672", "123", "TEST"));
		assertTrue(gateway.sendMO("84912345672", "8085", "TEST"));
		// Waiting for the 8085 reply gives the earlier 123 MO time to be handled; the trailing
		// space in "service=123 " keeps longer numbers from matching.
		assertNotNull(received(10000, "MT to=84912345672 service=8085"));
		assertNull(received(0, "service=123 "));
	}

	@Test
	public void consoleMenu() throws Exception {
		console.type("A\n");
		// The first D reporting OFF means debug starts on and D toggles it.
		assertTrue(console.printed("Queues not empty:", 5000));
		console.type("D\n");
		assertTrue(console.printed("Debug mode is OFF", 5000));
		console.type("D\n");
		assertTrue(console.printed("Debug mode is ON", 5000));
		console.type("I\n");
		assertTrue(console.printed("Timers wait to run", 5000));
		console.type("P\nC\n");
		assertTrue(console.printed("XSBuffer.size()", 5000));
		// T: sender, service, processor and info of a test MO
		console.type("T\n84900000009\n8085\nTEST\nhello\n");
		assertNotNull(received(10000, "MT to=84900000009 service=8085 code=CP.TEST", "LoVe"));
		// S: sender, receivers (a short word ends them), service, info of an MT
		console.type("S\n84900000009\n84912345673\nx\n\ntin nhan tay\n");
		// The word x ends the receivers and the blank line leaves the service empty, so the MT
		// goes out on 8185.
		assertNotNull(received(10000, "MT to=84912345673 service=8185 code=CP.TEST", "text=tin nhan tay"));
	}

	@Test
	public void anMTQueuedWhileTheGatewayIsDownReachesItOnceAfterARestart() throws Exception {
		Gateway own = new Gateway(0, USER, PASSWORD).start();
		int port = own.getPort();
		Child bg = start(port, PASSWORD, false, "CONSOLE");
		try {
			assertTrue(bg.out.toString(), bg.printed("CP STARTED", 30000));
			// With the Gateway gone, the MT made by T cannot be delivered and must be stored.
			own.stop();
			bg.type("T\n84900000008\n8085\nTEST\nhello\n");
			// Types A every 500 ms, at most 20 times (about 10 s), until the listing shows
			// data_send non-empty.
			for (int i = 0; i < 20 && bg.out.indexOf("data_send: ") < 0; i++) {
				bg.type("A\n");
				Thread.sleep(500);
			}
			assertTrue(bg.out.toString(), bg.out.indexOf("data_send: ") >= 0);
			bg.type("Q\n");
			assertTrue(bg.process.waitFor(15, TimeUnit.SECONDS));
			// The new Gateway reuses the old port because the server's network.conf still points
			// there.
			own = new Gateway(port, USER, PASSWORD).start();
			// Relaunched in the same folder with no arguments, so BG mode with the queues it
			// stored.
			launch(bg);
			assertNotNull(received(own, 30000, "MT to=84900000008", "LoVe"));
			Thread.sleep(3000);
			// Splitting the received list on the receiver and subtracting one counts its MTs, e.g.
			// two matches give three pieces; exactly one means no duplicate after the restart.
			assertEquals(1, own.getReceived().toString().split("MT to=84900000008").length - 1);
		} finally {
			bg.stop();
			own.stop();
		}
	}

	@Test
	public void networkOffWritesMTsToMTQueueAndCmdRestartRestarts() throws Exception {
		Child off = prepare(freePort(), PASSWORD, false);
		edit(new File(off.dir, "conf/network.conf"), "network_enabled", "network_enabled=0");
		// The restart is expected to run this command in the child folder, creating the file
		// restarted that the end of the test waits for.
		edit(new File(off.dir, "conf/processor.conf"), "run_file", "run_file=touch restarted");
		launch(off);
		try {
			assertTrue(off.out.toString(), off.printed("CP STARTED", 30000));
			// AUTO_SERVER=TRUE lets this connection share the file the running server holds open.
			Connection conn = DriverManager.getConnection("jdbc:h2:" + off.dir.getAbsolutePath()
					+ "/data/backend;MODE=Oracle;AUTO_SERVER=TRUE", "sa", "backend");
			// With network_enabled=0 the start alert is written to MT_QUEUE instead of sent.
			java.sql.ResultSet rs = conn.createStatement().executeQuery("SELECT RECEIVER_NUMBER FROM MT_QUEUE WHERE INFO LIKE 'CP started%'");
			assertTrue(rs.next());
			assertEquals("84000000000", rs.getString(1));
			conn.close();
			// what Restarter's main writes; the server's Restarter reads it every 10 s
			Files.write(new File(off.dir, "cmd.restart").toPath(), "restart".getBytes());
			assertTrue(off.process.waitFor(30, TimeUnit.SECONDS));
			// The file must then appear within 5 s (50 waits of 100 ms).
			for (int i = 0; i < 50 && !new File(off.dir, "restarted").exists(); i++) Thread.sleep(100);
			assertTrue(new File(off.dir, "restarted").exists());
		} finally {
			off.stop();
		}
	}

	/**
	 * The 130 s wait covers a report in five at 20 s each, 100 s, plus startup.
	 */
	@Test
	public void monitorSendsStatePdusToTheGateway() throws Exception {
		// MONStateBuilder reports every 20 s, each 5th report while all is well
		assertNotNull(received(130000, "STATE id=" + USER, "connection=0", "info=OK"));
	}
}
