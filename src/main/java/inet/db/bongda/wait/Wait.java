/*
 * Holds one WAIT row as WaitDAO reads it: its key, numbers, codes, type and registration counter,
 * with plain getters and setters.
 */
package inet.db.bongda.wait;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class Wait {

	private BigDecimal id;
	private String serviceNumber;
	private String mobileNumber;
	private String regCode;
	private String commandCode;
	private int type;
	private int regCounter;

	public int getRegCounter() {
		return regCounter;
	}

	public void setRegCounter(int regCounter) {
		this.regCounter = regCounter;
	}

	public Wait() {
	}

	public BigDecimal getId() {
		return id;
	}

	public void setId(BigDecimal id) {
		this.id = id;
	}

	public String getMobileNumber() {
		return this.mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getRegCode() {
		return this.regCode;
	}

	public void setRegCode(String regCode) {
		this.regCode = regCode;
	}

	/**
	 * Includes only the mobile number, type, registration code and counter; the service number and
	 * command code are left out.
	 */
	public String toString() {
		return new StringBuffer().append("Wait: ").append(this.getMobileNumber()).append(" type: ").append(this.getType()).append(
				" regCode: ").append(this.getRegCode()).append(" regCounter: ").append(this.getRegCounter()).toString();
	}

	/**
	 * Accepts and discards the value. The STATUS and GEN_DATE columns that
	 * WaitDAO.findByCodeAndTypeToSend passes here and to setGenDate are therefore not kept.
	 */
	public void setStatus(int status) {
	}

	public void setGenDate(Timestamp genDate) {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getServiceNumber() {
		return this.serviceNumber;
	}

	public void setServiceNumber(String serviceNumber) {
		this.serviceNumber = serviceNumber;
	}

	public String getCommandCode() {
		return this.commandCode;
	}

	public void setCommandCode(String commandCode) {
		this.commandCode = commandCode;
	}
}
