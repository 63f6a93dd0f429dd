package inet.sms.process;

import inet.TestDB;
import inet.db.pool.AaaDBPool;
import inet.db.pool.DBPoolX;
import inet.pdu.SMSRequest;
import inet.util.MOQueue;
import inet.util.Queue;
import inet.util.StringTool;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The server's joins for the MESSAGE services' tests: processors made and given a queue as
 * ProcessorConfig registers them, MOs put on the server's request queue for MainProcessor to route,
 * replies read from the server's response queue.
 */
public class MessageRunner {

	/**
	 * First value seen for each name. An empty string marks a name that had no queue, so restore()
	 * removes it.
	 */
	private static Map saved = new Hashtable();
	private static final String[] SERVER_FIELDS = {"logger", "requestQueue", "responseQueue"};
	private static Object[] server = new Object[SERVER_FIELDS.length];

	/** a server's queues, the test database and a MainProcessor reading the request queue */
	public static void start() throws Exception {
		TestDB.init();
		AaaDBPool.release();
		// Read before new Server() so that restore() can set the earlier values back.
		for (int i = 0; i < SERVER_FIELDS.length; i++) server[i] = serverField(SERVER_FIELDS[i]).get(null);
		new Server();
		MainProcessor main = new MainProcessor();
		// Daemon thread, so the JVM can exit without stopping it.
		main.setDaemon(true);
		main.start();
	}

	/** as ProcessorConfig.registerProcessor, then started as Server.run starts it */
	public static Processor register(String names, String className) throws Exception {
		Processor processor = (Processor) Class.forName(className).newInstance();
		// Queue named after the simple class name, e.g. "MessageProcessor_queue".
		MOQueue requestQueue = new MOQueue(className.substring(className.lastIndexOf(".") + 1) + "_queue");
		processor.setRequestQueue(requestQueue);
		for (Iterator iter = StringTool.parseStringEx(names).iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			Object old = ProcessorConfig.queuesByName.put(name, requestQueue);
			// Only the first old value is kept, so registering a name twice still restores the
			// original queue.
			if (!saved.containsKey(name)) saved.put(name, old == null ? (Object) "" : old);
		}
		processor.setDaemon(true);
		processor.start();
		return processor;
	}

	private static Field serverField(String name) throws Exception {
		Field field = Server.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** puts back the server's queues and the names register() took, closes the pools MainProcessor opened */
	public static void restore() throws Exception {
		for (int i = 0; i < SERVER_FIELDS.length; i++) serverField(SERVER_FIELDS[i]).set(null, server[i]);
		// Closes the pools MainProcessor opened. TestDB deletes in tearDown run afterwards.
		DBPoolX.releaseAll();
		for (Iterator iter = saved.keySet().iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			Object old = saved.get(name);
			if (old instanceof Queue) ProcessorConfig.queuesByName.put(name, old);
			else ProcessorConfig.queuesByName.remove(name);
		}
		saved.clear();
	}

	/** an MO as RequestProcessor builds it: the command code is the keyword the gateway gives */
	public static void send(String sender, String service, String text) {
		SMSRequest request = new SMSRequest();
		request.setSenderNumber(sender);
		request.setServiceNumber(service);
		request.setMobileOperator("VMS");
		// The command code is the first word upper-cased: "tc tinhyeu" gives "TC".
		request.setCommandCode(((String) StringTool.parseStringEx(text.toUpperCase()).iterator().next()));
		request.setRequestId(new BigDecimal(1));
		request.setModule("");
		request.setInfo(text);
		request.setLocalTest(true);
		Server.getRequestQueue().enqueue(request);
	}

	/** the replies, once they stop coming (SMSResponse objects) */
	public static Vector replies() throws InterruptedException {
		Queue queue = Server.getResponseQueue();
		// Waits up to 5 s (50 × 100 ms) for the first reply. With none, the vector comes back
		// empty after one 400 ms check.
		for (int i = 0; i < 50 && queue.isEmpty(); i++) Thread.sleep(100);
		int size = -1;
		// Stops once the size holds still for 400 ms.
		while (size != queue.size()) {
			size = queue.size();
			Thread.sleep(400);
		}
		Collection all = queue.dequeueAll();
		return new Vector(all);
	}

	/** a MESSAGE row */
	public static void row(int id, String code, String option1, String option2, String option3, String info1, String info2, int seq) throws Exception {
		TestDB.update("INSERT INTO MESSAGE (ID, CODE, OPTION1, OPTION2, OPTION3, INFO1, INFO2, SEQNUM) VALUES (" + id + ", '" + code + "', "
				+ text(option1) + ", " + text(option2) + ", " + text(option3) + ", " + text(info1) + ", " + text(info2) + ", " + seq + ")");
	}

	private static String text(String s) {
		return s == null ? "NULL" : "'" + s + "'";
	}

	/** sends one MO and returns its replies */
	public static Vector ask(String sender, String service, String text) throws InterruptedException {
		send(sender, service, text);
		return replies();
	}
}
