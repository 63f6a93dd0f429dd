/*
 * Routes each incoming message from the server request queue. It checks the message, rewrites a
 * few command aliases, and pulls out a friend's mobile number for gift requests. It then forwards
 * the request to the processor queue registered in ProcessorConfig for its module or command code.
 * Messages that cannot be routed get help on the response queue. Routed messages that are not
 * local tests, have a prefix owner and do not use a 1900 service number are also recorded as
 * partner MO through PartnerDAO.
 */
package inet.sms.process;

import inet.app.Restarter;
import inet.db.ems.PartnerDAO;
import inet.db.pool.DBPoolX;
import inet.db.pool.DBPoolXName;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.sms.buffer.PrefixOwnerBuffer;
import inet.util.Logger;
import inet.util.Queue;
import inet.util.SMSTool;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 * Xu ly tin nhan tu Gateway.
 * Kiem tra co hop le khong, neu khong --> reply
 * Kiem tra dung prefix khong, neu khong --> tra loi
 * Neu ok, gui class cu the dich vu nao
 *
 */
public class MainProcessor extends Thread
{
  private Logger logger = null;

  private Queue requestQueue = null;

  private Queue responseQueue = null;

  /**
   * currentRequest, currentResponse, targetQueue and username hold per-request values and are
   * overwritten by each processRequest call.
   */
  private SMSRequest currentRequest = null;

  private SMSResponse currentResponse = null;

  /**
   * Stays null when neither pool is configured; partner recording is then skipped.
   */
  private PartnerDAO partnerDao = null;

  /**
   * Shared by all instances: the last hour seen, and a cache that is cleared when the hour
   * changes. This class only ever clears the cache.
   */
  private static int currentHour = 0;
  private static Map hourlyCache = new Hashtable();

  private Queue targetQueue = null;

  private String username = null;

  public MainProcessor()
  {
    this.requestQueue = Server.getRequestQueue();
    this.responseQueue = Server.getResponseQueue();

    // Prefers the SMS_8x85 pool and falls back to SMS_DEFAULT.
    if(DBPoolX.contains(DBPoolXName.SMS_8x85))
    {
      partnerDao = new PartnerDAO(DBPoolXName.SMS_8x85);
    }
    else if(DBPoolX.contains(DBPoolXName.SMS_DEFAULT))
    {
      partnerDao = new PartnerDAO(DBPoolXName.SMS_DEFAULT);
    }

    logger = new Logger(getClass().getName());
  }

  public void run()
  {
    while(Server.isRunning())
    {
      try
      {
        currentRequest = (SMSRequest)this.requestQueue.dequeue();
        // Null dequeues are skipped. An exception from one request is logged, and the loop
        // continues while the server runs.
        if(currentRequest==null)
        {
          continue;
        }

        processRequest(currentRequest);
      }
      catch(Exception e)
      {
        logger.error(e);
      }
    }
  }// end of run() method

