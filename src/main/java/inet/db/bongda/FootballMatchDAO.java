package inet.db.bongda;

import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.DateTime;
import inet.util.Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Vector;

public class FootballMatchDAO extends BaseDAO {
	private Logger logger = new Logger(this.getClass().getName());

	/**
	 * Insert thong tin tran dau moi
	 * @param matchDate Timestamp
	 * @param champion String
	 * @param firstTeam String
	 * @param secondTeam String
	 * @param round String
	 * @param seasonId BigDecimal
	 * @return boolean
	 */
	public boolean insertRow(Timestamp matchDate, String champion,
							 String firstTeam, String secondTeam, String round, BigDecimal seasonId) {
		if (matchDate == null || champion == null || firstTeam == null ||
			secondTeam == null) {
			return false;
		}
		Connection conn = null;
		PreparedStatement stmt = null;
		String sqlInsertStatement = null;
		boolean success = false;
		try {
			conn = DBPool.getConnection();
			sqlInsertStatement =
					"INSERT INTO FOOTBALL_MATCH(ID, MATCH_CODE, MATCH_DATE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, ROUND, SEASON_ID) VALUES (FOOTBALL_MATCH_SEQ.nextval, FOOTBALL_MATCH_SEQ.currval, ?, ?, ?, ?, ?, ?)";
			stmt = conn.prepareStatement(sqlInsertStatement);
			stmt.setTimestamp(1, matchDate);
			stmt.setString(2, champion);
			stmt.setString(3, firstTeam);
			stmt.setString(4, secondTeam);
			stmt.setString(5, round);
			stmt.setBigDecimal(6, seasonId);

			int updating = stmt.executeUpdate();
			if (updating == 1) {
				success = true;
			}
		}

		catch (SQLException e) {
			logger.error(new StringBuffer("insertRow: Error executing SQL ").
						 append(sqlInsertStatement).append(">>>").append(e.
					toString()).toString());
		}
		finally {
			releaseConnection(conn, stmt);
		}

		return success;
	}

	/**
	 * Delete thong tin match
	 * @param id BigDecimal
	 * @return boolean
	 */
	public boolean deleteRow(BigDecimal id) {

		boolean delete = false;

		Connection conn = null;
		PreparedStatement stmt = null;
		String sqlStmt = null;

		try {
			conn = DBPool.getConnection();
			sqlStmt = "delete from FOOTBALL_MATCH where ID = ? ";
			stmt = conn.prepareStatement(sqlStmt);
			stmt.setBigDecimal(1, id);
			int del = stmt.executeUpdate();
			if (del > 0) {
				delete = true;
			}
		}

		catch (SQLException e) {
			logger.error(new StringBuffer("deleteRow: Error executing SQL ").
						 append(sqlStmt).append(">>>").append(e.
					toString()).toString());
		}
		finally {
			releaseConnection(conn, stmt);
		}
		return delete;
	}

