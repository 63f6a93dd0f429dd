/*
 * Two shared static int codes, 0 and 1, for wait types.
 */
package inet.db.bongda;

public class FootballConstants {
	public static int WAIT_TYPE_GIAI = 0;
	public static int WAIT_TYPE_CLB = 1;
	
}
