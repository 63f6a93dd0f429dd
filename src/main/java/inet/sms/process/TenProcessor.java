/*
 * Answers name-reading SMS requests. A worker loop takes each request from the request queue and
 * normalises its text so that topic phrases and two-letter codes become one of seven keywords. It
 * then joins the remaining non-numeric words after the first into a name. A one-letter name is
 * used as the lookup value as it stands; a longer name is reduced to a digit by summing per-letter
 * values from the shared static table and folding the digits. The value (and, for legacy service
 * numbers, the keyword) selects a stored message whose parts are queued as responses; an
 * unparseable, nameless or unmatched request gets a help text instead.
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Xem tuong ten
 */

public class TenProcessor extends Processor {
	private Logger log = null;
	private MessageDAO mDao = null;
	private Collection keywordCollections;
	/**
	 * Maps each capital letter to a value that cycles 0–9 by alphabet position: A–J are 0–9, K–T
	 * repeat 0–9, and U–Z are 0–5. Characters absent from the table add nothing to a sum.
	 */
	private static Map letters;
	static {
		letters = new Hashtable();
		
		letters.put("A", new BigDecimal(0)); //A=0
		letters.put("B", new BigDecimal(1)); //B=1
		letters.put("C", new BigDecimal(2)); //C=2
		letters.put("D", new BigDecimal(3)); //D=3
		letters.put("E", new BigDecimal(4)); //E=4
		letters.put("F", new BigDecimal(5)); //F=5
		letters.put("G", new BigDecimal(6)); //G=6
		letters.put("H", new BigDecimal(7)); //H=7
		letters.put("I", new BigDecimal(8)); //I=8
		letters.put("J", new BigDecimal(9)); //J=9
		letters.put("K", new BigDecimal(0)); //K=0
		letters.put("L", new BigDecimal(1)); //L=1
		letters.put("M", new BigDecimal(2)); //M=2
		letters.put("N", new BigDecimal(3)); //N=3
		letters.put("O", new BigDecimal(4)); //O=4
		letters.put("P", new BigDecimal(5)); //P=5
		letters.put("Q", new BigDecimal(6)); //Q=6
		letters.put("R", new BigDecimal(7)); //R=7
		letters.put("S", new BigDecimal(8)); //S=8
		letters.put("T", new BigDecimal(9)); //T=9
		letters.put("U", new BigDecimal(0)); //U=0
		letters.put("V", new BigDecimal(1)); //V=1
		letters.put("W", new BigDecimal(2)); //W=2
		letters.put("X", new BigDecimal(3)); //X=3
		letters.put("Y", new BigDecimal(4)); //Y=4
		letters.put("Z", new BigDecimal(5)); //Z=5
	}
	/** Constructor */
	public TenProcessor() {
		// The seven topic keywords a request may name; the normalisation in run rewrites aliases
		// into exactly these spellings so that contains() can match them.
		this.keywordCollections = new Vector();
		this.keywordCollections.add("SOTHICH");
		this.keywordCollections.add("TINHDUYEN");
		this.keywordCollections.add("CONGDANH");
		this.keywordCollections.add("SUNGHIEP");
		this.keywordCollections.add("TAILOC");
		this.keywordCollections.add("CUOCSONG");
		this.keywordCollections.add("SUCKHOE");
		
		// Only the response queue comes from the server here; run dequeues from getRequestQueue,
		// so a request queue has to be set before the thread starts.
		this.setResponseQueue(Server.getResponseQueue());
		this.log = new Logger(this.getClass().getName());
		this.mDao = new MessageDAO();
	}
	/** Constructor */
	public TenProcessor(Queue iQueue, Queue oQueue) {
		this.keywordCollections = new Vector();
		this.keywordCollections.add("SOTHICH");
		this.keywordCollections.add("TINHDUYEN");
		this.keywordCollections.add("CONGDANH");
		this.keywordCollections.add("SUNGHIEP");
		this.keywordCollections.add("TAILOC");
		this.keywordCollections.add("CUOCSONG");
		this.keywordCollections.add("SUCKHOE");
		
		this.setRequestQueue(iQueue);
		this.setResponseQueue(oQueue);
		this.log = new Logger(this.getClass().getName());
		this.mDao = new MessageDAO();
	}
	/** Running */
	public void run() {
		log.log("running...");
		String info = null;
		Iterator words = null;
		while (Server.isRunning()) {
			try {
				SMSRequest request = (SMSRequest) this.getRequestQueue().dequeue();
				
				// Trimmed and uppercased so the uppercase patterns below and the letter table
				// match whatever case the sender used; a null info throws here and falls to the
				// outer catch.
				String tempInfo = request.getInfo().trim().toUpperCase();
				boolean isLegacy = isLegacyService(request.getServiceNumber()); 
				
				String ten = null;
				String keyword = null;
				// Rewrites two patterns containing non-ASCII characters to YEU and SU, ahead of
				// the phrase rules below that expect those plain spellings.
				tempInfo = tempInfo.replaceAll("Y\u03ff\ufffdU", "YEU");
				tempInfo = tempInfo.replaceAll("S\u03ff\ufffd", "SU");
				tempInfo = tempInfo.replaceAll("CHUDE", " ");
				// Short codes are replaced first; replaceAll matches anywhere in the text,
				// including inside words, and pads each keyword with spaces so it stands apart
				// from adjacent letters.
				tempInfo = tempInfo.replaceAll("TY", " TINHDUYEN ");
				tempInfo = tempInfo.replaceAll("SN", " SUNGHIEP ");
				tempInfo = tempInfo.replaceAll("ST", " SOTHICH ");
				tempInfo = tempInfo.replaceAll("SK", " SUCKHOE ");
				tempInfo = tempInfo.replaceAll("TD", " TINHDUYEN ");
				tempInfo = tempInfo.replaceAll("TL", " TAILOC ");
				tempInfo = tempInfo.replaceAll("CD", " CONGDANH ");
				
				// Spelled-out and already-joined topic names are padded the same way, and the
				// spaced forms lose their inner space so each becomes a single keyword word.
				tempInfo = tempInfo.replaceAll("SO THICH", " SOTHICH ");
				tempInfo = tempInfo.replaceAll("TINHDUYEN", " TINHDUYEN ");
				tempInfo = tempInfo.replaceAll("TINH DUYEN", " TINHDUYEN ");
				tempInfo = tempInfo.replaceAll("TINH YEU", " TINHDUYEN ");
				tempInfo = tempInfo.replaceAll("TINHYEU", " TINHDUYEN ");
				tempInfo = tempInfo.replaceAll("CONGDANH", " CONGDANH ");
				tempInfo = tempInfo.replaceAll("CONG DANH", " CONGDANH ");
				tempInfo = tempInfo.replaceAll("SUNGHIEP", " SUNGHIEP ");
				tempInfo = tempInfo.replaceAll("SU NGHIEP", " SUNGHIEP ");
				tempInfo = tempInfo.replaceAll("TAILOC", " TAILOC ");
				tempInfo = tempInfo.replaceAll("TAI LOC", " TAILOC ");
				tempInfo = tempInfo.replaceAll("CUOCSONG", " CUOCSONG ");
				tempInfo = tempInfo.replaceAll("CUOC SONG", " CUOCSONG ");
				tempInfo = tempInfo.replaceAll("SUCKHOE", " SUCKHOE ");
				tempInfo = tempInfo.replaceAll("SUC KHOE", " SUCKHOE ");
				
				log.log("Updated to: " + tempInfo);
				
				Collection wordCollections = StringTool.parseStringEx(tempInfo);
				
				try {
					words = wordCollections.iterator();
					
					// skip the command word
					if (words.hasNext()) {
						words.next();
					}
					
					// Keywords set the topic (the last one wins), numeric words are ignored, and
					// every other word is appended to the name with no separator, so TEN LY DUC
					// yields the name LYDUC.
					while (words.hasNext()) {
						String nextWord = (String) words.next();
						
						if (this.keywordCollections.contains(nextWord)) {
							keyword = nextWord;
						}
						else if (StringTool.isNumberic(nextWord)) {
							continue;
						}
						else if (ten == null) {
							ten = nextWord;
						}
						else {
							ten += nextWord;
						}
					}
				}
				catch (Exception e) {
					// A failure while walking the words gets the same help text as a request with
					// no name, chosen by service type.
					log.error("processRequest: " + e.getMessage());
					
					SMSResponse response = request.getResponse();
					response.setContentType(0);
					response.setMessageType(22);
					if (isLegacy) {
						response.setInfo("Thong tin ve TEN cua ban,soan:\nTEN chuCaiDau\nhoac\nTEN tenDayDu\n\nVd:ban ten Ly Duc:\nTEN D\nhoac\nTEN Ly Duc" +
								"\n\nTtin NgaySinh (vd:NS 1 10)\n12ConGiap (vd:TUOI rong)");
					}
					else {
						response.setInfo("Thong tin ve TEN,soan:\nTEN tenDayDu\nVidu:\nTEN Ly Duc\n\nBi mat NgaySinh:\nNS ngay thang\nVd: NS 01 10\n\nNgaySinh 2 nguoi:\nVd: NSH 0110 1812" +
								"\n\n12ConGiap\nVd: TUOI rong");
					}
					this.getResponseQueue().enqueue(response);
					
					continue;
				}
				
				// The name stays null when only keywords or numbers follow the command word.
				if (ten == null) {
					//wrong message
					SMSResponse response = request.getResponse();
					response.setContentType(0);
					response.setMessageType(22);
					if (isLegacy) {
						response.setInfo("Thong tin ve TEN cua ban,soan:\nTEN chuCaiDau\nhoac\nTEN tenDayDu\n\nVd:ban ten Ly Duc:\nTEN D\nhoac\nTEN Ly Duc" +
								"\n\nTtin NgaySinh (vd:NS 1 10)\n12ConGiap (vd:TUOI rong)");
					}
					else {
						response.setInfo("Thong tin ve TEN,soan:\nTEN tenDayDu\nVidu:\nTEN Ly Duc\n\nBi mat NgaySinh:\nNS ngay thang\nVd: NS 01 10\n\nNgaySinh 2 nguoi:\nVd: NSH 0110 1812" +
								"\n\n12ConGiap\nVd: TUOI rong");
					}
					this.getResponseQueue().enqueue(response);
					
					continue;
				}
				
				// A single-letter name is looked up by the letter itself and the topic is dropped,
				// so TEN D looks up D with no keyword.
				if (ten.length() == 1) {
					keyword = null;
					info = ten;
				}
				else {
					int value = this.calculateNumerology(ten);
					info = value + "";
				}
				
				Collection messageIDCollections =null;
				
				// Legacy service numbers query code TEN with the topic as an option; others query
				// TEN2 by value only, ignoring any keyword.
				if (isLegacy) {
					messageIDCollections = this.mDao.findIDByCodeWithOptionIsNULL("TEN", info, keyword, null);
				}
				else {
					messageIDCollections = this.mDao.findIDByCodeWithOptionIsNULL("TEN2", info, null, null);
				}
				
				Message messageObject = null;
				
				if ((messageIDCollections != null) && (messageIDCollections.size() > 0)) {
					// Only the first matching ID is used.
					BigDecimal ID = (BigDecimal) messageIDCollections.iterator().next();
					messageObject = this.mDao.getRow(ID);
				}
				
				if (messageObject != null) {					
					SMSResponse response = request.getResponse();
					response.setContentType(0);
					// The first part goes out as type 1. info2 and info3 follow as type 11 only
					// when longer than five characters, each cloned from the previous response so
					// its other settings carry over.
					response.setMessageType(1);
					response.setInfo(messageObject.getInfo1());
					this.getResponseQueue().enqueue(response);
					
					if ((messageObject.getInfo2() != null) && (messageObject.getInfo2().length() > 5)) {
						response = (SMSResponse) response.clone();
						response.setInfo(messageObject.getInfo2());
						response.setMessageType(11);
						this.getResponseQueue().enqueue(response);
					}
					
					if ((messageObject.getInfo3() != null) && (messageObject.getInfo3().length() > 5)) {
						response = (SMSResponse) response.clone();
						response.setInfo(messageObject.getInfo3());
						response.setMessageType(11);
						this.getResponseQueue().enqueue(response);
					}
				}
				else {
					//wrong message
					SMSResponse response = request.getResponse();
					response.setContentType(0);
					response.setMessageType(22);
					if (isLegacy) {
						response.setInfo("Thong tin ve TEN cua ban,soan:\nTEN chuCaiDau\nhoac\nTEN tenDayDu\n\nVd:ban ten Ly Duc:\nTEN D\nhoac\nTEN Ly Duc" +
								"\n\nTtin NgaySinh (vd:NS 1 10)\n12ConGiap (vd:TUOI rong)");
					}
					else {
						response.setInfo("Thong tin ve TEN,soan:\nTEN tenDayDu\nVidu:\nTEN Ly Duc\n\nBi mat NgaySinh:\nNS ngay thang\nVd: NS 01 10\n\nNgaySinh 2 nguoi:\nVd: NSH 0110 1812" +
								"\n\n12ConGiap\nVd: TUOI rong");
					}
					this.getResponseQueue().enqueue(response);
				}
			}
			catch (Exception e) {
				// Any other failure is only logged; that request gets no reply and the loop moves
				// on to the next one.
				log.error("run: " + e.getMessage());
			}
		}
	}
	/**
	 * Sums the table values of the name's letters, then repeatedly replaces the total with the sum
	 * of its decimal digits until one digit remains. A null name returns 0, as does a name with no
	 * table letters. Example from main: THAM THUY HANG gives 18+20+16 = 54, then 5+4 = 9.
	 */
	private int calculateNumerology(String ten) {
		if (ten == null) {
			return 0;
		}
		
		BigDecimal total = new BigDecimal(0);
		ten = ten.trim().toUpperCase();
		
		for (int i = 0; i < ten.length(); i++) {
			String c = ten.substring(i, i + 1);
			BigDecimal value = (BigDecimal) letters.get(c);
			
			if (value == null) {
				continue;
			}
			
			total = total.add(value);
		}
		
		log.log("   " + ten + " = " + total);
		
		// reduce to a single digit by summing the digits; 91 and 19 map to 0
		String result = total.toString();
		while (result.length() > 1) {
			int subTotal = 0;
			
			// Checked before each fold, so a total of 199 folds to 19 and returns 0, just as a
			// direct total of 91 does.
			if (result.equals("91") || result.equals("19")) {
				result = "0";
				break;
			}
			
			for (int i = 0; i < result.length(); i++) {
				subTotal += Integer.parseInt(result.substring(i, i + 1));
			}
			result = subTotal + "";
		}
		
		return Integer.parseInt(result);
	}
	/**
	 * Counts as legacy when the number contains 1900 anywhere or ends in 8085 or 8185; null counts
	 * as not legacy.
	 */
	private static boolean isLegacyService(String serviceNumber) {
		if (serviceNumber == null) {
			return false;
		}
		
		if ((serviceNumber.indexOf("1900") >= 0) ||
					serviceNumber.endsWith("8085") ||
					serviceNumber.endsWith("8185")) {
			return true;
		}
		else {
			return false;
		}
	}
	/**
	 * Prints the value for a sample name, 9 by the trace above; the no-arg constructor also asks
	 * Server for its response queue.
	 */
	public static void main (String args[]) {
		TenProcessor tp = new TenProcessor();
		System.out.println(tp.calculateNumerology("THAM THUY HANG "));
	}
}