	/**
	 * GetRow thong tin match
	 * @param id BigDecimal
	 * @return FootballMatch
	 */
	public FootballMatch getRow(BigDecimal id) {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStmt = null;
		FootballMatch match = null;

		try {
			conn = DBPool.getConnection();
			sqlStmt =
					"SELECT ID, INFO, INFO_MORE1, INFO_MORE2, INFO_SELECT1, INFO_SELECT2, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, STATUS, ROUND, FIRST_TEAM_START, SECOND_TEAM_START, HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, HANDICAP_EURO, HANDICAPEURO_1, HANDICAPEURO_2, LIVE_TIME, ISLIVE, players1, players2, isInKQList, isInKQPlayersList, isInKQList1770, SEASON_ID, DH_MORE, LAST_UPDATED, UPDATE_USER FROM FOOTBALL_MATCH WHERE ID = ? ";
			stmt = conn.prepareStatement(sqlStmt);
			stmt.setBigDecimal(1, id);

			rs = stmt.executeQuery();

			if (rs.next()) {
				match = new FootballMatch();
				match.setId(id);
				match.setInfo(rs.getString(2));
				match.setInfo_more1(rs.getString(3));
				match.setInfo_more2(rs.getString(4));
				match.setInfoSelect1(rs.getString(5));
				match.setInfoSelect2(rs.getString(6));
				match.setMatchDate(rs.getTimestamp(7));
				match.setMatchCode(rs.getString(8));
				match.setChampionCode(rs.getString(9));
				match.setFirstTeamCode(rs.getString(10));
				match.setSecondTeamCode(rs.getString(11));
				match.setFirstTeamGoals(rs.getInt(12));
				match.setSecondTeamGoals(rs.getInt(13));
				match.setStatus(rs.getInt(14));
				match.setRound(rs.getString(15));
				match.setFirstTeamStart(rs.getString(16));
				match.setSecondTeamStart(rs.getString(17));
				match.setHandicapAsian(rs.getString(18));
				match.setHandicapAsian_1(rs.getString(19));
				match.setHandicapAsian_2(rs.getString(20));
				match.setHandicapEuro(rs.getString(21));
				match.setHandicapEuro_1(rs.getString(22));
				match.setHandicapEuro_2(rs.getString(23));
				match.setLiveTime(rs.getInt(24));
				match.setLive(rs.getBoolean(25));
				match.setPlayers1(rs.getString(26));
				match.setPlayers2(rs.getString(27));
				match.setInKQList(rs.getBoolean(28));
				match.setInKQPlayersList(rs.getBoolean(29));
				match.setInKQList1770(rs.getBoolean(30));
				match.setSeasonId(rs.getBigDecimal(31));
				match.setDhMore(rs.getString(32));
				match.setLastUpdated(rs.getTimestamp(33));
				match.setUpdateUser(rs.getString(34));

			}
		}
		catch (SQLException e) {
			logger.error(new StringBuffer("getRow: Error executing SQL ").
						 append(sqlStmt).append(">>>").append(e.
					toString()).toString());

		}
		finally {
			releaseConnection(conn, stmt, rs);
		}

		return match;
	}

