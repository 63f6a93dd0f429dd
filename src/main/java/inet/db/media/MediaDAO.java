/*
 * Reads every CODE from MEDIA into a Vector over a DBPool connection, which is handed to
 * releaseConnection in finally.
 */
package inet.db.media;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

/**
 * Database access class for table MEDIA (the media codes, longest first)
 */
public class MediaDAO extends BaseDAO {

	private Logger logger = new Logger(this.getClass().getName());

	public Collection findAllCodes() {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Each code is listed before any shorter one, and codes of equal length sort
		// alphabetically.
		String sql = "SELECT CODE FROM MEDIA ORDER BY LENGTH(CODE) DESC, CODE";
		Vector c = new Vector();
		try {
			con = DBPool.getConnection();
			ps = con.prepareStatement(sql);
			rs = ps.executeQuery();
			while (rs.next()) {
				c.addElement(rs.getString(1));
			}
		} catch (SQLException e) {
			// On SQL failure the codes read so far are returned, possibly none, so the result is
			// never null.
			logger.error("findAllCodes: Error executing SQL " + sql + ">>>" + e.toString());
		} finally {
			releaseConnection(con, ps, rs);
		}
		return c;
	}
}
