/*
 * Reads and writes rows of the LTD table, taking one connection from DBPool per call and handing
 * it back once the call is done. insertRow returns the new row's sequence ID, which deleteRow,
 * increaseCounter and isExisted use as the row key. findAvailableByCode lists the rows for a
 * registration code that were not sent today. increaseCounter stamps LAST_SEND_DATE, which keeps a
 * row out of that list until the date changes. Failures are logged and become a null, false or
 * partial result, except one database error that insertRow rethrows.
 */
package inet.db.bongda.wait;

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

public class LtdDAO extends BaseDAO {

	private Logger logger = new Logger(this.getClass().getName());

	public LtdDAO() {
	}

	/**
	 * Returns the new row's ID, or null if the insert did not report exactly one row or anything
	 * failed. A null commandCode or regCode throws a NullPointerException at toUpperCase; it is
	 * caught and logged, so the result is null.
	 */
	public BigDecimal insertRow(String serviceNumber, String mobileNumber, String commandCode, String regCode) {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		String sql = null;

		BigDecimal currvalSequence = null;
		DBException errException = null;
		try {
			conn = DBPool.getConnection();

			sql = "INSERT INTO LTD (ID, SERVICE_NUMBER, MOBILE_NUMBER, COMMAND_CODE, REG_CODE) "
					+ "VALUES (LTD_SEQ.nextval, ?, ?, UPPER(?), UPPER(?))";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, serviceNumber);
			stmt.setString(2, mobileNumber);
			stmt.setString(3, commandCode.toUpperCase());
			stmt.setString(4, regCode.toUpperCase());

			if (stmt.executeUpdate() == 1) { // insert successfully
				stmt.close();
				// LTD_SEQ.currval gives the value that nextval produced in this session, so it has
				// to be read on the same connection, right after the insert, to yield this row's
				// ID.
				sql = "SELECT LTD_SEQ.currval from dual";
				stmt = conn.prepareStatement(sql);
				rs = stmt.executeQuery();
				if (rs.next()) {
					currvalSequence = rs.getBigDecimal(1);
				}
				rs.close();
			}
		} catch (SQLException e) {
			logger.error("insertRow: Error executing " + sql + " >>> " + e.getMessage());
			// Only an SQLException whose message starts with this ORA code is kept and rethrown
			// after the connection is released; every other failure ends in a null return.
			if (e.getMessage() != null && e.getMessage().startsWith("ORA-03114")) {
				errException = new DBException(e.getMessage());
			}
		} catch (Exception e) {
			logger.error("insertRow: " + e.toString());
		} catch (Throwable e) {
			// ignored; the connection is released below
		}

		releaseConnection(conn, stmt);

