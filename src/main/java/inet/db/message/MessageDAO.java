/*
 * Reads rows of the MESSAGE table through connections borrowed from AaaDBPool, either as Message
 * objects or as lists of IDs, maximum IDs or distinct option values. Each method borrows a
 * connection, builds and binds a prepared statement, copies result columns into a Vector, then
 * returns connection, statement and result set to the pool. Code and option arguments are compared
 * against UPPER(?), so the database upper-cases the argument before matching. An SQLException is
 * logged with the failing SQL and other Throwables are dropped, and the method returns whatever it
 * had built so far.
 */
package inet.db.message;

import inet.db.common.BaseDAO;
import inet.db.pool.AaaDBPool;
import inet.util.Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class MessageDAO extends BaseDAO {
	private Logger logger = new Logger(getClass().getName());

	public MessageDAO() {
		super();
	}

	/**
	 * Looks up one message by primary key and uses only the first row if several match. It returns
	 * null when no row matches or the query fails.
	 */
	public Message getRow(BigDecimal ID) {
		Message returnValue = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlString = null;
		try {
			try {
				// The connection comes from the shared pool and is handed back by
				// releaseConnection at the end of the method.
				conn = AaaDBPool.getConnection();

				sqlString = "SELECT CODE, OPTION1, OPTION2, OPTION3, INFO1, INFO2, INFO3, LAST_UPDATED, COUNTER, SEQNUM, STATUS FROM MESSAGE WHERE ID = ?";

				stmt = conn.prepareStatement(sqlString);
				stmt.setBigDecimal(1, ID);

				rs = stmt.executeQuery();
				if (rs.next()) {
					returnValue = new Message();
					returnValue.setCode(rs.getString(1));
					returnValue.setOption1(rs.getString(2));
					returnValue.setOption2(rs.getString(3));
					returnValue.setOption3(rs.getString(4));
					returnValue.setInfo1(rs.getString(5));
					returnValue.setInfo2(rs.getString(6));
					returnValue.setInfo3(rs.getString(7));
					returnValue.setLastUpdated(rs.getTimestamp(8));
					returnValue.setCounter(rs.getInt(9));
					returnValue.setSeqNum(rs.getInt(10));
					returnValue.setStatus(rs.getInt(11));
					// ID is not among the selected columns, so the argument passed in is what gets
					// stored.
					returnValue.setId(ID);
				}
			} catch (SQLException ex) {
				// The logged text holds the SQL with its placeholders, not the bound values.
				logger.error(new StringBuffer("getRow: Error executing SQL ").append(sqlString).append(">>>").append(ex
						.toString()).toString());
			}
		} catch (Throwable ex) {
		}
		// Reached on success and after any caught failure, because both catches sit above it.
		// conn, stmt or rs may still be null here if the failure happened early.
		AaaDBPool.releaseConnection(conn, stmt, rs);

		return returnValue;
	}

	/**
	 * @return java.util.Collection
	 */
	public Collection findByCode(String code, String option1, String option2) {
		Vector returnValue = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlString = null;
		try {
			try {
				conn = AaaDBPool.getConnection();

				// Only CODE is mandatory. Each option clause is appended only when that option is
				// non-null and non-empty, and rows come back in ascending SEQNUM order.
				sqlString = new StringBuffer("SELECT ID, CODE, OPTION1, OPTION2, OPTION3, INFO1, INFO2, INFO3, LAST_UPDATED, COUNTER, SEQNUM, STATUS FROM MESSAGE WHERE CODE = UPPER(?) ").toString();
				if (option1 != null && !"".equals(option1))
					sqlString = new StringBuffer(sqlString).append("AND OPTION1 = UPPER(?) ").toString();
				if (option2 != null && !"".equals(option2))
					sqlString = new StringBuffer(sqlString).append("AND OPTION2 = UPPER(?) ").toString();
				sqlString = new StringBuffer(sqlString).append(" ORDER BY SEQNUM").toString();
				stmt = conn.prepareStatement(sqlString);

				stmt.setString(1, code);
				// Placeholder positions depend on which clauses were appended, so the index
				// advances only for options that are bound. For example, option1 empty and option2
				// "X" gives two placeholders, with "X" bound at index 2. These tests must match
				// the ones that built the SQL, or the bindings fall out of step.
				int paramIndex = 2;
				if (option1 != null && !"".equals(option1))
					stmt.setString(paramIndex++, option1);
				if (option2 != null && !"".equals(option2))
					stmt.setString(paramIndex++, option2);

				rs = stmt.executeQuery();
				Message message = null;
				// The Vector is created only after the query runs, so an error before this point
				// returns null, while an error while reading rows returns the messages copied so
				// far.
				returnValue = new Vector();
				while (rs.next()) {
					message = new Message();
					message.setId(rs.getBigDecimal(1));
					message.setCode(rs.getString(2));
					message.setOption1(rs.getString(3));
					message.setOption2(rs.getString(4));
					message.setOption3(rs.getString(5));
					message.setInfo1(rs.getString(6));
					message.setInfo2(rs.getString(7));
					message.setInfo3(rs.getString(8));
					message.setLastUpdated(rs.getTimestamp(9));
					message.setCounter(rs.getInt(10));
					message.setSeqNum(rs.getInt(11));
					message.setStatus(rs.getInt(12));
					returnValue.addElement(message);
				}
			} catch (SQLException ex) {
				logger.error(new StringBuffer("findByCode: Error executing SQL ").append(sqlString).append(">>>").append(ex
						.toString()).toString());
			}
		} catch (Throwable ex) {
		}
		AaaDBPool.releaseConnection(conn, stmt, rs);

		return returnValue;
	}

	/**
	 * @return java.util.Collection
	 */
	public Collection findIDByCode(String code, String option1, String option2, String option3) {
		// Uses the same optional-filter scheme as findByCode with a third option, but returns only
		// the ID values in SEQNUM order.
		Vector returnValue = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlString = null;
		try {
			try {
				conn = AaaDBPool.getConnection();

				sqlString = new StringBuffer("SELECT ID FROM MESSAGE WHERE CODE = UPPER(?) ").toString();
				if (option1 != null && !"".equals(option1))
					sqlString = new StringBuffer(sqlString).append("AND OPTION1 = UPPER(?) ").toString();
				if (option2 != null && !"".equals(option2))
					sqlString = new StringBuffer(sqlString).append("AND OPTION2 = UPPER(?) ").toString();
				if (option3 != null && !"".equals(option3))
					sqlString = new StringBuffer(sqlString).append("AND OPTION3 = UPPER(?) ").toString();
				sqlString = new StringBuffer(sqlString).append(" ORDER BY SEQNUM").toString();
				stmt = conn.prepareStatement(sqlString);

				stmt.setString(1, code);
				// With all three options given, the SQL has four placeholders, bound in the order
				// code, option1, option2, option3.
				int paramIndex = 2;
				if (option1 != null && !"".equals(option1))
					stmt.setString(paramIndex++, option1);
				if (option2 != null && !"".equals(option2))
					stmt.setString(paramIndex++, option2);
				if (option3 != null && !"".equals(option3))
					stmt.setString(paramIndex++, option3);

				rs = stmt.executeQuery();
				returnValue = new Vector();
				while (rs.next()) {
					returnValue.addElement(rs.getBigDecimal(1));
				}
			} catch (SQLException ex) {
				logger.error(new StringBuffer("findIDByCode: Error executing SQL ").append(sqlString).append(">>>").append(ex
						.toString()).toString());
			}
		} catch (Throwable ex) {
		}
		AaaDBPool.releaseConnection(conn, stmt, rs);

		return returnValue;
	}

	/**
	 * Unlike findIDByCode, a null or empty option is not skipped but requires that column to be
	 * NULL. For example, option1 "A" with option2 and option3 empty matches only rows whose
	 * OPTION1 is "A" and whose OPTION2 and OPTION3 are both NULL.
	 */
	public Collection findIDByCodeWithOptionIsNULL(String code, String option1, String option2, String option3) {
		Vector returnValue = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlString = null;
		try {
			try {
				conn = AaaDBPool.getConnection();

				sqlString = new StringBuffer("SELECT ID FROM MESSAGE WHERE CODE = UPPER(?) ").toString();
				if (option1 != null && !"".equals(option1))
					sqlString = new StringBuffer(sqlString).append("AND OPTION1 = UPPER(?) ").toString();
				else
					sqlString = new StringBuffer(sqlString).append("AND OPTION1 IS NULL ").toString();

				if (option2 != null && !"".equals(option2))
					sqlString = new StringBuffer(sqlString).append("AND OPTION2 = UPPER(?) ").toString();
				else
					sqlString = new StringBuffer(sqlString).append("AND OPTION2 IS NULL ").toString();

				if (option3 != null && !"".equals(option3))
					sqlString = new StringBuffer(sqlString).append("AND OPTION3 = UPPER(?) ").toString();
				else
					sqlString = new StringBuffer(sqlString).append("AND OPTION3 IS NULL ").toString();

				sqlString = new StringBuffer(sqlString).append(" ORDER BY SEQNUM").toString();
				stmt = conn.prepareStatement(sqlString);

				stmt.setString(1, code);
				// IS NULL clauses take no placeholder, so the index still advances only for the
				// options that were supplied.
				int paramIndex = 2;
				if (option1 != null && !"".equals(option1))
					stmt.setString(paramIndex++, option1);
				if (option2 != null && !"".equals(option2))
					stmt.setString(paramIndex++, option2);
				if (option3 != null && !"".equals(option3))
					stmt.setString(paramIndex++, option3);

				rs = stmt.executeQuery();
				returnValue = new Vector();
				while (rs.next()) {
					returnValue.addElement(rs.getBigDecimal(1));
				}
			} catch (SQLException ex) {
				logger
						.error(new StringBuffer("findIDByCodeWithOptionIsNULL: Error executing SQL ").append(sqlString).append(">>>").append(ex
								.toString()).toString());
			}
		} catch (Throwable ex) {
		}
		AaaDBPool.releaseConnection(conn, stmt, rs);

		return returnValue;
	}

	/**
	 * @return java.util.Collection
	 */
	public Collection findIDByCode(String code, int seqNum) {
		// Returns the IDs of rows with the given code at one exact SEQNUM. There is more than one
		// element if several rows share that pair, and the SQL fixes no order among them.
		Vector returnValue = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlString = null;
		try {
			try {
				conn = AaaDBPool.getConnection();

				sqlString = "SELECT ID FROM MESSAGE WHERE CODE = UPPER(?) AND SEQNUM = ?";

				stmt = conn.prepareStatement(sqlString);

				stmt.setString(1, code);
				stmt.setInt(2, seqNum);

				rs = stmt.executeQuery();
				returnValue = new Vector();
				while (rs.next()) {
					returnValue.addElement(rs.getBigDecimal(1));
				}
			} catch (SQLException ex) {
				logger.error(new StringBuffer("findIDByCode: Error executing SQL ").append(sqlString).append(">>>").append(ex
						.toString()).toString());
			}
		} catch (Throwable ex) {
		}
		AaaDBPool.releaseConnection(conn, stmt, rs);
		return returnValue;
	}

	/**
	 * @return java.util.Collection
	 */
	public Collection findMaxIdOfCode(String code) {
		// MAX is an aggregate, so the query yields exactly one row. The Vector therefore holds a
		// single element, which is null when no row has the code.
		Vector returnValue = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlString = null;
		try {
			try {
				conn = AaaDBPool.getConnection();

				sqlString = "SELECT MAX(ID) FROM MESSAGE WHERE CODE = UPPER(?)";
				stmt = conn.prepareStatement(sqlString);
				stmt.setString(1, code);

				rs = stmt.executeQuery();
				returnValue = new Vector();
				while (rs.next()) {
					returnValue.addElement(rs.getBigDecimal(1));
				}
			} catch (SQLException ex) {
				logger.error(new StringBuffer("findMaxIdOfCode: Error executing SQL ").append(sqlString).append(">>>").append(ex
						.toString()).toString());
			}
		} catch (Throwable ex) {
		}
		AaaDBPool.releaseConnection(conn, stmt, rs);
		return returnValue;
	}

	/**
	 * @return java.util.Collection
	 */
	public Collection findMaxIdOfCode(String code, String option1) {
		// Works like the one-argument form, with an optional OPTION1 filter. Only one optional
		// placeholder exists, so it is bound at the fixed index 2.
		Vector returnValue = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlString = null;
		try {
			try {
				conn = AaaDBPool.getConnection();

				sqlString = new StringBuffer("SELECT MAX(ID) FROM MESSAGE WHERE CODE = UPPER(?) ").toString();
				if (option1 != null && !"".equals(option1))
					sqlString = new StringBuffer(sqlString).append("AND OPTION1 = UPPER(?) ").toString();

				stmt = conn.prepareStatement(sqlString);

				stmt.setString(1, code);
				if (option1 != null && !"".equals(option1))
					stmt.setString(2, option1);

				rs = stmt.executeQuery();
				returnValue = new Vector();
				while (rs.next()) {
					returnValue.addElement(rs.getBigDecimal(1));
				}
			} catch (SQLException ex) {
				// The log prefix here reads findIDByCode, so errors from this method appear under
				// that name.
				logger.error(new StringBuffer("findIDByCode: Error executing SQL ").append(sqlString).append(">>>").append(ex
						.toString()).toString());
			}
		} catch (Throwable ex) {
		}
		AaaDBPool.releaseConnection(conn, stmt, rs);

		return returnValue;
	}

	/**
	 * @return java.util.Collection
	 */
	public Collection getListOfOption1(String code) {
		// GROUP BY on the selected column yields each distinct OPTION1 value for the code once, in
		// an order the SQL leaves unspecified. A NULL value appears as a null element.
		Vector returnValue = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlString = null;
		try {
			try {
				conn = AaaDBPool.getConnection();

				sqlString = "SELECT OPTION1 FROM MESSAGE WHERE CODE = UPPER(?) GROUP BY OPTION1";
				stmt = conn.prepareStatement(sqlString);
				stmt.setString(1, code);

				rs = stmt.executeQuery();
				returnValue = new Vector();
				while (rs.next()) {
					returnValue.addElement(rs.getString(1));
				}
			} catch (SQLException ex) {
				logger.error(new StringBuffer("getListOfOption1: Error executing SQL ").append(sqlString).append(">>>").append(ex
						.toString()).toString());
			}
		} catch (Throwable ex) {
		}
		AaaDBPool.releaseConnection(conn, stmt, rs);
		return returnValue;
	}

	/**
	 * @return java.util.Collection
	 */
	public Collection getListOfOption2(String code, String option1) {
		// Lists the distinct OPTION2 values under one code and OPTION1. option1 is always bound,
		// so a null argument is compared as UPPER(NULL), which matches no row in SQL and gives an
		// empty Vector.
		Vector returnValue = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlString = null;
		try {
			try {
				conn = AaaDBPool.getConnection();

				sqlString = "SELECT OPTION2 FROM MESSAGE WHERE CODE = UPPER(?) AND OPTION1 = UPPER(?) GROUP BY OPTION2";
				stmt = conn.prepareStatement(sqlString);
				stmt.setString(1, code);
				stmt.setString(2, option1);
				rs = stmt.executeQuery();
				returnValue = new Vector();
				while (rs.next()) {
					returnValue.addElement(rs.getString(1));
				}
			} catch (SQLException ex) {
				logger.error(new StringBuffer("getListOfOption2: Error executing SQL ").append(sqlString).append(">>>").append(ex
						.toString()).toString());
			}
		} catch (Throwable ex) {
		}
		AaaDBPool.releaseConnection(conn, stmt, rs);
		return returnValue;
	}
}
