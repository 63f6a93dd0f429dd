/*
 * Turns incoming football-service SMS requests into reply messages. run loops while the server is
 * running: it takes each request off the request queue, sends tip and bet commands and RUNG to
 * TipTool and everything else to processRequest, then rewrites each reply's text and puts it on
 * the response queue. processRequest uppercases the text, strips the command code, parses it into
 * a BDMessage and picks a handler by its command, mostly in WaitTool and TipTool. Subscription
 * commands go through buildWaitResponses, which reads the message field that processRequest sets,
 * so it must run after processRequest. processRequestAll applies a smaller rewrite and returns the
 * replies without queuing them.
 */
package inet.sms.process;

import inet.db.bongda.FootballChampion;
import inet.db.bongda.FootballConstants;
import inet.db.bongda.FootballMatch;
import inet.db.bongda.FootballMatchDAO;
import inet.db.bongda.FootballTeam;
import inet.db.bongda.buffer.CodeBuffer;
import inet.db.bongda.buffer.Info;
import inet.db.bongda.tip.TipTool;
import inet.db.bongda.wait.BDMessage;
import inet.db.bongda.wait.WaitDAO;
import inet.db.bongda.wait.WaitTool;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.DateTime;
import inet.util.Logger;
import inet.util.Queue;
import inet.util.SMSTool;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Keeps per-request working state in instance fields. Concurrent calls on one instance would
 * overwrite each other's replies and parsed message.
 */
public class BDProcessor extends Processor {
	private Logger logger = new Logger(getClass().getName());
	private WaitDAO waitDAO = new WaitDAO();
	private FootballMatchDAO matchDAO = new FootballMatchDAO();
	/**
	 * Command codes that run sends straight to TipTool. Both rewrite loops also use this set: a
	 * reply whose command code is in it, or is BD, gets BET turned into BD.
	 */
	private static Vector betCommands;
	static {
		betCommands = new Vector();
		betCommands.add("TIP");
		betCommands.add("TAI");
		betCommands.add("XIU");
		betCommands.add("KEO");
	}

	/**
	 * Shared with buildWaitResponses, where it holds the reply being built. run and
	 * processRequestAll use their own local variable with the same name.
	 */
	private SMSResponse response = null;
	private String requestInfo = null;
	/**
	 * Parsed form of the current request, set by processRequest. buildWaitResponses reads it to
	 * choose the match filter for KQ versus CHO.
	 */
	private BDMessage message = null;
	private Collection responses = null;
	/**
	 * Id of the wait row created or found by buildWaitResponses. It is later passed to
	 * decreaseCounter.
	 */
	private BigDecimal waitRecord = null;
	private FootballTeam team = null;
	private FootballMatch match = null;
	private FootballChampion champion = null;

	/**
	 * Sets only the response queue, so a request queue must be supplied before run is used.
	 * processRequestAll needs neither queue.
	 */
	public BDProcessor() {
		setResponseQueue(Server.getResponseQueue());
	}

	public BDProcessor(Queue requestQueue, Queue responseQueue) {
		setRequestQueue(requestQueue);
		setResponseQueue(responseQueue);
	}

