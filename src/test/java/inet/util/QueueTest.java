package inet.util;

import static org.junit.Assert.*;

import inet.pdu.SMSRequest;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Timestamp;

import org.junit.Test;

public class QueueTest {

	/**
	 * Each request gets a distinct sender and the text "TC i", so a dequeued item identifies its
	 * index.
	 */
	private static SMSRequest request(int i) {
		SMSRequest r = new SMSRequest();
		r.setTimeReceived(new Timestamp(System.currentTimeMillis()));
		r.setSenderNumber("8490000" + (1000 + i));
		r.setReceiverNumber("8185");
		r.setServiceNumber("8185");
		r.setMobileOperator("VMS");
		r.setCommandCode("TC");
		r.setRequestId(new BigDecimal(i));
		r.setModule("TC");
		r.setInfo("TC " + i);
		return r;
	}

	@Test
	public void moQueueSpillsToDiskPastMaxSizeAndLoadsBack() throws Exception {
		// nanoTime keeps the folder apart from ones left by earlier runs.
		String name = "test_spill_" + System.nanoTime();
		MOQueue queue = new MOQueue(name);
		// MAX_QUEUE_SIZE + 1 enqueues, one past the limit, trigger the spill.
		for (int i = 0; i <= Queue.MAX_QUEUE_SIZE; i++) queue.enqueue(request(i));
		assertTrue(queue.isStoredInFile());
		// After spilling, nothing stays in memory.
		assertEquals(0, queue.size());
		assertTrue(FileTool.getAllFiles("QUEUE/" + name, ".queue").size() > 0);

		int count = 0;
		boolean seenLast = false;
		// Drains all MAX_QUEUE_SIZE + 1 items, which must be loaded back from the files; only the
		// last one's presence is checked, not the order.
		while (count <= Queue.MAX_QUEUE_SIZE) {
			SMSRequest r = (SMSRequest) queue.dequeue();
			if (("TC " + Queue.MAX_QUEUE_SIZE).equals(r.getInfo())) seenLast = true;
			count++;
		}
		assertTrue(seenLast);
		assertEquals(0, queue.size());
		delete(name);
	}

	@Test
	public void aSpillThatCannotBeWrittenKeepsTheRequests() throws Exception {
		String name = "test_unwritable_" + System.nanoTime();
		MOQueue queue = new MOQueue(name);
		// Any directory at the path is removed and a plain file put there instead, so writing the
		// spill fails.
		File folder = new File("QUEUE/" + name);
		folder.delete();
		assertTrue(folder.createNewFile());
		try {
			for (int i = 0; i <= Queue.MAX_QUEUE_SIZE; i++) queue.enqueue(request(i));
			assertFalse(queue.isStoredInFile());
			// Every request stays in memory and the first in is still first out.
			assertEquals(Queue.MAX_QUEUE_SIZE + 1, queue.size());
			assertEquals("TC 0", ((SMSRequest) queue.dequeue()).getInfo());
		} finally {
			folder.delete();
		}
	}

	private static void delete(String name) {
		File[] files = new File("QUEUE/" + name).listFiles();
		// listFiles is null when the folder is missing, so the loop guards against it.
		for (int i = 0; files != null && i < files.length; i++) files[i].delete();
		new File("QUEUE/" + name).delete();
	}

	@Test
	public void aStoredQueueIsLoadedAtTheNextStart() throws Exception {
		String name = "test_store_" + System.nanoTime();
		MOQueue queue = new MOQueue(name);
		queue.enqueue(request(7));
		// storeData writes the queue out and empties memory; a new MOQueue with the same name
		// loads the one stored request.
		queue.storeData();
		assertEquals(0, queue.size());

		MOQueue reloaded = new MOQueue(name);
		assertEquals(1, reloaded.size());
		assertEquals("TC 7", ((SMSRequest) reloaded.dequeue()).getInfo());
		delete(name);
	}

	@Test
	public void dequeueWaitsForAnEnqueue() throws Exception {
		final Queue queue = new Queue();
		// Enqueues 200 ms later, so dequeue must block until then rather than return null.
		new Thread() {
			public void run() {
				try { sleep(200); } catch (InterruptedException e) { }
				queue.enqueue("late");
			}
		}.start();
		assertEquals("late", queue.dequeue());
	}
}
