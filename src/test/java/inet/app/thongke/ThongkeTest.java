/*
 * Checks the statistics programs and the queue alert against the H2 test database. The first test
 * seeds one command code's MO, MT and CDR rows for a day, then runs the daily, per-telco and
 * per-log statistics and reads the counters back. The second and third fill MO_QUEUE past ten rows
 * and check the alert MT. One runs in-process through a named queue; the other starts the
 * program's main in a separate JVM over a copied conf/ folder and a file database. The first two
 * tests remove what they inserted in finally and release the DBPoolX pools; the third deletes its
 * whole temporary directory.
 */
package inet.app.thongke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import inet.TestDB;
import inet.db.gateway.SMSDailyDAO;
import inet.db.gateway.TelcoDAO;
import inet.db.pool.DBPoolX;
import inet.pdu.SMSResponse;
import inet.util.Queue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The statistics programs count a day of MO_LOG, MT_SENT, MT_LOG and CDR_LOG (queries written for Oracle partitions). */
public class ThongkeTest {

	@Test
	public void statisticsCountTheDayIntoTheirTables() throws Exception {
		TestDB.init();
		// Oracle timestamp literal spliced into the inserts so five of the six rows fall on 1 Feb
		// 2020; the third MO row is one day later and must not be counted.
		String day = "TIMESTAMP '2020-02-01 10:00:00'";
		TestDB.update("INSERT INTO MO_LOG VALUES ('CORETK', '8185', 'GPC', " + day + ")");
		TestDB.update("INSERT INTO MO_LOG VALUES ('CORETK', '8185', 'GPC', " + day + ")");
		TestDB.update("INSERT INTO MO_LOG VALUES ('CORETK', '8185', 'GPC', TIMESTAMP '2020-02-02 10:00:00')");
		TestDB.update("INSERT INTO MT_SENT VALUES ('CORETK', '8185', 'GPC', 3, 0, " + day + ")");
		TestDB.update("INSERT INTO MT_LOG VALUES ('CORETK', '8185', 'GPC', " + day + ")");
		TestDB.update("INSERT INTO CDR_LOG VALUES ('CORETK', '8185', 'GPC', 1, " + day + ")");
		try {
			// The day runners take zero-padded day and month strings while doThongke takes "1" and
			// "2"; the assertions show both land on the same DDMMYYYY key '01022020'.
			new SMSThongkeDaily("01", "02", "2020").run();
			new SMSThongkeTelco("01", "02", "2020").run();
			SMSThongKe.doThongke("1", "2", "2020");
			// Expected "2 3 1 0": two MO rows on the day, an MT count of 3 matching the value
			// stored in the MT_SENT row, one CDR row, and no refund.
			assertEquals("2 3 1 0", TestDB.value("SELECT MO_COUNTER || ' ' || MT_COUNTER || ' ' || CDR_COUNTER || ' ' || CDR_REFUND FROM SMS_DAILY WHERE DDMMYYYY = '01022020' AND COMMAND_CODE = 'CORETK'"));
			// The per-telco table, keyed by service number, carries the same four counters for
			// 8185.
			assertEquals("2 3 1 0", TestDB.value("SELECT MO_COUNTER || ' ' || MT_COUNTER || ' ' || CDR_COUNTER || ' ' || CDR_REFUND FROM TELCO WHERE DDMMYYYY = '01022020' AND SERVICE_NUMBER = '8185'"));
			// The per-log daily tables keep their date as dd/MM/yyyy text; MT_LOG_DAILY counts the
			// single MT_LOG row, so it reads 1 where SMS_DAILY read 3.
			assertEquals("2 1 1", TestDB.value("SELECT (SELECT COUNTER FROM MO_LOG_DAILY WHERE FOR_DATE = '01/02/2020' AND COMMAND_CODE = 'CORETK') || ' ' || "
					+ "(SELECT COUNTER FROM MT_LOG_DAILY WHERE FOR_DATE = '01/02/2020' AND COMMAND_CODE = 'CORETK') || ' ' || "
					+ "(SELECT COUNTER FROM CDR_LOG_DAILY WHERE FOR_DATE = '01/02/2020' AND COMMAND_CODE = 'CORETK') FROM DUAL"));
			new SMSDailyDAO().doThongKe("1", "2", "2020"); // the day once more, unpadded, with no owner ids
			new TelcoDAO().doThongKe("1", "2", "2020");
			// A second run for the same day adds a row to each table instead of replacing the
			// first, so each count is 2.
			assertEquals("2 2", TestDB.value("SELECT (SELECT COUNT(*) FROM SMS_DAILY WHERE DDMMYYYY = '01022020' AND COMMAND_CODE = 'CORETK') || ' ' || "
					+ "(SELECT COUNT(*) FROM TELCO WHERE DDMMYYYY = '01022020' AND SERVICE_NUMBER = '8185') FROM DUAL"));
		} finally {
			// Cleanup runs even when an assertion fails, so the fixed day and command code can be
			// used again on the next run.
			TestDB.update("DELETE FROM MO_LOG WHERE COMMAND_CODE = 'CORETK'");
			TestDB.update("DELETE FROM MT_SENT WHERE COMMAND_CODE = 'CORETK'");
			TestDB.update("DELETE FROM MT_LOG WHERE COMMAND_CODE = 'CORETK'");
			TestDB.update("DELETE FROM CDR_LOG WHERE COMMAND_CODE = 'CORETK'");
			TestDB.update("DELETE FROM SMS_DAILY WHERE DDMMYYYY = '01022020'");
			TestDB.update("DELETE FROM TELCO WHERE DDMMYYYY = '01022020'");
			TestDB.update("DELETE FROM MO_LOG_DAILY WHERE FOR_DATE = '01/02/2020'");
			TestDB.update("DELETE FROM MT_LOG_DAILY WHERE FOR_DATE = '01/02/2020'");
			TestDB.update("DELETE FROM CDR_LOG_DAILY WHERE FOR_DATE = '01/02/2020'");
			// Releases the pooled connections taken by the statistics code.
			DBPoolX.releaseAll();
		}
	}

