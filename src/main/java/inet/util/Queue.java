package inet.util;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

/**
 * A FIFO queue shared by threads: dequeue() waits while the queue is empty.
 * Every queue created is kept in a registry so that all can be stored on shutdown.
 */
public class Queue {

	public static final int MAX_QUEUE_SIZE = 1000;
	public static final int MAX_FILE_SIZE = 500;

	private static Vector allQueues = new Vector();

	private LinkedList list = new LinkedList();
	private String name = null;

	public Queue() {
		allQueues.add(this);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void enqueue(Object obj) {
		synchronized (list) {
			list.addLast(obj);
			list.notifyAll();
		}
	}

	public void enqueueAll(Vector objs) {
		synchronized (list) {
			list.addAll(objs);
			list.notifyAll();
		}
	}

	/** waits until an element is available */
	public Object dequeue() {
		synchronized (list) {
			while (list.isEmpty()) {
				try {
					list.wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
			return list.removeFirst();
		}
	}

	public Collection dequeueAll() {
		synchronized (list) {
			Vector result = new Vector(list);
			list.clear();
			return result;
		}
	}

	public int size() {
		synchronized (list) {
			return list.size();
		}
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	/** stores the data in file, overridden by queues that can */
	public int storeData() {
		return 0;
	}

	/** the newest queue of that name, or null */
	public static Queue getQueue(String name) {
		for (int i = allQueues.size() - 1; i >= 0; i--) {
			Queue queue = (Queue) allQueues.get(i);
			if (name.equals(queue.getName())) return queue;
		}
		return null;
	}

	public static void storeAllQueueData() {
		for (int i = 0; i < allQueues.size(); i++) {
			((Queue) allQueues.get(i)).storeData();
		}
	}

	public static String showQueueNotEmpty() {
		StringBuffer sb = new StringBuffer("Queues not empty:");
		for (int i = 0; i < allQueues.size(); i++) {
			Queue queue = (Queue) allQueues.get(i);
			if (!queue.isEmpty()) {
				sb.append("\n  ").append(queue.getName()).append(": ").append(queue.size());
			}
		}
		return sb.toString();
	}
}
