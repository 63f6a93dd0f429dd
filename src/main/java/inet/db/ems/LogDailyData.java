/*
 * Carries one grouped count between the daily count query and the daily insert. It holds the date
 * text, service number, operator and command code that identify the group, and the number of log
 * rows in it.
 */
package inet.db.ems;

public class LogDailyData {
	private String forDate;
	private String serviceNumber;
	private String mobileOperator;
	private String commandCode;
	/**
	 * Filled from count(*) through getLong; it stays 0 if never set.
	 */
	private long counter;
	
	public String getForDate() {
		return forDate;
	}
	public void setForDate(String forDate) {
		this.forDate = forDate;
	}
	public String getServiceNumber() {
		return serviceNumber;
	}
	public void setServiceNumber(String serviceNumber) {
		this.serviceNumber = serviceNumber;
	}
	public String getMobileOperator() {
		return mobileOperator;
	}
	public void setMobileOperator(String mobileOperator) {
		this.mobileOperator = mobileOperator;
	}
	public String getCommandCode() {
		return commandCode;
	}
	public void setCommandCode(String commandCode) {
		this.commandCode = commandCode;
	}
	public long getCounter() {
		return counter;
	}
	public void setCounter(long counter) {
		this.counter = counter;
	}
}
