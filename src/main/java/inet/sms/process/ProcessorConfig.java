/*
 * Reads ./conf/processor.conf line by line. Known keys set the static flags, port and paths. Every
 * other key=value line registers a processor class under one or more names. If db_destination was
 * given, it then registers the processor rows for that destination from the database and skips
 * names the file already claimed. Each registration creates the processor by reflection, gives it
 * a new MOQueue, adds it to the shared processors Vector and maps each upper-cased name to that
 * queue. getProcessorQueue only returns queues after loadProcessors has run, and each OK/FAILT
 * result goes to ./processor.loaded.
 */
package inet.sms.process;

import inet.db.gateway.CPProcessor;
import inet.db.gateway.CPProcessorDAO;
import inet.util.Logger;
import inet.util.MOQueue;
import inet.util.Queue;
import inet.util.StringTool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * ProcessorConfig class configures the action processors.
 * <p>
 * ProcessorConfig reads <code>./conf/processor.conf</code> for loading user-defined Processors. This way is called file-based.
 * Every line that is not a known setting is read as <code>NAMES=className</code> and registers a processor.
 * <p>
 * Another way, the database-based, is enabled by the <code>db_destination</code> property in <code>processor.conf</code>.
 * The ProcessorConfig class uses dbDestination to identify processors that are loaded from the processor table.
 * <p>
 * The result of each registration is written to <code>./processor.loaded</code>.
 */
public class ProcessorConfig {	
	
	private static Logger logger = new Logger("ProcessorConfig");
	/**
	 * Holds each processor that was created; nothing shown removes entries, so a processor stays
	 * here even when its names are later mapped to another queue.
	 */
	static Vector processors = new Vector();
	/**
	 * Maps upper-cased names to request queues; all names given on one config line share the same
	 * queue.
	 */
	static Map queuesByName = new Hashtable();
		
	/**
	 * Stays 1122 when the PORT value is missing or not an integer.
	 */
	static int port = 1122;
	/**
	 * Changes only for 1, 2 or 3; another integer such as 5 keeps the previous value, and a
	 * non-integer resets it to 0.
	 */
	static int xsChoEnabled = 0;
	static int xsDkEnabled = 0;
	static boolean thongkeEnabled = false;
	static boolean mtSubsEnabled = false;
	private static boolean monitorEnabled = false;
	
	/**
	 * Left null when the file has no db_destination, and then the database step is skipped.
	 */
	public static String dbDestination = null;
	private static String runFile = "./go.sh";
	private static String loadedFile = "./processor.loaded";
	private static PrintWriter logWriter = null;
	
	/**
	 * Return a queue associated with the named processor.
	 * 
	 * @param vendorName    the name the processor is registered under
	 * @return              the request queue associated with the named processor
	 */
	public static Queue getProcessorQueue(final String vendorName) {
		// Names are stored upper-cased, so a lower-case name finds nothing, and an unknown name
		// returns null.
		return (Queue)queuesByName.get(vendorName);
	}
	
	public static boolean isMonitorEnabled() {
		return monitorEnabled;
	}

	public static String getRunFile() {
		return runFile;
	}

