/*
 * Holds SMSRequest objects in an in-memory queue, moves them to disk when it grows past
 * MAX_QUEUE_SIZE, and reads them back once memory runs dry. enqueue calls storeData, which drains
 * memory into ".queue" files under QUEUE/<name>. dequeue calls loadData when memory is empty and
 * storedInFile is set; loadData reads one file back and then deletes it. The storedInFile flag is
 * the state these calls share, telling dequeue whether records still wait on disk.
 */
package inet.util;

import inet.pdu.SMSRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class MOQueue extends Queue {

	private static Logger logger = new Logger("MOQueue");
	private static String QUEUE_FOLDER = "QUEUE";
	private String fileName = null;
	/**
	 * Counts records toward the file size limit; it is never reset between storeData calls, so a
	 * later spill can roll over to a new file early.
	 */
	private int counter = 0;

	private boolean storedInFile = false;
	/**
	 * Set while loadData runs, so a nested call returns at once instead of starting a second load.
	 */
	private boolean loading = false;

	public boolean isStoredInFile() {
		return storedInFile;
	}

	public void setStoredInFile(boolean storedInFile) {
		this.storedInFile = storedInFile;
	}

	public MOQueue(String name) {
		super();
		setName(name);
		File file = new File(QUEUE_FOLDER);
		if (!file.exists()) {
			file.mkdir();
		}
		File file2 = new File(QUEUE_FOLDER + "/" + name);
		if (!file2.exists()) {
			file2.mkdir();
		} else {

			// An existing folder may hold files left by an earlier run, and the first of them is
			// loaded now.
			loadData();
		}

	}

	public Object dequeue() {

		// Disk is read only once memory is empty, so items enqueued after a spill are served
		// before the stored ones.
		if (isStoredInFile() && isEmpty()) {
			loadData();
		}

		return super.dequeue();

	}

	public void enqueue(Object obj) {
		super.enqueue(obj);
		if (size() > MAX_QUEUE_SIZE) {
			// The whole queue is written out, not just the overflow, and the flag is raised only
			// if at least one record was stored.
			if (storeData() > 0) setStoredInFile(true);
		}

	}

	public int storeData() {
		Collection c = null;
		try {

			logger.log("Storing data in " + getName() + "... ");
			c = dequeueAll();
			SMSRequest pdu = null;
			if (c != null && c.size() > 0) {

				PrintWriter pw = openWriter(1);

				for (Iterator i = c.iterator(); i.hasNext();) {
					pdu = (SMSRequest) i.next();

					if (pdu != null) {
						pdu.toFile(pw);

						// The check runs after the write and before counter++, so with a limit of
						// 2 and counter starting at 0, the first file gets three records and later
						// files get two.
						if (counter >= MAX_FILE_SIZE) {
							pw.close();
							pw = openWriter(2);
							counter = 0;
						}

					}
					counter++;

				}

				pw.close();
			}
			logger.log(c.size() + " pdus stored.");
			return c.size();
		}

		catch (Exception e) {
			logger.error("storeData:" + e.getMessage());
			logger.error(e);
			// Casts dequeueAll's result to Vector; on failure the drained records go back into
			// memory.
			if (c != null) enqueueAll((Vector) c); // not stored: kept in memory
			return 0;
		}
	}

	private PrintWriter openWriter(int sn) throws IOException {
		// Opens in append mode, so two writers opened in the same millisecond with the same sn
		// write to one file.
		fileName = QUEUE_FOLDER + "/" + getName() + "/" + System.currentTimeMillis() + "_" + sn + ".queue";

		return new PrintWriter(new BufferedWriter(
				new FileWriter(fileName, true)));

	}

	private void loadData() {

		if (loading) {
			return;
		}
		try {
			loading = true;
			Vector files = FileTool.getAllFiles(QUEUE_FOLDER + "/" + getName(), ".queue");

			if (files == null || files.size() == 0) {
				setStoredInFile(false);
				return;
			}

			// Each call reads only the first file in the list.
			File file = (File) files.get(0);
			logger.log("Loading file " + getName() + "/" + file.getName()
					+ "... , total files: " + files.size());
			BufferedReader br = new BufferedReader(new FileReader(file));
			String text = null;
			SMSRequest pdu = null;
			Vector vector = new Vector();

			int counter = 0;
			while ((text = br.readLine()) != null) {
				try {
					pdu = SMSRequest.parseString(text);
					if (pdu != null) {

						vector.add(pdu);
						counter++;
					}
				} catch (Exception e) {
					// A line that fails to parse is logged and dropped; the file is still deleted.
					logger.error(e);
				}
			}
			br.close();
			file.delete();

			logger.log(counter + " pdus loaded.");
			enqueueAll(vector);

			// The flag stays true while other files remain, so the next empty dequeue loads
			// another one.
			if (files.size() == 1) {
				setStoredInFile(false);

			} else {
				setStoredInFile(true);
			}

			return;

		} catch (Exception e) {
			logger.error("loadData: " + e.getMessage());
			logger.error(e);
		} finally {
			loading = false;
		}

	}

	public static void main(String[] args) {

		// Constructing the queue loads one stored file, and storeData then writes everything in
		// memory back out.
		Queue queue = new MOQueue("moQueue");
		System.out.println("queue.size()=" + queue.size());
		queue.storeData();
		System.out.println("queue.size()=" + queue.size());

	}

}
