/*
 * Handles lottery subscription SMS requests. The code is resolved from the filtered info without
 * adding an XS prefix, and it then becomes the request's command code. The run loop dequeues each
 * request, calls processRequest and enqueues its responses, and a database failure puts the
 * request back after a 10-second wait. Registrations read the last send date so that no second
 * result goes out on a day one was already sent. getTodayResultInfo reads the days and requestCode
 * fields, so it must run after processRequest has set them.
 */
package inet.sms.process;

import inet.db.common.DBException;
import inet.db.dk.DK;
import inet.db.dk.DKDAO;
import inet.db.lottery.LotteryResult;
import inet.db.lottery.LotteryResultDAO;
import inet.db.lottery.LotteryTool;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.DateTime;
import inet.util.Logger;
import inet.util.Queue;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class XSDKProcessor extends Processor {
	private Logger logger = new Logger(this.getClass().getName());
	private DKDAO dkDao = null;
	private LotteryResultDAO resultDao = null;
	private String requestCode = null;
	private String lotteryName = null;
	private String info = null;
	private String responseInfo = null;
	/**
	 * Holds the result text from getTodayResultInfo for the current request, or null when no fresh
	 * full result is available.
	 */
	private String lastResultInfo = null;
	private int days = 0;
	private SMSResponse response = null;
	private boolean stopRequested = false;

	/**
	 * Holds the stored last send date of an existing registration, used to compare it with today's
	 * date from Timer.
	 */
	private DateTime lastSendTime = null;
	private Vector responses = null;

	/**
	 * Takes the response queue from Server. The request queue must be set elsewhere before run
	 * dequeues from it.
	 */
	public XSDKProcessor() {
		setResponseQueue(Server.getResponseQueue());
		dkDao = new DKDAO();
		resultDao = new LotteryResultDAO();
	}

	public XSDKProcessor(Queue requestQueue, Queue responseQueue) {
		setRequestQueue(requestQueue);
		setResponseQueue(responseQueue);
		dkDao = new DKDAO();
		resultDao = new LotteryResultDAO();
	}

	public void run() {
		SMSRequest request = null;
		Collection res = null;
		Iterator iterator = null;

		while (Server.isRunning()) {
			try {
				request = (SMSRequest) getRequestQueue().dequeue();
				res = processRequest(request);
				iterator = res.iterator();
				while (iterator.hasNext()) {
					getResponseQueue().enqueue(iterator.next());
				} // end while
			} catch (DBException e) {
				// A database error retries the request after 10 seconds by putting it back on the
				// queue. Other exceptions are logged, and the request is dropped.
				logger.error("run: " + e.getMessage());
				try {
					sleep(10000);
				} catch (InterruptedException ie) {
				}
				getRequestQueue().enqueue(request);
			} catch (Exception e) {
				logger.error("run: " + e.getMessage());
			} // end try/catch
		} // end while
	}// end run

	/**
	 * Resets the per-call fields first. It returns the help menu, an unsubscribe reply, or an
	 * optional result message followed by a registration message.
	 */
	public Collection processRequest(final SMSRequest request) {
		responses = new Vector();
		requestCode = null;
		lotteryName = "";
		days = 0;

		info = request.getInfo().trim().toUpperCase();

		if ((info.indexOf("STOP") >= 0) || (info.indexOf("DEL") >= 0) || (info.indexOf("HUY") >= 0)) {
			info = info.replaceAll("STOP", " ");
			info = info.replaceAll("DEL", " ");
			info = info.replaceAll("HUY", " ");
			stopRequested = true;
		} else {
			stopRequested = false;
		} // end if

		// Loc ky tu dac biet trong info
		info = LotteryTool.filterRequestInfo(request.getInfo());
		// Tries plain info first, then info after repairInfo, then after repairInfo and
		// repairInfo2. A code found by name is accepted only if it is valid and has at least four
		// characters.
		requestCode = LotteryTool.getRequestCode(info);
		if ((requestCode == null) || requestCode.equals("")) {
			// Repair info
			info = LotteryTool.repairInfo(info);
			requestCode = LotteryTool.getRequestCode(info);
		} // end if
		if ((requestCode == null) || requestCode.equals("")) {
			// Repair info
			info = LotteryTool.repairInfo(info);
			info = LotteryTool.repairInfo2(info);
			requestCode = LotteryTool.getRequestCode(info);
		} // end if
		if ((requestCode == null || requestCode.equals(""))) {
			String name = LotteryTool.getCodeByName(info);
			if (name != null && name.length() >= 4
					&& LotteryTool.isValidCode(name)) {
				requestCode = name;
				info = requestCode + info;
			} // end if
		} // end if

		if (requestCode == null || requestCode.equals("")) {
			// Tra ve menu
			logger.log("   Sai MaTinh/Tp: --> tra ve help");
			// With no code, a help menu of message type 2 goes back. Its wording depends on
			// whether a stop keyword was present.
			response = request.getResponse();
			response.setContentType(0);
			response.setMessageType(2);
			if (stopRequested) {
				response
						.setInfo("Ngung nhan kq XoSo, soan:\nXS<Tinh/Tp> STOP\n"
								+ "Vidu:\nXSMB STOP gui 8085\n\n"
								+ "Lay kq XoSo, soan:\nXS<Tinh/Tp>\nVidu:\nXSMB gui 8185");
			} else {
				response.setInfo("Dang ky nhan ketqua XoSo, soan: XS<Tinh/Tp>\n"
						+ "Vidu:\nXSMB\n\n"
						+ "Gui den:\n"
						+ "8185: kq moi nhat\n"
						+ "8585: 08 ngay\n"
						+ "8785: 21 ngay.");
			} // end if
			responses.add(response);
			return responses;
		} // end if

		// Gia lap XSDK <- XSMB
		if (requestCode.equals("XSMB"))
			requestCode = "XSTD";

		// From here on the command code is the resolved lottery code. So getRow, insertRow and
		// updateStatus receive that code as both command and lottery code.
		request.setCommandCode(requestCode);
		lotteryName = LotteryTool.buildName(requestCode);
		// Set So ngay
		char secondNumber = request.getServiceNumber().charAt(1);
		// Days come from the second digit of the service number: 8585 gives 8 and 8785 gives 21.
		// Digits outside 2 to 7, as in 8085 or 8185, leave 0.
		if (secondNumber == '2') {
			days = 2;
		} // end if
		else if (secondNumber == '3') {
			days = 3;
		} // end if
		else if (secondNumber == '4') {
			days = 5;
		} // end if
		else if (secondNumber == '5') {
			days = 8;
		} // end if
		else if (secondNumber == '6') {
			days = 15;
		} // end if
		else if (secondNumber == '7') {
			days = 21;
		} // end if

		// STOP
		if (stopRequested) {
			response = request.getResponse();
			// An unsubscribe response is tagged XS.STOP. When the service number ends in 85, the
			// success text mentions the 8x85 system.
			response.setCommandCode("XS.STOP");
			response.setContentType(0);
			response.setMessageType(1);

			boolean update = dkDao.updateStatus(response.getSenderNumber(),
				request.getCommandCode(), requestCode, 0);

			if (update) {
				if (request.getServiceNumber().endsWith("85")) {
					response.setInfo("Ban da yeu cau ngung nhan ket qua XoSo "
							+ lotteryName
							+ " qua he thong 8x85.\nDe tiep tuc nhan kq, soan: "
							+ requestCode
							+ "\nGui den:\n8585: 08 ngay\n8785: 21 ngay\n");
				} // end if
				else {
					response.setInfo("Ban da yeu cau ngung nhan ket qua XoSo "
							+ lotteryName + ".\nDe tiep tuc nhan kq, soan: "
							+ requestCode
							+ "\nGui den:\n8585: 08 ngay\n8785: 21 ngay\n");
				} // end if
			} // end if
			else {
				response.setInfo("Yeu cau ngung nhan kq XoSo "
						+ lotteryName
						+ " ko thanh cong."
						+ "\nBan vui long thuc hien lai sau hoac goi 1900000000 de duoc tro giup.\n");
			} // end if

			responses.add(response);
			return responses;
		} // end if STOP

		// DANG KY
		if ((request.getServiceNumber().startsWith("80") || request
				.getServiceNumber().startsWith("60"))) {
			// TIN XLNK dang ky chuan --> Huong dan cu phap

			response = request.getResponse();
			// Numbers starting with 80 or 60 get only the syntax guide, and no registration is
			// touched.
			response.setCommandCode(requestCode);
			response.setContentType(0);
			response.setMessageType(2);
			response.setInfo("Dang ky nhan ketqua XoSo, soan: XS<Tinh/Tp>\n"
					+ "Vidu:\nXSMB\n\n"
					+ "Gui den:\n"
					+ "8185: kq moi nhat\n"
					+ "8585: 08 ngay\n"
					+ "8785: 21 ngay.");
			responses.add(response);
		} // end if (request.getServiceNumber().startsWith("80") ||
			// request.getServiceNumber().startsWith("60"))

		else {
			// Neu dang trong khoang tia Tuoi --> Send Result
			boolean sendLastResult = false;
			boolean sendLastResultToday = false;

			// Registration values
			DK reg = null;
			int counter = 0;

			reg = dkDao.getRow(request.getServiceNumber(), request
					.getSenderNumber(), request.getCommandCode(), requestCode);
			if (reg != null) {

				if (reg.getLastSendDate() != null) {
					lastSendTime = DateTime.getInstance(reg.getLastSendDate());
					// If a result was already sent today, both flags are set and days stay
					// unchanged, so no second result message goes out. Otherwise a fresh result
					// uses one day, so 8 bought days register 7.
					if (Timer.getDay() == lastSendTime.getDay()
							&& Timer.getMonth() == lastSendTime.getMonth()
							&& Timer.getYear() == lastSendTime.getYear()) {
						sendLastResultToday = true;
						sendLastResult = true;
					} // end if
					else { // Gui KQ Tuoi
						lastResultInfo = getTodayResultInfo();
						if (lastResultInfo != null) {
							sendLastResult = true;
							days = days - 1;
						} // end if
					} // end if
				} // end if

				// An active registration with more than 500 days left is refused. Otherwise the
				// counter grows by days and the returned total is reported.
				if (reg.getRegCounter() > 500 && reg.getStatus() > 0) {
					// Kiem tra da vuot qua 500 do dai nhat chua?
					responseInfo = "Xin loi ban! "
							+ "So ngay nhan duoc kq XoSo " + lotteryName
							+ " cua ban la " + reg.getRegCounter()
							+ "; So tin dang ky toi da la 500;"
							+ " Ban khong the dang ky them nua; Lien he: 1900.00.0000";
				} // end if

				else {
					// Cong don REG_COUNTER
					counter = dkDao.increaseCounter(reg.getId(), days,
							sendLastResult);
					// The hint names the prediction command: CAU for XSTD, or CAU plus the code
					// without XS, so XSHCM gives CAUHCM.
					if ("XSTD".equals(requestCode)) {
						responseInfo = "+" + days + " ngay.\n"
								+ "Ban se nhan duoc kq XoSo " + lotteryName
								+ " cua " + counter
								+ " lan quay tiep theo.\n\nDu doan KQXS, soan: CAU gui 8585";
					} else {
						responseInfo = "+" + days + " ngay.\n"
								+ "Ban se nhan duoc kq XoSo " + lotteryName
								+ " cua " + counter
								+ " lan quay tiep theo.\n\nDu doan KQXS, soan: CAU"
								+ requestCode.replaceFirst("XS", "")
								+ " gui 8585";
					}
				} // end if
			} // end if
			else {
				// A new registration always tries to send today's result. When one is found, one
				// day is taken off before the row is inserted.
				lastResultInfo = getTodayResultInfo();

				if (lastResultInfo != null) {
					sendLastResult = true;
					days = days - 1;
				} // end if

				boolean success = dkDao.insertRow(request.getServiceNumber(),
						request.getSenderNumber(), request.getCommandCode(),
						requestCode, null, days, sendLastResult);

				if (success) {
					int dk = days;
					if (request.getCommandCode().startsWith("XS")) {
						responseInfo = "Ban se nhan duoc kq XoSo "
								+ lotteryName
								+ " cua "
								+ dk
								+ " lan quay tiep theo.\n"
								+ "Gui den:\n8185: kq moi nhat\n"
								+ "8585: 08 ngay\n8785: 21 ngay\n"
								+ "\nHuy dang ky:\n" + requestCode
								+ " STOP gui 8085";
					} // end if
					else {
						responseInfo = "Ban se nhan duoc kq XoSo "
								+ lotteryName
								+ " cua "
								+ dk
								+ " lan quay tiep theo.\n"
								+ "Gui den:\n8185: kq moi nhat\n"
								+ "8585: 08 ngay\n8785: 21 ngay\n"
								+ "\nHuy dang ky:\n"
								+ requestCode.replaceFirst("XS", request
										.getCommandCode()) + " STOP gui 8085";
					} // end if
				} // end if
				else {
					responseInfo = "Dang ky khong thanh cong."
							+ " Ban vui long thuc hien lai sau"
							+ " hoac goi 1900.00.0000 de duoc tro giup.";
				} // end if
			} // end if

			// The result message (type 11) is sent only when a fresh result exists and none went
			// out earlier today. It precedes the confirmation.
			if (sendLastResult) {
				if (!sendLastResultToday) {
					if (lastResultInfo != null) {

						// Last Result Message
						response = request.getResponse();
						response.setCommandCode(requestCode);

						response.setContentType(0);
						response.setMessageType(11);
						response.setInfo(lastResultInfo);
						responses.add(response);
					} // end if
				} // end if
			} // end if

			// Registration Message
			response = request.getResponse();
			// The confirmation (message type 1) is always the last response for a registration
			// request.
			response.setCommandCode(requestCode);
			response.setContentType(0);
			response.setMessageType(1);
			response.setInfo(responseInfo);
			responses.add(response);
		}// end else

		return responses;
	}// end processRequest

	/**
	 * Returns null when days is 0, the hour is outside 16 to 19, no row exists, the open date is
	 * not today, or the result is incomplete. XSTD uses its own lookup, and other codes use the
	 * per-code lookup.
	 */
	private String getTodayResultInfo() {
		// Ra ket qua tuoi trong khoang 16h - 19h, tru vao mot ngay da dang ky
		if (days > 0 && (Timer.getHour() >= 16) && (Timer.getHour() <= 19)) {
			LotteryResult res = null;
			if ("XSTD".equals(requestCode) || "XSMB".equals(requestCode)) {
				res = resultDao.getRowByXSTDOnLatestDate();
			} // end if
			else {
				res = resultDao.getRowByCodeOnLatestDate(requestCode);
			} // end if

			// Send Result if full data
			if (res != null) {
				DateTime openDate = DateTime.getInstance(res.getOpen_date());
				if ((Timer.getDay() == openDate.getDay())
						&& (Timer.getMonth() == openDate.getMonth())
						&& (Timer.getYear() == openDate.getYear())
						&& res.hasFullResult()) {
					return LotteryTool.buildResponseInfo(res);
				} // end if
			} // end if
			return null;
		} // end if

		else {
			return null;
		}
	} // end getTodayResultInfo
}// end class
