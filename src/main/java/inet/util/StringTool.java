package inet.util;

import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

public class StringTool {

	/** splits a list such as "8085, 8185, 8285" or "JUV-MIL" into trimmed tokens */
	public static Collection parseString(String text) {
		Vector result = new Vector();
		if (text == null) return result;
		StringTokenizer st = new StringTokenizer(text, ",-");
		while (st.hasMoreTokens()) {
			result.add(st.nextToken().trim());
		}
		return result;
	}

	/** splits on the delimiter, keeping empty tokens, each trimmed */
	public static Collection parseString(String text, String delim) {
		Vector result = new Vector();
		if (text == null) return result;
		int start = 0;
		int index;
		while ((index = text.indexOf(delim, start)) >= 0) {
			result.add(text.substring(start, index).trim());
			start = index + delim.length();
		}
		result.add(text.substring(start).trim());
		return result;
	}

	/** splits into words on white space and commas */
	public static Collection parseStringEx(String text) {
		Vector result = new Vector();
		if (text == null) return result;
		StringTokenizer st = new StringTokenizer(text, " \t\r\n,");
		while (st.hasMoreTokens()) {
			result.add(st.nextToken());
		}
		return result;
	}

	public static boolean isNumberic(String text) {
		if (text == null || text.length() == 0) return false;
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) return false;
		}
		return true;
	}

	public static String removeChar(String text, char ch) {
		if (text == null) return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != ch) sb.append(text.charAt(i));
		}
		return sb.toString();
	}

	/** removes what is neither a letter nor a digit from the front */
	public static String removeSpecialCharsInFront(String text) {
		if (text == null) return null;
		int i = 0;
		while (i < text.length() && !Character.isLetterOrDigit(text.charAt(i))) i++;
		return text.substring(i);
	}

	/** keeps only digits, letters and '*' */
	public static String removeSpecialCharsInString(String text) {
		if (text == null) return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '*') {
				sb.append(ch);
			}
		}
		return sb.toString();
	}
}
