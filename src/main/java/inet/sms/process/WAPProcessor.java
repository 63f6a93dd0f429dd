/*
 * Worker thread that answers WAP requests with a portal link. Service numbers ending in 8585, 8685
 * or 8785 select a subscription tier and register or extend a WAP account for the receiver number.
 * The auth token this returns is appended to the link, and a null token produces only an overload
 * error. Responses are collected in a vector and enqueued in order once the labeled block ends. A
 * gift request gets one response with the link and one confirmation to the requester. Exceptions
 * are logged per request.
 */
package inet.sms.process;

import inet.db.wap.WAPAccount;
import inet.db.wap.WAPAccountDAO;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.DateTime;
import inet.util.Logger;
import inet.util.Queue;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Vector;

/**
 * Sends WAP links; requests to 8585, 8685 and 8785 also register a WAP subscription.
 */
public class WAPProcessor extends Processor {

    private Logger logger = new Logger("WAPProcessor");
    private WAPAccountDAO accountDAO = new WAPAccountDAO();
    
	public WAPProcessor() {
		super();	
		// Only the response queue is set here; run() dequeues from getRequestQueue().
		this.setResponseQueue(Server.getResponseQueue());				
	}
	
	/**
	 * Creates a processor that reads from and writes to the given queues.
	 * @param requestQueue
	 * @param responseQueue
	 */
	
	public WAPProcessor(Queue requestQueue, Queue responseQueue) {
		super();			
		this.setRequestQueue(requestQueue);		
		this.setResponseQueue(responseQueue);
	}
	

	
	
	/**
	 * Process service WAP
	 */
	public void run() { 
		// Declared outside the loop but reassigned before each use, so no account carries over
		// between requests.
		WAPAccount account = null;
		
		while (Server.isRunning()) {
			try {								
				//Lay request tu hang doi
				SMSRequest sms = (SMSRequest) this.getRequestQueue().dequeue();
				
				Vector responseVector = new Vector();
				
				boolean isWapServiceNumber = false; 
				// Base link; for the three WAP numbers it is extended with the subscriber path and
				// auth token.
				String urlHeader = "http://mobileportal.example";
				
				int days = 0;
				int mb = 0;
				int type = 0;
				int level = 0;
				// Example: a number ending in 8685 gives 6 days, 4 mb, type 1, level 2; any other
				// number keeps all four at zero and skips registration.
				if(sms.getServiceNumber().endsWith("8585")) {
				    isWapServiceNumber = true;
				    days = 5;
				    mb = 2;
				    type = 1;
				    level = 1;
			    }
				else if(sms.getServiceNumber().endsWith("8685")) {
				    isWapServiceNumber = true;
				    days = 6;
				    mb = 4;
				    type = 1;
				    level = 2;
				}
				else if(sms.getServiceNumber().endsWith("8785")) {
				    isWapServiceNumber = true;
				    days = 7;
				    mb = 5;
				    type = 1;
				    level = 3;
				}
				
				// When registration fails only the error response is sent
				buildResponses: {
				if(isWapServiceNumber) {
				    
					String auth = null;
					// Existing subscribers are extended, new ones get an account
					account = accountDAO.getRowByMobile(sms.getReceiverNumber());
					if(account != null) {
						// Existing subscribers are extended by the tier's days; new ones get an
						// expiry days from now.
						auth = accountDAO.extendDate(sms.getReceiverNumber(), days, mb, type, level);
					}						
					else {
						// Tao ra du lieu cho account wap
						Timestamp d = DateTime.getInstance().nextDay(days).getTimestamp();						
						auth = accountDAO.insertRow(sms.getReceiverNumber(), d , mb, type, level);
						
					}
					
					if(auth == null) {
						logger.log("Auth == null --> thong bao loi");
						SMSResponse smsRsp = sms.getResponse();										
						smsRsp.setMessageType(2);							
						smsRsp.setInfo("Xin loi ban, he thong dang qua tai! Ban vui long gui lai sau. Ho tro: 1900000000");
						responseVector.add(smsRsp);
						break buildResponses;
					}
					
					urlHeader += "/thuebao/index.jsp?auth=" + auth;
					
				}
				// For a gift, the first response carries the link with content type 8 and names
				// the requester in its text.
				if(sms.isTangBanBe()){
					SMSResponse smsRsp = sms.getResponse();														
					smsRsp.setInfo(new StringBuffer(isWapServiceNumber ? "WAP->8785, " : "mobileportal.example, ").append(sms.getSenderNumber()).append(" tang ban trang wap nay").append(":").append(urlHeader).toString());
					smsRsp.setContentType(8);					
					smsRsp.setMessageType(11);
					responseVector.add(smsRsp);
					
					SMSResponse smsRsp1 = sms.getResponse();										
					smsRsp1.setContentType(0);				
					smsRsp1.setMessageType(1);
					// The confirmation is redirected to the response's sender number and tells
					// them which number received the link.
					smsRsp1.setReceiverNumber(smsRsp1.getSenderNumber());
					smsRsp1.setInfo(new StringBuffer("Ban vua yeu cau gui duong link http://mobileportal.example cho SDT ").append(sms.getReceiverNumber()).append(".\nTai nhac/hinh, java game, soan: DA maSo gui 8385; Chi tiet tai http://infoportal.example; DT:1900000000").toString());					
					responseVector.add(smsRsp1);
					
					
				}
				else{
					SMSResponse smsRsp = sms.getResponse();
					smsRsp.setInfo(new StringBuffer(isWapServiceNumber ? "WAP->8785, the gioi Nhac Chuong, Java Game, Bong Da:" : "mobileportal.example, the gioi Nhac Chuong, Java Game, Bong Da:").append(urlHeader).toString());
					smsRsp.setContentType(8);					
					smsRsp.setMessageType(1);
					responseVector.add(smsRsp);
				}
				}
				
				//Dua tra lai vao response - chu y thu tu gui tra
				for(Iterator iter = responseVector.iterator(); iter.hasNext();)
					getResponseQueue().enqueue(iter.next());
			
			} catch (Exception e1) {
				logger.error(e1);
			}
		}
		
	}


}
