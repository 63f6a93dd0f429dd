/*
 * Writes rows to MO_PARTNER and MT_PARTNER through a DBPoolX pool chosen by name, defaulting to
 * DBPoolXName.SMS_8x85. Each add method takes a pooled connection and inserts one row with a
 * sequence id and SYSDATE. An empty mobile operator is filled from the phone number with
 * SMSTool.buildMobileOperator. Each method returns true only when exactly one row was inserted.
 * Errors are logged, and add2MTPartner also rethrows two Oracle error codes as DBException.
 */
package inet.db.ems;

import inet.db.common.DBException;
import inet.db.pool.DBPoolNotFoundException;
import inet.db.pool.DBPoolX;
import inet.db.pool.DBPoolXName;
import inet.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import inet.util.SMSTool;

public class PartnerDAO {
	private Logger logger = new Logger("PartnerDAO");
	/**
	 * Stays null if the named pool is not found, since the constructors only print the exception;
	 * the add methods then cannot get a connection.
	 */
	private DBPoolX dbPool = null;
	
	public PartnerDAO() {
		try {
			dbPool = DBPoolX.getInstance(DBPoolXName.SMS_8x85);
		} catch (DBPoolNotFoundException e) {
			e.printStackTrace();
		}
	}
	public PartnerDAO(String name) {
		try {
			dbPool = DBPoolX.getInstance(name);
		} catch (DBPoolNotFoundException e) {
			e.printStackTrace();
		}
	}
	public boolean add2MOPartner(String serviceNumber, String senderNumber, String commandCode, String mobileOperator, String info, String cpName) {
		Connection con = null;
		PreparedStatement ps = null;
		String sql = null;
		boolean ret = false;
    	try {
    		con = dbPool.getConnection();
    		// UPPER makes the stored command code and operator upper case whatever the caller
    		// passed.
    		sql = "INSERT INTO MO_PARTNER (ID, SERVICE_NUMBER, SENDER_NUMBER, COMMAND_CODE, MOBILE_OPERATOR, INFO, CP_NAME, GEN_DATE) VALUES (S_MO_PARTNER.nextval, ?, ?, UPPER(?), UPPER(?), ?, ?, SYSDATE)";
			ps = con.prepareStatement(sql);
			ps.setString(1, serviceNumber);
			ps.setString(2, senderNumber);
			ps.setString(3, commandCode);
			if (mobileOperator == null || "".equals(mobileOperator)) {
				mobileOperator = SMSTool.buildMobileOperator(senderNumber);
			}
			ps.setString(4, mobileOperator);
			if (info == null || "".equals(info)) {
				// A null or empty info is stored as the four-letter text "null", not as SQL NULL.
				info = "null";
			}
			ps.setString(5, info);
			ps.setString(6, cpName);
			int result = ps.executeUpdate();
			if (result == 1) {
				ret = true;
			}
		} catch (SQLException e) {
            logger.error(new StringBuffer().append("add2MOPartner: Error executing ").append(sql).append(" >>> ").append(e.getMessage()).toString());
        } catch (Exception e) {
        	logger.error(new StringBuffer().append("add2MOPartner: ").append(e.toString()).toString());
        } finally {
            try {
				if (ps != null) {
					ps.close();
				}
				dbPool.putConnection(con);
			} catch (SQLException e) {}
        }
		return ret;
	}
	public boolean add2MTPartner(String serviceNumber, String receiverNumber, String commandCode, String subCode, String mobileOperator, String info,
			int contentType, int messageType, String cpName) {
		Connection con = null;
		PreparedStatement ps = null;
		String sql = null;
		boolean ret = false;
		DBException dbException = null;
    	try {
    		logger.log(new StringBuffer().append("   -> MT_PARTNER: ").append(cpName).toString());
    		con = dbPool.getConnection();
    		sql = "INSERT INTO MT_PARTNER (ID, SERVICE_NUMBER, RECEIVER_NUMBER, COMMAND_CODE, SUB_CODE, MOBILE_OPERATOR, INFO, CONTENT_TYPE, MESSAGE_TYPE, TOTAL_SEGMENTS, CP_NAME, GEN_DATE) VALUES (S_MT_PARTNER.nextval, ?, ?, UPPER(?), UPPER(?), ?, ?, ?, ?, ?, ?, SYSDATE)";
			ps = con.prepareStatement(sql);
			ps.setString(1, serviceNumber);
			ps.setString(2, receiverNumber);
			ps.setString(3, commandCode);
			ps.setString(4, subCode);
			if (mobileOperator == null || "".equals(mobileOperator)) {
				mobileOperator = SMSTool.buildMobileOperator(receiverNumber);
			}
			ps.setString(5, mobileOperator);
			if (info == null || "".equals(info)) {
				info = "null";
			}
			ps.setString(6, info);
			ps.setInt(7, contentType);
			ps.setInt(8, messageType);
			
			// Segment count by content type: 0 always gives 1. Type 15 divides the length by 153
			// and type 8 by 128, rounding up. So 160 characters under type 15 give 1 + 1 = 2, and
			// 300 characters under type 8 give 2 + 1 = 3.
			int totalSegments = 1;
			if (contentType == 0) {
				totalSegments = 1;
			} else if (contentType == 15) {
				totalSegments = info.length()/153;
				if (info.length()%153 > 0) {
					totalSegments++;
				}
			} else if (contentType == 8) {
				totalSegments = info.length()/128;
				if (info.length()%128 > 0) {
					totalSegments++;
				}
			} else {
				// info holds hex text, two characters per byte
				int totalBytes = info.length()/2;
				
				// For any other type, 600 hex characters are 300 bytes, which is over 128, so
				// ceil(300/128) gives 3. Anything of 128 bytes or fewer stays one segment.
				if (totalBytes <=128) {
					totalSegments = 1;
				} else {
					totalSegments = (int)Math.ceil((float)totalBytes/128);
				}
			}
			ps.setInt(9, totalSegments);
			ps.setString(10, cpName);
			int result = ps.executeUpdate();
			if (result == 1) {
				ret = true;
			}
		} catch (SQLException e) {
            logger.error(new StringBuffer().append("add2MTPartner: Error executing ").append(sql).append(" >>> ").append(e.getMessage()).toString());
            // Only messages starting with these two codes are rethrown, after the finally block
            // has returned the connection; other SQL errors just return false.
            if (e.getMessage().startsWith("ORA-03114") ||
            		e.getMessage().startsWith("ORA-01000")) {
            	dbException = new DBException(e.getMessage());
            }
        } catch (Exception e) {
        	logger.error(new StringBuffer().append("add2MTPartner: ").append(e.toString()).toString());
        } finally {
            try {
				if (ps != null) {
					ps.close();
				}
				dbPool.putConnection(con);
			} catch (SQLException e) {}
        }
        
        if(dbException != null) {
        	throw dbException;
        }
		return ret;
	}
}
