/*
 * Sample scheduled job that takes the server response queue and only prints a line.
 */
package inet.sms.process;

public class TimerTest extends TimerProcessor {
	/** Constructor */
	public TimerTest() {
		this.setResponseQueue(Server.getResponseQueue());
	}
	/** 
	 * Do job
	 */
	public void doJob() {
		System.out.println("TimerTest runned.");
	}
}
