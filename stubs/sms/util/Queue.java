/* Stand-in for the SMS gateway vendor library class sms.util.Queue (not available):
 * a named in-memory FIFO, and the library's registry of all its queues. Nothing is
 * persisted: the PDUs it holds are in flight between the server and the gateway. */
package sms.util;

import java.util.LinkedList;
import java.util.Vector;

public class Queue {
	private static Vector allQueues = new Vector();

	private String name = null;
	private LinkedList items = new LinkedList();

	public Queue(String name) {
		this.name = name;
		allQueues.add(this);
	}

	public String getName() { return name; }
	public synchronized void enqueue(Object item) { items.addLast(item); }

	/** Non-blocking: the oldest item, or null when the queue is empty. */
	public synchronized Object dequeue() { return items.isEmpty() ? null : items.removeFirst(); }
	public synchronized int size() { return items.size(); }

	/** Reports, on standard output, the queues that still hold items; those items are not stored. */
	public static void storeAllQueueData() {
		String notEmpty = showQueueNotEmpty();
		if (notEmpty.length() > 0) {
			System.out.println("sms.util.Queue: not stored (kept in memory only):\n" + notEmpty);
		}
	}

	/** One line "name: size" per non-empty queue; empty string if all are empty. */
	public static String showQueueNotEmpty() {
		StringBuffer out = new StringBuffer();
		synchronized (allQueues) {
			for (int i = 0; i < allQueues.size(); i++) {
				Queue queue = (Queue) allQueues.get(i);
				if (queue.size() > 0) {
					out.append(queue.getName()).append(": ").append(queue.size()).append('\n');
				}
			}
		}
		return out.toString();
	}
}
