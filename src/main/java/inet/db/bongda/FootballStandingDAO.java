/*
 * Reads and writes FOOTBALL_STANDING rows through pooled connections. updateRow saves a
 * FootballStanding by its id, and findByChampionCode loads one competition's rows as
 * FootballStanding objects. Both methods log SQL and other errors instead of throwing, and release
 * their resources in finally. sessionId and type are neither stored nor loaded here.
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

public class FootballStandingDAO extends BaseDAO
{
	private Logger logger = new Logger(this.getClass().getName());
	
	public boolean updateRow(FootballStanding standing)
	{
		if (standing == null) {
			System.out.println("standing is null --> could not be updated");
			return false;
		}
		boolean isUpdated = false;
		Connection conn = null;
		PreparedStatement stm = null;
		String sql = null;
		
		try
		{
			conn = DBPool.getConnection();
			// The database upper-cases the champion and team codes on write, which matches the
			// UPPER(?) lookup in findByChampionCode. The row is chosen by ID, so getId must be
			// set.
			sql = "UPDATE FOOTBALL_STANDING SET CHAMPION_CODE = UPPER(?), TEAM_CODE=UPPER(?),"
				+ " POSITION=?, WIN=?, DEUCE=?, LOSS=?, MARK=?, MARK_LOSS=?, GOALS=?, GOALS_LOSS=?, TABLE_NAME = ?"
				+ " WHERE ID = ?";
			stm = conn.prepareStatement(sql);
			
			stm.setString(1, standing.getChampionCode());
			stm.setString(2, standing.getTeamCode());
			stm.setInt(3, standing.getPosition());
			stm.setInt(4, standing.getWin());
			stm.setInt(5, standing.getDeuce());
			stm.setInt(6, standing.getLoss());
			stm.setInt(7, standing.getMark());
			stm.setInt(8, standing.getMarkLoss());
			stm.setInt(9, standing.getGoals());
			stm.setInt(10, standing.getGoalsLoss());
			stm.setString(11, standing.getTableName());
			stm.setBigDecimal(12, standing.getId());
			
			// Returns true only when exactly one row changed. An ID with no matching row updates 0
			// rows and returns false.
			if (stm.executeUpdate() == 1) {
				isUpdated = true;
			}
		}
		catch (SQLException sqle) {
			logger.error("updateRow: Error executing SQL " + sql + ">>>" + sqle.toString());
			sqle.printStackTrace();
			
		}
		catch (Throwable t) {
			logger.error("updateRow: " + t.toString());
		} finally {
			releaseConnection(conn, stm);
		}
		
		return isUpdated;
	}
	
	public Collection findByChampionCode(String championCode)
	{
		// A null code returns null without running any query.
		if (championCode == null) return null;
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = null;
		
		Vector standings = null;
		FootballStanding standing = null;
		
		try
		{
			conn = DBPool.getConnection();
			// Rows come back grouped by table name and then by stored position, not in compareTo
			// order.
			sql = "SELECT ID, CHAMPION_CODE, TEAM_CODE, POSITION, WIN,"
				+ " DEUCE, LOSS, MARK, MARK_LOSS, GOALS, GOALS_LOSS, TABLE_NAME"
				+ " FROM FOOTBALL_STANDING WHERE CHAMPION_CODE = UPPER(?)"
				+ " ORDER BY TABLE_NAME, POSITION ASC ";
			stm = conn.prepareStatement(sql);
			stm.setString(1, championCode);
			rs = stm.executeQuery();
			// The Vector is created only after the query runs. An error before this point returns
			// null, while an error during the loop returns the rows read so far.
			standings = new Vector();
			while (rs.next()) {
				standing = new FootballStanding();
				standing.setId(rs.getBigDecimal(1));
				standing.setChampionCode(rs.getString(2));
				standing.setTeamCode(rs.getString(3));
				standing.setPosition(rs.getInt(4));
				standing.setWin(rs.getInt(5));
				standing.setDeuce(rs.getInt(6));
				standing.setLoss(rs.getInt(7));
				standing.setMark(rs.getInt(8));
				standing.setMarkLoss(rs.getInt(9));
				standing.setGoals(rs.getInt(10));
				standing.setGoalsLoss(rs.getInt(11));
				standing.setTableName(rs.getString(12));
				standings.add(standing);
			}
		}
		catch (SQLException sqle) {
			logger.error("findByChampionCode: Error executing SQL " + sql + ">>>" + sqle.toString());
		}
		catch (Throwable t) {
			logger.error("findByChampionCode: " + t.toString());
		} finally {
			releaseConnection(conn, stm, rs);
		}
		
		return standings;
	}
}
