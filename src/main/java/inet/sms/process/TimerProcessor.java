/*
 * Base for scheduled jobs: a Thread whose run just calls the subclass's doJob, plus a holder for a
 * response queue.
 */
package inet.sms.process;

import inet.util.Queue;

public abstract class TimerProcessor extends Thread {
	private Queue responseQueue = null;
	
	public Queue getResponseQueue() {
		return responseQueue;
	}
	public void setResponseQueue(Queue responseQueue) {
		this.responseQueue = responseQueue;
	}
	
	/**
	 * Run
	 */
	public void run() {
		this.doJob();
	}
	/**
	 * Do job
	 */
	public abstract void doJob();
}
