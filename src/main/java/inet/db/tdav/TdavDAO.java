package inet.db.tdav;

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
 * Database access class for table TDAV
 * 
 */
public class TdavDAO extends BaseDAO {

	private Logger logger = new Logger(this.getClass().getName());

	public TdavDAO() {
		super();
	}

	/**
	 * perform local search for keyword word case insensitively return a
	 * Collection of Tdav objects that match the search
	 * @param word
	 * @return Collection
	 */
	public Collection findByWord(String word) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
		Vector c = new Vector();

		// A null word returns the empty collection without touching the database.
		if (word == null)
			return c;
		try {
			con = DBPool.getConnection();
			 sql =
				"SELECT ID, WORD, MEANING "
					+ "FROM TDAV "
					+ "WHERE UPPER(WORD) = ?";

			ps = con.prepareStatement(sql);
			// Both sides are upper-cased, so "abc" matches a stored "ABC" or "Abc".
			ps.setString(1, word.toUpperCase());

			rs = ps.executeQuery();
			Tdav tdav = null;
			while (rs.next()) {
				tdav = new Tdav();
				tdav.setId(rs.getBigDecimal(1));
				tdav.setWord(rs.getString(2));
				tdav.setMeaning(rs.getString(3));
				c.addElement(tdav);
			}
		} catch (SQLException e) {
			logger.error(
				"findByWord: Error executing SQL " + sql + ">>>" + e.toString());
		} finally {
			releaseConnection(con, ps, rs);
			rs = null;
			ps = null;
			con = null;
			// Returning inside finally means callers always get the collection, holding whatever
			// rows were read before any failure.
			return c;
		}
	}
}
