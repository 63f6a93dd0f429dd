/*
 * Turns the free text of an incoming message into a BDMessage holding a numeric command, an
 * optional code and a sequence number. parseMessage first strips fixed keywords and a leading
 * sequence digit. It then upper-cases the text and picks the command from the first matching
 * marker or prefix, so earlier checks win over later ones. What is left after the command is
 * cleaned and becomes the code. Text matching no command is treated as a plain code under
 * COMMAND_CHO. The COMMAND_* values are public static ints compared with ==.
 */
package inet.db.bongda.wait;

import inet.db.bongda.buffer.CodeBuffer;
import inet.util.StringTool;

public class BDMessage {
	/**
	 * code stays null unless parsing leaves text after the command; command starts at
	 * COMMAND_UNKNOWN (0) and sequence defaults to 1.
	 */
	private String code = null;
	private int command = 0;
	private int sequence = 1;

	public int getCommand() {
		return command;
	}

	public String getCode() {
		return code;
	}

	public int getSequence() {
		return sequence;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/**
	 * Empty or blank input returns a message with command 0, a null code and sequence 1.
	 */
	public static BDMessage parseMessage(String bodyContent) {
		BDMessage message = new BDMessage();
		if (bodyContent == null || "".equals(bodyContent.trim()))
			return message;
		// These replacements are case-sensitive and run before upper-casing, so only upper-case
		// keywords are removed. MACLB and MAGIAI go before CLB and GIAI so the longer words vanish
		// whole, and TYLE and TILE are folded to TL.
		bodyContent = bodyContent.replaceAll("MACLB", "");
		bodyContent = bodyContent.replaceAll("MAGIAI", "");
		bodyContent = bodyContent.replaceAll("CLB", "");
		bodyContent = bodyContent.replaceAll("GIAI", "");
		bodyContent = bodyContent.replaceAll("BD ", "");
		bodyContent = bodyContent.replaceAll("TYLE", "TL");
		bodyContent = bodyContent.replaceAll("TILE", "TL");
		// A leading 2 to 5 is taken as the sequence and dropped, except 24, which is kept so that
		// 24H or 24G can later select COMMAND_TODAY. For example, 3chelsea gives sequence 3 and
		// leaves chelsea.
		if (bodyContent.startsWith("2")) {
			if (!bodyContent.startsWith("24")) {
				message.setSequence(2);
				bodyContent = bodyContent.substring(1);
			}
		} else if (bodyContent.startsWith("3")) {
			message.setSequence(3);
			bodyContent = bodyContent.substring(1);
		} else if (bodyContent.startsWith("4")) {
			message.setSequence(4);
			bodyContent = bodyContent.substring(1);
		} else if (bodyContent.startsWith("5")) {
			message.setSequence(5);
			bodyContent = bodyContent.substring(1);
		}

		// Find command
		String tmpContent = bodyContent.trim().toUpperCase();
		int index = 0;
		// WL and the W markers are searched anywhere in the text, not only at the start, and
		// everything up to and including the marker is discarded.
		if ((index = tmpContent.indexOf("WL")) >= 0) {
			message.setCommand(COMMAND_WL);
			tmpContent = tmpContent.substring(index + 2);
			tmpContent = removeSpecialCharsInString(tmpContent);
		} else if ((index = tmpContent.indexOf("W ")) >= 0 || (index = tmpContent.indexOf("W.")) >= 0
				|| (index = tmpContent.indexOf("W_")) >= 0) {
			// W0 hoac W.0
			message.setCommand(COMMAND_W);
			tmpContent = tmpContent.substring(index + 2).trim();
		} else if (tmpContent.startsWith("DD")) {
			// DD
			message.setCommand(COMMAND_DD);
			// DD returns at once, and its code is the raw upper-cased rest, with no character
			// cleanup or 0-to-O replacement.
			message.setCode(tmpContent.substring(2));
			return message;
		} else {
			// find KQ
			tmpContent = removeSpecialCharsInString(tmpContent);
			if (tmpContent.startsWith("KQ") || tmpContent.startsWith("KP") || tmpContent.startsWith("KG")
					|| tmpContent.startsWith("DK") || tmpContent.startsWith("QK")) {
				message.setCommand(COMMAND_KQ);
				tmpContent = tmpContent.substring(2);
				// KQ followed by CHO and more text drops the CHO; KQ followed only by L means
				// COMMAND_LIVE.
				if (tmpContent.startsWith("CHO") && tmpContent.length() > 3) {
					tmpContent = tmpContent.substring(3);
				} else if (tmpContent.equals("L")) {
					message.setCommand(COMMAND_LIVE);
					tmpContent = "";
				}
			} else if (tmpContent.startsWith("LTD")) {
				tmpContent = tmpContent.substring(3);
				if (tmpContent.equals("") || tmpContent.indexOf("TODAY") >= 0 || tmpContent.indexOf("T0DAY") >= 0) {
					// LT HOM NAY
					message.setCommand(COMMAND_TODAY);
					tmpContent = "";
				} else {
					message.setCommand(COMMAND_LTD);
				}
			} else if (tmpContent.startsWith("LT")) {
				message.setCommand(COMMAND_LTD);
				tmpContent = tmpContent.substring(2);
			} else if (tmpContent.startsWith("BXH")) {
				message.setCommand(COMMAND_BXH);
				tmpContent = tmpContent.substring(3);
			} else if (tmpContent.startsWith("XH")) {
				message.setCommand(COMMAND_BXH);
				tmpContent = tmpContent.substring(2);
			} else if (tmpContent.startsWith("TL")) {
				message.setCommand(COMMAND_TL);
				tmpContent = tmpContent.substring(2);
			} else if (tmpContent.startsWith("TILE") || tmpContent.startsWith("TYLE")) {
				message.setCommand(COMMAND_TL);
				tmpContent = tmpContent.substring(4);
			} else if (tmpContent.startsWith("TT")) { // TT ngay dd/mm
				message.setCommand(COMMAND_TT);
				tmpContent = tmpContent.substring(2);
				// TT followed by one of these league prefixes is reclassified as COMMAND_KQ, and
				// the league text stays as the code.
				if (tmpContent.startsWith("ANHA") || tmpContent.startsWith("PHA") || tmpContent.startsWith("TBNA")
						|| tmpContent.startsWith("ITA") || tmpContent.startsWith("C1") || tmpContent.startsWith("WC")
						|| tmpContent.startsWith("UEFA") || tmpContent.startsWith("DUA")
						|| tmpContent.startsWith("U17")
						|| tmpContent.startsWith("U21")
				)
					message.setCommand(COMMAND_KQ);
			} else if (tmpContent.startsWith("PD")) {
				message.setCommand(COMMAND_PD);
				tmpContent = tmpContent.substring(2);
			} else if (tmpContent.startsWith("CHO") || tmpContent.startsWith("CH0")) {
				message.setCommand(COMMAND_CHO);
				tmpContent = tmpContent.substring(3);
				if (tmpContent.startsWith("KQ") && tmpContent.length() > 3) {
					tmpContent = tmpContent.substring(2);
				}
			} else if (tmpContent.startsWith("TV") || tmpContent.startsWith("LPS") || tmpContent.startsWith("TIVI")) {
				// LPS is treated as TV too
				message.setCommand(COMMAND_TV);
				tmpContent = "";
			} else if (tmpContent.startsWith("DH")) {
				message.setCommand(COMMAND_DH);
				tmpContent = tmpContent.substring(2);
			} else if (tmpContent.startsWith("STOP") || tmpContent.startsWith("ST0P")) {
				message.setCommand(COMMAND_STOP);
				tmpContent = tmpContent.substring(4);
			} else if (tmpContent.startsWith("LIVE") || tmpContent.equals("L")) {
				message.setCommand(COMMAND_LIVE);
				tmpContent = "";
			} else if (tmpContent.startsWith("TODAY") || tmpContent.startsWith("T0DAY")
					|| tmpContent.startsWith("HOMNAY")
					|| tmpContent.startsWith("24H")
					|| tmpContent.startsWith("24G")) {
				// LT HOM NAY
				message.setCommand(COMMAND_TODAY);
				tmpContent = "";
			} else if (tmpContent.startsWith("TIP") || tmpContent.startsWith("VIP") || tmpContent.startsWith("TAI") || tmpContent.startsWith("XIU")) {
				// TIP
				message.setCommand(COMMAND_TIP);
				tmpContent = "";
			} else if (tmpContent.equals("G")) {
				// G (GHEP)
				message.setCommand(COMMAND_G);
				tmpContent = "";
			} else if (tmpContent.equals("TAI")) {
				message.setCommand(COMMAND_TAI);
				tmpContent = "";
			} else if (tmpContent.equals("XIU")) {
				message.setCommand(COMMAND_XIU);
				tmpContent = "";
			} else if (tmpContent.startsWith("RUNG")) {
				message.setCommand(COMMAND_RUNG);
				tmpContent = "";
			} else if (tmpContent.startsWith("LC")) {
				message.setCommand(COMMAND_LC);
				tmpContent = tmpContent.substring(2);
			} else {
				// 3chelsea
				if (tmpContent.length() > 0) {
					char position = tmpContent.charAt(0);
					if (position >= '0' && position <= '9') {
						String numberic = tmpContent.substring(0, 1);
						message.setSequence(Integer.parseInt(numberic));
						tmpContent = tmpContent.substring(1);
					}
				}
				// ARS
				// 1ARS
			}
		}

		// Find code here
		String code = null;
		// When nothing remains after the command, code stays null.
		if (tmpContent.length() > 0) {
			tmpContent = StringTool.removeSpecialCharsInString(tmpContent);
			if (message.getCommand() == COMMAND_UNKNOWN) { 
				// W4, W5
				if (tmpContent.startsWith("W") && tmpContent.length() >= 4) {
					code = CodeBuffer.getTeamCodeSMS(tmpContent.substring(1));
					if (code != null) {
						message.setCode(code);
						message.setCommand(COMMAND_W);
					}
				}
			}
			// Anything still unrecognised becomes COMMAND_CHO with the cleaned text as its code.
			// For example, 3chelsea ends as sequence 3, code CHELSEA.
			if (message.getCommand() == COMMAND_UNKNOWN) {
				message.setCode(tmpContent);
				message.setCommand(COMMAND_CHO);
			} else {
				// Codes starting with WC or C1 are cut to exactly those two characters.
				if (tmpContent.startsWith("WC"))
					tmpContent = "WC";
				else if (tmpContent.startsWith("C1"))
					tmpContent = "C1";
				else if (tmpContent.indexOf("04") >= 0 || tmpContent.indexOf("20") >= 0 || tmpContent.indexOf("1860") >= 0) {
					if (tmpContent.indexOf("STOP") >= 0) {
						message.setCommand(COMMAND_STOP);
						tmpContent = "";
					}
				} else 
					tmpContent = tmpContent.replaceAll("0", "O");
				message.setCode(tmpContent);
			}
		}
		return message;
	}

	// remove special chars, keep only digits, letters and '*'
	private static StringBuffer cleanBuffer = null;

	/**
	 * Keeps only ASCII digits, letters and '*' in their order, so A-1 b* becomes A1b*; null
	 * returns null. The result is built in the static cleanBuffer, which is replaced by a new
	 * buffer on each call.
	 */
	private static String removeSpecialCharsInString(String str) {
		if (str == null)
			return null;

		cleanBuffer = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '*') {
				cleanBuffer.append(ch);
			}
		}
		return cleanBuffer.toString();
	}

	/**
	 * Produces text such as CMD=3, CODE=ANHO, SEQ=1.
	 */
	public String toString() {
		return new StringBuffer("CMD=").append(this.getCommand()).append(", CODE=").append(this.getCode()).append(
				", SEQ=").append(this.getSequence()).toString();
	}

	/**
	 * COMMAND_UNKNOWN equals the initial value of command, which is how parseMessage tells that no
	 * command matched. These fields are not final, so reassigning one changes what parseMessage
	 * sets and compares.
	 */
	public static int COMMAND_UNKNOWN = 0;

	public static int COMMAND_KQ = 1;

	public static int COMMAND_LTD = 2;

	public static int COMMAND_BXH = 3;

	public static int COMMAND_TL = 4;

	public static int COMMAND_TT = 5;

	public static int COMMAND_PD = 6;

	public static int COMMAND_DD = 7;

	public static int COMMAND_CHO = 8;

	public static int COMMAND_STOP = 9;

	public static int COMMAND_W = 10;

	public static int COMMAND_WL = 11;

	public static int COMMAND_TV = 12;

	public static int COMMAND_DH = 13;
	
	public static int COMMAND_LIVE = 14;
	
	public static int COMMAND_TODAY = 15;

	public static int COMMAND_TIP = 16;
	
	// Ghep
	public static int COMMAND_G = 17;

	// TAI
	public static int COMMAND_TAI = 18;

	// Xiu
	public static int COMMAND_XIU = 19;

	public static int COMMAND_LC = 20;
	
	// Rung
	public static int COMMAND_RUNG = 21;
}
