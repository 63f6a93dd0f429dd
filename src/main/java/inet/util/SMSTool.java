package inet.util;

import java.util.StringTokenizer;

public class SMSTool {

	/* number prefixes (after the leading 0) of the Vietnamese mobile operators */
	private static final String[][] PREFIXES = {
		{"GPC", "91", "94", "123", "124", "125", "127", "129"},
		{"VMS", "90", "93", "120", "121", "122", "126", "128"},
		{"VIETEL", "97", "98", "162", "163", "164", "165", "166", "167", "168", "169"},
		{"SFONE", "95", "155"},
		{"EVN", "96"},
		{"HNT", "92", "186", "188"},
		{"BEELINE", "199"}};

	/** 0912345678, 84912345678 or +84912345678 -> 912345678, or null if not a number */
	private static String nationalNumber(String mobile) {
		if (mobile == null) return null;
		mobile = mobile.trim();
		if (mobile.startsWith("+")) mobile = mobile.substring(1);
		if (!StringTool.isNumberic(mobile)) return null;
		if (mobile.startsWith("84")) return mobile.substring(2);
		if (mobile.startsWith("0")) return mobile.substring(1);
		return mobile;
	}

	public static String buildMobileOperator(String mobile) {
		String number = nationalNumber(mobile);
		if (number != null) {
			for (int i = 0; i < PREFIXES.length; i++) {
				for (int j = 1; j < PREFIXES[i].length; j++) {
					if (number.startsWith(PREFIXES[i][j])) return PREFIXES[i][0];
				}
			}
		}
		return "UNKNOWN";
	}

	/** a mobile number: 09x with 7 more digits or 01xx with 7 more, in the 0, 84 or +84 form */
	public static boolean isValidMobileNumber(String mobile) {
		if (mobile == null || !(mobile.startsWith("0") || mobile.startsWith("84") || mobile.startsWith("+84"))) return false;
		String number = nationalNumber(mobile);
		if (number == null) return false;
		return (number.startsWith("9") && number.length() == 9) || (number.startsWith("1") && number.length() == 10);
	}

	/** finds a mobile number among the words: {mobile as 84..., the other words}, or null */
	public static String[] extractMobileNumber(String info) {
		if (info == null) return null;
		String mobile = null;
		StringBuffer rest = new StringBuffer();
		StringTokenizer st = new StringTokenizer(info, " \t\r\n");
		while (st.hasMoreTokens()) {
			String word = st.nextToken();
			if (mobile == null && isValidMobileNumber(word)) {
				mobile = "84" + nationalNumber(word);
			} else {
				if (rest.length() > 0) rest.append(" ");
				rest.append(word);
			}
		}
		if (mobile == null) return null;
		return new String[] {mobile, rest.toString()};
	}

	/** keeps a text message to printable ASCII and new lines, Vietnamese letters turned into their plain forms */
	public static String filterInfo(String info) {
		if (info == null) return null;
		info = UTF8Tool.coDau2KoDau(info);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < info.length(); i++) {
			char ch = info.charAt(i);
			if (ch == '\n' || (ch >= 32 && ch < 127)) sb.append(ch);
		}
		return sb.toString();
	}
}