	/**
	 * Update thong tin match
	 * @param match FootballMatch
	 * @return boolean
	 */
	public boolean updateRow(FootballMatch match) {

		if (match == null) {
			logger.log("FootballMatch is null --> could not be updated");

			return false;
		}

		boolean success = false;
		Connection conn = null;
		PreparedStatement stmt = null;
		String sqlUpdateStatement = null;

		try {
			conn = DBPool.getConnection();
			sqlUpdateStatement =
					"UPDATE FOOTBALL_MATCH " +
					" SET INFO = ?,MATCH_DATE " +
					" = ?,MATCH_CODE = ?,HANDICAP_ASIAN = ?, CHAMPION_CODE =" +
					" UPPER(?),FIRST_TEAM_CODE = UPPER" +
					"(?), SECOND_TEAM_CODE = UPPER(?), FIRST_TEAM_GOALS=?, SECOND_TEAM_GOALS =?," +
					"STATUS=?, LAST_UPDATED = SYSDATE, ROUND=?, FIRST_TEAM_START=?, SECOND_TEAM_START=? " +
					",HANDICAP_EURO=? " +
					",LIVE_TIME=? " +
					",ISLIVE=?" +
					",INFO_MORE1=?" +
					",INFO_MORE2=? " +
					", players1=?" +
					",players2=?" +
					",isInKQList=?" +
					",isInKQPlayersList=?" +
					",handicapAsian_1=?" +
					",handicapAsian_2=?" +
					",isInKQList1770=?" +
					",SEASON_ID=?" +
					",DH_MORE=?" +
					" WHERE ID = ? ";

			stmt = conn.prepareStatement(sqlUpdateStatement);
			stmt.setString(1, match.getInfo());
			stmt.setTimestamp(2, match.getMatchDate());
			stmt.setString(3, match.getMatchCode());
			stmt.setString(4, match.getHandicapAsian());
			stmt.setString(5, match.getChampionCode());
			stmt.setString(6, match.getFirstTeamCode());
			stmt.setString(7, match.getSecondTeamCode());
			stmt.setInt(8, match.getFirstTeamGoals());
			stmt.setInt(9, match.getSecondTeamGoals());
			stmt.setInt(10, match.getStatus());
			stmt.setString(11, match.getRound());
			stmt.setString(12, match.getFirstTeamStart());
			stmt.setString(13, match.getSecondTeamStart());
			stmt.setString(14, match.getHandicapEuro());
			stmt.setInt(15, match.getLiveTime());
			stmt.setBoolean(16, match.isLive());
			stmt.setString(17, match.getInfo_more1());
			stmt.setString(18, match.getInfo_more2());
			stmt.setString(19, match.getPlayers1());
			stmt.setString(20, match.getPlayers2());
			stmt.setBoolean(21, match.isInKQList());
			stmt.setBoolean(22, match.isInKQPlayersList());
			stmt.setString(23, match.getHandicapAsian_1());
			stmt.setString(24, match.getHandicapAsian_2());
			stmt.setBoolean(25, match.isInKQList1770());
			stmt.setBigDecimal(26, match.getSeasonId());
			stmt.setString(27, match.getDhMore());
			stmt.setBigDecimal(28, match.getId());

			int n = stmt.executeUpdate();
			if (n == 1) {
				success = true;
			}
		}

		catch (SQLException e) {
			logger.error(new StringBuffer("updateRow: Error executing SQL ").
						 append(sqlUpdateStatement).append(">>>").append(e.
					toString()).toString());
		}
		finally {
			releaseConnection(conn, stmt);
		}

		return success;
	}

	public Collection findAll() {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		String sqlStmt = null;

		Vector res = null;

		try {
			conn = DBPool.getConnection();

			sqlStmt =
					"SELECT ID,INFO ,MATCH_DATE,MATCH_CODE,HANDICAP_ASIAN, CHAMPION_CODE" +
					",FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS" +
					", SECOND_TEAM_GOALS, LAST_UPDATED, STATUS" +
					" ,ROUND,FIRST_TEAM_START,SECOND_TEAM_START,HANDICAP_EURO,LIVE_TIME,ISLIVE" +
					",INFO_MORE1,INFO_MORE2,players1,players2,isInKQList,isInKQPlayersList" +
					",handicapAsian_1,handicapAsian_2,isInKQList1770,SEASON_ID  FROM FOOTBALL_MATCH";

			stmt = conn.prepareStatement(sqlStmt);
			rs = stmt.executeQuery();
			res = new Vector();

			FootballMatch footballMatch = null;
			while (rs.next()) {
				footballMatch = new FootballMatch();
				footballMatch.setId(rs.getBigDecimal(1));
				footballMatch.setInfo(rs.getString(2));
				footballMatch.setMatchDate(rs.getTimestamp(3));
				footballMatch.setMatchCode(rs.getString(4));
				footballMatch.setHandicapAsian(rs.getString(5));
				footballMatch.setChampionCode(rs.getString(6));
				footballMatch.setFirstTeamCode(rs.getString(7));
				footballMatch.setSecondTeamCode(rs.getString(8));
				footballMatch.setFirstTeamGoals(rs.getInt(9));
				footballMatch.setSecondTeamGoals(rs.getInt(10));
				footballMatch.setLastUpdated(rs.getTimestamp(11));
				footballMatch.setStatus(rs.getInt(12));
				footballMatch.setRound(rs.getString(13));
				footballMatch.setFirstTeamStart(rs.getString(14));
				footballMatch.setSecondTeamStart(rs.getString(15));
				footballMatch.setHandicapEuro(rs.getString(16));
				footballMatch.setLiveTime(rs.getInt(17));
				footballMatch.setLive(rs.getBoolean(18));
				footballMatch.setInfo_more1(rs.getString(19));
				footballMatch.setInfo_more2(rs.getString(20));
				footballMatch.setPlayers1(rs.getString(21));
				footballMatch.setPlayers2(rs.getString(22));
				footballMatch.setInKQList(rs.getBoolean(23));
				footballMatch.setInKQPlayersList(rs.getBoolean(24));
				footballMatch.setHandicapAsian_1(rs.getString(25));
				footballMatch.setHandicapAsian_2(rs.getString(26));
				footballMatch.setInKQList1770(rs.getBoolean(27));
				footballMatch.setSeasonId(rs.getBigDecimal(28));
				res.addElement(footballMatch);

			}

		}

		catch (SQLException e) {
			logger.error(new StringBuffer("findAll: Error executing SQL ").
						 append(sqlStmt).append(">>>").append(e.
					toString()).toString());
		}

		finally {
			releaseConnection(conn, stmt, rs);
		}

		return res;

	}

