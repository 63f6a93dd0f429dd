/* Stand-in for the SMS gateway vendor library class sms.network.WaitingTable (not available):
 * the PDUs sent by sms.network.Session that wait for an ACK, by transaction id. */
package sms.network;

import java.util.Hashtable;

import sms.pdu.ACK;
import sms.pdu.PDU;

public class WaitingTable {
	private Hashtable table = new Hashtable();

	/** Records a sent PDU (its transaction id must be set). */
	public Waiting add(PDU pdu) {
		Waiting waiting = new Waiting(pdu);
		table.put(waiting.getTransactionId(), waiting);
		return waiting;
	}

	/** Removes and returns what waited for this ACK's transaction id, or null. */
	public Waiting checkWaiting(ACK ack) {
		if (ack == null || ack.getTransactionId() == null) return null;
		return (Waiting) table.remove(ack.getTransactionId());
	}

	/** Forgets a PDU that could not be sent. */
	public void remove(String transactionId) { if (transactionId != null) table.remove(transactionId); }
	public int size() { return table.size(); }
}
