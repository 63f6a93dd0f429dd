/*
 * Every 20 seconds while the server runs, builds a health report for the gateway link and puts it
 * on the session manager's data send queue. Request handlers record each incoming message id
 * through add2WaitingMT, and remove2WaitingMT takes it out again. run reads the number still
 * pending and the number of removals, and resets both when the hour changes.
 */
package inet.sms.process;

import inet.db.pool.DBConfig;
import inet.sms.network.SessionManager;
import inet.util.Logger;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Goi te gateway
 * de biet co ket noi thong khong
 *
 */
public class MONStateBuilder extends Thread
{
  private static Logger logger = new Logger("MONStateBuilder");

  private sms.pdu.State state = null;

  //---- static area --------------------------------------------------
  private static int mtCount = 0;

  /**
   * Maps request id to sender number. It is wrapped as synchronized because the static methods can
   * be called while run reads its size.
   */
  private static Map waitingMTs = Collections.synchronizedMap(new HashMap());

  public static void add2WaitingMT(BigDecimal key, String mobileNumber)
  {
    waitingMTs.put(key, mobileNumber);
  }

  public static void remove2WaitingMT(BigDecimal key)
  {
    // Every call adds to the hourly MT total, even when the key is not in the map.
    mtCount++;
    waitingMTs.remove(key);
  }

  //---- end of static area -------------------------------------------

  public MONStateBuilder(String moduleCode)
  {
    state = new sms.pdu.State();
    // The module code becomes the report's ID.
    state.setID(moduleCode);
  }// end of constructor

  public void run()
  {
    int i = 0;
    boolean status = true;

    int previousHour = 0;

    while(Server.isRunning())
    {
      try
      {
        //every 20s
        sleep(20000);

        // previousHour starts at 0, so the first round clears the map unless the hour is 0. After
        // that, the map and count reset whenever the hour value changes.
        if (previousHour != Timer.getHour()) {
          previousHour = Timer.getHour();
          waitingMTs.clear();
          mtCount = 0;
        }

        // No report is built or sent while the session is not bound.
        if(!Server.getSessionManager().getSession().isBound())
        {
          continue;
        }

        // More than 1000 pending ids marks the connection as failing (1); 1000 or fewer counts as
        // OK (0).
        if(waitingMTs.size()>1000)
        {
          state.setConnection(1);
          state.setInfo("Too many MOs without MT");
        }
        else
        {
          state.setConnection(0);
          state.setInfo("OK");
        }

        if(DBConfig.isDatabaseEnabled())
        {
          state.setDatabase(0);
          if (state.getConnection()==0) state.setInfo("OK");
        }
        else
        {
          state.setDatabase(0);
          if (state.getConnection()==0) state.setInfo("OK");
        }

        state.setMO(waitingMTs.size());
        state.setMT(mtCount);

        //while everything is OK, only report every 5th round
        i++;
        // status records whether the last sent report was all OK. After a bad report, or when any
        // state is bad now, the report goes out at once. Otherwise it waits until i reaches 5,
        // which is about every 100 seconds at 20 seconds a round.
        if(state.getDatabase()==0 && state.getConnection()==0 && status && i<5)
        {
          continue;
        }

        SessionManager.getInstance().getDataSendQueue().enqueue(state);

        status = (state.getConnection()==0 && state.getDatabase()==0) ? true : false;

        i = 0;
      }
      catch (Exception ex)
      {
        // An interrupted sleep or a failed enqueue also lands here, and the loop continues while
        // the server runs.
        ex.printStackTrace();
        logger.error(new StringBuffer("run: ")
            .append(ex.getMessage()).toString());
        logger.error(ex);
      }
    }
  }// end of run() method
}
