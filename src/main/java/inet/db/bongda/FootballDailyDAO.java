/*
 * Reads FOOTBALL_DAILY entries for a command and a championship code into FootballDaily beans. It
 * uses a pooled connection and logs SQL errors instead of throwing them.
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

public class FootballDailyDAO extends BaseDAO {

	private Logger logger = new Logger(getClass().getName());


	/**
	 * Returns null at once when either argument is null. Both parameters are upper-cased inside
	 * the SQL, so input case does not matter, but the stored COMMAND and CHAMPION_CODE values must
	 * be upper-case to match; for example "kq" finds rows stored as "KQ".
	 */
	public Collection findByCommandOnChampionCode(String command,
			String championCode) {
		if(command == null || championCode == null)
			return null;
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = null;
		FootballDaily row = null;
		Vector vector = null;
		try {
			conn = DBPool.getConnection();
			sql = "SELECT ID, COMMAND, CHAMPION_CODE, INFO1, INFO2, INFO3, INFO4, INFO5, LAST_UPDATED, UPDATE_USER "
					+ "FROM FOOTBALL_DAILY "
					+ "WHERE COMMAND = UPPER(?) AND CHAMPION_CODE = UPPER(?)";
			stm = conn.prepareStatement(sql);
			stm.setString(1, command);
			stm.setString(2, championCode);

			rs = stm.executeQuery();
			// Created only after executeQuery succeeds, so a failure before this point returns
			// null and a later one returns the rows read so far.
			vector = new Vector();
			while (rs.next()) {
				row = new FootballDaily();
				row.setId(rs.getBigDecimal(1));
				row.setCommand(rs.getString(2));
				row.setChampionCode(rs.getString(3));

				row.setInfo1(rs.getString(4));
				row.setInfo2(rs.getString(5));
				row.setInfo3(rs.getString(6));
				row.setInfo4(rs.getString(7));
				row.setInfo5(rs.getString(8));

				row.setLastUpdated(rs.getTimestamp(9));
				row.setUpdateUser(rs.getString(10));
				
				vector.addElement(row);
			}

		} catch (SQLException e) {
			logger.error("findByCommandOnChampionCode: Error executing SQL " + sql + ">>>"
					+ e.toString());
		} finally {
			releaseConnection(conn, stm, rs);
		}
		return vector;
	}

}
