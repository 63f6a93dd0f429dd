/*
 * Computes one day's statistics by running the MO, MT and CDR daily-log aggregations in that order
 * on the calling thread. main loads the database config and the SMPP pool, then takes day, month
 * and year from up to three arguments. Each missing argument defaults to the matching part of the
 * previous day.
 */
package inet.app.thongke;

import inet.db.ems.CDRLogDaily;
import inet.db.ems.MOLogDaily;
import inet.db.ems.MTLogDaily;
import inet.db.pool.DBConfig;
import inet.db.pool.SmppDBPool;
import inet.util.DateTime;
import inet.util.Logger;

import java.io.IOException;

public class SMSThongKe {

    public static void doThongke(String ngay, String thang, String nam) {
        System.out.println("Date: " + ngay + "/" + thang + "/" + nam);

        MOLogDaily moLogDaily = new MOLogDaily();
        MTLogDaily mtLogDaily = new MTLogDaily();
        CDRLogDaily cdrLogDaily = new CDRLogDaily();

        moLogDaily.doThongKe(ngay, thang, nam);
        mtLogDaily.doThongKe(ngay, thang, nam);
        cdrLogDaily.doThongKe(ngay, thang, nam);
    }

    public static void main(String[] args) {
        try {
            // A load failure only prints a stack trace; execution continues and the aggregations
            // still run.
            DBConfig.loadProperties();
            SmppDBPool.load();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        Logger.setDebugOn(true);

        // Defaults apply per argument: the single argument "5" gives day 5 with yesterday's month
        // and year. No zero padding is added here, so "5" stays "5".
        DateTime dt = DateTime.getInstance().previousDay();
        String d, m, y;
        if (args.length > 0) {
            d = args[0];
        }
        else {
            d = "" + dt.getDay();
        }
        if (args.length >= 2) {
            m = args[1];
        }
        else {
            m = "" + dt.getMonth();
        }
        if (args.length >= 3) {
            y = args[2];
        }
        else {
            y = "" + dt.getYear();
        }

        doThongke(d, m, y);
    }
}
