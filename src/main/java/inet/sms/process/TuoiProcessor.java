/*
 * Worker thread that answers TUOI service SMS requests. It takes each request from the request
 * queue and scans every token after the first for an option code loaded from the message store at
 * construction. It then looks up the stored message under code TUOI or TUOI2, depending on the
 * service number. A found message is sent as info1, followed by info2 and info3 when they exceed
 * five characters. Otherwise a help text is sent. An exception in one request is logged and the
 * loop moves on to the next request while Server.isRunning() holds.
 */
package inet.sms.process;

import inet.db.message.Message;
import inet.db.message.MessageDAO;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Logger;
import inet.util.Queue;
import inet.util.StringTool;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class TuoiProcessor extends Processor {

	private Logger logger = null;
	private MessageDAO messageDAO = null;
	
	/**
	 * Option codes read for message code TUOI; filled once by loadOptionCodes and only read by
	 * run(), so a code added to the store later is not seen until a new processor is built.
	 */
	private Collection optionCodes = new Vector();
	
	
	public TuoiProcessor() {
		super();
		// run() dequeues from getRequestQueue(), which this constructor does not set itself.
		this.setResponseQueue(Server.getResponseQueue());
		logger = new Logger(this.getClass().getName());
		messageDAO = new MessageDAO();
		// Must follow the messageDAO assignment, because loadOptionCodes queries through it.
		loadOptionCodes();
	}
	
	/**
	 * Creates a processor that reads from and writes to the given queues.
	 * @param requestQueue
	 * @param responseQueue
	 */
	
	public TuoiProcessor(Queue requestQueue, Queue responseQueue) {
		super();
		this.setRequestQueue(requestQueue);
		this.setResponseQueue(responseQueue);
		logger = new Logger(this.getClass().getName());
		messageDAO = new MessageDAO();
		loadOptionCodes();
	}
	

	
	/**
	 * Process service TUOI
	 */
	public void run() { 
		logger.log("running...");
		
		
		while (Server.isRunning()) {
			try {
								
				//Lay request tu hang doi
				SMSRequest sms = (SMSRequest) this.getRequestQueue().dequeue();
				
				String serviceTag = null;
				// Uppercasing means a token can only match an option code stored in uppercase.
				String requestContent = sms.getInfo().trim().toUpperCase();				
				Collection tokens = StringTool.parseStringEx(requestContent);
				try{
					Iterator tokenIter = tokens.iterator();
					// The first token is the service keyword: for "tuoi ga" the tokens are TUOI
					// and GA, and only GA is compared against the option codes.
					if(tokenIter.hasNext()) tokenIter.next(); //Skip the service keyword
					
					String option_code = null;			
					while(tokenIter.hasNext()){
						option_code = (String) tokenIter.next();
						// The first matching token wins and later tokens are ignored; if none
						// matches, serviceTag stays null and is passed on as such to the lookup.
						if(optionCodes.contains(option_code)){
							serviceTag = option_code;
							break;
						}							
					}
					
				}catch(Exception e2){
					// A failure while scanning tokens gets the same help text as a request with no
					// stored message, and continue skips the lookup.
					logger.error(new StringBuffer("processRequest: ").append(e2.getMessage()).toString());
					SMSResponse smsRsp = sms.getResponse();										
					smsRsp.setContentType(0);				
					smsRsp.setMessageType(22);
					
					StringBuffer txt = new StringBuffer();

					if(isSpecialServiceNumber(sms.getServiceNumber())){					
						txt.append("Xem y nghia 12 con giap,soan:\nTUOI tenConGiap\nVidu: TUOI GA\n\n");
						txt.append("Y nghia TEN (vd:TEN Ly Duc)\nNgaySinh (vd:NS 1 10)\nTruyenCuoi (TC)\nDanhNgon (DN)\n\n");
						txt.append("HoTro:1900000000");
					}
					else{
						txt.append("Y nghia 12 ConGiap,soan:\nTUOI tenConGiap\nVidu: TUOI rong\n\n");
						txt.append("Y nghia TEN:\nVd: TEN Ly Duc\n\n");
						txt.append("NgaySinh:\nVd: NS 01 10\n\n");
						txt.append("TruyenCuoi: TC\nDanhNgon: DN\n\n");
						txt.append("HoTro:1900000000");
					}
												
					smsRsp.setInfo(txt.toString());
					this.getResponseQueue().enqueue(smsRsp);
					continue;
				}
				
				Collection msgIDs = null;
				// Numbers containing 1900 or ending in 8085 or 8185 read messages stored under
				// TUOI; all other numbers read TUOI2, while sharing the option codes loaded for
				// TUOI.
				if(this.isSpecialServiceNumber(sms.getServiceNumber())){
					msgIDs = messageDAO.findIDByCodeWithOptionIsNULL("TUOI", serviceTag, null, null);
				}
				else{
					msgIDs = messageDAO.findIDByCodeWithOptionIsNULL("TUOI2", serviceTag, null, null);
				}

				Message msg = null;
				if(msgIDs != null && msgIDs.size() > 0){
					// When several IDs match, only the first one returned is used.
					BigDecimal msgID = (BigDecimal) msgIDs.iterator().next();
					msg = messageDAO.getRow(msgID);
				}			
				
				if(msg != null){
					SMSResponse smsRsp = sms.getResponse();														
					smsRsp.setContentType(0);				
					smsRsp.setMessageType(1);
					smsRsp.setInfo(msg.getInfo1());
					getResponseQueue().enqueue(smsRsp);
					
					// Extra parts are sent only above five characters, so a blank or short
					// placeholder in info2 or info3 adds no message.
					if(msg.getInfo2() != null && msg.getInfo2().length() > 5){
						logger.log(new StringBuffer("Send info2: ").append(msg.getInfo2()).toString());
						// The clone keeps the already enqueued info1 response unchanged while the
						// copy gets new text and message type 11.
						SMSResponse smsRsp2 = (SMSResponse)	smsRsp.clone();

						smsRsp2.setInfo(msg.getInfo2());
						smsRsp2.setMessageType(11);
						
						getResponseQueue().enqueue(smsRsp2);
					}
					
					if(msg.getInfo3() != null && msg.getInfo3().length() > 5){
						logger.log(new StringBuffer("Send info3: ").append(msg.getInfo3()).toString());
						SMSResponse smsRsp2 = (SMSResponse)	smsRsp.clone();

						smsRsp2.setInfo(msg.getInfo3());
						smsRsp2.setMessageType(11);
						
						getResponseQueue().enqueue(smsRsp2);
					}					
				}
				else{
					// Reached both when no option code matched and when the lookup found no row.
					SMSResponse smsRsp = sms.getResponse();										
					smsRsp.setContentType(0);				
					smsRsp.setMessageType(22);
					
					StringBuffer txt = new StringBuffer();

					if(isSpecialServiceNumber(sms.getServiceNumber())){					
						txt.append("Xem y nghia 12 con giap,soan:\nTUOI tenConGiap\nVidu: TUOI GA\n\n");
						txt.append("Y nghia TEN (vd:TEN Ly Duc)\nNgaySinh (vd:NS 1 10)\nTruyenCuoi (TC)\nDanhNgon (DN)\n\n");
						txt.append("HoTro:1900000000");
					}
					else{
						txt.append("Y nghia 12 ConGiap,soan:\nTUOI tenConGiap\nVidu: TUOI rong\n\n");
						txt.append("Y nghia TEN:\nVd: TEN Ly Duc\n\n");
						txt.append("NgaySinh:\nVd: NS 01 10\n\n");
						txt.append("TruyenCuoi: TC\nDanhNgon: DN\n\n");
						txt.append("HoTro:1900000000");
					}
												
					smsRsp.setInfo(txt.toString());
					this.getResponseQueue().enqueue(smsRsp);
				}
				
			} catch (Exception e1) {
				logger.error(new StringBuffer("run: ").append(e1.getMessage()).toString());
			}
		}
		
	}
	
	/**
	 * Examples: "19001234" and "8085" give true, "8585" gives false, and null gives false.
	 */
	private static boolean isSpecialServiceNumber(String code){
		if (code == null) return false;
		if (code.indexOf("1900") >= 0 || code.endsWith("8085") || code.endsWith("8185")) return true;
		return false;
	}
	
	private void loadOptionCodes(){
		// Only TUOI option codes are loaded, even though non-special numbers look messages up
		// under TUOI2.
		Collection optionCodeList = messageDAO.getListOfOption1("TUOI");
		if (optionCodeList != null)
			optionCodes.addAll(optionCodeList);
	}


}
