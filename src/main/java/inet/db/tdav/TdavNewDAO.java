/*
 * Inserts one word into table TDAV_NEW through a pooled connection, lowering its case in SQL, and
 * returns whether it worked; any failure, including a failed update, yields false rather than an
 * exception.
 */
package inet.db.tdav;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Database access class for table TDAV_NEW
 * 
 */
public class TdavNewDAO extends BaseDAO {

	private Logger logger = new Logger(this.getClass().getName());

	public TdavNewDAO() {
		super();
	}

	public boolean insertRow(String word) {
		Connection con = null;
		PreparedStatement ps = null;
		String sql = null;
		boolean inserted = false;
		try {
			con = DBPool.getConnection();
			sql =
				"INSERT INTO TDAV_NEW "
					+ "(WORD) "
					+ "VALUES (LOWER(?))"
				;

			ps = con.prepareStatement(sql);
			ps.setString(1, word);
			int numRowsInserted = 0;
			try {
				numRowsInserted = ps.executeUpdate();
			} catch (SQLException e1) {
			}

			// A failed update leaves the count at 0, so only exactly one inserted row counts as
			// success.
			if (numRowsInserted == 1)
				inserted = true;
		} catch (Throwable e) {

		} finally {
			this.releaseConnection(con, ps);
			ps = null;
			con = null;
		}
		return inserted;
	}

}
