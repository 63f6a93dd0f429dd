/*
 * Reads and writes subscriber registrations in the DK table over JDBC connections borrowed from
 * DBPool. insertRow creates a row with status 1, falling back to updateStatus when the row already
 * exists; increaseCounter and decreaseCounterOnly move REG_COUNTER, and findAvailableByCode
 * selects the rows still due a message today. Each data method borrows a connection, runs its
 * statements and passes the connection and statement to DBPool.releaseConnection in a finally
 * block. Apart from the lost-connection case in insertRow, SQL errors are logged and turned into
 * false, 0, null or an empty collection.
 */
package inet.db.dk;

import inet.db.common.BaseDAO;
import inet.db.common.DBException;
import inet.db.pool.DBPool;
import inet.util.Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

/**
 * DAO for registrations in table DK.
 */
public class DKDAO extends BaseDAO{

    private Logger logger = new Logger(getClass().getName());

    public DKDAO(){
    }

    /**
     * Insert one record into DK table
     * 
     * @param servicenumber
     * @param mobileNumber
     * @param commandCode
     * @param regCode
     * @param topic
     * @param registerCounter
     * @param setLastSendDate
     * @return true if success/false if failed
     * @throws DBException
     */
    public boolean insertRow(String servicenumber, String mobileNumber, String commandCode,
            String regCode, String topic, int registerCounter, boolean setLastSendDate)
            throws DBException{        
        boolean result = false;        
        Connection conn = null;
        PreparedStatement ps = null;
        DBException dbe = null;
        String sql = null;
        try{
            conn = DBPool.getConnection();
            // Both statements bind the same six parameters; the only difference is whether
            // LAST_SEND_DATE is stamped with the database clock, so a row inserted with true
            // counts as already sent today and is left out of findAvailableByCode until the next
            // day.
            if (setLastSendDate) {
                sql = "INSERT INTO DK (ID, SERVICE_NUMBER, MOBILE_NUMBER, COMMAND_CODE, REG_CODE, TOPIC, REG_COUNTER, STATUS, LAST_SEND_DATE) VALUES (DK_SEQ.nextval, ?, ?, UPPER(?), UPPER(?), ?, ?, 1, SYSDATE)";
            } else {
                sql = "INSERT INTO DK (ID, SERVICE_NUMBER, MOBILE_NUMBER, COMMAND_CODE, REG_CODE, TOPIC, REG_COUNTER, STATUS) VALUES (DK_SEQ.nextval, ?, ?, UPPER(?), UPPER(?), ?, ?, 1)";
            }
            ps = conn.prepareStatement(sql);
            ps.setString(1, servicenumber);
            ps.setString(2, mobileNumber);
            ps.setString(3, commandCode);
            ps.setString(4, regCode);
            ps.setString(5, topic);
            ps.setInt(6, registerCounter);
            // Success means exactly one row inserted; ID comes from the DK_SEQ sequence, and
            // COMMAND_CODE and REG_CODE are stored upper-cased.
            if(ps.executeUpdate() == 1){
                result = true;
            }
        } catch(SQLException sqle){
            logger.error(new StringBuffer("insertRow: Error executing ").append(sql).append(" >>> ").append(sqle.getMessage()).toString());
            // ORA-03114 is Oracle's not-connected error; the exception is kept in dbe and thrown
            // only after the finally block has released the connection and statement.
            if(sqle.getMessage().startsWith("ORA-03114")){
                dbe = new DBException(sqle.getMessage());
            } else if(sqle.getMessage().startsWith("ORA-00001")){
                // ORA-00001 is Oracle's unique-constraint violation, so an existing registration
                // is reactivated by setting its STATUS to 1 instead; REG_COUNTER is left
                // unchanged, and the method returns whether that update touched a row.
                result = updateStatus(mobileNumber, servicenumber, commandCode, regCode, 1);
            }
        } catch(Exception e){
            logger.error(new StringBuffer("insertRow: ").append(e.toString()).toString());
        } finally{
            DBPool.releaseConnection(conn, ps);
        }
        if(dbe != null){
            throw dbe;
        }
        return result;
    }
    

