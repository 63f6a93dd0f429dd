/*
 * Pool-name string constants; GALAFUN and SERVICE_GALAFUN hold the same value, as do AAA and
 * SERVICE_AAA, and none is final, so any caller can reassign them.
 */
package inet.db.pool;

public class DBPoolXName {

	public static String SMS_DEFAULT = "sms"; 
	public static String SMS_8x85 = "sms8x85"; 
	public static String SMS_8x41 = "sms8x41"; 
	
	public static String SERVICE_DEFAULT = "service"; 
	public static String SERVICE_LOTTERY = "lottery";
	public static String SERVICE_BONGDA = "bongda";
	public static String SERVICE_8x85 = "service8x85";
	public static String SERVICE_8x41 = "service8x41";
	
	public static String SERVICE_NETCO = "netco";
	public static String SERVICE_GALAFUN = "galafun";
	public static String SERVICE_AAA = "aaa";
	
	public static String GALAFUN = "galafun";
	public static String AAA = "aaa";
}
