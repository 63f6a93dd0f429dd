/* Stand-in for the SMS gateway vendor library class sms.util.PDUQueue (not available):
 * a sms.util.Queue of PDUs between the server and sms.network.Session. */
package sms.util;

public class PDUQueue extends Queue {
	public PDUQueue(String name) {
		super(name);
	}
}
