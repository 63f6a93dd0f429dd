/*
 * Builds a daily traffic summary for one date. For that date it counts inbound log rows, sums sent
 * segments and counts billing rows with nonzero and with zero status. Each of these is grouped by
 * mobile operator and service number, and each result map is keyed by those two values
 * concatenated. doThongKe merges the four maps into Telco rows, inserts each row into TELCO and
 * folds it into a per-operator text summary, which is then sent by SMS to two fixed recipients.
 * Every database method borrows a connection from the pool set up in the constructor and returns
 * it in a finally block.
 */
package inet.db.gateway;

import inet.db.pool.DBPoolNotFoundException;
import inet.db.pool.DBPoolX;
import inet.db.pool.DBPoolXName;
import inet.util.Logger;
import inet.util.StringTool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class TelcoDAO {
    private Logger logger = new Logger(getClass().getName());
    private DBPoolX dbPool=null;
    /**
     * Only service numbers found in validServiceNumbers add a line to the SMS summary in
     * appendSmsInfo; other numbers are still inserted into TELCO.
     */
    private String serviceNumberList = "8085, 8185, 8285, 8385, 8485, 8585, 8685, 8785, 8041, 8141, 8241, 8341, 8441, 8541, 8641, 8741, 19001588, 19001568, 17001770, 19008007, 19008997";
    /**
     * Matched later with Vector.contains against Telco service numbers, so entries must equal
     * those strings exactly.
     */
    private Vector validServiceNumbers = (Vector)StringTool.parseString(serviceNumberList);
    /**
     * Keyed by the full operator string and holding its running summary text; this instance field
     * is only added to. Being a TreeMap, the SMS loop in doThongKe visits operators in sorted
     * order.
     */
    private Map smsInfoByOperator = new TreeMap(); //store a String of sms for each type of operator

    public TelcoDAO() {
        try {
            // If the lookup fails the trace is only printed and dbPool stays null. Each later
            // getConnection call then throws NullPointerException, which the methods' catch-all
            // blocks log.
            dbPool=DBPoolX.getInstance(DBPoolXName.SMS_DEFAULT);
        }
        catch (DBPoolNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Pads single-digit parts so the date string matches the stored ddmmyyyy form: "5", "3", "7"
     * become "05", "03", "2007", giving "05032007".
     */
    public void doThongKe(String dd, String mm, String yyyy) {
        if (dd.length() == 1)
            dd = "0" + dd;
        if (mm.length() == 1)
            mm = "0" + mm;
        if (yyyy.length() == 1)
            yyyy = "200" + yyyy;
        // dem mo_log va mt_sent
        Map moMap = countMoLog(dd, mm, yyyy);
        // All four maps share the key format operator + serviceNumber, so one key identifies the
        // same operator/number pair across the queries.
        Map mtMap = countMtSent(dd, mm, yyyy);
        // dem cdr_log
        Map cdrMap = countCdrLog(dd, mm, yyyy, true);
        // true selects billing rows with STATUS <> 0, used as the CDR counter; false selects
        // STATUS = 0, used as the refund counter.
        Map cdrMap2 = countCdrLog(dd, mm, yyyy, false);

        Telco telco = null;
        SMSData moData, mtData, cdrData, cdrData2;
        Iterator iter;
        String key;
        // The MT map drives the first pass. A key present only in a CDR map, with no MO or MT row,
        // is never written.
        iter = mtMap.keySet().iterator();
        while (iter.hasNext()) {
            key = (String)iter.next();
            mtData = (SMSData)mtMap.get(key);
            telco = new Telco();
            telco.setMobileOperator(mtData.getMobileOperator());
            telco.setServiceNumber(mtData.getServiceNumber());
            telco.setMtCounter(mtData.getCounter());
            // remove rather than get, so the second loop over moMap sees only pairs that had no MT
            // row and does not write a pair twice.
            if((moData = (SMSData)moMap.remove(key))!=null)
                telco.setMoCounter(moData.getCounter());
            if((cdrData = (SMSData)cdrMap.remove(key))!=null)
                telco.setCdrCounter(cdrData.getCounter());
            if((cdrData2 = (SMSData)cdrMap2.remove(key))!=null)
                telco.setCdrRefund(cdrData2.getCounter());
            telco.setDdmmyyyy(dd + mm + yyyy);

            logger.alert(telco.getDdmmyyyy() + "\t" + telco.getMobileOperator() +
                         "\t" + telco.getServiceNumber() + "\t" + telco.getMoCounter() +
                         "\t" + telco.getMtCounter() + "\t" + telco.getCdrCounter() +
                         "\t" + telco.getCdrRefund());
            // ghi ra telco
            add2Telco(telco);
            // Must follow the counter setters, since the summary line reads the MO and CDR
            // counters from this Telco.
            appendSmsInfo(telco, dd, mm);
            // Pauses 10 ms between rows and ignores interruption.
            try {Thread.sleep(10);} catch(InterruptedException ie) {}
        }

        logger.alert("\n\n------------");
        // add tiep gia tri cho nhung dong tin moi xuat hien o query row(count mo_log)
        iter = moMap.keySet().iterator();
        // Rows built here get no MT counter, because their pair had no sent-message result.
        while (iter.hasNext()) {
            key = (String)iter.next();
            moData = (SMSData)moMap.get(key);
            // khoi tao
            telco = new Telco();
            telco.setMobileOperator(moData.getMobileOperator());
            telco.setServiceNumber(moData.getServiceNumber());
            telco.setMoCounter(moData.getCounter());
            telco.setDdmmyyyy(dd + mm + yyyy);
            // The CDR maps were already drained of keys matched in the first loop, so only CDR
            // data for MO-only pairs remains here.
            if((cdrData = (SMSData)cdrMap.remove(key))!=null)
                telco.setCdrCounter(cdrData.getCounter());
            if((cdrData2 = (SMSData)cdrMap2.remove(key))!=null)
                telco.setCdrRefund(cdrData2.getCounter());
            // ghi ra telco
            logger.alert(telco.getDdmmyyyy() + "\t" + telco.getMobileOperator() +
                         "\t" + telco.getServiceNumber() + "\t" + telco.getMoCounter() +
                         "\t" + telco.getMtCounter() + "\t" + telco.getCdrCounter() +
                         "\t" + telco.getCdrRefund());
            add2Telco(telco);
            appendSmsInfo(telco, dd, mm);
            try {Thread.sleep(10);} catch(InterruptedException ie) {}
        }

        // send the collected summary of each operator by SMS
        String temp = null;
        iter = smsInfoByOperator.keySet().iterator();
        while (iter.hasNext()) {
             key = (String) iter.next();
             temp = (String) smsInfoByOperator.get(key);
             // The header alone is 9 characters (two letters, space, dd/mm, newline), so a summary
             // is sent only when appended lines push it past 20. One line such as "80:12:3\n"
             // gives 17 and is not sent.
             if (temp != null && temp.length() > 20) {
                 Logger.alertSMS(temp, "84900000001");
                 Logger.alertSMS(temp, "84900000002");
                 logger.alert("=== SMS INFO ===");
                 logger.alert(temp);
             }
         }

        logger.alert("ThongkeTelco Completed.");
    }
    
    private void appendSmsInfo(Telco telco, String dd, String mm) {
    	// Starts a new summary the first time an operator is seen. The first two characters of the
    	// operator name form the header, so a name shorter than 2 characters throws
    	// StringIndexOutOfBoundsException up through doThongKe.
    	String smsStr = (String)smsInfoByOperator.get(telco.getMobileOperator());
    	if (smsStr == null) smsStr = new StringBuffer().append(telco.getMobileOperator().substring(0,2)).append(" ").append(dd).append("/").append(mm).append("\n").toString();
    	
    	if (validServiceNumbers.contains(telco.getServiceNumber())) {
	    	// Numbers starting with "1900" contribute the text from index 6 onward; all others
	    	// contribute their first two characters, so "8085" becomes "80".
	    	if (telco.getServiceNumber().startsWith("1900")) {
	    		smsStr = new StringBuffer().append(smsStr).append(telco.getServiceNumber().substring(6)).toString();
	    	} else {
	    		smsStr = new StringBuffer().append(smsStr).append(telco.getServiceNumber().substring(0,2)).toString();
	    	}
	    	// Appends "label:MO:MO-CDR". With MO 120 and CDR 100, "8085" adds "80:120:20".
	    	smsStr = new StringBuffer().append(smsStr).append(":").append(telco.getMoCounter()).append(":").append(telco.getMoCounter()-telco.getCdrCounter()).append("\n").toString();
	    	
    	} else {
	        logger.log("Not a valid serviceNo "+telco.getServiceNumber());
    	}
    	// Stored even when the number was rejected, so an operator whose numbers are all rejected
    	// still gets an entry holding just the header.
    	smsInfoByOperator.put(telco.getMobileOperator(), smsStr);
    }


    /**
     * Add Telco
     * @param telco
     * @return boolean true if OK else false
     */
    public boolean add2Telco(Telco telco) {
        // Stays false unless the insert reports exactly one row, so any caught exception yields
        // false.
        boolean bFlag = false;
        String sql = null;
        Connection conn=null;
        PreparedStatement ps=null;
        try {
            conn=dbPool.getConnection();
            // ID comes from the S_TELCO sequence; the other seven columns are bound from the Telco
            // in the order of the placeholders.
            sql = "INSERT INTO TELCO (ID, MOBILE_OPERATOR, SERVICE_NUMBER, MO_COUNTER, MT_COUNTER, CDR_COUNTER, CDR_REFUND, DDMMYYYY) "
                + "VALUES (S_TELCO.nextval, ?, ?, ?, ?, ?, ?, ?)";

            ps = conn.prepareStatement(sql);
            ps.setString(1, telco.getMobileOperator());
            ps.setString(2, telco.getServiceNumber());
            ps.setLong(3, telco.getMoCounter());
            ps.setLong(4, telco.getMtCounter());
            ps.setLong(5, telco.getCdrCounter());
            ps.setLong(6, telco.getCdrRefund());
            ps.setString(7, telco.getDdmmyyyy());
            if (ps.executeUpdate() == 1) {
                bFlag = true;
            }
        }
        catch (SQLException sqle) {
            logger.error("add2Telco: Error executing "+sql+" >>> "+sqle.toString());
        }
        catch (Exception ex) {
            logger.error("add2Telco: "+ex.toString());
        }
        finally {
            //Closing statement and connection
            try {
                if (ps != null) ps.close();
                // The connection goes back to the pool whether or not the insert succeeded.
                dbPool.putConnection(conn);
            }
            catch (SQLException sqlex) {
            }
            return bFlag;
        }
    }

    /**
     * Delete an object at ddmmyyyy date
     * @param dd The day Ex: 1, "01"
     * @param mm The month
     * @param yyyy The year
     *
     * @return int The number of records deleted
     */
    public int deleteOnDate(String dd, String mm, String yyyy) {
      // Applies the same padding as doThongKe, so the date here matches the DDMMYYYY values
      // written by add2Telco.
      if(dd.length()==1)
        dd = "0"+dd;
      if(mm.length()==1)
        mm = "0"+mm;
      if(yyyy.length()==1)
        yyyy="200"+yyyy;
      String ddmmyyyy = dd + mm + yyyy;

      int numberDeleted = 0;

      Connection conn=null;
      PreparedStatement ps=null;
      String sql = null;

      try {
          conn=dbPool.getConnection();

          sql = "delete from TELCO where DDMMYYYY = ?";
          ps = conn.prepareStatement(sql);
          ps.setString(1, ddmmyyyy);
          // The count of removed rows; it stays 0 if connecting or executing fails.
          numberDeleted = ps.executeUpdate();
      }
      catch (SQLException sqle) {
          logger.error("deleteOnDate: Error executing SQL " + sql + ">>>" +
                       sqle.toString());
      }
      catch (Exception ex) {
          logger.error("deleteOnDate: " + ex.toString());
      }
      finally {
          //Closing statement and connection
          try {
              if (ps != null) ps.close();
              dbPool.putConnection(conn);
          }
          catch (SQLException sqlex) {
          }
          return numberDeleted;
      }
    }

    private Map countMoLog(String dd, String mm, String yyyy) {
        if (dd.length() == 1)
            dd = "0" + dd;
        if (mm.length() == 1)
            mm = "0" + mm;
        if (yyyy.length() == 1)
            yyyy = "200" + yyyy;
        // Partition names split each month into halves by day: days 1 to 15 get suffix _1, later
        // days _2, for example MO_LOG_P200703_1.
        String partition = "MO_LOG_P" + yyyy + mm; // get full partition name
        // A non-numeric dd throws NumberFormatException here, before the try block, so it reaches
        // the caller rather than being logged.
        if (Integer.parseInt(dd) <= 15)
            partition += "_1";
        else
            partition += "_2";
        String ddmmyyyy = dd + mm + yyyy;

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;

        this.logger.alert("  count mo_log ... ");
        Map result = new TreeMap();

        try {
            conn = this.dbPool.getConnection();
            // Rows are matched by formatting gen_date as ddmmyyyy and comparing strings, then
            // counted per operator and service number.
            sql = "SELECT count(*), mobile_operator, service_number FROM mo_log /*PARTITION(" + partition + ")*/ " +
                  "where TO_CHAR(gen_date,'ddmmyyyy')= ? " +
                  "GROUP BY mobile_operator, service_number ";
            ps = conn.prepareStatement(sql);
            ps.setString(1, ddmmyyyy);
            rs = ps.executeQuery();
            SMSData data = null;

            while (rs.next()) {
                data = new SMSData();
                data.setCounter(rs.getLong(1));
                data.setMobileOperator(rs.getString(2));
                data.setServiceNumber(rs.getString(3));

                // add to map
                result.put(data.getMobileOperator() + data.getServiceNumber(),
                           data);
            }

        }
        catch (SQLException sqle) {
            this.logger.error("countMOLog: Error executing SQL " + sql + ">>>" +
                              sqle.toString());
        }
        catch (Exception ex) {
            this.logger.error("countMOLog: " + ex.toString());
        }
        finally {
            //Closing result set
            try {
                if (rs != null)
                    rs.close();
                if (ps != null)
                    ps.close();
                dbPool.putConnection(conn);
            }
            catch (SQLException sqlex) {
            }
            // Returns whatever was collected before any failure, or an empty map if the query did
            // not run.
            return result;
        }
    }

    private Map countMtSent(String dd, String mm, String yyyy) {
        if (dd.length() == 1)
            dd = "0" + dd;
        if (mm.length() == 1)
            mm = "0" + mm;
        if (yyyy.length() == 1)
            yyyy = "200" + yyyy;

        String partition = "MT_SENT_P" + yyyy + mm;
        String ddmmyyyy = dd + mm + yyyy;

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;

        this.logger.alert("  count mt_sent ... ");
        Map result = new TreeMap();

        try {
            conn = this.dbPool.getConnection();
            // Sums Total_Segments of rows with STATUS = 0, so the MT counter counts message
            // segments rather than rows.
            sql = "SELECT sum(Total_Segments), mobile_operator, service_number FROM mt_sent /*PARTITION(" + partition + ")*/ " +
                  "where TO_CHAR(gen_date,'ddmmyyyy')= ? " +
                  "and STATUS = 0 GROUP BY mobile_operator, service_number " +
                  "ORDER BY mobile_operator, service_number ";

            ps = conn.prepareStatement(sql);
            ps.setString(1, ddmmyyyy);
            rs = ps.executeQuery();
            SMSData data = null;

            while (rs.next()) {
                data = new SMSData();
                data.setCounter(rs.getLong(1));
                data.setMobileOperator(rs.getString(2));
                data.setServiceNumber(rs.getString(3));

                // add to map
                result.put(data.getMobileOperator() + data.getServiceNumber(),
                           data);
            }
        }
        catch (SQLException sqle) {
            this.logger.error("countMTSent: Error executing SQL " + sql + ">>>" +
                              sqle.toString());
        }
        catch (Exception ex) {
            this.logger.error("countMTSent: " + ex.toString());
        }
        finally {
            //Closing result set
            try {
                if (rs != null)
                    rs.close();
                if (ps != null)
                    ps.close();
                dbPool.putConnection(conn);    
            }
            catch (SQLException sqlex) {
            }
            return result;
        }
    }

    /**
     * The success flag only switches the STATUS condition; both variants group by service_id,
     * which is stored as the service number.
     */
    private Map countCdrLog(String dd, String mm, String yyyy, boolean success) {
        if (dd.length() == 1)
            dd = "0" + dd;
        if (mm.length() == 1)
            mm = "0" + mm;
        if (yyyy.length() == 1)
            yyyy = "200" + yyyy;

        String partition = "CDR_LOG_P" + yyyy + mm;
        String ddmmyyyy = dd + mm + yyyy;

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;

        // Logs which STATUS condition this run uses before querying.
        this.logger.alert("  count cdr_log ... status " + (success ? "<> 0" : "= 0"));
        Map result = new TreeMap();

        try {
            conn = this.dbPool.getConnection();
            sql = "SELECT count(*), mobile_operator, service_id FROM cdr_log /*PARTITION(" +
                  partition + ")*/ " + "where TO_CHAR(gen_date,'ddmmyyyy')= ? and STATUS " +
                  (success ? " <> 0 " : " = 0 ") + "group by mobile_operator, service_id";
            ps = conn.prepareStatement(sql);
            ps.setString(1, ddmmyyyy);
            rs = ps.executeQuery();
            SMSData data = null;

            while (rs.next()) {
                data = new SMSData();
                data.setCounter(rs.getLong(1));
                data.setMobileOperator(rs.getString(2));
                data.setServiceNumber(rs.getString(3));
                // strip the country prefix from the service number
                if (data.getServiceNumber().startsWith("84") &&
                    data.getServiceNumber().length() > 4)
                    data.setServiceNumber(data.getServiceNumber().substring(2));

                // add to map
                result.put(data.getMobileOperator() + data.getServiceNumber(),
                           data);
            }
        }
        catch (SQLException sqle) {
            this.logger.error("countCDRLog: Error executing SQL " + sql + ">>>" +
                              sqle.toString());
        }
        catch (Exception ex) {
            this.logger.error("countCDRLog: " + ex.toString());
        }
        finally {
            //Closing result set
            try {
                if (rs != null)
                    rs.close();
                if (ps != null)
                    ps.close();
                dbPool.putConnection(conn);
            }
            catch (SQLException sqlex) {
            }
            // As in the other count methods, a failed query still returns the map, possibly empty,
            // so doThongKe just finds no CDR counts.
            return result;
        }
    }
}
