/* Stand-in for the SMS gateway vendor library interface sms.network.PDUListener (not available):
 * what sms.network.Session reports to the server (implemented by inet.sms.network.NetworkEventListener). */
package sms.network;

import sms.pdu.ACK;

public interface PDUListener {
	/** A non-ACK PDU arrived; the ACK returned (if not null) is sent back to the gateway. */
	ACK pduReceived(PDUEvent event);

	void pduSent(PDUEvent event);

	void connectionEstablished(PDUEvent event);

	void connectionFailed(PDUEvent event);

	void connectionBindSucceeded(PDUEvent event);

	void connectionBindFailed(PDUEvent event);

	/** getStatus() 0 = the session is now bound, otherwise it is not. */
	void sessionStatusChanged(PDUEvent event);

	void sessionBindFailed(PDUEvent event);

	void invalidPDUReceived(PDUEvent event);

	void invalidPDUPrepared(PDUEvent event);
}
