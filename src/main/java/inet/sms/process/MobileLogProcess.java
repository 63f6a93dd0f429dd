/*
 * Keeps a comma-separated list of service codes for each mobile number through MobileLogDAO. Every
 * method wraps both the stored list and the code in commas before searching, so "DA" matches
 * ",NS,DA," but not "DAX". A code that is missing is appended, and a number with no row gets a new
 * row holding just that code. lookupHelp also loads help texts from MessageDAO the first time a
 * code is seen for a number.
 */
package inet.sms.process;

import inet.db.extra.MobileLogDAO;
import inet.db.message.Message;
import inet.db.message.MessageDAO;

import java.util.Collection;
import java.util.Vector;

public class MobileLogProcess {

    private static MobileLogDAO logDao = null;

    private static MessageDAO messageDao = null;

    /**
     * Static scratch fields shared by every lookupHelp call; that method is synchronized, so one
     * call's values are not overwritten by another's.
     */
    private static Vector helpResult = null;

    private static String serviceCode = null;

    static {
        logDao = new MobileLogDAO();
        messageDao = new MessageDAO();
    }

    /**
     * Returns true when the code was already logged for the number. Otherwise it records the code
     * and returns false.
     */
    public static boolean lookupExisted(String mobileNumber, String lookupCode) {
        boolean result = false;
        String serviceCode = logDao.getServiceCode(mobileNumber);
        if (serviceCode != null) {
            if (("," + serviceCode + ",").indexOf("," + lookupCode + ",") < 0) {
                logDao.updateServiceCode(mobileNumber, serviceCode + "," + lookupCode);
            }
            else {
                result = true;
            }
        }
        else {
            logDao.insertRow(mobileNumber, lookupCode);
        }

        return result;
    }



    public static Vector lookupHelp(String mobileNumber, String lookupCode) {
        return lookupHelp(mobileNumber, lookupCode, null);
    }

    /**
     * Returns help texts only on a number's first use of the code. It returns null when the code
     * was already logged or no help row exists. The broker is passed on to the help lookup.
     */
    public static synchronized Vector lookupHelp(String mobileNumber, String lookupCode, String broker) {
        serviceCode = logDao.getServiceCode(mobileNumber);
        helpResult = null;
        if (serviceCode != null) {
            if (("," + serviceCode + ",").indexOf("," + lookupCode + ",") < 0) {
                helpResult = loadHelp(lookupCode, broker);
                logDao.updateServiceCode(mobileNumber, serviceCode + "," + lookupCode);
            }
        }
        else {
            helpResult = loadHelp(lookupCode, broker);
            logDao.insertRow(mobileNumber, lookupCode);
        }

        return helpResult;
    }


    public static boolean isExistedCode(String mobileNumber, String lookupCode) {
        String existedCode = logDao.getServiceCode(mobileNumber);

        if (existedCode == null) {
            return false;
        }

        if (("," + existedCode + ",").indexOf("," + lookupCode + ",") < 0) {
            return false;
        }

        return true;
    }

    public static void updateLog(String mobileNumber, String lookupCode) {
        String serviceCode = logDao.getServiceCode(mobileNumber);
        if (serviceCode != null) {
            if (("," + serviceCode + ",").indexOf("," + lookupCode + ",") < 0) {
                logDao.updateServiceCode(mobileNumber, serviceCode + "," + lookupCode);
            }
        }
        else {
            logDao.insertRow(mobileNumber, lookupCode);
        }
    }

    /**
     * Uses the first HELP row and keeps each info field longer than 10 characters, so the vector
     * can be empty. It returns null only when no row is found.
     */
    private static Vector loadHelp(String code, String broker) {
        Collection collection = messageDao.findByCode("HELP", code, broker);

        if (collection != null && collection.size() != 0) {
            Vector vector = new Vector();
            Message message = (Message) collection.iterator().next();

            if (message.getInfo1() != null && message.getInfo1().length() > 10) {
                vector.add(message.getInfo1());
            }

            if (message.getInfo2() != null && message.getInfo2().length() > 10) {
                vector.add(message.getInfo2());
            }

            if (message.getInfo3() != null && message.getInfo3().length() > 10) {
                vector.add(message.getInfo3());
            }

            return vector;

        }

        return null;
    }
}
