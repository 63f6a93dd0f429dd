/*
 * Checks the backlog of three queue tables and raises an alert when a mobile operator has more
 * than 10 rows waiting. Each count method groups its table by mobile_operator and keeps only
 * operators above 10. When anything is kept, it adds a table heading; otherwise it returns "". run
 * joins the non-empty results with newlines. If the combined text is longer than 10 characters,
 * run sends it as an SMS alert and logs it. All three methods borrow connections from the
 * SMS_DEFAULT pool looked up in the constructor.
 */
package inet.app.thongke;

import inet.db.pool.DBPoolNotFoundException;
import inet.db.pool.DBPoolX;
import inet.db.pool.DBPoolXData;
import inet.db.pool.DBPoolXName;
import inet.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SMSThongkeQueue extends Thread {

    private Logger logger = new Logger("SMSThongkeQueue");
    /**
     * Stays null when the SMS_DEFAULT pool is not found, because the constructor only prints the
     * stack trace.
     */
    private DBPoolX dbPool = null;

    public SMSThongkeQueue() {
        try {
            dbPool = DBPoolX.getInstance(DBPoolXName.SMS_DEFAULT);
        }
        catch (DBPoolNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void run() {
        try {
            SMSThongkeQueue sq = new SMSThongkeQueue();
            String text = "";
            String m;
            m = sq.countMOQueue();
            // Any non-empty result passes the over-10 check, since the heading alone is 9
            // characters and at least one operator line follows. An empty result is skipped.
            if (m != null && m.length() > 10) {
                text += m + "\n";
            }
            m = sq.countMTQueue();
            if (m != null && m.length() > 10) {
                text += m + "\n";
            }
            m = sq.countCDRQueue();
            if (m != null && m.length() > 10) {
                // The last section already ends with the newline from its final operator line.
                text += m;
            }

            // Alerts only when at least one section was added. For example, a result
            // "MT_QUEUE\nop1: 25\n" alone gives the text "MT_QUEUE\nop1: 25\n\n".
            if (text.length() > 10) {
                // Sends the report by SMS to the fixed number, then writes the same text to the
                // log.
                Logger.alertSMS(text, "84900000000");
                logger.alert(text);
            }
        }
        catch (Exception e) {
            logger.error(e);
        }
    }

    private String countMOQueue() {
        Connection conn = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        String sql = null;

        logger.log("  count mo_queue ... ");
        long c = 0;
        String s = "";
        try {
            conn = dbPool.getConnection();
            // Returns one row per operator with its row count; no ORDER BY is given, so the row
            // order is left to the database.
            sql = "SELECT count(*), mobile_operator FROM mo_queue "
                    + "GROUP BY mobile_operator ";
            prepStmt = conn.prepareStatement(sql);

            rs = prepStmt.executeQuery();
            while (rs.next()) {
                c = rs.getLong(1);
                // The threshold is strictly greater than 10: counts of 10 and 42 give a line only
                // for the 42.
                if (c > 10) {
                    s += rs.getString(2) + ": " + c + "\n";
                }
            }
            // The heading is added only when some operator passed, so a quiet queue returns "".
            if (! "".equals(s)) {
                s = "MO_QUEUE\n" + s;
            }
        }
        catch (SQLException se) {
            // The error is logged with the statement, and the method returns whatever text was
            // built so far.
            logger.error("countMOQueue: Error executing SQL " +
                    sql + ">>>" + se.toString());
        }
        catch (Exception e) {
            logger.error("countMOQueue: " + e.toString());
        }
        finally {
            // Closes the result set and statement before handing the connection back to the pool,
            // whether the query succeeded or failed.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (prepStmt != null) {
                    prepStmt.close();
                }
                dbPool.putConnection(conn);
            }
            catch (SQLException ste) {
            }
        }
        return s;
    }

    /**
     * Follows the same steps as countMOQueue, over mt_queue with an MT_QUEUE heading.
     */
    private String countMTQueue() {
        Connection conn = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        String sql = null;

        logger.log("  count mt_queue ... ");
        long c = 0;
        String s = "";
        try {
            conn = dbPool.getConnection();
            sql = "SELECT count(*), mobile_operator FROM mt_queue "
                    + "GROUP BY mobile_operator ";
            prepStmt = conn.prepareStatement(sql);

            rs = prepStmt.executeQuery();
            while (rs.next()) {
                c = rs.getLong(1);
                if (c > 10) {
                    s += rs.getString(2) + ": " + c + "\n";
                }
            }
            if (! "".equals(s)) {
                s = "MT_QUEUE\n" + s;
            }
        }
        catch (SQLException se) {
            logger.error("countMTQueue: Error executing SQL " +
                    sql + ">>>" + se.toString());
        }
        catch (Exception e) {
            logger.error("countMTQueue: " + e.toString());
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (prepStmt != null) {
                    prepStmt.close();
                }
                dbPool.putConnection(conn);
            }
            catch (SQLException ste) {
            }
        }
        return s;
    }

    /**
     * Follows the same steps as countMOQueue, over cdr_queue with a CDR_QUEUE heading.
     */
    private String countCDRQueue() {
        Connection conn = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        String sql = null;

        logger.log("  count cdr_queue ... ");
        long c = 0;
        String s = "";
        try {
            conn = dbPool.getConnection();
            sql = "SELECT count(*), mobile_operator FROM cdr_queue "
                    + "GROUP BY mobile_operator ";
            prepStmt = conn.prepareStatement(sql);

            rs = prepStmt.executeQuery();
            while (rs.next()) {
                c = rs.getLong(1);
                if (c > 10) {
                    s += rs.getString(2) + ": " + c + "\n";
                }
            }
            if (! "".equals(s)) {
                s = "CDR_QUEUE\n" + s;
            }
        }
        catch (SQLException se) {
            logger.error("countCDRQueue: Error executing SQL " +
                    sql + ">>>" + se.toString());
        }
        catch (Exception e) {
            logger.error("countCDRQueue: " + e.toString());
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (prepStmt != null) {
                    prepStmt.close();
                }
                dbPool.putConnection(conn);
            }
            catch (SQLException ste) {
            }
        }
        return s;
    }

    public static void main(String[] args) {
        DBPoolXData.loadData();
        DBPoolX.load();
        Logger.setDebugOn(true);

        // The pools must be loaded before construction, because the constructor looks up
        // SMS_DEFAULT.
        new SMSThongkeQueue().start();
    }
}
