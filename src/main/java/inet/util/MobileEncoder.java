/*
 * Reversibly masks the tail of mobile-number strings, using a table that gives each two-digit pair
 * 00–99 its own two-letter code. encodeX and decodeX swap the last two digits for their code and
 * mark the result with a trailing "x". encodeY and decodeY XOR the last four digits with 0x457,
 * write the result as two codes and mark it with "y". The static block builds decodeTable from
 * encodeTable, so both directions share one mapping; encodeY also keeps its intermediates in
 * static fields shared by all callers. main decodes a file of such strings line by line.
 */
package inet.util;


import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MobileEncoder {
    /**
     * All 100 pairs 00–99 have an entry and the codes are distinct, so decodeTable below is an
     * exact inverse.
     */
    private static Map encodeTable = new Hashtable();
    private static Map decodeTable = new Hashtable();

    static {
        // Repeated digits get a doubled letter. The other pairs get a letter chosen by the first
        // digit, followed by a–i in order of the second digit, skipping the repeated pair.
        encodeTable.put("00", "aa");
        encodeTable.put("11", "bb");
        encodeTable.put("22", "cc");
        encodeTable.put("33", "dd");
        encodeTable.put("44", "ee");
        encodeTable.put("55", "ff");
        encodeTable.put("66", "gg");
        encodeTable.put("77", "hh");
        encodeTable.put("88", "ii");
        encodeTable.put("99", "kk");

        encodeTable.put("01", "ma");
        encodeTable.put("02", "mb");
        encodeTable.put("03", "mc");
        encodeTable.put("04", "md");
        encodeTable.put("05", "me");
        encodeTable.put("06", "mf");
        encodeTable.put("07", "mg");
        encodeTable.put("08", "mh");
        encodeTable.put("09", "mi");

        encodeTable.put("10", "na");
        encodeTable.put("12", "nb");
        encodeTable.put("13", "nc");
        encodeTable.put("14", "nd");
        encodeTable.put("15", "ne");
        encodeTable.put("16", "nf");
        encodeTable.put("17", "ng");
        encodeTable.put("18", "nh");
        encodeTable.put("19", "ni");

        encodeTable.put("20", "pa");
        encodeTable.put("21", "pb");
        encodeTable.put("23", "pc");
        encodeTable.put("24", "pd");
        encodeTable.put("25", "pe");
        encodeTable.put("26", "pf");
        encodeTable.put("27", "pg");
        encodeTable.put("28", "ph");
        encodeTable.put("29", "pi");

        encodeTable.put("30", "qa");
        encodeTable.put("31", "qb");
        encodeTable.put("32", "qc");
        encodeTable.put("34", "qd");
        encodeTable.put("35", "qe");
        encodeTable.put("36", "qf");
        encodeTable.put("37", "qg");
        encodeTable.put("38", "qh");
        encodeTable.put("39", "qi");

        encodeTable.put("40", "ja");
        encodeTable.put("41", "jb");
        encodeTable.put("42", "jc");
        encodeTable.put("43", "jd");
        encodeTable.put("45", "je");
        encodeTable.put("46", "jf");
        encodeTable.put("47", "jg");
        encodeTable.put("48", "jh");
        encodeTable.put("49", "ji");

        encodeTable.put("50", "sa");
        encodeTable.put("51", "sb");
        encodeTable.put("52", "sc");
        encodeTable.put("53", "sd");
        encodeTable.put("54", "se");
        encodeTable.put("56", "sf");
        encodeTable.put("57", "sg");
        encodeTable.put("58", "sh");
        encodeTable.put("59", "si");

        encodeTable.put("60", "xa");
        encodeTable.put("61", "xb");
        encodeTable.put("62", "xc");
        encodeTable.put("63", "xd");
        encodeTable.put("64", "xe");
        encodeTable.put("65", "xf");
        encodeTable.put("67", "xg");
        encodeTable.put("68", "xh");
        encodeTable.put("69", "xi");

        encodeTable.put("70", "ya");
        encodeTable.put("71", "yb");
        encodeTable.put("72", "yc");
        encodeTable.put("73", "yd");
        encodeTable.put("74", "ye");
        encodeTable.put("75", "yf");
        encodeTable.put("76", "yg");
        encodeTable.put("78", "yh");
        encodeTable.put("79", "yi");

        encodeTable.put("80", "wa");
        encodeTable.put("81", "wb");
        encodeTable.put("82", "wc");
        encodeTable.put("83", "wd");
        encodeTable.put("84", "we");
        encodeTable.put("85", "wf");
        encodeTable.put("86", "wg");
        encodeTable.put("87", "wh");
        encodeTable.put("89", "wi");

        encodeTable.put("90", "za");
        encodeTable.put("91", "zb");
        encodeTable.put("92", "zc");
        encodeTable.put("93", "zd");
        encodeTable.put("94", "ze");
        encodeTable.put("95", "zf");
        encodeTable.put("96", "zg");
        encodeTable.put("97", "zh");
        encodeTable.put("98", "zi");

        // Inverts the table into code-to-digits; this must run after all the puts above.
        Set set = encodeTable.keySet();
        for ( Iterator iter = set.iterator(); iter.hasNext(); ) {
            String key = (String)iter.next();
            String value = (String)encodeTable.get(key);
            decodeTable.put(value, key);
        }
        xorValue = 0;
    }

    /**
     * encode and decode simply forward to the X scheme.
     */
    public static String encode(String mobile) {
    	return MobileEncoder.encodeX(mobile);
    }

    public static String encodeX(String mobile) {
    	String encodedMobile = mobile;
        // Strings shorter than 3 characters, or already ending in "x", come back unchanged, so
        // encoding twice does not stack.
        if (mobile == null ||
            (mobile != null && mobile.length() < 3))
            return mobile;
        if (mobile.endsWith("x"))
            return mobile;		
		// Example: "0912345678" has tail "78", coded "yh", giving "09123456yhx". A non-digit tail
		// has no entry, and the input is then returned as is.
		String cutString = encodedMobile.substring(encodedMobile.length() - 2); 
		String encodeString = (String) MobileEncoder.encodeTable.get(cutString);
		if (encodeString != null) {
			encodedMobile = encodedMobile.substring(0, encodedMobile.length() - 2) + encodeString + "x";
		}
        return encodedMobile;
    }

    public static String decode(String mobile) {
    	return MobileEncoder.decodeX(mobile);
    }
    
    public static String decodeX(String mobile) {
    	String maHoa = mobile;
        if (mobile == null ||
	            (mobile != null && mobile.length() < 3))
	            return mobile;

	        // Reverses encodeX: the two letters before the "x" are looked up and replace the last
	        // three characters, so "09123456yhx" becomes "0912345678". Strings without a trailing
	        // "x" pass through.
	        if (maHoa.endsWith("x")) {
	            String cutString = maHoa.substring(maHoa.length() - 3,
	                                               maHoa.length() - 1);

	            String decodedString = (String) MobileEncoder.decodeTable.get(cutString);
	            maHoa = maHoa.substring(0, maHoa.length() - 3) + decodedString;
	        }

	        return maHoa;
    }

    /**
     * Scratch values of encodeY, held in static fields rather than locals, so concurrent calls
     * share them.
     */
    private static int xorValue;
    private static String highCode;
    private static String lowCode;
    public static String encodeY(String mobile) {
        // Needs at least 8 characters, and a trailing "y" means the string is already encoded. The
        // last four characters must be digits, otherwise parseInt throws NumberFormatException.
        if (mobile == null ||
            (mobile != null && mobile.length() < 8))
            return mobile;
        if (mobile.endsWith("y"))
            return mobile;
        // Example: tail "5678" XOR 0x457 (1111) is 4729. The high part 47 becomes "jg" and the low
        // part 29 becomes "pi", so "0912345678" becomes "091234jgpiy". Each part is padded to two
        // digits first, so 5 becomes "05".
        xorValue = Integer.parseInt(mobile.substring(mobile.length() - 4));
        xorValue = xorValue ^ 0x457;
        highCode = xorValue / 100 + "";
        if (highCode.length() == 1)
            highCode = "0" + highCode;
        lowCode = xorValue % 100 + "";
        if (lowCode.length() == 1)
            lowCode = "0" + lowCode;
        highCode = (String) MobileEncoder.encodeTable.get(highCode);
        lowCode = (String) MobileEncoder.encodeTable.get(lowCode);
        // A tail such as 8960 XORs to 10071, and its high part 100 has no code; the number is then
        // returned unchanged.
        if (highCode != null && lowCode != null)
            mobile = mobile.substring(0, mobile.length() - 4) +
                     highCode + lowCode + "y";

        return mobile;
    }

    public static String decodeY(String mobile) {
        if (mobile == null ||
            (mobile != null && mobile.length() < 8))
            return mobile;

        // Reads the two codes just before the "y", rejoins their digits and XORs again, since XOR
        // with the same value undoes itself: "jg" and "pi" give 4729, and 4729 XOR 0x457 is 5678.
        if (mobile.endsWith("y")) {
            String high = (String) MobileEncoder.decodeTable.get(mobile.substring(
                    mobile.length() - 5, mobile.length() - 3));
            String low = (String) MobileEncoder.decodeTable.get(mobile.substring(
                    mobile.length() - 3, mobile.length() - 1));

            int value = Integer.parseInt(high + low);

            value = value ^ 0x457;

            String re = value + "";
            // Restores leading zeros lost by parseInt, so the tail is always four digits: 57
            // becomes "0057".
            if (re.length() == 1)
                re = "000" + re;
            else if (re.length() == 2)
                re = "00" + re;
            else if (re.length() == 3)
                re = "0" + re;

            // Drops the two codes and the "y" (five characters) and appends the four digits.
            mobile = mobile.substring(0, mobile.length() - 5) + re;
        }
        return mobile;
    }

    public static String encodeBase64(String mobile) {
        // Delegates entirely to Encrypter.encrypt.
        return Encrypter.encrypt(mobile);
    }


    /**
     * Replaces every code followed by "x" anywhere in content with its two digits, one table entry
     * at a time. The codes are plain letters, so replaceAll matches them literally. The 50 ms
     * pause after each of the 100 entries makes a call take about 5 seconds.
     */
    public static String decodeText(String content) {
        if (content == null)
            return content;
        Set set = decodeTable.keySet();
        for (Iterator iter = set.iterator(); iter.hasNext(); ) {
            String key = (String) iter.next();
            String value = (String) decodeTable.get(key);
            String cutString = key+"x";
            content = content.replaceAll(cutString, value);
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
        }

        return content;
    }

    /**
     * Expects the input file path as the only argument and writes results to the same path plus
     * ".decoded".
     */
    public static void main(String[] argv) {
        if (argv.length == 0) {
            System.out.println("MobileEncoder file.txt");
            return;
        }

        try{
            BufferedReader br = new BufferedReader( new FileReader(argv[0]));
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(argv[0]+".decoded")));
            String input = null;
            String output = null;
            int count = 0;
            System.out.println("Start decode file ... ");
            // Each trimmed line ending in "x" or "y" is decoded with the matching scheme and
            // counted, unless it contains "null"; all other lines are copied unchanged.
            while ((input = br.readLine()) != null){
                try{
                    output = null;
                    input = input.trim();
                    if ( input.indexOf("null")<0 ){
                        if ( input.endsWith("x") ){
                            output = MobileEncoder.decodeX(input);
                            count++;
                        }
                        else if ( input.endsWith("y") ){
                            output = MobileEncoder.decodeY(input);
                            count++;
                        }
                        else
                            output = input;
                    }
                    else
                        output = input;

                    if ( output!=null ){
                        out.println(output);
                        out.flush();
                        System.out.print(".");
                    }
                    // Pauses 10 ms per line. A failure on one line prints its stack trace, and
                    // processing moves on to the next line.
                    Thread.sleep(10);
                }catch( Exception e){
                    e.printStackTrace();
                    out.println(output);
                    out.flush();
                    System.out.print(".");
                }
            }
            br.close();
            out.close();
            System.out.println("\n" + count + " mobiles decoded");

        }catch( IOException e){
            e.printStackTrace();
            return;
        }
    }
}
