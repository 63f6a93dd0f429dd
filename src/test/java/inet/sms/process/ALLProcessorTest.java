/*
 * Checks that ALLProcessor forwards partner MO messages to the service queue their keyword names.
 * setUp swaps the BD, XS, LG, GA and KB entries of ProcessorConfig.queuesByName for fresh queues,
 * saving the originals, and then starts a processor on the input queue. tearDown puts the
 * originals back, or removes a key that was absent before.
 */
package inet.sms.process;

import static org.junit.Assert.*;

import inet.pdu.SMSRequest;
import inet.util.Queue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ALLProcessorTest {

	private static final String[] NAMES = { "BD", "XS", "LG", "GA", "KB" };
	private Queue[] targets = new Queue[NAMES.length];
	/**
	 * Entries found in queuesByName before the test, or null where there was none.
	 */
	private Object[] saved = new Object[NAMES.length];
	private Queue in = new Queue();

	@Before
	public void setUp() {
		for (int i = 0; i < NAMES.length; i++) {
			saved[i] = ProcessorConfig.queuesByName.get(NAMES[i]);
			targets[i] = new Queue();
			ProcessorConfig.queuesByName.put(NAMES[i], targets[i]);
		}
		// The second queue is not read by the test.
		ALLProcessor all = new ALLProcessor(in, new Queue());
		all.setDaemon(true); // waits on its empty queue for ever
		all.start();
	}

	@After
	public void tearDown() {
		for (int i = 0; i < NAMES.length; i++) {
			if (saved[i] == null) ProcessorConfig.queuesByName.remove(NAMES[i]);
			else ProcessorConfig.queuesByName.put(NAMES[i], saved[i]);
		}
	}

	private SMSRequest route(String info, int target) throws Exception {
		// An MO from a fixed number on 8185 with command VT; a null poll result fails the test,
		// naming the keyword and the queue that missed it.
		in.enqueue(LotteryData.mo("84905550001", "8185", "VT", info));
		SMSRequest r = (SMSRequest) LotteryData.poll(targets[target]);
		assertNotNull(info + " did not reach " + NAMES[target], r);
		return r;
	}

	@Test
	public void partnerKeywordsReachTheirServices() throws Exception {
		assertEquals("VTKQ NHA", route("VTKQ NHA", 0).getInfo());
		// "VT XSMB" reaches XS with the VT prefix removed, while the other keywords keep their
		// full text.
		assertEquals("XSMB", route("VT XSMB", 1).getInfo());
		SMSRequest lg = route("VTLG 123", 2);
		// The command code becomes the keyword itself, here VTLG.
		assertEquals("VTLG", lg.getCommandCode());
		assertEquals("VTLG 123", lg.getInfo());
		assertEquals("VT9", route("VT9", 3).getInfo());
		assertEquals("VTKB", route("VTKB", 4).getCommandCode());
	}
}
