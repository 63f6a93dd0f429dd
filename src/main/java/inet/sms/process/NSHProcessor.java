/*
 * Runs as a worker thread that answers two-birthday requests. Each request taken from the request
 * queue has its first three characters dropped, and the rest is parsed into a day and month for
 * the sender and another day and month for a second person. getCung maps each date to a one-letter
 * code, and the two letters are joined into a lookup key for MessageDAO under the "NS2N" code. The
 * first matching message's texts are queued as responses, while a malformed request, a missing
 * value or a failed lookup gets a fixed text through sendReply. The boundary timestamps are parsed
 * once per instance and shared by every getCung call.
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
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class NSHProcessor extends Processor {
  private Logger logger = null;
  private MessageDAO messageDAO = null;
  /**
   * Each boundary is midnight of its day in 2006, made by parseDate; being static is what lets
   * parseDate run in these field initializers. getCung uses the fields as inclusive start and end
   * pairs.
   */
  private Timestamp boundaryJan20 = parseDate("20/01/2006");
  private Timestamp boundaryFeb18 = parseDate("18/02/2006");
  private Timestamp boundaryFeb19 = parseDate("19/02/2006");
  private Timestamp boundaryMar20 = parseDate("20/03/2006");
  private Timestamp boundaryMar21 = parseDate("21/03/2006");
  private Timestamp boundaryApr19 = parseDate("19/04/2006");
  private Timestamp boundaryApr20 = parseDate("20/04/2006");
  private Timestamp boundaryMay20 = parseDate("20/05/2006");
  private Timestamp boundaryMay21 = parseDate("21/05/2006");
  private Timestamp boundaryJun21 = parseDate("21/06/2006");
  private Timestamp boundaryJun22 = parseDate("22/06/2006");
  private Timestamp boundaryJul22 = parseDate("22/07/2006");
  private Timestamp boundaryJul23 = parseDate("23/07/2006");
  private Timestamp boundaryAug22 = parseDate("22/08/2006");
  private Timestamp boundaryAug23 = parseDate("23/08/2006");
  private Timestamp boundarySep22 = parseDate("22/09/2006");
  private Timestamp boundarySep23 = parseDate("23/09/2006");
  private Timestamp boundaryOct23 = parseDate("23/10/2006");
  private Timestamp boundaryOct24 = parseDate("24/10/2006");
  private Timestamp boundaryNov21 = parseDate("21/11/2006");
  private Timestamp boundaryNov22 = parseDate("22/11/2006");
  private Timestamp boundaryDec21 = parseDate("21/12/2006");
  private Timestamp boundaryDec22 = parseDate("22/12/2006");
  /**
   * This is the upper end of the range that wraps the year, which getCung checks last; that range
   * runs from 22/12 to year end and from 1/1 through 19/1.
   */
  private Timestamp boundaryJan19 = parseDate("19/01/2006");

  /**
   * Takes the shared response queue from Server but sets no request queue, so setRequestQueue must
   * be called before the thread starts, because run dequeues from it on every pass.
   */
  public NSHProcessor() {
    setResponseQueue(Server.getResponseQueue());
    logger = new Logger(this.getClass().getName());
    messageDAO = new MessageDAO();
  }

  public NSHProcessor(Queue requestQueue, Queue responseQueue) {
    this.setRequestQueue(requestQueue);
    this.setResponseQueue(responseQueue);
    logger = new Logger(this.getClass().getName());
    messageDAO = new MessageDAO();

  }

  /**
   * Handles one request per pass for as long as Server.isRunning() holds. Every outcome continues
   * to the next request, and an exception escaping a pass is printed by the outer catch, so one
   * bad request does not end the thread.
   */
  public void run() {
    while (Server.isRunning()) {
      try {
        SMSRequest request = (SMSRequest) getRequestQueue().dequeue();
        SMSResponse response;
        // Zero means not yet parsed. The token loop fills these in order, and any value still at
        // zero afterwards triggers the usage reply.
        int myDay = 0;
        int myMonth = 0;
        int yourDay = 0;
        int yourMonth = 0;

        // Drops the first three characters before tokenizing, so for "NSH 0312 1008" only " 0312
        // 1008" is split into tokens.
        String info = request.getInfo().substring(3);
        Collection tokens = StringTool.parseStringEx(info);
        try {
          for (Iterator it = tokens.iterator(); it.hasNext(); ) {
            String token = (String) it.next();
            // A token longer than two characters carries day and month together: the first two
            // characters give the day and the next two at most give the month. So "0312" yields
            // day 3, month 12, and "031299" still yields 3 and 12. A shorter token gives only the
            // day and leaves the month to the next token, and a token that fails to parse leaves
            // the day at 0 so the next token is tried as the day again.
            if (myDay == 0) {
              if (token.length() > 2) {
                String myDayStr = token.substring(0, 2);
                String myMonthStr = token.substring(2);
                if (myMonthStr.length() > 2) {
                  myMonthStr = myMonthStr.substring(0, 2);
                }
                try {
                  myDay = Integer.parseInt(myDayStr);
                  myMonth = Integer.parseInt(myMonthStr);
                }
                catch (NumberFormatException ex2) {
                }

              }
              else {
                try {
                  myDay = Integer.parseInt(token);
                }
                catch (NumberFormatException ex) {
                }
              }
              // An exception thrown here is caught below and answered with the usage text instead
              // of a lookup.
              if (myDay > 31 || myMonth > 12) {
                throw new Exception("Invalid date: " + token);
              }
              continue;
            }
            // Reached when the previous token gave a day without a month, as in "03 12". A
            // non-numeric token leaves the month at 0, so the following token is tried as the
            // month.
            if (myMonth == 0) {
              try {
                myMonth = Integer.parseInt(token);
              }
              catch (NumberFormatException ex1) {
              }
              if (myMonth > 12) {
                throw new Exception("Invalid month: " + myMonth);
              }
              continue;
            }
            // The second person's date follows the same rules as the sender's. Once all four
            // values are set, later tokens match no branch and are ignored.
            if (yourDay == 0) {
              if (token.length() > 2) {
                String yourDayStr = token.substring(0, 2);
                String yourMonthStr = token.substring(2);
                if (yourMonthStr.length() > 2) {
                  yourMonthStr = yourMonthStr.substring(0, 2);
                }
                try {
                  yourDay = Integer.parseInt(yourDayStr);
                  yourMonth = Integer.parseInt(yourMonthStr);
                }
                catch (NumberFormatException ex2) {
                }
              }
              else {
                try {
                  yourDay = Integer.parseInt(token);
                }
                catch (NumberFormatException ex) {
                }
              }
              if (yourDay > 31 || yourMonth > 12) {
                throw new Exception("Invalid date: " + token);
              }
              continue;
            }
            if (yourMonth == 0) {
              try {
                yourMonth = Integer.parseInt(token);
              }
              catch (NumberFormatException ex1) {
              }
              if (yourMonth > 12) {
                throw new Exception("Invalid month: " + yourMonth);
              }
              continue;
            }
          }
        }
        catch (Exception ex) {
          // Out-of-range values land here; the sender gets the usage text and the request is
          // finished.
          logger.error("processRequest: " + ex.getMessage());
          sendReply(request.getResponse(),
                    "Muon biet ban va nguoi ay?,soan:\nNSH <NgaySinhCuaBan> <NgSinhCuaNguoiAy>\nVidu:\nNSH 0312 1008\n\nBi mat NgSinh,soan:\nNS ngay thang\nVidu:\nNS 0203\n\nHoTro:1900000000"
              );
          continue;
        }
        // Covers too few or unparsable tokens; for example, "NSH 0312" leaves yourDay and
        // yourMonth at 0.
        if (myDay == 0 || myMonth == 0 || yourDay == 0 || yourMonth == 0) {
          sendReply(request.getResponse(),
                    "Muon biet ban va nguoi ay?,soan:\nNSH <NgaySinhCuaBan> <NgSinhCuaNguoiAy>\nVidu:\nNSH 0312 1008\n\nBi mat NgSinh,soan:\nNS ngay thang\nVidu:\nNS 0203\n\nHoTro:1900000000"
              );
          continue;
        }
        // With "NSH 0312 1008", 3/12 falls in 22/11–21/12 and maps to "I", and 10/8 falls in
        // 23/7–22/8 and maps to "E".
        String cung1 = getCung(myDay, myMonth);
        System.out.println(myDay + "/" + myMonth + " --> Cung1: " + cung1 +
                           "\n");

        String cung2 = getCung(yourDay, yourMonth);
        System.out.println(yourDay + "/" + yourMonth + " --> Cung2: " +
                           cung2 + "\n");
        // The sender's letter comes first, so swapping the two dates gives a different key, "IE"
        // versus "EI".
        String CodeTimNS = cung1.trim() + cung2.trim();
        System.out.println("LaSo:=" + CodeTimNS);
        // Looks up message IDs under the "NS2N" code with the letter pair as the option; only the
        // first ID returned is used.
        Collection c = this.messageDAO.findIDByCodeWithOptionIsNULL(
            "NS2N", CodeTimNS, null, null);


        Message message = null;
        //Get message by ID
        if (c != null && c.size() > 0) {
          Iterator iter = c.iterator();
          BigDecimal id = (BigDecimal) iter.next();
          message = this.messageDAO.getRow(id);
        }

        //Send message
        if (message != null) {
           // The first text goes out with message type 1. The second and third texts follow as
           // type 11, and each is sent only when it is non-null and longer than 10 characters.
           response = request.getResponse();
          response.setContentType(0);
          response.setMessageType(1);
          response.setInfo(message.getInfo1());
          getResponseQueue().enqueue(response);
          //Send Info2
          if (message.getInfo2() != null && message.getInfo2().length() > 10) {
             response = request.getResponse();
            response.setContentType(0);
            response.setMessageType(11);
            response.setInfo(message.getInfo2());
            getResponseQueue().enqueue(response);
          }
          if (message.getInfo3() != null && message.getInfo3().length() > 10) {
             response = request.getResponse();
            response.setContentType(0);
            response.setMessageType(11);
            response.setInfo(message.getInfo3());
            getResponseQueue().enqueue(response);
          }

        }
        else {
          // When no message exists for the letter pair, the sender gets an apology text rather
          // than the usage text.
          sendReply(request.getResponse(),
                    "Xin loi ban! Thong tin ban yeu cau chua co. Ban vui long thuc hien lai sau hoac goi 1900000000 de duoc tro giup.\nXem chi tiet tai:\nsmsportal.example\nfunportal.example");
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Maps a day and month to a one-letter code by the date range in 2006 it falls into.
   */
  private String getCung(int day, int month) {
    String cung = "";

    // Builds the date in 2006, the year the boundaries use, so only day and month matter.
    // SimpleDateFormat is lenient by default, so 31/2 rolls over to 3 March and takes that date's
    // letter, "L".
    Timestamp dateValue = parseDate(day + "/" + month + "/2006");

    // Each range is inclusive at both ends, and each range starts on the day after the previous
    // one ends, so the checks run in calendar order from 20/1.
    if ( (dateValue.after(boundaryJan20) || dateValue.equals(boundaryJan20)) &&
        (dateValue.before(boundaryFeb18) || dateValue.equals(boundaryFeb18))) {
      cung = "K";
    }
    else if ( (dateValue.after(boundaryFeb19) || dateValue.equals(boundaryFeb19)) &&
             (dateValue.before(boundaryMar20) || dateValue.equals(boundaryMar20))) {

      cung = "L";
    }
    else if ( (dateValue.after(boundaryMar21) || dateValue.equals(boundaryMar21)) &&
             (dateValue.before(boundaryApr19) || dateValue.equals(boundaryApr19))) {
      cung = "A";

    }
    else if ( (dateValue.after(boundaryApr20) || dateValue.equals(boundaryApr20)) &&
             (dateValue.before(boundaryMay20) || dateValue.equals(boundaryMay20))) {
      cung = "B";

    }
    else if ( (dateValue.after(boundaryMay21) || dateValue.equals(boundaryMay21)) &&
             (dateValue.before(boundaryJun21) || dateValue.equals(boundaryJun21))) {
      cung = "C";

    }
    else if ( (dateValue.after(boundaryJun22) || dateValue.equals(boundaryJun22)) &&
             (dateValue.before(boundaryJul22) || dateValue.equals(boundaryJul22))) {
      cung = "D";
    }
    else if ( (dateValue.after(boundaryJul23) || dateValue.equals(boundaryJul23)) &&
             (dateValue.before(boundaryAug22) || dateValue.equals(boundaryAug22))) {
      cung = "E";
    }
    else if ( (dateValue.after(boundaryAug23) || dateValue.equals(boundaryAug23)) &&
             (dateValue.before(boundarySep22) || dateValue.equals(boundarySep22))) {
      cung = "F";

    }
    else if ( (dateValue.after(boundarySep23) || dateValue.equals(boundarySep23)) &&
             (dateValue.before(boundaryOct23) || dateValue.equals(boundaryOct23))) {
      cung = "G";

    }
    else if ( (dateValue.after(boundaryOct24) || dateValue.equals(boundaryOct24)) &&
             (dateValue.before(boundaryNov21) || dateValue.equals(boundaryNov21))) {
      cung = "H";

    }
    else if ( (dateValue.after(boundaryNov22) || dateValue.equals(boundaryNov22)) &&
             (dateValue.before(boundaryDec21) || dateValue.equals(boundaryDec21))) {
      cung = "I";

    }
    else if ( (dateValue.after(boundaryDec22) || dateValue.equals(boundaryDec22)) ||

             dateValue.before(boundaryJan19) || dateValue.equals(boundaryJan19)) {
      // This range is joined by OR instead of AND because it wraps the year end: it takes 22/12
      // onward and everything up to and including 19/1.
      cung = "J";

    }
    // Stays empty only when no range matched.
    return cung;

  }

  /**
   * Parses day/month/year with a new SimpleDateFormat on each call and returns midnight of that
   * day as a Timestamp, or null when parsing fails. Day and month need no zero padding, so
   * "3/12/2006" parses.
   */
  private static Timestamp parseDate(String dateStr) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    Date date = null;
    try {
      date = dateFormat.parse(dateStr);
      return new Timestamp(date.getTime());
    }
    catch (Exception ex) {
      return null;
    }
  }

  /**
   * Sets content type 0 and message type 0, the type used here for usage and apology texts, and
   * queues the response.
   */
  private void sendReply(SMSResponse response, String info) {
    response.setContentType(0);
    response.setMessageType(0);
    response.setInfo(info);
    getResponseQueue().enqueue(response);
  }

}
