/*
 * Checks that AdvBDProcessor sends the football results fixture once to each number in
 * ./mobile.txt. FootballData inserts the fixture before the test and deletes it after. The private
 * static sendAfterHour is set through reflection to the current hour so the run falls inside its
 * sending window, and the configured value is restored in finally.
 */
package inet.sms.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import inet.pdu.SMSResponse;
import inet.util.Queue;
import inet.util.Today;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AdvBDProcessorTest {

	@Before
	public void setUp() throws Exception {
		FootballData.insert();
	}

	@After
	public void tearDown() throws Exception {
		FootballData.delete();
	}

	@Test
	public void resultsGoOnceToEachNumberOfMobileTxt() throws Exception {
		Queue out = new Queue();
		AdvBDProcessor processor = new AdvBDProcessor(); // reads ./conf/filesender.conf
		processor.setResponseQueue(out);
		// send_after_hour as if the file named this hour
		Field hour = AdvBDProcessor.class.getDeclaredField("sendAfterHour");
		hour.setAccessible(true);
		int confHour = hour.getInt(null);
		// Matching the current hour passes the hour check at once; without the restore below, the
		// static would keep the test value for later tests.
		hour.setInt(null, Today.getInstance().getHour());
		try {
			processor.run(); // reads ./mobile.txt once
		} finally {
			hour.setInt(null, confHour);
		}
		// Gathers the replies the run put on the response queue.
		Vector replies = FootballData.replies(out, 500);
		// Exactly two replies, one per listed number, in the order checked below.
		assertEquals(2, replies.size());
		String[] receivers = {"84900000001", "84900000002"};
		for (int i = 0; i < receivers.length; i++) {
			SMSResponse response = (SMSResponse) replies.get(i);
			assertEquals(receivers[i], response.getReceiverNumber());
			// Each one is an ADV MT on 8785 that carries the Juventus 2:1 Milan result.
			assertEquals("ADV", response.getCommandCode());
			assertEquals("8785", response.getServiceNumber());
			assertTrue(response.getInfo(), response.getInfo().indexOf("Juventus 2:1 Milan") >= 0);
		}
	}
}
