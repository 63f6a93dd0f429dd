/*
 * Builds and shifts dates on the calendar that Today holds. The shifting methods copy the
 * timestamp into a new DateTime and leave the receiver unchanged, while the setters change the
 * receiver in place. Both paths change the calendar first and then call loadFields().
 */
package inet.util;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A date and time, built on Today; offsets are in minutes unless named otherwise.
 */
public class DateTime extends Today {

	public DateTime() {
		super();
	}

	public DateTime(Timestamp value) {
		super(value);
	}

	public static DateTime getInstance() {
		return new DateTime();
	}

	public static DateTime getInstance(Timestamp value) {
		return new DateTime(value);
	}

	/* month = 1..12 */
	public static DateTime getInstance(int year, int month, int day) {
		DateTime result = new DateTime();
		// Calendar months count from 0, so month 3 (March) is set as 2.
		result.getCalendar().set(year, month - 1, day);
		result.loadFields();
		return result;
	}

	/**
	 * The arguments come day, month, year, the reverse of getInstance's order.
	 */
	public static DateTime getNextDay(int day, int month, int year) {
		return getInstance(year, month, day).nextDay();
	}

	private DateTime add(int field, int amount) {
		// The copy is made through the timestamp, so the receiver is never altered. Calendar.add
		// carries into larger fields, so Jan 31 plus 1 day gives Feb 1.
		DateTime result = new DateTime(getTimestamp());
		result.getCalendar().add(field, amount);
		result.loadFields();
		return result;
	}

	public static DateTime beforeNow(int minutes) {
		return getInstance().add(Calendar.MINUTE, -minutes);
	}

	public static DateTime afterNow(int minutes) {
		return getInstance().add(Calendar.MINUTE, minutes);
	}

	public static DateTime afterNowDay(int days) {
		return getInstance().add(Calendar.DATE, days);
	}

	public static DateTime afterNowHour(int hours) {
		return getInstance().add(Calendar.HOUR_OF_DAY, hours);
	}

	public DateTime nextDay() {
		return add(Calendar.DATE, 1);
	}

	public DateTime nextDay(int days) {
		return add(Calendar.DATE, days);
	}

	public DateTime previousDay() {
		return add(Calendar.DATE, -1);
	}

	/**
	 * Unlike add, this changes this object itself.
	 */
	private void set(int field, int value) {
		getCalendar().set(field, value);
		loadFields();
	}

	public void setDay(int day) {
		set(Calendar.DATE, day);
	}

	/* month = 1..12 */
	public void setMonth(int month) {
		set(Calendar.MONTH, month - 1);
	}

	public void setYear(int year) {
		set(Calendar.YEAR, year);
	}

	public void setHour(int hour) {
		set(Calendar.HOUR_OF_DAY, hour);
	}

	public void setMinute(int minute) {
		set(Calendar.MINUTE, minute);
	}

	public String toString() {
		return getTimestamp().toString();
	}
}
