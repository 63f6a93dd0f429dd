/*
 * Counts downloads per command code, kind and media code in THONG_KE. An UPDATE increments the
 * matching row's COUNTER, and when no row matched an INSERT creates the row with COUNTER 1.
 */
package inet.db.media;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Database access class for table THONG_KE (download counters)
 */
public class ThongKeDAO extends BaseDAO {

	private Logger logger = new Logger(this.getClass().getName());

	public boolean increaseDownloadCounter(String commandCode, String kind, String mediaCode) {
		Connection con = null;
		PreparedStatement ps = null;
		String sql = "UPDATE THONG_KE SET COUNTER = COUNTER + 1 "
			+ "WHERE COMMAND_CODE = ? AND KIND = ? AND MEDIA_CODE = ?";
		boolean result = false;
		try {
			con = DBPool.getConnection();
			ps = con.prepareStatement(sql);
			ps.setString(1, commandCode);
			ps.setString(2, kind);
			ps.setString(3, mediaCode);
			if (ps.executeUpdate() == 0) {
				// The UPDATE statement is closed before ps is reassigned, which leaves only the
				// INSERT for releaseConnection to close.
				ps.close();
				sql = "INSERT INTO THONG_KE (COMMAND_CODE, KIND, MEDIA_CODE, COUNTER) VALUES (?, ?, ?, 1)";
				ps = con.prepareStatement(sql);
				ps.setString(1, commandCode);
				ps.setString(2, kind);
				ps.setString(3, mediaCode);
				ps.executeUpdate();
			}
			// The result becomes true once both steps ran without SQLException, whichever path was
			// taken, and stays false on error.
			result = true;
		} catch (SQLException e) {
			logger.error("increaseDownloadCounter: Error executing SQL " + sql + ">>>" + e.toString());
		} finally {
			releaseConnection(con, ps);
		}
		return result;
	}
}
