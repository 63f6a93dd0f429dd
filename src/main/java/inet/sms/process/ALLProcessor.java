/*
 * Router thread that reads requests, strips the command code from the message text and forwards
 * each request to another processor's queue, chosen by the keyword that follows. Some routes
 * rewrite the command code or info before forwarding. When no keyword matches, a null goes on the
 * response queue. Errors are logged, and the loop runs while Server reports it is running.
 */
package inet.sms.process;

import inet.pdu.SMSRequest;
import inet.util.Logger;
import inet.util.Queue;

import java.util.Iterator;
import java.util.Vector;

public class ALLProcessor extends Processor {
	private Logger logger = null;

	private String commandCode = null;
	private String info = null;

	private Queue processorQueue = null;

	public ALLProcessor() {
		setResponseQueue(Server.getResponseQueue());

		logger = new Logger(getClass().getName());
	}

	public ALLProcessor(Queue requestQueue, Queue responseQueue) {
		setRequestQueue(requestQueue);
		setResponseQueue(responseQueue);

		logger = new Logger(getClass().getName());
	}

	public void run() {
		SMSRequest smsRequest = null;
		Iterator responseIterator;
		Vector vectorResponse = null;

		while (Server.isRunning()) {
			try {
				smsRequest = (SMSRequest) getRequestQueue().dequeue();
				vectorResponse = new Vector();
				smsRequest.getResponse();
				info = smsRequest.getInfo();
				commandCode = smsRequest.getCommandCode().toUpperCase();
				// Assumes info starts with the command code: with code "ALL" and info "all kq x",
				// infoLeft is "kq x". A shorter info throws an exception, which is caught and
				// logged, and the request is not forwarded.
				String infoLeft = info.substring(commandCode.length())
						.trim();
				
				String infoLeftUpper = infoLeft.toUpperCase();
				logger.log("--code="+commandCode+"  infoLeft="+infoLeft);
				// These prefixes are tested first and the request is forwarded unchanged; a lone
				// "W" catches every remainder that starts with W.
				if ((infoLeftUpper.startsWith("KQ"))
						|| (infoLeftUpper.startsWith("BXH"))
						|| (infoLeftUpper.startsWith("TL"))
						|| (infoLeftUpper.startsWith("LTD"))
						|| (infoLeftUpper.startsWith("W"))
						|| (infoLeftUpper.startsWith("CHO"))) {
					processorQueue = ProcessorConfig.getProcessorQueue("BD");
					if (processorQueue != null) 
						processorQueue.enqueue(smsRequest);
					else
						logger.error("Ma BD chua duoc cau hinh trong file service.conf");
				}
				else if ((infoLeftUpper.startsWith("XS"))
							|| (infoLeftUpper.startsWith("SX"))) {
					processorQueue = ProcessorConfig.getProcessorQueue("XS");
					if (processorQueue != null) {
						// XS keeps the command code but replaces info with the remainder alone.
						smsRequest.setInfo(infoLeft);
						processorQueue.enqueue(smsRequest);
					}
					else
						logger.error("Ma XS chua duoc cau hinh trong file service.conf");
				}
				else if (infoLeftUpper.startsWith("LG")) {
					processorQueue = ProcessorConfig.getProcessorQueue("LG");
					if (processorQueue != null) {
						// The code ALL with remainder "LG 123" becomes command code "ALLLG" and
						// info "ALLLG 123"; the KB route below rewrites the same way.
						smsRequest.setCommandCode(commandCode+"LG");
						smsRequest.setInfo(commandCode+infoLeft);
						processorQueue.enqueue(smsRequest);
					}
					else
						logger.error("Ma LG chua duoc cau hinh trong file service.conf");
				}
				else if(infoLeftUpper.length() > 0 
							&& (infoLeftUpper.charAt(0) >= '0' && infoLeftUpper.charAt(0) <= '9')) {
					processorQueue = ProcessorConfig.getProcessorQueue("GA");
					if (processorQueue != null) {
						processorQueue.enqueue(smsRequest);
					}
					else
						logger.error("Ma GA chua duoc cau hinh trong file service.conf");
				}
				else if (infoLeftUpper.startsWith("KB")) {
					processorQueue = ProcessorConfig.getProcessorQueue("KB");
					if (processorQueue != null) {
						smsRequest.setCommandCode(commandCode+"KB");
						smsRequest.setInfo(commandCode+infoLeft);
						processorQueue.enqueue(smsRequest);
					}
					else
						logger.error("Ma KB chua duoc cau hinh trong file service.conf");
				}
				else {
					logger.log("Chua co noi dung xu ly");
					vectorResponse.add(null);
				}

				for (responseIterator = vectorResponse.iterator(); responseIterator
						.hasNext();)
					getResponseQueue().enqueue(responseIterator.next());
			} catch (Exception e) {
				logger.error(new StringBuffer("run: ").append(e.getMessage())
						.toString());
				e.printStackTrace();
			}
		}
	}
}
