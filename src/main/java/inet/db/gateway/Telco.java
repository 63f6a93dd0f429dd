/*
 * Plain holder for one day's per-operator, per-service-number counts: MO, MT, CDR and CDR refund
 * counters plus the date string. It carries no command code or owner id, and its getters and
 * setters do no checking or conversion.
 */
package inet.db.gateway;

public class Telco
{
	private String serviceNumber = null;
	
	private String mobileOperator = null;
	
	/**
	 * Starts at 0, as do the other three counters, until a setter changes it.
	 */
	private long moCounter = 0;
	
	private long mtCounter = 0;
	
	private long cdrCounter = 0;
	
	private long cdrRefund = 0;
	
	/**
	 * Date as an eight-character day-month-year string in the layout SMSDailyDAO builds, e.g.
	 * "05032007".
	 */
	private String ddmmyyyy = null;
	
	public long getCdrCounter()
	{
		return cdrCounter;
	}

	public void setCdrCounter(long cdrCounter)
	{
		this.cdrCounter = cdrCounter;
	}

	public long getCdrRefund()
	{
		return cdrRefund;
	}

	public void setCdrRefund(long cdrRefund)
	{
		this.cdrRefund = cdrRefund;
	}

	public String getDdmmyyyy()
	{
		return ddmmyyyy;
	}

	public void setDdmmyyyy(String ddmmyyyy)
	{
		this.ddmmyyyy = ddmmyyyy;
	}

	public String getMobileOperator()
	{
		return mobileOperator;
	}

	public void setMobileOperator(String mobileOperator)
	{
		this.mobileOperator = mobileOperator;
	}

	public long getMoCounter()
	{
		return moCounter;
	}

	public void setMoCounter(long moCounter)
	{
		this.moCounter = moCounter;
	}

	public long getMtCounter()
	{
		return mtCounter;
	}

	public void setMtCounter(long mtCounter)
	{
		this.mtCounter = mtCounter;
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
