package inet.db.lottery;

import inet.util.DateTime;
import inet.util.Logger;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Lottery codes (XSxxx), company names and the text of a result.
 * The companies are read from LOTTERY_COMPANY (lottery pool) by load(),
 * or at the first use.
 */
public class LotteryTool {

    private static Logger logger = new Logger("LotteryTool");

    // code -> LotteryCompany
    private static Map companies = null;

    // other codes users send -> company code (null: no single company)
    private static Map aliases = new Hashtable();
    static {
        aliases.put("XSMB", "XSTD");
        aliases.put("XSTP", "XSHCM");
        aliases.put("XSHUE", "XSTTH");
        aliases.put("XSBR-VT", "XSVT");
        aliases.put("XSBRVT", "XSVT");
        aliases.put("XSBDI", "XSBDH");
        aliases.put("XSSB", "XSBD");
        aliases.put("XSLD", "XSDL");
        aliases.put("XSTRV", "XSTV");
        aliases.put("XSBT", "");
    }

    public static synchronized void load() {
        Map map = new Hashtable();
        Collection list = new LotteryCompanyDAO().findAll();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            LotteryCompany company = (LotteryCompany) it.next();
            if (company.getCode() != null) {
                map.put(company.getCode().trim().toUpperCase(), company);
            }
        }
        companies = map;
        logger.log("load: " + map.size() + " companies");
    }

    private static synchronized Map getCompanies() {
        if (companies == null) {
            load();
        }
        return companies;
    }

    /**
     * Upper case; what is neither a letter nor a digit becomes a space
     * (a '-' between two letters is kept: XSBR-VT); single spaces.
     */
    public static String filterRequestInfo(String info) {
        if (info == null) return "";
        String s = info.toUpperCase();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch >= 'A' && ch <= 'Z' || ch >= '0' && ch <= '9') {
                sb.append(ch);
            } else if (ch == '-' && i > 0 && i < s.length() - 1
                    && Character.isLetter(s.charAt(i - 1)) && Character.isLetter(s.charAt(i + 1))) {
                sb.append(ch);
            } else if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
                sb.append(' ');
            }
        }
        return sb.toString().trim();
    }

    /**
     * The longest known code the text starts with, or null.
     */
    public static String getRequestCode(String info) {
        if (info == null) return null;
        String s = info.toUpperCase();
        String found = null;
        Iterator it = allCodes().iterator();
        while (it.hasNext()) {
            String code = (String) it.next();
            if (s.startsWith(code) && (found == null || code.length() > found.length())) {
                found = code;
            }
        }
        return found;
    }

    /**
     * "XS MB" -> "XSMB"; a 0 between two letters -> O ("XSH0CM" -> "XSHOCM").
     */
    public static String repairInfo(String info) {
        if (info == null) return "";
        String s = info.toUpperCase();
        if (s.startsWith("XS")) {
            s = "XS" + s.substring(2).trim();
        }
        StringBuffer sb = new StringBuffer(s);
        for (int i = 1; i < sb.length() - 1; i++) {
            if (sb.charAt(i) == '0' && Character.isLetter(sb.charAt(i - 1)) && Character.isLetter(sb.charAt(i + 1))) {
                sb.setCharAt(i, 'O');
            }
        }
        return sb.toString();
    }

    /**
     * Stronger: drops what comes before "XS" ("KQ XSMB" -> "XSMB"),
     * or puts "XS" in front ("MB" -> "XSMB"), then repairInfo.
     */
    public static String repairInfo2(String info) {
        if (info == null) return "";
        String s = info.toUpperCase().trim();
        int index = s.indexOf("XS");
        if (index > 0) {
            s = s.substring(index);
        } else if (index < 0) {
            s = "XS" + s;
        }
        return repairInfo(s);
    }

    /**
     * The code of the company whose name is in the text (spaces ignored;
     * the longest name wins), or null.
     */
    public static String getCodeByName(String info) {
        if (info == null) return null;
        String s = lettersOnly(info);
        String found = null;
        int length = 0;
        Iterator it = getCompanies().values().iterator();
        while (it.hasNext()) {
            LotteryCompany company = (LotteryCompany) it.next();
            String name = lettersOnly(company.getName());
            if (name.length() > length && s.indexOf(name) >= 0) {
                found = company.getCode().trim().toUpperCase();
                length = name.length();
            }
        }
        return found;
    }

    public static boolean isValidCode(String code) {
        if (code == null) return false;
        String s = code.trim().toUpperCase();
        return getCompanies().containsKey(s) || aliases.containsKey(s);
    }

    /**
     * The name of the company of the code (aliases too); the code if unknown.
     */
    public static String buildName(String code) {
        LotteryCompany company = getLotteryCompany(code);
        if (company == null || company.getName() == null) {
            return code;
        }
        return company.getName().trim();
    }

    /**
     * "Name dd/mm" then one line per drawn prize, DB first,
     * the numbers of a prize joined by '-'.
     */
    public static String buildResponseInfo(LotteryResult result) {
        StringBuffer sb = new StringBuffer(buildName(result.getCode() == null ? "" : result.getCode().trim()));
        if (result.getOpen_date() != null) {
            DateTime date = DateTime.getInstance(result.getOpen_date());
            sb.append(" ").append(date.getDay()).append("/").append(date.getMonth());
        }
        appendPrize(sb, "DB", result.getSpecial());
        appendPrize(sb, "1", result.getFirst());
        appendPrize(sb, "2", result.getSecond());
        appendPrize(sb, "3", result.getThird());
        appendPrize(sb, "4", result.getFourth());
        appendPrize(sb, "5", result.getFifth());
        appendPrize(sb, "6", result.getSixth());
        appendPrize(sb, "7", result.getSeventh());
        appendPrize(sb, "8", result.getEighth());
        return sb.toString();
    }

    /**
     * The companies that draw today with their codes.
     */
    public static String buildLotteryOpenToday() {
        StringBuffer sb = new StringBuffer("XoSo mo thuong hom nay:");
        Iterator it = new LotteryCompanyDAO().findCompaniesOpenToday().iterator();
        while (it.hasNext()) {
            LotteryCompany company = (LotteryCompany) it.next();
            sb.append("\n").append(company.getName() == null ? "" : company.getName().trim())
              .append(": ").append(company.getCode().trim());
        }
        return sb.toString();
    }

    /**
     * The company of the code (aliases too), or null.
     */
    public static LotteryCompany getLotteryCompany(String code) {
        if (code == null) return null;
        String s = code.trim().toUpperCase();
        String target = (String) aliases.get(s);
        if (target != null && target.length() > 0) {
            s = target;
        }
        return (LotteryCompany) getCompanies().get(s);
    }

    ////////////////////////////////////////////////////////////////////////////
    private static Collection allCodes() {
        Hashtable codes = new Hashtable();
        Iterator it = getCompanies().keySet().iterator();
        while (it.hasNext()) {
            Object code = it.next();
            codes.put(code, code);
        }
        Enumeration e = ((Hashtable) aliases).keys();
        while (e.hasMoreElements()) {
            Object code = e.nextElement();
            codes.put(code, code);
        }
        return codes.keySet();
    }

    private static String lettersOnly(String s) {
        StringBuffer sb = new StringBuffer();
        if (s == null) return "";
        String u = s.toUpperCase();
        for (int i = 0; i < u.length(); i++) {
            if (u.charAt(i) >= 'A' && u.charAt(i) <= 'Z') sb.append(u.charAt(i));
        }
        return sb.toString();
    }

    private static void appendPrize(StringBuffer sb, String label, String value) {
        if (value == null || value.trim().length() == 0) return;
        StringBuffer numbers = new StringBuffer();
        String[] parts = value.trim().split("[^0-9]+");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() == 0) continue;
            if (numbers.length() > 0) numbers.append("-");
            numbers.append(parts[i]);
        }
        sb.append("\n").append(label).append(":").append(numbers);
    }
}
