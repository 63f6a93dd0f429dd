/*
 * Runs a worker loop that takes SMS requests from a request queue and answers each one by putting
 * SMSResponse objects on a response queue. Each request's text is normalised, split into a command
 * and up to three options, and used to look up a stored Message through MessageDAO. When no
 * message matches, the sender gets help text from getHelpText instead. Gift sends to another
 * number are limited per receiver and per clock hour, using static maps that every processor
 * instance shares. The response queue must be set before run is called, and the two-argument
 * constructor also sets the request queue.
 */
package inet.sms.process;

import inet.db.message.Message;
import inet.db.message.MessageDAO;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Logger;
import inet.util.Queue;
import inet.util.SMSTool;
import inet.util.StringTool;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class MessageProcessor extends Processor {
	private Logger logger = null;
	private MessageDAO messageDAO = null;

	/**
	 * Hour of day at which the two receiver maps were last cleared; because it is static, the
	 * limit windows are clock hours shared by all instances, so a gift at 10:59 and one at 11:00
	 * fall in separate windows.
	 */
	private static int lastHour = 0;
	/**
	 * Receiver number to the seq number, stored as a String, of the first gifted message this
	 * hour; it is only written when absent, so later sends are compared with that first one.
	 */
	private static Map lastSeqNumByReceiver = new Hashtable();
	/**
	 * Receiver number to a BigDecimal count of gifts delivered or refused this hour.
	 */
	private static Map sentCountByReceiver = new Hashtable();
	/**
	 * Only bank codes that getHelpText accepts as option1 of an ATM request.
	 */
	private String[] bankCodes = { "VCB", "ICB", "TCB", "EAB", "EIB", "ANZ", "BIDV", "VBARD", "SACOMBANK" };

	public MessageProcessor() {
		setResponseQueue(Server.getResponseQueue());
		logger = new Logger(getClass().getName());
		messageDAO = new MessageDAO();
	}

	public MessageProcessor(Queue requestQueue, Queue responseQueue) {
		setRequestQueue(requestQueue);
		setResponseQueue(responseQueue);
		logger = new Logger(getClass().getName());
		messageDAO = new MessageDAO();
	}

	/**
	 * Handles one request per pass until the server stops; the outer catch logs any exception so
	 * one bad request does not end the thread.
	 */
	public void run() {
		logger.log("running...");
		while (Server.isRunning()) {
			try {
				SMSRequest request = (SMSRequest) getRequestQueue().dequeue();

				String command = null;
				String option1 = null, option2 = null, option3 = null;
				String prefix = "";
				int seq = 0;

				// Upper-casing first lets every replacement and command comparison below ignore
				// the user's letter case.
				String content = request.getInfo().toUpperCase();
				// Rewriting the long keyword prefix into its short command must happen before the
				// removals below, which would otherwise delete it; "TRUYENCUOI 5" becomes "TC  5".
				if (content.startsWith("TRUYENCUOI")) {
					content = new StringBuffer("TC ").append(content.substring(10)).toString();
				} else if (content.startsWith("DANHNGON")) {
					content = new StringBuffer("DN ").append(content.substring(8)).toString();
				}
				content = content.replaceAll("CHUDE", " ");
				content = content.replaceAll("TRUYENCUOI", " ");
				content = content.replaceAll("TRUYEN CUOI", " ");
				content = content.replaceAll("DANHNGON", " ");
				content = content.replaceAll("DANH NGON", " ");
				content = content.replaceAll("Y\u03ff\ufffdU", "YEU");
				content = content.replaceAll("S\u03ff\ufffd", "SU");

				// Word boundaries expand only standalone abbreviations, so "TC TY 2" becomes "TC
				// TINHYEU  2" while a word such as "TYPE" is left alone.
				content = content.replaceAll("\\bTY\\b", " TINHYEU ");
				content = content.replaceAll("\\bTB\\b", " TINHBAN ");
				content = content.replaceAll("\\bHS\\b", " HOCSINH ");
				content = content.replaceAll("\\bHP\\b", " HANHPHUC ");
				content = content.replaceAll("\\bDO\\b", " DANONG ");
				content = content.replaceAll("\\bGD\\b", " GIADINH ");
				content = content.replaceAll("\\bDB\\b", " DANBA ");

				// Joining multi-word topics into one word keeps each topic a single token when the
				// text is split.
				content = content.replaceAll("TINH YEU", " TINHYEU ");
				content = content.replaceAll("TINH BAN", " TINHBAN ");
				content = content.replaceAll("HANH PHUC", " HANHPHUC ");
				content = content.replaceAll("DAN ONG", " DANONG ");
				content = content.replaceAll("DAN BA", " DANBA ");

				content = content.replaceAll("XU THE", " XUTHE ");
				content = content.replaceAll("TIEN BAC", " TIENBAC ");
				content = content.replaceAll("GIAU NGHEO", " GIAUNGHEO ");
				content = content.replaceAll("CUOC SONG", " CUOCSONG ");
				content = content.replaceAll("HOC SINH", " HOCSINH ");
				content = content.replaceAll("TIEU LAM", " TIEULAM ");
				content = content.replaceAll("TIU LAM", " TIEULAM ");
				logger.log(new StringBuffer("Updated to: ").append(content).toString());
				Collection collection = StringTool.parseStringEx(content);

				// first token is the command, then up to three non-phone-number options
				try {
					// The first token is the command; tokens that are valid mobile numbers are
					// skipped, so "TC 10 0912345678" gives option1 "10", and scanning stops at the
					// third other token.
					Iterator iter = collection.iterator();

					if (iter.hasNext()) {
						command = (String) iter.next();
					}
					while (iter.hasNext()) {
						String item = (String) iter.next();
						if (SMSTool.isValidMobileNumber(item) == false) {
							if (option1 == null) {
								option1 = item;
								continue;
							}
							if (option2 == null) {
								option2 = item;
								continue;
							}
							option3 = item;
							break;
						}
					}
				} catch (Exception x) {
					logger.error(new StringBuffer("processRequest: ").append(x.getMessage()).toString());
				}

				// "HELPTC" becomes command "HELP" with option1 "TC"; plain "HELP" keeps its parsed
				// option1, and the later options are always dropped.
				if (command.startsWith("HELP")) {
					option2 = null;
					option3 = null;
					if (command.length() > 4) {
						option1 = command.substring(4);
						command = "HELP";
					}
				} else if (command.equals("ATM") && option1 == null) {
					SMSResponse response = request.getResponse();
					response.setCommandCode("ATM");
					response.setContentType(0);
					response.setMessageType(1);
					response.setInfo(getHelpText(command, null, null));
					response.setReceiverNumber(response.getSenderNumber());
					getResponseQueue().enqueue(response);
					continue;
				}

				// For TC, DN and LH a numeric option selects by sequence number: "TC 10" sets seq
				// 10 and clears all options, and "TC TINHYEU 1" sets seq 1 but keeps the topic in
				// option1.
				if (option1 != null && (command.equals("TC") || command.equals("DN") || command.equals("LH"))) {
					if (StringTool.isNumberic(option1)) {
						try {
							seq = Integer.parseInt(option1);
							option1 = null;
							option2 = null;
							option3 = null;
						} catch (NumberFormatException x) {
						}
					} else if (StringTool.isNumberic(option2)) {
						try {
							seq = Integer.parseInt(option2);
							option2 = null;
							option3 = null;
						} catch (NumberFormatException x) {
						}
					}
				} else if (command.equals("ATM") && option3 != null) {
					try {
						seq = Integer.parseInt(option3);
						option3 = null;
					} catch (NumberFormatException x) {
						prefix = option3;
					}
				} else if (command.equals("VUI") && option1 != null) {
					try {
						seq = Integer.parseInt(option1);
					} catch (NumberFormatException x) {
					}

					option1 = null;
					option2 = null;
					option3 = null;
				}

				Collection idLst = null;
				// A bare sequence request for TC, DN or LH looks up by number, and falls back to
				// findMaxIdOfCode when nothing has that number; other requests look up by options,
				// with the same kind of fallback for those three commands only.
				if (seq > 0 && option1 == null
						&& (command.equals("TC") || command.equals("DN") || command.equals("LH"))) {
					idLst = messageDAO.findIDByCode(command, seq);
					if (idLst == null || idLst.size() == 0) {
						idLst = messageDAO.findMaxIdOfCode(command);
					}
				} else {
					idLst = messageDAO.findIDByCode(command, option1, option2, option3);
					if ((idLst == null || idLst.size() == 0)
							&& (command.equals("TC") || command.equals("DN") || command.equals("LH"))) {
						idLst = messageDAO.findMaxIdOfCode(command, option1);
					}
				}

				Message message = null;
				// One result uses index 0. With several, an in-range seq selects entry seq-1, ATM
				// otherwise takes the first, and any other case picks at random and records seq;
				// for example seq 3 of 5 ids gives index 2, while seq 7 of 5 ids falls through to
				// the later branches.
				if (idLst != null && idLst.size() > 0) {
					BigDecimal[] ids = new BigDecimal[idLst.size()];
					idLst.toArray(ids);
					int count = ids.length;
					int index = 0;
					if (count >= 2) {
						if (seq > 0 && seq <= count
								&& (command.equals("TC") || command.equals("DN") || command.equals("LH")
										|| command.equals("ATM") || command.equals("VUI"))) {
							index = seq - 1;
						} else if (command.equals("ATM")) {
							index = 0;
							seq = index + 1;
						} else {
							index = (int) (Math.random() * count);
							seq = index + 1;
						}
						logger.log(new StringBuffer("   Seq#: ").append(index + 1).append("/").append(count)
								.toString());
					}
					BigDecimal id = ids[index];
					message = messageDAO.getRow(id);
				}

				if (message != null) {
					// Kiem tra tang ban be
					if (request.isTangBanBe()) {
						// kiem tra neu gui tin cho mobile --> truyen cuoi khong lap lai trong 1 gio
						Calendar cal = Calendar.getInstance();
						Date currentTime = new Date(System.currentTimeMillis());
						cal.setTime(currentTime);
						int hour = cal.get(Calendar.HOUR_OF_DAY);
						// The first gift in a new hour clears both maps, which restarts every
						// receiver's count.
						if (hour != lastHour) {
							lastHour = hour;
							lastSeqNumByReceiver.clear();
							sentCountByReceiver.clear();
						}
						{
							// A gift whose seq number equals the first one sent to that receiver
							// this hour is dropped with no reply, before any counting, so dropped
							// repeats do not count.
							String lastSeq = (String) lastSeqNumByReceiver.get(request.getReceiverNumber());
							if (lastSeq == null) {
								lastSeqNumByReceiver.put(request.getReceiverNumber(),
										String.valueOf(message.getSeqNum()));
							} else if (message.getSeqNum() == Integer.parseInt(lastSeq)) {
								// Drop response
								logger
										.log(new StringBuffer("   Same seqnum with last message, seq = ")
												.append(message.getSeqNum()).append(" --> drop response.").toString());
								continue;
							}
							// The count rises on every gift: sends 1 to 5 go through, the 6th
							// sends an apology to the sender instead, and the 7th and later are
							// dropped silently.
							BigDecimal tangBanBeCount = (BigDecimal) sentCountByReceiver
									.get(request.getReceiverNumber());
							if (tangBanBeCount == null) {
								tangBanBeCount = new BigDecimal(1);
								sentCountByReceiver.put(request.getReceiverNumber(), tangBanBeCount);
							} else {
								tangBanBeCount = tangBanBeCount.add(new BigDecimal(1));
								sentCountByReceiver.put(request.getReceiverNumber(), tangBanBeCount);
							}
							if (tangBanBeCount.intValue() == 6) {

								SMSResponse response = request.getResponse();
								response.setContentType(0);
								response.setMessageType(1);
								response.setReceiverNumber(response.getSenderNumber());
								response.setInfo(
										"Xin loi ban! Ban chi co the gui tang cho SDT khac toi da 05 tin nhan moi gio. Vui long lien he 1900111222 de duoc tro giup.");
								getResponseQueue().enqueue(response);
								continue;
							} else if (tangBanBeCount.intValue() > 6) {
								logger.log("   Gui tang qua 5 tin --> drop response.");
								continue;
							}
						}
					}

					String info = "";
					// The header is "prefix:seq/total" plus a line break for ATM with several
					// results, for example "3/12", and "TC:42" style, using the stored seq number,
					// for DN, TC, LH and VUI.
					if (command.equals("ATM") && idLst.size() > 1) {
						if (prefix != null && prefix.length() > 0) {
							info = new StringBuffer(info).append(prefix).append(":").toString();
						}
						info = new StringBuffer(info).append(seq).append("/").append(idLst.size()).append("\n")
								.toString();
					} else if (command.equals("DN") || command.equals("TC") || command.equals("LH")
							|| command.equals("VUI")) {
						info = new StringBuffer(info).append(command).append(":").append(message.getSeqNum())
								.append("\n").toString();
					}

					String content1 = message.getInfo1();

					// The header is added only if the whole text fits in 160 characters; otherwise
					// the body is sent without it.
					if (info.length() + content1.length() <= 160) {
						content1 = new StringBuffer(info).append(content1).toString();
					}

					String content2 = message.getInfo2();
					SMSResponse response = request.getResponse();
					if (command.length() > 0) {
						response.setCommandCode(command);
					}
					response.setContentType(0);
					response.setMessageType(1);
					response.setInfo(content1);
					getResponseQueue().enqueue(response);

					// A second part is sent as a clone of the first response, with message type
					// 11, only when info2 is longer than 10 characters.
					if (content2 != null && content2.length() > 10) {
						SMSResponse response2 = (SMSResponse) response.clone();
						response2.setInfo(content2);
						response2.setMessageType(11);
						getResponseQueue().enqueue(response2);
					}

					// gui quang cao
					if (request.getInfo().equalsIgnoreCase("TC") || request.getInfo().equalsIgnoreCase("DN")) {
						Vector advList = MobileLogProcess.lookupHelp(request.getSenderNumber(),
								request.getCommandCode());
						if (advList != null && advList.size() > 0) {
							SMSResponse response3 = (SMSResponse) response.clone();
							String info3 = (String) advList.get(0);
							response3.setInfo(info3);
							response3.setMessageType(0);
							getResponseQueue().enqueue(response3);
						} else {
							if (request.getServiceNumber().indexOf("1900") >= 0) {
								Vector supportMsgs = MobileLogProcess.lookupHelp(request.getSenderNumber(), "DA");
								if (supportMsgs != null && supportMsgs.size() > 0) {
									SMSResponse response3 = request.getResponse();
									response3.setReceiverNumber(response3.getSenderNumber());
									response3.setInfo((String) supportMsgs.get(0));
									response3.setMessageType(0);
									getResponseQueue().enqueue(response3);
								}
							}
						}
					}
				} else {
					// When no message is found, help text goes back to the sender with message
					// type 24, and the sender's log is updated.
					logger.log("   Not found");
					SMSResponse response = request.getResponse();
					response.setContentType(0);
					response.setMessageType(24);
					response.setReceiverNumber(response.getSenderNumber());
					response.setInfo(getHelpText(command, option1, option2));
					getResponseQueue().enqueue(response);

					MobileLogProcess.updateLog(request.getSenderNumber(), request.getCommandCode());
				}
			} catch (Exception x) {
				logger.error(new StringBuffer("run: ").append(x.getMessage()).toString());
			}
		}
	}

	/**
	 * Picks help text by command prefix, so "TCX" gets the TC text. For ATM, option1 is checked
	 * against bankCodes; with a valid bank and an option2, option2 is checked against the DAO's
	 * region list for that bank, and an unknown region returns that list's text with spaces
	 * removed. A valid bank with a valid or absent region keeps the general ATM usage text.
	 */
	private String getHelpText(String command, String option1, String option2) {
		String helpText = "";

		if (command.startsWith("TAU")) {
			helpText = "Soan tin:\n" + "TAU GaDi GaDen -de biet lich tau tu GaDi toi GaDen trong ngay.\n"
					+ "TAU SoHieuTau -de xem lich trinh cua tau cu the\n" + "Vidu:\n" + "TAU HN HCM\n" + "TAU S1\n"
					+ "DT:1900111222";
		} else if (command.startsWith("ATM")) {
			helpText = "Soan ATM x y;Voi\n" + "x-MaNganHang\n" + "y-MaDTTinh\n" + "Vidu:\n"
					+ "ATM VCB 04 - tim vi tri dat may ATM cua NH VCB tai HaNoi\n"
					+ "MaNH: VCB,ICB,TCB,EAB,EIB,ANZ,BIDV,VBARD,SACOMBANK";

			boolean isValid = false;
			String bankCode = option1;
			for (int i = 0; i < bankCodes.length; i++) {
				if (bankCodes[i].equals(bankCode)) {
					isValid = true;
					break;
				}
			}
			if (isValid == false) {
				helpText = "Sai MaNganHang!\n"
						+ "Ban vui long soan lai voi ma NH sau:VCB,ICB,TCB,EAB,EIB,ANZ,BIDV,VBARD,SACOMBANK\nVidu:ATM VCB 04 - tim vi tri dat may ATM cua NH VCB tai HaNoi";
			} else {
				if (option2 != null) {
					Collection collOpt2 = messageDAO.getListOfOption2(command, option1);
					isValid = false;
					String region = option2;
					for (Iterator i = collOpt2.iterator(); i.hasNext();) {
						String item = (String) i.next();
						if (region.equals(item)) {
							isValid = true;
							break;
						}
					}
					if (isValid == false) {
						String listCode = collOpt2.toString().replaceAll(" ", "");
						helpText = new StringBuffer(bankCode).append(" dat may ATM tai cac tinh/TP co ma vung ")
								.append(listCode).toString();
					}
				}
			}
		} else if (command.startsWith("TC")) {
			helpText = "Lay TruyenCuoi, soan:\n" + "TC\n" + "TC <maSo>\n" + "TC <chuDe>\n"
					+ "ChuDe:TINHYEU,TIEULAM,GIADINH,HOCSINH,CUOCSONG\n" + "Vidu:\n" + "TC 10\n" + "TC TINHYEU\n"
					+ "TC TINHYEU 1\n" + "Tang ban be`:\n" + "TC 10 0912345678";
		} else if (command.startsWith("DN")) {
			helpText = "Danh Ngon noi tieng, soan tin:\n" + "DN TINHYEU\n" + "DN HANHPHUC\n" + "DN TINHBAN\n"
					+ "DN DANONG\n" + "DN DANBA\n" + "Moi cau DN deu co MaSo rieng\n" + "Vidu:\n" + "DN 1\n"
					+ "DN TINHYEU 1\n" + "DN 1 0912345678";
		} else if (command.startsWith("LH")) {
			helpText = "De lay 1 Loi Hay, ban soan tin:\n" + "LH TINHYEU\n" + "LH TINHBAN\n" + "LH XUTHE\n" + "...\n"
					+ "Moi LH deu co MaSo rieng;\n" + "Vidu: LH TINHYEU 1 -Tai ve LoiHay TinhYeu voi maSo 1";
		} else if (command.startsWith("VUI")) {
			helpText = "Lay cau noi VUI, soan tin:\n" + "VUI\n" + "hoac\n" + "VUI maSo(1,2..)\n"
					+ "-Tai TruyenCuoi,soan: TC\n" + "-Tai DanhNgon,soan: DN\n" + "-NgaySinh,soan: NS ngay thang\n"
					+ "-Ten,soan: TEN hoTen";
		} else {
			helpText = "Noi dung ban yeu cau khong co hoac chua duoc cap nhat. Ban vui long kiem tra lai tin nhan hoac goi 1900111222 de duoc ho tro.\n"
					+ "Xem chi tiet tai sms-info.example";

		}
		return helpText;
	}

}
