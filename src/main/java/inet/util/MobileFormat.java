/*
 * Rewrites mobile numbers between an 84-prefixed international form and national forms beginning
 * with 0 or 9. Each method returns null for null or empty input and leaves unmatched numbers
 * unchanged.
 */
package inet.util;

public class MobileFormat {
    public static String formatInternational(String mobile) {
        if (mobile == null || "".equals(mobile)) {
            return null;
        }

        String result = null;
        if (mobile.startsWith("+"))
            result = mobile.substring(1);
        else
            result = mobile;

        // Example: "+0912345678" loses the "+" and becomes "84912345678"; a number starting "49"
        // gets a leading "0".
        if (result.startsWith("09"))
            result = "84" + result.substring(1);
		else if ( result.startsWith("49"))
			result = "0"+result;

        return result;
    }

    public static String formatNationalZero(String mobile) {
        if (mobile == null || "".equals(mobile)) {
            return null;
        }

        String result = null;
        // "84" is tested first, so "84912345678" becomes "0912345678"; "912345678" also gains the
        // 0.
        if (mobile.startsWith("84"))
            result = "0" + mobile.substring(2);
        else if (mobile.startsWith("9") || mobile.startsWith("49"))
            result = "0" + mobile;
        else
            result = mobile;

        return result;
    }

    public static String formatNationalNine(String mobile) {
        if (mobile == null || "".equals(mobile)) {
            return null;
        }

        String result = null;
        // Strips the "84" prefix or the leading 0 of "09", so both "84912345678" and "0912345678"
        // give "912345678".
        if (mobile.startsWith("84"))
            result = mobile.substring(2);
        else if (mobile.startsWith("09"))
            result = mobile.substring(1);
        else
            result = mobile;

        return result;
    }
}