	/**
	 * Any exception while handling one request is logged and alerted, and the loop moves on to the
	 * next request. Replies already enqueued for that request stay queued, and the rest of its
	 * list is dropped.
	 */
	public void run() {
		SMSRequest request = null;
		Iterator itor = null;
		SMSResponse response = null;
		Collection lst = null;
		String message = null;
		String channel = null;
		int ctr = 0;

		while (Server.isRunning()) {
			try {
				request = (SMSRequest) getRequestQueue().dequeue();
				// Requests with an invalid service number are logged and skipped, so no reply is
				// produced.
				if (!request.isValidServiceNumber()) {
					logger.error("Invalid service_number: "
							+ request.getServiceNumber() + ", pdu="
							+ request.toString());
					continue;
				}

				if (betCommands.contains(request.getCommandCode())) {
					// Drops the first three characters, the length of every code in betCommands,
					// and trims. For example "TIP LIVE" leaves "LIVE", which selects the live
					// registration.
					message = request.getInfo().substring(3).trim();
					if ("l".equalsIgnoreCase(message)
							|| "live".equalsIgnoreCase(message)) {
						lst = TipTool.registerTIPLive(request);
					} else {
						lst = TipTool.registerTIP(request);
					}
				} else if ("RUNG".equals(request.getCommandCode())) {
					lst = TipTool.registerRung(request);
				} else {
					lst = processRequest(request);
				}

				itor = lst.iterator();
				while (itor.hasNext()) {
					response = (SMSResponse) itor.next();
					message = response.getInfo();
					// Only replies with content type 0 pass through SMSTool.filterInfo. Other
					// types, such as the 15 set for long messages in buildWaitResponses, keep
					// their text as built.
					if (response.getContentType() == 0) {
						message = SMSTool.filterInfo(message);
					}
					if ("BD".equals(response.getCommandCode())
							|| betCommands.contains(response.getCommandCode())) {
						message = message.replaceAll("BET", "BD");
					} else {
						message = message.replaceAll("BET", response
								.getCommandCode());
						message = message.replaceAll("TIP", response
								.getCommandCode()
								+ " TIP");
					}

					if (response.isiNETShortcode()) {
						// The footer and link are added only to the last reply in the list, so a
						// multi-part answer carries them once.
						if (!itor.hasNext()) {
							message = message.trim();
							// The length is taken before the newline below is added. A
							// 100-character text gets a newline and then the footer. A
							// 150-character text gets neither. For 300, 300 % 153 = 147, which is
							// at least 135, so the footer is skipped.
							ctr = message.length();
							if (ctr < 146) {
								message += "\n";
							}
							if (ctr >= 146 && ctr <= 160 || ctr > 160
									&& ctr % 153 >= 135) {
							} else {
								message += "\n\nDT: 1900000000";
							}
							// The length is measured again after the footer, with a lower bound of
							// 145 instead of 146. The link is added only when the new length falls
							// outside both ranges and the request's command code is BD, FB, AQ,
							// BET or DEC.
							ctr = message.length();
							if (ctr >= 145 && ctr <= 160 || ctr > 160
									&& ctr % 153 >= 135) {
							} else {
								if ("BD".equals(request
										.getCommandCode())
										|| "FB".equals(request
												.getCommandCode())
										|| "AQ".equals(request
												.getCommandCode())
										|| "BET"
												.equals(request
														.getCommandCode())
										|| "DEC"
												.equals(request
														.getCommandCode())) {
									message += "\nhttp://sport.portal.example";
								}
							}
						}
					} else {
						// Outside the iNET shortcodes, a service number that is not four
						// characters long replaces each whole placeholder number. A four-character
						// one rebuilds each placeholder from its own first digit and last two
						// digits.
						if (response.getServiceNumber().length() != 4) {
							message = message.replaceAll("8085", response
									.getServiceNumber());
							message = message.replaceAll("8185", response
									.getServiceNumber());
							message = message.replaceAll("8285", response
									.getServiceNumber());
							message = message.replaceAll("8585", response
									.getServiceNumber());
							message = message.replaceAll("8x85", response
									.getServiceNumber());
						} else {
							// first digit and last two digits of the service number
							channel = response.getServiceNumber().substring(0,
									1);
							ctr = response.getServiceNumber().length();
							channel += response.getServiceNumber().substring(
									ctr - 2);
							// Keeps the placeholder's second character and takes the rest from the
							// service number. For service number 7085, channel is "785", so "8085"
							// becomes "7085", "8185" becomes "7185" and "8x85" becomes "7x85".
							message = message.replaceAll("8085", new StringBuffer().append(
											channel.substring(0, 1)).append("0").append(
											channel.substring(channel.length() - 2))
									.toString());
							message = message.replaceAll("8185", new StringBuffer().append(
											channel.substring(0, 1)).append("1").append(
											channel.substring(channel.length() - 2))
									.toString());
							message = message.replaceAll("8285", new StringBuffer().append(
											channel.substring(0, 1)).append("2").append(
											channel.substring(channel.length() - 2))
									.toString());
							message = message.replaceAll("8585", new StringBuffer().append(
											channel.substring(0, 1)).append("5").append(
											channel.substring(channel.length() - 2))
									.toString());
							message = message.replaceAll("8785", new StringBuffer().append(
											channel.substring(0, 1)).append("7").append(
											channel.substring(channel.length() - 2))
									.toString());
							message = message.replaceAll("8x85", new StringBuffer().append(
											channel.substring(0, 1)).append("x").append(
											channel.substring(channel.length() - 2))
									.toString());
						}
					}

					response.setInfo(message);
					getResponseQueue().enqueue(response);
				}
			} catch (Exception ex) {
				logger.error(ex.getMessage() + ": " + request.toString()
						+ " --> DROP");
				logger.error(ex);

				Logger.alertSMS(ex.getMessage() + ": " + request.toString());
			}
		}
	}

