/*
 * Flags desktop-browser user agents: a string is invalid only when it names Mozilla or MSIE and
 * contains none of the handset tokens.
 */
package inet.util;

import java.util.Vector;

public class WapPushTool 
{
	private static Vector phoneAgents = new Vector();
	static
	{
		phoneAgents.add("nokia");
		phoneAgents.add("samsung");
		phoneAgents.add("sony");
		phoneAgents.add("motorola");
		phoneAgents.add("o2");
		phoneAgents.add("lg");
		phoneAgents.add("midp");
		phoneAgents.add("cldc");
	}

	public static boolean isInvalidUserAgent(String ua)
	{
		// Null counts as valid. Matching is a case-insensitive substring search, so "Mozilla/5.0
		// (Windows NT)" returns true, while main's example lacks both browser tokens and returns
		// false.
		if (ua == null) return false;
		ua = ua.toLowerCase();
		boolean b = (ua.indexOf("mozilla") >= 0 || ua.indexOf("msie") >= 0); 
		if (b)
		{
			for (int i=0; i < phoneAgents.size(); i++)
				if (ua.indexOf((String)phoneAgents.get(i)) >= 0) 
					return false;
		} 
		return b;
	}

	public static void main(String[] argv)
	{
		System.out.println(isInvalidUserAgent(" LG-KG195/V01 Obigo/WAP2.0 MIDP-2.0/CLDC-1.1"));
	}
}
