/*
 * Checks that TDAVProcessor answers a known word with its meaning and an unknown one with an
 * apology, recording the unknown word in TDAV_NEW.
 */
package inet.sms.process;

import static org.junit.Assert.*;

import inet.TestDB;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TDAVProcessorTest {

	private static Replies tdav;

	@BeforeClass
	public static void start() throws Exception {
		TestDB.init();
		TestDB.update("INSERT INTO TDAV (ID, WORD, MEANING) VALUES (-821, 'hello', 'hello: xin chao')");
		tdav = new Replies(new TDAVProcessor());
	}

	@AfterClass
	public static void clean() throws Exception {
		TestDB.update("DELETE FROM TDAV WHERE ID = -821");
		TestDB.update("DELETE FROM TDAV_NEW WHERE WORD = 'zyxwv'");
	}

	@Test
	public void meaningOrApologyWithTheWordKept() throws Exception {
		// The lookup ignores case: Hello finds the row stored as hello.
		Vector hit = tdav.send(Replies.request("84912345678", "8185", "TDAV Hello"), 1);
		assertEquals("hello: xin chao", Replies.at(hit, 0).getInfo());

		Vector miss = tdav.send(Replies.request("84912345678", "8185", "tdav zyxwv"), 1);
		// The apology repeats the word upper-cased, while TDAV_NEW keeps it lower-case.
		assertTrue(Replies.at(miss, 0).getInfo().startsWith("Xin loi ban! ZYXWV ko co trong tu dien."));
		assertEquals("1", TestDB.value("SELECT COUNT(*) FROM TDAV_NEW WHERE WORD = 'zyxwv'"));
	}
}
