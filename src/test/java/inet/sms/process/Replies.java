package inet.sms.process;

import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Queue;

import java.math.BigDecimal;
import java.util.Vector;

/**
 * Test helper: runs a processor as ProcessorConfig does (no-arg constructor, its own request queue, a started
 * thread) with a response queue standing in for Server's, hands it requests as MainProcessor does and
 * collects the replies.
 */
class Replies {
	/**
	 * Own queues, so nothing passes through Server's.
	 */
	private Queue requests = new Queue();
	private Queue responses = new Queue();

	Replies(Processor processor) {
		processor.setRequestQueue(requests);
		processor.setResponseQueue(responses);
		processor.setDaemon(true);
		processor.start();
	}

	static SMSRequest request(String sender, String serviceNumber, String info) {
		SMSRequest request = new SMSRequest();
		request.setSenderNumber(sender);
		request.setServiceNumber(serviceNumber);
		request.setInfo(info);
		// Same rule as MessageRunner.send: first word, upper-cased, e.g. "tdav zyxwv" gives
		// "TDAV".
		request.setCommandCode(info.trim().split("\\s+")[0].toUpperCase());
		request.setRequestId(new BigDecimal(1));
		return request;
	}

	/** MainProcessor's gift: a friend's number in the text becomes the receiver */
	static SMSRequest gift(String sender, String friend, String serviceNumber, String info) {
		SMSRequest request = request(sender, serviceNumber, info);
		request.setReceiverNumber(friend);
		request.setTangBanBe(true);
		return request;
	}

	/** sends the request and waits for the replies: count of them, and any more that come within 300 ms */
	Vector send(SMSRequest request, int count) throws InterruptedException {
		requests.enqueue(request);
		return collect(count, 10000);
	}

	/**
	 * Polls every 20 ms until count replies arrive or the timeout ends. It then waits 300 ms more,
	 * so extra replies show up in the result. After a timeout it returns fewer than count without
	 * failing.
	 */
	Vector collect(int count, long timeout) throws InterruptedException {
		Vector result = new Vector();
		long end = System.currentTimeMillis() + timeout;
		while (result.size() < count && System.currentTimeMillis() < end) {
			result.addAll(responses.dequeueAll());
			Thread.sleep(20);
		}
		Thread.sleep(300);
		result.addAll(responses.dequeueAll());
		return result;
	}

	static SMSResponse at(Vector replies, int i) {
		return (SMSResponse) replies.get(i);
	}
}
