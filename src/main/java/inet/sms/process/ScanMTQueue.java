/*
 * Polls the mt_queue table: every two seconds it fetches all row IDs, removes each row and turns
 * it into an SMSResponse for the response queue. For service numbers that neither end in 85 nor
 * contain 1900, four-digit short codes in the text are rewritten to match the number's first digit
 * and last two digits.
 */
package inet.sms.process;

import inet.db.queue.MTQueue;
import inet.pdu.SMSResponse;
import inet.util.Queue;
import inet.util.SMSTool;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;

/**
 * <p>
 * Title: ScanMTQueue Class
 * </p>
 *
 */
public class ScanMTQueue extends Processor {
	/**
	 * The database DAO is named in full because MTQueue here means the database row type.
	 */
	private inet.db.queue.MTQueueDAO mtQueueDAO = new inet.db.queue.MTQueueDAO();
	       
    public ScanMTQueue() {
    	setResponseQueue(Server.getResponseQueue());
	}

	public ScanMTQueue(Queue requestQueue, Queue responseQueue) {
		setRequestQueue(requestQueue);
    	setResponseQueue(responseQueue);
	}
	
    public void run() {
		Collection dataBlocks = null;
		MTQueue queue = null;
		SMSResponse response = null;
    	
    	while (Server.isRunning()) {
    		try {
				dataBlocks = mtQueueDAO.findAllIDs();
				for (Iterator oIter = dataBlocks.iterator(); oIter.hasNext();) {
	    			// Rows that removeRow does not return (null) are skipped.
	    			queue = mtQueueDAO.removeRow((BigDecimal)oIter.next());
	    			if (queue == null) continue;
	    			
	    			response = new SMSResponse();
	    			response.setCommandCode(queue.getCommandCode());
	    			response.setSenderNumber(queue.getSenderNumber());
	    			response.setReceiverNumber(queue.getReceiverNumber());
	    			response.setServiceNumber(queue.getServiceNumber());
	    			
	    			String info = queue.getInfo();
	    			// For example service 6741 gives prefix "6" and suffix "41", so "8185" becomes
	    			// "6141" and "8785" becomes "6741".
	    			if (!response.getServiceNumber().endsWith("85") && response.getServiceNumber().indexOf("1900") < 0) {
	    				String prefix = response.getServiceNumber().substring(0, 1);
	    				String suffix = response.getServiceNumber().substring(response.getServiceNumber().length() - 2);
	    				
	    				info = info.replaceAll("8085", prefix + "0" + suffix);
						info = info.replaceAll("8185", prefix + "1" + suffix);
						info = info.replaceAll("8285", prefix + "2" + suffix);
						info = info.replaceAll("8385", prefix + "3" + suffix);
						info = info.replaceAll("8585", prefix + "5" + suffix);
						info = info.replaceAll("8785", prefix + "7" + suffix);
	    			}
	    			
	    			response.setInfo(info);	    			
	    			response.setContentType(queue.getContentType());	    			
	    			response.setMessageType(queue.getMessageType());
	    			response.setRequestId(queue.getRequestId());
	    			// The operator is always rebuilt from the receiver number.
	    			response.setMobileOperator(SMSTool.buildMobileOperator(queue.getReceiverNumber()));

					this.getResponseQueue().enqueue(response);
				}
				// The pause runs after each full pass.
				sleep(2000);
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    	}
    }    
}
