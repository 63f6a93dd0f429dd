/*
 * Maps a service number to a help text read from ./conf/help.conf. loadProperties fills the shared
 * static Properties; until it has run, lookupHelp returns its fixed fallback text for every
 * number.
 */
package inet.sms.process;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class HelpConfig {
    private static Properties helpProperties = new Properties();
    
    public static String lookupHelp(String serviceNumber) {
        
        String sn = null;
        // A leading "84" or "04" is dropped before lookup, so "8419001568" and "19001568" both
        // look up key "19001568".
        if (serviceNumber.startsWith("84"))
            sn = serviceNumber.substring(2);
        else if (serviceNumber.startsWith("04"))
            sn = serviceNumber.substring(2);
        else
            sn = serviceNumber;
        
        String helpText = helpProperties.getProperty(sn);
        
        if (helpText == null) {
            helpText = "Tin nhan sai! Soan HELP de lay danh sach dich vu hoac goi 1900000000 de duoc ho tro.\nXem chi tiet tai http://portal.example";
        }
        
        return helpText;
    }
    
    public static void loadProperties() throws IOException {
        // The path is resolved against the process working directory.
        FileInputStream in = new FileInputStream("./conf/help.conf");
        helpProperties.load(in);
        in.close();
    }
    
    public static void main(String[] args) {
        try {
            loadProperties();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        System.out.println(HelpConfig.lookupHelp("19001568"));
        System.out.println(HelpConfig.lookupHelp("8419001568"));
    }
    
}
