/*
 * A thread that takes SMSResponse objects from the server's response queue and routes each one. A
 * response whose service number and command code have an owner is tagged with that partner and put
 * on the static to_mt_partner queue. Other responses may get a random ad line appended or a number
 * rewritten. Every response is then cleared from MONStateBuilder's waiting set and sent: as a
 * Submit or SubmitMulti PDU to the session manager's data send queue when the network is enabled,
 * or as mt_queue rows otherwise. The constructor also starts a ResponseThread, which is given this
 * instance, when the SMS_8x85 pool exists.
 */
package inet.sms.process;

import inet.db.common.DBException;
import inet.db.ems.MTQueueDAO;
import inet.db.ems.PartnerDAO;
import inet.db.pool.DBPoolX;
import inet.db.pool.DBPoolXName;
import inet.pdu.SMSResponse;
import inet.sms.buffer.PrefixOwnerBuffer;
import inet.sms.network.NetworkConfig;
import inet.sms.network.SessionManager;
import inet.util.Logger;
import inet.util.MTQueue;
import inet.util.Queue;

import java.util.Vector;

import sms.pdu.Submit;
import sms.pdu.SubmitMulti;
import inet.util.SMSTool;

/**
 * ResponseProcessor class does these functions.
 * <br>
 * a/ Remove a response from the responseQueue.
 * <br>
 * b/ Forward responses of owned service numbers to the to_mt_partner queue.
 * <br>
 * c/ Send every response to:
 *    - dataSendQueue, when the network is enabled
 *    - mt_queue, otherwise.
 */
public class ResponseProcessor extends Thread {

	private Logger logger = new Logger(this.getClass().getName());
	private Queue responseQueue = null;
	private MTQueueDAO mtQueueDAO = null;
	private PartnerDAO partnerDAO = null;
	private String username = null;

	/**
	 * Created once in the static block and shared by all instances.
	 */
	private static Queue mtPartnerQueue;
	/**
	 * Ad lines picked at random; they are filled once in the static block.
	 */
	private static Vector adTexts = new Vector();
	
	/**
	 * Constructs a ResponseProcessor.
	 */
	public ResponseProcessor() {
		try {
			responseQueue = Server.getResponseQueue();
			mtQueueDAO = new MTQueueDAO();

			// Without this pool, partnerDAO stays null and no ResponseThread is started, but run
			// still processes responses.
			if (!DBPoolX.contains(DBPoolXName.SMS_8x85)) return;
			
			partnerDAO = new PartnerDAO(DBPoolXName.SMS_8x85);
			new ResponseThread(this).start();			
		} catch (Exception ex) {
			logger.error(ex);
		}
	}
	
	static Queue getMtPartnerQueue() {
		return mtPartnerQueue;
	}
	
	/**
	 * Static accessors that let other classes in the package read an instance's private fields.
	 */
	static PartnerDAO getPartnerDAO(final ResponseProcessor _proc) {
		return _proc.partnerDAO;
	}
		
	static Logger getLogger(final ResponseProcessor _proc) {
		return _proc.logger;
	}
	
	/**
	 * ResponseProcessor listens to the responseQueue and processes each response for further action.
	 */
	public void run() {
		SMSResponse response = null;
		while (Server.isRunning()) {
			try {				
				response = (SMSResponse)responseQueue.dequeue();
				// A null from dequeue just loops back to the Server.isRunning check.
				if (response == null) continue;
				
				processResponse(response);				
			} catch (DBException ex) {
				logger.error(ex);
				Server.rebuildSmppDBPool();
			} catch (Exception ex) {
				logger.error(ex);
			}
		}
	}
	