    public boolean updateStatus(String mobileNumber, String servicenumber, String commandCode,
            String regCode, int status){
        boolean result = false;
        // Without a mobile number or registration code nothing is run and false is returned.
        if(mobileNumber == null || regCode == null) return result;
        // Any status other than 0 or 1 is coerced to 1, so a call with status 5 activates the row.
        if(status != 1 && status != 0) status = 1;
        PreparedStatement ps = null;
        Connection conn = null;
        String sql = null;
        try{
            conn = DBPool.getConnection();
            // MOBILE_NUMBER and SERVICE_NUMBER are matched with LIKE, so % or _ in those arguments
            // act as wildcards and may update several rows; the code columns are compared against
            // the upper-cased argument, matching values that insertRow stored upper-cased.
            sql = "UPDATE DK SET STATUS = ? WHERE MOBILE_NUMBER LIKE ? AND SERVICE_NUMBER LIKE ? AND COMMAND_CODE = UPPER(?) AND REG_CODE = UPPER(?)";
            ps = conn.prepareStatement(sql);
            ps.setInt(1, status);
            ps.setString(2, mobileNumber);
            ps.setString(3, servicenumber);
            ps.setString(4, commandCode);
            ps.setString(5, regCode);
            if(ps.executeUpdate() > 0) result = true;
        } catch(Exception e){
            logger.error(new StringBuffer("updateStatus: ").append(e.toString()).toString());
        } finally{
            DBPool.releaseConnection(conn, ps);
        }
        return result;
    }
    
    /**
     * Same as the five-argument overload but without the service-number filter, so one call
     * changes the registration under every service number for that mobile number and those codes.
     */
    public boolean updateStatus(String mobileNumber, String commandCode, String regCode,
            int status){
        boolean result = false;
        if(mobileNumber == null || regCode == null) return result;
        if(status != 1 && status != 0) status = 1;
        PreparedStatement ps = null;
        Connection conn = null;
        String sql = null;
        try{
            conn = DBPool.getConnection();
            sql = "UPDATE DK SET STATUS = ? WHERE MOBILE_NUMBER LIKE ? AND COMMAND_CODE = UPPER(?) AND REG_CODE = UPPER(?)";
            ps = conn.prepareStatement(sql);
            ps.setInt(1, status);
            ps.setString(2, mobileNumber);
            ps.setString(3, commandCode);            
            ps.setString(4, regCode);
            if(ps.executeUpdate() > 0) result = true;
        } catch(Exception e){
            logger.error(new StringBuffer("updateStatus: ").append(e.toString()).toString());
        } finally{
            DBPool.releaseConnection(conn, ps);
        }
        return result;
    }


    /**
     * Increase REG_COUNTER of the row with the given ID and return the new value
     * 
     * @param id
     * @param days
     * @param setLastSendDate
     * @return
     */
    public int increaseCounter(BigDecimal id, int days, boolean setLastSendDate){
        PreparedStatement ps = null;
        Connection conn = null;
        ResultSet rs = null;
        String sql = null;
        int result = 0;
        try{
            conn = DBPool.getConnection();
            sql = "UPDATE DK SET REG_COUNTER = REG_COUNTER + ?, STATUS = 1 ";
            if (setLastSendDate) {
                sql = new StringBuffer(sql).append(", LAST_SEND_DATE = SYSDATE ").toString();
            }
            // With setLastSendDate true this builds UPDATE DK SET REG_COUNTER = REG_COUNTER + ?,
            // STATUS = 1 , LAST_SEND_DATE = SYSDATE WHERE ID = ?; in both forms the update also
            // reactivates the row.
            sql = new StringBuffer(sql).append("WHERE ID = ?").toString();
            ps = conn.prepareStatement(sql);
            ps.setInt(1, days);
            ps.setBigDecimal(2, id);
            // The new counter is read back with a second query only when the update matched a row,
            // so a counter of 5 with days 30 returns 35, while an unknown ID or any error returns
            // 0.
            if(ps.executeUpdate() > 0){
                // The update statement is closed here because ps is reassigned to the select, and
                // only the select reaches releaseConnection in finally.
                ps.close();
                ps = conn.prepareStatement("SELECT REG_COUNTER FROM DK WHERE ID = ?");
                ps.setBigDecimal(1, id);
                rs = ps.executeQuery();
                if(rs.next()) result = rs.getInt(1);
            }
        } catch(Exception e){
            logger.error(new StringBuffer("increaseCounter: ").append(e.toString()).toString());
        } finally{
            DBPool.releaseConnection(conn, ps);
        }
        return result;
    }

    /**
     * Decrease REG_COUNTER by one
     * 
     * @param id
     * @return
     */
    public boolean decreaseCounterOnly(BigDecimal id){
        boolean result = false;
        PreparedStatement ps = null;
        Connection conn = null;
        String sql = null;
        try{
            conn = DBPool.getConnection();
            // The counter is decremented whatever its current value, and LAST_SEND_DATE is stamped
            // so the row is not selected again by findAvailableByCode on the same day; a row at 1
            // drops to 0 and stops being available.
            sql = "UPDATE DK SET REG_COUNTER = REG_COUNTER - 1, LAST_SEND_DATE = SYSDATE WHERE ID = ?";
            ps = conn.prepareStatement(sql);
            ps.setBigDecimal(1, id);
            if(ps.executeUpdate() > 0) result = true;
        } catch(Exception e){
            logger.error(new StringBuffer("decreaseCounterOnly: ").append(e.toString()).toString());
        } finally{
            DBPool.releaseConnection(conn, ps);
        }
        return result;
    }


