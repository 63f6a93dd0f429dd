/*
 * Loads the rows of FOOTBALL_CHAMPION_CONVERT into FootballChampionConvert beans with one query.
 * It takes a connection from DBPool and hands it back through BaseDAO.releaseConnection.
 */
package inet.db.bongda;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class FootballChampionConvertDAO extends BaseDAO {

	private Logger logger = new Logger(getClass().getName());

	/**
	 * Returns the rows sorted by DEST_ID ascending. SQL errors are only logged: a failure before
	 * the loop returns null, and a failure inside it returns the rows read so far.
	 */
	public Collection findAll() {
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = null;
		Vector vector = null;
		try {
			conn = DBPool.getConnection();
			sql = "SELECT ID, DEST_ID,SOURCE_ID, NOTE FROM FOOTBALL_CHAMPION_CONVERT ORDER BY DEST_ID ASC";
			stm = conn.prepareStatement(sql);
			rs = stm.executeQuery();
			FootballChampionConvert row = null;
			vector = new Vector();
			while (rs.next()) {
				row = new FootballChampionConvert();
				row.setId(rs.getBigDecimal(1));
				row.setDestId(rs.getBigDecimal(2));
				row.setSourceId(rs.getBigDecimal(3));
				row.setNote(rs.getString(4));
				vector.addElement(row);
			}
		} catch (SQLException e) {
			logger.error("findAll: Error executing SQL " + sql + ">>>" + e.toString());
		} finally {
			// Runs on success and on failure alike, so the pooled connection, statement and result
			// set are handed back in both cases.
			releaseConnection(conn, stm, rs);
		}
		return vector;
	}

}
