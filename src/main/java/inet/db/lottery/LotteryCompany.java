/*
 * Holds one lottery company row for the DAO to fill. Only code, open days and name are kept and
 * readable, while the other setters take a column value and drop it.
 */
package inet.db.lottery;

import java.math.BigDecimal;

public class LotteryCompany {

    private String code;
    private String openDays;
    private String name;


    // The value is not kept.
    public void setId(BigDecimal id) {
    }


      public String getCode() {
      return code;
    }
    public void setCode(String code) {
      this.code = code;
    }


      /**
       * The getter and setter use the column-style name open_days for the openDays field.
       */
      public String getOpen_days() {
      return openDays;
    }
    public void setOpen_days(String open_days) {
      this.openDays = open_days;
    }


      public String getName() {
      return name;
    }
    public void setName(String name) {
      this.name = name;
    }


      public void setOpen_time(String open_time) {
    }


      public void setWeb_site(String web_site) {
    }


      public void setPhone(String phone) {
    }


      public void setRegion(String region) {
    }

}
