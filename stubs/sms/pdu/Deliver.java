/* Stand-in for the SMS gateway vendor library class sms.pdu.Deliver (not available):
 * an MO (mobile originated) message the gateway delivers to the content provider. */
package sms.pdu;

public class Deliver extends PDU {
	/** The id inet.sms.network.RequestProcessor accepts (0x80000004). */
	public static final int COMMAND_ID = 0x80000004;

	private String senderNumber = null;
	private String serviceNumber = null;
	private String serviceCode = null;
	private String info = null;
	private String module = null;
	private String requestId = null;

	public Deliver() {
	}

	/** requestId must be a string of digits (the server reads it with new BigDecimal). */
	public Deliver(String senderNumber, String serviceNumber, String serviceCode, String info, String module, String requestId) {
		this.senderNumber = senderNumber;
		this.serviceNumber = serviceNumber;
		this.serviceCode = serviceCode;
		this.info = info;
		this.module = module;
		this.requestId = requestId;
	}

	public int getCommandId() { return COMMAND_ID; }
	public String getSenderNumber() { return senderNumber; }
	public String getServiceNumber() { return serviceNumber; }

	/** The command code (keyword) of the message. */
	public String getServiceCode() { return serviceCode; }
	public String getInfo() { return info; }

	/** Never null: the server looks it up in a Hashtable. */
	public String getModule() { return module == null ? "" : module; }
	public String getRequestId() { return requestId; }
	protected String getTypeName() { return "DELIVER"; }
	protected String[] getFields() { return new String[] { senderNumber, serviceNumber, serviceCode, info, module, requestId }; }

	protected void setFields(String[] f) {
		senderNumber = f[0];
		serviceNumber = f[1];
		serviceCode = f[2];
		info = f[3];
		module = f[4];
		requestId = f[5];
	}
}