	/**
	 * Unlike run, every request goes to processRequest, including TIP and RUNG. The reply texts
	 * are changed in place and the same collection is returned, with no filtering, footer or
	 * queuing.
	 */
	public Collection processRequestAll(SMSRequest request) {
		Collection lst = processRequest(request);
		String message = null;
		SMSResponse response = null;
		Iterator itor = null;
		itor = lst.iterator();
		while (itor.hasNext()) {
			response = (SMSResponse) itor.next();
			message = response.getInfo();
			if ("BD".equals(response.getCommandCode())
					|| betCommands.contains(response.getCommandCode())) {
				message = message.replaceAll("BET", "BD");
			} else {
				message = message.replaceAll("BET", response.getCommandCode());
				message = message.replaceAll("TIP", response.getCommandCode()
						+ " TIP");
				// Besides BET and TIP, RUNG is also prefixed here. For code FB it becomes "FB
				// RUNG", a case run does not handle.
				message = message.replaceAll("RUNG", response.getCommandCode()
						+ " RUNG");
			}

			// Only service numbers not ending in 85 rebuild the placeholders. For 8741, channel is
			// "841", so "8085" becomes "8041" and "8785" becomes "8741". Numbers ending in 85
			// leave the text as it is.
			if (!response.getServiceNumber().endsWith("85")) {
				// first digit and last two digits of the service number
				String channel = response.getServiceNumber().substring(0, 1);
				int ctr = response.getServiceNumber().length();
				channel += response.getServiceNumber().substring(ctr - 2);
				message = message.replaceAll("8085", new StringBuffer().append(
						channel.substring(0, 1)).append("0").append(
						channel.substring(channel.length() - 2)).toString());
				message = message.replaceAll("8185", new StringBuffer().append(
						channel.substring(0, 1)).append("1").append(
						channel.substring(channel.length() - 2)).toString());
				message = message.replaceAll("8285", new StringBuffer().append(
						channel.substring(0, 1)).append("2").append(
						channel.substring(channel.length() - 2)).toString());
				message = message.replaceAll("8585", new StringBuffer().append(
						channel.substring(0, 1)).append("5").append(
						channel.substring(channel.length() - 2)).toString());
				message = message.replaceAll("8785", new StringBuffer().append(
						channel.substring(0, 1)).append("7").append(
						channel.substring(channel.length() - 2)).toString());
			}

			response.setInfo(message);
		}

		return lst;
	}

