/*
 * Tests a GPRS settings processor run through a Replies harness, which queues each request and
 * collects the replies so the test can check their count, content type and text. Requests on 8785
 * and 8585 get settings replies, and other service numbers get one reply saying where to send. One
 * test calls the static processRequest from two threads at once to check that every reply goes
 * back to its own sender. The last test recomputes the HMAC-SHA1 of each push body with the PIN as
 * key and compares it with the MAC in the push header.
 */
package inet.sms.process;

import static org.junit.Assert.*;

import inet.pdu.SMSResponse;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

public class GPRSProcessorTest {

	/**
	 * One processor thread serves every test in the class. A reply left on its response queue
	 * would be picked up by the next test's collect, so each test waits for all of its replies.
	 */
	private static Replies gprs;

	@BeforeClass
	public static void start() {
		gprs = new Replies(new GPRSProcessor());
	}

	@Test
	public void settingsTextBinaryAndLinkByOperator() throws Exception {
		// send returns once 3 replies have come or 10 s have passed, then waits 300 ms more, so a
		// fourth reply would fail the size check.
		Vector replies = gprs.send(Replies.request("84912345678", "8785", "GPRS"), 3);
		assertEquals(3, replies.size());
		assertEquals(0, Replies.at(replies, 0).getContentType());
		assertTrue(Replies.at(replies, 0).getInfo().indexOf("Vinaphone") > 0);
		assertEquals(9, Replies.at(replies, 1).getContentType());
		assertEquals(8, Replies.at(replies, 2).getContentType());

		// This sender on 8585 gets two replies rather than three, and the first text names the 994
		// code.
		Vector on8585 = gprs.send(Replies.request("84903123456", "8585", "GPRS"), 2);
		assertEquals(2, on8585.size());
		assertTrue(Replies.at(on8585, 0).getInfo().indexOf("DK GPRS gui 994") > 0);
	}

	@Test
	public void otherNumbersAreToldWhereToSend() throws Exception {
		Vector replies = gprs.send(Replies.request("84912345678", "8185", "GPRS"), 1);
		assertEquals(1, replies.size());
		assertTrue(Replies.at(replies, 0).getInfo().startsWith("De cai dat GPRS tu dong, soan: GPRS gui 8785."));
		// 8185 points the user to 8785 and 6085 to 6785, so the suggested number depends on the
		// service number that was used.
		Vector sixty = gprs.send(Replies.request("84912345678", "6085", "GPRS"), 1);
		assertTrue(Replies.at(sixty, 0).getInfo().startsWith("De cai dat GPRS tu dong, soan: GPRS gui 6785."));
	}

	/** two processors answering at the same time: each request gets its own three replies */
	@Test
	public void requestsAnsweredAtOnceKeepTheirOwnReplies() throws Exception {
		// Vector is synchronized, so both threads can add failure notes without more locking. Each
		// loop also stops as soon as either thread has recorded a note.
		final Vector mixed = new Vector();
		Thread[] threads = new Thread[2];
		for (int t = 0; t < threads.length; t++) {
			// The two threads use different senders, so a reply that ended up with the wrong
			// request shows as a receiver mismatch.
			final String mobile = t == 0 ? "84912345678" : "84903123456";
			threads[t] = new Thread() {
				public void run() {
					for (int i = 0; i < 3000 && mixed.isEmpty(); i++) {
						// This calls processRequest directly and skips the processor thread and
						// its queues, so the two threads really run it at the same time.
						Collection replies = GPRSProcessor.processRequest(Replies.request(mobile, "8785", "GPRS"));
						if (replies.size() != 3) mixed.add(mobile + ": " + replies.size() + " replies");
						for (Iterator it = replies.iterator(); it.hasNext();) {
							String receiver = ((SMSResponse) it.next()).getReceiverNumber();
							if (!mobile.equals(receiver)) mixed.add(mobile + ": a reply to " + receiver);
						}
					}
				}
			};
			threads[t].start();
		}
		// The test joins both threads before asserting, and the collected notes serve as the
		// failure message.
		for (int t = 0; t < threads.length; t++) threads[t].join();
		assertEquals(mixed.toString(), 0, mixed.size());
	}

	/** each operator's OMA-CP push is signed (USERPIN MAC) with the PIN 1111 that its text names */
	@Test
	public void provisioningMacsMatchThePin() throws Exception {
		for (String mobile : new String[] {"84912345678", "84903123456", "84983123456", "84923123456", "841993123456"}) {
			Vector replies = gprs.send(Replies.request(mobile, "8585", "GPRS"), 2);
			assertTrue(mobile, Replies.at(replies, 0).getInfo().indexOf("1111") > 0);
			// The second reply's info holds the push as a hex string, two characters per byte.
			String hex = ((SMSResponse) replies.get(1)).getInfo();
			// WSP push: tid, 06, header length, content type 1F 2D B6, 91 81 (SEC USERPIN), 92 (MAC) "40 hex" 00, body
			int headerEnd = 6 + 2 * Integer.parseInt(hex.substring(4, 6), 16);
			// The MAC is 40 ASCII hex characters starting at hex offset 18. That is 9 bytes in:
			// tid, 06, length, 1F 2D B6, 91 81 and 92.
			String mac = new String(hexBytes(hex.substring(18, 98)));
			// The body starts at headerEnd: 6 hex characters for tid, 06 and the length byte, plus
			// twice the header length read from characters 4-5. For example, length 2F (47) gives
			// 6 + 94 = 100.
			byte[] body = hexBytes(hex.substring(headerEnd));
			Mac hmac = Mac.getInstance("HmacSHA1");
			hmac.init(new SecretKeySpec("1111".getBytes(), "HmacSHA1"));
			StringBuffer expected = new StringBuffer();
			// The 20-byte HMAC is turned into 40 uppercase hex characters so it can be compared
			// with the ASCII MAC from the header.
			for (byte b : hmac.doFinal(body)) expected.append(String.format("%02X", b));
			assertEquals(mobile, expected.toString(), mac);
		}
	}

	/**
	 * Parses pairs of hex characters into bytes. An odd last character is dropped by length / 2,
	 * and a non-hex pair throws NumberFormatException.
	 */
	private static byte[] hexBytes(String hex) {
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return result;
	}
}
