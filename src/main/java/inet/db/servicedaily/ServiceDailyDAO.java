/*
 * Looks up SERVICE_DAILY rows for one code on one calendar day, optionally narrowed by two option
 * values. findByCodeOnDate checks its arguments, builds SQL with the year and month written into
 * the text and the day, code and options bound as parameters, then maps each row into a
 * ServiceDaily, which keeps only info and info2. Connections come from DBPool and go back through
 * the inherited releaseConnection.
 */
package inet.db.servicedaily;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class ServiceDailyDAO extends BaseDAO {
	private Logger logger = new Logger(getClass ().getName ());

	/**
	 * Returns null for a null year, month, day or code, for a year with a non-word character, or
	 * when the query fails before rows are read; otherwise it returns a Vector ordered by ID,
	 * empty if nothing matches.
	 */
	public Collection findByCodeOnDate(String code, String option1, String option2, String year, String month, String day) {
		// the year is written into the SQL text and cannot be bound
		if (year == null ||
			month == null ||
			day == null ||
			code == null ||
			!year.matches("\\w*")) {

			return null;			
		}
    
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
		Vector retVal = null;
		try {
			conn = DBPool.getConnection();
			sql = "SELECT ID, CODE, OPTION1, OPTION2, INFO, INFO2, USE_DATE, "
				+ "LAST_UPDATED, COUNTER, STATUS "
				+ "FROM SERVICE_DAILY WHERE TO_CHAR(USE_DATE,'YYYYMM')='";
			// A non-numeric month throws NumberFormatException out of the method, and finally
			// still releases the connection; month "3" gives "03", while "11" stays "11".
			int monthNum = Integer.parseInt(month);
			// the month of USE_DATE: year + two-digit month
			sql +=year+(monthNum < 10 ? "0" + monthNum : "" + monthNum)+"'";
			// The database upper-cases the bound code and options, so code "abc" matches a stored
			// CODE of "ABC".
			sql += " AND TO_CHAR(USE_DATE, 'dd') = ? "
				+ "AND CODE = UPPER(?) ";
			// optionCount records how many option placeholders were added so the bindings below
			// line up; a blank option1 ignores option2 and requires both columns to be NULL.
			int optionCount = 0;
			if ((option1 != null) && (!"".equals(option1))) {
				if ((option2 != null) && (!"".equals(option2))) {
					sql += "AND OPTION1 = UPPER(?) "
						+ "AND OPTION2 = UPPER(?)";
					optionCount = 2;
				} else {
					sql += "AND OPTION1 = UPPER(?) "
						+ "AND OPTION2 IS NULL";
					optionCount = 1;
				} 
			} else {
				sql += "AND OPTION1 IS NULL "
					+ "AND OPTION2 IS NULL";
			}
			sql += " ORDER BY ID";
			ps = conn.prepareStatement(sql);
			// A one-digit day is padded to match the two-digit 'dd' format, so "7" becomes "07";
			// longer input is bound unchanged.
			if (day.length() == 1) {
				day = "0" + day;
			}
			ps.setString(1, day);
			ps.setString(2, code);
			if (optionCount >= 1) {
				ps.setString(3, option1);
			}
			if (optionCount == 2) {
				ps.setString(4, option2);
			}
			rs = ps.executeQuery();
			retVal = new Vector();
			ServiceDaily currServiceDaily = null;
			while (rs.next()) {
				currServiceDaily = new ServiceDaily();
				currServiceDaily.setId(rs.getBigDecimal(1));
				currServiceDaily.setCode(rs.getString(2));
				currServiceDaily.setOption1(rs.getString(3));
				currServiceDaily.setOption2(rs.getString(4));
				currServiceDaily.setInfo(rs.getString(5));
				currServiceDaily.setInfo2(rs.getString(6));
				currServiceDaily.setUseDate(rs.getTimestamp(7));
				currServiceDaily.setLastUpdated(rs.getTimestamp(8));
				currServiceDaily.setCounter(rs.getInt(9));
				currServiceDaily.setStatus(rs.getInt(9));		
				retVal.addElement(currServiceDaily);
			}
		} catch (SQLException e) {
			logger.error ("findByCodeOnDate: "  + "Error executing SQL " + sql + ">>>" + e.toString());
		} finally {
			releaseConnection(conn, ps, rs);
		}
		return retVal;
	}
}