	/**
	 * Loading request processors for the system.
	 */
	public static void loadProcessors() throws IOException {		
		BufferedReader reader = new BufferedReader(new FileReader("./conf/processor.conf"));
		String cfgString = reader.readLine();
		
		// Counts registration lines so that the [FILE] header is written once, before the first of
		// them.
		int rowIndex = 0;
		while (cfgString != null) {			
			cfgString = cfgString.trim();
			if ("".equals(cfgString) || cfgString.startsWith("#")) {
				cfgString = reader.readLine();
				continue;
			}
			
			int pos = cfgString.indexOf("=");
			// A position of 0 also rejects a line such as "=x", whose key would be empty.
			if (pos <= 0) {
				logger.error("   Seperator '=' is NOT found.");
				cfgString = reader.readLine();
				continue;
			}

			String key = cfgString.substring(0, pos).trim();
			String value = cfgString.substring(pos + 1).trim();
					
			if (key == null || key.equals("") || value == null || value.equals("")) {
				cfgString = reader.readLine();
				continue;
			}
			
			// Setting keys are compared ignoring case, but the upper-cased key is also the name
			// used for registration.
			key = key.toUpperCase();
			if (key.equalsIgnoreCase("port")) {
				try {
					port = Integer.parseInt(value);
				} catch (NumberFormatException ex) {
					System.out.println("   Invalid PORT value in ./conf/processor.conf: " + cfgString);
				}							
			} else if (key.equalsIgnoreCase("xs_cho_enabled")) {
				try {
					int eValue = Integer.parseInt(value);
					// For example "2" sets 2, "7" keeps the old value and "abc" resets it to 0.
					if (eValue == 1) xsChoEnabled = 1;
					if (eValue == 2) xsChoEnabled = 2;
					if (eValue == 3) xsChoEnabled = 3;
				} catch (NumberFormatException ex) {
					xsChoEnabled = 0;
				}										
			} else if (key.equalsIgnoreCase("xs_dk_enabled")) {
				try {
					int eValue = Integer.parseInt(value);
					if (eValue == 1) xsDkEnabled = 1;
					if (eValue == 2) xsDkEnabled = 2;
					if (eValue == 3) xsDkEnabled = 3;
				} catch (NumberFormatException ex) {
					xsDkEnabled = 0;
				}										
			} else if (key.equalsIgnoreCase("db_destination")) {
				dbDestination = value;
			} else if (key.equalsIgnoreCase("run_file")) {
				runFile = value;
			} else if (key.equalsIgnoreCase("thongke_enabled")) {
				try {
					int eValue = Integer.parseInt(value);
					// Only 1 sets true; other integers leave the field as it was, and it starts
					// false.
					if (eValue == 1) thongkeEnabled = true;
				} catch (NumberFormatException ex) {
					thongkeEnabled = false;
				}	
			} else if (key.equalsIgnoreCase("mt_subs_enabled")) {
				try {
					int eValue = Integer.parseInt(value);
					if (eValue == 1) mtSubsEnabled = true;
				} catch (NumberFormatException ex) {
					mtSubsEnabled = false;
				}	
			} else if (key.equalsIgnoreCase("monitor_enabled")) {
				try {
					int eValue = Integer.parseInt(value);
					if (eValue == 1) monitorEnabled = true;
				} catch (NumberFormatException ex) {
					monitorEnabled = false;
				}								
			} else {
				if (rowIndex++ == 0) {
					writeLog("[FILE]\r\n");
				}
				if (registerProcessor(key, value)) {
					writeLog(key + "\t=" + value + "\tOK");
				} else {
					writeLog(key + "\t=" + value + "\tFAILT");	
				}
			}
			cfgString = reader.readLine();
		}
		reader.close();
		
		// This runs after the whole file, so file registrations win; a database row whose
		// upper-cased name is already mapped gets no log line and no status update.
		if (dbDestination != null) {
			logger.log("> Loading processors from database.. " + dbDestination);
			writeLog("\r\n[DB: " + dbDestination + "]\r\n");
			
			CPProcessorDAO processorDAO = new CPProcessorDAO();
			Collection processors = processorDAO.findByDestination(dbDestination);
			CPProcessor processorEO;
			String name;
			
			for (Iterator iter = processors.iterator(); iter.hasNext();) {
				processorEO = (CPProcessor)iter.next();
				// Upper-cased so that it matches the keys the file put into queuesByName.
				name = processorEO.getName().toUpperCase();
				
				// status 1: registered, status 2: registration failed
				if (!queuesByName.containsKey(name)) {
					if (registerProcessor(name, processorEO.getClassName())) {
						writeLog(processorEO.getName() + "\t=" + processorEO.getClassName() + "\tOK");
						// The status is written only when it differs, 1 for success and 2 for
						// failure, so rows that are already correct cause no update.
						if (processorEO.getStatus() != 1) 
							processorDAO.updateStatus(processorEO.getId(), 1);
					} else {
						writeLog(processorEO.getName() + "\t=" + processorEO.getClassName() + "\tFAILT");
						if (processorEO.getStatus() != 2) 
							processorDAO.updateStatus(processorEO.getId(), 2);						 
					}	
				}
			}			
		}		
	}
	
	/**
	 * Any exception, such as an unknown class or a class that is not a Processor, is logged and
	 * gives false; in those two cases nothing is added or mapped.
	 */
	private static boolean registerProcessor(final String names, final String className) {
		try {
			Class cls = Class.forName(className);
			Processor processor = (Processor)cls.newInstance();
			
			// For example "a.b.FooProcessor" gives index 4 and the queue name
			// "FooProcessor_queue"; a name with no dot (or only a leading one) keeps the whole
			// class name.
			int iPosition = className.lastIndexOf(".");
			if (iPosition > 0) {
				iPosition = iPosition + 1;
			} else {
				iPosition = 0;
			}
			
			MOQueue requestQueue = new MOQueue(className.substring(iPosition) + "_queue");
			processor.setRequestQueue(requestQueue);
			// The processor is named after its runtime class, not after the registration names.
			processor.setName(processor.getClass().getName());
			processors.add(processor);

			Collection vendorNames = StringTool.parseStringEx(names.toUpperCase());
			String vendorName = null;
			for (Iterator iter = vendorNames.iterator(); iter.hasNext();) {
				vendorName = (String)iter.next();
				// A name that is registered again is mapped to the newer queue and replaces the
				// earlier mapping.
				queuesByName.put(vendorName, requestQueue);
			}
			return true;		
		} catch (Exception ex) {
			logger.error(ex);
			return false;
		}
	}
	
	private static void writeLog(final String logString) {
		// The writer opens on first use without append, so each run overwrites the file; it is
		// flushed after every line.
		if (logWriter == null) {
			try {
				logWriter = new PrintWriter(new BufferedWriter(new FileWriter(loadedFile, false)));
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		logWriter.println(logString);
		logWriter.flush();
	}
}
