package inet.db.queue;

import inet.util.Logger;

import java.math.BigDecimal;

/**
 * One row read from MT_QUEUE by MTQueueDAO.removeRow. The row id is not kept because setId
 * discards it, so an instance cannot be traced back to its row.
 */
public class MTQueue {
	private String senderNumber = null;
	private String receiverNumber = null;
	private String serviceNumber = null;
	private String commandCode = null;
	/**
	 * Both type fields stay 0 until set. A NULL column read through getInt also gives 0, so 0
	 * cannot tell "unset" from "NULL".
	 */
	private int contentType = 0;
	private int messageType = 0;
	/**
	 * Starts as an empty string, but setInfo stores its argument unchanged, so a NULL INFO column
	 * leaves this null.
	 */
	private String info = "";
	private BigDecimal requestId = null;
	
	private static Logger log = new Logger("MTQueue");
	
	/**
	 * @return Returns the commandCode.
	 */
	public String getCommandCode() {
		return commandCode;
	}
	/**
	 * @param commandCode The commandCode to set.
	 */
	public void setCommandCode(String commandCode) {
		this.commandCode = commandCode;
	}
	/**
	 * @return Returns the contentType.
	 */
	public int getContentType() {
		return contentType;
	}
	/**
	 * @param contentType The contentType to set.
	 */
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	/**
	 * @param iD Ignored; the id is not stored.
	 */
	public void setId(BigDecimal iD) {

	}
	/**
	 * @return Returns the info.
	 */
	public String getInfo() {
		return info;
	}
	/**
	 * @param info The info to set.
	 */
	public void setInfo(String info) {
		this.info = info;
	}
	/**
	 * @return Returns the messageType.
	 */
	public int getMessageType() {
		return messageType;
	}
	/**
	 * @param messageType The messageType to set.
	 */
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	/**
	 * @return Returns the receiverNumber.
	 */
	public String getReceiverNumber() {
		return receiverNumber;
	}
	/**
	 * @param receiverNumber The receiverNumber to set.
	 */
	public void setReceiverNumber(String receiverNumber) {
		this.receiverNumber = receiverNumber;
	}
	/**
	 * @return Returns the requestId.
	 */
	public BigDecimal getRequestId() {
		return requestId;
	}
	/**
	 * @param requestId The requestId to set.
	 */
	public void setRequestId(BigDecimal requestId) {
		this.requestId = requestId;
	}
	/**
	 * @return Returns the senderNumber.
	 */
	public String getSenderNumber() {
		return senderNumber;
	}
	/**
	 * @param senderNumber The senderNumber to set.
	 */
	public void setSenderNumber(String senderNumber) {
		this.senderNumber = senderNumber;
	}
	/**
	 * @return Returns the serviceNumber.
	 */
	public String getServiceNumber() {
		return serviceNumber;
	}
	/**
	 * @param serviceNumber The serviceNumber to set.
	 */
	public void setServiceNumber(String serviceNumber) {
		this.serviceNumber = serviceNumber;
	}
}
