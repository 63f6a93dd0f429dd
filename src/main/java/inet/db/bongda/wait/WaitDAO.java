/*
 * Reads and writes rows of the WAIT table, each call taking its own connection from DBPool and
 * handing it back through the inherited releaseConnection. insertRow creates a row with a
 * registration counter and returns its sequence ID. increaseCounter adds to that counter and sets
 * STATUS to 1, decreaseCounter subtracts from it and deletes the row once nothing is left, and
 * resetCounter zeroes it for a whole registration code. findByCodeAndTypeToSend returns only rows
 * with STATUS 1 and a positive counter, so these updates decide which rows it lists. Failures are
 * logged and become null, false, 0 or partial results, except one database error that insertRow
 * rethrows.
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

public class WaitDAO extends BaseDAO {

	private Logger logger = new Logger(this.getClass().getName());

	public WaitDAO() {
	}

	/**
	 * Returns the new ID or null, in the same way as the LTD insert. A null commandCode or regCode
	 * fails at toUpperCase and yields null, and WAIT_SEQ.currval is read on the same connection
	 * right after the insert.
	 */
	public BigDecimal insertRow(String serviceNumber, String mobileNumber, String commandCode, String regCode,
			int type, int regCounter) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		DBException errException = null;
		String sql = null;
		BigDecimal currvalSequence = null;

		try {
			conn = DBPool.getConnection();

			sql = "INSERT INTO WAIT (ID, SERVICE_NUMBER, MOBILE_NUMBER, COMMAND_CODE, REG_CODE, TYPE, REG_COUNTER) "
					+ "VALUES (WAIT_SEQ.nextval, ?, ?, UPPER(?), UPPER(?), ?, ?)";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, serviceNumber);
			stmt.setString(2, mobileNumber);
			stmt.setString(3, commandCode.toUpperCase());
			stmt.setString(4, regCode.toUpperCase());
			stmt.setInt(5, type);
			stmt.setInt(6, regCounter);

			if (stmt.executeUpdate() == 1) { // insert successfully
				stmt.close();
				sql = "SELECT WAIT_SEQ.currval from dual";
				stmt = conn.prepareStatement(sql);
				rs = stmt.executeQuery();
				if (rs.next()) {
					currvalSequence = rs.getBigDecimal(1);
				}
				rs.close();
			}
		} catch (SQLException e) {
			logger.error("insertRow: Error executing " + sql + " >>> " + e.getMessage());
			// Only an SQLException whose message starts with this ORA code is rethrown, and only
			// after the connection is released.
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

	public boolean deleteByCodeSMS(String reg) {
		Connection conn = null;
		PreparedStatement stmt = null;
		String sql = null;
		boolean result = false;

		try {
			conn = DBPool.getConnection();
			// REG_CODE is matched exactly; insertRow stores codes upper-cased, so a lower-case reg
			// matches none of those rows. Returns true if at least one row was deleted.
			sql = "DELETE FROM WAIT WHERE REG_CODE = ?";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, reg);
			if (stmt.executeUpdate() > 0) {
				result = true;
			}
		} catch (SQLException e) {
			logger.error("deleteByCodeSMS: Error executing SQL " + sql + ">>>" + e.getMessage());
		} catch (Exception e) {
			logger.error("deleteByCodeSMS: " + e.getMessage());
		} catch (Throwable e) {
			// ignored; the connection is released below
		}

		releaseConnection(conn, stmt);

		return result;
	}

	public boolean updateStatus(BigDecimal id, int status) {
		// A null id returns false without touching the database.
		if (id == null) {
			return false;
		}
		// Any status other than 1 is stored as 0, so 2 or -1 both become 0.
		if (status != 1) {
			status = 0;
		}
		PreparedStatement stmt = null;
		Connection conn = null;
		String sql = null;
		boolean result = false;
		try {
			conn = DBPool.getConnection();

			sql = "UPDATE WAIT SET STATUS = ? WHERE ID = ?";
			stmt = conn.prepareStatement(sql);
			stmt.setInt(1, status);
			stmt.setBigDecimal(2, id);

			// execute the command
			if (stmt.executeUpdate() > 0) {
				result = true;
			}
		} catch (Exception e) {
			logger.error("updateStatus: " + e.toString());
		} catch (Throwable e) {
			// ignored; the connection is released below
		}
		releaseConnection(conn, stmt);
		return result;
	}

	public boolean updateStatus(String mobile_number, String command_code, int status) {
		if (mobile_number == null) {
			return false;
		}
		// A null or empty command_code becomes %. It is matched against REG_CODE with LIKE, so the
		// update then reaches every row of that mobile number whose REG_CODE is not null. A
		// non-empty value may itself hold % or _ wildcards.
		if (command_code == null || command_code.equals("")) {
			command_code = "%";
		}
		if (status != 1) {
			status = 0;
		}
		PreparedStatement stmt = null;
		Connection conn = null;
		String sql = null;
		boolean result = false;
		try {
			conn = DBPool.getConnection();

			sql = "UPDATE WAIT SET STATUS = ? WHERE MOBILE_NUMBER = ? AND REG_CODE like ?";
			stmt = conn.prepareStatement(sql);
			stmt.setInt(1, status);
			stmt.setString(2, mobile_number);
			stmt.setString(3, command_code);

			// execute the command
			if (stmt.executeUpdate() > 0) {
				result = true;
			}
		} catch (Exception e) {
			logger.error("updateStatus: " + e.toString());
		} catch (Throwable e) {
			// ignored; the connection is released below
		}
		releaseConnection(conn, stmt);
		return result;
	}

	public boolean resetCounter(String reg) {
		if (reg == null) {
			return false;
		}
		PreparedStatement stmt = null;
		Connection conn = null;
		String sql = null;
		boolean result = false;
		try {
			conn = DBPool.getConnection();

			// Zeroes the counter of every row with this exact REG_CODE. That drops them from
			// findByCodeAndTypeToSend, which needs REG_COUNTER > 0, but the rows are not deleted.
			sql = "UPDATE WAIT SET REG_COUNTER = 0 WHERE REG_CODE = ?";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, reg);

			// execute the command
			if (stmt.executeUpdate() > 0) {
				result = true;
			}
		} catch (Exception e) {
			logger.error("resetCounter: " + e.toString());
		} catch (Throwable e) {
			// ignored; the connection is released below
		}
		releaseConnection(conn, stmt);
		return result;
	}

	/**
	 * increase amount of counter of the given object.
	 */
	public int increaseCounter(BigDecimal id, int counter) {
		PreparedStatement stmt = null;
		Connection conn = null;
		String sql = null;
		ResultSet rs = null;
		int result = 0;
		try {
			conn = DBPool.getConnection();

			// Setting STATUS to 1 makes the row eligible for findByCodeAndTypeToSend as long as
			// its counter stays above 0.
			sql = "UPDATE WAIT SET REG_COUNTER = REG_COUNTER + ?, STATUS = 1 WHERE ID = ?";
			stmt = conn.prepareStatement(sql);
			stmt.setInt(1, counter);
			stmt.setBigDecimal(2, id);

			// execute the command
			if (stmt.executeUpdate() > 0) {
				stmt.close();
				// The new total is read back on the same connection, so a counter of 3 increased
				// by 2 returns 5. If no row has this ID, or anything fails before the read, 0 is
				// returned.
				sql = "SELECT REG_COUNTER FROM WAIT WHERE ID = ?";
				stmt = conn.prepareStatement(sql);
				stmt.setBigDecimal(1, id);
				rs = stmt.executeQuery();
				if (rs.next()) {
					result = rs.getInt(1);
				}
			}
		} catch (Exception e) {
			logger.error("increaseCounter: " + e.toString());
		} catch (Throwable e) {
			// ignored; the connection is released below
		}
		releaseConnection(conn, stmt);
		return result;
	}

	/**
	 * decrease amount of counter of the given object.
	 */
	public int decreaseCounter(BigDecimal id, int counter) {
		PreparedStatement stmt = null;
		Connection conn = null;
		String sql = null;
		ResultSet rs = null;
		// Stays -1 when no row has this ID; the delete below then runs and removes nothing, and -1
		// is returned.
		int result = -1;

		try {

			conn = DBPool.getConnection();

			sql = "SELECT REG_COUNTER FROM WAIT WHERE ID = ? ";
			stmt = conn.prepareStatement(sql);
			stmt.setBigDecimal(1, id);
			rs = stmt.executeQuery();
			if (rs.next()) {
				result = rs.getInt(1);

				// Clamping keeps the counter from going below zero: with 3 stored and 5 requested,
				// only 3 is subtracted, leaving 0.
				if (counter > result) {
					counter = result;
				}
				stmt.close();
				sql = "UPDATE WAIT SET REG_COUNTER = REG_COUNTER - ?, LAST_UPDATED = SYSDATE WHERE ID = ?";
				stmt = conn.prepareStatement(sql);
				stmt.setInt(1, counter);
				stmt.setBigDecimal(2, id);

				// execute the command
				if (stmt.executeUpdate() > 0) {
					// result now holds the remaining count; if the update matched no row, it keeps
					// the value read before.
					result -= counter;
				}
			}
			// A row whose counter has reached 0 is deleted rather than kept at zero, as is a
			// missing row (-1). For example, 5 stored minus 2 leaves 3 and the row stays, while 3
			// minus 3 deletes it.
			if (result <= 0) {
				stmt.close();
				sql = "DELETE FROM WAIT WHERE ID = ?";
				stmt = conn.prepareStatement(sql);
				stmt.setBigDecimal(1, id);
				stmt.executeUpdate();
			}
		} catch (Exception e) {
			logger.error("decreaseCounter: " + e.toString());
		} catch (Throwable e) {
			// ignored; the connection is released below
		}
		releaseConnection(conn, stmt);
		return result;
	}

	public Collection findByCodeAndTypeToSend(String regCode, int type) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Wait wait = null;
		String sql = null;
		Collection result = new Vector();

		try {
			conn = DBPool.getConnection();
			sql = "SELECT ID, REG_COUNTER, SERVICE_NUMBER, MOBILE_NUMBER, COMMAND_CODE, REG_CODE, TYPE, GEN_DATE, STATUS "
					+ "FROM WAIT WHERE REG_CODE = ? AND TYPE = ? AND STATUS = 1 AND REG_COUNTER > 0";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, regCode);
			stmt.setInt(2, type);
			rs = stmt.executeQuery();
			while (rs.next()) {
				wait = new Wait();
				wait.setId(rs.getBigDecimal(1));
				wait.setRegCounter(rs.getInt(2));
				wait.setServiceNumber(rs.getString(3));
				wait.setMobileNumber(rs.getString(4));
				wait.setCommandCode(rs.getString(5));
				wait.setRegCode(rs.getString(6));
				wait.setType(rs.getInt(7));
				wait.setGenDate(rs.getTimestamp(8));
				wait.setStatus(rs.getInt(9));
				result.add(wait);
			}
		} catch (SQLException e) {
			logger.error("findByCodeAndTypeToSend: Error executing SQL " + sql + ">>>" + e.getMessage());
		} catch (Exception e) {
			logger.error("findByCodeAndTypeToSend: " + e.getMessage());
		} catch (Throwable e) {
			// ignored; the connection is released below
		}
		releaseConnection(conn, stmt, rs);
		return result;
	}

	public BigDecimal isExisted(String serviceNumber, String mobileNumber, String commandCode, String regCode, int type) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sql = null;

		BigDecimal result = null;

		try {
			conn = DBPool.getConnection();
			// SERVICE_NUMBER and MOBILE_NUMBER use LIKE, so % or _ in those arguments act as
			// wildcards, while the codes must equal the upper-cased arguments. Returns the first
			// matching ID in no set order, or null if none matched or the query failed.
			sql = "SELECT ID FROM WAIT WHERE SERVICE_NUMBER like ? AND MOBILE_NUMBER like ? AND TYPE = ? AND COMMAND_CODE = UPPER(?) AND REG_CODE = UPPER(?)";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, serviceNumber);
			stmt.setString(2, mobileNumber);
			stmt.setInt(3, type);
			stmt.setString(4, commandCode);
			stmt.setString(5, regCode);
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

	public BigDecimal isExisted(String mobileNumber, String commandCode, String regCode, int type) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sql = null;

		BigDecimal result = null;

		try {
			conn = DBPool.getConnection();
			// Same lookup without the service number, so a row from any service number can match.
			sql = "SELECT ID FROM WAIT WHERE MOBILE_NUMBER like ? AND TYPE = ? AND COMMAND_CODE = UPPER(?) AND REG_CODE = UPPER(?)";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, mobileNumber);
			stmt.setInt(2, type);
			stmt.setString(3, commandCode);
			stmt.setString(4, regCode);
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
		// The unchecked cast is erased, so thrown leaves unchanged. The RuntimeException return
		// type lets insertRow write throw rethrow(...) as the end of that branch.
		throw (T) thrown;
	}
}
