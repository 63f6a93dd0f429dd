/*
 * Answers calendar requests taken from a request queue. Each message is normalised, then parsed
 * into a calendar word and an optional day, month and year. The date is converted between the
 * solar and lunar calendars through LuniSolarCalendar, and the formatted reply goes on the
 * response queue. run is the worker loop, and processRequest does all the work for one request. A
 * malformed command, an unknown calendar word or a number out of range gets a help text with
 * message type 22; a successful result uses message type 1.
 */
package inet.sms.process;

import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Logger;
import inet.util.Queue;
import inet.util.StringTool;
import inet.util.Today;

import java.util.Collection;
import java.util.Iterator;

/**
 * Xem lich:
 *  + LICH: trả về lịch ngày hiện tại.
 *  + LICH DUONG Ngay Thang Nam: lấy ngay duong lich.
 *  + AM LICH hoặc LICH AM: lấy lịch ngày hiện tại AM.
 *  + LICH AM Ngay Thang Nam: lấy ngay am lich.
 *
 */
public class LuniSolarProcessor extends Processor
{
  /**
   * Created in each constructor, so log lines are tagged with the concrete class name.
   */
  private Logger logger = null;

  /**
   * Replies go to the server-wide response queue taken from Server.
   */
  public LuniSolarProcessor()
  {
    this.setResponseQueue(Server.getResponseQueue());
    logger = new Logger(getClass().getName());
  }

  /**
   * Lets the caller supply both queues instead of the server-wide ones.
   */
  public LuniSolarProcessor(Queue requestQueue, Queue responseQueue)
  {
    this.setRequestQueue(requestQueue);
    this.setResponseQueue(responseQueue);
    logger = new Logger(getClass().getName());
  }

