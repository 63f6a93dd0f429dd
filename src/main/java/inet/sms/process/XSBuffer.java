/*
 * Process-wide cache of reply texts keyed by upper-cased lottery code, with a day stamp and an
 * expiry check, all held in static fields. isTimeout counts calls and reports expiry when more
 * than five minutes lie between now and cacheTime in either direction, or after more than 50
 * calls. clear empties the map and resets the day, cacheTime and counter.
 */
package inet.sms.process;

import inet.util.Today;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class XSBuffer 
{
	/**
	 * Day the cached entries belong to; callers compare it with today, and setDay can move it
	 * back.
	 */
	private static int day = Today.getInstance().getDay();
	private static Map cache = new Hashtable();
	private static long cacheTime = System.currentTimeMillis();
	private static long elapsedTime = 0; //ms
	private static int counter = 0;
	
	public static int getDay()
	{
		return day;
	}
	
	public static void setDay(int _day)
	{
		day = _day;
	}

	public static String lookup (String code)
	{
		if (code != null) 
			code  = code.toUpperCase();
	    synchronized (cache) 
	    {
			// Hashtable rejects a null key, so a null code makes this call throw.
			return (String) cache.get (code);
	    }
	}
	
	public static void put (String code, String responseInfo) 
	{
		if (code == null || responseInfo == null)
			return;	
		code = code.toUpperCase();
		synchronized (cache) 
		{
			cache.put (code, responseInfo);
		}				
	}
	
	public static void setCacheTime (long _cacheTime) 
	{
		cacheTime = _cacheTime;
	}
	
	public static boolean isTimeout () 
	{
		counter++;
		elapsedTime = System.currentTimeMillis () - cacheTime;
		// For example, the 51st call since the last clear returns true even if only a minute has
		// passed, and so does a clock set back by more than five minutes.
		if (elapsedTime > 5*60*1000
			|| elapsedTime < -5*60*1000
				|| counter>50)
			return true;
		else
			return false;	
	}	
	
	public static void clear () 
	{
		day = Today.getInstance().getDay();
		cacheTime = System.currentTimeMillis();
		synchronized (cache) 
		{
			cache.clear();
			counter = 0;
		}
	}
	
	public static void print() 
	{
	    System.out.println ("XSBuffer.size() = "+cache.size());
		String key = null;
		String info = null;
	    Set keys = cache.keySet();
	    Iterator i = keys.iterator();
	    while (i.hasNext())
	    {
	    	key = (String) i.next();
	    	info = (String) cache.get (key);
	    	System.out.println ("Code: "+key);
	    	System.out.println ("Info: "+info);	    	
	    }
	}
}
