/*
 * Reads single rows of the LOTTERY_RESULT table into LotteryResult objects, chosen by code and
 * either a given day or the newest OPEN_DATE; two methods fix the code to XSTD. Each method takes
 * a pooled connection, runs one prepared query, copies the first row's fifteen columns into a new
 * record, and hands connection, statement and result set back to LotteryDBPool before returning.
 * SQL errors are logged, and only messages starting with ORA-03114 or ORA-01000 are rethrown as
 * DBException, after the release. Every other failure is swallowed and the record built so far is
 * returned, which is null unless copying had begun.
 */
package inet.db.lottery;

import inet.db.common.DBException;
import inet.db.pool.LotteryDBPool;
import inet.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LotteryResultDAO {
	/**
	 * One logger per DAO instance, named after the runtime class, so subclasses log under their
	 * own name.
	 */
	private Logger logger = null;

	public LotteryResultDAO() {
		this.logger = new Logger(getClass().getName());
	}

	/**
	 * mDate must be text in the query's dd/mm/yyyy pattern, with a two-digit day and month and a
	 * four-digit year, because OPEN_DATE is formatted and compared as a string; the time of day is
	 * therefore ignored. The code matches without regard to case, and null comes back when nothing
	 * matches.
	 */
	public LotteryResult getRowByCodeOnDate(String mCode, String mDate) {
		DBException exception = null;
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String query = null;
		LotteryResult record = null;
		try {
			try {
				con = LotteryDBPool.getConnection();
				query = "SELECT ID, CODE, SYMBOL, PRICE, OPEN_DATE, SPECIAL, FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, STATUS FROM LOTTERY_RESULT WHERE TO_CHAR(OPEN_DATE, 'dd/mm/yyyy') = ? AND UPPER(CODE) = UPPER(?) ";
				pst = con.prepareStatement(query);
				pst.setString(1, mDate);
				pst.setString(2, mCode);
				rs = pst.executeQuery();
				// Only the first row is read; with no ORDER BY, which of several same-day rows for
				// a code wins is left to the database.
				if (rs.next()) {
					record = new LotteryResult();
					record.setId(rs.getBigDecimal(1));
					record.setCode(rs.getString(2));
					record.setSymbol(rs.getString(3));
					record.setPrice(rs.getBigDecimal(4));
					// The full timestamp is kept, although the lookup itself matched only on the
					// day.
					record.setOpen_date(rs.getTimestamp(5));
					record.setSpecial(rs.getString(6));
					record.setFirst(rs.getString(7));
					record.setSecond(rs.getString(8));
					record.setThird(rs.getString(9));
					record.setFourth(rs.getString(10));
					record.setFifth(rs.getString(11));
					record.setSixth(rs.getString(12));
					record.setSeventh(rs.getString(13));
					record.setEighth(rs.getString(14));
					// getInt turns a SQL NULL status into 0.
					record.setStatus(rs.getInt(15));
				}
			} catch (SQLException se) {
				this.logger.error(new StringBuffer("getRow: Error executing ").append(query).append(">>>")
						.append(se.toString()).toString());
				// Only these two message prefixes are promoted to an exception; any other SQL
				// error is logged and the method returns null.
				if ((se.getMessage().startsWith("ORA-03114")) || (se.getMessage().startsWith("ORA-01000"))) {
					exception = new DBException(se.getMessage());
				}
			}
		} catch (Throwable t) {
			// any other failure is ignored; the connection is still released below
		}
		// Release runs before the deferred throw, so the connection goes back to the pool even
		// when a DBException leaves the method.
		LotteryDBPool.releaseConnection(con, pst, rs);
		if (exception != null) {
			// No throws clause is declared, so DBException must be unchecked; callers are not
			// forced to handle it.
			throw exception;
		}
		return record;
	}

	/**
	 * The subquery finds the greatest OPEN_DATE for the code and the outer query keeps rows with
	 * exactly that timestamp, so the newest draw for the code is returned, or null if the code has
	 * no rows.
	 */
	public LotteryResult getRowByCodeOnLatestDate(String mCode) {
		DBException exception = null;
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String query = null;
		LotteryResult record = null;
		try {
			try {
				con = LotteryDBPool.getConnection();

				// All selected rows share the same OPEN_DATE, so the ORDER BY does not decide
				// between ties.
				query = "SELECT ID, CODE, SYMBOL, PRICE, OPEN_DATE, SPECIAL, FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, STATUS FROM LOTTERY_RESULT WHERE UPPER(CODE) = UPPER(?) AND OPEN_DATE = (SELECT MAX(OPEN_DATE) FROM LOTTERY_RESULT WHERE UPPER(CODE) = UPPER(?)) ORDER BY OPEN_DATE DESC";
				pst = con.prepareStatement(query);
				// The first parameter is upper-cased in Java and again by UPPER in SQL. A null
				// mCode throws a NullPointerException here, which the Throwable handler swallows,
				// so the method returns null.
				pst.setString(1, mCode.toUpperCase());
				pst.setString(2, mCode);
				rs = pst.executeQuery();
				if (rs.next()) {
					record = new LotteryResult();
					record.setId(rs.getBigDecimal(1));
					record.setCode(rs.getString(2));
					record.setSymbol(rs.getString(3));
					record.setPrice(rs.getBigDecimal(4));
					record.setOpen_date(rs.getTimestamp(5));
					record.setSpecial(rs.getString(6));
					record.setFirst(rs.getString(7));
					record.setSecond(rs.getString(8));
					record.setThird(rs.getString(9));
					record.setFourth(rs.getString(10));
					record.setFifth(rs.getString(11));
					record.setSixth(rs.getString(12));
					record.setSeventh(rs.getString(13));
					record.setEighth(rs.getString(14));
					record.setStatus(rs.getInt(15));
				}
			} catch (SQLException se) {
				this.logger.error(new StringBuffer("getRow: Error executing ").append(query).append(">>>")
						.append(se.toString()).toString());
				if ((se.getMessage().startsWith("ORA-03114")) || (se.getMessage().startsWith("ORA-01000"))) {
					exception = new DBException(se.getMessage());
				}
			}
		} catch (Throwable t) {
			// any other failure is ignored; the connection is still released below
		}
		LotteryDBPool.releaseConnection(con, pst, rs);
		if (exception != null) {
			throw exception;
		}
		return record;
	}
	
	/**
	 * Same latest-date lookup as above with the code fixed to XSTD, so no parameters are bound.
	 */
	public LotteryResult getRowByXSTDOnLatestDate() {
		DBException exception = null;
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String query = null;
		LotteryResult record = null;
		try {
			try {
				con = LotteryDBPool.getConnection();

				// The StringBuffer only wraps a constant; the query has no placeholders.
				query = new StringBuffer().append(
						"SELECT ID, CODE, SYMBOL, PRICE, OPEN_DATE, SPECIAL, FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, STATUS FROM LOTTERY_RESULT WHERE OPEN_DATE = (SELECT MAX(OPEN_DATE) FROM LOTTERY_RESULT WHERE UPPER(CODE) = 'XSTD') AND UPPER(CODE) = 'XSTD'").toString();
				pst = con.prepareStatement(query);
				rs = pst.executeQuery();
				if (rs.next()) {
					record = new LotteryResult();
					record.setId(rs.getBigDecimal(1));
					record.setCode(rs.getString(2));
					record.setSymbol(rs.getString(3));
					record.setPrice(rs.getBigDecimal(4));
					record.setOpen_date(rs.getTimestamp(5));
					record.setSpecial(rs.getString(6));
					record.setFirst(rs.getString(7));
					record.setSecond(rs.getString(8));
					record.setThird(rs.getString(9));
					record.setFourth(rs.getString(10));
					record.setFifth(rs.getString(11));
					record.setSixth(rs.getString(12));
					record.setSeventh(rs.getString(13));
					record.setEighth(rs.getString(14));
					record.setStatus(rs.getInt(15));
				}
			} catch (SQLException se) {
				this.logger.error(new StringBuffer("getRow: Error executing ").append(query).append(">>>")
						.append(se.toString()).toString());
				if ((se.getMessage().startsWith("ORA-03114")) || (se.getMessage().startsWith("ORA-01000"))) {
					exception = new DBException(se.getMessage());
				}
			}
		} catch (Throwable t) {
			// any other failure is ignored; the connection is still released below
		}
		LotteryDBPool.releaseConnection(con, pst, rs);
		if (exception != null) {
			throw exception;
		}
		return record;
	}
	
	
	/**
	 * XSTD result for one day, with mDate in the same dd/mm/yyyy text form as getRowByCodeOnDate;
	 * null when that day has no XSTD row.
	 */
	public LotteryResult getRowByXSTDOnDate(String mDate) {
		DBException exception = null;
		Connection con = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		String query = null;
		LotteryResult record = null;
		try {
			try {
				con = LotteryDBPool.getConnection();
				query = "SELECT ID, CODE, SYMBOL, PRICE, OPEN_DATE, SPECIAL, FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, STATUS FROM LOTTERY_RESULT WHERE TO_CHAR(OPEN_DATE, 'dd/mm/yyyy') = ? AND (UPPER(CODE) = 'XSTD')";
				pst = con.prepareStatement(query);
				pst.setString(1, mDate);
				rs = pst.executeQuery();
				if (rs.next()) {
					record = new LotteryResult();
					record.setId(rs.getBigDecimal(1));
					record.setCode(rs.getString(2));
					record.setSymbol(rs.getString(3));
					record.setPrice(rs.getBigDecimal(4));
					record.setOpen_date(rs.getTimestamp(5));
					record.setSpecial(rs.getString(6));
					record.setFirst(rs.getString(7));
					record.setSecond(rs.getString(8));
					record.setThird(rs.getString(9));
					record.setFourth(rs.getString(10));
					record.setFifth(rs.getString(11));
					record.setSixth(rs.getString(12));
					record.setSeventh(rs.getString(13));
					record.setEighth(rs.getString(14));
					record.setStatus(rs.getInt(15));
				}
			} catch (SQLException se) {
				this.logger.error(new StringBuffer("getRow: Error executing ").append(query).append(">>>")
						.append(se.toString()).toString());
				if ((se.getMessage().startsWith("ORA-03114")) || (se.getMessage().startsWith("ORA-01000"))) {
					exception = new DBException(se.getMessage());
				}
			}
		} catch (Throwable t) {
			// any other failure is ignored; the connection is still released below
		}
		LotteryDBPool.releaseConnection(con, pst, rs);
		if (exception != null) {
			throw exception;
		}
		return record;
	}
}
