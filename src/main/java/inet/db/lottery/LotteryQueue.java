/*
 * Carries one LOTTERY_QUEUE row as read by LotteryQueueDAO, exposing its id, user, service and
 * command code through getters and setters.
 */
package inet.db.lottery;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class LotteryQueue {

    private String userId;
    private String serviceId;
           private BigDecimal id;
      private String commandCode;

      /**
       * This is the row's ID column, the value LotteryQueueDAO.deleteRow takes to remove that row.
       */
      public BigDecimal getId() {
      return id;
    }

    public void setId(BigDecimal id) {
      this.id = id;
    }


      public String getUserId() {
      return userId;
    }
    public void setUserId(String userId) {
      this.userId = userId;
    }


      public String getServiceId() {
      return serviceId;
    }
    public void setServiceId(String serviceId) {
      this.serviceId = serviceId;
    }


      // The code, request time and request id are not kept.
      public void setCode(String code) {
    }


      public void setRequestTime(Timestamp requestTime) {
    }


      public void setRequestId(BigDecimal requestId) {
    }


      /**
       * The command code is read from its own column, separate from the code used to look rows up.
       */
      public String getCommandCode() {
      return commandCode;
    }
    public void setCommandCode(String commandCode) {
      this.commandCode = commandCode;
    }


}
