/*
 * Reads, creates and extends WAP_ACCOUNT rows keyed by mobile, with each call on its own DBPool
 * connection. insertRow stores a random hex token as AUTH. extendDate reads the row with
 * getRowByMobile to get its expiry and token, then updates it. Both return the token on success
 * and null otherwise.
 */
package inet.db.wap;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.DateTime;
import inet.util.Logger;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Database access class for table WAP_ACCOUNT
 */
public class WAPAccountDAO extends BaseDAO {

	private Logger logger = new Logger(this.getClass().getName());
	private static SecureRandom random = new SecureRandom();

	public WAPAccount getRowByMobile(String mobile) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = "SELECT MOBILE, AUTH, EXPIRE_DATE FROM WAP_ACCOUNT WHERE MOBILE = ?";
		WAPAccount account = null;
		try {
			con = DBPool.getConnection();
			ps = con.prepareStatement(sql);
			ps.setString(1, mobile);
			rs = ps.executeQuery();
			// Only the first row for the mobile is used, and the result is null if there is none
			// or on SQL error.
			if (rs.next()) {
				account = new WAPAccount();
				account.setMobile(rs.getString(1));
				account.setAuth(rs.getString(2));
				account.setExpireDate(rs.getTimestamp(3));
			}
		} catch (SQLException e) {
			logger.error("getRowByMobile: Error executing SQL " + sql + ">>>" + e.toString());
		} finally {
			releaseConnection(con, ps, rs);
		}
		return account;
	}

	/**
	 * creates the account and returns its token, or null
	 */
	public String insertRow(String mobile, Timestamp expireDate, int mb, int type, int level) {
		Connection con = null;
		PreparedStatement ps = null;
		String sql = "INSERT INTO WAP_ACCOUNT (MOBILE, AUTH, EXPIRE_DATE, MB, TYPE, ACC_LEVEL) VALUES (?, ?, ?, ?, ?, ?)";
		// Masking clears the sign bit, so the token is the hex of a non-negative long, 1 to 16
		// digits with no minus sign; for example, 255 gives ff.
		String auth = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		try {
			con = DBPool.getConnection();
			ps = con.prepareStatement(sql);
			ps.setString(1, mobile);
			ps.setString(2, auth);
			ps.setTimestamp(3, expireDate);
			ps.setInt(4, mb);
			ps.setInt(5, type);
			ps.setInt(6, level);
			// A row count other than 1, or an SQLException, makes the result null.
			if (ps.executeUpdate() != 1) auth = null;
		} catch (SQLException e) {
			logger.error("insertRow: Error executing SQL " + sql + ">>>" + e.toString());
			auth = null;
		} finally {
			releaseConnection(con, ps);
		}
		return auth;
	}

	/**
	 * adds the days (from the expiry date, or from now if it has passed) and the MB; returns the token, or null
	 */
	public String extendDate(String mobile, int days, int mb, int type, int level) {
		WAPAccount account = getRowByMobile(mobile);
		if (account == null) return null;

		DateTime from = DateTime.getInstance();
		// The extension counts from the stored expiry only while that expiry is in the future,
		// else from now. For example, an expiry in 3 days with days 30 gives 33 days from now,
		// while a past or null expiry gives 30.
		if (account.getExpireDate() != null && account.getExpireDate().after(from.getTimestamp())) {
			from = DateTime.getInstance(account.getExpireDate());
		}

		Connection con = null;
		PreparedStatement ps = null;
		// MB is added to, while TYPE and ACC_LEVEL are overwritten.
		String sql = "UPDATE WAP_ACCOUNT SET EXPIRE_DATE = ?, MB = MB + ?, TYPE = ?, ACC_LEVEL = ? WHERE MOBILE = ?";
		String auth = null;
		try {
			con = DBPool.getConnection();
			ps = con.prepareStatement(sql);
			ps.setTimestamp(1, from.nextDay(days).getTimestamp());
			ps.setInt(2, mb);
			ps.setInt(3, type);
			ps.setInt(4, level);
			ps.setString(5, mobile);
			// The token returned is the one read before the update, since the update leaves AUTH
			// unchanged.
			if (ps.executeUpdate() == 1) auth = account.getAuth();
		} catch (SQLException e) {
			logger.error("extendDate: Error executing SQL " + sql + ">>>" + e.toString());
		} finally {
			releaseConnection(con, ps);
		}
		return auth;
	}
}