  private void processRequest(SMSRequest request)
  {
    // The sender number is logged with its last digit replaced by "x", so a number ending 4567 is
    // logged ending 456x.
    logger.log(new StringBuffer("==> ")
      .append(request.getSenderNumber().substring(0, request.getSenderNumber().length()-1)).append("x -> ")
      .append(request.getServiceNumber()).append(" [")
      .append(request.getModule()).append("]: ")
      .append(request.getInfo()).toString());

    String info = null;
    try
    {
      // The upper-cased copy is only for matching; the request info keeps its case until a rewrite
      // below replaces it.
      info = request.getInfo().toUpperCase();
    }
    catch(Exception ex)
    {
      //request.getInfo() == null
      logger.error(ex);
    }

    // Missing info gets the service number's help text with command code INV and message type 21.
    if(info==null)
    {
      //cu phap co ban
      logger.log("   Invalid prefix");
      currentResponse = request.getResponse();
      currentResponse.setContentType(0);
      currentResponse.setCommandCode("INV");
      currentResponse.setMessageType(21);
      currentResponse.setInfo(HelpConfig.lookupHelp(currentResponse.getServiceNumber()));
      responseQueue.enqueue(currentResponse);
      return;
    }

    // RESTART from a sender whose number ends in one of three fixed suffixes records the restart
    // reason and exits the JVM at once.
    if(info.indexOf("RESTART")>=0
       && (request.getSenderNumber().endsWith("900000001")
       || request.getSenderNumber().endsWith("900000002")
       || request.getSenderNumber().endsWith("900000003")
       ))
    {
      Restarter.setNeed2Restart(new StringBuffer("by ").append(request.getSenderNumber()).toString());
      System.exit(0);
      return;
    }

    //Check service_number
    if(!request.isValidServiceNumber())
    {
      //Invalid service_number --> Protocol error
      logger.error(new StringBuffer("Invalid service_number: ")
        .append(request.getServiceNumber()).append(", pdu=")
        .append(request.toString()).toString());
      // A request for an invalid service number is logged and dropped with no reply.
      return;
    }

    //add to queue to check MT
    if(ProcessorConfig.isMonitorEnabled())
    {
      // Registered with the monitor, so the request counts as pending until its id is removed.
      MONStateBuilder.add2WaitingMT(request.getRequestId(), request.getSenderNumber());
    }

    //fake commands
    if(info.startsWith("XMB"))
    {
      // Alias rewrites change both info and command code, so routing below finds the XS queue.
      info = "XSMB";
      request.setInfo(info);
      request.setCommandCode("XS");
    }
    else if(info.startsWith("SXMB") || info.startsWith("XXX"))
    {
      //left unchanged
    }
    else if(info.startsWith("XOSO") || info.startsWith("SOXO")
            || info.startsWith("XOXO") || info.startsWith("SOSO"))
    {
      // The rest of the original text from index 4 keeps its case, e.g. "xoso mb" becomes "XS mb".
      info = new StringBuffer("XS").append(request.getInfo().substring(4)).toString();
      request.setInfo(info);
      request.setCommandCode("XS");
    }
    else if(info.equals("CHO XSTD") || info.equals("CHO XSMB"))
    {
      info = "XSMB CHO";
      request.setInfo(info);
      request.setCommandCode("XS");
    }
    else if(info.startsWith("LO GO"))
    {
      //LO GO
      if(info.length()==5)
      {
        // "LO GO" alone becomes "LOGO". With more text, "LOGO " is followed by the original text
        // from index 5, and the command code is left unchanged.
        info = "LOGO";
      }
      else
      {
        info = new StringBuffer("LOGO ").append(request.getInfo().substring(5)).toString();
      }
      request.setInfo(info);
    }

    //extract mobile number
    if(info.startsWith("IM") || info.startsWith("BD") || info.startsWith("XS"))
    {
            // Khong cho chuyen vi
    }
    else
    {
      // Messages starting with IM, BD or XS never take a friend's number. Otherwise
      // extractMobileNumber returns a number and the remaining text. Only when the rest is present
      // and the number is valid does the request become a gift to that number, with the rest as
      // its info.
      String[] parsed = SMSTool.extractMobileNumber(info);
      if(parsed!=null)
      {
        String mobile = parsed[0];
        String rest = parsed[1];
        if(rest!=null && SMSTool.isValidMobileNumber(mobile))
        {
          request.setInfo(rest);
          request.setReceiverNumber(mobile);
          request.setTangBanBe(true);

          logger.log(new StringBuffer("   After extract mobile#: ")
                     .append(request.getReceiverNumber()).append(", info: ")
                     .append(request.getInfo()).append(", ")
                     .append(request.isTangBanBe()).toString());
        }
      }
    }

    //look-up the processor
    targetQueue = (Queue)ProcessorConfig.queuesByName.get(request.getModule());

    // The module name takes precedence; the command code is tried only when no queue is registered
    // for the module.
    if(targetQueue==null)
    {
      //Check try look-up by its name (CommandCode)
      targetQueue = (Queue)ProcessorConfig.queuesByName.get(request.getCommandCode());
    }

    if(targetQueue!=null)
    {
      //dispatch to processor
      logger.log(new StringBuffer("   forward to ")
                 .append(targetQueue.getName()).toString());
      targetQueue.enqueue(request);

      // The request is forwarded before partner recording, so delivery does not depend on it.
      // Local test messages stop here.
      if(request.isLocalTest())
      {
        logger.log("   TEST message -> Not log to MO_PARTNER");
        return;
      }

      username = PrefixOwnerBuffer.lookupOwner(request.getServiceNumber(), request.getCommandCode());

      // Recorded only when the prefix has an owner and the service number does not start with
      // 1900.
      if(username != null && (!request.getServiceNumber().startsWith("1900")))
      {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        // This local hour shadows the static field, which is why the static one is qualified
        // below.
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);

        if(currentHour != MainProcessor.currentHour)
        {
          //clear hourly cache
          hourlyCache.clear();

          MainProcessor.currentHour = currentHour;
        }

        if(partnerDao != null)
        {
          logger.log(new StringBuffer("   -> MO_PARTNER: ").append(username).toString());

          partnerDao.add2MOPartner(
            request.getServiceNumber(),
            request.getSenderNumber(),
            request.getCommandCode(),
            request.getMobileOperator(),
            request.getInfo(),
            this.username);
        }
        else
        {
          logger.log("   -> MO_PARTNER: not log");
        }
      }
    }
    else
    {
      //Invalid prefix --> return help
      logger.error(new StringBuffer(String.valueOf(request.getCommandCode())).append("/")
                   .append(request.getServiceNumber()).append("/")
                   .append(request.getMobileOperator()).append("->")
                   .append(request.getModule()).append(" not found").toString(), true);

      // Help goes back to the sender with message type 2.
      currentResponse = request.getResponse();
      currentResponse.setContentType(0);
      currentResponse.setMessageType(2);

      currentResponse.setInfo(HelpConfig.lookupHelp(currentResponse.getServiceNumber()));

      currentResponse.setReceiverNumber(currentResponse.getSenderNumber());

      responseQueue.enqueue(currentResponse);

      // Unless is1000orLess is true, a second reply follows the help: a link with content type 8
      // and message type 1.
      if(!request.is1000orLess())
      {
        currentResponse = request.getResponse();
        currentResponse.setContentType(8);
        currentResponse.setMessageType(1);
        currentResponse.setInfo("The gioi Nhac Chuong, Game, Bong Da, Giai Tri:http://games.example");
        currentResponse.setReceiverNumber(currentResponse.getSenderNumber());

        responseQueue.enqueue(currentResponse);
      }

      return;
    }
  }// end of processRequest() method
}
