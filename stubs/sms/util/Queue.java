/* Stand-in for the SMS gateway vendor library class sms.util.Queue (not available):
 * a named in-memory FIFO, and the library's registry of all its queues. At a stop,
 * storeAllQueueData takes the PDUs out of every queue and writes them, one PDU.toLine
 * a line, to QUEUE/<name>/<time>.queue, as inet.util.MOQueue/MTQueue store theirs; the
 * queue made under that name at the next start loads them back and removes the file. */
package sms.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.Vector;

import inet.util.FileTool;
import sms.pdu.PDU;

public class Queue {
	private static final String QUEUE_FOLDER = "QUEUE";
	private static Vector allQueues = new Vector();

	private String name = null;
	private LinkedList items = new LinkedList();

	public Queue(String name) {
		this.name = name;
		allQueues.add(this);
		loadData();
	}

	public String getName() { return name; }
	public synchronized void enqueue(Object item) { items.addLast(item); }

	/** Non-blocking: the oldest item, or null when the queue is empty. */
	public synchronized Object dequeue() { return items.isEmpty() ? null : items.removeFirst(); }
	public synchronized int size() { return items.size(); }

	/** Takes the PDUs out of every non-empty queue and writes them under QUEUE/, so that they are not also sent at unbind. */
	public static void storeAllQueueData() {
		synchronized (allQueues) {
			for (int i = 0; i < allQueues.size(); i++) {
				((Queue) allQueues.get(i)).storeData();
			}
		}
	}

	private synchronized void storeData() {
		if (items.isEmpty()) return;
		try {
			File folder = new File(QUEUE_FOLDER, name);
			folder.mkdirs();
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
					new File(folder, System.currentTimeMillis() + ".queue")), "UTF-8"));
			int count = 0;
			while (!items.isEmpty()) {
				Object item = items.removeFirst();
				if (item instanceof PDU) {
					out.println(((PDU) item).toLine());
					count++;
				}
			}
			out.close();
			System.out.println("sms.util.Queue: " + count + " PDUs of " + name + " stored in " + folder);
		} catch (Exception e) {
			System.out.println("sms.util.Queue: storing " + name + " failed: " + e);
		}
	}

	/** Loads and removes the files stored under this queue's name, oldest first. */
	private void loadData() {
		Vector files = FileTool.getAllFiles(QUEUE_FOLDER + "/" + name, ".queue");
		for (int i = 0; i < files.size(); i++) {
			File file = (File) files.get(i);
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					if (line.length() > 0) enqueue(PDU.parse(line));
				}
				in.close();
				file.delete();
			} catch (Exception e) {
				System.out.println("sms.util.Queue: loading " + file + " failed: " + e);
			}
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
