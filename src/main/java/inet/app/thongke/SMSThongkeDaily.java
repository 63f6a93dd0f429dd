/*
 * Rebuilds the sms_daily statistics for one date on a background thread. run builds a
 * name-to-owner-id map through PrefixDAO and hands it to SMSDailyDAO. It then deletes that date's
 * existing rows, logging the count, before computing the date again. The no-arg constructor and
 * main pad day and month to two digits; the three-arg constructor stores its values unchanged.
 */
package inet.app.thongke;

import inet.db.gateway.PrefixDAO;
import inet.db.gateway.SMSDailyDAO;
import inet.db.pool.DBPoolX;
import inet.db.pool.DBPoolXData;
import inet.util.DateTime;
import inet.util.Logger;

import java.util.Map;

public class SMSThongkeDaily extends Thread {
    private Logger logger = new Logger(this.getClass().getName());
    private String day;
    private String month;
    private String year;

    /**
     * Defaults to the previous day, padded: day 7 and month 3 become "07" and "03". The year is
     * left as is.
     */
    public SMSThongkeDaily() {
        DateTime dt = DateTime.getInstance().previousDay();
        day = "" + dt.getDay();
        if (day.length() == 1) {
            day = "0" + day;
        }
        month = "" + dt.getMonth();
        if (month.length() == 1) {
            month = "0" + month;
        }
        year = "" + dt.getYear();
    }

    /**
     * No padding is done here; callers pad themselves, as main does.
     */
    public SMSThongkeDaily(String d, String m, String y) {
        day = d;
        month = m;
        year = y;
    }

    public void run() {
        try {
            logger.alert("start doThongke() "
                    + day + "/" + month + "/" + year);

            PrefixDAO prefixDAO = new PrefixDAO();
            Map ownerIds = prefixDAO.findMapNameAndOwnerId();
            SMSDailyDAO smsDailyDAO = new SMSDailyDAO(ownerIds);
            // The delete runs before doThongKe, so the date's old rows are removed before its data
            // is computed again.
            int count = smsDailyDAO.deleteOnDate(day, month, year);
            logger.alert("Delete data in sms_daily ... " + count);
            smsDailyDAO.doThongKe(day, month, year);
        }
        catch (Exception e) {
            logger.error(e);
        }
    }

    public static void main(String[] args) {
        // Pools are loaded on the main thread before the worker starts.
        DBPoolXData.loadData();
        DBPoolX.load();

        Logger.setDebugOn(true);

        DateTime dt = DateTime.getInstance().previousDay();
        String d, m, y;
        if (args.length > 0) {
            d = args[0];
        }
        else {
            d = "" + dt.getDay();
        }
        // Arguments are padded too: "3" becomes "03", while "12" is unchanged. The year is never
        // padded.
        if (d.length() == 1) {
            d = "0" + d;
        }
        if (args.length >= 2) {
            m = args[1];
        }
        else {
            m = "" + dt.getMonth();
        }
        if (m.length() == 1) {
            m = "0" + m;
        }
        if (args.length >= 3) {
            y = args[2];
        }
        else {
            y = "" + dt.getYear();
        }
        
        SMSThongkeDaily daily = new SMSThongkeDaily(d, m, y);
        daily.start();
    }
}
