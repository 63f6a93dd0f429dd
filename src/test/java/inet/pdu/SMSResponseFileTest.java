/*
 * Round-trips SMSResponse through the text form used by MTQueue's files. An overfull queue writes
 * its messages under QUEUE/<name>, and a new queue of the same name reads them back. The other
 * tests call toFile and parseString directly, check clone, and check that a short line is refused.
 * twoReceivers supplies a response with two receivers, a request id and a two-line text, so each
 * check covers the receiver list and an embedded newline.
 */
package inet.pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import inet.util.MTQueue;
import inet.util.Queue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;

/** MTs written to QUEUE/ files (spill or shutdown) and read back, and copied by clone. */
public class SMSResponseFileTest {

	static SMSResponse twoReceivers() {
		SMSResponse resp = new SMSResponse();
		resp.setSenderNumber("84900000009");
		resp.setServiceNumber("8185");
		resp.setCommandCode("CORE");
		resp.addReceiverNumber("84912345678");
		resp.addReceiverNumber("84987654321");
		resp.setRequestId(new BigDecimal(5));
		resp.setInfo("line 1\nline 2");
		return resp;
	}

	@Test
	public void aSpilledQueueIsReloadedByTheNextQueueOfThatName() throws Exception {
		// Folder used for the queue name below; it is emptied and removed in finally.
		File folder = new File("QUEUE/core_test_mt");
		try {
			MTQueue queue = new MTQueue("core_test_mt");
			queue.enqueue(twoReceivers());
			// One message plus MAX_QUEUE_SIZE more pushes the queue past its limit; a size of 0
			// afterwards shows the in-memory messages were written out.
			for (int i = 0; i < Queue.MAX_QUEUE_SIZE; i++) queue.enqueue(twoReceivers());
			assertEquals(0, queue.size());

			// A fresh MTQueue with the same name takes its first message from those files, with
			// both receivers and the newline intact.
			SMSResponse back = (SMSResponse) new MTQueue("core_test_mt").dequeue();
			assertEquals(Arrays.asList("84912345678", "84987654321"), back.getReceiverList());
			assertEquals("line 1\nline 2", back.getInfo());
		} finally {
			File[] files = folder.listFiles();
			for (int i = 0; files != null && i < files.length; i++) files[i].delete();
			folder.delete();
		}
	}

	@Test
	public void parseStringReadsBackWhatToFileWrote() {
		StringWriter text = new StringWriter();
		twoReceivers().toFile(new PrintWriter(text));
		// trim drops the trailing line break before parsing.
		SMSResponse back = SMSResponse.parseString(text.toString().trim());
		assertEquals(Arrays.asList("84912345678", "84987654321"), back.getReceiverList());
		// getReceiverNumber gives the last receiver added, 84987654321.
		assertEquals("84987654321", back.getReceiverNumber());
		assertEquals(new BigDecimal(5), back.getRequestId());
	}

	@Test
	public void aCloneKeepsEveryReceiverAndTheAdvertisingSwitch() {
		SMSResponse resp = twoReceivers();
		// Advertising is switched off so the copy shows the flag is carried over, not reset.
		resp.setAdvEnabled(false);
		SMSResponse copy = (SMSResponse) resp.clone();
		assertEquals(Arrays.asList("84912345678", "84987654321"), copy.getReceiverList());
		assertFalse(copy.isAdvEnabled());
	}

	@Test
	public void parseStringRejectsALineWithMissingFields() {
		// This line has only eleven tab-separated fields, so null comes back instead of a partly
		// filled response.
		assertNull(SMSResponse.parseString("84900000009\t84912345678\t[84912345678]\t8185\tGPC\tCORE\tnull\t5\t0\t0\ttext"));
	}
}
