/*
 * Answers dictionary requests from the request queue: text starting with TDAV is reduced to a word
 * and answered with its stored meaning, while unknown words get an apology and are recorded
 * through TdavNewDAO. Text without the prefix, and bare or HELP requests, receive the fixed usage
 * text. Each answer goes to the response queue with content type 0.
 */
package inet.sms.process;

import inet.db.tdav.Tdav;
import inet.db.tdav.TdavDAO;
import inet.db.tdav.TdavNewDAO;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Logger;
import inet.util.StringTool;

import java.util.Collection;
import java.util.Iterator;

public class TDAVProcessor extends Processor {
	private Logger logger = null;
    private TdavDAO tdavDAO;
	private TdavNewDAO tdavNewDAO;
	public TDAVProcessor () {
		super();
		setResponseQueue(Server.getResponseQueue());
		logger = new Logger(this.getClass().getName());
		tdavDAO = new TdavDAO();
		tdavNewDAO = new TdavNewDAO();
	}

	public void run(){
		logger.log("running...");
		String requestInfo = null;
		String meaningMsg = null;
		Collection cl = null;
		Tdav tdav = null;
		// Message type is 2 only for requests that do not start with TDAV; every other path sends
		// 1.
		int type = 1;
		while(Server.isRunning()){
			try{
				SMSRequest req = (SMSRequest)getRequestQueue().dequeue();
				meaningMsg = null;
				// The text is uppercased once, so the TDAV prefix, HELP and the dictionary lookup
				// are all matched in uppercase.
				requestInfo = req.getInfo().toUpperCase();
				type = 1;
				if (requestInfo.startsWith("TDAV"))
				{
					requestInfo = requestInfo.substring("TDAV".length());
					requestInfo = StringTool.removeSpecialCharsInFront(requestInfo);
					
					
					
					int loc = requestInfo.indexOf(">");
					// Cuts at the first '>' unless it is the first character; for example, "tdav
					// love>abc" becomes "LOVE" after the cut and trim.
					if (loc > 0){
						requestInfo = requestInfo.substring(0, loc);
					}				
					requestInfo = requestInfo.trim();
					meaningMsg = "De tim y nghia cua 1 tu tieng anh, ban soan tin:\nTDAV tuCanTra\nVidu:\nDe biet nghia cua tu love, ban soan tin:\nTDAV love\n\n[sms.example]\nHoTro:1900000000";
					if (requestInfo.equals("HELP") || requestInfo.equals("")){

					}
					else{
						cl = tdavDAO.findByWord(requestInfo);
						// Only the first result's meaning is used, and a null or empty result
						// takes the unknown-word path.
						if(cl != null && cl.size() > 0){
							Iterator iter = cl.iterator();
							if (iter.hasNext()){
								tdav = (Tdav) iter.next();
								meaningMsg = tdav.getMeaning();
								type = 1;
							}
						}
						else{
						    meaningMsg = "Xin loi ban! " + requestInfo.toUpperCase() + " ko co trong tu dien. Chung toi se cap nhat tu nay vao cuoi ngay. Ban vui long thuc hien lai sau hoac tra cac tu khac.";
						    tdavNewDAO.insertRow(requestInfo);
						 	type = 1;
						}
					}
			    }	
				else
				{
					meaningMsg = "De tim y nghia cua 1 tu tieng anh, ban soan tin:\nTDAV tuCanTra\nVidu:\nDe biet nghia cua tu love, ban soan tin:\nTDAV love\n\n[sms.example]\nHoTro:1900000000";
					type = 2;	
				}				

				SMSResponse res = req.getResponse();
				res.setContentType(0);				
				res.setMessageType(type);
				res.setInfo(meaningMsg);
			    if(res != null) {
				    getResponseQueue().enqueue(res);
				}
			    else{
				    logger.log("run: processRequest returns null.");
				}
			}
			catch(Exception e){
				// A failing request is logged and dropped, and the loop moves to the next one.
				logger.error("run: " + e.getMessage());
			}
		}
	}
	
}
