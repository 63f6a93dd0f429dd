/* Stand-in for the SMS gateway vendor library class sms.pdu.Submit (not available):
 * an MT (mobile terminated) message from the content provider to one receiver. */
package sms.pdu;

import java.util.Vector;

public class Submit extends PDU {
	public static final int COMMAND_ID = 0x00000004;

	private String commandCode = null;
	private String serviceNumber = null;
	private String senderNumber = null;
	protected Vector receivers = new Vector();
	private int messageType = 0;
	private int contentType = 0;
	private String requestId = null;
	private String info = null;
	private int flag = 0;
	private String mobileOperator = null;
	private String requestInfo = null;

	public Submit() {
	}

	/** flag: meaning unknown in the vendor library; the callers always pass 0, it is carried as is. */
	public Submit(String commandCode, String serviceNumber, String senderNumber, String receiverNumber,
			int messageType, int contentType, String requestId, String info, int flag) {
		this(commandCode, serviceNumber, senderNumber, new Vector(), messageType, contentType, requestId, info, flag);
		receivers.add(receiverNumber);
	}

	protected Submit(String commandCode, String serviceNumber, String senderNumber, Vector receivers,
			int messageType, int contentType, String requestId, String info, int flag) {
		this.commandCode = commandCode;
		this.serviceNumber = serviceNumber;
		this.senderNumber = senderNumber;
		this.receivers = new Vector(receivers);
		this.messageType = messageType;
		this.contentType = contentType;
		this.requestId = requestId;
		this.info = info;
		this.flag = flag;
	}

	public int getCommandId() { return COMMAND_ID; }
	public String getReceiverNumber() { return receivers.isEmpty() ? null : (String) receivers.get(0); }

	/** The command code (keyword) the MT answers. */
	public String getServiceCode() { return commandCode; }
	public String getServiceNumber() { return serviceNumber; }
	public int getMessageType() { return messageType; }
	public int getContentType() { return contentType; }
	public String getRequestId() { return requestId; }
	public String getInfo() { return info; }
	public void setMobileOperator(String mobileOperator) { this.mobileOperator = mobileOperator; }
	public void setRequestInfo(String requestInfo) { this.requestInfo = requestInfo; }
	protected String getTypeName() { return "SUBMIT"; }

	protected String[] getFields() {
		return new String[] { commandCode, serviceNumber, senderNumber, join(receivers),
				String.valueOf(messageType), String.valueOf(contentType), requestId, info,
				String.valueOf(flag), mobileOperator, requestInfo };
	}

	protected void setFields(String[] f) {
		commandCode = f[0];
		serviceNumber = f[1];
		senderNumber = f[2];
		receivers = split(f[3]);
		messageType = Integer.parseInt(f[4]);
		contentType = Integer.parseInt(f[5]);
		requestId = f[6];
		info = f[7];
		flag = Integer.parseInt(f[8]);
		mobileOperator = f[9];
		requestInfo = f[10];
	}
}
