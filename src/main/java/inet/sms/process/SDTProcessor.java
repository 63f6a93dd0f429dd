/*
 * A processor thread that takes SMSRequest objects from its request queue and puts the responses
 * from processRequest on its response queue. processRequest drops the first three characters of
 * the upper-cased text and reads a phone number and a birth year from the rest; in gift mode the
 * phone is the request's receiver instead. The last digit of each is mapped to an element code,
 * and the pair is looked up under "SDT" through MessageDAO. Up to three responses are built from
 * the message's info fields. Unusable input gets a help text, and a missing message gets an
 * apology.
 */
package inet.sms.process;

import inet.db.message.Message;
import inet.db.message.MessageDAO;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Queue;
import inet.util.StringTool;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>
 * Title: SDT Proccessor
 * </p>
 *
 */
public class SDTProcessor extends Processor {
	private MessageDAO messageDAO = null;
	private SMSResponse response = null;
	private String requestInfo = null;

	/**
	 * Used by ProcessorConfig's reflective creation, which sets the request queue afterwards.
	 */
	public SDTProcessor() {
    	setResponseQueue(Server.getResponseQueue());
    	messageDAO = new MessageDAO();
    }

	public SDTProcessor(Queue requestQueue, Queue responseQueue) {
		setRequestQueue(requestQueue);
    	setResponseQueue(responseQueue);
    	messageDAO = new MessageDAO();
	}

    public void run() {
		SMSRequest oRequestPDU = null;
    	Collection responses = null;
		SMSResponse responsePDU = null;

    	while (Server.isRunning()) {
    		try {
    			oRequestPDU = (SMSRequest)this.getRequestQueue().dequeue();
    			if (oRequestPDU == null) continue;

    			responses = processRequest(oRequestPDU);
    			// Responses are queued in the order processRequest added them.
    			for (Iterator oIter = responses.iterator(); oIter.hasNext();) {
    				responsePDU = (SMSResponse)oIter.next();
    				this.getResponseQueue().enqueue(responsePDU);
    			}
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    	}
    }

    public Collection processRequest(SMSRequest request) {
		int digitM = -1;
		int digitY = -1;
		String codeDigitM = null;
		String codeDigitY = null;

		Vector responses = new Vector();

		requestInfo = request.getInfo().toUpperCase();
		// Text shorter than three characters throws here, and run only prints the exception.
		requestInfo = requestInfo.substring(3);
		System.out.println("requestInfo = " + requestInfo);

		String phone = "";
		String year = "";

		// Gift mode: the phone is the original receiver, the year is the whole text stripped of
		// special characters, and the reply then goes to the sender.
		if (request.isTangBanBe()) {
			phone = request.getReceiverNumber();
			year = StringTool.removeSpecialCharsInString(requestInfo);

			request.setReceiverNumber(request.getSenderNumber());
		} else {
			Vector tokens = (Vector)StringTool.parseStringEx(requestInfo);
			// With fewer than two tokens both stay empty and the help text is sent.
			if (tokens.size() >= 2) {
				phone = (String)tokens.get(0);
				year = (String)tokens.get(1);
			}
		}

		System.out.println("   phone = " + phone);
		System.out.println("   year = " + year);

		if (phone.length() > 0 && year.length() > 0) {
			if (StringTool.isNumberic(phone) && StringTool.isNumberic(year)) {
				// the longer token is the phone number, the shorter one the birth year, in either order
				if (phone.length() >= 6 && year.length() <= 4) {
					// For example phone "0912345678" and year "1985" give digitM 8 and digitY 5,
					// that is THO and MOC; a token pair of other lengths leaves both at -1.
					digitM = Integer.parseInt(phone.substring(phone.length() - 1));
	    			digitY = Integer.parseInt(year.substring(year.length() - 1));
	    		} else if (year.length() >= 6 && phone.length() <= 4) {
	    			digitM = Integer.parseInt(year.substring(year.length() - 1));
	    			digitY = Integer.parseInt(phone.substring(phone.length() - 1));
	    		}
				
				// map the last digits to their element codes
				switch (digitM) {
				case 1:
					codeDigitM = "THUY";
					break;
				case 3:
				case 4:
					codeDigitM = "MOC";
					break;
				case 6:
				case 7:
					codeDigitM = "KIM";
					break;
				case 9:
					codeDigitM = "HOA";
					break;
				case 0:
				case 2:
				case 5:
				case 8:
					codeDigitM = "THO";
					break;
				}

				// Both switches cover all digits 0 to 9, so a code stays null only when its digit
				// is still -1.
				switch (digitY) {
				case 2:
				case 3:
					codeDigitY = "THUY";
					break;
				case 4:
				case 5:
					codeDigitY = "MOC";
					break;
				case 6:
				case 7:
					codeDigitY = "HOA";
					break;
				case 0:
				case 1:
					codeDigitY = "KIM";
					break;
				case 8:
				case 9:
					codeDigitY = "THO";
					break;
				}

				System.out.println("   digitM = " + digitM + " -> " + codeDigitM);
				System.out.println("   digitY = " + digitY + " -> " + codeDigitY);
			}
		}

		// Message type 2 is used for the help text and the apology.
		if (codeDigitM == null || codeDigitY == null) {
			response = request.getResponse();
			response.setInfo("De biet SoDienThoai co hop voi Tuoi hay ko," +
					"soan:\n" + request.getCommandCode() + " <SDT> <NamSinh>" +
					"\nVidu: " + request.getCommandCode() + " 0912345678 1985" +
					"\n\nY nghia NgaySinh:\n" +
					"NS ngay thang\n" +
					"Vd: NS 01 10" +
					"\n\nDT:1900555010");
			response.setMessageType(2);
			responses.add(response);
			return responses;
		}

		// Only the first message found is used.
		Collection list = messageDAO.findByCode("SDT", codeDigitM, codeDigitY);
		Message oMessage = null;
		if (list != null && list.size() > 0) {
			oMessage = (Message)list.iterator().next();
		}

		if (oMessage == null) {
			response = request.getResponse();
			response.setInfo("Xin loi ban! Noi dung ban yeu cau khong co hoac chua duoc cap nhat. Lien he 1900555010 de duoc tro giup.");
			response.setMessageType(2);
			responses.add(response);

			return responses;
		}

		// Each info field longer than 5 characters becomes one response, the first with type 1 and
		// the others with 11; if none qualifies, the collection is empty and nothing is sent.
		if (oMessage.getInfo1() != null && oMessage.getInfo1().length() > 5) {
			response = request.getResponse();
			response.setInfo(oMessage.getInfo1());
			response.setMessageType(1);
			responses.add(response);
		}

		if (oMessage.getInfo2() != null && oMessage.getInfo2().length() > 5) {
			response = request.getResponse();
			response.setInfo(oMessage.getInfo2());
			response.setMessageType(11);
			responses.add(response);
		}

		if (oMessage.getInfo3() != null && oMessage.getInfo3().length() > 5) {
			response = request.getResponse();
			response.setInfo(oMessage.getInfo3());
			response.setMessageType(11);
			responses.add(response);
		}

		return responses;
	}


}
