/*
 * Runs as a worker thread that answers single-birthday requests. Each request is uppercased and
 * its topic abbreviations and spelled-out synonyms are rewritten to canonical keywords; the tokens
 * after the command word then give a day, a month and an optional topic. Service numbers that
 * isPremiumNumber accepts are looked up under "NS" with the topic, and all others under "NS2"
 * without it. The first matching message's texts are queued, and failures get a help text whose
 * wording also depends on isPremiumNumber. Both constructors fill the topics collection, which
 * lists the topic keywords a premium request may name.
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
import java.util.Iterator;
import java.util.Vector;

public class NSProcessor extends Processor {
  private Logger logger = null;
  private MessageDAO messageDAO = null;
  /**
   * Canonical topic keywords accepted from premium numbers. run compares the parsed topic against
   * this list after normalization has turned synonyms into these forms.
   */
  private Collection topics = new Vector();

  /**
   * Create a new NSProcessor
   */
  public NSProcessor() {
      topics.add("TINHYEU");
      topics.add("SUNGHIEP");
      topics.add("TINHCACH");
      topics.add("SUCKHOE");

    // Sets no request queue, so setRequestQueue must be called before the thread starts.
    setResponseQueue(Server.getResponseQueue());
    logger = new Logger(this.getClass().getName());
    messageDAO = new MessageDAO();
  }

  /**
   * Create a new NSProcessor with request and response Queue
   * @param requestQueue
   * @param responseQueue
   */
  public NSProcessor(Queue requestQueue, Queue responseQueue) {
      topics.add("TINHYEU");
      topics.add("SUNGHIEP");
      topics.add("TINHCACH");
      topics.add("SUCKHOE");
    this.setRequestQueue(requestQueue);
    this.setResponseQueue(responseQueue);
    logger = new Logger(this.getClass().getName());
    messageDAO = new MessageDAO();

  }

  public void run() {
    while (Server.isRunning()) {
      try {
        SMSRequest request = (SMSRequest) getRequestQueue().dequeue();

        int day, month;
        day = month = 0;
        String topic = null;
        // Uppercasing first lets every replacement below match however the sender typed the
        // letters.
        String trimmedInfo = request.getInfo().trim().toUpperCase();

        // Turns an "SN" prefix into the "NS" command before the replacements run, because
        // otherwise the SN replacement below would expand it into SUNGHIEP.
        if (trimmedInfo.startsWith("SN")) {
          trimmedInfo = "NS " + trimmedInfo.substring(2);
        }

        // Abbreviations and spelled-out synonyms become the four keywords padded with spaces, so
        // they split off as their own tokens even when typed directly after the date: "NS 0110TY"
        // becomes "NS 0110 TINHYEU ".
        trimmedInfo = trimmedInfo.replaceAll("CHUDE", " ");
        trimmedInfo = trimmedInfo.replaceAll("TY", " TINHYEU ");
        trimmedInfo = trimmedInfo.replaceAll("SN", " SUNGHIEP ");
        trimmedInfo = trimmedInfo.replaceAll("TC", " TINHCACH ");
        trimmedInfo = trimmedInfo.replaceAll("SK", " SUCKHOE ");
        trimmedInfo = trimmedInfo.replaceAll("TINHDUYEN", " TINHYEU ");
        trimmedInfo = trimmedInfo.replaceAll("TINH DUYEN", " TINHYEU ");
        trimmedInfo = trimmedInfo.replaceAll("TINHYEU", " TINHYEU ");
        trimmedInfo = trimmedInfo.replaceAll("TINH YEU", " TINHYEU ");
        trimmedInfo = trimmedInfo.replaceAll("SUNGHIEP", " SUNGHIEP ");
        trimmedInfo = trimmedInfo.replaceAll("SU NGHIEP", " SUNGHIEP ");
        trimmedInfo = trimmedInfo.replaceAll("TINHCACH", " TINHCACH ");
        trimmedInfo = trimmedInfo.replaceAll("TINH CACH", " TINHCACH ");
        trimmedInfo = trimmedInfo.replaceAll("SUCKHOE", " SUCKHOE ");
        trimmedInfo = trimmedInfo.replaceAll("SUC KHOE", " SUCKHOE ");

        logger.log("Updated to: " + trimmedInfo);

        Collection tokens = StringTool.parseStringEx(trimmedInfo);

        try {
          Iterator it = tokens.iterator();

          // Skip the command keyword
          if (it.hasNext()) {
            it.next();
          }

          while (it.hasNext()) {
            String token = (String) it.next();

            // Day parsing works as in the two-birthday request: a token of more than two
            // characters gives the day from its first two characters and the month from the next
            // two at most, so "0110" is 1 October. A failed parse leaves the day at 0, and the
            // next token is tried as the day again.
            if (day == 0) {
              if (token.length() > 2) {
                String dayStr = token.substring(0, 2);
                String monthStr = token.substring(2);

                if (monthStr.length() > 2) {
                  monthStr = monthStr.substring(0, 2);
                }

                try {
                  day = Integer.parseInt(dayStr);
                  month = Integer.parseInt(monthStr);
                }
                catch (NumberFormatException ex2) {
                }
              }
              else {
                try {
                  day = Integer.parseInt(token);
                }
                catch (NumberFormatException ex) {
                }
              }

              if (day > 31) {
                // Day over 31: day and month written together (45 = 4/5): the month is its last digit, the day the first
                month = day % 10;
                day = day / 10;
              }

              continue;
            }

            // A non-numeric token here leaves the month at 0 and is not taken as the topic, so "NS
            // 01 TINHYEU" ends with a null topic. Only a month above 12 throws.
            if (month == 0) {
              try {
                month = Integer.parseInt(token);
              }
              catch (NumberFormatException ex1) {
              }

              if (month > 12) {
                throw new Exception("Invalid month: " + month);
              }

              continue;
            }

            // Numeric tokens after the day and month are skipped. The first token that isNumberic
            // rejects becomes the topic and ends the scan.
            if (!StringTool.isNumberic(token)) {
              topic = token;

              break;
            }
          }
        }
        catch (Exception ex) {
          // An out-of-range month reaches here. The reply has message type 22 and a help text
          // chosen by service number.
          logger.error("processRequest: " + ex.getMessage());

          SMSResponse response = request.getResponse();
          response.setContentType(0);
          response.setMessageType(22);

          if (isPremiumNumber(request.getServiceNumber())) {
            response.setInfo(
                "Thong tin NgaySinh,soan:\nNS ngay\nhoac\nNS ngay thang\n\n-Ban sinh ngay 1/10:\nNS 01\nhoac\nNS 01 10\n\nTtin TEN (vd:TEN HoaLan)\n12ConGiap (vd:TUOI rong)\nHoTro:1900000000");
          }
          else {
            response.setInfo(
                "Bi mat NgaySinh,soan:\nNS ngay thang\nVidu:\nNS 01 10\n\nNgaySinh 2 nguoi:\nNSH  nsCuaBan nsCuaNguoiAy\nVidu:\nNSH 0110 1812\n\nY nghia ten:\nTEN hoTen\n\nHoTro:1900000000");
          }

          getResponseQueue().enqueue(response);
          continue;
        }

        //Neu premium va co subTopic nhung topic khong dung
        if ((topic != null) && isPremiumNumber(request.getServiceNumber()) &&
            (!topics.contains(topic))) {
          SMSResponse response = request.getResponse();
          response.setContentType(0);
          response.setMessageType(22);
          response.setInfo(
              "De xem thong tin chi tiet ve ngay sinh,soan tin:\nNS <ngay> <thang> <chude>\nChuDe=TINHYEU, SUNGHIEP, TINHCACH, SUCKHOE\nVidu:\nNS 01 10 TINHYEU\n\nHoTro:1900000000");
          getResponseQueue().enqueue(response);
          continue;
        }

        Collection c;
        // A zero day or month is passed as null rather than "0", and the values lose any leading
        // zero. On a premium number, "NS 01 10 TINHYEU" looks up "NS" with "1", "10" and
        // "TINHYEU".
        String sDay = (day == 0) ? null : (day + "");
        String sMonth = (month == 0) ? null : (month + "");

        if (isPremiumNumber(request.getServiceNumber())) {
          c = this.messageDAO.findIDByCodeWithOptionIsNULL("NS", sDay,
                                                           sMonth, topic);
        }
        else {
          c = this.messageDAO.findIDByCodeWithOptionIsNULL("NS2", sDay,
              sMonth, null);
        }

        Message message = null;

        //Get message by ID
        if (c != null && c.size() > 0) {
          // Only the first ID returned is used.
          BigDecimal id = (BigDecimal) c.iterator().next();
          message = this.messageDAO.getRow(id);
        }

        //Send message
        if (message != null) {
          SMSResponse response = request.getResponse();
          response.setContentType(0);
          // The first text uses message type 1. The second and third texts are sent as type 11
          // only when longer than 5 characters, each cloned from this response and given its own
          // info and type.
          response.setMessageType(1);
          response.setInfo(message.getInfo1());
          getResponseQueue().enqueue(response);

          //Send Info2
          if ((message.getInfo2() != null) && (message.getInfo2().length() > 5)) {
            logger.log("Send info2: " + message.getInfo2());
            SMSResponse infoResponse = (SMSResponse) response.clone();
            infoResponse.setInfo(message.getInfo2());
            infoResponse.setMessageType(11);
            getResponseQueue().enqueue(infoResponse);
          }

          //Send Info3
          if ((message.getInfo3() != null) && (message.getInfo3().length() > 5)) {
            logger.log("Send info3: " + message.getInfo3());
            SMSResponse infoResponse = (SMSResponse) response.clone();
            infoResponse.setInfo(message.getInfo3());
            infoResponse.setMessageType(11);
            getResponseQueue().enqueue(infoResponse);
          }

          // For service numbers containing 1900, one more message may follow: the first element
          // that MobileLogProcess.lookupHelp returns for the sender and "DA", sent as type 0.
          if ((request.getServiceNumber().indexOf("1900") >= 0)) {
            Vector msgVec = MobileLogProcess.lookupHelp(request.getSenderNumber(),
                "DA");

            if ((msgVec != null) && msgVec.size() > 0) {
              response = request.getResponse();
              response.setInfo((String) msgVec.get(0));
              response.setMessageType(0);
              getResponseQueue().enqueue(response);
            }
          }
        }

        else {
          // When no message matches, the sender gets the same number-dependent help text as a
          // parse failure.
          SMSResponse response = request.getResponse();
          response.setContentType(0);
          response.setMessageType(22);

          if (isPremiumNumber(request.getServiceNumber())) {
            response.setInfo(
                "Thong tin NgaySinh,soan:\nNS ngay\nhoac\nNS ngay thang\n\n-Ban sinh ngay 1/10:\nNS 01\nhoac\nNS 01 10\n\nTtin TEN (vd:TEN HoaLan)\n12ConGiap (vd:TUOI rong)\nHoTro:1900000000");
          }
          else {
            response.setInfo(
                "Bi mat NgaySinh,soan:\nNS ngay thang\nVidu:\nNS 01 10\n\nNgaySinh 2 nguoi:\nNSH  nsCuaBan nsCuaNguoiAy\nVidu:\nNSH 0110 1812\n\nY nghia ten:\nTEN hoTen\n\nHoTro:1900000000");
          }

          getResponseQueue().enqueue(response);
        }
      }
      catch (Exception ex) {
        // Logs the failure and continues the loop with the next request.
        logger.error("run: " + ex.getMessage());
      }
    }
  }

  /**
   * Null counts as not premium. A number is premium when it contains 1900 anywhere or ends in 8085
   * or 8185, so "8085" qualifies and "8086" does not.
   */
  private static boolean isPremiumNumber(String serviceNumber) {
    if (serviceNumber == null) {
      return false;
    }

    if ((serviceNumber.indexOf("1900") >= 0) ||
        (serviceNumber.endsWith("8085")) ||
        (serviceNumber.endsWith("8185"))) {
      return true;
    }

    return false;
  }

}
