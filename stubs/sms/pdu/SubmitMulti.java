/* Stand-in for the SMS gateway vendor library class sms.pdu.SubmitMulti (not available):
 * one MT for several receivers. Same fields as Submit, a list of receivers on the wire. */
package sms.pdu;

import java.util.Vector;

public class SubmitMulti extends Submit {
	public static final int COMMAND_ID = 0x00000021;

	public SubmitMulti() {
	}

	public SubmitMulti(String commandCode, String serviceNumber, String senderNumber, Vector receivers,
			int messageType, int contentType, String requestId, String info, int flag) {
		super(commandCode, serviceNumber, senderNumber, receivers, messageType, contentType, requestId, info, flag);
	}

	public int getCommandId() { return COMMAND_ID; }
	public Vector getReceiverList() { return receivers; }
	protected String getTypeName() { return "SUBMIT_MULTI"; }
}
