/*
 * Takes SMS requests from its request queue, relays the text to a Yahoo Messenger nickname through
 * YMSender, and puts an SMS reply on its response queue. The sender logs in when run starts,
 * whenever it is found logged out, and after a YMException, which also puts the request back on
 * the queue. It logs out once the server stops running.
 */
package inet.sms.process;

import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.sms.exception.IncorrectInputException;
import inet.util.Logger;
import inet.util.Queue;
import inet.util.StringTool;
import inet.ymsg.YMException;
import inet.ymsg.YMMessage;
import inet.ymsg.YMSender;

public class YMProcessor extends Processor {
  private Logger logger = null;
  private YMSender sender = null;
  private YMMessage message = null;

  /**
   * Per-request results held in fields and overwritten by each processRequest call; run handles
   * requests one at a time on this thread.
   */
  private String responseText = "";
  private int messageType = 0;
  private String requestInfo = "";

  public YMProcessor () {
    super();
    setResponseQueue(Server.getResponseQueue());
    logger = new Logger(this.getClass().getName());
    sender = new YMSender();
  }

  public YMProcessor (Queue reqQueue, Queue resQueue) {
    super();
    setRequestQueue(reqQueue);
    setResponseQueue(resQueue);
    logger = new Logger(this.getClass().getName());
    sender = new YMSender();
  }

  public void run() {
    sender.login(); // Login Yahoo

    SMSRequest request = null;
    SMSResponse response = null;
    while (Server.isRunning()) {
      try {
        request = (SMSRequest) getRequestQueue().dequeue();
        if ((response = processRequest(request)) != null) {
          getResponseQueue().enqueue(response);
        } else {
          logger.log("run: processRequest returns null.");
        }
      } catch (YMException e) {
        logger.error("run: " + e.getMessage());
        // The request is re-enqueued and the session restarted, so a failed send is retried after
        // a fresh login.
        getRequestQueue().enqueue(request);
        sender.stopSession();
        sender.login(); // Login Yahoo
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    sender.logout(); // Logout Yahoo
  }

  private SMSResponse processRequest (SMSRequest request) {
    try {
      // Parse request info
      requestInfo = request.getInfo().substring(request.getCommandCode().length());
      requestInfo = StringTool.removeSpecialCharsInFront(requestInfo);
      if (requestInfo == null || requestInfo.length() < 10) {
        throw new IncorrectInputException("   Sai cu phap, info = " + requestInfo);
      }

      // Get prefix and info
      String info = requestInfo.trim();
      // The separator is the first ':' at an index above 0, else '#', else a space. E.g.
      // "nickvidu:Chao ban" splits at 8 into "nickvidu" and "Chao ban"; a separator at index 0
      // counts as missing.
      int idx = info.indexOf(":");
      if (idx <= 0) {
        idx = info.indexOf("#");
      }
      if (idx <= 0) {
        idx = info.indexOf(" ");
      }
      if (idx <= 0) {
        throw new IncorrectInputException("Could not find character '#' or ':' or ' ' between nick and content");
      }
      String nickName = info.substring(0, idx);
      String text = info.substring(idx + 1);

      // Create YMMessage object
      message = new YMMessage();
      message.setNickName(nickName.trim());
      message.setInfo(text.trim());
      message.setCommandCode(request.getCommandCode());

      // Login YM
      if (!sender.isLoggedIn()) {
        sender.login();
      }

      // Send Yahoo Message
      sender.sendMessage(message.getNickName(), "<b>Bạn có tin nhắn từ số " + request.getSenderNumber() + "</b>:\n" + message.getInfo() + "\n\n(Dịch vụ của www.tinnhan.example)");

      // Response message
      responseText = "Tin nhan cua ban da duoc gui vao nick " + message.getNickName().toUpperCase()
                   + " cua Yahoo Messenger\n\nwww.tinnhan.example\nDT: 1900000000";
      // Success gets message type 1 and the syntax-help reply gets 22; both use content type 0 on
      // the request's own response object.
      messageType = 1;
    } catch (IncorrectInputException ex) {
      logger.error("processRequest: " + ex.getMessage());
      responseText = "Nhan tin den Yahoo Messenger,soan:\nYM.tenNick:Noi dung\nVidu:YM.nickvidu:Chao ban\n\nD.ky nick:\nYM.DK.tenNick\n\nNap tien cho nick:\nYM.NAP.tenNick\n\nDT:1900000000";
      messageType = 22;
    }

    // Completing response...
    SMSResponse response = request.getResponse();
    response.setContentType(0);
    response.setMessageType(messageType);
    response.setInfo(responseText);
    return response;
  }
}
