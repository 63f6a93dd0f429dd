/*
 * Drains an XSALLProcessor's wait queue on its own thread. Each dequeued request becomes its own
 * response, carrying the shared info text, and goes onto the processor's response queue at one
 * every 100 ms.
 */
package inet.sms.process;

import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;

final class AllResponseThread extends Thread {
	private XSALLProcessor processor = null;
	private String info = null;

	public AllResponseThread(XSALLProcessor processor, String info) {
		this.processor = processor;
		this.info = info;
	}
	
	public final void run() {
		int count = 0;
		SMSRequest req = null;
		SMSResponse res = null;
		
		while (XSALLProcessor.getWaitQueue(processor).size() > 0) {
			try {
				//Polling
				req = (SMSRequest) XSALLProcessor.getWaitQueue(processor).dequeue();
				if (req == null) {
					continue;
				}
				count ++;
				res = req.getResponse();
				res.setContentType(0);
				res.setMessageType(1);
				res.setInfo(this.info);

				//Update
				processor.getResponseQueue().enqueue(res);
				sleep(100);
			} catch (Exception e) {}
			// This runs after every loop pass, so each log line shows the running total sent so
			// far.
			XSALLProcessor.getLogger(processor).log("Wait: "+count+" sents.");
		}
	}
}
