/*
 * Loads lottery companies from LOTTERY_COMPANY into LotteryCompany objects. It returns either
 * every row ordered by CODE descending, or only the rows whose OPEN_DAYS text contains a token for
 * the current weekday. Both methods take a connection from the static LotteryDBPool, map the eight
 * selected columns in the same order, and return the rows in a Vector. An SQLException is logged
 * and not rethrown, and the connection is released in finally.
 */
package inet.db.lottery;

import inet.db.pool.LotteryDBPool;
import inet.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Vector;

public class LotteryCompanyDAO {

	private Logger logger = null;

	public LotteryCompanyDAO() {

		logger = new Logger(this.getClass().getName());
	}

	public Collection findAll() {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultset = null;
		String query = null;

		LotteryCompany company = null;
		Vector v = null;

		try {
			connection = LotteryDBPool.getConnection();

			query = "SELECT ID, CODE, NAME, OPEN_DAYS, OPEN_TIME, WEBSITE, PHONE, REGION FROM LOTTERY_COMPANY ORDER BY CODE DESC";
			statement = connection.prepareStatement(query);

			resultset = statement.executeQuery();

			// The Vector is created only after the query has run. An SQLException raised earlier
			// makes the method return null, while one raised during iteration returns the
			// companies read so far.
			v = new Vector();
			while (resultset.next()) {

				company = new LotteryCompany();
				company.setId(resultset.getBigDecimal(1));
				company.setCode(resultset.getString(2));
				company.setName(resultset.getString(3));
				company.setOpen_days(resultset.getString(4));
				company.setOpen_time(resultset.getString(5));
				company.setWeb_site(resultset.getString(6));
				company.setPhone(resultset.getString(7));
				company.setRegion(resultset.getString(8));

				v.addElement(company);
			}

		} catch (SQLException se) {

			logger.error(
				new StringBuffer("findAll: Error executing SQL ")
				.append(query).append(">>>").append(se.toString()).toString());

		} finally {

			LotteryDBPool.releaseConnection(connection, statement, resultset);
		}

		return v;
	}

	public Collection findCompaniesOpenToday() {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultset = null;
		String query = null;

		LotteryCompany company = null;
		Vector v = null;

		try {
			connection = LotteryDBPool.getConnection();

			Calendar c = Calendar.getInstance();
			int dow = c.get(Calendar.DAY_OF_WEEK);

			// Calendar numbers Sunday as 1 and Saturday as 7. Sunday maps to the token CN and
			// other days to their digit, so on a Wednesday dow is 4 and the filter becomes
			// OPEN_DAYS LIKE '%4%'.
			String today = (dow == 1 ? "CN" : new StringBuffer().append(dow).toString());

			// The token comes from the calendar, not from a caller, and is written into the SQL
			// text instead of being bound as a parameter.
			query = new StringBuffer("SELECT ID, CODE, NAME, OPEN_DAYS, OPEN_TIME, WEBSITE, PHONE, REGION FROM LOTTERY_COMPANY WHERE OPEN_DAYS LIKE '%").append(today).append("%'").toString();
			statement = connection.prepareStatement(query);

			resultset = statement.executeQuery();

			v = new Vector();
			while (resultset.next()) {

				company = new LotteryCompany();
				company.setId(resultset.getBigDecimal(1));
				company.setCode(resultset.getString(2));
				company.setName(resultset.getString(3));
				company.setOpen_days(resultset.getString(4));
				company.setOpen_time(resultset.getString(5));
				company.setWeb_site(resultset.getString(6));
				company.setPhone(resultset.getString(7));
				company.setRegion(resultset.getString(8));

				v.addElement(company);
			}

		} catch (SQLException se) {

			logger.error(
				new StringBuffer("findCompaniesOpenToday: Error executing SQL ")
				.append(query).append(">>>").append(se.toString()).toString());

		} finally {

			LotteryDBPool.releaseConnection(connection, statement, resultset);
		}

		return v;
	}
}
