/*
 * Holds one grouped count row from a log query (command code, service number, operator and
 * counter), as filled by SMSDailyDAO's load methods.
 */
package inet.db.gateway;

public class SMSData
{
	private String serviceNumber = null;

	private String commandCode = null;

	private String mobileOperator = null;

	/**
	 * Holds a row count for MO and CDR groups, but a segment sum for MT groups.
	 */
	private long counter = 0;
	
	public String getCommandCode()
	{
		return commandCode;
	}

	public void setCommandCode(String commandCode)
	{
		this.commandCode = commandCode;
	}

	public long getCounter()
	{
		return counter;
	}

	public void setCounter(long counter)
	{
		this.counter = counter;
	}

	public String getMobileOperator()
	{
		return mobileOperator;
	}

	public void setMobileOperator(String mobileOperator)
	{
		this.mobileOperator = mobileOperator;
	}

	public String getServiceNumber()
	{
		return serviceNumber;
	}

	public void setServiceNumber(String serviceNumber)
	{
		this.serviceNumber = serviceNumber;
	}
}
