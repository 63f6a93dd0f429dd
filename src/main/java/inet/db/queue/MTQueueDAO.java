/*
 * Reads and drains the MT_QUEUE table using connections from DBPool. findAllIDs lists the IDs
 * present, and removeRow copies one row into an MTQueue and then deletes it, so a caller lists IDs
 * first and then takes each one out by ID. Errors are printed to standard output instead of being
 * thrown, and each method returns its connection, statement and result set to DBPool in finally.
 */
package inet.db.queue;

import inet.db.pool.DBPool;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

/**
 *  Handles queue messages
 */
public class MTQueueDAO {

	/**
	 * Returns a Vector of BigDecimal IDs and never null; after an error it holds only the IDs read
	 * before the failure.
	 */
	public Collection findAllIDs() {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
		Vector retVal = new Vector();
		try {
			con = DBPool.getConnection();
			sql = "SELECT ID FROM MT_QUEUE ";
			ps = con.prepareStatement(sql);
			rs = ps.executeQuery();
			while (rs.next()) {
				retVal.addElement(rs.getBigDecimal(1));
			}
		} catch (SQLException e) {
			System.out.println("MTQueueDAO.findAllIDs: " + "Error executing SQL " + sql + ": " + e.toString());
		} catch (Exception e) {
			System.out.println("MTQueueDAO.findAllIDs: " + e.toString());
		} finally {
			DBPool.releaseConnection(con, ps, rs);
		}
		return retVal;	
	}

	public MTQueue removeRow(BigDecimal id) {
		MTQueue retVal = null;
		Connection con = null;
		PreparedStatement ps = null;
		String sql = null;
		ResultSet rs = null;
		try {
			con = DBPool.getConnection();
			sql = "SELECT SENDER_NUMBER, RECEIVER_NUMBER, SERVICE_NUMBER, COMMAND_CODE, CONTENT_TYPE, MESSAGE_TYPE, INFO, REQUEST_ID " + 
				"FROM MT_QUEUE WHERE ID = ?";
			ps = con.prepareStatement(sql);
			ps.setBigDecimal(1, id);
			rs = ps.executeQuery();
			// Only a row that was found is deleted; an unknown id deletes nothing and the method
			// returns null.
			if (rs.next()) {
				retVal = new MTQueue();
				retVal.setSenderNumber(rs.getString(1));
				retVal.setReceiverNumber(rs.getString(2));
				retVal.setServiceNumber(rs.getString(3));
				retVal.setCommandCode(rs.getString(4));
				retVal.setContentType(rs.getInt(5));
				retVal.setMessageType(rs.getInt(6));
				retVal.setInfo(rs.getString(7));
				retVal.setRequestId(rs.getBigDecimal(8));
				retVal.setId(id);						
				// The SELECT statement is closed here because ps is reused for the DELETE, and
				// finally releases only the statement that ps holds last.
				ps.close();
				sql = "DELETE FROM MT_QUEUE WHERE ID = ?";
				ps = con.prepareStatement(sql);
				ps.setBigDecimal(1, id);
				ps.executeUpdate();
			}
		} catch (SQLException e) {
			System.out.println("MTQueueDAO.removeRow: " + "Error executing SQL " + sql + ">>>" + e.toString());
			retVal = null; // not removed
		} catch (Exception e) {
			System.out.println("MTQueueDAO.removeRow: " + e.toString());
		} finally {
			DBPool.releaseConnection(con, ps, rs);
		}
		return retVal;	
	}

}