		if (errException != null) {
			throw rethrow(errException);
		} else {
			return currvalSequence;
		}
	}

	public boolean deleteRow(BigDecimal id) {
		Connection conn = null;
		PreparedStatement stmt = null;
		String sql = null;
		boolean result = false;

		try {
			conn = DBPool.getConnection();
			sql = "DELETE FROM LTD WHERE ID = ?";
			stmt = conn.prepareStatement(sql);
			stmt.setBigDecimal(1, id);
			// True when at least one row with this ID was removed; false when none matched or the
			// delete failed.
			if (stmt.executeUpdate() > 0) {
				result = true;
			}
		} catch (SQLException e) {
			logger.error("deleteRow: Error executing SQL " + sql + ">>>" + e.getMessage());
		} catch (Exception e) {
			logger.error("deleteRow: " + e.getMessage());
		} catch (Throwable e) {
			// ignored; the connection is released below
		}

		releaseConnection(conn, stmt);

		return result;
	}

	/**
	 * Finds the rows with the given registration code that were not sent today.
	 * @param code
	 * @return
	 */
	public Collection findAvailableByCode(String code) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Ltd ltd = null;
		String sql = null;
		Collection result = new Vector();

		try {
			conn = DBPool.getConnection();
			// A row matches when its REG_CODE equals the code regardless of case, and it was never
			// sent or was last sent on another calendar day. Comparing dd/mm/yyyy strings ignores
			// the time, so a row sent at 23:59 on 05/03 is listed again at 00:01 on 06/03. On a
			// failure the rows gathered so far are returned, never null.
			sql = "SELECT ID, SERVICE_NUMBER, MOBILE_NUMBER, COMMAND_CODE, REG_CODE, GEN_DATE, LAST_SEND_DATE, STATUS "
					+ "FROM LTD WHERE UPPER(REG_CODE) = UPPER(?) AND (LAST_SEND_DATE IS NULL OR TO_CHAR(LAST_SEND_DATE, 'dd/mm/yyyy') <> TO_CHAR(SYSDATE, 'dd/mm/yyyy'))";
			stmt = conn.prepareStatement(sql);

			stmt.setString(1, code);

			rs = stmt.executeQuery();
			while (rs.next()) {
				ltd = new Ltd();
				ltd.setId(rs.getBigDecimal(1));
				ltd.setServiceNumber(rs.getString(2));
				ltd.setMobileNumber(rs.getString(3));
				ltd.setCommandCode(rs.getString(4));
				ltd.setRegCode(rs.getString(5));
				ltd.setGenDate(rs.getTimestamp(6));
				ltd.setLastSendTime(rs.getTimestamp(7));
				ltd.setStatus(rs.getInt(8));
				result.add(ltd);
			}
		} catch (SQLException e) {
			logger.error("findAvailableByCode: Error executing SQL " + sql + ">>>" + e.getMessage());
		} catch (Exception e) {
			logger.error("findAvailableByCode: " + e.getMessage());
		} catch (Throwable e) {
			// ignored; the connection is released below
		}

		releaseConnection(conn, stmt, rs);
		return result;
	}

	/**
	 * Increase counter
	 * @param id
	 */
	public void increaseCounter(BigDecimal id) {
		PreparedStatement stmt = null;
		Connection conn = null;
		String sql = null;

		try {
			conn = DBPool.getConnection();
			// Setting LAST_SEND_DATE to SYSDATE is what removes the row from findAvailableByCode
			// until the next day.
			sql = "UPDATE LTD SET COUNTER = COUNTER + 1, LAST_SEND_DATE = SYSDATE WHERE ID = ?";
			stmt = conn.prepareStatement(sql);
			stmt.setBigDecimal(1, id);
			stmt.executeUpdate();
		} catch (Exception e) {
			logger.error("increaseCounter: " + e.toString());
		} finally {
			DBPool.releaseConnection(conn, stmt);
		}
	}

	public BigDecimal isExisted(String mobileNumber, String serviceNumber, String regCode) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sql = null;

		BigDecimal result = null;

		try {
			conn = DBPool.getConnection();
			// MOBILE_NUMBER is compared with LIKE, so % or _ in mobileNumber act as wildcards; the
			// other two columns must equal the upper-cased arguments. Only the first matching ID
			// is returned, or null if none matched or the query failed.
			sql = "SELECT ID FROM LTD WHERE MOBILE_NUMBER like ? AND SERVICE_NUMBER = UPPER(?) AND REG_CODE = UPPER(?)";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, mobileNumber);
			stmt.setString(2, serviceNumber);
			stmt.setString(3, regCode);
			rs = stmt.executeQuery();
			if (rs.next()) {
				result = rs.getBigDecimal(1);
			}
		} catch (SQLException e) {
			logger.error("isExisted: Error executing SQL " + sql + ">>>" + e.getMessage());
		} catch (Exception e) {
			logger.error("isExisted: " + e.getMessage());
		} catch (Throwable e) {
			// ignored; the connection is released below
		}

		releaseConnection(conn, stmt, rs);
		return result;
	}

	// Throws the given exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so thrown leaves unchanged. The RuntimeException
		// return type only lets callers write throw rethrow(...), so the compiler sees that branch
		// end.
		throw (T) thrown;
	}
}
