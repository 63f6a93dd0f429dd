/*
 * Holds the DA service's reply texts, push server URL and free-code list as static settings with
 * built-in defaults. loadProperties replaces them from ./conf/service_da.conf, and isFreeCode
 * checks a code against the loaded list.
 */
package inet.sms.process;

import inet.util.StringTool;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Properties;

public class DAConfig{	
	public static String DEFAULT_DA_NEW = 
		"Lay danh sach nhac chuong moi nhat,soan: DA NEW\n\n" + 
		"HoTro:1900000000";
	
	public static String DEFAULT_DA_TOP = 
		"Lay danh sach TOP nhac chuong,soan: DA TOP\n\n" +
		"HoTro:1900000000";
	
	public static String DEFAULT_DA_FREE = 
		"Lay danh sach nhac chuong mien phi,soan: DA FREE\n\n" + 
		"HoTro:1900000000\n";
	
	public static String PUSH_SERVER_URL = "http://203.0.113.13:12000/push";
	
	/**
	 * Stays null until loadProperties runs, so isFreeCode returns false for every code before
	 * that.
	 */
	private static Collection freeCodes = null;
	
	private static Properties config = new Properties();
	
	public static boolean isFreeCode(String s){
		if(s == null || freeCodes == null) return false;
		return freeCodes.contains(s);
	}
	
	/**
	 * IO failures propagate to the caller; any key missing from the file keeps the value currently
	 * held.
	 */
	public static void loadProperties() throws IOException{
		FileInputStream fis = new FileInputStream("./conf/service_da.conf");
		config.load(fis);
		fis.close();
		
		DEFAULT_DA_NEW = config.getProperty("default_da_new",
				DEFAULT_DA_NEW);
		DEFAULT_DA_TOP = config.getProperty("default_da_top",
				DEFAULT_DA_TOP);
		DEFAULT_DA_FREE = config.getProperty("default_da_free", 
				DEFAULT_DA_FREE);
		PUSH_SERVER_URL = config.getProperty("push_server_url",
				PUSH_SERVER_URL);
		String s = config.getProperty("free_codes");
		// The free_codes value is split into the collection that isFreeCode searches.
		freeCodes = StringTool.parseStringEx(s);
	}
}
