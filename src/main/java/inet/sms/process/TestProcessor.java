/*
 * Worker that answers every dequeued request with a fixed ASCII-art text as message type 1,
 * reusing the request's own response object without any parsing or database lookup.
 */
package inet.sms.process;

import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Logger;
import inet.util.Queue;

public class TestProcessor extends Processor {
	private Logger logger = null;
	/**
	 * Constructor
	 */
	public TestProcessor() {
		this.logger = new Logger(this.getClass().getName());
		this.setResponseQueue(Server.getResponseQueue());
	}
	/**
	 * Constructor
	 */
	public TestProcessor(Queue iQueue, Queue oQueue) {
		this.logger = new Logger(this.getClass().getName());
		this.setRequestQueue(iQueue);
		this.setResponseQueue(oQueue);
	}
	/**
	 * Runnning
	 */
	public void run() {
		SMSRequest request = null;
		
		while (Server.isRunning()) {
			try {
				request = (SMSRequest) this.getRequestQueue().dequeue();
				SMSResponse response = request.getResponse();
				response.setInfo("         ()\n" +
                		"        I\"'I\n" +
                		"        I_I\n" +
                		" .-**-.,.-**-.\n" +
                		"+    LoVe    +\n" +
                		"    \" - .,. - \"\n" +
                		"    !\"\"!. .!\"\"!\n" +
                		"     i   .U.   i\n" +
                		"      '------'");
				response.setMessageType(1);
				this.getResponseQueue().enqueue(response);
			}
			catch (Exception ex) {
				// A failing request is logged and skipped, and the loop keeps serving while the
				// server runs.
				this.logger.error(ex);
			}
		}
	}
}