	@Test
	public void queuesWithMoreThanTenWaitingAreAlertedBySMS() throws Exception {
		TestDB.init();
		Queue alerts = new Queue();
		alerts.setName("main_mt_queue"); // the server's response queue, where Logger.alertSMS puts its MT
		// Eleven GPC rows, IDs 9400 to 9410, put MO_QUEUE over the limit of ten; the single VMS
		// row in CDR_QUEUE stays under it.
		for (int i = 0; i < 11; i++) TestDB.update("INSERT INTO MO_QUEUE VALUES (" + (9400 + i) + ", 'GPC')");
		TestDB.update("INSERT INTO CDR_QUEUE VALUES (9400, 'VMS')");
		try {
			new SMSThongkeQueue().run();
			// run() has already put the alert, so dequeue returns it from the queue registered
			// under that name.
			SMSResponse alert = (SMSResponse) alerts.dequeue();
			assertEquals("84900000000", alert.getReceiverNumber());
			// The alert text opens with the queue name, followed by the channel and its waiting
			// count; VMS is absent because one waiting row does not exceed ten.
			assertTrue(alert.getInfo(), alert.getInfo().startsWith("MO_QUEUE\nGPC: 11"));
			assertTrue(alert.getInfo(), alert.getInfo().indexOf("VMS") < 0);
		} finally {
			// IDs from 9400 up are the rows inserted above.
			TestDB.update("DELETE FROM MO_QUEUE WHERE ID >= 9400");
			TestDB.update("DELETE FROM CDR_QUEUE WHERE ID = 9400");
			alerts.setName(null);
			DBPoolX.releaseAll();
		}
	}

	@Test
	public void runByItsMainTheAlertIsLeftInMTQueue() throws Exception {
		// The child JVM runs with this directory as its working directory, so the relative conf/
		// files copied here and the ./data database path resolve inside it.
		File dir = Files.createTempDirectory("thongke").toFile();
		new File(dir, "conf").mkdir();
		for (File f : new File("conf").listFiles()) Files.copy(f.toPath(), new File(dir, "conf/" + f.getName()).toPath());
		// H2 file database in Oracle mode; AUTO_SERVER=TRUE lets this JVM and the child open the
		// same file, and NON_KEYWORDS=SECOND lets SECOND be used as an identifier.
		String url = "jdbc:h2:" + dir.getAbsolutePath() + "/data/backend;MODE=Oracle;AUTO_SERVER=TRUE;NON_KEYWORDS=SECOND";
		Connection conn = DriverManager.getConnection(url, "sa", "backend");
		// Builds the tables from the copied schema script before any row is inserted.
		conn.createStatement().execute("RUNSCRIPT FROM 'conf/schema.sql'");
		for (int i = 0; i < 11; i++) conn.createStatement().execute("INSERT INTO MO_QUEUE VALUES (" + i + ", 'GPC')");
		// Closed before the child starts; the child opens the database on its own.
		conn.close();
		try {
			// Runs SMSThongkeQueue's main with this JVM's classpath; inheritIO sends its output to
			// the test console.
			Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
					"inet.app.thongke.SMSThongkeQueue").directory(dir).inheritIO().start();
			// Fails if the program has not exited within 60 seconds.
			assertTrue(main.waitFor(60, TimeUnit.SECONDS));
			conn = DriverManager.getConnection(url, "sa", "backend");
			ResultSet rs = conn.createStatement().executeQuery("SELECT RECEIVER_NUMBER, COMMAND_CODE, INFO FROM MT_QUEUE");
			assertTrue(rs.next());
			// When run through main, the alert is stored as an MT_QUEUE row with command code
			// ALERT.
			assertEquals("84900000000 ALERT", rs.getString(1) + " " + rs.getString(2));
			assertTrue(rs.getString(3), rs.getString(3).startsWith("MO_QUEUE\nGPC: 11"));
			conn.close();
		} finally {
			// Walks the tree deepest path first, so each file is deleted before its directory.
			Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
	}
}
