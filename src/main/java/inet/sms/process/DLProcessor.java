/*
 * Answers "DL" SMS queries about places, festivals, geography and area codes. run() takes each
 * SMSRequest from the request queue and hands it to processRequest. That method upper-cases the
 * text, joins the two-word topics, splits it into command, topic and up to two arguments, and
 * looks up a stored message through MessageDAO. A found message is queued as one or two replies.
 * Otherwise a help text for the topic is queued, and malformed input gets a general usage reply
 * that run() queues.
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

public class DLProcessor extends Processor{
	private Logger logger = null;
	private MessageDAO messageDAO = null;

	public DLProcessor(){
		setResponseQueue(Server.getResponseQueue());
		
		logger = new Logger(getClass().getName());
		messageDAO = new MessageDAO();
	}

	public DLProcessor(Queue requestQueue, Queue responseQueue){
		setRequestQueue(requestQueue);
		setResponseQueue(responseQueue);

		logger = new Logger(getClass().getName());
		messageDAO = new MessageDAO();
	}

	public void run(){
		logger.log("running...");

		SMSRequest request = null;
		SMSResponse response = null;

		while(Server.isRunning()){
			try{
				request = (SMSRequest)getRequestQueue().dequeue();
				
				response = processRequest(request);

				// A null result means processRequest already queued its replies itself.
				if(response != null) getResponseQueue().enqueue(response);
			}catch(Exception e){
				logger.error("run: " + e.getMessage());
			}
		}
	}

	private SMSResponse processRequest(SMSRequest request){
		String commandCode = null;
		String topic = null;
		
		// Two-word topics are merged so they survive tokenising, e.g. "dl dia danh 04" becomes "DL
		// DIADANH 04".
		String s = request.getInfo().toUpperCase();
		s = s.replaceAll("DIA DANH", "DIADANH");
		s = s.replaceAll("LE HOI", "LEHOI");
		s = s.replaceAll("MA VUNG", "MAVUNG");
		s = s.replaceAll("DIA DU", "DIADU");
		
		Collection tokens = StringTool.parseStringEx(s);
		Collection result = null;
		
		String arg1 = null;
		String arg2 = null;
		
		SMSResponse response = null;
		String answer = null;
		String answer2 = null;
		
		Iterator iter = null;
		
		try{
			iter = tokens.iterator();
			if(iter.hasNext()) commandCode = (String)iter.next();
			// After the command, tokens fill topic, arg1 and arg2 in that order; anything after
			// the fourth token is ignored.
			while(iter.hasNext()){
				if(topic == null){
					topic = (String)iter.next();
				}else if(arg1 == null){
					arg1 = (String)iter.next();
				}else{
					arg2 = (String)iter.next();
					break;
				}
			}
		}catch(Exception e){
			logger.error("processRequest: " + e.getMessage());
						
			// Parsing failure falls back to the usage text with message type 22.
			response = request.getResponse();
			response.setContentType(0);
			response.setMessageType(22);
			response.setInfo(
					"Soan:\nDL X Y\n" +
					"Trong do:\n" +
					"-X:LEHOI, DIADANH, DIADU, MAVUNG\n" +
					"-Y:\n" +
					"1)MaDienThoai Tinh/Tp/QuocGia\n" +
					"2)TenDiaDanh hoac TenLeHoi\n" +
					"Vidu:\n" +
					"DL DIADANH 04\n" +
					"DL DIADANH VanMieu"
					);
			
			return response;
		}
		
		// Only the DL command with one of the four known topics reaches the lookup; everything
		// else gets the usage reply below.
		if(commandCode != null && commandCode.equals("DL")
				&& ("DIADANH".equals(topic) || "LEHOI".equals(topic) || "DIADU".equals(topic) || "MAVUNG".equals(topic))){
			int messageType = 1;
			
			Message m = null;
			// The lookup needs at least topic and arg1; arg2 may be null.
			if(topic != null && arg1 != null){
				result = messageDAO.findIDByCode(commandCode, topic, arg1, arg2);
				if(result != null && result.size() > 0){
					BigDecimal[] msgIDArray = new BigDecimal[result.size()];
					result.toArray(msgIDArray);
					
					// When several ids match, the first one in the order returned by the DAO is
					// used.
					BigDecimal msgID = msgIDArray[0];
					m = messageDAO.getRow(msgID);
				}
			}
			
			if(m != null){
				answer = m.getInfo1();
				answer2 = m.getInfo2();
				// Type 1 marks a found answer; help and not-found texts use 24.
				messageType = 1;
			}else{
				if("DIADANH".equals(topic)){
					// With no argument the reply explains the query format; with an argument it
					// reports that the name is unknown.
					if(arg1 == null){
						answer = "De lay danh sach cac DiaDanh cua 1 tinh/Tp,soan:\n" +
						  	"DL DIADANH MaDienThoai\n" +
					  		"Lay thong tin ve 1 DiaDanh:\n" +
					  		"DL DIADANH TenDiaDanh\n" +
					  		"Vidu:\n" +
					  		"DL DIADANH 04\n" +
					  		"DL DIADANH VanMieu";
					}else{				
						answer = "Dia danh " + arg1 + " khong co hoac chua cap nhat. " +
								"Ban vui long kiem tra lai tin nhan hoac goi 1900000000 de duoc tro giup.\n" +
								"Website:portal.example";
					}
				}else if("LEHOI".equals(topic)){
					if(arg1 == null){
						answer = "De lay danh sach cac LeHoi cua 1 tinh/Tp, soan:\n" +
					  		"DL LEHOI MaDienThoai\n" +
					  		"De lay thong tin ve 1 LeHoi:\n" +
					  		"DL LEHOI TenLeHoi\n" +
					  		"Vidu:\n" +
					  		"DL LEHOI 054\n" +
					  		"DL LEHOI HoiThaDieu";
					}else{				
						answer = "Le hoi " + arg1 + " khong co hoac chua cap nhat. " +
								"Ban vui long kiem tra lai tin nhan hoac goi 1900000000 de duoc tro giup.\n" +
								"Website:portal.example";
					}
				}else if("DIADU".equals(topic)){
					answer = "De lay thong tin DiaDu cua 1 tinh/Tp/QuocGia, soan:\n" +
					  		"DL DIADU MaDienThoai\n" +
					  		"DL DIADU TenTinh/TP/QG\n" +
					  		"Vidu:\n" +
					  		"DL DIADU 04\n" +
					  		"DL DIADU HaNoi\n" +
					  		"DL DIADU VietNam";
				}else if("MAVUNG".equals(topic)){
					answer = "De lay MaVung DienThoai cua 1 tinh/Tp/KhuVuc, soan:\n" +
	                 		"DL MAVUNG TenTinh/TP/KV\n" + 
			         		"KhuVuc:\n" + 
			         		"MB -MienBac\n" +
			         		"MT –MienTrung\n" +
			         		"MN –MienNam\n" +
	                 		"Vidu:\n" +
	                 		"DL MAVUNG HaNoi\n" +
	                 		"DL MAVUNG MB";
				}else {
					answer = "Soan:\nDL X Y\n" +
							"Trong do:\n" +
							"-X:LEHOI, DIADANH, DIADU, MAVUNG\n" +
							"-Y:\n" +
							"1)MaDienThoai Tinh/Tp/QuocGia\n" +
							"2)TenDiaDanh hoac TenLeHoi\n" +
							"Vidu:\n" +
							"DL DIADANH 04\n" +
							"DL DIADANH VanMieu";
				}			
				messageType = 24;
			}
			response = request.getResponse();
			// commandCode cannot be null here because the check above already required "DL".
			if(commandCode.length() > 0) response.setCommandCode(commandCode);
			response.setContentType(0);
			response.setMessageType(messageType);
			response.setInfo(answer);
			
			getResponseQueue().enqueue(response);
			// A second part is sent only when info2 is longer than 10 characters; the clone keeps
			// the same addressing and type.
			if(answer2 != null && answer2.length() > 10){
				logger.log("Send info2: " + answer2);
				
				response = (SMSResponse)response.clone();
				response.setInfo(answer2);
				getResponseQueue().enqueue(response);
			}
		}else{
			// Unknown command or topic: the usage text with type 22 is returned for run() to
			// queue.
			response = request.getResponse();
			response.setContentType(0);
			response.setMessageType(22);
			response.setInfo(
					"Soan:\nDL X Y\n" +
					"Trong do:\n" +
					"-X:LEHOI, DIADANH, DIADU, MAVUNG\n" +
					"-Y:\n" +
					"1)MaDienThoai Tinh/Tp/QuocGia\n" +
					"2)TenDiaDanh hoac TenLeHoi\n" +
					"Vidu:\n" +
					"DL DIADANH 04\n" +
					"DL DIADANH VanMieu"
					);
			return response;
		}
		
		// Replies for the DL path were queued above, so returning null stops run() from queueing
		// them again.
		return null;
	}
}
