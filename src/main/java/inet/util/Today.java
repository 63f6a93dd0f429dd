/*
 * Captures one calendar instant and caches its parts as plain fields. Each constructor positions
 * this instance's own Calendar and then calls loadFields, which copies the date, the time, a
 * weekday label, the milliseconds and a Timestamp out of it. The getters return those cached
 * values, so changes made through getCalendar() show up only after loadFields runs again.
 */
package inet.util;

import java.sql.Timestamp;
import java.util.Calendar;

public class Today
{
	private Timestamp timestamp;
	private Calendar calendar = Calendar.getInstance();
	private int day, month, year;
	private int hour, minute, second;
	private String dayOfWeekName;
	private long timeInMillis;

	// Getters 
	public String getDayOfWeek() {return dayOfWeekName;} 
	public int getDay() {return day;} 
	public int getMonth() {return month;} 
	public int getYear() {return year;} 
	public int getHour() {return hour;} 
	public int getMinute() {return minute;} 
	public int getSecond() {return second;} 
	public long getTimeInMillis() {return timeInMillis;}
	public Calendar getCalendar() {return calendar;}  
	public Timestamp getTimestamp() {return timestamp;}     

	/* day = 1..31, month = 1..12 */
	public Today(int day, int month, int year)
	{
		// The calendar starts at the current moment, so only the date changes and hour, minute and
		// second keep today's time of day. The month argument is 1-based: Today(25, 3, 2005) sets
		// MONTH to 2, and getMonth() returns 3.
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.MONTH, month-1);
		calendar.set(Calendar.YEAR, year);
		timestamp = new Timestamp(calendar.getTime().getTime());
		loadFields();
	}

	public Today(Timestamp value)
	{
		// Only milliseconds are copied, so any finer nanosecond part of the value is lost; a null
		// value throws NullPointerException.
		calendar.setTimeInMillis(value.getTime());
		loadFields();
	}

	public Today()
	{
		timestamp = new Timestamp(calendar.getTime().getTime());
		loadFields();
	}

	protected void loadFields()
	{
		timestamp = new Timestamp(calendar.getTimeInMillis());
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so each case labels one weekday,
		// starting from Sunday.
		switch(calendar.get(Calendar.DAY_OF_WEEK))
		{
			case 1: {dayOfWeekName="Chu Nhat";break;}
			case 2: {dayOfWeekName="Thu 2";break;}
			case 3: {dayOfWeekName="Thu 3";break;}
			case 4: {dayOfWeekName="Thu 4";break;}
			case 5: {dayOfWeekName="Thu 5";break;}
			case 6: {dayOfWeekName="Thu 6";break;}
			case 7: {dayOfWeekName="Thu 7";break;}
			default: {dayOfWeekName="";break;}
		}
		day = calendar.get(Calendar.DATE);
		// Calendar months are 0-based; adding 1 gives 1..12, the same range the first constructor
		// accepts.
		month = 1 + calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);
		// HOUR_OF_DAY gives 0..23, not a 12-hour value.
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);
		timeInMillis = calendar.getTimeInMillis();
	}

	public static Today newInstance() {return new Today();}
	public static Today getInstance() {return new Today();}

	public static void main(String args[])
	{
		Today h = new Today(25, 3, 2005);
		System.out.println(h.getDayOfWeek());
		System.out.println("day="+h.getDay());
		System.out.println("Month="+h.getMonth());
		System.out.println("hour="+h.getHour());
		System.out.println("min="+h.getMinute());
		Calendar cal = Calendar.getInstance();
		cal.get(Calendar.DAY_OF_WEEK);
	}
}
