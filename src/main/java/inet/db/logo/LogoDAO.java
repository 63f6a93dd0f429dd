/*
 * Reads logo data from the LOGO table through a connection pool fetched once in the constructor.
 * One method returns the raw bytes of a logo's CONTENT_OTA blob by ID, and the other returns the
 * largest ID present. Both methods log failures and return null rather than throwing. Both hand
 * the connection, statement and result set back to the pool in a finally block.
 */
package inet.db.logo;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPoolX;
import inet.db.pool.DBPoolXName;
import inet.util.LOBs;
import inet.util.Logger;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LogoDAO extends BaseDAO {

	private Logger logger = null;
	private DBPoolX pool = null;

	public LogoDAO() {

		logger = new Logger(this.getClass().getName());
		try {
			// A failed pool lookup is logged, not rethrown, so the object is still constructed.
			pool = DBPoolX.getInstance(DBPoolXName.AAA);
		} catch (Exception e) {

			logger.error(e);
		}
	}

	public byte[] getContentOta(BigDecimal id) {
		
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultset = null;
		String query = null;
		byte[] contentOta = null;

		try {
			connection = pool.getConnection();
			// Auto-commit is switched off for the blob read and switched back on in the finally
			// block before release, so the connection returns to the pool in auto-commit mode; a
			// failure while restoring it is swallowed.
			connection.setAutoCommit(false);

			query = "SELECT CONTENT_OTA FROM LOGO WHERE ID = ?";
			statement = connection.prepareStatement(query);
			statement.setBigDecimal(1, id);

			resultset = statement.executeQuery();
			if (resultset.next()) {

				Blob contentOtaBlob;
				contentOtaBlob = resultset.getBlob("CONTENT_OTA");
				
				contentOta = LOBs.readByteBlob(contentOtaBlob);
			}

		} catch (SQLException se) {

			logger.error(
				new StringBuffer("getContentOta: Error executing SQL ")
				.append(query).append(">>>").append(se.toString()).toString());

		} catch (IOException ie) {

			logger.error(
				new StringBuffer("getContentOta: Error executing SQL ")
				.append(query).append(">>>").append(ie.toString()).toString());

		} finally {

			try {

				if (connection != null) connection.setAutoCommit(true);
			} catch (SQLException se) {}
		
			pool.releaseConnection(connection, statement, resultset);
		}

		// This is null when no row has the given ID or when the read fails.
		return contentOta;
	}

	public BigDecimal getMaxId() {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultset = null;
		String query = null;
		BigDecimal maxId = null;

		try {
			connection = pool.getConnection();

			query = "SELECT MAX(ID) FROM LOGO";
			statement = connection.prepareStatement(query);

			resultset = statement.executeQuery();
			// MAX over an empty table still yields one row whose value is SQL NULL, so maxId comes
			// back null then, as it does on error.
			if (resultset.next()) {

				maxId = resultset.getBigDecimal(1);
			}

		} catch (SQLException se) {

			logger.error(
				new StringBuffer("getMaxId: Error executing SQL ")
				.append(query).append(">>>").append(se.toString()).toString());

		} finally {

			pool.releaseConnection(connection, statement, resultset);
		}

		return maxId;
	}
}
