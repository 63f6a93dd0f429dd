/*
 * Drains an XSProcessor's wait queue on its own thread. The requests' sender numbers are grouped
 * into MobileBlocks keyed by operator, service and command, and a response carrying the shared
 * info goes out once a block reaches 30 numbers. The remaining blocks are flushed at the end. A
 * processing flag on the processor stops a second batch from starting while one runs, and it is
 * cleared once the flush finishes.
 */
package inet.sms.process;

import inet.pdu.SMSRequest;
import inet.util.MobileBlock;
import inet.util.SMSTool;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

final class RequestBatchThread extends Thread {
	private XSProcessor processor = null;
	private String info = null;

	public RequestBatchThread(XSProcessor processor, String info) {
		this.processor = processor;
		this.info = info;
	}
	
	public final void run() {
		if (XSProcessor.isProcessing(processor)==true) return;

		XSProcessor.setProcessing(processor, true);
		int count = 0;
		Map table = new Hashtable();
		MobileBlock aBlock = null;
		String operator = null;
		String temp = null;
		SMSRequest req = null;

		while (XSProcessor.getWaitQueue(processor).size() > 0) {
			try {
				//Polling
				req = (SMSRequest) XSProcessor.getWaitQueue(processor).dequeue();
				if (req == null) {
					continue;
				}
				count ++;
				operator = SMSTool.buildMobileOperator(req.getSenderNumber());
				
				//Group
				temp = new StringBuffer(String.valueOf(operator)).append(req.getServiceNumber()).append(req.getCommandCode()).toString();
				// Unlike the scan threads, a flushed block stays in the table empty and is reused.
				// That is why the final flush skips blocks of size 0.
				aBlock = (MobileBlock) table.get(temp);
				if (aBlock == null) {
					aBlock = new MobileBlock(req.getSenderNumber(), operator, req.getServiceNumber(), req.getCommandCode());
				} else {
					aBlock.addMobileNumber(req.getSenderNumber());
				}
				
				//Check if output
				if (aBlock.getSize() >= 30) {
					processor.getResponseQueue().enqueue(aBlock.getSMSResponse(this.info));
					aBlock.clearMobileNumbers();
				}
				table.put(temp, aBlock);
			} catch (Exception e) {
				XSProcessor.getLogger(processor).error(e);
			} finally {
				//Pause
				try {
					// Each request pauses 10 ms, even on error.
					sleep(10);
				} catch (InterruptedException e) {}
			}
		}
		
		Iterator itr = table.keySet().iterator();
		while (itr.hasNext()) {
			try {
			aBlock = (MobileBlock) table.get(itr.next());
			
			//Form a SMS
			if (aBlock != null && aBlock.getSize() > 0) {
				processor.getResponseQueue().enqueue(aBlock.getSMSResponse(this.info));
			}
			} catch (Exception e) {
				XSProcessor.getLogger(processor).error(e);
			}
			//Pause
			try {
				sleep(10);
			} catch (InterruptedException e) {}
		}
		
		//Out
		XSProcessor.setProcessing(processor, false);
		// The count includes every non-null request dequeued, whether or not its block was sent.
		XSProcessor.getLogger(processor).log("Wait: "+count+" pdus sent.");
	}
}