    /**
     * Find registration has STATUS > 0 && REG_COUNTER > 0 && not send message
     * today
     * 
     * @param regCode
     * @return
     */
    public Collection findAvailableByCode(String regCode){
        DK r = null;
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;
        // Returned even on error, so callers get an empty collection rather than null.
        Collection result = new Vector();
        try{
            conn = DBPool.getConnection();
            // REG_CODE is upper-cased on both sides, so matching ignores case. Comparing
            // dd/mm/yyyy strings tests the calendar day on the database clock: a row last sent
            // earlier today is excluded, while one sent on an earlier day or never sent is
            // included.
            sql = "SELECT ID, REG_COUNTER, SERVICE_NUMBER, MOBILE_NUMBER, COMMAND_CODE, REG_CODE, TOPIC, GEN_DATE, STATUS FROM DK WHERE UPPER(REG_CODE) = UPPER(?) AND REG_COUNTER > 0 AND STATUS > 0 AND (LAST_SEND_DATE IS NULL OR TO_CHAR(LAST_SEND_DATE, 'dd/mm/yyyy') <> TO_CHAR(SYSDATE, 'dd/mm/yyyy'))";
            ps = conn.prepareStatement(sql);
            ps.setString(1, regCode);
            rs = ps.executeQuery();
            while(rs.next()){
                r = new DK();
                r.setId(rs.getBigDecimal(1));
                r.setRegCounter(rs.getInt(2));
                r.setServiceNumber(rs.getString(3));
                r.setMobileNumber(rs.getString(4));
                r.setCommandCode(rs.getString(5));
                r.setRegCode(rs.getString(6));
                r.setTopic(rs.getString(7));
                r.setGenDate(rs.getTimestamp(8));
                r.setStatus(rs.getInt(9));
                result.add(r);
            }
        } catch(SQLException se){
            logger.error(new StringBuffer("findAvailableByCode: Error executing SQL ").append(sql).append(">>>").append(se.getMessage()).toString());
        } catch(Exception e){
            logger.error(new StringBuffer("findAvailableByCode: ").append(e.getMessage()).toString());
        } finally{
            DBPool.releaseConnection(conn, ps, rs);
        }
        return result;
    }

    public DK getRow(String serviceNumber, String mobileNumber, String commandCode, String regCode){
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;
        DK r = null;
        try{
            conn = DBPool.getConnection();
            // COMMAND_CODE is compared only against the upper-cased argument, while REG_CODE is
            // upper-cased on both sides.
            sql = "SELECT ID, REG_COUNTER, GEN_DATE, LAST_SEND_DATE, STATUS FROM DK WHERE SERVICE_NUMBER like ? AND MOBILE_NUMBER like ? AND COMMAND_CODE = UPPER(?) AND UPPER(REG_CODE) = UPPER(?)";
            ps = conn.prepareStatement(sql);
            ps.setString(1, serviceNumber);
            ps.setString(2, mobileNumber);
            ps.setString(3, commandCode);
            ps.setString(4, regCode);                        
            rs = ps.executeQuery();
            // Only the first matching row is used; because the number columns use LIKE, a wildcard
            // argument can match several rows, and the query fixes no order among them.
            if(rs.next()){
                r = new DK();
                r.setId(rs.getBigDecimal(1));
                r.setRegCounter(rs.getInt(2));
                r.setGenDate(rs.getTimestamp(3));
                r.setLastSendDate(rs.getTimestamp(4));
                r.setStatus(rs.getInt(5));
                // These text fields are copied from the arguments, not read back, so the returned
                // object keeps the caller's casing, for example regCode abc even though the stored
                // row holds ABC.
                r.setServiceNumber(serviceNumber);
                r.setMobileNumber(mobileNumber);
                r.setCommandCode(commandCode);
                r.setRegCode(regCode);
            }
        } catch(SQLException se){
            logger.error(new StringBuffer("isExisted: Error executing SQL ").append(sql).append(">>>").append(se.getMessage()).toString());
        } catch(Exception e){
            logger.error(new StringBuffer("isExisted: ").append(e.getMessage()).toString());
        } finally{
            DBPool.releaseConnection(conn, ps, rs);
        }
        // Null means no matching row was found or an error was logged.
        return r;
    }
}
