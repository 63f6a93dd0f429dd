/* Stand-in for the SMS gateway vendor library class sms.util.Util (not available):
 * only MD5, used to hash the bind password. */
package sms.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Util {
	/** Lowercase hex MD5 of the UTF-8 bytes of value; null for null. */
	public static String MD5(String value) {
		if (value == null) return null;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