	public void processResponse(final SMSResponse response) {
		// A single-receiver response with no receiver goes back to the sender; next, the mobile
		// operator is rebuilt from the receiver unless it is already VBULK.
		if (response.getReceiverNumber() == null) response.setReceiverNumber(response.getSenderNumber());
		
		//Build the mobile operator based on receiver number
		if (response.getMobileOperator() == null || !"VBULK".equalsIgnoreCase(response.getMobileOperator()))
			response.setMobileOperator(SMSTool.buildMobileOperator(response.getReceiverNumber()));
		
		// The owner is looked up from the service number plus the command code and kept in the
		// instance field.
		username = PrefixOwnerBuffer.lookupOwner(response.getServiceNumber(), response.getCommandCode());
		// Numbers starting with 1900 and local tests never take the partner path.
		if (username != null && !response.getServiceNumber().startsWith("1900") && !response.isLocalTest()) {
			response.setPartnerName(username);
			
			// After this the response still falls through to the send step below, so it is both
			// queued for the partner and sent.
			mtPartnerQueue.enqueue(response);		
    	} else if (response.isiNETShortcode() && response.getInfo() != null && response.getInfo().length() < 120 
    			&& response.getContentType() == 0 && response.isAdvEnabled()) {
    		// Ads are appended only for the system's own short code, plain content (type 0) under
    		// 120 characters with ads enabled; text that already has "--" or "http" gets no second
    		// ad.
    		if (response.getInfo().indexOf("--") >= 0 || response.getInfo().indexOf("http") >= 0) {
        		//NOT append ad.
        	} else {
        		// Math.random() is below 1, so the index is always between 0 and size - 1.
        		int adIndex = (int)(Math.random() * adTexts.size());
	    	    String adText = (String)adTexts.get(adIndex);
	    	    // For example 100 characters of text plus a 40-character ad gives 140, which is
	    	    // within 155; the 5-character separator is not counted, so the result can reach
	    	    // 160.
	    	    if (adText != null && (response.getInfo().length() + adText.length() <= 155)) {
	    	    	response.setInfo(response.getInfo() + "\n\n--\n" + adText);
	    	    }
        	}     		    		
    	} else if (response.getServiceNumber().endsWith("41")) {
    		// Only the first occurrence is replaced, and only for service numbers ending in 41
    		// that took neither earlier branch.
    		response.setInfo(response.getInfo().replaceFirst("1900555010", "04.55501234"));
    	}
    		
    	MONStateBuilder.remove2WaitingMT(response.getRequestId());
    		
		if (NetworkConfig.isNetworkEnabled()) {
			// More than one receiver gives one SubmitMulti; otherwise a Submit for receiverNumber
			// that also carries the request info.
			if (response.getReceiverList().size() > 1) {
				SubmitMulti oSmsPDU = new SubmitMulti(
						response.getCommandCode(), response.getServiceNumber(), response.getSenderNumber(), response.getReceiverList(),
						response.getMessageType(), response.getContentType(), response.getRequestId().toString(), response.getInfo(), 0);
				oSmsPDU.setMobileOperator(response.getMobileOperator());
				SessionManager.getInstance().getDataSendQueue().enqueue(oSmsPDU);

				logger.log("<==[RECEIVERS: " + oSmsPDU.getReceiverList().size() + "] <--" + oSmsPDU.getServiceCode() + ": " + oSmsPDU.getInfo());
			} else {
				Submit oSmsPDU = new Submit(
						response.getCommandCode(), response.getServiceNumber(), response.getSenderNumber(), response.getReceiverNumber(),
						response.getMessageType(), response.getContentType(), response.getRequestId().toString(), response.getInfo(), 0);
				oSmsPDU.setMobileOperator(response.getMobileOperator());
				oSmsPDU.setRequestInfo(response.getRequestInfo());
				SessionManager.getInstance().getDataSendQueue().enqueue(oSmsPDU);

				// The last digit of the receiver is shown as x in the log.
				logger.log("<==" + oSmsPDU.getReceiverNumber().substring(0, oSmsPDU.getReceiverNumber().length() - 1) + "x <-- " +
						oSmsPDU.getServiceNumber() + ": " + oSmsPDU.getInfo());
			}
		} else {
			if (response.getReceiverList().size() > 1) {
				// One mt_queue row per receiver, with the receiver also stored as the sender.
				for (int i=0; i<response.getReceiverList().size(); i++) {
					mtQueueDAO.insertRow((String)response.getReceiverList().get(i), (String)response.getReceiverList().get(i),
							response.getServiceNumber(), response.getMobileOperator(), response.getCommandCode(),
							response.getContentType(), response.getMessageType(), response.getInfo(), response.getRequestId());
				}
			} else {
				mtQueueDAO.insertRow(response.getSenderNumber(), response.getReceiverNumber(),
						response.getServiceNumber(), response.getMobileOperator(), response.getCommandCode(),
						response.getContentType(), response.getMessageType(), response.getInfo(), response.getRequestId());					
			}

			logger.log("MT_QUEUE <==" + response.getReceiverNumber() + " <-- " + response.getServiceNumber() + ": " + response.getInfo());
			logger.log("   OK!!!");
		}
	}
	
	static {
		adTexts.add("http://3g.portal-one.example");
		adTexts.add("http://m.news-site.example");
		adTexts.add("http://xs.portal-one.example");
		adTexts.add("http://portal-one.example ");
		adTexts.add("Nhan tin MIEN PHI: www.messaging-site.example");
		adTexts.add("Ket qua Xo So:\nXSMB gui 8185");
		adTexts.add("Goi 19005550 de nghe kq XoSo");
		adTexts.add("Dang ky ten mien: www.domain-registrar.example");
		adTexts.add("Dao tao SEO: www.training-site.example");
		adTexts.add("Hom nay co gi?: www.events-site.example");
		adTexts.add("10.000 bai hat FREE:\nADQ gui 8785");
		adTexts.add("Cai dat GPRS tu dong:\nGPRS gui 8585");
		adTexts.add("Xoa logo mang:\nLP XOA gui 8385");
		adTexts.add("Tu tao logo:\nLP noidung gui 8385");
		
		mtPartnerQueue = new MTQueue("to_mt_partner");
	}
}
