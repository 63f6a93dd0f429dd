/*
 * Background scheduler thread that wakes every 30 seconds while the server runs. In the 6 o'clock
 * hour it starts the three statistics threads once per day, and between 16:00 and 18:59 it starts
 * XSDKnCHOSender once per day when either of its config flags is positive. Each poll also starts
 * the TimerProcessor configured for the current hour and minute. State is static and shared by all
 * instances: the schedule loaded from timer.conf, the once-per-day flags, and the last poll time
 * that the static getters expose. A day change resets the flags and reloads the schedule, and an
 * hour change reloads the prefix-owner buffer.
 */
package inet.sms.process;

import inet.app.thongke.SMSThongkeDaily;
import inet.app.thongke.SMSThongkeQueue;
import inet.app.thongke.SMSThongkeTelco;
import inet.sms.buffer.PrefixOwnerBuffer;
import inet.util.DateTime;
import inet.util.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Timer
 */

public class Timer extends Thread {
	private Logger log = new Logger("Timer-" + this.getName());
	/**
	 * Day and hour of the previous poll, set at class load so the first poll does not trigger a
	 * reload.
	 */
	private static int lastDay = 0;
	private static int lastHour = 0;
	private static DateTime now; 
	/**
	 * Once-per-day guards, cleared when the day changes.
	 */
	private static boolean telcoStatsStarted = false;
	private static boolean senderStarted = false;
	/**
	 * Schedule keyed by hour and minute without leading zeros, such as 6:5, each mapped to a
	 * not-yet-started TimerProcessor.
	 */
	private static Map timers = new Hashtable();
	private TimerProcessor currentTimer = null;
	/**
	 * Shared by all instances, so only the first call to run enters the loop and later calls
	 * return at once.
	 */
	private static boolean running = false;
	
	static {
		now = DateTime.getInstance();
		lastDay = now.getDay();
		lastHour = now.getHour();
	}
	
	/** Constructor */
	public Timer() {
		super();
		try {
			// A config file that cannot be read is only logged, which leaves the schedule as it
			// was.
			this.loadConfig();
		}
		catch (IOException ex) {
			log.error(ex);
		}
	}
	/** print */
	public static void print() {
		System.out.println("Timers wait to run\n");
		for (String key : (Set<String>) timers.keySet()) {
			System.out.println(key + "=" + timers.get(key).getClass().getName());
		}
	}
	/** Run */
	public final void run() {
		if (running) {
			return;
		}
		else {
			running = true;
		}
		
		while (Server.isRunning()) {
			try {
				now = DateTime.getInstance();
				log.log(">Timer: " + now.toString() + " [" + timers.size() + "]");
				
				if ((now.getHour() == 6) && ProcessorConfig.thongkeEnabled && !telcoStatsStarted) {
					log.alert("Start SMSThongkeTelco");
					SMSThongkeTelco ststc = new SMSThongkeTelco();
					ststc.start();
					
					log.alert("Start SMSThongkeDaily");
					SMSThongkeDaily stsd = new SMSThongkeDaily();
					stsd.start();
					
					log.alert("Start SMSThongkeQueue");
					SMSThongkeQueue stsq = new SMSThongkeQueue();
					stsq.start();
					
					telcoStatsStarted = true;
				}
				else if ((now.getHour() >= 16) && (now.getHour() <= 18) && !senderStarted) {					
					if ((ProcessorConfig.xsChoEnabled > 0) ||
								(ProcessorConfig.xsDkEnabled > 0)) {
						XSDKnCHOSender sender = new XSDKnCHOSender();
						sender.start();
					}
					// Set even when neither flag is positive, so the check is made only once per
					// day.
					senderStarted = true;
				}
				
				// Removing the entry means it starts only once per load even though a minute spans
				// two polls; a Thread cannot be started twice, and the daily reload creates fresh
				// instances.
				currentTimer = (TimerProcessor) timers.remove(now.getHour() + ":" + now.getMinute());
				
				if (currentTimer != null) {
					log.log("   " + now.getHour() + ":" + now.getMinute() + " --> start " + currentTimer.getClass().getName());
					currentTimer.start();
				}
				
				if (lastDay != now.getDay()) {
					lastDay = now.getDay();
					telcoStatsStarted = false;
					senderStarted = false;
					
					try {
						loadConfig();
					}
					catch (Exception ex) {
						log.error(ex);
					}
				}
				
				if (lastHour != now.getHour()) {
					lastHour = now.getHour();
					PrefixOwnerBuffer.loadPrefixOwner();
				}
			}
			catch (Exception ex) {
				log.error(ex);
			}
			finally {
				try {
					Thread.sleep(30000);
				}
				catch (Exception ex) {
				}
			}
		}//end while
	}
	/** @return int */
	public static int getHour() {
		// These getters read the time of the last poll, so they can lag real time by about one
		// poll interval.
		return now.getHour();
	}
	/** @return int */
	public static int getMinute() {
		return now.getMinute();
	}
	/** @return int */
	public static int getSecond() {
		return now.getSecond();
	}
	/** @return int */
	public static int getDay() {
		return now.getDay();
	}
	/** @return int */
	public static int getMonth() {
		return now.getMonth();
	}
	/** @return int */
	public static int getYear() {
		return now.getYear();
	}
	/** @return DayOfWeek */
	public static int getDayOfWeek() {
		return now.getCalendar().get(Calendar.DAY_OF_WEEK);
	}
	/** Load config file */
	private void loadConfig() throws IOException {
		// The path is relative to the working directory; if the file cannot be opened, the
		// exception leaves before clear, so the old schedule stays.
		BufferedReader reader = new BufferedReader(new FileReader("./conf/timer.conf"));
		timers.clear();
		
		String line = reader.readLine();
		int index = 0;
		
		while (line != null) {
			try {
				line = line.trim();
				
				if (!"".equals(line) && !line.startsWith("#")) {
					index = line.indexOf("=");
					
					// An index of 0 or -1 means the line has a leading '=' or none at all.
					if (index <= 0) {
						log.alert("   Seperator '=' is NOT found: " + line);
						// continue still runs the finally block, which reads the next line;
						// without that block the loop would repeat the same line forever.
						continue;
					}
					
					String key = line.substring(0, index).trim();
					String timerClassName = line.substring(index + 1).trim();
					if ((key == null) || key.equals("") || (timerClassName == null) || timerClassName.equals("")) {
						continue;
					}
					
					index = key.indexOf(":");
					if (index <= 0) {
						log.alert("   Invalid time format (hh:mm)  " + key);
						continue;
					}

					String hh = key.substring(0, index).trim();
					String mm = key.substring(index + 1).trim();
					
					// Longer parts are rejected here; non-numeric parts throw at parseInt and are
					// logged by the outer catch.
					if ((hh.length() > 2) || (mm.length() > 2)) {
						log.alert("   Invalid time format, hour= "+ hh + ":" + "min=" + mm);
						continue;
					}
					
					TimerProcessor processor = null;
					
					try {
						// The class must extend TimerProcessor and have a public no-arg
						// constructor, and failures other than ClassNotFoundException go to the
						// outer catch. A repeated time replaces the earlier entry.
						Class newClass = Class.forName(timerClassName);
						processor = (TimerProcessor) newClass.newInstance();
						timers.put(Integer.parseInt(hh) + ":" + Integer.parseInt(mm), processor);
					}
					catch (ClassNotFoundException ex) {
						log.alert("   Class not found " + timerClassName);
					}
				}
			}
			catch (Exception ex) {
				log.error(ex);
			}
			finally {
				line = reader.readLine();
			}
		}//end while
		reader.close();
	}
}
