/*
 * Holds one row of the DK registration table: a mobile number registered under a service number,
 * command code and registration code, with a remaining counter, an on/off status and the time a
 * message was last sent. DKDAO fills these objects from query results, and toString shows only the
 * mobile number, registration code and counter.
 */
package inet.db.dk;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Object for table DK
 *
 * save registration information to DK table
 *
 */
public class DK
{
    private BigDecimal id;
    private String serviceNumber;
    private String mobileNumber;
    private String regCode;
    private String commandCode;
    /**
     * DKDAO stamps this from SYSDATE when a message is sent; a row already stamped on the current
     * day is not returned as available.
     */
    private Timestamp lastSendDate;
    /**
     * Remaining count: DKDAO adds a number of days to it and subtracts one per send, and only rows
     * above zero are offered by findAvailableByCode.
     */
    private int regCounter;
    /**
     * DKDAO writes only 0 or 1 here, and rows with 0 are skipped when available registrations are
     * looked up.
     */
    private int status;
    
    public int getRegCounter()
    {
        return regCounter;
    }

    public void setRegCounter(int regCounter)
    {
        this.regCounter = regCounter;
    }

    public void setGenDate(Timestamp genDate)
    {
    }

    public BigDecimal getId()
    {
        return id;
    }

    public void setId(BigDecimal id)
    {
        this.id = id;
    }

    public String getMobileNumber()
    {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber)
    {
        this.mobileNumber = mobileNumber;
    }

    public String getRegCode()
    {
        return regCode;
    }

    public void setRegCode(String regCode)
    {
        this.regCode = regCode;
    }

    public String toString()
    {
        return new StringBuffer("DK: ").append(getMobileNumber()).append(" regCode: ").append(getRegCode()).append(" regCounter: ").append(getRegCounter()).toString();
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setTopic(String topic)
    {
    }

    public String getServiceNumber()
    {
        return serviceNumber;
    }

    public void setServiceNumber(String serviceNumber)
    {
        this.serviceNumber = serviceNumber;
    }

    public String getCommandCode() {
        return commandCode;
    }

    public void setCommandCode(String commandCode) {
        this.commandCode = commandCode;
    }

    public Timestamp getLastSendDate() {
        return lastSendDate;
    }

    public void setLastSendDate(Timestamp lastSendDate) {
        this.lastSendDate = lastSendDate;
    }
}