	/**
	 * Tim IDs cua cac tran chua ket thuc theo giai, vong dau va mua giai
	 * @param championCode String
	 * @param round String
	 * @param seasonId BigDecimal
	 * @return Collection
	 */
	public Collection findIDsOfMatchesNotEnd(String championCode, String round, BigDecimal seasonId) {

		// Input
        if ( (championCode == null) || (round == null) ||
            (seasonId == null)) {
          return null;
        }

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStmt = null;

		Vector res = new Vector();

		try {
			conn = DBPool.getConnection();

			sqlStmt =
					"SELECT ID FROM FOOTBALL_MATCH  WHERE CHAMPION_CODE = ? " +
					"AND ROUND = ? AND SEASON_ID = ? " +
					"AND STATUS <> 5" +
					"AND STATUS <> 8";

			stmt = conn.prepareStatement(sqlStmt);
			stmt.setString(1, championCode);
			stmt.setString(2, round);
			stmt.setBigDecimal(3, seasonId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				res.add(rs.getBigDecimal(1));
			}
		}
		catch (SQLException e) {
			logger.error(new StringBuffer(
					"findIDsOfMatchesNotEnd: Error executing SQL ").
						 append(sqlStmt).append(">>>").
						 append(e.toString()).toString());
		}
		finally {
			releaseConnection(conn, stmt, rs);
		}
		return res;
	}

	/**
	 * Lay thong tin tran dau theo ID
	 * @param id BigDecimal
	 * @return FootballMatch
	 */
	public FootballMatch getMatch(BigDecimal id) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStmt = null;
		FootballMatch fm = null;

