/*
 * Stores a picture in TEXT_PHOTO under an ID drawn first from the sequence S_TEXT_PHOTO. Drawing
 * it first means the same number can be returned as the push code once the insert succeeds.
 */
package inet.db.push;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Database access class for table TEXT_PHOTO (pictures waiting for the push server)
 */
public class TextPhotoDAO extends BaseDAO {

	private Logger logger = new Logger(this.getClass().getName());

	/**
	 * stores the picture and returns its push code (the row ID), or null
	 */
	public String insertRow(String receiverMobile, String senderMobile, byte[] image) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = "SELECT S_TEXT_PHOTO.NEXTVAL FROM DUAL";
		String pushCode = null;
		try {
			con = DBPool.getConnection();
			ps = con.prepareStatement(sql);
			rs = ps.executeQuery();
			// The sequence query yields one row, so next() is called without a check.
			rs.next();
			BigDecimal id = rs.getBigDecimal(1);
			// These are closed here because ps is reassigned to the insert; closing rs again in
			// finally has no effect under JDBC.
			rs.close();
			ps.close();

			sql = "INSERT INTO TEXT_PHOTO (ID, RECEIVER, SENDER, CONTENT) VALUES (?, ?, ?, ?)";
			ps = con.prepareStatement(sql);
			ps.setBigDecimal(1, id);
			ps.setString(2, receiverMobile);
			ps.setString(3, senderMobile);
			ps.setBytes(4, image);
			// pushCode stays null unless exactly one row was inserted without SQLException.
			if (ps.executeUpdate() == 1) {
				pushCode = id.toString();
			}
		} catch (SQLException e) {
			logger.error("insertRow: Error executing SQL " + sql + ">>>" + e.toString());
		} finally {
			releaseConnection(con, ps, rs);
		}
		return pushCode;
	}
}
