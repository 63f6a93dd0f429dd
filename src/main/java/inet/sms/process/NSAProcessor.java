/*
 * Answers NSA requests by reducing the digits of a birth date to one digit and sending the stored
 * message for that digit. run takes each request, upper-cases it, strips special characters and
 * checks for the NSA or SNA prefix. digitalRoot turns the rest of the text into the key, and the
 * first message ID stored under NSA with that key is loaded through MessageDAO. A found message is
 * queued in up to three parts; a missing prefix or a missing message gets a usage text.
 */
package inet.sms.process;

import inet.db.message.Message;
import inet.db.message.MessageDAO;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Logger;
import inet.util.Queue;
import inet.util.StringTool;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * Processor for NSA birth date requests
 */
public class NSAProcessor extends Processor {

    private Logger logger = null;

    private MessageDAO messageDao = null;

    /**
     * Uses the Server's response queue; setRequestQueue must be called before run.
     */
    public NSAProcessor() {
        this.setResponseQueue(Server.getResponseQueue());
        logger = new Logger(this.getClass().getName());
        messageDao = new MessageDAO();
    }

    public NSAProcessor(Queue requestQueue, Queue responseQueue) {
        this.setRequestQueue(requestQueue);
        this.setResponseQueue(responseQueue);

        logger = new Logger(this.getClass().getName());
        messageDao = new MessageDAO();
    }

    public void run() {
        while (Server.isRunning()) {
            try {
                SMSRequest request = (SMSRequest) this.getRequestQueue()
                        .dequeue();

                String code = null;

                String strNSA = StringTool.removeSpecialCharsInString(request
                        .getInfo().toUpperCase());

                String strTmp = null;

                if (strNSA.startsWith("NSA") || strNSA.startsWith("SNA")) {
                    strTmp = strNSA.substring(3);
                    code = "NSA";
                }

                Message message = null;

                // code is set only when a prefix matched, so every other request skips the lookup
                // and falls through to the usage reply.
                if (code != null) {
                    int digitalNumber = digitalRoot(strTmp);
                    Collection collection = messageDao
                            .findIDByCodeWithOptionIsNULL("NSA", String
                                    .valueOf(digitalNumber), null, null);
                    if (collection != null && collection.size() > 0) {
                        BigDecimal id = (BigDecimal) collection.iterator()
                                .next();
                        message = messageDao.getRow(id);
                    }
                }

                if (message != null) {
                    SMSResponse response = request.getResponse();
                    response.setContentType(0);
                    response.setMessageType(1);
                    response.setInfo(message.getInfo1());
                    this.getResponseQueue().enqueue(response);

                    SMSResponse responseClone = null;

                    // An extra part is sent only when it is longer than 5 characters. Each goes on
                    // a clone of the first response, set to message type 11.
                    if (message.getInfo2() != null
                            && message.getInfo2().length() > 5) {
                        logger.log("Send info2: " + message.getInfo2());
                        responseClone = (SMSResponse) response.clone();
                        responseClone.setInfo(message.getInfo2());
                        responseClone.setMessageType(11);
                        this.getResponseQueue().enqueue(responseClone);
                    }

                    if (message.getInfo3() != null
                            && message.getInfo3().length() > 5) {
                        logger.log("Send info3: " + message.getInfo3());
                        responseClone = (SMSResponse) response.clone();
                        responseClone.setInfo(message.getInfo3());
                        responseClone.setMessageType(11);
                        this.getResponseQueue().enqueue(responseClone);
                    }

                }
                else {
                    SMSResponse response = request.getResponse();
                    response.setContentType(0);
                    // Type 22 is used for this usage reply. It goes both to requests without the
                    // prefix and to NSA requests with no stored message.
                    response.setMessageType(22);
                    response
                            .setInfo("Ban muon biet NgaySinh va chuyen ay? soan:\nNSA ngay thang nam\nVidu: NSA 10 09 1985\n\nBi mat ngay sinh:\nNS ngay thang\nVidu: NS 01 10\n\nY nghia Ten:\nTEN Ho&Ten");
                    this.getResponseQueue().enqueue(response);
                }

            }
            catch (Exception e) {
                logger.error("run: " + e.getMessage());
            }
        }
    }

    /**
     * Adds every decimal digit character and skips the rest, then sums the digits of the total
     * until one digit is left. Null or digit-free text gives 0. For "10091985" the digits sum to
     * 33, then 3+3 gives 6.
     */
    private static int digitalRoot(String number) {
        if (number == null) {
            return 0;
        }
        String s = "";
        long sum = 0;
        for (int i = 0; i < number.length(); i++) {
            try {
                sum += Integer.parseInt(number.substring(i, i + 1));
            }
            catch (NumberFormatException e) {
            }
        }
        s = String.valueOf(sum);
        while (s.length() > 1) {
            int sum1 = 0;
            for (int i = 0; i < s.length(); i++) {
                sum1 += Integer.parseInt(s.substring(i, i + 1));
            }
            s = String.valueOf(sum1);
        }
        return Integer.parseInt(s);
    }

}
