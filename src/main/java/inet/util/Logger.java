package inet.util;

import inet.db.ems.MTQueueDAO;
import inet.db.pool.DBConfig;
import inet.pdu.SMSResponse;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;

public class Logger {

	private static boolean debugOn = false;
	private static String CONSOLE_FILE = "console.log";

	private String name = null;

	public Logger(String name) {
		this.name = name;
	}

	public static boolean isDebugOn() {
		return debugOn;
	}

	public static void setDebugOn(boolean value) {
		debugOn = value;
	}

	private void print(String level, String msg) {
		System.out.println(new StringBuffer().append(new Timestamp(System.currentTimeMillis()))
				.append(" ").append(level).append(" [").append(name).append("] ").append(msg).toString());
	}

	/** debug/info message, shown when debug is on */
	public void log(String msg) {
		if (debugOn) print("INFO ", msg);
	}

	/** always shown */
	public void alert(String msg) {
		print("ALERT", msg);
	}

	public void error(String msg) {
		print("ERROR", msg);
	}

	public void error(String msg, boolean showTrace) {
		error(msg);
		if (showTrace) new Exception(msg).printStackTrace(System.out);
	}

	public void error(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		print("ERROR", sw.toString());
	}

	/** appends a line to the console file */
	public void add2ConsoleFile(String msg) {
		try {
			FileWriter fw = new FileWriter(CONSOLE_FILE, true);
			fw.write(msg + "\n");
			fw.close();
		} catch (IOException e) {
			error(e);
		}
	}

	/** sends an alert as an MT to the operator's mobile through the response queue, or as an MT_QUEUE row when no server runs in this JVM */
	public static void alertSMS(String text, String mobile) {
		new Logger("alertSMS").alert(mobile + ": " + text);
		Queue queue = Queue.getQueue("main_mt_queue"); // Server's response queue
		SMSResponse response = new SMSResponse();
		response.setSenderNumber(mobile);
		response.setReceiverNumber(mobile);
		response.setServiceNumber("8085");
		response.setCommandCode("ALERT");
		response.setMobileOperator(SMSTool.buildMobileOperator(mobile));
		response.setRequestId(new java.math.BigDecimal(0));
		response.setInfo(text);
		response.setMessageType(SMSResponse.MT_PUSH);
		response.setContentType(SMSResponse.CT_TEXT);
		if (queue != null) {
			queue.enqueue(response);
			return;
		}
		// a statistics program's main: written as ResponseProcessor writes MTs with the network off
		try {
			if (DBConfig.db_url_smpp == null) DBConfig.loadProperties(); // SmppDBPool's settings, otherwise loaded by the server
			new MTQueueDAO().insertRow(mobile, mobile, response.getServiceNumber(), response.getMobileOperator(), response.getCommandCode(),
					response.getContentType(), response.getMessageType(), text, response.getRequestId());
		} catch (Exception e) {
			new Logger("alertSMS").error(e);
		}
	}

	public static void alertSMS(String text) {
		alertSMS(text, "84900000000");
	}
}