  public void run()
  {
    logger.log("running...");

    SMSRequest request;

    // Loops without end and with no Server.isRunning check; an exception from one request is
    // printed and the loop takes the next request.
    while (true)
    {
      try
      {
        request = (SMSRequest) getRequestQueue().dequeue();
        processRequest(request);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
  }// end of run() method

  public void processRequest(SMSRequest request)
  {
    // A null request is dropped without any reply.
    if(request == null)
    {
      return;
    }

    // Trimmed and upper-cased first, so every keyword test below ignores case and surrounding
    // blanks. A null info throws into the handler in run.
    String requestMsg = request.getInfo().trim().toUpperCase();

    //short-cut command
    if(requestMsg.startsWith("DUONG LICH"))
    {
      //DUONG LICH
      requestMsg = new StringBuffer("LICH DA").append(requestMsg.substring(10)).toString();
    }
    else if(requestMsg.startsWith("AM LICH"))
    {
      //AM LICH
      requestMsg = new StringBuffer("LICH AD").append(requestMsg.substring(7)).toString();
    }

    String responseMsg;
    SMSResponse response;
    // The rewrites above turn "DUONG LICH x" into "LICH DA x" and "AM LICH x" into "LICH AD x";
    // offsets 10 and 7 are the lengths of those prefixes. From here on, only commands starting
    // with LICH are handled, and anything else gets help with command code "Unknown".
    if(!requestMsg.startsWith("LICH"))
    {
      //Unknown --> return help
      response = request.getResponse();
      response.setCommandCode("Unknown");
      response.setContentType(0);
      response.setMessageType(22);
      responseMsg = "Soan tin:\n"+
                    "LICH: lay ngay hien tai\n"+
                    "LICH DA ngay/thang/nam\n"+
                    "LICH AD ngay/thang/nam\n"+
                    "de chuyen ngay Am Lich thanh Duong lich va nguoc lai\n"+
                    "Vidu: LICH AD 05 05 2006";
      response.setInfo(responseMsg);
      this.getResponseQueue().enqueue(response);
      return;
    }

    //---- parse parameters -------------------------------------
    String params = requestMsg.substring(4).trim();

    // Stays null when nothing follows LICH, so a bare "LICH" keeps the solar default and today's
    // date.
    Collection pc = null;
    if(params.length()>0)
    {
      pc = StringTool.parseStringEx(params);
    }

    // cmd is the command code of the final reply. calendar defaults to solar and is replaced by
    // the first token when there are tokens.
    String cmd = "LICH";
    String calendar = "DUONG";

    // Today's date is the default, so any field the message does not supply keeps today's value in
    // the chosen calendar.
    Today today = Today.getInstance();

    int day = today.getDay();
    int month = today.getMonth();
    int year = today.getYear();

    // Leap-month flag passed to Lunar2Solar; only the lunar default taken from today can make it
    // non-zero.
    int leap = 0;

    int[] result;

    if(pc!=null && pc.size()>0)
    {
      //has params -> get the parameter
      Iterator it = pc.iterator();

      //----- get calendar type: Am / Duong
      if(it.hasNext())
      {
        // The first token picks the calendar; tokens are cast to String.
        calendar = (String)it.next();
      }

      //calendar
      if(calendar.equals("AM") || calendar.equals("AD"))
      {
        //Am lich
        result = LuniSolarCalendar.Solar2Lunar(
          today.getDay(),
          today.getMonth(),
          today.getYear());

        // For the lunar calendar the defaults become today's lunar date with its leap flag, so
        // "LICH AD" alone converts today. Indices 0 to 3 are day, month, year and leap flag.
        day = result[0];
        month = result[1];
        year = result[2];
        leap = result[3];
      }
      else if(calendar.equals("DUONG") || calendar.equals("DA"))
      {
        //Duong lich (default)
        day = today.getDay();
        month = today.getMonth();
        year = today.getYear();
      }
      else
      {
        //Unknown calendar -> return help
        response = request.getResponse();
        // Reached for an unrecognised calendar word, e.g. "LICH XYZ"; the help reply carries
        // command code LICH.
        response.setCommandCode(cmd);
        response.setContentType(0);
        response.setMessageType(22);
        responseMsg = "Soan tin:\n"+
                      "LICH: lay ngay hien tai\n"+
                      "LICH DA ngay/thang/nam\n"+
                      "LICH AD ngay/thang/nam\n"+
                      "de chuyen ngay Am Lich thanh Duong lich va nguoc lai\n"+
                      "Vidu: LICH AD 05 05 2006";
        response.setInfo(responseMsg);
        this.getResponseQueue().enqueue(response);
        return;
      }

      //--- Set date/month/year -------------------------------------
      try
      {
        // The remaining tokens fill day, then month, then year, in that order; any further tokens
        // are ignored.
        if(it.hasNext())
        {
          day = Integer.parseInt((String)it.next());
        }

        if(it.hasNext())
        {
          // An explicit month clears the leap flag, so a lunar date typed by the user is taken as
          // a non-leap month.
          month = Integer.parseInt((String)it.next()); leap = 0;
        }

        if(it.hasNext())
        {
          year = Integer.parseInt((String)it.next());

          // Short years are widened: 0 to 29 become 2000 to 2029 (6 gives 2006), and other values
          // below 100, negatives included, get 1900 added (95 gives 1995).
          if(year>=0 && year<30)
          {
            year += 2000;
          }
          else if(year<100)
          {
            year += 1900;
          }
        }
      }
      catch(NumberFormatException ex)
      {
        //ignore exception
      }
    }//has params

    // A non-numeric token stops parsing: earlier fields keep their parsed values and later ones
    // keep today's, e.g. "LICH DA 5 X 2006" gives day 5 in the current month and year. This test
    // rejects a day above 31, a month above 12 or a year above 3000, and the help reply uses the
    // calendar word as its command code.
    if(day > 31 || month > 12 || year > 3000)
    {
      //return help
      response = request.getResponse();
      response.setCommandCode(calendar);
      response.setContentType(0);
      response.setMessageType(22);
      responseMsg = "Soan tin:\n"+
                    "LICH DA ngay thang nam\n"+
                    "hoac\n"+
                    "LICH AD ngay thang nam\n"+
                    "de chuyen ngay Duong lich thanh Am lich va nguoc lai.\n"+
                    "Vidu: LICH DA 01 06 2006\n"+
                    "HoTro:1900000000";
      response.setInfo(responseMsg);
      this.getResponseQueue().enqueue(response);
      return;
    }


    //----- generate output -------------------------------------------
    if(calendar.equals("DUONG") || calendar.equals("DA"))
    {
      //convert Duong lich sang Am lich
      result = LuniSolarCalendar.Solar2Lunar(day, month, year);
      // Solar2Lunar gives lunar day, month, year and leap flag in indices 0 to 3; a flag of 1 adds
      // " nhuan" after the lunar date.
      String leapText = result[3]==1 ? " nhuan" : "";

      // CanChi text is built from the lunar date and forms the last line of the reply.
      String chiTiet = LuniSolarCalendar.CanChi(result[0], result[1], result[2], result[3]);

      // The weekday comes from the solar date, which here is the input itself.
      Today solar = new Today(day, month, year);

      // Reply layout: a "DL d/m/y" solar line, an "AL d/m/y" lunar line, the weekday, then the
      // CanChi text.
      responseMsg = new StringBuffer("DL ").append(day).append("/")
                                           .append(month).append("/")
                                           .append(year).append("\n")
                        .append("AL ").append(result[0]).append("/")
                                      .append(result[1]).append("/")
                                      .append(result[2]).append(leapText).append("\n")
                        .append(solar.getDayOfWeek()).append("\n")
                        .append(chiTiet).toString();

    }
    else
    {
      //convert Am lich sang Duong lich
      result = LuniSolarCalendar.Lunar2Solar(day, month, year, leap);

      //convert back to get the normalized lunar date
      int[] lunar = LuniSolarCalendar.Solar2Lunar(result[0], result[1], result[2]);

      // The leap marker and CanChi text come from the round-tripped lunar date, not from the
      // numbers typed.
      String leapText = lunar[3]==1 ? " nhuan" : "";

      String chiTiet = LuniSolarCalendar.CanChi(lunar[0], lunar[1], lunar[2], lunar[3]);

      // The weekday comes from the converted solar date.
      Today solar = new Today(result[0], result[1], result[2]);

      responseMsg = new StringBuffer("DL ").append(result[0]).append("/")
                                           .append(result[1]).append("/")
                                           .append(result[2]).append("\n")
                    .append("AL ").append(lunar[0]).append("/")
                                  .append(lunar[1]).append("/")
                                  .append(lunar[2]).append(leapText).append("\n")
                    .append(solar.getDayOfWeek()).append("\n")
                    .append(chiTiet).toString();
    }

    // Adds the header line and footer; only successful conversions reach this point.
    responseMsg = new StringBuffer("LICH VAN NIEN\n").append(responseMsg)
                                                          .append("\n\n[provider.example]")
                                                          .toString();

    response = request.getResponse();
    response.setCommandCode(cmd);
    response.setContentType(0);
    // Message type 1 marks a result reply, as against 22 for the help replies above.
    response.setMessageType(1);
    response.setInfo(responseMsg);
    this.getResponseQueue().enqueue(response);
  }// end of process() method
}
