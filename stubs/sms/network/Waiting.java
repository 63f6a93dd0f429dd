/* Stand-in for the SMS gateway vendor library class sms.network.Waiting (not available):
 * a sent PDU waiting for its ACK. */
package sms.network;

import sms.pdu.PDU;

public class Waiting {
	private PDU pdu = null;
	private String transactionId = null;
	private long sentTime = 0;

	public Waiting(PDU pdu) {
		this.pdu = pdu;
		this.transactionId = pdu.getTransactionId();
		this.sentTime = System.currentTimeMillis();
	}

	public PDU getPdu() { return pdu; }
	public String getTransactionId() { return transactionId; }
	public long getSentTime() { return sentTime; }
	public String toString() { return transactionId + " sent " + (System.currentTimeMillis() - sentTime) + " ms ago"; }
}