		try {
			conn = DBPool.getConnection();

			sqlStmt =
					"SELECT ID, MATCH_DATE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS," +
					" LAST_UPDATED, STATUS, ROUND, LIVE_TIME FROM FOOTBALL_MATCH WHERE ID = ? ";
			stmt = conn.prepareStatement(sqlStmt);
			stmt.setBigDecimal(1, id);
			rs = stmt.executeQuery();

			if (rs.next()) {
				fm = new FootballMatch();
				fm.setId(rs.getBigDecimal(1));
				fm.setMatchDate(rs.getTimestamp(2));
				fm.setChampionCode(rs.getString(3));
				fm.setFirstTeamCode(rs.getString(4));
				fm.setSecondTeamCode(rs.getString(5));
				fm.setFirstTeamGoals(Integer.parseInt(rs.getString(6)));
				fm.setSecondTeamGoals(Integer.parseInt(rs.getString(7)));
				fm.setLastUpdated(rs.getTimestamp(8));
				fm.setStatus(rs.getInt(9));

				fm.setRound(rs.getString(10));
				fm.setLiveTime(rs.getInt(11));
			}
		}
		catch (SQLException e) {
			logger.error(new StringBuffer("getMatch: Error executing SQL ").
						 append(sqlStmt).append(">>>").
						 append(e.toString()).toString());
		}
		catch (Exception ex) {
			logger.error(new StringBuffer("getMatch: Error >>>").append(ex.
					toString()).toString());
		}
		finally {
			releaseConnection(conn, stmt, rs);
		}
		return fm;
	}

	/**
	 * Hien chua chay toi
	 * @param teamCode String
	 * @return FootballMatch
	 */
	public FootballMatch getMatchPlayNowOrLater(String teamCode) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStmt = null;
		FootballMatch fm = null;

		try {
			conn = DBPool.getConnection();

			sqlStmt =
					"SELECT ID, MATCH_DATE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, STATUS FROM FOOTBALL_MATCH " +
					" WHERE MATCH_DATE > ? " +
					" AND (FIRST_TEAM_CODE = UPPER(?) OR SECOND_TEAM_CODE = UPPER(?) ) " + // teamCode
					" order by MATCH_DATE ASC";

			// Khoang thoi gian tru so hien luc nay 1 khoang
			DateTime now = DateTime.beforeNow(3 * 60);

			stmt = conn.prepareStatement(sqlStmt);
			stmt.setTimestamp(1, now.getTimestamp());
			stmt.setString(2, teamCode);
			stmt.setString(3, teamCode);
			rs = stmt.executeQuery();

			while (rs.next()) {
				fm = new FootballMatch();
				fm.setId(rs.getBigDecimal(1));
				fm.setMatchDate(rs.getTimestamp(2));
				fm.setChampionCode(rs.getString(3));
				fm.setFirstTeamCode(rs.getString(4));
				fm.setSecondTeamCode(rs.getString(5));
				fm.setStatus(rs.getInt(6));
				break;
			}
		}
		catch (SQLException e) {
			logger.error(new StringBuffer(
					"getMatchPlayNowOrLater: Error executing SQL ").append(
					sqlStmt).append(">>>").append(e.
												  toString()).toString());
		}
		catch (Exception ex) {
			logger.error(new StringBuffer("getMatchPlayNowOrLater: Error >>>").
						 append(ex.
								toString()).toString());
		}
		finally {
			releaseConnection(conn, stmt, rs);
		}
		return fm;
	}

	public FootballMatch getMatchPlayBeforeNow(String teamCode) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStmt = null;
		FootballMatch fm = null;

		try {
			conn = DBPool.getConnection();

			sqlStmt =
					"SELECT ID, MATCH_DATE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, players1, STATUS FROM FOOTBALL_MATCH " +
					" WHERE MATCH_DATE > ? " +
					" AND MATCH_DATE < SYSDATE " +
					" AND (FIRST_TEAM_CODE = UPPER(?) OR SECOND_TEAM_CODE = UPPER(?) ) " +
					" order by MATCH_DATE DESC";

			DateTime now = DateTime.beforeNow(24 * 60);

			stmt = conn.prepareStatement(sqlStmt);
			stmt.setTimestamp(1, now.getTimestamp());
			stmt.setString(2, teamCode);
			stmt.setString(3, teamCode);
			rs = stmt.executeQuery();

			while (rs.next()) {
				fm = new FootballMatch();
				fm.setId(rs.getBigDecimal(1));
				fm.setMatchDate(rs.getTimestamp(2));
				fm.setChampionCode(rs.getString(3));
				fm.setFirstTeamCode(rs.getString(4));
				fm.setSecondTeamCode(rs.getString(5));
				fm.setFirstTeamGoals(rs.getInt(6));
				fm.setSecondTeamGoals(rs.getInt(7));
				fm.setPlayers1(rs.getString(8));
				fm.setStatus(rs.getInt(9));
				break;
			}
		}
		catch (SQLException e) {
			logger.error(new StringBuffer(
					"getMatchPlayBeforeNow: Error executing SQL ").append(
					sqlStmt).append(">>>").append(e.
												  toString()).toString());
		}
		catch (Exception ex) {
			logger.error(new StringBuffer("getMatchPlayBeforeNow: Error >>>").
						 append(ex.
								toString()).toString());
		}
		finally {
			releaseConnection(conn, stmt, rs);
		}
		return fm;
	}

	public FootballMatch getMatchPlayBeforeNow(String teamCode, int hours) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStmt = null;
		FootballMatch fm = null;

		try {
			conn = DBPool.getConnection();

			sqlStmt =
					"SELECT ID, INFO, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, SEASON_ID" +
					", FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS" +
					", FIRST_TEAM_START, SECOND_TEAM_START" +
					", LAST_UPDATED, STATUS, ROUND, LIVE_TIME, ISLIVE" +
					", INFO_MORE1, INFO_MORE2, players1, players2" +
					", isInKQList, isInKQPlayersList, isInKQList1770" +
					", HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2" + // Handicap Asian
					", HANDICAP_EURO, HANDICAPEURO_1, HANDICAPEURO_2" + // Handicap Euro
					" FROM FOOTBALL_MATCH " +
					" WHERE MATCH_DATE > ? " +
					" AND (FIRST_TEAM_CODE = UPPER(?) OR SECOND_TEAM_CODE = UPPER(?) ) " + // teamcode
					" AND STATUS <> 8" +
					" order by MATCH_DATE ASC";

			DateTime now = DateTime.beforeNow(hours * 60);

			stmt = conn.prepareStatement(sqlStmt);
			stmt.setTimestamp(1, now.getTimestamp());
			stmt.setString(2, teamCode);
			stmt.setString(3, teamCode);
			rs = stmt.executeQuery();

			while (rs.next()) {
				fm = new FootballMatch();
				fm.setId(rs.getBigDecimal(1));
				fm.setInfo(rs.getString(2));
				fm.setMatchDate(rs.getTimestamp(3));
				fm.setMatchCode(rs.getString(4));
				fm.setChampionCode(rs.getString(5));
				fm.setSeasonId(rs.getBigDecimal(6));
				fm.setFirstTeamCode(rs.getString(7));
				fm.setSecondTeamCode(rs.getString(8));
				fm.setFirstTeamGoals(rs.getInt(9));
				fm.setSecondTeamGoals(rs.getInt(10));
				fm.setFirstTeamStart(rs.getString(11));
				fm.setSecondTeamStart(rs.getString(12));
				fm.setLastUpdated(rs.getTimestamp(13));
				fm.setStatus(rs.getInt(14));
				fm.setRound(rs.getString(15));
				fm.setLiveTime(rs.getInt(16));
				fm.setLive(rs.getBoolean(17));
				fm.setInfo_more1(rs.getString(18));
				fm.setInfo_more2(rs.getString(19));
				fm.setPlayers1(rs.getString(20));
				fm.setPlayers2(rs.getString(21));
				fm.setInKQList(rs.getBoolean(22));
				fm.setInKQPlayersList(rs.getBoolean(23));
				fm.setInKQList1770(rs.getBoolean(24));
				fm.setHandicapAsian(rs.getString(25));
				fm.setHandicapAsian_1(rs.getString(26));
				fm.setHandicapAsian_2(rs.getString(27));
				fm.setHandicapEuro(rs.getString(28));
				fm.setHandicapEuro_1(rs.getString(29));
				fm.setHandicapEuro_2(rs.getString(30));
				break;
			}
		}
		catch (SQLException e) {
			logger.error(new StringBuffer(
					"getMatchPlayBeforeNow: Error executing SQL ").append(
					sqlStmt).append(">>>").append(e.
												  toString()).toString());
		}
		catch (Exception ex) {
			logger.error(new StringBuffer("getMatchPlayBeforeNow: Error >>>").
						 append(ex.
								toString()).toString());
			ex.printStackTrace();
		}
		finally {
			releaseConnection(conn, stmt, rs);
		}
		return fm;
	}
}
