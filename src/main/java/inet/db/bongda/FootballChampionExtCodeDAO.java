/*
 * Fetches the external codes stored for one championship in FOOTBALL_CHAMPION_EXT_CODE. It uses a
 * pooled connection that is released in a finally block.
 */
package inet.db.bongda;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class FootballChampionExtCodeDAO extends BaseDAO {

	private Logger logger = new Logger(getClass().getName());

	/**
	 * Returns the EXT_CODE strings whose ID_FK equals championId, sorted ascending. The vector is
	 * built before the query, so the result is never null; it is empty when no codes match or
	 * after a logged SQL failure.
	 */
	public Collection findExtCodeByChampionId(BigDecimal championId) {
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = null;
		Vector vec = new Vector();
		try {
			conn = DBPool.getConnection();
			sql = "SELECT EXT_CODE FROM FOOTBALL_CHAMPION_EXT_CODE " +
					"WHERE ID_FK = ? ORDER BY EXT_CODE ASC ";
			stm = conn.prepareStatement(sql);
			stm.setBigDecimal(1, championId);

			rs = stm.executeQuery();
			while (rs.next()){
				vec.addElement(rs.getString(1));
			}
		} catch (SQLException e) {
			logger.error("findExtCodeByChampionId: Error executing SQL " + sql + ">>>"
					+ e.toString());
		} finally {
			releaseConnection(conn, stm, rs);
		}
		return vec;
	}

}