	/**
	 * Each branch returns as soon as its command matches. The order decides which handler runs,
	 * and anything unmatched falls through to the help reply at the end.
	 */
	public Collection processRequest(SMSRequest request) {
		responses = new Vector();
		requestInfo = request.getInfo().toUpperCase();
		// Strips the command code only when text follows it. For "BD C1" with code BD the
		// remainder is " C1". A bare "BD" is passed on whole.
		if (requestInfo.length() > request.getCommandCode().length()) {
			requestInfo = requestInfo
					.substring(request.getCommandCode().length());
		}

		message = BDMessage.parseMessage(requestInfo);
		logger.log(new StringBuffer().append("   command=").append(
				message.getCommand()).append(", code=").append(
				message.getCode()).toString());

		// An unknown command on an iNET shortcode, with manual answering of invalid messages on,
		// is stored for a manual reply and gets no automatic answer. Otherwise the BD_CHO help
		// text is sent as type 3 and also stored as an invalid question.
		if (message.getCommand() == BDMessage.COMMAND_UNKNOWN) {
			if (request.isiNETShortcode() && WaitTool.isInvalidAnswerManual()) {
				WaitTool.putInvalidQuestion(request,
						"(Tin nh\u1eafn c\u1ea7n \u0111\u01b0\u1ee3c tr\u1ea3 l\u1eddi)");
			} else {
				response = request.getResponse();
				response.setInfo(WaitTool.getHelp("BD_CHO"));
				response.setMessageType(3);

				WaitTool.putInvalidQuestion(request, response.getInfo());
				responses.add(response);
			}

			return responses;
		}

		if (message.getCommand() == BDMessage.COMMAND_STOP) {
			// A STOP code is first tried as a championship code. The championship wait row is
			// paused only when one exists for this sender and command; otherwise the reply tells
			// the user they were not registered.
			FootballChampion champion = CodeBuffer.getChampionFromCodeSMSorExt(message
					.getCode());
			if (champion != null) {
				BigDecimal wait = waitDAO.isExisted(request.getSenderNumber(),
						request.getCommandCode(), champion.getCodeSMS(),
						FootballConstants.WAIT_TYPE_GIAI);

				if (wait != null) {
					waitDAO.updateStatus(wait, 0);
					response = request.getResponse();
					response.setMessageType(1);
					response.setInfo(new StringBuffer().append(
							"Ban vua yeu cau tam ngung nhan ket qua giai ")
							.append(champion.getName()).append(
									".\n\nDe tiep tuc nhan kq, soan: BET ")
							.append(champion.getCodeSMS()).append(" gui 8785")
							.toString());

					responses.add(response);
				} else {
					response = request.getResponse();
					response
							.setInfo(new StringBuffer().append(
									"Ban chua dang ky nhan KQ giai ").append(
									champion.getName()).append(
									".\n\nD.ky nhan KQ cua giai trong 01 vong dau, soan:\nBET MaGiai\nVidu: BET CHO ")
									.append(champion.getCodeSMS()).append(
											"\nGui den: 8785").toString());
					response.setMessageType(2);
					responses.add(response);
				}

				return responses;
			} else if (waitDAO.updateStatus(request.getSenderNumber(), message
					.getCode(), 0)) {
				response = request.getResponse();
				response.setMessageType(1);
				response
						.setInfo("Ban vua yeu cau tam ngung nhan ket qua bong da."
								+ "\n\nDe biet KQ cac tran dang dien ra, soan:\nBET LIVE gui 8585");
				responses.add(response);
			} else {
				response = request.getResponse();
				response
						.setMessageType(2);
				response
						.setInfo("Tin nhan sai ma! Ngung nhan kq cua 1 giai dau, soan:\nBET STOP magiai"
								+ "\nVidu: BET STOP C1\n\nDe biet cac giai dau trong 24h toi, soan: BET 24H");
				responses.add(response);
			}

			return responses;
		}
		if (message.getCommand() == BDMessage.COMMAND_LIVE) {
			responses.addAll(WaitTool.layLive(request));
			return responses;
		}
		if (message.getCommand() == BDMessage.COMMAND_TODAY) {
			responses.addAll(WaitTool.layCacGiaiDauTrong24H(request, message.getSequence()));
			return responses;
		}
		if (message.getCommand() == BDMessage.COMMAND_LTD) {
			responses.addAll(WaitTool.layLichThiDau(request, message.getCode(), message.getSequence()));
			return responses;
		}

		if (message.getCommand() == BDMessage.COMMAND_TL) {
			responses.addAll(WaitTool.layTiLe(request, message.getCode(), message.getSequence()));
			return responses;
		}

		if (message.getCommand() == BDMessage.COMMAND_BXH) {
			responses.addAll(WaitTool.layBangXepHang(request, message.getCode(), message.getSequence()));
			return responses;
		}

		if (message.getCommand() == BDMessage.COMMAND_PD) {
			responses.addAll(WaitTool.layPhongDo(request, message.getCode()));
			return responses;
		}
		if (message.getCommand() == BDMessage.COMMAND_DD) {
			responses.addAll(WaitTool.layDoiDau(request, message.getCode()));
			return responses;
		}
		if (message.getCommand() == BDMessage.COMMAND_TT) {
			// Requests for which is5000orMore is true register for a team's results. Others get
			// the content from layTuongthuat with the raw code.
			if (request.is5000orMore()) {
				// register for the results of a team
				String teamCode = null;
				if (message.getCode() != null
						&& message.getCode().length() != 0) {
					teamCode = CodeBuffer.getTeamCodeSMS(message.getCode());
				}
				// An empty or unknown team code leads to the same manual-or-help handling used for
				// unknown commands.
				if (teamCode == null) {
					if (request.isiNETShortcode()
							&& WaitTool.isInvalidAnswerManual()) {
						WaitTool.putInvalidQuestion(request,
								"(Tin nh\u1eafn c\u1ea7n \u0111\u01b0\u1ee3c tr\u1ea3 l\u1eddi)");
					} else {
						response = request.getResponse();
						response.setInfo(WaitTool.getHelp("BD_CHO"));
						response.setMessageType(3);
						WaitTool.putInvalidQuestion(request, response.getInfo());
						responses.add(response);
					}
				} else {
					responses.addAll(buildWaitResponses(request, teamCode,
							FootballConstants.WAIT_TYPE_CLB));
				}
			} else {
				responses.addAll(WaitTool.layTuongthuat(request, message
						.getCode(), false));
			}
			return responses;
		}

		if (message.getCommand() == BDMessage.COMMAND_WL) {
			responses.addAll(WaitTool.layWLive(request, message.getCode()));
			return responses;
		}

		if (message.getCommand() == BDMessage.COMMAND_W) {
			responses.addAll(WaitTool.layYKienChuyenGia(request, message
					.getCode()));
			return responses;
		}
		if (message.getCommand() == BDMessage.COMMAND_DH) {
			responses.addAll(WaitTool.layDoiHinh(request, message.getCode()));
			return responses;
		}

		if (message.getCommand() == BDMessage.COMMAND_TV) {
			responses.add(WaitTool.layLichTivi(request));
			return responses;
		}

		// CHO and KQ share one path. The code is tried as a championship first and then as a team,
		// so a code known as both is treated as a championship.
		if (message.getCommand() == BDMessage.COMMAND_CHO
				|| message.getCommand() == BDMessage.COMMAND_KQ) {
			if (request.is5000orMore()) {
				// the code is either a championship or a team
				String code = message.getCode();
				String codeSMS = null;
				int type = 0;
				if (code != null && code.length() != 0) {
					codeSMS = CodeBuffer.getChampionCodeSMS(code);
					if (codeSMS != null) {
						type = FootballConstants.WAIT_TYPE_GIAI;
					} else {
						codeSMS = CodeBuffer.getTeamCodeSMS(code);
						if (codeSMS != null) {
							type = FootballConstants.WAIT_TYPE_CLB;
						}
					}
				}
				if (codeSMS == null) {
					if (request.isiNETShortcode()
							&& WaitTool.isInvalidAnswerManual()) {
						WaitTool.putInvalidQuestion(request,
								"(Tin nh\u1eafn c\u1ea7n \u0111\u01b0\u1ee3c tr\u1ea3 l\u1eddi)");
					} else {
						response = request.getResponse();
						response.setInfo(WaitTool.getHelp("BD_CHO"));
						response.setMessageType(3);
						WaitTool.putInvalidQuestion(request, response.getInfo());
						responses.add(response);
					}
				} else {
					responses.addAll(buildWaitResponses(request, codeSMS, type));
				}
			} else {
				// Requests for which is5000orMore is false only get the reply built by layKetQua,
				// with no wait row created.
				responses.addAll(WaitTool.layKetQua(request, message.getCode(),
						message.getSequence()));
			}
			return responses;
		}

		if (message.getCommand() == BDMessage.COMMAND_TIP) {
			responses.addAll(TipTool.registerTIP(request));
			return responses;
		}

		if (message.getCommand() == BDMessage.COMMAND_G) {
			responses.addAll(TipTool.registerG(request));
			return responses;
		}

		if (message.getCommand() == BDMessage.COMMAND_TAI) {
			responses.addAll(TipTool.registerTAI(request));
			return responses;
		}

		if (message.getCommand() == BDMessage.COMMAND_XIU) {
			responses.addAll(TipTool.registerXIU(request));
			return responses;
		}

		if (message.getCommand() == BDMessage.COMMAND_RUNG) {
			responses.addAll(TipTool.registerRung(request));
			return responses;
		}

		if (message.getCommand() == BDMessage.COMMAND_LC) {
			responses.addAll(TipTool.registerLC(request, message.getCode()));
			return responses;
		}

		// Reached by any parsed command not handled above, with the same manual-or-help handling
		// as an unknown command.
		if (request.isiNETShortcode() && WaitTool.isInvalidAnswerManual()) {
			WaitTool.putInvalidQuestion(request,
					"(Tin nh\u1eafn c\u1ea7n \u0111\u01b0\u1ee3c tr\u1ea3 l\u1eddi)");
			return responses;
		}

		response = request.getResponse();
		response.setMessageType(3);
		response.setInfo(WaitTool.getHelp("BD_CHO"));
		WaitTool.putInvalidQuestion(request, response.getInfo());
		responses.add(response);
		return responses;
	}

