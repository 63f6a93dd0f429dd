/*
 * Inserts one MT_QUEUE row in a manual transaction and returns the id the row was given. insertRow
 * turns off autocommit, inserts with S_MT_QUEUE.nextval, then reads S_MT_QUEUE.currval on the same
 * connection to learn that id. It commits only once the id has been read. Failures return null,
 * except two Oracle error codes, which are rethrown as DBException after cleanup.
 */
package inet.db.ems;

import inet.db.common.BaseDAO;
import inet.db.common.DBException;
import inet.db.pool.SmppDBPool;
import inet.util.Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class use to access to MT_QUEUE table
 */
public class MTQueueDAO extends BaseDAO {
	private Logger logger = null;
	
	/**
	 * Creates a new MTQueueDAO object.
	 */
	public MTQueueDAO() {
		logger = new Logger(getClass().getName());
	}
	
	/**
	 * Inserts an MT into MT_QUEUE and returns its generated id, or null on failure.
	 */
	public BigDecimal insertRow(String sender, String receiver, String serviceNumber, String mobileOperator, String commandCode, int contentType, int messageType, String info, BigDecimal requestId) {
		BigDecimal id = null;
		DBException dbException = null;
    	Connection con = null;
    	PreparedStatement ps = null;
    	Statement psCurrVal = null;
    	ResultSet rs = null;
    	String sql = null;
    	try {
    		con = SmppDBPool.getConnection();
    		// Autocommit must be off so the insert and the currval read form one transaction that
    		// can be rolled back.
    		con.setAutoCommit(false);
			sql = "INSERT INTO MT_QUEUE (ID, SENDER_NUMBER, RECEIVER_NUMBER, SERVICE_NUMBER, MOBILE_OPERATOR, COMMAND_CODE, CONTENT_TYPE, MESSAGE_TYPE, INFO, REQUEST_ID) VALUES (S_MT_QUEUE.nextval, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			ps = con.prepareStatement(sql);
			ps.setString(1, sender);
			ps.setString(2, receiver);
			ps.setString(3, serviceNumber);
			ps.setString(4, mobileOperator);
			ps.setString(5, commandCode);
			ps.setInt(6, contentType);
			ps.setInt(7, messageType);
			ps.setString(8, info);
			ps.setBigDecimal(9, requestId);
			int result = ps.executeUpdate();
			if (result == 1) {
				psCurrVal = con.createStatement();
				// currval gives the value nextval last produced in this session, so it must run on
				// the same connection after the insert.
				rs = psCurrVal.executeQuery("Select S_MT_QUEUE.currval from dual");
				if (rs.next()) {
					id = rs.getBigDecimal(1);
					con.commit();
				} else {
					con.rollback();
				}
			}
    	} catch (SQLException e) {
            logger.error(new StringBuffer().append("insertRow: Error executing SQL ").append(sql).append(">>>").append(e.toString()).toString());
            try {
            	if (con != null) con.rollback();
            } catch (SQLException e1) {}
            // Only messages starting with these codes become DBException; other SQL errors just
            // return null. DBException is thrown without a throws clause, so it is unchecked.
            if (e.getMessage().startsWith("ORA-03114") ||
            		e.getMessage().startsWith("ORA-01000")) {
            	dbException = new DBException(e.getMessage());
            }
        } catch (Exception e) {
            logger.error(new StringBuffer().append("insertRow: ").append(e.toString()).toString());
            logger.error(e);
        } finally {
            try {
            	// Autocommit is restored before the connection goes back to the pool, so its next
            	// user gets the default mode.
            	if (con != null) con.setAutoCommit(true);
            } catch (SQLException e) {}
            SmppDBPool.putConnection(con);
            try {
				if (rs != null) {
					rs.close();
				}
				if (psCurrVal != null) {
					psCurrVal.close();
				}
				if (ps != null) {
					ps.close();
				}
            } catch (SQLException e) {}
		}
        if (dbException != null) {
        	throw dbException;
        }
		return id;
	}
}
