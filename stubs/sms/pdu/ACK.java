/* Stand-in for the SMS gateway vendor library class sms.pdu.ACK (not available):
 * the answer to a PDU, carrying its transaction id and a status (0 = OK). */
package sms.pdu;

public class ACK extends PDU {
	public static final int COMMAND_ID = 0x80000000;

	public ACK() {
	}

	public ACK(PDU request) {
		setTransactionId(request.getTransactionId());
		setStatus(0);
	}

	public ACK(String transactionId, int status) {
		setTransactionId(transactionId);
		setStatus(status);
	}

	public int getCommandId() { return COMMAND_ID; }
	public boolean isACK() { return true; }
	public PDU getACK() { return null; }
	protected String getTypeName() { return "ACK"; }
	protected String[] getFields() { return new String[] { String.valueOf(getStatus()) }; }
	protected void setFields(String[] f) { setStatus(Integer.parseInt(f[0])); }
}