	/**
	 * Despite its name, champCode holds a team code when type is WAIT_TYPE_CLB. The caller's
	 * command, read from the message field, decides between all-round and when-register match
	 * filters.
	 */
	private Collection buildWaitResponses(SMSRequest request, String champCode, int type) {
		Vector list = new Vector();
		int counter = 0;
		// Reuses an existing wait row and raises its counter by the amount for this service
		// number. Otherwise it inserts a row starting at that amount, and a failed insert returns
		// only the overload reply with type 2.
		waitRecord = waitDAO.isExisted(request.getServiceNumber(), request
				.getSenderNumber(), request.getCommandCode(), champCode, type);
		if (waitRecord == null) {
			counter = getServiceNumberCounter(request.getServiceNumber());
			waitRecord = waitDAO.insertRow(request.getServiceNumber(), request
					.getSenderNumber(), request.getCommandCode(), champCode,
					type, counter);
			if (waitRecord == null) {
				response = request.getResponse();
				response
						.setInfo("Xin loi ban! He thong dang qua tai. Ban vui long dang ky lai sau. DT ho tro: 1900000000");
				response.setMessageType(2);
				list.add(response);
				return list;
			}
		} else {
			counter = waitDAO.increaseCounter(waitRecord,
					getServiceNumberCounter(request.getServiceNumber()));
		}

		if (type == FootballConstants.WAIT_TYPE_GIAI) {
			champion = CodeBuffer.getChampionFromCodeSMSorExt(champCode);
			Info info = null;
			if (message.getCommand() == BDMessage.COMMAND_KQ) {
				info = WaitTool.buildInfoOfChampionFromCode(null, champion
						.getCode1(), WaitTool.FILTER_MATCH_ALL_ROUND);
			} else {
				info = WaitTool.buildInfoOfChampionFromCode(null, champion
						.getCode1(), WaitTool.FILTER_MATCH_WHEN_REGISTER);
			}

			// Results sent now use up part of the allowance, so the number quoted to the user is
			// the counter minus the pieces sent. The same count is later taken off the stored row
			// by decreaseCounter.
			counter -= info.size8xxx();
			String suffix = new StringBuffer().append("\n--\nBan se nhan Max ")
					.append(counter).append(
							" tin KQ trong 01 vong dau cua giai ").append(
							champion.getName()).toString();
			boolean added = false;
			String str = null;
			// The single long message is used only when there is more than one piece, a long text
			// exists, the service number ends in 85 or 41, and the operator is neither SFONE nor
			// EVN.
			if (info.size8xxx() > 1
					&& info.getInfoLong() != null
					&& (request.getServiceNumber().endsWith("85") || request
							.getServiceNumber().endsWith("41"))
					&& !request.getMobileOperator().equals("SFONE")
					&& !request.getMobileOperator().equals("EVN")) {
				response = request.getResponse();
				response.setMessageType(1);
				response.setContentType(15);
				// The suffix is appended to the long text only if it is longer than 160 and its
				// remainder mod 153 leaves room. With a 70-character suffix the bound is 83, so a
				// 320-character text (remainder 14) gets it and a 400-character one (remainder 94)
				// does not.
				if (info.getInfoLong().length() > 160
						&& info.getInfoLong().length() % 153 < 153
								- suffix.length()) {
					response.setInfo(info.getInfoLong() + suffix);
					added = true;
				} else {
					response.setInfo(info.getInfoLong());
				}

				list.add(response);
			} else {
				// Pieces are sent one per type-11 reply. Only the last piece can carry the suffix,
				// and only if the combined length is below 160.
				for (int i = 1; i <= info.size8xxx(); i++) {
					str = (String) info.getInfo8xxx().get(i - 1);
					if (i == info.size8xxx()) {
						if (str.length() + suffix.length() < 160) {
							str += suffix;
							added = true;
						}
					}

					response = request.getResponse();
					response
							.setMessageType(11);
					response.setInfo(str);
					list.add(response);
				}
			}
			waitDAO.decreaseCounter(waitRecord, info.size8xxx());

			// When the suffix could not be attached to any result, a separate type-1 confirmation
			// carries the same limit and the stop instruction.
			if (!added) {
				response = request.getResponse();
				response.setInfo(new StringBuffer().append(
						"Ban se nhan duoc KQ giai ").append(champion.getName())
						.append(" (01 vong dau, toi da ").append(counter)
						.append(" sms) khi co tran dau thay doi ti so.")
						.append(
								"\n\nNgung nhan tin: BET STOP ").append(
								champCode).append(" gui 8285").toString());
				response.setMessageType(1);
				list.add(response);
			}
		} else if (type == FootballConstants.WAIT_TYPE_CLB) {
			team = CodeBuffer.getTeamFromCodeSMSorExt(champCode);
			if (team != null) {
				// A team with no match found by getMatchPlayBeforeNow with argument 12 gets the
				// branch below.
				match = matchDAO.getMatchPlayBeforeNow(team.getCode(), 12);
			}

			if (match == null) {
				if (request.isiNETShortcode() && WaitTool.isInvalidAnswerManual()) {
					WaitTool.putInvalidQuestion(request,
							new StringBuffer()
									.append("\u0110\u0103ng k\u00fd, ch\u01b0a c\u00f3 LTD c\u1ee7a \u0111\u1ed9i ")
									.append(team.getName()).toString());
					return list;
				}

				// With no match from the first lookup, the one-argument lookup is tried. If it
				// finds a match, that match is shown as the previous one; otherwise the user is
				// pointed to the 24H command. Either reply is stored as an invalid question and
				// sent as type 24.
				response = request.getResponse();
				match = matchDAO.getMatchPlayBeforeNow(team.getCode());
				if (match != null) {
					response.setInfo(new StringBuffer().append("Doi bong ")
							.append(team.getName()).append(
									" chua co lich thi dau tiep theo.")
							.append("\n\nTran dau truoc:\n").append(
									WaitTool.buildInfosOfMatch(match)).toString());
				} else {
					response
							.setInfo(new StringBuffer()
									.append("Doi bong ")
									.append(team.getName())
									.append(
											" chua co lich thi dau tiep theo.")
									.append(
											"\nSoan tin: BET 24H gui 8285 de biet cac giai dau trong 24h toi.")
									.toString());
				}
				WaitTool.putInvalidQuestion(request, response.getInfo());
				response.setMessageType(24);
				list.add(response);
				return list;
			}

			FootballTeam team1 = CodeBuffer.getTeamFromCode(match
					.getFirstTeamCode());
			FootballTeam team2 = CodeBuffer.getTeamFromCode(match
					.getSecondTeamCode());
			FootballChampion champ = CodeBuffer.getChampionFromCode(match
					.getChampionCode());
			Collection lst = null;

			// A match with status 0 gets a confirmation with teams, championship code, kick-off
			// time and date. A TV line is added only when the channel text is longer than five
			// characters.
			if (match.getStatus() == 0) {
				// neu tranh dau chua co ket qua
				DateTime dt = DateTime.getInstance(match.getMatchDate());

				response = request.getResponse();
				response.setMessageType(1);
				response.setInfo(new StringBuffer().append("Tran dau: ")
						.append(team1.getName()).append("-").append(
								team2.getName()).append(" (").append(
								champ.getCodeSMS()).append(") ").append(
								dt.getHour()).append("h").append(dt.getMinute())
						.append(" ngay ").append(dt.getDay()).append("/")
						.append(dt.getMonth()).append(".\n").append(
								(match.getChannel() != null && match
										.getChannel().length() > 5) ? "TV: "
										+ match.getChannel() + "\n" : "")
						.append("Ban se nhan duoc KQ khi tran dau thay doi ti so.").
						toString());

				list.add(response);
			} else {
				// For other statuses, only the first text built for the match is sent. An empty or
				// null list adds nothing.
				lst = WaitTool.buildInfosOfMatch(match.getId(), null, true);
				if (lst != null && lst.size() > 0) {
					Iterator itor = lst.iterator();
					response = request.getResponse();
					response.setInfo((String) itor.next());
					response.setMessageType(1);
					list.add(response);
				}
			}
		}

		return list;
	}

	/**
	 * Gives the counter added per registration, based on the second character of the first four.
	 * For 8785 the character is 7, giving 18; 5 gives 6 and 6 gives 12. Any number containing
	 * 1900, or null, gives 0, and other digits give 0.
	 */
	private static int getServiceNumberCounter(String servicenumber) {
		if (servicenumber == null || servicenumber.indexOf("1900") >= 0) {
			return 0;
		}

		if (servicenumber.length() > 4) {
			servicenumber = servicenumber.substring(0, 4);
		}

		int ctr = 0;
		char c = servicenumber.charAt(1);
		if (c == '5') {
			ctr = 6;
		} else if (c == '6') {
			ctr = 12;
		} else if (c == '7') {
			ctr = 18;
		}

		return ctr;
	}

}
