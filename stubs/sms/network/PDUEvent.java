/* Stand-in for the SMS gateway vendor library class sms.network.PDUEvent (not available):
 * what a PDUListener is told: the session, the PDU if any, a text and a status (0 = OK). */
package sms.network;

import sms.pdu.PDU;

public class PDUEvent {
	private Session session = null;
	private PDU pdu = null;
	private String info = null;
	private int status = 0;

	public PDUEvent(Session session, PDU pdu, String info, int status) {
		this.session = session;
		this.pdu = pdu;
		this.info = info;
		this.status = status;
	}

	public PDU getPdu() { return pdu; }
	public Session getSession() { return session; }

	/** The session the event comes from. */
	public Object getSource() { return session; }
	public String getInfo() { return info; }
	public int getStatus() { return status; }
}
