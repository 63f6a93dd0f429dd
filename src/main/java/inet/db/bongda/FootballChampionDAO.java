/*
 * Reads FOOTBALL_CHAMPION rows into FootballChampion objects by id, by CODE1, or all at once. Each
 * method borrows a connection from DBPool and maps columns by position in the order of its own
 * SELECT list. Each one logs any SQLException instead of throwing it and returns the connection
 * through releaseConnection in a finally block. The three queries select different columns, so
 * which fields get filled depends on the method.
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

public class FootballChampionDAO extends BaseDAO {

	private Logger logger = new Logger(getClass().getName());

	/**
	 * Returns the first row whose ID matches, or null when none matches or the query fails. ID is
	 * not selected; the argument is copied onto the row instead.
	 */
	public FootballChampion getRow(BigDecimal championId) {
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = null;
		FootballChampion row = null;
		try {
			conn = DBPool.getConnection();
			sql = "SELECT NAME, CODE1, CODE_SMS, SEASON_ID, ROUND, HOT_NEW, STATUS, "
					+ "UPDATE_USER, LAST_UPDATE, HAS_STANDING,  CHAMPION_LEVEL,STANDING_TYPE,IS_STANDING_HOME_AWAY "
					+ " FROM FOOTBALL_CHAMPION "
					+ " WHERE ID = ?";
			stm = conn.prepareStatement(sql);
			stm.setBigDecimal(1, championId);

			rs = stm.executeQuery();
			if (rs.next()) {
				row = new FootballChampion();
				row.setName(rs.getString(1));
				row.setCode1(rs.getString(2));
				row.setCodeSMS(rs.getString(3));
				row.setSeasonId(rs.getBigDecimal(4));
				row.setRound(rs.getString(5));
				row.setHotNew(rs.getString(6));
				row.setStatus(rs.getInt(7));
				row.setUpdateUser(rs.getString(8));
				row.setLastUpdate(rs.getTimestamp(9));
				row.setHasStanding(rs.getBoolean(10));
				row.setLevel(rs.getInt(11));
				row.setStandingType(rs.getInt(12));
				row.setIsStandingHomeAway(rs.getInt(13));

				row.setId(championId);
			}

		} catch (SQLException e) {
			logger.error("getRow: Error executing SQL " + sql + ">>>" + e.toString());
		} finally {
			releaseConnection(conn, stm, rs);
		}
		return row;
	}

	/**
	 * Looks up by CODE1 and returns the first match, or null. Its SELECT has no STANDING_TYPE or
	 * IS_STANDING_HOME_AWAY, so those keep their field defaults of 0. CODE1 is taken from the
	 * argument.
	 */
	public FootballChampion findByChampionCode(String championCode) {
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = null;
		FootballChampion row = null;
		try {
			conn = DBPool.getConnection();
			sql = "SELECT NAME, ID, CODE_SMS, SEASON_ID, ROUND, HOT_NEW, STATUS, "
					+ "CHAMPION_LEVEL, UPDATE_USER, LAST_UPDATE, HAS_STANDING "
					+ "FROM FOOTBALL_CHAMPION WHERE CODE1 = ?";
			stm = conn.prepareStatement(sql);
			stm.setString(1, championCode);

			rs = stm.executeQuery();
			if (rs.next()) {
				row = new FootballChampion();
				row.setName(rs.getString(1));
				row.setId(rs.getBigDecimal(2));
				row.setCodeSMS(rs.getString(3));
				row.setSeasonId(rs.getBigDecimal(4));
				row.setRound(rs.getString(5));
				row.setHotNew(rs.getString(6));
				row.setStatus(rs.getInt(7));
				// Here column 8 is CHAMPION_LEVEL, while getRow reads the level from column 11;
				// the positions follow each method's own SELECT list.
				row.setLevel(rs.getInt(8));
				row.setUpdateUser(rs.getString(9));
				row.setLastUpdate(rs.getTimestamp(10));
				row.setHasStanding(rs.getBoolean(11));

				row.setCode1(championCode);
			}

		} catch (SQLException e) {
			logger.error("findByChampionCode: Error executing SQL " + sql + ">>>" + e.toString());
		} finally {
			releaseConnection(conn, stm, rs);
		}
		return row;
	}

	/**
	 * Returns every championship ordered by NAME ascending. The vector exists before the query
	 * runs, so on failure the caller gets an empty or partial collection rather than null.
	 */
	public Collection findAll() {
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sql = null;
		FootballChampion row = null;
		Vector vec = new Vector();
		try {
			conn = DBPool.getConnection();
			sql = "SELECT ID, NAME, CODE1, CODE_SMS, SEASON_ID, ROUND, HOT_NEW, STATUS, "
					+ "CHAMPION_LEVEL, UPDATE_USER, LAST_UPDATE, HAS_STANDING, STANDING_TYPE, IS_STANDING_HOME_AWAY "
					+ " FROM FOOTBALL_CHAMPION "
					+ "ORDER BY NAME ASC";
			stm = conn.prepareStatement(sql);
			rs = stm.executeQuery();
			while (rs.next()) {
				// A new FootballChampion per row; reusing one object would make every element the
				// same instance holding the last row.
				row = new FootballChampion();
				row.setId(rs.getBigDecimal(1));
				row.setName(rs.getString(2));
				row.setCode1(rs.getString(3));
				row.setCodeSMS(rs.getString(4));
				row.setSeasonId(rs.getBigDecimal(5));
				row.setRound(rs.getString(6));
				row.setHotNew(rs.getString(7));
				row.setStatus(rs.getInt(8));
				row.setLevel(rs.getInt(9));
				row.setUpdateUser(rs.getString(10));
				row.setLastUpdate(rs.getTimestamp(11));
				row.setHasStanding(rs.getBoolean(12));
				row.setStandingType(rs.getInt(13));
				row.setIsStandingHomeAway(rs.getInt(14));

				vec.add(row);
			}
		} catch (SQLException e) {
			logger.error("findAll: Error executing SQL " + sql + ">>>" + e.toString());
		} finally {
			releaseConnection(conn, stm, rs);
		}
		return vec;
	}
}
