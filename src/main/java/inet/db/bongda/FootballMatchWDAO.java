/*
 * Looks up one FOOTBALL_MATCH_W row by match id through a pooled connection and maps its columns,
 * by position, onto a FootballMatchW. Errors are logged rather than thrown, so a caller sees only
 * a null result.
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

public class FootballMatchWDAO extends BaseDAO
{
	private Logger logger = new Logger(this.getClass().getName());
	
	public FootballMatchW getRow(BigDecimal matchId)
	{
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = null;
		FootballMatchW match = null;
		
		try
		{
			conn = DBPool.getConnection();
			sql = "SELECT MATCH_ID, INFO_1, INFO_2, INFO_3, LAST_UPDATED, UPDATE_USER "
				+ " FROM FOOTBALL_MATCH_W WHERE MATCH_ID = ?";
			stm = conn.prepareStatement(sql);
			stm.setBigDecimal(1, matchId);
			rs = stm.executeQuery();
			// Only the first matching row is read. When no row exists, match stays null, which is
			// the same result a caller gets after an SQL or other error.
			if (rs.next()) {
				match = new FootballMatchW();
				match.setId(rs.getBigDecimal(1));
				match.setInfo_1(rs.getString(2));
				match.setInfo_2(rs.getString(3));
				match.setInfo_3(rs.getString(4));
				match.setLastUpdated(rs.getTimestamp(5));
				match.setUpdateUser(rs.getString(6));
			}
		}
		catch (SQLException sqle) {
			logger.error("getRow: Error executing SQL " + sql + ">>>" + sqle.toString());
		}
		catch (Throwable t) {
			logger.error("getRow: " + t.toString());
		} finally {
			// Runs on every path, including after a caught error, and hands the connection,
			// statement and result set back through BaseDAO.
			releaseConnection(conn, stm, rs);
		}
		
		return match;
	}

}
