/*
 * Holds one waiting-request record: an id, a service number, a mobile number, a registration code
 * and a command code, each with a getter and setter. toString shows only the mobile number and
 * registration code. setStatus, setLastSendTime and setGenDate accept a value but store nothing,
 * so no getter returns it.
 */
package inet.db.bongda.wait;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class Ltd {
	
    private BigDecimal id;

    private String serviceNumber;

    private String mobileNumber;

    private String regCode;

    private String commandCode;
		
    public BigDecimal getId() {
    	return id;
    }
    
    public void setId(BigDecimal id) {
	    this.id = id;
    }

    public String getMobileNumber() {
	    return mobileNumber;
    }
    
    public void setMobileNumber(String mobileNumber) {
	    this.mobileNumber = mobileNumber;
    }

    public String getRegCode() {
	    return regCode;
    }
    
    public void setRegCode(String regCode) {
	    this.regCode = regCode;
    }
    
    public String toString() {
    	return new StringBuffer("Wait: ").append(this.getMobileNumber()).append(" regCode: ").append(this.getRegCode()).toString();
    }

	public void setStatus(int i) {
	}

    public String getServiceNumber() {
	    return serviceNumber;
    }

	public void setServiceNumber(String serviceNumber) {
	    this.serviceNumber = serviceNumber;
    }

	public String getCommandCode() {
	    return commandCode;
    }

	public void setCommandCode(String commandCode) {
	    this.commandCode = commandCode;
    }

	public void setLastSendTime(Timestamp lastSendTime) {
    }

	public void setGenDate(Timestamp genDate) {
    }

}
