package inet.sms.process;

import inet.util.Queue;

/**
 * Base for worker threads that read requests from one queue and write responses to another. Both
 * queues start null and must be set before start.
 */
public abstract class Processor extends Thread{
  private Queue requestQueue = null;
  private Queue responseQueue = null;

  /**
   * Return the requestQueue.
   * @return Queue
   */
  public Queue getRequestQueue() {
    return requestQueue;
  }
  /**
   * Set the requestQueue.
   * @param requestQueue The requestQueue to set
   */
  public void setRequestQueue(Queue requestQueue) {
    this.requestQueue = requestQueue;
  }
  /**
   * Return the responseQueue.
   * @return Queue
   */
  public Queue getResponseQueue() {
    return responseQueue;
  }
  /**
   * Set the responseQueue.
   * @param responseQueue The responseQueue to set
   */
  public void setResponseQueue(Queue responseQueue) {
    this.responseQueue = responseQueue;
  }
}
