/*
 * Polls the database send queue every two seconds, removes each row by its ID and turns it into an
 * SMSResponse on the response queue. The loop runs while Server.isRunning() is true. While copying
 * a row it rewrites certain four-digit numbers in the text to match the row's service number.
 */
package inet.sms.process;

import inet.db.queue.SendQueue;
import inet.db.queue.SendQueueDAO;
import inet.pdu.SMSResponse;
import inet.util.Queue;
import inet.util.SMSTool;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;

public class ScanSendQueue extends Processor {
	private SendQueueDAO sendQueueDAO = new SendQueueDAO();
	/**
	 * Server must be constructed first, since getResponseQueue is null until the Server
	 * constructor sets it.
	 */
	public ScanSendQueue () {
		super();
		setResponseQueue(Server.getResponseQueue());
	}
	public ScanSendQueue (Queue requestQueue, Queue responseQueue) {
		super();
		setRequestQueue(requestQueue);
		setResponseQueue(responseQueue);
	}
	public void run(){
		Collection ids = null;
		Iterator iter = null;
		BigDecimal bD = null;
		SendQueue sQ = null;
		SMSResponse rsp = null;
		String info = null;
		while(Server.isRunning()){
			try{
				ids = sendQueueDAO.findAllIDs();
				iter = ids.iterator();
				while(iter.hasNext()){
					bD = (BigDecimal) iter.next();
					// A null row is skipped, so an ID that yields no row produces no message.
					sQ = sendQueueDAO.removeRow(bD);
					if(sQ != null){
						rsp = new SMSResponse();
						rsp.setCommandCode(sQ.getCommandCode());
						rsp.setSenderNumber(sQ.getSenderNumber());
						rsp.setReceiverNumber(sQ.getReceiverNumber());
						rsp.setServiceNumber(sQ.getServiceNumber());
						info = sQ.getInfo();
						// The text is rewritten only when the service number neither ends in "85"
						// nor contains "1900"; for example, "7055" turns "8185" into "7155" and
						// "8085" into "7055". Because the output never ends in "85", no
						// replacement can create a match for a later one.
						if(!rsp.getServiceNumber().endsWith("85") && rsp.getServiceNumber().indexOf("1900") < 0){
							String firstChar = rsp.getServiceNumber().substring(0,1);
							String last2Char = rsp.getServiceNumber().substring(rsp.getServiceNumber().length() - 2);
							info = info.replaceAll("8085", firstChar + "0" + last2Char);
							info = info.replaceAll("8185", firstChar + "1" + last2Char);
							info = info.replaceAll("8285", firstChar + "2" + last2Char);
							info = info.replaceAll("8385", firstChar + "3" + last2Char);
							info = info.replaceAll("8585", firstChar + "5" + last2Char);
							info = info.replaceAll("8785", firstChar + "7" + last2Char);
						}
						rsp.setInfo(info);
						rsp.setContentType(sQ.getContentType());
						rsp.setMessageType(sQ.getMessageType());
						rsp.setRequestId(sQ.getRequestId());
						rsp.setMobileOperator(SMSTool.buildMobileOperator(sQ.getReceiverNumber()));
						getResponseQueue().enqueue(rsp);
					}
				}
				sleep(2000);
			}
			catch(Exception e){
				// Any exception ends the current pass, and the loop starts a new scan.
				e.printStackTrace();
			}
		}
	}
}
