/*
 * Handles lottery-result SMS requests: each request is parsed into a province code, then answered
 * with a help menu, an unsubscribe, or a registration that adds result days to a subscriber's
 * counter. The run loop takes requests from the request queue, passes each to processRequest and
 * puts every returned response on the response queue. processRequest keeps its working values in
 * instance fields that it resets at the start of each call, so one instance can serve only one
 * request at a time. The day count comes from the second digit of the service number, and a
 * Viettel table applies to numbers that are not iNET shortcodes.
 */
package inet.sms.process;

import inet.db.common.DBException;
import inet.db.dk.DK;
import inet.db.dk.DKDAO;
import inet.db.lottery.LotteryCompany;
import inet.db.lottery.LotteryCompanyDAO;
import inet.db.lottery.LotteryResult;
import inet.db.lottery.LotteryResultDAO;
import inet.db.lottery.LotteryTool;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.DateTime;
import inet.util.Logger;
import inet.util.Queue;
import inet.util.Today;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class XSDKALLProcessor extends Processor {
	private Logger logger = new Logger(this.getClass().getName());
	/**
	 * Holds the trimmed code of every LotteryCompanyDAO.findAll row. Only the no-argument
	 * constructor fills it, so it stays empty when the queue constructor is used.
	 */
	private Vector companyCodes = new Vector();
	private DKDAO dkDao = null;
	private LotteryResultDAO resultDao = null;
	/**
	 * The fields from requestCode to responses hold the state of one processRequest call. They are
	 * reset or overwritten at its start, and concurrent calls on one instance would interfere.
	 */
	private String requestCode = null;
	private String lotteryName = null;
	private String info = null;
	private String responseInfo = null;
	private int days = 0;
	private SMSResponse response = null;
	private boolean stopRequested = false;

	private Today today = null;
	private Vector responses = null;

	/**
	 * Takes the response queue from Server and loads company codes. It sets no request queue here,
	 * so one must be set before run dequeues.
	 */
	public XSDKALLProcessor() {
		setResponseQueue(Server.getResponseQueue());
		dkDao = new DKDAO();
		resultDao = new LotteryResultDAO();
		loadCompanyCodes();
	}

	/**
	 * Unlike the no-argument constructor, this one does not call loadCompanyCodes.
	 */
	public XSDKALLProcessor(Queue requestQueue, Queue responseQueue) {
		setRequestQueue(requestQueue);
		setResponseQueue(responseQueue);
		dkDao = new DKDAO();
		resultDao = new LotteryResultDAO();
	}

	/**
	 * Loops while Server.isRunning(). Every response returned for a request is queued in order.
	 */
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
				// On a database failure the request waits 10 seconds and is put back on the
				// request queue, so it is tried again later. Any other exception only gets logged,
				// and that request is dropped.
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
	 * Returns one response, or two when a fresh result is sent before the registration
	 * confirmation. The STOP, DEL and HUY keywords mark the request as an unsubscribe.
	 */
	public Collection processRequest(final SMSRequest request) {
		responses = new Vector();
		requestCode = null;
		lotteryName = "";
		days = 0;
		today = Today.getInstance();
		info = request.getInfo().trim().toUpperCase();

		if ((info.indexOf("STOP") >= 0) || (info.indexOf("DEL") >= 0)
				|| (info.indexOf("HUY") >= 0)) {
			info = info.replaceAll("STOP", " ");
			info = info.replaceAll("DEL", " ");
			info = info.replaceAll("HUY", " ");
			stopRequested = true;
		} else {
			stopRequested = false;
		} // end if

		// Loc ky tu dac biet trong info
		info = LotteryTool.filterRequestInfo(request.getInfo());
		// Tu dong convert COMMAND_CODE thanh XS
		if (info.startsWith("XS") || info.startsWith("SX")) {
			// Info that starts with XS or SX forces command XS and keeps its prefix. Otherwise the
			// command code's length is cut from the front, so only the text after the command
			// remains.
			request.setCommandCode("XS");
		} else {
			info = info.substring(request.getCommandCode().length()).trim();
		}

		// Lay ma Cty in Info
		if (info.startsWith("SX") || info.startsWith("XX") || info.startsWith("XS")) {
			// Puts the XS prefix on the info: SXHN and XXHN both become XSHN, and bare HN becomes
			// XSHN.
			info = "XS" + info.substring(2);
		} else {
			info = "XS" + info.trim();
		}
		info = LotteryTool.filterRequestInfo(info);
		// The lookup gets looser at each step: first on the filtered info, then after repairInfo,
		// then after repairInfo plus repairInfo2. Last comes a name lookup, which is accepted only
		// if it gives a valid code of at least four characters; that code is then prepended to
		// info.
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
			// No code was found, so the reply is a help menu (message type 2). Its text depends on
			// the stop flag and on whether the request came to an iNET shortcode, which lists 8
			// and 21 days where other shortcodes list 5 and 15.
			response = request.getResponse();
			response.setContentType(0);
			response.setMessageType(2);
			if (stopRequested) {
				response.setInfo("Ngung nhan KQ XoSo, soan:\nXS<Tinh/Tp> STOP\n"
								+ "Vidu:\nXSTD STOP gui 8085\n\n"
								+ "Lay kq XoSo, soan:\nXS<Tinh/Tp>\nVidu:\nXSMB gui 8185");
			} else {
				if (request.isiNETShortcode()) {
					response.setInfo("Dang ky nhan KQ XoSo, soan: XS<Tinh/Tp>\n"
									+ "Vidu: XSTD\n\n"
									+ "Gui den:\n"
									+ "8185: kq moi nhat\n"
									+ "8585: 08 ngay\n"
									+ "8785: 21 ngay.");
				} // end if

				else {
					response.setInfo("Dang ky nhan KQ XoSo, soan: XS<Tinh/Tp>\n"
									+ "Vidu: XSTD\n\n"
									+ "Gui den:\n"
									+ "8185: kq moi nhat\n"
									+ "8585: 05 ngay\n"
									+ "8785: 15 ngay.");
				} // end if
			} // end if
			responses.add(response);
			return responses;
		} // end if

		// Gia lap XSDK <- XSMB
		if (requestCode.equals("XSMB")) requestCode = "XSTD";

		// XSMB was already mapped to XSTD, so both spellings share one registration and one
		// display name.
		lotteryName = LotteryTool.buildName(requestCode);
		char secondNumber;

		if (!request.isiNETShortcode()
				&& "VIETEL".equals(request.getMobileOperator())) {
			// Set So ngay
			secondNumber = request.getServiceNumber().charAt(1);
			if (secondNumber == '2') {
				days = 2;
			} // end if
			else if (secondNumber == '3') {
				days = 3;
			} // end if
			else if (secondNumber == '4') {
				days = 3;
			} // end if
			else if (secondNumber == '5') {
				days = 5;
			} // end if
			else if (secondNumber == '6') {
				days = 10;
			} // end if
			else if (secondNumber == '7') {
				days = 15;
			} // end if
		} // end if
		else {
			// Set So ngay
			secondNumber = request.getServiceNumber().charAt(1);
			if (secondNumber == '2') {
				days = 2;
			} // end if
			else if (secondNumber == '3') {
				days = 3;
			} // end if
			else if (secondNumber == '4') {
				days = 4;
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
		} // end if

		// STOP
		if (stopRequested) {
			response = request.getResponse();
			response.setContentType(0);
			response.setMessageType(1);
			// Unsubscribing sets the registration status to 0 for this sender, command and code.
			// The reply says whether that update succeeded.
			boolean update = dkDao.updateStatus(response.getSenderNumber(),
					request.getCommandCode(), requestCode, 0);
			if (update) {
				response
						.setInfo("Ban da yeu cau ngung nhan ket qua XoSo "
								+ lotteryName
								+ " qua he thong 8x85.\nDe tiep tuc nhan kq, soan: "
								+ requestCode
								+ "\nGui den:\n8585: 08 ngay\n8785: 21 ngay");
			} else {
				response
						.setInfo("Yeu cau ngung nhan kq XoSo "
								+ lotteryName
								+ " ko thanh cong."
								+ "\nBan vui long thuc hien lai sau hoac goi 1900.00.0000 de duoc tro giup.");
			} // end if
			responses.add(response);
			return responses;
		} // end if STOP

		// DANG KY
		if ((request.getServiceNumber().startsWith("80") || request
				.getServiceNumber().startsWith("60"))) {
			// TIN XLNK dang ky chuan --> Huong dan cu phap
			response = request.getResponse();
			// Service numbers starting with 80 or 60, such as 8085, get the syntax guide instead
			// of a registration.
			response.setContentType(0);
			response.setMessageType(2);
			if (request.isiNETShortcode()) {
				response.setInfo("Dang ky nhan KQ XoSo, soan: XS<Tinh/Tp>\n"
								+ "Vidu: XSTD\n\n"
								+ "Gui den:\n"
								+ "8185: kq moi nhat\n"
								+ "8585: 08 ngay\n"
								+ "8785: 21 ngay.");
			} // end if

			else {
				response.setInfo("Dang ky nhan KQ XoSo, soan: XS<Tinh/Tp>\n"
								+ "Vidu: XSTD\n\n"
								+ "Gui den:\n"
								+ "8185: kq moi nhat\n"
								+ "8585: 05 ngay\n"
								+ "8785: 15 ngay.");
			} // end if
			responses.add(response);
		} // end if (request.getServiceNumber().startsWith("80") ||
			// request.getServiceNumber().startsWith("60"))

		else {
			// Neu dang trong khoang tia Tuoi --> Send Result
			boolean sendLastResult = false;
			// Ra ket qua tuoi trong khoang 16h - 19h, tru vao mot ngay da dang ky
			if (days > 0 && (today.getHour() >= 16) && (today.getHour() <= 19)) {
				// A fresh result is looked up only when days were bought and the hour is 16 to 19
				// inclusive. It is used only if its open date is today's date and hasFullResult is
				// true.
				LotteryResult res = null;
				if ("XSTD".equals(requestCode) || "XSMB".equals(requestCode)) {
					res = resultDao.getRowByXSTDOnLatestDate();
				} // end if
				else {
					res = resultDao.getRowByCodeOnLatestDate(requestCode);
				} // end if
				if (res != null) {
					responseInfo = LotteryTool.buildResponseInfo(res);
					DateTime openDate = DateTime.getInstance(res.getOpen_date());
					if (today.getDay() == openDate.getDay()
							&& today.getMonth() == openDate.getMonth()
							&& today.getYear() == openDate.getYear()
							&& res.hasFullResult()) {
						sendLastResult = true;
					} // end if
				} // end if
			} // end if

			if (sendLastResult) {
				response = request.getResponse();
				response.setContentType(0);
				response.setMessageType(11);
				response.setInfo(responseInfo);
				responses.add(response);
				// Sending today's result uses one bought day. For example, 8585 gives 8 days,
				// today's result goes out now, and 7 are registered.
				days = days - 1;
			} // end if

			int counter = 0;
			DK reg = null;

			// Insert into Registration
			response = request.getResponse();
			response.setContentType(0);
			response.setMessageType(1);

			String senderNumber = request.getSenderNumber();
			String serviceNumber = request.getServiceNumber();
			String commandCode = request.getCommandCode();

			reg = dkDao.getRow(serviceNumber, senderNumber, commandCode,
					requestCode);
			if (reg != null) {
				// Dang ky CU
				if ((reg.getRegCounter() > 500) && (reg.getStatus() > 0)) {
					logger.log("   -->XSDK: da dang ky, so tin con lai: "
									+ reg.getRegCounter() + " --> Ko duoc dang ky nua");
					info = "Xin loi ban! So ngay nhan duoc kq XoSo " + lotteryName
							+ " cua ban la " + reg.getRegCounter()
							+ "; So tin dang ky toi da la 500; "
							+ "Ban khong the dang ky them nua.";
				} // end if

				// Cong don REG_COUNTER
				else {
					counter = dkDao.increaseCounter(
							reg.getId(), days, sendLastResult);
					info = "Ban duoc cong them " + days
							+ " ngay.\n"
							+ "Tong cong, ban se nhan duoc kq XoSo "
							+ lotteryName + " cua " + counter
							+ " lan quay tiep theo.\n"
							+ "Gui den:\n8185: kq moi nhat\n8585: 08 ngay\n8785: 21 ngay";
				} // end if
			} // end if

			// Dang ky NAY
			else {
				// A new registration starts with the computed days, and the sendLastResult flag is
				// passed to the DAO.
				boolean success = dkDao.insertRow(serviceNumber, senderNumber,
						commandCode, requestCode, null, days, sendLastResult);

				if (success) {
					// When the command is not XS, the cancel hint swaps the first XS of the code
					// for the command. For example, code XSHCM with command DK gives DKHCM.
					if (commandCode.startsWith("XS")) {
						info = "Ban se nhan duoc kq XoSo " + lotteryName + " cua "
								+ days + " lan quay tiep theo.\n"
								+ "Gui den:\n8185: kq moi nhat\n8585: 08 ngay\n8785: 21 ngay"
								+ "\n\nHuy dang ky:\n" + requestCode + " STOP gui 8085\n";
					} // end if
					else {
						info = "Ban se nhan duoc kq XoSo " + lotteryName + " cua "
								+ days + " lan quay tiep theo.\n"
								+ "Gui den:\n8185: kq moi nhat\n8585: 08 ngay\n8785: 21 ngay"
								+ "\n\nHuy dang ky:\n"
								+ requestCode.replaceFirst("XS", commandCode)
								+ " STOP gui 8085\n";
					} // end if
				} // end if

				else {
					logger.log("   -->XSDK: Dang ky KHONG thanh cong!");
					info = "Dang ky khong thanh cong. Ban vui long thuc hien lai sau"
							+ " hoac goi 1900.00.0000 de duoc tro giup.";
				} // end if
			} // end if

			// This confirmation (message type 1) is added after any result message, so the result
			// comes first in the returned list.
			response.setInfo(info);
			responses.add(response);
		} // end else

		return responses;
	}// end processRequest

	/**
	 * Clears the list first, so calling it again reloads instead of appending. It returns with an
	 * empty list when the DAO gives null or no rows.
	 */
	private void loadCompanyCodes() {
		companyCodes.clear();
		LotteryCompanyDAO ltcDao = new LotteryCompanyDAO();
		Collection res = ltcDao.findAll();
		if (res == null || res.size() <= 0) {
			return;
		} // end if

		Iterator iterator = res.iterator();
		LotteryCompany company = null;
		while (iterator.hasNext()) {
			company = (LotteryCompany) iterator.next();
			companyCodes.add(company.getCode().trim());
		} // end while
	}// end loadCompanyCodes

}// end class
