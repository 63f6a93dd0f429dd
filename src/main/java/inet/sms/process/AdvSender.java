/*
 * Reads sender settings from ./conf/filesender.conf into static fields when constructed, then in
 * run() waits for the allowed hour and pushes one "ADV" message per distinct mobile number listed
 * in mobile.txt. Each valid line is normalised to the 84-prefixed form, checked against the
 * numbers already queued in this run, turned into an SMSResponse and placed on the shared response
 * queue taken from Server. Sends are spaced by time_between_sms milliseconds. main builds one
 * sender and starts it.
 */
package inet.sms.process;

import inet.pdu.SMSResponse;
import inet.util.SMSTool;
import inet.util.Today;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Properties;
import java.util.Vector;

public class AdvSender extends Processor{
	private String mobileFile = "mobile.txt";
	private BufferedReader reader = null;

	/**
	 * Numbers already queued in this run, kept in 84-prefixed form; contains() on a Vector is a
	 * linear scan, so each duplicate check costs time proportional to the numbers sent so far.
	 */
	private Collection sentNumbers = new Vector();
	
	private SMSResponse response = null;
	
	/**
	 * These settings are static, so every AdvSender shares them and each constructor call reloads
	 * and overwrites them.
	 */
	private static Properties config = new Properties();
	private static String serviceNumber = "19000000";
	private static String info = null;
	private static long timeBetweenSms = 1000;
	private static int sendAfterHour = 7;
	
	public AdvSender(){
		setResponseQueue(Server.getResponseQueue());
		
		FileInputStream fis = null;
		try{
			System.out.println("Reading configuration file ./conf/filesender.conf...");
			
			fis = new FileInputStream("./conf/filesender.conf");
			config.load(fis);
			fis.close();
			
			// When a key is absent, the getProperty default keeps the value already held, here the
			// built-in service number.
			serviceNumber = config.getProperty("service_number", serviceNumber);
			System.out.println("serviceNumber: " + serviceNumber);
			
			String _timeBetweenSms = config.getProperty("time_between_sms");
			// An empty or non-numeric value is ignored and the previous delay (1000 ms unless
			// changed) stays in force.
			if(_timeBetweenSms != null && _timeBetweenSms.length() > 0){
				try{
				timeBetweenSms = Long.parseLong(_timeBetweenSms);
				}catch(NumberFormatException e){}
			}
			System.out.println("time_between_sms: " + timeBetweenSms);
			
			String _sendAfterHour = config.getProperty("send_after_hour");
			if(_sendAfterHour != null && _sendAfterHour.length() > 0){
				try{
					sendAfterHour = Integer.parseInt(_sendAfterHour);
				}catch(NumberFormatException e){}
			}
			System.out.println("send_after_hour: " + sendAfterHour);
			
			info = config.getProperty("info", "");
			System.out.println("info: " + info);
		}catch(IOException e){
			// An unreadable or missing config file ends the whole JVM with status 1.
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	public void run(){
		System.out.println("AdvServer started");
		
		while(true){
			// Sending may begin only when the hour is from sendAfterHour to sendAfterHour + 2
			// inclusive (with 7: hours 7, 8 and 9); otherwise the loop polls once a minute. The
			// window is checked only before reading starts, so a long file keeps sending after it
			// closes.
			if(Today.getInstance().getHour() < sendAfterHour || 
					Today.getInstance().getHour() > sendAfterHour + 2){
				System.out.println("Wait until " + sendAfterHour + "h.");
				
				try{
					sleep(60000);
				}catch(InterruptedException e){}
				
				continue;
			}
			
			break;
		}
		
		System.out.println("Start reading file " + mobileFile);
		
		try{
			String mobile;
			String mobileOperator;
			
			reader = new BufferedReader(new FileReader(mobileFile));
			String line = reader.readLine();
			int idx = 1;
			int cnt = 0;
			while(line != null){
				line = line.trim();
				
				// "0912345678" (10 chars) becomes "84912345678"; an 11-char "849..." line is kept
				// as is; anything else is logged as invalid and skipped without counting towards
				// idx.
				if(line.startsWith("09") && line.length() == 10){
					mobile = "84" + line.substring(1);
				}else if(line.startsWith("849") && line.length() == 11){
					mobile = line;
				}else{
					System.out.println("Inv: " + line);
					// The next line must be read before continue, or the loop would test the same
					// line forever.
					line = reader.readLine();
					sleep(10);
					continue;
				}
				
				// The operator is derived from the trimmed raw line, not from the normalised
				// number.
				mobileOperator = SMSTool.buildMobileOperator(line);
				
				// idx counts valid lines seen so far, cnt counts messages actually queued.
				System.out.print(idx +" [" + cnt + "]: " + line + " <-- " + serviceNumber + "...");
				
				if(!sentNumbers.contains(mobile)){
					response = new SMSResponse();
					response.setCommandCode("ADV");
					response.setSenderNumber(mobile);
					// Sender and receiver are both the subscriber, and request id 0 marks a
					// message with no originating request.
					response.setReceiverNumber(mobile);
					response.setServiceNumber(serviceNumber);
					response.setMobileOperator(mobileOperator);
					response.setContentType(0);
					response.setMessageType(0);
					response.setInfo(info);
					response.setRequestId(new BigDecimal(0));
					
					getResponseQueue().enqueue(response);
					
					sentNumbers.add(mobile);
					System.out.println("OK");
					cnt ++;
					// Throttles delivery; duplicates skip this delay and wait only 10 ms.
					sleep(timeBetweenSms);
				}else{
					System.out.println("Existed");
					sleep(10);
				}
				idx++;
				line = reader.readLine();
			}
		}catch(Exception e){
			// Any failure, including an interrupted sleep, stops reading, and the rest of the file
			// is not sent.
			System.out.println("send: " + e.getMessage());
		}finally{
			try{if(reader != null) reader.close();}catch(IOException e){}
		}
		System.out.println("ADVSender stoped!!!");
	}
	
	public static void main(String[] args){
		AdvSender t = new AdvSender();
		t.start();
	}
}
