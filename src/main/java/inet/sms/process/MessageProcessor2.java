/*
 * Answers horoscope-style SMS requests taken from a request queue. run sends NS2N/SN2N requests to
 * processRequest and TEN2N requests to processTenRequest. processRequest reads two day/month
 * pairs, maps each to a letter with getDateLetter and the 2006 boundary timestamps, and joins the
 * letters into a key. processTenRequest reduces the letters of a name to a single digit instead.
 * The key is looked up in MessageDAO; a found row goes out through replyWithMessage, and usage or
 * apology texts go through replyText, which also logs the sender under DA.
 */
package inet.sms.process;

import inet.db.message.Message;
import inet.db.message.MessageDAO;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Logger;
import inet.util.Queue;
import inet.util.StringTool;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class MessageProcessor2 extends Processor {
	private Logger logger = null;

    private MessageDAO messageDao = null;
    
    /**
     * Range limits parsed in 2006, the year getDateLetter uses for its input date. Each pair, such
     * as 18Feb and 19Feb, is the last day of one range and the first day of the next, and both
     * ends count as inside. boundary19Jan is also in 2006, so the wrapping range is tested as two
     * open ends.
     */
    private Timestamp boundary20Jan = parseDate("20/01/2006");
    private Timestamp boundary18Feb = parseDate("18/02/2006");
    private Timestamp boundary19Feb = parseDate("19/02/2006");
    private Timestamp boundary20Mar = parseDate("20/03/2006");
    private Timestamp boundary21Mar = parseDate("21/03/2006");
    private Timestamp boundary19Apr = parseDate("19/04/2006");
    private Timestamp boundary20Apr = parseDate("20/04/2006");
    private Timestamp boundary20May = parseDate("20/05/2006");
    private Timestamp boundary21May = parseDate("21/05/2006");
    private Timestamp boundary21Jun = parseDate("21/06/2006");
    private Timestamp boundary22Jun = parseDate("22/06/2006");
    private Timestamp boundary22Jul = parseDate("22/07/2006");
    private Timestamp boundary23Jul = parseDate("23/07/2006");
    private Timestamp boundary22Aug = parseDate("22/08/2006");
    private Timestamp boundary23Aug = parseDate("23/08/2006");
    private Timestamp boundary22Sep = parseDate("22/09/2006");
    private Timestamp boundary23Sep = parseDate("23/09/2006");
    private Timestamp boundary23Oct = parseDate("23/10/2006");
    private Timestamp boundary24Oct = parseDate("24/10/2006");
    private Timestamp boundary21Nov = parseDate("21/11/2006");
    private Timestamp boundary22Nov = parseDate("22/11/2006");
    private Timestamp boundary21Dec = parseDate("21/12/2006");
    private Timestamp boundary22Dec = parseDate("22/12/2006");
    private Timestamp boundary19Jan = parseDate("19/01/2006");
    
	/**
	 * Takes only the response queue from Server, so setRequestQueue must be called before run.
	 */
	public MessageProcessor2() {
		this.setResponseQueue(Server.getResponseQueue());
		this.logger = new Logger(this.getClass().getName());
		messageDao = new MessageDAO();
	}

	public MessageProcessor2(Queue requestQueue, Queue responseQueue) {
		this.setRequestQueue(requestQueue);
		this.setResponseQueue(responseQueue);
		this.logger = new Logger(this.getClass().getName());
		messageDao = new MessageDAO();
	}

	public void run() {
		// Server.isRunning is checked before each dequeue. An exception from one request,
		// including a null info, is logged and the loop goes on.
		while (Server.isRunning()) {
			try {
                SMSRequest request = (SMSRequest) this.getRequestQueue().dequeue();
				// The upper-cased copy only picks the handler, and the handlers re-read getInfo in
				// its own case. A request that matches neither prefix gets no reply.
				String strNS = request.getInfo().toUpperCase();
				if (strNS.startsWith("NS2N") || strNS.startsWith("SN2N")) {
					processRequest(request);
				}
				else if (strNS.startsWith("TEN2N")) {
					processTenRequest(request);
				}
			}
			catch (Exception ex) {
                this.logger.error("run: " + ex.getMessage());
			}
		}
	}

	/**
	 * Fills four slots in order: day1, mon1, day2, mon2. A slot stays 0 until a token parses, so a
	 * token that fails to parse leaves the same slot for the next token. A token longer than two
	 * characters fills a day and its month together: "0312" gives 3 and 12, and "150687" gives 15
	 * and "06" (month 6). Tokens after the fourth slot is filled are ignored.
	 */
	private void processRequest(SMSRequest request) {
		int day1 = 0,
			day2 = 0,
			mon1 = 0,
			mon2 = 0;
		String strNS = request.getInfo().substring(3);
		Collection tokens = StringTool.parseStringEx(strNS);
		try{
			Iterator it = tokens.iterator();
			while (it.hasNext()) {
				String strTmp = (String)it.next();
				if (day1 == 0) {
					if (strTmp.length() > 2) {
						String strTmp1 = strTmp.substring(0, 2);
						String strTmp2 = strTmp.substring(2);
						if (strTmp2.length() > 2) {
							strTmp2 = strTmp2.substring(0, 2);
						}
						try {
							day1 = Integer.parseInt(strTmp1);
							mon1 = Integer.parseInt(strTmp2);
						}
						catch (NumberFormatException ex) { }
					}
					else {
						try {
							day1 = Integer.parseInt(strTmp);
						}
						catch (NumberFormatException ex) { }
					}
					// A day over 31 or a month over 12 is thrown so that the catch below sends the
					// usage text. Zero or unparsed parts are caught by the check after the loop.
					if (day1 > 31 || mon1 > 12) {
						throw new Exception("Invalid date: " + strTmp);
					}
				}
				else if (mon1 == 0) {
					try {
						mon1 = Integer.parseInt(strTmp);
					}
					catch (NumberFormatException ex1) { }
					if (mon1 > 12) {
						throw new Exception("Invalid month: " + mon1);
					}
				}
				else if (day2 == 0) {
					if (strTmp.length() > 2) {
						String strTmp1 = strTmp.substring(0, 2);
						String strTmp2 = strTmp.substring(2);
						if (strTmp2.length() > 2) {
							strTmp2 = strTmp2.substring(0, 2);
						}
						try {
							day2 = Integer.parseInt(strTmp1);
							mon2 = Integer.parseInt(strTmp2);
						}
						catch (NumberFormatException ex) { }
					}
					else {
						try {
							day2 = Integer.parseInt(strTmp);
						}
						catch (NumberFormatException ex) { }
					}
					if (day2 > 31 || mon2 > 12) {
						throw new Exception("Invalid date: " + strTmp);
					}
				}
				else if (mon2 == 0) {
					try {
						mon2 = Integer.parseInt(strTmp);
					}
					catch (NumberFormatException ex1) { }
					if (mon2 > 12) {
						throw new Exception("Invalid month: " + mon2);
					}
				}
			}
		}
		catch(Exception e){
            this.logger.error("processRequest: " + e.getMessage());
            replyText(request.getResponse(), "Muon biet ban va nguoi ay?,soan:\nNS2N <NgaySinhCuaBan> <NgaySinhCuaNguoiAy>\nhoac\nTEN2N <TenCuaBan> <TenCuaNguoiAy>\nVidu:\nNS2N 0312 1008\nhoac\nTEN2N Vinh Ngoc");
            return;
		}
		// Any slot still at 0, for example when only "NS2N 0312" was sent, gets the usage text
		// instead of a lookup.
		if(day1==0 || mon1==0 || day2==0 || mon2==0){
			replyText(request.getResponse(), "Muon biet ban va nguoi ay?,soan:\nNS2N <NgaySinhCuaBan> <NgaySinhCuaNguoiAy>\nhoac\nTEN2N <TenCuaBan> <TenCuaNguoiAy>\nVidu:\nNS2N 0312 1008\nhoac\nTEN2N Vinh Ngoc");
			return;
		}
		// For "NS2N 0312 1008", 3/12 falls in 22 Nov–21 Dec and gives "I". 10/8 falls in 23 Jul–22
		// Aug and gives "E", so laSo is "IE".
		String cung1 = getDateLetter(day1,mon1);
		System.out.println(day1+"/"+mon1+" --> Cung1: "+cung1+"\n");
		String cung2 = getDateLetter(day2,mon2);
		System.out.println(day2+"/"+mon2+" --> Cung2: "+cung2+"\n");
		
		String laSo = cung1.trim() + cung2.trim();
		System.out.println("LaSo:="+laSo);
		// Only the first ID returned is used. No ID, or no row for that ID, gives the apology
		// text.
		Collection collection = messageDao.findIDByCodeWithOptionIsNULL("NS2N", laSo, null, null);
		Message message = null;
		if (collection != null && collection.size() > 0) {
			message = messageDao.getRow((java.math.BigDecimal) collection.iterator().next());
		}
		if (message != null) {
			replyWithMessage(request, message);
		}
		else {
			replyText(request.getResponse(), "Xin loi ban! Thong tin ban yeu cau chua co. Ban vui long thuc hien lai sau hoac goi 1900000000 de duoc tro giup.\nXem chi tiet tai:\ninfoportal.example\ngameportal.example");
		}
	}
	
	/**
	 * Each letter scores 1–9 by its place in the rows A–I, J–R and S–Z, and other characters score
	 * 0. The total is then summed digit by digit until it is below 10. For "Vinh Ngoc",
	 * 4+9+5+8+5+7+6+3 = 47, then 4+7 = 11, then 1+1 = 2, so the key is "2".
	 */
	private void processTenRequest(SMSRequest request) {
		// Drops the five-character prefix. A message holding only the prefix leaves an empty
		// string and gets the usage text.
		String strNS = request.getInfo().substring(5).trim();
		if (strNS == null || strNS.length() ==0 ){
			replyText(request.getResponse(), "Muon biet ban va nguoi ay?,soan:\nNS2N <NgaySinhCuaBan> <NgaySinhCuaNguoiAy>\nhoac\nTEN2N <TenCuaBan> <TenCuaNguoiAy>\nVidu:\nNS2N 0312 1008\nhoac\nTEN2N Vinh Ngoc");
			return;
		}
		strNS = strNS.toUpperCase();
		int tmp = 0; 
		for (int i=0; i<strNS.length();i++){
			char ch = strNS.charAt(i);
			switch(ch) {
				case 'A' :
				case 'J' : 
				case 'S' : tmp = tmp + 1;
							break; 
				case 'B' : 
				case 'K' : 
				case 'T' : tmp = tmp + 2;
							break;
				case 'C' : 
				case 'L' :
				case 'U' : tmp = tmp + 3;
							break; 
				case 'D' :
				case 'M' :
				case 'V' : tmp = tmp + 4;
							break;
				case 'E' :
				case 'N' :
				case 'W' : tmp = tmp + 5;
							break;
				case 'F' :
				case 'O' :
				case 'X' : tmp = tmp + 6;
							break;
				case 'G' :
				case 'P' :
				case 'Y' : tmp = tmp + 7;
							break;
				case 'H' :
				case 'Q' :
				case 'Z' : tmp = tmp + 8;
							break;
				case 'I' :
				case 'R' : tmp = tmp + 9;
							break;
			}
		}
		System.out.println("Ten: " + strNS + " --> LaSo 1: " + tmp);
		String s = "";
		int sum = 0;
		// A total already below 10 skips the loop. A name with no letters stays 0 and is looked up
		// as "0".
		while (tmp >= 10) {
			s = String.valueOf(tmp);
			System.out.println("s = " + s);
			sum = 0;
			for (int i = 0; i < s.length(); i++) {
				try	{ 
					sum += Integer.parseInt(s.substring(i, i + 1));
				}
				catch(NumberFormatException e) {
					System.out.println("Error: " + e.getMessage());
				}
			}
			tmp = sum;
		}
		System.out.println("Ten: " + strNS + " --> LaSo 2: " + tmp);
		String laSo = String.valueOf(tmp);
		Collection collection = messageDao.findIDByCodeWithOptionIsNULL("TEN2N", laSo, null, null);
		Message message = null;
		if (collection != null && collection.size() > 0) {
			message = messageDao.getRow((java.math.BigDecimal) collection.iterator().next());
		}
		if (message != null) {
			replyWithMessage(request, message);
		}
		else {
			replyText(request.getResponse(), "Xin loi ban! Thong tin ban yeu cau chua co. Ban vui long thuc hien lai sau hoac goi 1900000000 de duoc tro giup.\nXem chi tiet tai:\ninfoportal.example\ngameportal.example");
		}
	}
	
	/**
	 * Builds the day and month into a 2006 date and returns the letter of the first range that
	 * contains it. SimpleDateFormat is lenient by default, so an impossible day rolls forward:
	 * 31/2 becomes 3 March and gives "L".
	 */
	private String getDateLetter(int day, int mon) {
		String s = "";
		Timestamp curDate = parseDate(day + "/" + mon + "/2006");
		if(( curDate.after(boundary20Jan) || curDate.equals(boundary20Jan) ) && 
					( curDate.before(boundary18Feb)  || curDate.equals(boundary18Feb) ))
			s = "K"; // Bao binh
		
		else if ((curDate.after(boundary19Feb) || curDate.equals(boundary19Feb)) 
				   && 
				   (curDate.before(boundary20Mar) || curDate.equals(boundary20Mar)))
			s = "L"; // Song ngu
		
		else if ((curDate.after(boundary21Mar) || curDate.equals(boundary21Mar)) 
					&&  
					(curDate.before(boundary19Apr) || curDate.equals(boundary19Apr)))
			s = "A"; // Bach duong

		else if ((curDate.after(boundary20Apr) || curDate.equals(boundary20Apr)) &&
				 (curDate.before(boundary20May) || curDate.equals(boundary20May)))
			s = "B"; // Kim nguu	
			
		else if ((curDate.after(boundary21May) || curDate.equals(boundary21May)) &&
				 (curDate.before(boundary21Jun) || curDate.equals(boundary21Jun)))
			s = "C"; // Song tu
			
		else if ((curDate.after(boundary22Jun) || curDate.equals(boundary22Jun)) &&
				 (curDate.before(boundary22Jul) || curDate.equals(boundary22Jul)))
			s = "D"; // Cu giai
			
		else if ((curDate.after(boundary23Jul) || curDate.equals(boundary23Jul)) &&
				 (curDate.before(boundary22Aug) || curDate.equals(boundary22Aug)))
			s = "E"; // Su tu
			
		else if ((curDate.after(boundary23Aug) || curDate.equals(boundary23Aug)) &&
				 (curDate.before(boundary22Sep) || curDate.equals(boundary22Sep)))
			s = "F"; // Xu nu
			
		else if ((curDate.after(boundary23Sep) || curDate.equals(boundary23Sep)) &&
				 (curDate.before(boundary23Oct) || curDate.equals(boundary23Oct)))
			s = "G"; // Thien binh	
			
		else if ((curDate.after(boundary24Oct) || curDate.equals(boundary24Oct)) &&
				 (curDate.before(boundary21Nov) || curDate.equals(boundary21Nov)))
			s = "H"; // Thien hat
			
		else if ((curDate.after(boundary22Nov) || curDate.equals(boundary22Nov)) &&
				 (curDate.before(boundary21Dec) || curDate.equals(boundary21Dec)))
			s = "I"; // Nhan mã
			
		else if ((curDate.after(boundary22Dec) || curDate.equals(boundary22Dec)) ||
				 (curDate.before(boundary19Jan) || curDate.equals(boundary19Jan)))
			s = "J"; // Ma ket
		
		// The ranges run without a gap from 20 Jan to 21 Dec, and the last branch takes every date
		// outside them, so any date that parses gets a letter.
		return s;
	} 
	
	 /**
	  * Returns the date at midnight in the default time zone, or null when parsing fails. The
	  * boundary fields and the input date in getDateLetter both come from here, so equals matches
	  * on the exact boundary days.
	  */
	 private static Timestamp parseDate(String date) {
		SimpleDateFormat fmt=new SimpleDateFormat("dd/MM/yyyy");
		Timestamp result=null;
		 try { 
			Date d=fmt.parse(date);
			result = new Timestamp(d.getTime());
		}
		catch (Exception ignore) {
		}
		 return result;
	}

    /**
     * Sends the text with message type 0, then adds DA to the sender's service-code log. Every
     * usage or apology reply is therefore recorded.
     */
    private void replyText(SMSResponse response, String text) {
		response.setContentType(0);
		response.setMessageType(0);
		response.setInfo(text);
		this.getResponseQueue().enqueue(response);
		MobileLogProcess.updateLog(response.getSenderNumber(),
									 "DA");
    }

    /**
     * Queues info1 as type 1, then info2 and info3 as type 11, but only when each holds more than
     * 10 characters. Each part is written to request.getResponse() before it is queued.
     */
    private void replyWithMessage(SMSRequest request, Message message) {
		SMSResponse response = request.getResponse();
		response.setContentType(0);
		response.setMessageType(1);
		response.setInfo(message.getInfo1());
		this.getResponseQueue().enqueue(response);

		if (message.getInfo2() != null  &&  message.getInfo2().length() > 10) {
				response = request.getResponse();
				response.setContentType(0);
				response.setMessageType(11);
				response.setInfo(message.getInfo2());
				this.getResponseQueue().enqueue(response);
		}

		if (message.getInfo3() != null  &&  message.getInfo3().length() > 10) {
				response = request.getResponse();
				response.setContentType(0);
				response.setMessageType(11);
				response.setInfo(message.getInfo3());
				this.getResponseQueue().enqueue(response);
		}
    }   
    
    
}
