/*
 * One-shot sender that reads phone numbers from mobile.txt. For each new number it builds a fixed
 * BD request and queues the responses WaitTool produces as ADV messages. The constructor reads
 * ./conf/filesender.conf into static fields. run waits until the hour falls within the sending
 * window, reads the file once and then stops. main builds and starts the thread directly.
 */
package inet.sms.process;

import inet.db.bongda.wait.BDMessage;
import inet.db.bongda.wait.WaitTool;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.SMSTool;
import inet.util.Today;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class AdvBDProcessor extends Processor {
	private String mobileFileName = "mobile.txt";

	private BufferedReader reader = null;
	/**
	 * Numbers already sent in this run, in their normalised 84-prefixed form, are used to skip
	 * duplicates in the file; contains on a Vector scans linearly.
	 */
	private Collection sentNumbers = new Vector();

	private SMSRequest smsRequest = null;
	private SMSResponse smsResponse = null;

	private static Properties properties = new Properties();
	private static String serviceNumber = "19001588";
	private static String info = null;
	private static long timeBetweenSms = 1000;
	private static int sendAfterHour = 7;

	public AdvBDProcessor() {
		setResponseQueue(Server.getResponseQueue());

		try {
			System.out.println("Reading configuration file ./conf/filesender.conf...");
			FileInputStream config = new FileInputStream("./conf/filesender.conf");
			properties.load(config);
			config.close();
			
            serviceNumber = properties.getProperty("service_number", serviceNumber);
            System.out.println(new StringBuffer("serviceNumber: ").append(serviceNumber).toString());
            
            String v = properties.getProperty("time_between_sms");
            // An empty or non-numeric value silently keeps the 1000 ms default; send_after_hour
            // below is handled the same way.
            if (v != null && v.length() > 0) {
                try {
                	timeBetweenSms = Long.parseLong(v);
                } catch (NumberFormatException e) {}
            }
            System.out.println(new StringBuffer("time_between_sms: ").append(timeBetweenSms).toString());
            
            v = properties.getProperty("send_after_hour");
            if (v != null && v.length() > 0) {
                try {
                	sendAfterHour = Integer.parseInt(v);
                } catch (NumberFormatException e) {}
            }
            System.out.println(new StringBuffer("send_after_hour: ").append(sendAfterHour).toString());
            
			info = properties.getProperty("info", "");
			System.out.println(new StringBuffer("info: ").append(info).toString());
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable config file stops the whole JVM, not just this thread.
			System.exit(1);
		}
	}

	public void run() {
		String line;
		String mobileSend;
		String mobileOperator;
		int numSent = 0;

		System.out.println("AdvServer started");
		while (true) {
			int hourNow = Today.getInstance().getHour();
			
			// The window is inclusive: with send_after_hour 7, hours 7, 8 and 9 send, and any
			// other hour sleeps a minute and checks again.
			if (hourNow < sendAfterHour || hourNow > sendAfterHour + 2) {
				System.out.println(new StringBuffer("Wait until ").append(sendAfterHour).append("h.").toString());
				try {
					sleep(1000 * 60);
				} catch (InterruptedException e) {
				}
				continue;
			}
			
			System.out.println(new StringBuffer("Start reading file ").append(mobileFileName).toString());
			
			try {
				reader = new BufferedReader(new FileReader(mobileFileName));
				line = reader.readLine();
				int numPair = 1;
				
				while (line != null) {
					line = line.trim();
					// "0912345678" (10 characters) becomes "84912345678", and an 11-character line
					// that already starts with "849" is kept. Any other line is logged as Inv and
					// skipped without advancing numPair.
					if (line.startsWith("09") && line.length() == 10) {
						mobileSend = new StringBuffer("84").append(line.substring(1)).toString();
					} else if (line.startsWith("849") && line.length() == 11) {
						mobileSend = line;
					} else {
						System.out.println(new StringBuffer("Inv: ").append(line).toString());
						
						line = reader.readLine();
						sleep(10);
						continue;
					}

					// The operator is derived from the trimmed line as written in the file, not
					// from the normalised number.
					mobileOperator = SMSTool.buildMobileOperator(line);
					
					System.out.print(new StringBuffer().append(numPair).append(" [").append(numSent).append("]: ").append(line).append(" <-- ").append(serviceNumber).append("...").toString());
					if (!sentNumbers.contains(mobileSend)) {
						smsRequest = new SMSRequest();
						
						smsRequest.setCommandCode("BD");
						smsRequest.setSenderNumber(mobileSend);
						smsRequest.setReceiverNumber(mobileSend);
						smsRequest.setServiceNumber(serviceNumber);
						smsRequest.setMobileOperator(mobileOperator);
						smsRequest.setInfo("BD KQ ITA");
						smsRequest.setRequestId(new BigDecimal(0));

						
						BDMessage bdMsg = BDMessage.parseMessage("KQ ITA");
						// Every response is relabelled ADV before it goes on the shared response
						// queue.
						for (Iterator i = WaitTool.layKetQuaGiai(smsRequest, bdMsg.getCode(), bdMsg.getSequence()).iterator(); i.hasNext();) {
							smsResponse = (SMSResponse) i.next();
							smsResponse.setCommandCode("ADV");
							getResponseQueue().enqueue(smsResponse);
						}

						sentNumbers.add(mobileSend);
						
						System.out.println("OK");
						
						numSent++;
						// The pause after each sent number limits output to one number per
						// timeBetweenSms milliseconds, while duplicates wait only 10 ms.
						sleep(timeBetweenSms);
					} else {
						System.out.println("Existed");
						sleep(10);
					}
					
					numPair++;
					line = reader.readLine();
				}
			} catch (Exception e) {
				System.out.println(new StringBuffer("send: ").append(e.getMessage()).toString());
			} finally {
				try {
					if (reader != null)
						reader.close();
				} catch (IOException e) {}
			}
			// break ends the outer loop after a single pass through the file, even if that pass
			// failed part way; the exception message is printed and no retry is made.
			break;
		}
		System.out.println("ADVSender stoped!!!");
	}

	public static void main(String[] args) {
		AdvBDProcessor ads = new AdvBDProcessor();
		ads.start();
	}
}
