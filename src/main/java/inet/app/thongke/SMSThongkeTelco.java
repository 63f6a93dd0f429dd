/*
 * Rebuilds telco statistics for one date on a background thread. run has TelcoDAO delete that
 * date's existing data, logs the count, then computes the date again. The no-arg constructor and
 * main default to the previous day and pad day and month to two digits; the three-arg constructor
 * stores its values unchanged.
 */
package inet.app.thongke;

import inet.db.gateway.TelcoDAO;
import inet.db.pool.DBPoolX;
import inet.db.pool.DBPoolXData;
import inet.util.DateTime;
import inet.util.Logger;

public class SMSThongkeTelco extends Thread {
    private Logger logger = new Logger(this.getClass().getName());
    private String day;
    private String month;
    private String year;

    /**
     * Uses the previous day, padded: day 9 becomes "09". The year is not padded.
     */
    public SMSThongkeTelco() {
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
    public SMSThongkeTelco(String d, String m, String y) {
        day = d;
        month = m;
        year = y;
    }

    public void run() {
        try {
            logger.alert("start doThongke() "
                    + day + "/" + month + "/" + year);

            TelcoDAO telcoDAO = new TelcoDAO();
            // The delete runs before doThongKe, so old data for the date is removed before it is
            // computed again.
            int count = telcoDAO.deleteOnDate(day, month, year);
            logger.alert("Delete data in telco ... " + count);
            telcoDAO.doThongKe(day, month, year);
        }
        catch (Exception e) {
            // Any failure is logged and the thread ends.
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
        // Padding covers arguments too: "4" becomes "04", while "12" is unchanged.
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
        
        SMSThongkeTelco daily = new SMSThongkeTelco(d, m, y);
        daily.start();
    }
}
