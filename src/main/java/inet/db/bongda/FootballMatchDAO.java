/*
 * Reads and writes rows of the FOOTBALL_MATCH table in an Oracle database (SYSDATE, sequences and
 * TO_CHAR appear in the SQL) and maps them into FootballMatch, Match, Tyle, Ketqua, Doihinh or
 * CodeAndTime objects, or into single values. Each query method follows the same path: take a
 * pooled connection from DBPool, prepare one parameterised statement, bind the arguments by
 * position, execute it, copy the columns by index into new beans, and release the resources in a
 * finally block through the inherited releaseConnection. Every SQLException is logged and
 * swallowed, so callers receive null, an empty or partial collection, false or 0 instead of an
 * exception. Time windows are built from the application clock through the DateTime helpers, while
 * some queries compare against the database's SYSDATE. The only instance field is the logger, and
 * no method has to be called before another.
 */
package inet.db.bongda;

import inet.db.bongda.pdu.CodeAndTime;
import inet.db.bongda.pdu.Match;
import inet.db.bongda.pdu.Tyle;
import inet.db.bongda.pdu.Ketqua;
import inet.db.bongda.pdu.Doihinh;
import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.DateTime;
import inet.util.Logger;
import inet.util.Today;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Vector;

/** 
 * Data Access Object 
 *
 * This class represents the DAO-layer for match-information.
 *
 * This class communicates with the database server for getting or
 * storing matches infomation
 *
 * @see FootballMatch
 */
public class FootballMatchDAO extends BaseDAO {
	/**
	 * One Logger per DAO instance, named with getClass() rather than a literal class name, so a
	 * subclass of this DAO logs under its own runtime class name. Every catch block in the class
	 * sends the method's log prefix, the failing SQL text and the exception text through this
	 * field. Some handlers also print the stack trace to standard error.
	 */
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
		// The match date, the champion and both teams are required. A missing one returns false
		// before a pooled connection is taken, so nothing is logged. round and seasonId are not
		// checked here and are passed straight to the statement, so the caller decides whether
		// they may be empty.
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
			// ID and MATCH_CODE both come from FOOTBALL_MATCH_SEQ in the same row. When one row
			// references both NEXTVAL and CURRVAL, Oracle advances the sequence once and returns
			// that same number for both, so a new match gets MATCH_CODE equal to its ID (for
			// example ID 1205 and MATCH_CODE 1205). Every column outside this list takes its table
			// default.
			sqlInsertStatement =
					"INSERT INTO FOOTBALL_MATCH(ID, MATCH_CODE, MATCH_DATE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, ROUND, SEASON_ID) VALUES (FOOTBALL_MATCH_SEQ.nextval, FOOTBALL_MATCH_SEQ.currval, ?, ?, ?, ?, ?, ?)";
			stmt = conn.prepareStatement(sqlInsertStatement);
			// The placeholders are bound by position and must follow the column list above: 1
			// date, 2 champion, 3 first team, 4 second team, 5 round, 6 season. Adding a column to
			// the INSERT means renumbering every bind after it.
			stmt.setTimestamp(1, matchDate);
			stmt.setString(2, champion);
			stmt.setString(3, firstTeam);
			stmt.setString(4, secondTeam);
			stmt.setString(5, round);
			stmt.setBigDecimal(6, seasonId);

			int updating = stmt.executeUpdate();
			// Success needs exactly one inserted row. Any other count, or an exception, leaves
			// success false.
			if (updating == 1) {
				success = true;
			}
		}

		catch (SQLException e) {
			// The exception is logged together with the SQL text and not rethrown, so the caller
			// only sees false and cannot tell a rejected row from an unreachable database.
			logger.error(new StringBuffer("insertRow: Error executing SQL ").
						 append(sqlInsertStatement).append(">>>").append(e.
					toString()).toString());
		}
		finally {
			// The finally block runs on both the success and the SQLException path, so the pooled
			// connection and the statement always go back through releaseConnection.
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

		// Stays false unless the delete reports at least one removed row. An id that matches
		// nothing yields false with nothing logged, which is how a caller tells "not found" from
		// success.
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
			// Unlike the update methods, which require exactly one changed row, any positive count
			// counts as success here.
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
		// Stays null when no row has this ID or when the query fails, so callers must null-check
		// the result before using it.
		FootballMatch match = null;

		try {
			conn = DBPool.getConnection();
			// Selects 34 columns in a fixed order. The setters below read them by positions 2 to
			// 34, so inserting or reordering a column in this list shifts every later index.
			sqlStmt =
					"SELECT ID, INFO, INFO_MORE1, INFO_MORE2, INFO_SELECT1, INFO_SELECT2, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, STATUS, ROUND, FIRST_TEAM_START, SECOND_TEAM_START, HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, HANDICAP_EURO, HANDICAPEURO_1, HANDICAPEURO_2, LIVE_TIME, ISLIVE, players1, players2, isInKQList, isInKQPlayersList, isInKQList1770, SEASON_ID, DH_MORE, LAST_UPDATED, UPDATE_USER FROM FOOTBALL_MATCH WHERE ID = ? ";
			stmt = conn.prepareStatement(sqlStmt);
			stmt.setBigDecimal(1, id);

			rs = stmt.executeQuery();

			if (rs.next()) {
				match = new FootballMatch();
				// The ID is copied from the argument rather than from column 1. The WHERE clause
				// makes the two equal, so column 1 is selected but never read.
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
				// For SQL NULL, getInt returns 0 and getBoolean returns false, so an unset score,
				// status, live time or flag reads as 0 or false, not as missing.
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
			// This overload also receives the result set. It runs after the bean is complete, so
			// no column is read after the resources are released.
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

		// A null bean is logged and rejected before any connection is taken, so no SQL runs.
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
			// Overwrites 27 columns from the bean, plus LAST_UPDATED, which takes the database
			// clock (SYSDATE) and not a bean value. CHAMPION_CODE and both team codes are wrapped
			// in UPPER, so mixed-case codes are stored upper-cased. Columns not named here, such
			// as HANDICAPEURO_1/2, INFO_SELECT1/2, CHANNEL, UPDATE_USER, KQ_HIEP1 and
			// ISDOIHINHCHINH, keep their stored values.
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
			// The bind indexes follow the placeholder order of the SET clause, not the column
			// order used by getRow. For example HANDICAP_ASIAN is parameter 4 here but column 18
			// in getRow, so the two lists have to be kept in step separately.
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
			// The ID goes to the last placeholder, 28, in the WHERE clause. A bean whose ID
			// matches no row updates nothing.
			stmt.setBigDecimal(28, match.getId());

			int n = stmt.executeUpdate();
			// True requires exactly one updated row. Zero rows, from an unknown ID, gives false
			// with nothing logged.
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

	/**
	 * Loads every row of FOOTBALL_MATCH with 28 columns, with no WHERE and no ORDER BY. Row order
	 * is whatever the database returns, and the whole table is held in memory at once as
	 * FootballMatch beans.
	 */
	public Collection findAll() {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		String sqlStmt = null;

		// Left null until the query has executed. A failure in getConnection, prepareStatement or
		// executeQuery therefore returns null, while a table with no rows returns an empty Vector.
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
				// Here the ID comes from column 1, and the positions differ from getRow:
				// LAST_UPDATED is 11 and STATUS is 12. INFO_SELECT1/2, handicapEuro_1/2, DH_MORE
				// and UPDATE_USER are not loaded, so those bean fields keep their defaults.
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
          // Any null argument returns null rather than an empty collection, and callers have to
          // handle the two results differently.
          return null;
        }

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStmt = null;

		// Created before the query, so a database error returns an empty Vector, or the IDs read
		// before the failure, instead of null.
		Vector res = new Vector();

		try {
			conn = DBPool.getConnection();

			// Keeps one champion, round and season, and drops rows whose STATUS is 5 or 8. A NULL
			// STATUS makes both <> tests unknown in SQL, so such a row is dropped too.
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
				// Only the ID column is read. A caller that needs the match data can pass each ID
				// to getRow or getMatch.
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
		// Returns null when the ID is unknown or an error occurs. Only 11 columns are loaded, so
		// fields such as INFO, FIRST_TEAM_START, the handicap columns and players1/2 keep bean
		// defaults.
		FootballMatch fm = null;

		try {
			conn = DBPool.getConnection();

			sqlStmt =
					"SELECT ID, MATCH_DATE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS," +
					" LAST_UPDATED, STATUS, ROUND, LIVE_TIME FROM FOOTBALL_MATCH WHERE ID = ? ";
			stmt = conn.prepareStatement(sqlStmt);
			stmt.setBigDecimal(1, id);
			rs = stmt.executeQuery();

			// A single row is expected because the lookup is by ID, so an if is used and not a
			// loop.
			if (rs.next()) {
				fm = new FootballMatch();
				fm.setId(rs.getBigDecimal(1));
				fm.setMatchDate(rs.getTimestamp(2));
				fm.setChampionCode(rs.getString(3));
				fm.setFirstTeamCode(rs.getString(4));
				fm.setSecondTeamCode(rs.getString(5));
				fm.setFirstTeamGoals(rs.getInt(6));
				fm.setSecondTeamGoals(rs.getInt(7));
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

			// Matches in which the team plays either side, dated after the cutoff, earliest first.
			// UPPER is applied only to the parameter, so "abc" finds a stored "ABC", but stored
			// codes must themselves be upper-case to match. There is no upper date bound, so the
			// result may lie far in the future.
			sqlStmt =
					"SELECT ID, MATCH_DATE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, STATUS FROM FOOTBALL_MATCH " +
					" WHERE MATCH_DATE > ? " +
					" AND (FIRST_TEAM_CODE = UPPER(?) OR SECOND_TEAM_CODE = UPPER(?) ) " + // teamCode
					" order by MATCH_DATE ASC";

			// Khoang thoi gian tru so hien luc nay 1 khoang
			DateTime now = DateTime.beforeNow(3 * 60);

			// The cutoff is 3 * 60 = 180 minutes before now. A match dated up to three hours ago
			// therefore sorts ahead of any later match and is returned first.
			stmt = conn.prepareStatement(sqlStmt);
			stmt.setTimestamp(1, now.getTimestamp());
			stmt.setString(2, teamCode);
			stmt.setString(3, teamCode);
			rs = stmt.executeQuery();

			// The loop body ends with break, so only the first, earliest row becomes a bean, with
			// six fields filled. With no row, fm stays null.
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

	/**
	 * Finds the team's most recent match dated within the last day and before SYSDATE. With DESC
	 * order the first row is the latest such match. The lower bound comes from the application
	 * clock and the upper bound from the database clock, so a clock skew between the two servers
	 * shifts the window.
	 */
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

			// 24 * 60 = 1440 minutes, one day back from the application's current time.
			DateTime now = DateTime.beforeNow(24 * 60);

			stmt = conn.prepareStatement(sqlStmt);
			stmt.setTimestamp(1, now.getTimestamp());
			stmt.setString(2, teamCode);
			stmt.setString(3, teamCode);
			rs = stmt.executeQuery();

			// Only the first row is read, and only nine fields are filled: players1 is loaded,
			// players2 is not.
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

	/**
	 * Although it shares its name with the one-argument form, this query has no upper date bound
	 * and sorts ascending. It returns the team's earliest match dated after hours ago, which can
	 * be an upcoming match, and it skips rows with STATUS 8.
	 */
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

			// hours is converted to minutes for DateTime: hours = 6 puts the cutoff 360 minutes
			// before now.
			DateTime now = DateTime.beforeNow(hours * 60);

			stmt = conn.prepareStatement(sqlStmt);
			stmt.setTimestamp(1, now.getTimestamp());
			stmt.setString(2, teamCode);
			stmt.setString(3, teamCode);
			rs = stmt.executeQuery();

			// break after the first row keeps just the earliest match. 30 columns are copied,
			// including both handicap triplets, but not CHANNEL, DH_MORE or the KQ_HIEP1 fields.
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
			// Besides the log entry, non-SQL failures are printed to standard error with their
			// stack trace.
			ex.printStackTrace();
		}
		finally {
			releaseConnection(conn, stmt, rs);
		}
		return fm;
	}

    /**
     * Returns the team's latest match dated strictly between daysBefore days ago and hoursAfter
     * hours ahead, or null if there is none. DESC order plus reading only the first row picks the
     * latest. Unlike the other single-team lookups, it also loads CHANNEL, KQ_HIEP1 and
     * IS_KQ_HIEP1.
     */
    public FootballMatch getMatchPlayFromTo(String teamcode,int daysBefore,int hoursAfter) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
		FootballMatch result = null;
		try {
			conn = DBPool.getConnection();
			sql = "SELECT ID, INFO, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, CHANNEL, LAST_UPDATED, "+
                    "STATUS, ROUND, FIRST_TEAM_START, SECOND_TEAM_START, LIVE_TIME, ISLIVE, INFO_MORE1, INFO_MORE2, players1, players2, isInKQList, "+
                    "isInKQPlayersList, isInKQList1770, SEASON_ID, KQ_HIEP1, IS_KQ_HIEP1 "+
				"FROM FOOTBALL_MATCH "+
                " WHERE MATCH_DATE > ? AND MATCH_DATE < ? " +
                " AND (FIRST_TEAM_CODE = UPPER(?) OR SECOND_TEAM_CODE = UPPER(?) ) "+
				" order by MATCH_DATE DESC";
			// Both bounds are converted to minutes. daysBefore = 2 gives 2 * 24 * 60 = 2880
			// minutes back, and hoursAfter = 3 gives 180 minutes ahead.
			DateTime from = DateTime.beforeNow(daysBefore*24*60);
			DateTime to = DateTime.afterNow(hoursAfter*60);
			ps = conn.prepareStatement(sql);
			ps.setTimestamp ( 1, from.getTimestamp() ); 		
			ps.setTimestamp ( 2, to.getTimestamp() );
			// The same code is bound to parameters 3 and 4 so that it can match either side of the
			// match.
			ps.setString(3, teamcode);
            ps.setString(4, teamcode);
			rs = ps.executeQuery();
			// An if rather than a loop, so only the first row of the DESC order is used and any
			// older matches in the window are ignored.
			if(rs.next()) {
				result = new FootballMatch(); 
				result.setId(rs.getBigDecimal(1));
				result.setInfo(rs.getString(2));
				result.setMatchDate(rs.getTimestamp(3));
				result.setMatchCode(rs.getString(4));
				result.setChampionCode(rs.getString(5));
				result.setFirstTeamCode(rs.getString(6));
				result.setSecondTeamCode(rs.getString(7));
				result.setFirstTeamGoals(rs.getInt(8));
				result.setSecondTeamGoals(rs.getInt(9));
				result.setChannel(rs.getString(10));
				result.setLastUpdated(rs.getTimestamp(11));
				result.setStatus(rs.getInt(12));
                result.setRound(rs.getString(13));
                result.setFirstTeamStart(rs.getString(14));
                result.setSecondTeamStart(rs.getString(15));
                result.setLiveTime(rs.getInt(16));
                result.setLive(rs.getBoolean(17));
                result.setInfo_more1(rs.getString(18));
                result.setInfo_more2(rs.getString(19));
                result.setPlayers1(rs.getString(20));
                result.setPlayers2(rs.getString(21));
                result.setInKQList(rs.getBoolean(22));
                result.setInKQPlayersList(rs.getBoolean(23));
                result.setInKQList1770(rs.getBoolean(24));
                result.setSeasonId(rs.getBigDecimal(25));
                result.setKqHiep1(rs.getString(26));
                result.setIsKqHiep1(rs.getBoolean(27));
			}
		} catch (SQLException e){
			logger.error("getMatchPlayFromTo: Error executing SQL "+sql+">>>"+e.toString());
		} catch (Exception ex){
			logger.error("getMatchPlayFromTo: Error >>>"+ex.toString());
            ex.printStackTrace();
		} finally {
			releaseConnection(conn, ps, rs);
		}
		return result;					
	}
	
	/**
	 * Lists every match of the team dated after 720 minutes (12 hours) ago, earliest first, with
	 * no upper bound and no status filter. The Vector is created up front, so errors give an empty
	 * or partial list rather than null.
	 */
	public java.util.Collection findNextMatchesOfTeam(String teamcode) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
		FootballMatch item = null;
		Vector result = new Vector();
		
		try {
			conn = DBPool.getConnection();
			sql = "SELECT ID, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LIVE_TIME, STATUS "+
				" FROM FOOTBALL_MATCH "+	
				" WHERE MATCH_DATE > ? " +
				" AND (FIRST_TEAM_CODE = UPPER(?) OR SECOND_TEAM_CODE = UPPER(?) ) "+
				" order by MATCH_DATE ASC";
			DateTime now = DateTime.beforeNow(720);
			ps = conn.prepareStatement(sql);
			ps.setTimestamp ( 1, now.getTimestamp() ); 		
			// UPPER is applied to both bound copies of teamcode, so the caller's case does not
			// matter as long as stored codes are upper-case.
			ps.setString(2, teamcode);
			ps.setString(3, teamcode);
			rs = ps.executeQuery();
			while(rs.next()) {
				item = new FootballMatch(); 
				item.setId(rs.getBigDecimal(1));
				item.setMatchDate(rs.getTimestamp(2));
				item.setMatchCode(rs.getString(3));
				item.setChampionCode(rs.getString(4));
				item.setFirstTeamCode(rs.getString(5));
				item.setSecondTeamCode(rs.getString(6));
				item.setFirstTeamGoals(rs.getInt(7));
				item.setSecondTeamGoals(rs.getInt(8));
				item.setLiveTime(rs.getInt(9));
				item.setStatus(rs.getInt(10));
				result.add(item);
			}
		} catch (SQLException e){
			logger.error("findNextMatchesOfTeam: Error executing SQL "+sql+">>>"+e.toString());
		} catch (Exception ex){
			logger.error("findNextMatchesOfTeam: Error >>>"+ex.toString());
            ex.printStackTrace();
		} finally {
			releaseConnection(conn, ps, rs);
		}
		return result;					
	}
	
	/**
	 * Lists matches of all champions dated strictly inside the window from minutesBefore minutes
	 * ago to minutesAfter minutes ahead, leaving out STATUS 5 and 8. With 120 and 30 the window
	 * spans 150 minutes around now.
	 */
	public java.util.Collection findMatchesAroundNow(final int minutesBefore, final int minutesAfter) {
		Vector results = new Vector();
		// Both bounds are computed before the connection is taken, so time spent waiting for the
		// pool does not move the window.
		DateTime from = DateTime.beforeNow(minutesBefore);
		DateTime to = DateTime.afterNow(minutesAfter);
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
		FootballMatch item = null;
		
		try {
			conn = DBPool.getConnection();
			// No ORDER BY, so rows come back in database order. Callers that need a sort apply one
			// themselves.
			sql = "SELECT ID, MATCH_DATE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, "+
				"FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LAST_UPDATED, "+
				"STATUS, ROUND, LIVE_TIME "+
				"FROM FOOTBALL_MATCH "+
				"WHERE MATCH_DATE > ? AND MATCH_DATE < ? "+
				" AND STATUS <> 5 AND STATUS <> 8";
			ps = conn.prepareStatement(sql);
			ps.setTimestamp ( 1, from.getTimestamp() ); 
			ps.setTimestamp ( 2, to.getTimestamp() );
			rs = ps.executeQuery();
			while(rs.next()) {
				item = new FootballMatch(); 
				item.setId(rs.getBigDecimal(1));
				item.setMatchDate(rs.getTimestamp(2));
				item.setChampionCode(rs.getString(3));
				item.setFirstTeamCode(rs.getString(4));
				item.setSecondTeamCode(rs.getString(5));
				item.setFirstTeamGoals(rs.getInt(6));
				item.setSecondTeamGoals(rs.getInt(7));
				item.setLastUpdated(rs.getTimestamp(8));
				item.setStatus(rs.getInt(9));
				item.setRound(rs.getString(10));
				item.setLiveTime(rs.getInt(11));
				results.addElement(item);
			}
		} catch (SQLException e){
			logger.error("findMatchesAroundNow: Error executing SQL "+sql+">>>"+e.toString());
		} catch (Exception ex){
			logger.error("findMatchesAroundNow: Error >>>"+ex.toString());
		} finally {
			releaseConnection(conn, ps, rs);
		}
		return results;					
	}

	/**
	 * Covers from 24 hours back to 48 hours ahead, a 72-hour window, with no status filter. Rows
	 * are sorted by champion and then date, and CHANNEL is loaded as well.
	 */
	public java.util.Collection findMatchesIn48H() {
		Vector results = new Vector();
		DateTime before24H = DateTime.beforeNow( 24*60);
		DateTime after48H = DateTime.afterNow(48*60);
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
		FootballMatch item = null;
		
		try {
			conn = DBPool.getConnection();
			sql = "SELECT ID, MATCH_DATE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, "+
				"FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LAST_UPDATED, "+
				"STATUS, ROUND, LIVE_TIME, CHANNEL "+
				"FROM FOOTBALL_MATCH "+
				"WHERE MATCH_DATE > ? AND MATCH_DATE < ? "+
					"ORDER BY CHAMPION_CODE, MATCH_DATE ASC";
			ps = conn.prepareStatement(sql);
			ps.setTimestamp ( 1, before24H.getTimestamp() ); 
			ps.setTimestamp ( 2, after48H.getTimestamp() );
			rs = ps.executeQuery();
			while(rs.next()) {
				item = new FootballMatch(); 
				item.setId(rs.getBigDecimal(1));
				item.setMatchDate(rs.getTimestamp(2));
				item.setChampionCode(rs.getString(3));
				item.setFirstTeamCode(rs.getString(4));
				item.setSecondTeamCode(rs.getString(5));
				item.setFirstTeamGoals(rs.getInt(6));
				item.setSecondTeamGoals(rs.getInt(7));
				item.setLastUpdated(rs.getTimestamp(8));
				item.setStatus(rs.getInt(9));
				item.setRound(rs.getString(10));
				item.setLiveTime(rs.getInt(11));
				item.setChannel(rs.getString(12));
                results.addElement(item);
			}
		} catch (SQLException e){
			logger.error("findMatchesIn48H: Error executing SQL "+sql+">>>"+e.toString());
		} catch (Exception ex){
			logger.error("findMatchesIn48H: Error >>>"+ex.toString());
		} finally {
			releaseConnection(conn, ps, rs);
		}
		return results;					
	}

    /**
     * Same window idea with both ends given in hours: fromHour = 2 and toHour = 12 give 120
     * minutes back to 720 minutes ahead. Unlike findMatchesIn48H it also loads all six handicap
     * columns.
     */
    public java.util.Collection findMatchesBetweenHours(int fromHour, int toHour) {
        Vector results = new Vector();
        DateTime from = DateTime.beforeNow( fromHour*60);
        DateTime to = DateTime.afterNow(toHour*60);
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;
        FootballMatch item = null;

        try {
            conn = DBPool.getConnection();
            sql = "SELECT ID, MATCH_DATE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, "+
                "FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LAST_UPDATED, "+
                "STATUS, ROUND, LIVE_TIME, CHANNEL, HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, HANDICAP_EURO, "+
                "handicapEuro_1, handicapEuro_2 "+
                "FROM FOOTBALL_MATCH "+
                "WHERE MATCH_DATE > ? AND MATCH_DATE < ? "+
                "ORDER BY CHAMPION_CODE, MATCH_DATE ASC";
            ps = conn.prepareStatement(sql);
            ps.setTimestamp ( 1, from.getTimestamp() );
            ps.setTimestamp ( 2, to.getTimestamp() );
            rs = ps.executeQuery();
            while(rs.next()) {
                item = new FootballMatch();
                item.setId(rs.getBigDecimal(1));
                item.setMatchDate(rs.getTimestamp(2));
                item.setChampionCode(rs.getString(3));
                item.setFirstTeamCode(rs.getString(4));
                item.setSecondTeamCode(rs.getString(5));
                item.setFirstTeamGoals(rs.getInt(6));
                item.setSecondTeamGoals(rs.getInt(7));
                item.setLastUpdated(rs.getTimestamp(8));
                item.setStatus(rs.getInt(9));
                item.setRound(rs.getString(10));
                item.setLiveTime(rs.getInt(11));
                item.setChannel(rs.getString(12));
                item.setHandicapAsian(rs.getString(13));
                item.setHandicapAsian_1(rs.getString(14));
                item.setHandicapAsian_2(rs.getString(15));
                item.setHandicapEuro(rs.getString(16));
                item.setHandicapEuro_1(rs.getString(17));
                item.setHandicapEuro_2(rs.getString(18));
                results.addElement(item);
            }
        } catch (SQLException e){
            logger.error("findMatchesBetweenHours: Error executing SQL "+sql+">>>"+e.toString());
        } catch (Exception ex){
            logger.error("findMatchesBetweenHours: Error >>>"+ex.toString());
        } finally {
            releaseConnection(conn, ps, rs);
        }
        return results;
    }

    /**
     * Lists one champion's STATUS 0 matches dated from 30 minutes ago to 24 hours ahead, earliest
     * first. CHAMPION_CODE is compared exactly, without UPPER, so the argument must match the
     * stored case.
     */
    public Collection findMatchesIn24H(String championCode) {
		Vector results = new Vector();
		DateTime before30Minutes = DateTime.beforeNow(30);
		DateTime after24H = DateTime.afterNow( 24*60);
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
		FootballMatch item = null;
		
		try {
			conn = DBPool.getConnection();
			sql = " SELECT ID, MATCH_DATE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, " + 
				" FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LAST_UPDATED, " + 
				" STATUS, ROUND, LIVE_TIME " +
				" FROM FOOTBALL_MATCH " + 
				" WHERE MATCH_DATE > ? AND MATCH_DATE < ? " + 
				" AND CHAMPION_CODE = ? AND STATUS = 0 ORDER BY MATCH_DATE ASC";
			ps = conn.prepareStatement(sql);
			ps.setTimestamp ( 1, before30Minutes.getTimestamp() ); 
			ps.setTimestamp ( 2, after24H.getTimestamp() );
			ps.setString(3, championCode);
			rs = ps.executeQuery();
			while(rs.next()) {
				item = new FootballMatch(); 
				item.setId(rs.getBigDecimal(1));
				item.setMatchDate(rs.getTimestamp(2));
				item.setChampionCode(rs.getString(3));
				item.setFirstTeamCode(rs.getString(4));
				item.setSecondTeamCode(rs.getString(5));
				item.setFirstTeamGoals(rs.getInt(6));
				item.setSecondTeamGoals(rs.getInt(7));
				item.setLastUpdated(rs.getTimestamp(8));
				item.setStatus(rs.getInt(9));
				item.setRound(rs.getString(10));
				item.setLiveTime(rs.getInt(11));
				results.addElement(item);
			}
		} catch (SQLException e){
			logger.error("findMatchesIn24H: Error executing SQL "+sql+">>>"+e.toString());
		} catch (Exception ex){
			logger.error("findMatchesIn24H: Error >>>"+ex.toString());
		} finally {
			releaseConnection(conn, ps, rs);
		}
		return results;					
	}
	
	
	/**
	 * Selects every match whose STATUS is 1, 2, 3 or 4 (strictly between 0 and 5), with no date
	 * limit. Rows are ordered by champion code only, so the order of matches within one champion
	 * is not fixed.
	 */
	public java.util.Collection findMatchLiveOrderByChampionCode() {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
        // Null until the query runs, so a failure before that point returns null. Errors from this
        // method are logged with the "findAll:" prefix.
        Vector result = null;
        FootballMatch item = null;
		
		try {
			conn = DBPool.getConnection();
			sql = "SELECT ID,INFO ,MATCH_DATE,MATCH_CODE,HANDICAP_ASIAN, "+
				"CHAMPION_CODE,FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LAST_UPDATED, "+
				"STATUS ,ROUND,FIRST_TEAM_START,SECOND_TEAM_START,HANDICAP_EURO,LIVE_TIME,ISLIVE,INFO_MORE1,INFO_MORE2,players1,players2,isInKQList,isInKQPlayersList,handicapAsian_1,handicapAsian_2,isInKQList1770,SEASON_ID " +
				" FROM FOOTBALL_MATCH WHERE (STATUS >0 AND STATUS <5) " +
				"ORDER BY CHAMPION_CODE";
			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
            result = new Vector();
			while(rs.next()) {
				item = new FootballMatch();
				item.setId(rs.getBigDecimal(1));
                item.setInfo(rs.getString(2));
				item.setMatchDate(rs.getTimestamp(3));
				item.setMatchCode(rs.getString(4));
				item.setHandicapAsian(rs.getString(5));
				item.setChampionCode(rs.getString(6));
				item.setFirstTeamCode(rs.getString(7));
				item.setSecondTeamCode(rs.getString(8));
				item.setFirstTeamGoals(rs.getInt(9));
				item.setSecondTeamGoals(rs.getInt(10));
				item.setLastUpdated(rs.getTimestamp(11));
				item.setStatus(rs.getInt(12));
				item.setRound(rs.getString(13));
				item.setFirstTeamStart(rs.getString(14));
				item.setSecondTeamStart(rs.getString(15));
				item.setHandicapEuro(rs.getString(16));
				item.setLiveTime(rs.getInt(17));
				item.setLive(rs.getBoolean(18));
				item.setInfo_more1(rs.getString(19));
				item.setInfo_more2(rs.getString(20));
				item.setPlayers1(rs.getString(21));
				item.setPlayers2(rs.getString(22));
				item.setInKQList(rs.getBoolean(23));
				item.setInKQPlayersList(rs.getBoolean(24));
				item.setHandicapAsian_1(rs.getString(25));
                item.setHandicapAsian_2(rs.getString(26));
                item.setInKQList1770(rs.getBoolean(27));
                item.setSeasonId(rs.getBigDecimal(28));
				
				result.addElement(item);
			}	
		} catch (SQLException e){
			logger.error("findAll: Error executing SQL "+sql+">>>"+e.toString());
		} finally {
			releaseConnection(conn, ps, rs);
		}
		return result;	
	}
	
	/**
	 * Both arguments are required, and a null for either returns null without a query. All matches
	 * of the champion and season come back in database order, with players1 loaded but not
	 * players2.
	 */
	public java.util.Collection findByChampionCode(String championCode, BigDecimal seasonId) {
		if(championCode==null || seasonId==null) {
			return null;
		}
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
        Vector result = null;
        FootballMatch item = null;
		
		try {
			conn = DBPool.getConnection();
			sql = "SELECT ID, INFO, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, " + 
				" FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LAST_UPDATED, " + 
				" STATUS, ROUND, LIVE_TIME, players1 " + 
				" FROM FOOTBALL_MATCH WHERE CHAMPION_CODE = ? AND SEASON_ID = ?";
			ps = conn.prepareStatement(sql);
			ps.setString ( 1, championCode ); 
			ps.setBigDecimal(2, seasonId);
			rs = ps.executeQuery();
            result = new Vector();
			while(rs.next()) {
				item = new FootballMatch();
				item.setId(rs.getBigDecimal(1));
                item.setInfo(rs.getString(2));
				item.setMatchDate(rs.getTimestamp(3));
				item.setMatchCode(rs.getString(4));
				item.setChampionCode(rs.getString(5));
				item.setFirstTeamCode(rs.getString(6));
				item.setSecondTeamCode(rs.getString(7));
				item.setFirstTeamGoals(rs.getInt(8));
				item.setSecondTeamGoals(rs.getInt(9));
				item.setLastUpdated(rs.getTimestamp(10));
				item.setStatus(rs.getInt(11));
				item.setRound(rs.getString(12));
				item.setLiveTime(rs.getInt(13));
				item.setPlayers1(rs.getString(14));
				
				result.addElement(item);
			}	
		} catch (SQLException e){
			logger.error("findByChampionCode: Error executing SQL "+sql+">>>"+e.toString());
		} finally {
			releaseConnection(conn, ps, rs);
		}
		return result;	
	}
	
	/**
	 * Returns matches of the champion and season dated before the current application time with
	 * STATUS 5. The status is bound as parameter 4 rather than written into the SQL. UPPER on the
	 * parameter lets any input case match an upper-case stored code.
	 */
	public Collection findMatchesFinished(String championCode, BigDecimal seasonId) {
		if(championCode==null || seasonId==null) {
			return null;
		}
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
        Vector result = null;
        FootballMatch item = null;		
		try {
			conn = DBPool.getConnection();
			sql = "SELECT ID, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, " + 
				"FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, ROUND, STATUS FROM FOOTBALL_MATCH " +
				"WHERE CHAMPION_CODE = UPPER(?)  AND SEASON_ID = ? AND MATCH_DATE < ? AND STATUS = ? ";
			ps = conn.prepareStatement(sql);
			ps.setString ( 1, championCode ); 
			ps.setBigDecimal(2, seasonId);
			// "Now" comes from System.currentTimeMillis, the application server clock, not from
			// the database SYSDATE.
			ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			ps.setInt(4, 5);
			rs = ps.executeQuery();
            result = new Vector();
			while(rs.next()) {
				item = new FootballMatch();
				item.setId(rs.getBigDecimal(1));
				item.setChampionCode(rs.getString(2));
				item.setFirstTeamCode(rs.getString(3));
				item.setSecondTeamCode(rs.getString(4));
				item.setFirstTeamGoals(rs.getInt(5));
				item.setSecondTeamGoals(rs.getInt(6));
				item.setRound(rs.getString(7));
				item.setStatus(rs.getInt(8));	
				result.add(item);
			}	
		} catch (SQLException e){
			logger.error("findMatchesFinished: Error executing SQL "+sql+">>>"+e.toString());
		} finally {
			releaseConnection(conn, ps, rs);
		}
		return result;	
	}


  /**
   * Same query as findMatchesFinished without the STATUS filter, so every match dated before now
   * is returned whatever its status. Null arguments skip the whole block and reach the return null
   * at the end.
   */
  public Collection findMatchesFinished_old(String championCode, BigDecimal seasonId) {
    if (championCode != null && seasonId != null) {
  	  Connection conn = null;
  	  PreparedStatement stm = null;
  	  ResultSet rs = null;
  	  String query = null;
      Collection data = null;
      try {
    	conn = DBPool.getConnection();
        query = "SELECT ID, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, ROUND, STATUS" +
            " FROM FOOTBALL_MATCH WHERE CHAMPION_CODE = UPPER(?) AND SEASON_ID = ? AND MATCH_DATE < ?";
        stm = conn.prepareStatement(query);
        stm.setString(1, championCode);
        stm.setBigDecimal(2, seasonId);
        stm.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
        rs = stm.executeQuery();
        FootballMatch footballMatch = null;
        data = new Vector();
        while (rs.next()) {
            footballMatch = new FootballMatch();
            footballMatch.setId(rs.getBigDecimal(1));
            footballMatch.setChampionCode(rs.getString(2));
            footballMatch.setFirstTeamCode(rs.getString(3));
            footballMatch.setSecondTeamCode(rs.getString(4));
            footballMatch.setFirstTeamGoals(rs.getInt(5));
            footballMatch.setSecondTeamGoals(rs.getInt(6));
            footballMatch.setRound(rs.getString(7));
            footballMatch.setStatus(rs.getInt(8));            
            data.add(footballMatch);
        }
        // Returning from inside try still runs the finally block, so the connection is released
        // before the value reaches the caller.
        return data;
      } catch (SQLException sqlex) {
        logger.error(new StringBuffer("findMatchesFinished: Error executing SQL ").append(query)
                                    .append(">>>").append(sqlex.toString()).toString());
        // data is null if the failure happened before the Vector was created, and otherwise holds
        // the rows read so far.
        return data;
      } finally {
        releaseConnection(conn, stm, rs);
      }
    }
    return null;
  }  
  
  /**
   * Produces one CodeAndTime per champion that has a match in the window, holding that champion's
   * earliest match date. Ordering by the MIN alias M puts first the champion whose first match
   * comes soonest.
   */
  public Collection findChampionCodeNext24h() {
  	  Connection conn = null;
  	  PreparedStatement stm = null;
  	  ResultSet rs = null;
  	  String query = null;
      Collection data = new Vector();
      CodeAndTime codeAndTime = null;
      try {
        conn = DBPool.getConnection();
        query = "SELECT CHAMPION_CODE, MIN(MATCH_DATE) AS M FROM FOOTBALL_MATCH WHERE MATCH_DATE > ? AND MATCH_DATE < ? GROUP BY CHAMPION_CODE ORDER BY M ASC";
        // 60 * 1 + 30 = 90 minutes back, so a champion whose match started up to an hour and a
        // half ago is still listed. The upper bound is 60 * 24 = 1440 minutes ahead.
        DateTime startTime = DateTime.beforeNow(60 * 1 + 30);
        DateTime endTime = DateTime.afterNow(60 * 24);
        stm = conn.prepareStatement(query);
        stm.setTimestamp(1, startTime.getTimestamp());
        stm.setTimestamp(2, endTime.getTimestamp());
        rs = stm.executeQuery();
        while (rs.next()) {
             codeAndTime = new CodeAndTime();
             codeAndTime.setCode(rs.getString(1));
             // Column 2 is the aggregated MIN(MATCH_DATE), read by position, and wrapped in the
             // project's DateTime type.
             codeAndTime.setTime(new DateTime(rs.getTimestamp(2)));
          data.add(codeAndTime);
        }
        // The early return and the final return hand back the same Vector. After an error the
        // caller gets whatever was added before it.
        return data;
      } catch (SQLException sqlex) {
        logger.error(new StringBuffer("findChampionCodeNext24h: Error executing SQL ").append(query)
                                    .append(">>>").append(sqlex.toString()).toString());
      } finally {
        releaseConnection(conn, stm, rs);
      }
    return data;
  }  
  
  /**
   * Returns the champion's earliest match date from three hours ago (60 * 3 minutes) to hours
   * ahead. It returns null when no match falls in that window or the query fails. hours = 48 puts
   * the upper bound 2880 minutes ahead.
   */
  public DateTime findNextMatchDate(String championCode, int hours) {
  	  Connection conn = null;
  	  PreparedStatement stm = null;
  	  ResultSet rs = null;
  	  String query = null;
      DateTime nextMatchDate = null;
      try {
        conn = DBPool.getConnection();
        query = "SELECT MATCH_DATE FROM FOOTBALL_MATCH WHERE CHAMPION_CODE = UPPER(?) AND MATCH_DATE > ? AND MATCH_DATE < ? ORDER BY MATCH_DATE ASC";
        DateTime startTime = DateTime.beforeNow(60 * 3);
        DateTime endTime = DateTime.afterNow(hours * 60);
        stm = conn.prepareStatement(query);
        stm.setString(1, championCode);
        stm.setTimestamp(2, startTime.getTimestamp());
        stm.setTimestamp(3, endTime.getTimestamp());
        rs = stm.executeQuery();
        // Only the first row of the ascending list is read, so the result is the minimum date in
        // the window.
        if (rs.next()) {
            nextMatchDate = new DateTime(rs.getTimestamp(1));
        }
      } catch (SQLException sqlex) {
        logger.error(new StringBuffer("findNextMatchDate: Error executing SQL ").append(query)
                                    .append(">>>").append(sqlex.toString()).toString());
      } finally {
        releaseConnection(conn, stm, rs);
      }
      return nextMatchDate;
  }  
  
  /**
   * Unbounded variant: returns the first match strictly after the database's SYSDATE. A match that
   * started a minute ago is not returned, unlike in the other overload with its three-hour
   * look-back.
   */
  public DateTime findNextMatchDate(String championCode) {
  	  Connection conn = null;
  	  PreparedStatement stm = null;
  	  ResultSet rs = null;
  	  String query = null;
      DateTime nextMatchDate = null;
      try {
        conn = DBPool.getConnection();
        query = "SELECT MATCH_DATE FROM FOOTBALL_MATCH WHERE CHAMPION_CODE = UPPER(?) AND MATCH_DATE > SYSDATE ORDER BY MATCH_DATE ASC";
        stm = conn.prepareStatement(query);
        stm.setString(1, championCode);
        rs = stm.executeQuery();
        if (rs.next()) {
            nextMatchDate = new DateTime(rs.getTimestamp(1));
        }
      } catch (SQLException sqlex) {
        logger.error(new StringBuffer("findNextMatchDate: Error executing SQL ").append(query)
                                    .append(">>>").append(sqlex.toString()).toString());
      } finally {
        releaseConnection(conn, stm, rs);
      }
      return nextMatchDate;
  }  
  
  /**
   * Both arguments are hours and are multiplied by 60 before reaching DateTime: before = 3 and
   * after = 24 give 180 minutes back to 1440 minutes ahead. GROUP BY lists each champion code
   * once, in no guaranteed order, and no status filter is applied.
   */
  public Collection findChampionCodesBetweenNow(int before, int after) {
  	  Connection conn = null;
  	  PreparedStatement stm = null;
  	  ResultSet rs = null;
  	  String query = null;
      Vector data = new Vector();
      try {
        conn = DBPool.getConnection();
        query = "SELECT CHAMPION_CODE FROM FOOTBALL_MATCH WHERE MATCH_DATE > ? AND MATCH_DATE < ? GROUP BY CHAMPION_CODE";
        DateTime startTime = DateTime.beforeNow(60 * before);
        DateTime endTime = DateTime.afterNow(60 * after);
        stm = conn.prepareStatement(query);
        stm.setTimestamp(1, startTime.getTimestamp());
        stm.setTimestamp(2, endTime.getTimestamp());
        rs = stm.executeQuery();
        while (rs.next()) {
          data.addElement(rs.getString(1));
        }
      } catch (SQLException sqlex) {
        logger.error(new StringBuffer("findChampionCodesBetweenNow: Error executing SQL ").append(query)
                                    .append(">>>").append(sqlex.toString()).toString());
      } finally {
        releaseConnection(conn, stm, rs);
      }
    return data;
  }

  
  /**
   * Champion codes with at least one match dated from three hours ago to one hour ahead whose
   * STATUS is neither 8 nor 5. Each code is listed once, and the Vector is created before the
   * query, so errors give an empty list rather than null.
   */
  public Collection findChampionCodePlaying() {
  	  Connection conn = null;
  	  PreparedStatement stm = null;
  	  ResultSet rs = null;
  	  String query = null;
      Vector data = new Vector();
      try {
        conn = DBPool.getConnection();
        query = "SELECT CHAMPION_CODE FROM FOOTBALL_MATCH  WHERE MATCH_DATE > ? AND MATCH_DATE < ? " +
                " AND STATUS  <> 8 AND STATUS  <> 5 GROUP BY CHAMPION_CODE";
        DateTime startTime = DateTime.beforeNow(60 * 3);
        DateTime endTime = DateTime.afterNow(60);
        stm = conn.prepareStatement(query);
        stm.setTimestamp(1, startTime.getTimestamp());
        stm.setTimestamp(2, endTime.getTimestamp());
        rs = stm.executeQuery();
        while (rs.next()) {
          data.addElement(rs.getString(1));
        }
      } catch (SQLException sqlex) {
        logger.error(new StringBuffer("findChampionCodePlaying: Error executing SQL ").append(query)
                                    .append(">>>").append(sqlex.toString()).toString());
      } finally {
        releaseConnection(conn, stm, rs);
      }
      return data;
    } 
  
    /**
     * Matches of one champion on a given calendar day, compared as text through TO_CHAR on the
     * day, month and year of MATCH_DATE. day, month and year must be non-null because their length
     * is read before binding, and a NullPointerException there is not caught here.
     */
    public Collection findByChampionCodeOnDate(String championCode, String day, String month, String year) {
  	  Connection conn = null;
  	  PreparedStatement stm = null;
  	  ResultSet rs = null;
  	  String query = null;
  	  // c is the next placeholder index. It advances once per bind, so the binds must follow the
  	  // question marks in the query in order.
  	  int c=1;
  	  String y = year;
  	  String m = month;
  	  String d = day;
      Vector data = null;
      try {
        conn = DBPool.getConnection();
        query = "SELECT ID,INFO ,MATCH_DATE,MATCH_CODE,HANDICAP_ASIAN, CHAMPION_CODE,FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, " +
                                    "SECOND_TEAM_GOALS, LAST_UPDATED, STATUS ,ROUND,FIRST_TEAM_START,SECOND_TEAM_START,HANDICAP_EURO,LIVE_TIME,ISLIVE," +
                                    "INFO_MORE1,INFO_MORE2,players1,players2,isInKQList,isInKQPlayersList,handicapAsian_1,handicapAsian_2,isInKQList1770,SEASON_ID  " +
                  							"FROM FOOTBALL_MATCH WHERE (CHAMPION_CODE=?) AND (TO_CHAR(Match_DATE, 'dd') =  ? )and (TO_CHAR(Match_DATE, 'mm') =  ?)and (TO_CHAR(Match_DATE, 'yyyy') =  ?)";
        stm = conn.prepareStatement(query);
        // TO_CHAR with 'dd' and 'mm' always yields two digits, so single-digit input is
        // zero-padded: day "7" becomes "07" and month "3" becomes "03". A two-character year "yy"
        // becomes "20yy" to match 'yyyy', and a four-character year is used as given.
        if(d.length()==1)
          d = new StringBuffer("0").append(d).toString();
        if(m.length()==1)
          m = new StringBuffer("0").append(m).toString();
        if(y.length()==2)
          y = new StringBuffer("20").append(y).toString();
  	      
        // The champion code is compared exactly with =, without UPPER, so its case must match the
        // stored value.
        stm.setString(c++, championCode);
        stm.setString(c++, d);
        stm.setString(c++, m);
        stm.setString(c++, y);
        rs = stm.executeQuery();
        FootballMatch match = null;
        data = new Vector();
        while (rs.next()) {
          match = new FootballMatch();
          match.setId(rs.getBigDecimal(1));
          match.setInfo(rs.getString(2));
          match.setMatchDate(rs.getTimestamp(3));
          match.setMatchCode(rs.getString(4));
          match.setHandicapAsian(rs.getString(5));
          match.setChampionCode(rs.getString(6));
          match.setFirstTeamCode(rs.getString(7));
          match.setSecondTeamCode(rs.getString(8));
          match.setFirstTeamGoals(rs.getInt(9));
          match.setSecondTeamGoals(rs.getInt(10));
          match.setLastUpdated(rs.getTimestamp(11));
          match.setStatus(rs.getInt(12));
          match.setRound(rs.getString(13));
          match.setFirstTeamStart(rs.getString(14));
          match.setSecondTeamStart(rs.getString(15));
          match.setHandicapEuro(rs.getString(16));
          match.setLiveTime(rs.getInt(17));
          match.setLive(rs.getBoolean(18)); 
          match.setInfo_more1(rs.getString(19));
          match.setInfo_more2(rs.getString(20));
          match.setPlayers1(rs.getString(21));
          match.setPlayers2(rs.getString(22));
          match.setInKQList(rs.getBoolean(23));
          match.setInKQPlayersList(rs.getBoolean(24));
          match.setHandicapAsian_1(rs.getString(25));
          match.setHandicapAsian_2(rs.getString(26));
          match.setInKQList1770(rs.getBoolean(27));
          match.setSeasonId(rs.getBigDecimal(28));
          data.addElement(match);
        }
      } catch (SQLException sqlex) {
        logger.error(new StringBuffer("findChampionCodeOnDate: Error executing SQL ").append(query)
                                    .append(">>>").append(sqlex.toString()).toString());
      } finally {
        releaseConnection(conn, stm, rs);
      }
      return data;
    }   
      
      /**
       * Month-wide version of findByChampionCodeOnDate, with the same zero-padding of the month,
       * the same two-digit year expansion and the same 28-column mapping. month and year must be
       * non-null, and errors are logged with the findChampionCodeOnMonth prefix.
       */
      public Collection findByChampionCodeOnMonth(String championCode, String month, String year) {
    	  Connection conn = null;
    	  PreparedStatement stm = null;
    	  ResultSet rs = null;
    	  String query = null;
    	  int c=1;
    	  String y = year;
    	  String m = month;
        Vector data = null;
        try {
          conn = DBPool.getConnection();
          query = "SELECT ID,INFO ,MATCH_DATE,MATCH_CODE,HANDICAP_ASIAN, CHAMPION_CODE,FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, " +
                                      "SECOND_TEAM_GOALS, LAST_UPDATED, STATUS ,ROUND,FIRST_TEAM_START,SECOND_TEAM_START,HANDICAP_EURO,LIVE_TIME,ISLIVE," +
                                      "INFO_MORE1,INFO_MORE2,players1,players2,isInKQList,isInKQPlayersList,handicapAsian_1,handicapAsian_2,isInKQList1770,SEASON_ID  " +
                  							"FROM FOOTBALL_MATCH WHERE (CHAMPION_CODE=?) AND (TO_CHAR(Match_DATE, 'mm') =  ?)and (TO_CHAR(Match_DATE, 'yyyy') =  ?)";
          stm = conn.prepareStatement(query);
          if(m.length()==1)
            m = new StringBuffer("0").append(m).toString();
          if(y.length()==2)
            y = new StringBuffer("20").append(y).toString();
    	      
          stm.setString(c++, championCode);
          stm.setString(c++, m);
          stm.setString(c++, y);
          rs = stm.executeQuery();
          FootballMatch match = null;
          data = new Vector();
          while (rs.next()) {
            match = new FootballMatch();
            match.setId(rs.getBigDecimal(1));
            match.setInfo(rs.getString(2));
            match.setMatchDate(rs.getTimestamp(3));
            match.setMatchCode(rs.getString(4));
            match.setHandicapAsian(rs.getString(5));
            match.setChampionCode(rs.getString(6));
            match.setFirstTeamCode(rs.getString(7));
            match.setSecondTeamCode(rs.getString(8));
            match.setFirstTeamGoals(rs.getInt(9));
            match.setSecondTeamGoals(rs.getInt(10));
            match.setLastUpdated(rs.getTimestamp(11));
            match.setStatus(rs.getInt(12));
            match.setRound(rs.getString(13));
            match.setFirstTeamStart(rs.getString(14));
            match.setSecondTeamStart(rs.getString(15));
            match.setHandicapEuro(rs.getString(16));
            match.setLiveTime(rs.getInt(17));
            match.setLive(rs.getBoolean(18)); 
            match.setInfo_more1(rs.getString(19));
            match.setInfo_more2(rs.getString(20));
            match.setPlayers1(rs.getString(21));
            match.setPlayers2(rs.getString(22));
            match.setInKQList(rs.getBoolean(23));
            match.setInKQPlayersList(rs.getBoolean(24));
            match.setHandicapAsian_1(rs.getString(25));
            match.setHandicapAsian_2(rs.getString(26));
            match.setInKQList1770(rs.getBoolean(27));
            match.setSeasonId(rs.getBigDecimal(28));
            data.addElement(match);
          }
        } catch (SQLException sqlex) {
          logger.error(new StringBuffer("findChampionCodeOnMonth: Error executing SQL ").append(query)
                                      .append(">>>").append(sqlex.toString()).toString());
        } finally {
          releaseConnection(conn, stm, rs);
        }
        return data;
      }   
  
  /**
   * Only a null round short-circuits to null. championCode and seasonId are bound without checks,
   * and the champion is compared exactly, without UPPER.
   */
  public Collection findByChampionCodeAndRound(String championCode, String round, boolean ascending, BigDecimal seasonId) {
    if (round == null)
      return null;
	  Connection conn = null;
	  PreparedStatement stm = null;
	  ResultSet rs = null;
	  String query = null;
    Vector data = null;
    try {
      conn = DBPool.getConnection();
      query = "SELECT ID, INFO, MATCH_DATE, MATCH_CODE, HANDICAP_ASIAN, " + 
    		"CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, " + 
    		"SECOND_TEAM_GOALS, LAST_UPDATED, STATUS, ROUND, FIRST_TEAM_START, " + 
    		"SECOND_TEAM_START, HANDICAP_EURO, LIVE_TIME, ISLIVE, INFO_MORE1, " +
    		"INFO_MORE2, players1, players2, isInKQList, isInKQPlayersList, handicapAsian_1, " +
    		"handicapAsian_2, isInKQList1770, SEASON_ID FROM FOOTBALL_MATCH  " +
                " WHERE  CHAMPION_CODE = ? AND ROUND = ? AND SEASON_ID = ? ";
      // The sort direction is appended to the SQL text and not bound, because a placeholder can
      // stand only for a value, not for a keyword such as ASC. true gives ASC and false gives DESC
      // by match date.
      if (ascending)
        query = new StringBuffer(query).append(" ORDER BY MATCH_DATE ASC").toString();
      else
        query = new StringBuffer(query).append(" ORDER BY MATCH_DATE DESC").toString();
      stm = conn.prepareStatement(query);
      stm.setString(1, championCode);
      stm.setString(2, round);
      stm.setBigDecimal(3, seasonId);
      rs = stm.executeQuery();
      FootballMatch footballMatch = null;
      data = new Vector();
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
        data.addElement(footballMatch);
      }
    } catch (SQLException sqlex) {
      logger.error(new StringBuffer("findByChampionCodeAndRound: Error executing SQL ").append(query)
                                  .append(">>>").append(sqlex.toString()).toString());
    } finally {
      releaseConnection(conn, stm, rs);
    }
    return data;
  }
  
  /**
   * Builds a LIKE filter in which a null argument means "any". A null champion, round, day or
   * month becomes the wildcard %, and a null year becomes the current year from Today. Results are
   * Match beans, not FootballMatch.
   */
  public Collection findMatchesList(String championCode, String round, String day, String month, String year, boolean ascending){
	  if (championCode == null) {
		  championCode = "%";
	  } else {
		  // Upper-casing happens in Java here, not in SQL, so a lower-case code still matches a
		  // stored upper-case value through LIKE.
		  championCode = championCode.toUpperCase();
	  }
	  if (round == null) {
		  round = "%";
	  }
	  if (day == null) {
		  day = "%";
	  } else {
		  // A single-digit day is padded to match TO_CHAR 'dd', so "9" becomes "09". A "%" passed
		  // in by the caller also has length 1 and would become "0%", matching only days 01 to 09,
		  // so callers pass null to mean any day.
		  if(day.length()==1)
	          day = new StringBuffer("0").append(day).toString();
	  }
	  if (month == null) {
		  month = "%";
	  } else {
		  // The same padding applies to the month. A caller-supplied "%" is padded to "0%" in the
		  // same way.
		  if(month.length()==1)
	          month = new StringBuffer("0").append(month).toString();
	  }
	  if (year == null) {
		  // The year is never a wildcard: without a year the search is limited to the current
		  // year. A given year is used unchanged, with no two-digit expansion, so it needs four
		  // characters to match TO_CHAR 'yyyy'.
		  year = new StringBuffer().append(Today.getInstance().getYear()).toString();
	  }
	  
	  Connection conn = null;
	  PreparedStatement stm = null;
	  ResultSet rs = null;
	  String query = null;
	  Vector data = null;
	  try {
	      conn = DBPool.getConnection();
	      query = "SELECT ID, MATCH_DATE, CHAMPION_CODE, ROUND, " + 
	    		"FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, " + 
	    		"LIVE_TIME, STATUS, ISDOIHINHCHINH, isInKQList, isInKQList1770, isInKQPlayersList, isInKQPlayers1770, IS_KQ_HIEP1 FROM FOOTBALL_MATCH" +
	            " WHERE CHAMPION_CODE like ? AND ROUND like ? AND (TO_CHAR(Match_DATE, 'dd') like ? ) and (TO_CHAR(Match_DATE, 'mm') like ?) and (TO_CHAR(Match_DATE, 'yyyy') like ?) ";
	      // ascending = true sorts by champion and then by date; false sorts by date alone. Both
	      // sorts run in ascending order.
	      if(ascending)
	    	  query+="ORDER BY CHAMPION_CODE, MATCH_DATE ASC";
	      else
	    	  query+="ORDER BY MATCH_DATE ASC";
	      stm = conn.prepareStatement(query);
	      stm.setString(1, championCode);
	      stm.setString(2, round);
	      stm.setString(3, day);
	      stm.setString(4, month);
	      stm.setString(5, year); 
	      rs = stm.executeQuery();
	      Match match = null;
	      data = new Vector();
	      while (rs.next()) {
	        match = new Match();
	        match.setId(rs.getBigDecimal(1));
	        match.setMatchDate(rs.getTimestamp(2));
	        match.setChampionCode(rs.getString(3));
	        match.setRound(rs.getString(4));
	        match.setFirstTeamCode(rs.getString(5));
	        match.setSecondTeamCode(rs.getString(6));
	        match.setFirstTeamGoals(rs.getInt(7));
	        match.setSecondTeamGoals(rs.getInt(8));
	        match.setLiveTime(rs.getInt(9));
	        match.setStatus(rs.getInt(10));
	        // ISDOIHINHCHINH and the other flag columns are read with getBoolean, so a NULL in any
	        // of them reads as false.
	        match.setIsDHchinh(rs.getBoolean(11));	        
	        match.setIsInKQList(rs.getBoolean(12));	
	        match.setIsInKQList1770(rs.getBoolean(13));	
	        match.setIsInKQPlayersList(rs.getBoolean(14));	
	        match.setIsInKQPlayers1770(rs.getBoolean(15));	
	        match.setIsKQHiep1(rs.getBoolean(16));	
	        data.addElement(match);
	      }
	    } catch (SQLException sqlex) {
	      logger.error(new StringBuffer("findMatchesList: Error executing SQL ").append(query)
	                                  .append(">>>").append(sqlex.toString()).toString());
	    } finally {
	      releaseConnection(conn, stm, rs);
	    }
	    return data;
  }

	/**
	 * Lists matches with a non-null CHANNEL dated from 180 minutes ago to 24 hours ahead, earliest
	 * first, as Match beans. Whether a match appears here depends on the value written by
	 * updateChannel.
	 */
	public Collection findMatches4TV() {
		Connection connection = null;
	    PreparedStatement statement = null;
	    ResultSet rs = null;
        String sql = null;
        Vector list = null;
        try{
            connection = DBPool.getConnection();
            sql = "SELECT ID, MATCH_DATE, CHAMPION_CODE, ROUND, FIRST_TEAM_CODE, SECOND_TEAM_CODE, " + 
                  		  "FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LIVE_TIME, STATUS, CHANNEL FROM FOOTBALL_MATCH " + 
                  		  "WHERE MATCH_DATE > ? AND MATCH_DATE < ? " +
                  		  "AND CHANNEL IS NOT NULL " + 
                  		  "ORDER BY MATCH_DATE ASC";

            // after holds the lower bound and before the upper bound. They are bound as parameters
            // 1 and 2 in that order.
            DateTime after = DateTime.beforeNow(180);
            DateTime before = DateTime.afterNow(24 * 60);
            statement = connection.prepareStatement(sql);
            statement.setTimestamp(1, after.getTimestamp());
            statement.setTimestamp(2, before.getTimestamp());
            rs = statement.executeQuery();
            // Created only after the query succeeds, so an error returns null rather than an empty
            // Vector.
            list = new Vector();
            Match bean = null;
            while (rs.next()){
                bean = new Match();
                bean.setId(rs.getBigDecimal(1));
                bean.setMatchDate(rs.getTimestamp(2));
                bean.setChampionCode(rs.getString(3));
                bean.setRound(rs.getString(4));
                bean.setFirstTeamCode(rs.getString(5));
                bean.setSecondTeamCode(rs.getString(6));
                bean.setFirstTeamGoals(rs.getInt(7));
                bean.setSecondTeamGoals(rs.getInt(8));
                bean.setLiveTime(rs.getInt(9));
                bean.setStatus(rs.getInt(10));
                bean.setChannel(rs.getString(11));
                list.addElement(bean);
            }
            bean = null;
        }
        catch(SQLException exception){
        	logger.error( new StringBuffer("findMatches4TV: Error executing SQL ").append(sql).append(">>>").append(exception.toString()).toString());
        }
        finally {
            releaseConnection(connection, statement, rs);
        }
		return list;

	}
	
	public Collection findMatchesListOfTeam(String championCode, String teamCode, BigDecimal seasonId) {

        // Both codes are required; a null for either returns null. seasonId is not checked here.
        if(championCode == null || teamCode==null){
            return null;
        }
        // Both codes are upper-cased in Java and then compared with LIKE. No wildcards are added,
        // so the team code must equal a stored code unless the caller includes % or _ in it.
        championCode = championCode.toUpperCase();
        teamCode = teamCode.toUpperCase();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        String sql = null;
        Vector list = null;
        try{
            connection = DBPool.getConnection();
            sql = "SELECT ID, MATCH_DATE, CHAMPION_CODE, ROUND, FIRST_TEAM_CODE, SECOND_TEAM_CODE, " + 
                  		  "FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LIVE_TIME, STATUS, ISDOIHINHCHINH, isInKQList, isInKQList1770, " + 
                  		  "isInKQPlayersList, isInKQPlayers1770, IS_KQ_HIEP1 FROM FOOTBALL_MATCH WHERE CHAMPION_CODE like ? AND " + 
                  		  "(FIRST_TEAM_CODE like ? OR SECOND_TEAM_CODE like ?) " + 
                  		  "AND SEASON_ID = ? " + 
                  		  "ORDER BY MATCH_DATE ASC";
            statement = connection.prepareStatement(sql);
            statement.setString(1, championCode);
            statement.setString(2, teamCode);
            statement.setString(3, teamCode);
            statement.setBigDecimal(4, seasonId);
            rs = statement.executeQuery();
            list = new Vector();
            Match bean = null;
            while (rs.next()){
                bean = new Match();
                bean.setId(rs.getBigDecimal(1));
                bean.setMatchDate(rs.getTimestamp(2));
                bean.setChampionCode(rs.getString(3));
                bean.setRound(rs.getString(4));
                bean.setFirstTeamCode(rs.getString(5));
                bean.setSecondTeamCode(rs.getString(6));
                bean.setFirstTeamGoals(rs.getInt(7));
                bean.setSecondTeamGoals(rs.getInt(8));
                bean.setLiveTime(rs.getInt(9));
                bean.setStatus(rs.getInt(10));
                bean.setIsDHchinh(rs.getBoolean(11));
                bean.setIsInKQList(rs.getBoolean(12));
                bean.setIsInKQList1770(rs.getBoolean(13));
                bean.setIsInKQPlayersList(rs.getBoolean(14));
                bean.setIsInKQPlayers1770(rs.getBoolean(15));
                bean.setIsKQHiep1(rs.getBoolean(16));
                list.addElement(bean);
            }
            bean = null;
        }
        catch(SQLException exception){
        	logger.error( new StringBuffer("findMatchesListOfTeam: Error executing SQL ").append(sql).append(">>>").append(exception.toString()).toString());
        }
        finally {
            releaseConnection(connection, statement, rs);
        }
        return list;

    }
	public Collection findMatchesList(String championCode, String round, BigDecimal seasonId ) {
		// Round-and-season version of findMatchesList: a null champion or round becomes %, the
		// champion is upper-cased, and rows are always ordered by date. SEASON_ID is compared with
		// = and cannot be a wildcard.
		if(championCode == null) championCode = "%";
        else championCode = championCode.toUpperCase();
        if(round == null)
            round = "%";
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        String sql = null;
        Vector list = null;
        try{
            connection = DBPool.getConnection();
            sql = "SELECT ID, MATCH_DATE, CHAMPION_CODE, ROUND, FIRST_TEAM_CODE, SECOND_TEAM_CODE, " + 
                  		  "FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LIVE_TIME, STATUS, ISDOIHINHCHINH, isInKQList, isInKQList1770, " + 
                  		  "isInKQPlayersList, isInKQPlayers1770, IS_KQ_HIEP1 FROM FOOTBALL_MATCH WHERE CHAMPION_CODE like ? AND" + 
                  		  " ROUND like ? " + 
                  		  "AND SEASON_ID = ? " + 
                  		  "ORDER BY MATCH_DATE ASC";
            statement = connection.prepareStatement(sql);
            statement.setString(1, championCode);
            statement.setString(2, round);
            statement.setBigDecimal(3, seasonId);
            rs = statement.executeQuery();
            list = new Vector();
            Match bean = null;
            while (rs.next()){
                bean = new Match();
                bean.setId(rs.getBigDecimal(1));
                bean.setMatchDate(rs.getTimestamp(2));
                bean.setChampionCode(rs.getString(3));
                bean.setRound(rs.getString(4));
                bean.setFirstTeamCode(rs.getString(5));
                bean.setSecondTeamCode(rs.getString(6));
                bean.setFirstTeamGoals(rs.getInt(7));
                bean.setSecondTeamGoals(rs.getInt(8));
                bean.setLiveTime(rs.getInt(9));
                bean.setStatus(rs.getInt(10));
                bean.setIsDHchinh(rs.getBoolean(11));
                bean.setIsInKQList(rs.getBoolean(12));
                bean.setIsInKQList1770(rs.getBoolean(13));
                bean.setIsInKQPlayersList(rs.getBoolean(14));
                bean.setIsInKQPlayers1770(rs.getBoolean(15));
                bean.setIsKQHiep1(rs.getBoolean(16));
                list.addElement(bean);
            }
            bean = null;
        }
        catch(SQLException exception){
        	logger.error( new StringBuffer("findMatchesList: Error executing SQL ").append(sql).append(">>>").append(exception.toString()).toString());
        }
        finally {
            releaseConnection(connection, statement, rs);
        }
        return list;

	}
	
	public Collection findMatchesListBetweenNow(String championCode, int numberMinuteBefore, int numberMinuteAfter) {
		// Matches of one champion, or of all champions when null becomes %, dated strictly between
		// numberMinuteBefore minutes ago and numberMinuteAfter minutes ahead. 60 and 120 give a
		// three-hour window.
		if(championCode == null) championCode = "%";
        else championCode = championCode.toUpperCase();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        String sql = null;
        Vector list = null;
        try{
            connection = DBPool.getConnection();
            sql = "SELECT ID, MATCH_DATE, CHAMPION_CODE, ROUND, FIRST_TEAM_CODE, SECOND_TEAM_CODE, " + 
                  		  "FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LIVE_TIME, STATUS, ISDOIHINHCHINH, isInKQList, isInKQList1770, " + 
                  		  "isInKQPlayersList, isInKQPlayers1770, IS_KQ_HIEP1 FROM FOOTBALL_MATCH WHERE CHAMPION_CODE like ? AND " + 
                  		  "MATCH_DATE > ? AND MATCH_DATE < ? " + 
                  		  "ORDER BY MATCH_DATE ASC";
            // before is the lower bound and after the upper one. They are bound in that order as
            // parameters 2 and 3, and errors are logged with the findMatchesList prefix.
            DateTime before = DateTime.beforeNow(numberMinuteBefore);
            DateTime after = DateTime.afterNow(numberMinuteAfter);
            statement = connection.prepareStatement(sql);
            statement.setString(1, championCode);
            statement.setTimestamp(2, before.getTimestamp());
            statement.setTimestamp(3, after.getTimestamp());
            rs = statement.executeQuery();
            list = new Vector();
            Match bean = null;
            while (rs.next()){
                bean = new Match();
                bean.setId(rs.getBigDecimal(1));
                bean.setMatchDate(rs.getTimestamp(2));
                bean.setChampionCode(rs.getString(3));
                bean.setRound(rs.getString(4));
                bean.setFirstTeamCode(rs.getString(5));
                bean.setSecondTeamCode(rs.getString(6));
                bean.setFirstTeamGoals(rs.getInt(7));
                bean.setSecondTeamGoals(rs.getInt(8));
                bean.setLiveTime(rs.getInt(9));
                bean.setStatus(rs.getInt(10));
                bean.setIsDHchinh(rs.getBoolean(11));
                bean.setIsInKQList(rs.getBoolean(12));
                bean.setIsInKQList1770(rs.getBoolean(13));
                bean.setIsInKQPlayersList(rs.getBoolean(14));
                bean.setIsInKQPlayers1770(rs.getBoolean(15));
                bean.setIsKQHiep1(rs.getBoolean(16));
                list.addElement(bean);
            }
            bean = null;
        }
        catch(SQLException exception){
        	logger.error( new StringBuffer("findMatchesList: Error executing SQL ").append(sql).append(">>>").append(exception.toString()).toString());
        }
        finally {
            releaseConnection(connection, statement, rs);
        }
        return list;

	}	
	
	public Collection findMatchesListFrom12H(String championCode, String round, String day, String month, String year, boolean sortChampion) {
		// A null champion or round becomes the wildcard %, and the champion is upper-cased for
		// LIKE.
		if(championCode == null) championCode = "%";
        else championCode = championCode.toUpperCase();
        if(round == null)
            round = "%";
        // Starts from the current date and replaces the day, month or year with each non-empty
        // argument. The time is then fixed at 11:59, and the upper bound is current.nextDay(). For
        // example day "5" with no month or year starts the window at 11:59 on the 5th of the
        // current month.
        DateTime current = new DateTime();
        // Integer.parseInt runs outside the try block, so a non-numeric day, month or year throws
        // NumberFormatException straight to the caller and no connection is taken.
        if(day != null && day.length() > 0)
            current.setDay(Integer.parseInt(day));
        if(month != null && month.length() > 0)
            current.setMonth(Integer.parseInt(month));
        if(year != null && year.length() > 0)
            current.setYear(Integer.parseInt(year));
        current.setHour(11);
        current.setMinute(59);
        DateTime after = current;
        DateTime before = current.nextDay();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        String sql = null;
        Vector list = null;
        try{
            connection = DBPool.getConnection();
            sql = "SELECT ID, MATCH_DATE, CHAMPION_CODE, ROUND, FIRST_TEAM_CODE, SECOND_TEAM_CODE, " + 
                  		  "FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LIVE_TIME, STATUS, ISDOIHINHCHINH, isInKQList, isInKQList1770, " + 
                  		  "isInKQPlayersList, isInKQPlayers1770, IS_KQ_HIEP1 FROM FOOTBALL_MATCH WHERE CHAMPION_CODE like ? AND" + 
                  		  " ROUND like ? AND MATCH_DATE > ? AND MATCH_DATE < ? ";
            // sortChampion adds the champion code as the first sort key; otherwise rows are
            // ordered by date alone.
            if(sortChampion)
                sql += "ORDER BY CHAMPION_CODE, MATCH_DATE ASC";
            else 
                sql += "ORDER BY MATCH_DATE ASC";
            statement = connection.prepareStatement(sql);
            statement.setString(1, championCode);
            statement.setString(2, round);
            statement.setTimestamp(3, after.getTimestamp());
            statement.setTimestamp(4, before.getTimestamp());
            rs = statement.executeQuery();
            list = new Vector();
            Match bean = null;
            while (rs.next()){
                bean = new Match();
                bean.setId(rs.getBigDecimal(1));
                bean.setMatchDate(rs.getTimestamp(2));
                bean.setChampionCode(rs.getString(3));
                bean.setRound(rs.getString(4));
                bean.setFirstTeamCode(rs.getString(5));
                bean.setSecondTeamCode(rs.getString(6));
                bean.setFirstTeamGoals(rs.getInt(7));
                bean.setSecondTeamGoals(rs.getInt(8));
                bean.setLiveTime(rs.getInt(9));
                bean.setStatus(rs.getInt(10));
                bean.setIsDHchinh(rs.getBoolean(11));
                bean.setIsInKQList(rs.getBoolean(12));
                bean.setIsInKQList1770(rs.getBoolean(13));
                bean.setIsInKQPlayersList(rs.getBoolean(14));
                bean.setIsInKQPlayers1770(rs.getBoolean(15));
                bean.setIsKQHiep1(rs.getBoolean(16));
                list.addElement(bean);
            }
            bean = null;
        }
        catch(SQLException exception){
        	logger.error( new StringBuffer("findMatchesListFrom12H: Error executing SQL ").append(sql).append(">>>").append(exception.toString()).toString());
        }
        finally {
            releaseConnection(connection, statement, rs);
        }
        return list;

	}
	
	public Collection findTyleNextInRoundLive(String championCode) {
		// Delegates with dateLimit = true, limiting the search to matches within the next 30 days.
		return findTyleNextInRoundLive(championCode, true);
    }
    /**
     * Returns Tyle beans for STATUS 0 matches of the champion dated after the database's SYSDATE,
     * earliest first, keeping only the round of the first row. With dateLimit the SQL gains an
     * upper bound 30 days ahead from the application clock, bound as parameter 2; without it there
     * is no upper bound.
     */
    public Collection findTyleNextInRoundLive(String championCode, boolean dateLimit) {
        if(championCode == null)
            return null;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        String sql = null;
        Vector list = null;
        try{
            connection = DBPool.getConnection();
            sql = "SELECT ID, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, MATCH_DATE, " + 
                  		  "HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, HANDICAP_EURO, " + 
                  		  "handicapEuro_1, handicapEuro_2, CHANNEL, STATUS, ROUND " + 
                  		  "FROM FOOTBALL_MATCH " + 
                  		  "WHERE CHAMPION_CODE = UPPER(?) AND MATCH_DATE > SYSDATE AND STATUS = 0 ";
            if(dateLimit)
                sql += " AND MATCH_DATE < ? ";
            sql += "ORDER BY MATCH_DATE ASC";
            statement = connection.prepareStatement(sql);
            statement.setString(1, championCode);
            // The second bind exists only when the clause was appended above, so the two dateLimit
            // checks have to stay in step.
            if(dateLimit)
                statement.setTimestamp(2, DateTime.afterNowDay(30).getTimestamp());
            rs = statement.executeQuery();
            list = new Vector();
            Tyle bean = null;
            String round = null;
            // only the matches of the first upcoming round are collected
            while (rs.next()){
                bean = new Tyle();
                bean.setMatchId(rs.getBigDecimal(1));
                bean.setChampionCode(rs.getString(2));
                bean.setFirstTeamCode(rs.getString(3));
                bean.setSecondTeamCode(rs.getString(4));
                bean.setMatchDate(rs.getTimestamp(5));
                bean.setHandicapAsian(rs.getString(6));
                bean.setHandicapAsian_1(rs.getString(7));
                bean.setHandicapAsian_2(rs.getString(8));
                bean.setHandicapEuro(rs.getString(9));
                bean.setHandicapEuro_1(rs.getString(10));
                bean.setHandicapEuro_2(rs.getString(11));
                bean.setChannel(rs.getString(12));
                bean.setStatus(rs.getInt(13));
                bean.setRound(rs.getString(14));
                if(round == null)
                    round = bean.getRound();
                // getRound() is called on every row, so ROUND is expected to be non-null. For the
                // round sequence A, A, B, A only the first two rows are returned, because the loop
                // breaks at B even though a later row is A again.
                if(bean.getRound().equals(round))
                    list.add(bean);
                else break;
            }
            bean = null;
        }
        catch(SQLException exception){
        	logger.error( new StringBuffer("findTyleNextInRound: Error executing SQL ").append(sql).append(">>>").append(exception.toString()).toString());
        }
        finally {
            releaseConnection(connection, statement, rs);
        }
        return list;
    }
    
	/**
	 * Returns the team's earliest match dated after 24 hours ago whose STATUS is not 8, which may
	 * be an upcoming match. THEDO1 and THEDO2 come from FOOTBALL_WLINE. The LEFT JOIN keeps
	 * matches without a FOOTBALL_WLINE row, and their THEDO values, NULL from the outer join, read
	 * as 0 through getInt.
	 */
	public FootballMatch getMatchFrom24hBefore1(String teamCode) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        String sql = null;
        FootballMatch bean = null;
        try{
            connection = DBPool.getConnection();
            // fm.ID and fm.LAST_UPDATED are qualified so that they refer to the match table. If a
            // match has several FOOTBALL_WLINE rows the join repeats it, and only the first row is
            // read.
            sql = "SELECT fm.ID, INFO, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, SEASON_ID, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, " + 
                                    "FIRST_TEAM_START, SECOND_TEAM_START, fm.LAST_UPDATED, STATUS, ROUND, LIVE_TIME, ISLIVE, " + 
                                    "INFO_MORE1, INFO_MORE2, players1, players2, isInKQList, isInKQPlayersList, isInKQList1770, " + 
                                    "HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, HANDICAP_EURO, HANDICAPEURO_1, HANDICAPEURO_2,THEDO1,THEDO2 " + 
                "FROM FOOTBALL_MATCH fm LEFT JOIN FOOTBALL_WLINE fl ON fm.ID = fl.MATCH_ID " + 
                  		  "WHERE MATCH_DATE > ?  AND (FIRST_TEAM_CODE = UPPER(?) OR SECOND_TEAM_CODE = UPPER(?) ) " + 
                  		  " AND STATUS <> 8" +
                            " order by MATCH_DATE ASC";
            // 24 * 60 = 1440 minutes back, bound as the lower date bound. Team matching uses UPPER
            // on the parameter as in the other team lookups.
            DateTime after = DateTime.beforeNow(24*60);
            statement = connection.prepareStatement(sql);
            statement.setTimestamp(1, after.getTimestamp());
            statement.setString(2, teamCode);
            statement.setString(3, teamCode);
            rs = statement.executeQuery();
            if (rs.next()){
                bean = new FootballMatch();
                bean.setId(rs.getBigDecimal(1));
                bean.setInfo(rs.getString(2));
                bean.setMatchDate(rs.getTimestamp(3));
                bean.setMatchCode(rs.getString(4));
                bean.setChampionCode(rs.getString(5));
                bean.setSeasonId(rs.getBigDecimal(6));
                bean.setFirstTeamCode(rs.getString(7));
                bean.setSecondTeamCode(rs.getString(8));
                bean.setFirstTeamGoals(rs.getInt(9));
                bean.setSecondTeamGoals(rs.getInt(10));
                bean.setFirstTeamStart(rs.getString(11));
                bean.setSecondTeamStart(rs.getString(12));
                bean.setLastUpdated(rs.getTimestamp(13));
                bean.setStatus(rs.getInt(14));
                bean.setRound(rs.getString(15));
                bean.setLiveTime(rs.getInt(16));
                bean.setLive(rs.getBoolean(17));
                bean.setInfo_more1(rs.getString(18));
                bean.setInfo_more2(rs.getString(19));
                bean.setPlayers1(rs.getString(20));
                bean.setPlayers2(rs.getString(21));
                bean.setInKQList(rs.getBoolean(22));
                bean.setInKQPlayersList(rs.getBoolean(23));
                bean.setInKQList1770(rs.getBoolean(24));
                bean.setHandicapAsian(rs.getString(25));
                bean.setHandicapAsian_1(rs.getString(26));
                bean.setHandicapAsian_2(rs.getString(27));
                bean.setHandicapEuro(rs.getString(28));
                bean.setHandicapEuro_1(rs.getString(29));
                bean.setHandicapEuro_2(rs.getString(30));
                bean.setThedo1(rs.getInt(31));
                bean.setThedo2(rs.getInt(32));
            }
        }
        catch(SQLException exception){
        	logger.error( new StringBuffer("getMatchFrom24hBefore1: Error executing SQL ").append(sql).append(">>>").append(exception.toString()).toString());
        }catch(Exception exception){
        	logger.error( new StringBuffer("getMatchFrom24hBefore1: Error >>>").append(exception.toString()).toString());
            // Non-SQL failures are also printed to standard error, and the bean built so far,
            // possibly partial, is returned.
            exception.printStackTrace();
        }
        finally {
            releaseConnection(connection, statement, rs);
        }
        return bean;

    }
	/**
	 * Returns the team's earliest match dated after 180 minutes ago whose STATUS is not 0, 5 or 8.
	 * Its handicap values come from FOOTBALL_OU_TEMP, not FOOTBALL_MATCH. The inner JOIN on both
	 * team codes drops matches that have no FOOTBALL_OU_TEMP row for the same pairing, while the
	 * LEFT JOIN keeps those without a FOOTBALL_WLINE row.
	 */
	public FootballMatch getTyLeMatchLive(String teamCode) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        String sql = null;
        FootballMatch bean = null;
        try{
            connection = DBPool.getConnection();
            sql = "SELECT fm.ID, fm.MATCH_DATE, CHAMPION_CODE," +
                                    "fm.FIRST_TEAM_CODE, fm.SECOND_TEAM_CODE,"+
                                    " FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, STATUS, ROUND, LIVE_TIME,"+ 
                                    " A, A1, A2, OU, OU1, OU2, THEDO1,THEDO2 "+
                "FROM FOOTBALL_MATCH fm JOIN FOOTBALL_OU_TEMP ft ON (fm.FIRST_TEAM_CODE = ft.FIRST_TEAM_CODE AND fm.SECOND_TEAM_CODE = ft.SECOND_TEAM_CODE) "+
              		  		"LEFT JOIN FOOTBALL_WLINE fl ON fm.ID = fl.MATCH_ID " + 
                  		  	"WHERE MATCH_DATE > ?  AND (fm.FIRST_TEAM_CODE = UPPER(?) OR fm.SECOND_TEAM_CODE = UPPER(?) ) " + 
                  		  	" AND STATUS <> 8" +
                  		  	" AND STATUS <> 0" +
                  		  	" AND STATUS <> " + "5"+
                  		  	" order by MATCH_DATE ASC";
            DateTime after = DateTime.beforeNow(180);
            statement = connection.prepareStatement(sql);
            statement.setTimestamp(1, after.getTimestamp());
            statement.setString(2, teamCode);
            statement.setString(3, teamCode);
            rs = statement.executeQuery();
            if (rs.next()){
                bean = new FootballMatch();
                bean.setId(rs.getBigDecimal(1));
                bean.setMatchDate(rs.getTimestamp(2));
                bean.setChampionCode(rs.getString(3));
                bean.setFirstTeamCode(rs.getString(4));
                bean.setSecondTeamCode(rs.getString(5));
                bean.setFirstTeamGoals(rs.getInt(6));
                bean.setSecondTeamGoals(rs.getInt(7));
                bean.setStatus(rs.getInt(8));
                bean.setRound(rs.getString(9));
                bean.setLiveTime(rs.getInt(10));
                // Columns A, A1 and A2 fill the Asian handicap fields and OU, OU1 and OU2 fill the
                // Euro handicap fields of the bean, by positions 11 to 16.
                bean.setHandicapAsian(rs.getString(11));
                bean.setHandicapAsian_1(rs.getString(12));
                bean.setHandicapAsian_2(rs.getString(13));
                bean.setHandicapEuro(rs.getString(14));
                bean.setHandicapEuro_1(rs.getString(15));
                bean.setHandicapEuro_2(rs.getString(16));
                // THEDO1 and THEDO2 are read by column label rather than by position, and a NULL
                // from the outer join reads as 0.
                bean.setThedo1(rs.getInt("THEDO1"));
                bean.setThedo2(rs.getInt("THEDO2"));
            }
        }
        catch(SQLException exception){
        	logger.error( new StringBuffer("getTyLeMatchLive: Error executing SQL ").append(sql).append(">>>").append(exception.toString()).toString());
        }catch(Exception exception){
        	logger.error( new StringBuffer("getTyLeMatchLive: Error >>>").append(exception.toString()).toString());
        }
        finally {
            releaseConnection(connection, statement, rs);
        }
        return bean;

    }


	// Co trong bang FOOTBALL_OU_TEMP
	public Collection findTyleLive(String champCode) {
		// A null champion returns null without a query.
		if (champCode == null) return null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		String sql = null;
		Vector vtTyles =  null;
		try {
			conn = DBPool.getConnection();
			// Joins each match with its FOOTBALL_OU_TEMP row on both team codes and keeps the
			// champion's matches dated from 90 minutes ago up to SYSDATE, with STATUS not 0, 5 or
			// 8. In Oracle date arithmetic 1 means one day, so 90/1440.0 is 90 of the day's 1440
			// minutes.
			sql = " SELECT fm.ID, CHAMPION_CODE, fm.FIRST_TEAM_CODE, fm.SECOND_TEAM_CODE, MATCH_DATE " +
				" ,A,A1,A2,OU,OU1,OU2, " +
					" CHANNEL, STATUS, ROUND,LIVE_TIME," +
					"  fm.FIRST_TEAM_GOALS,fm.SECOND_TEAM_GOALS " +
					" FROM FOOTBALL_MATCH fm, FOOTBALL_OU_TEMP ft " +
					" WHERE fm.FIRST_TEAM_CODE = ft.FIRST_TEAM_CODE AND fm.SECOND_TEAM_CODE = ft.SECOND_TEAM_CODE AND " +
					" CHAMPION_CODE = UPPER(?) AND MATCH_DATE >= SYSDATE - 90/1440.0 AND MATCH_DATE < SYSDATE AND (" +
					"  STATUS <> 0 AND STATUS <> 5 AND STATUS <> 8 ) ORDER BY MATCH_DATE ASC ";

			preStmt = conn.prepareStatement(sql);
			preStmt.setString(1, champCode);
			rs = preStmt.executeQuery();
			vtTyles =  new Vector();
			Tyle tyle = null;
			String prevRound = null;
			while (rs.next()) {
				tyle = new Tyle();
				tyle.setMatchId(rs.getBigDecimal(1));
				tyle.setChampionCode(rs.getString(2));
				tyle.setFirstTeamCode(rs.getString(3));
				tyle.setSecondTeamCode(rs.getString(4));
				tyle.setMatchDate(rs.getTimestamp(5));
				tyle.setHandicapAsian(rs.getString(6));
				tyle.setHandicapAsian_1(rs.getString(7));
				tyle.setHandicapAsian_2(rs.getString(8));

				tyle.setHandicapEuro(rs.getString(9));
				tyle.setHandicapEuro_1(rs.getString(10));
				tyle.setHandicapEuro_2(rs.getString(11));
				tyle.setChannel(rs.getString(12));
				tyle.setStatus(rs.getInt(13));
				tyle.setRound(rs.getString(14));
				tyle.setLiveTime(rs.getInt(15));
				// Goals are read as strings here, while the FootballMatch mappers read them with
				// getInt, so a NULL becomes null rather than 0.
				tyle.setFirstTeamGoals(rs.getString(16));
				tyle.setSecondTeamGoals(rs.getString(17));


				// The first row's round becomes the reference. At the first row of another round
				// the method returns what it has collected, and the finally block still releases
				// the connection.
				if (prevRound == null) prevRound = tyle.getRound();

				// * Chi lay 1 round. Quan trong khi tranh fixtures co 1 don vi tren 2 giai. VD: spain "Vong 28" trung voi "Vong 28" cua coppa del rey
				if (!(tyle.getRound().equals(prevRound))) {
					return vtTyles;
				}
				vtTyles.add(tyle);
			}
		} catch (SQLException ex) {
			logger.error("findTyleLive: Error executing SQL " + sql + ">>>" +ex.toString());
		} finally {
			releaseConnection(conn, preStmt, rs);
		}
		return vtTyles;
	}

	// Co trong bang FOOTBALL_MATCH
	public Collection findTyleList(String champCode, String day, String month, String year) {
		// A null champion becomes %, otherwise it is upper-cased. day and month get the same %
		// default and zero-padding as findMatchesList, and a missing year becomes the current year
		// as a four-digit string.
		String championCode = (champCode == null) ? "%" : champCode.toUpperCase();
		if (day == null ) day = "%" ;
		else if (day.length() == 1) day = "0" + day;
		if (month == null) month = "%";
		else if (month.length() == 1) month = "0" + month;
		if (year == null) year = Integer.toString(Today.getInstance().getYear());

		Connection conn = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		String sql = null;
		Vector vtTyles =  null;
		try {
			conn = DBPool.getConnection();

			// Adds the three TYLE_CHAUAU columns, mapped to the HandicapChauAu fields of Tyle. The
			// round-based Tyle lists below do not load them.
			sql = "SELECT ID, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, MATCH_DATE, " +
					"HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, " +
					"HANDICAP_EURO, handicapEuro_1, handicapEuro_2, " +
					"TYLE_CHAUAU, TYLE_CHAUAU1, TYLE_CHAUAU2, " +
					"CHANNEL, STATUS " +
					"FROM FOOTBALL_MATCH " +
					"WHERE CHAMPION_CODE like ? AND " +
					"(TO_CHAR(Match_DATE, 'dd') like ? ) " +
					"and (TO_CHAR(Match_DATE, 'mm') like ?) " +
					"and (TO_CHAR(Match_DATE, 'yyyy') like ?) " +
					"ORDER BY MATCH_DATE ASC";

			preStmt = conn.prepareStatement(sql);
			preStmt.setString(1, championCode);
			preStmt.setString(2, day);
			preStmt.setString(3, month);
			preStmt.setString(4, year);

			rs = preStmt.executeQuery();
			vtTyles =  new Vector();
			Tyle tyle = null;
			while (rs.next()) {
				tyle = new Tyle();
				tyle.setMatchId(rs.getBigDecimal(1));
				tyle.setChampionCode(rs.getString(2));
				tyle.setFirstTeamCode(rs.getString(3));
				tyle.setSecondTeamCode(rs.getString(4));
				tyle.setMatchDate(rs.getTimestamp(5));


				tyle.setHandicapAsian(rs.getString(6));
				tyle.setHandicapAsian_1(rs.getString(7));
				tyle.setHandicapAsian_2(rs.getString(8));

				tyle.setHandicapEuro(rs.getString(9));
				tyle.setHandicapEuro_1(rs.getString(10));
				tyle.setHandicapEuro_2(rs.getString(11));

				tyle.setHandicapChauAu(rs.getString(12));
				tyle.setHandicapChauAu_1(rs.getString(13));
				tyle.setHandicapChauAu_2(rs.getString(14));
				tyle.setChannel(rs.getString(15));
				tyle.setStatus(rs.getInt(16));

				vtTyles.add(tyle);
			}
		} catch (SQLException ex) {
			logger.error("findTyleList: Error executing SQL " + sql + ">>>" +ex.toString());
		} finally {
			releaseConnection(conn, preStmt, rs);
		}
		return vtTyles;
	}

	// Co trong bang FOOTBALL_MATCH
	public Collection findTyleNextInRound(String champCode) {
		// Delegates with limitedTime = true, so only matches up to 30 days ahead are considered.
		return findTyleNextInRound(champCode, true);
	}

	// Co trong bang FOOTBALL_MATCH
	public Collection findTyleNextInRound(String champCode, boolean limitedTime) {
		// A null champion returns null without a query.
		if (champCode == null) return null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		String sql = null;
		Vector vtTyles =  null;
		try {
			conn = DBPool.getConnection();

			//Them 60 phut cho tran dau da xong, lay lich ra
			sql = "SELECT ID, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, MATCH_DATE, " +
					"HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, " +
					"HANDICAP_EURO, handicapEuro_1, handicapEuro_2, " +
					"CHANNEL, STATUS, ROUND " +
					"FROM FOOTBALL_MATCH " +
					"WHERE CHAMPION_CODE = UPPER(?) AND MATCH_DATE > ? ";
			// The upper bound is optional SQL text; when present it is parameter 3, set 30 days
			// ahead. Unlike findTyleNextInRoundLive there is no STATUS filter, and the lower bound
			// is 60 minutes ago from the application clock rather than SYSDATE.
			if (limitedTime) sql += " AND MATCH_DATE < ? ";
			sql += "ORDER BY MATCH_DATE ASC";

			preStmt = conn.prepareStatement(sql);
			preStmt.setString(1, champCode);
			preStmt.setTimestamp(2, DateTime.beforeNow(60).getTimestamp());
			if (limitedTime)  preStmt.setTimestamp(3, DateTime.afterNowDay(30).getTimestamp());
			rs = preStmt.executeQuery();
			vtTyles =  new Vector();
			Tyle tyle = null;
			String prevRound = null;
			while (rs.next()) {
				tyle = new Tyle();
				tyle.setMatchId(rs.getBigDecimal(1));
				tyle.setChampionCode(rs.getString(2));
				tyle.setFirstTeamCode(rs.getString(3));
				tyle.setSecondTeamCode(rs.getString(4));
				tyle.setMatchDate(rs.getTimestamp(5));


				tyle.setHandicapAsian(rs.getString(6));
				tyle.setHandicapAsian_1(rs.getString(7));
				tyle.setHandicapAsian_2(rs.getString(8));

				tyle.setHandicapEuro(rs.getString(9));
				tyle.setHandicapEuro_1(rs.getString(10));
				tyle.setHandicapEuro_2(rs.getString(11));

				tyle.setChannel(rs.getString(12));
				tyle.setStatus(rs.getInt(13));
				tyle.setRound(rs.getString(14));


				// As in findTyleLive, only the first round is returned, and a change of round
				// returns early from inside the loop.
				if (prevRound == null) prevRound = tyle.getRound();

				// * Chi lay 1 round. Quan trong khi tranh fixtures co 1 don vi tren 2 giai. VD: spain "Vong 28" trung voi "Vong 28" cua coppa del rey
				if (!(tyle.getRound().equals(prevRound))) {
					return vtTyles;
				}
				vtTyles.add(tyle);
			}
		} catch (SQLException ex) {
			logger.error("findTyleNextInRound: Error executing SQL " + sql + ">>>" +ex.toString());
		} finally {
			releaseConnection(conn, preStmt, rs);
		}
		return vtTyles;
	}

	// Lấy lịch thi đấu chỉ một giải đấu với đúng round, season. Co trong bang FOOTBALL_MATCH
	public Collection findTyleList(String champCode, String round, BigDecimal seasonId) {
		// A null champion or round becomes %, and the champion is upper-cased. SEASON_ID must
		// equal seasonId exactly, and results are ordered by date.
		String championCode = (champCode == null) ? "%" : champCode.toUpperCase();
		if (round == null ) round = "%" ;

		Connection conn = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		String sql = null;
		Vector vtTyles =  null;
		try {
			conn = DBPool.getConnection();

			sql = "SELECT ID, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, MATCH_DATE, " +
					"HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, " +
					"HANDICAP_EURO, handicapEuro_1, handicapEuro_2, " +
					"CHANNEL, STATUS " +
					"FROM FOOTBALL_MATCH " +
					"WHERE CHAMPION_CODE like ? AND ROUND like ? AND SEASON_ID = ? " +
					"ORDER BY MATCH_DATE ASC";

			preStmt = conn.prepareStatement(sql);

			preStmt.setString(1, championCode);
			preStmt.setString(2, round);
			preStmt.setBigDecimal(3, seasonId);

			rs = preStmt.executeQuery();
			vtTyles =  new Vector();
			Tyle tyle = null;
			while (rs.next()) {
				tyle = new Tyle();
				tyle.setMatchId(rs.getBigDecimal(1));
				tyle.setChampionCode(rs.getString(2));
				tyle.setFirstTeamCode(rs.getString(3));
				tyle.setSecondTeamCode(rs.getString(4));
				tyle.setMatchDate(rs.getTimestamp(5));

				tyle.setHandicapAsian(rs.getString(6));
				tyle.setHandicapAsian_1(rs.getString(7));
				tyle.setHandicapAsian_2(rs.getString(8));

				tyle.setHandicapEuro(rs.getString(9));
				tyle.setHandicapEuro_1(rs.getString(10));
				tyle.setHandicapEuro_2(rs.getString(11));
				tyle.setChannel(rs.getString(12));
				tyle.setStatus(rs.getInt(13));

				vtTyles.add(tyle);
			}
		} catch (SQLException ex) {
			logger.error("findTyleList: Error executing SQL " + sql + ">>>" +ex.toString());
		} finally {
			releaseConnection(conn, preStmt, rs);
		}
		return vtTyles;
	}

	// Co trong bang FOOTBALL_MATCH
	public Collection findTyleList(int numberOfPrevMinutes, int numberOfNextHours) {
		Connection conn = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		String sql = null;
		Vector vtTyles =  null;
		try {
			 conn = DBPool.getConnection();
			// Lists matches of every champion dated from numberOfPrevMinutes ago to
			// numberOfNextHours ahead, ordered by champion and then date, with no status filter.
			sql = "SELECT ID, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, MATCH_DATE, " +
					"HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, " +
					"HANDICAP_EURO, handicapEuro_1, handicapEuro_2, " +
					"CHANNEL, STATUS " +
					"FROM FOOTBALL_MATCH " +
					"WHERE MATCH_DATE > ? AND MATCH_DATE < ? " +
					"ORDER BY CHAMPION_CODE, MATCH_DATE ASC";

			preStmt = conn.prepareStatement(sql);
			// The two arguments use different units: the lower bound is in minutes through
			// beforeNow and the upper bound in hours through afterNowHour. (30, 6) therefore means
			// 30 minutes back to 6 hours ahead.
			preStmt.setTimestamp(1, DateTime.getInstance().beforeNow(numberOfPrevMinutes).getTimestamp());
			preStmt.setTimestamp(2, DateTime.getInstance().afterNowHour(numberOfNextHours).getTimestamp());
			rs = preStmt.executeQuery();
			vtTyles =  new Vector();
			Tyle tyle = null;
			while (rs.next()) {
				tyle = new Tyle();
				tyle.setMatchId(rs.getBigDecimal(1));
				tyle.setChampionCode(rs.getString(2));
				tyle.setFirstTeamCode(rs.getString(3));
				tyle.setSecondTeamCode(rs.getString(4));
				tyle.setMatchDate(rs.getTimestamp(5));

				tyle.setHandicapAsian(rs.getString(6));
				tyle.setHandicapAsian_1(rs.getString(7));
				tyle.setHandicapAsian_2(rs.getString(8));

				tyle.setHandicapEuro(rs.getString(9));
				tyle.setHandicapEuro_1(rs.getString(10));
				tyle.setHandicapEuro_2(rs.getString(11));
				tyle.setChannel(rs.getString(12));
				tyle.setStatus(rs.getInt(13));

				vtTyles.add(tyle);
			}
		} catch (SQLException ex) {
			logger.error("findTyleList: Error executing SQL " + sql + ">>>" +ex.toString());
		} finally {
			releaseConnection(conn, preStmt, rs);
		}
		return vtTyles;
	}

	// Lay cac tran tu 11h59 ngay chon (mac dinh hom nay) den 11h59 ngay hom sau
	// Co trong bang FOOTBALL_MATCH
	public Collection findTyleListFrom12H(String champCode, String round, String day, String month, String year, boolean ordered2Team) {
		// Same windowing as findMatchesListFrom12H, returning Tyle beans. A null champion or round
		// becomes %, and ordered2Team puts the champion code first in the sort.
		String championCode = (champCode == null) ? "%" : champCode.toUpperCase();
		if (round == null ) round = "%" ;

		DateTime fromDate = new DateTime();
		// parseInt runs before the try, so a non-numeric day, month or year throws a
		// NumberFormatException to the caller before any connection is taken.
		if (day != null && day.length() > 0) fromDate.setDay(Integer.parseInt(day));
		if (month != null && month.length() > 0) fromDate.setMonth(Integer.parseInt(month));
		if (year != null && year.length() > 0) fromDate.setYear(Integer.parseInt(year));
		fromDate.setHour(11);
		fromDate.setMinute(59);
		DateTime toDate = (fromDate).nextDay();

		Connection conn = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		String sql = null;
		Vector vtTyles =  null;
		try {
			conn = DBPool.getConnection();

			sql = "SELECT ID, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, MATCH_DATE, " +
					"HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, " +
					"HANDICAP_EURO, handicapEuro_1, handicapEuro_2, " +
					"CHANNEL, STATUS " +
					"FROM FOOTBALL_MATCH " +
					"WHERE CHAMPION_CODE like ? AND ROUND like ? AND MATCH_DATE > ? AND MATCH_DATE < ? ";
			if (ordered2Team) sql += "ORDER BY CHAMPION_CODE, MATCH_DATE ASC";
			else sql += "ORDER BY MATCH_DATE ASC";

			preStmt = conn.prepareStatement(sql);

			preStmt.setString(1, championCode);
			preStmt.setString(2, round);
			preStmt.setTimestamp(3, fromDate.getTimestamp());
			preStmt.setTimestamp(4, toDate.getTimestamp());
			rs = preStmt.executeQuery();
			vtTyles =  new Vector();
			Tyle tyle = null;
			while (rs.next()) {
				tyle = new Tyle();
				tyle.setMatchId(rs.getBigDecimal(1));
				tyle.setChampionCode(rs.getString(2));
				tyle.setFirstTeamCode(rs.getString(3));
				tyle.setSecondTeamCode(rs.getString(4));
				tyle.setMatchDate(rs.getTimestamp(5));

				tyle.setHandicapAsian(rs.getString(6));
				tyle.setHandicapAsian_1(rs.getString(7));
				tyle.setHandicapAsian_2(rs.getString(8));

				tyle.setHandicapEuro(rs.getString(9));
				tyle.setHandicapEuro_1(rs.getString(10));
				tyle.setHandicapEuro_2(rs.getString(11));
				tyle.setChannel(rs.getString(12));
				tyle.setStatus(rs.getInt(13));
				vtTyles.add(tyle);
			}
		} catch (SQLException ex) {
			logger.error("findTyleListFrom12H: Error executing SQL " + sql + ">>>" +ex.toString());
		} finally {
			releaseConnection(conn, preStmt, rs);
		}
		return vtTyles;
	}

	/**
	 * Returns every match of one champion, round and season, earliest first, with the half-time
	 * fields and the THEDO pair from FOOTBALL_WLINE. A null round returns null; otherwise the
	 * Vector exists from the start, so an error leaves it empty or partial.
	 */
	public Collection findMatchesInRound(String championCode, String round, BigDecimal seasonId) {
		if (round == null) return null;

		Connection conn = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		String sql = null;
		Vector vtMatches = new Vector();
		try {
			conn = DBPool.getConnection();

			// The LEFT JOIN keeps matches without a FOOTBALL_WLINE row. ID is qualified with fm so
			// that it refers to the match table, and CHAMPION_CODE is compared exactly, without
			// UPPER.
			sql = "SELECT fm.ID, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, " +
					" FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, STATUS, ROUND, LIVE_TIME, isInKQList, isInKQList1770, " +
					" isInKQPlayersList, ISINKQPLAYERS1770, PLAYERS1, PLAYERS2, "+
					"KQ_HIEP1, IS_KQ_HIEP1, THEDO1, THEDO2 " +
					" FROM FOOTBALL_MATCH fm " +
					"LEFT JOIN FOOTBALL_WLINE fl ON fm.ID = fl.MATCH_ID " +
					" WHERE  CHAMPION_CODE = ? AND ROUND = ? " +
					" AND SEASON_ID = ? " +
					" ORDER BY MATCH_DATE ASC";

			preStmt = conn.prepareStatement(sql);

			preStmt.setString(1, championCode);
			preStmt.setString(2, round);
			preStmt.setBigDecimal(3, seasonId);

			rs = preStmt.executeQuery();

			FootballMatch match = null;
			while (rs.next()) {
				match = new FootballMatch();
				match.setId(rs.getBigDecimal(1));
				match.setMatchDate(rs.getTimestamp(2));
				match.setMatchCode(rs.getString(3));
				match.setChampionCode(rs.getString(4));
				match.setFirstTeamCode(rs.getString(5));
				match.setSecondTeamCode(rs.getString(6));
				match.setFirstTeamGoals(rs.getInt(7));
				match.setSecondTeamGoals(rs.getInt(8));
				match.setStatus(rs.getInt(9));
				match.setRound(rs.getString(10));
				match.setLiveTime(rs.getInt(11));
				match.setInKQList(rs.getBoolean(12));
				match.setInKQList1770(rs.getBoolean(13));
				match.setInKQPlayersList(rs.getBoolean(14));
				match.setInKQPlayers1770(rs.getBoolean(15));
				match.setPlayers1(rs.getString(16));
				match.setPlayers2(rs.getString(17));
                

			    match.setKqHiep1(rs.getString(18));
			    match.setIsKqHiep1(rs.getBoolean(19));
			    // A match without FOOTBALL_WLINE data gets 0 for both THEDO values through getInt.
			    match.setThedo1(rs.getInt(20));
			    match.setThedo2(rs.getInt(21));
			    

				vtMatches.addElement(match);
			}
		} catch (SQLException ex) {
			logger.error("findMatchesInRound: Error executing SQL " + sql + ">>>" +ex.toString());
		} finally {
			releaseConnection(conn, preStmt, rs);
		}
		return vtMatches;
	}

	/**
	 * Same query as findMatchesInRound without the FOOTBALL_WLINE join, so THEDO1 and THEDO2 stay
	 * at bean defaults. Errors are logged with the findMatchesInRound prefix.
	 */
	public Collection findMatchesInRound_old(String championCode, String round, BigDecimal seasonId) {
		if (round == null) return null;

		Connection conn = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		String sql = null;
		Vector vtMatches = new Vector();
		try {
			conn = DBPool.getConnection();

			sql = "SELECT ID, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, " +
					" FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, STATUS, ROUND, LIVE_TIME, isInKQList, isInKQList1770, " +
					" isInKQPlayersList, ISINKQPLAYERS1770, PLAYERS1, PLAYERS2, "+
					"KQ_HIEP1, IS_KQ_HIEP1 " + 
					" FROM FOOTBALL_MATCH " +
					"WHERE  CHAMPION_CODE = ? AND ROUND = ? " +
					" AND SEASON_ID = ? " +
					" ORDER BY MATCH_DATE ASC";

			preStmt = conn.prepareStatement(sql);

			preStmt.setString(1, championCode);
			preStmt.setString(2, round);
			preStmt.setBigDecimal(3, seasonId);

			rs = preStmt.executeQuery();

			FootballMatch match = null;
			while (rs.next()) {
				match = new FootballMatch();
				match.setId(rs.getBigDecimal(1));
				match.setMatchDate(rs.getTimestamp(2));
				match.setMatchCode(rs.getString(3));
				match.setChampionCode(rs.getString(4));
				match.setFirstTeamCode(rs.getString(5));
				match.setSecondTeamCode(rs.getString(6));
				match.setFirstTeamGoals(rs.getInt(7));
				match.setSecondTeamGoals(rs.getInt(8));
				match.setStatus(rs.getInt(9));
				match.setRound(rs.getString(10));
				match.setLiveTime(rs.getInt(11));
				match.setInKQList(rs.getBoolean(12));
				match.setInKQList1770(rs.getBoolean(13));
				match.setInKQPlayersList(rs.getBoolean(14));
				match.setInKQPlayers1770(rs.getBoolean(15));
				match.setPlayers1(rs.getString(16));
				match.setPlayers2(rs.getString(17));
                

			    match.setKqHiep1(rs.getString(18));
			    match.setIsKqHiep1(rs.getBoolean(19));

         
				vtMatches.addElement(match);
			}
		} catch (SQLException ex) {
			logger.error("findMatchesInRound: Error executing SQL " + sql + ">>>" +ex.toString());
		} finally {
			releaseConnection(conn, preStmt, rs);
		}
		return vtMatches;
	}

    
	/**
	 * Query text used by findMatchesOfTeamFinished, which appends the ORDER BY and binds the team
	 * code to both placeholders. Codes are compared exactly, without UPPER.
	 */
	private static final String FIND_BY_TEAM_FINISHED_SQL="SELECT ID, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, " +
			"FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, STATUS " +
			"FROM FOOTBALL_MATCH WHERE FIRST_TEAM_CODE= ? OR  SECOND_TEAM_CODE = ? AND MATCH_DATE < SYSDATE";
	/**
	 * Used by findMatchesOf2TeamFinished, which appends ORDER BY MATCH_DATE DESC. The two
	 * parenthesised pairs are bound with the teams in opposite orders.
	 */
	private static final String FIND_BY_2TEAM_FINISHED_SQL="SELECT ID, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, " +
			"FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, STATUS" +
			" FROM FOOTBALL_MATCH WHERE " +
			"(FIRST_TEAM_CODE = ? AND  SECOND_TEAM_CODE = ?)" +
			" OR (FIRST_TEAM_CODE = ? AND SECOND_TEAM_CODE = ?)" +
			" AND MATCH_DATE < SYSDATE";
	/**
	 * Used by findBy2TeamCode. The second pair lists SECOND_TEAM_CODE first, so binding team1,
	 * team2, team1, team2 in that order covers both arrangements of the two teams.
	 */
	private static final String FIND_BY_2TEAM_CODE_SQL="SELECT ID,INFO ,MATCH_DATE,MATCH_CODE,HANDICAP_ASIAN," +
	" CHAMPION_CODE,FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LAST_UPDATED, STATUS ," +
	"ROUND,FIRST_TEAM_START,SECOND_TEAM_START, HANDICAP_EURO,LIVE_TIME,ISLIVE,INFO_MORE1,INFO_MORE2," +
	"players1,players2,isInKQList," +
	"isInKQPlayersList,handicapAsian_1,handicapAsian_2,isInKQList1770,SEASON_ID  FROM FOOTBALL_MATCH WHERE " +
	"(FIRST_TEAM_CODE= ? AND  SECOND_TEAM_CODE =?)" +
	"or" +
	"(SECOND_TEAM_CODE= ? AND   FIRST_TEAM_CODE=?)" +
	" order by MATCH_DATE desc ";
	
	/**
	 * Used by findByChampionCodeTeamCodeAndFinished. STATUS 5 is written into the text, and the
	 * same team code is bound to both team placeholders.
	 */
	private static final String FIND_BY_CHAMPION_TEAM_FINISHED_SQL =
		"SELECT ID,INFO ,MATCH_DATE,MATCH_CODE,HANDICAP_ASIAN," +
		" CHAMPION_CODE,FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LAST_UPDATED, STATUS ," +
		"ROUND,FIRST_TEAM_START,SECOND_TEAM_START, HANDICAP_EURO,LIVE_TIME,ISLIVE,INFO_MORE1,INFO_MORE2," +
		"players1,players2,isInKQList," +
		"isInKQPlayersList,handicapAsian_1,handicapAsian_2,isInKQList1770,SEASON_ID  FROM FOOTBALL_MATCH" +
		" WHERE CHAMPION_CODE= ? AND (FIRST_TEAM_CODE=? OR SECOND_TEAM_CODE=? ) AND STATUS=5 " +
		" AND SEASON_ID=?";
//	 trong 180 phut dau
	private static final String FIND_BY_CHAMPION_ROUND_SEASON_PLAYING_SQL="SELECT ID, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, " +
			"FIRST_TEAM_CODE, SECOND_TEAM_CODE, " +
			" FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, STATUS, ROUND, LIVE_TIME, isInKQList, " +
			" isInKQPlayersList, isInKQList1770 " +
			" FROM FOOTBALL_MATCH " +
			"WHERE  CHAMPION_CODE = ? AND ROUND = ? " +
			" AND SEASON_ID = ? AND MATCH_DATE > ? AND MATCH_DATE < ? "+
			" AND STATUS  <> 8 ORDER BY MATCH_DATE ASC";
	/**
	 * Used by findMatchesNotEnd: one champion, round and season whose STATUS is neither 5 nor 8,
	 * with no date limit.
	 */
	private static final String FIND_BY_CHAMPION_ROUND_SEASON_NOT_END_SQL="SELECT ID, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, " +
	"FIRST_TEAM_CODE, SECOND_TEAM_CODE, " +
	" FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, STATUS, ROUND, LIVE_TIME, isInKQList, " +
	" isInKQPlayersList, isInKQList1770 " +
	" FROM FOOTBALL_MATCH " +
	"WHERE  CHAMPION_CODE = ? AND ROUND = ? AND SEASON_ID = ? " +
	" AND STATUS  <> 5" +
	" AND STATUS  <> 8 ORDER BY MATCH_DATE ASC";
	//từ giờ gần nhất
	private static final String FIND_BY_CHAMPION_ROUND_SEASON_NEAR_NOW_SQL="SELECT ID, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, " +
			"FIRST_TEAM_CODE, SECOND_TEAM_CODE, " +
			" FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, STATUS, ROUND, LIVE_TIME, isInKQList, " +
			" isInKQPlayersList, isInKQList1770 " +
			" FROM FOOTBALL_MATCH " +
			"WHERE CHAMPION_CODE = ? AND ROUND = ? AND SEASON_ID = ? " +
			" AND MATCH_DATE > ? " +
			" ORDER BY MATCH_DATE ASC";

	/**
	 * Used by findMatchesPlaying(): all champions within a date window bound by the caller,
	 * leaving out STATUS 5 and 8, sorted by champion and then date.
	 */
	private static final String FIND_PLAYING_SQL="SELECT ID, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, " +
			"FIRST_TEAM_CODE, SECOND_TEAM_CODE, " +
			" FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, STATUS, ROUND, LIVE_TIME, isInKQList, " +
			" isInKQPlayersList, isInKQList1770 " +
			" FROM FOOTBALL_MATCH " +
			"WHERE MATCH_DATE > ? AND MATCH_DATE < ? " +
			" AND STATUS  <> 8" +
			" AND STATUS  <> 5" +
			" ORDER BY CHAMPION_CODE, MATCH_DATE ASC";
	/**
	 * Used by findMatchesPlayingExceptChampion. Besides 5 and 8 it also drops STATUS 0, and the
	 * excluded champion is parameter 3.
	 */
	private static final String FIND_PLAYING_EXCEPT_CHAMPION_SQL="SELECT ID, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, " +
	"FIRST_TEAM_CODE, SECOND_TEAM_CODE, " +
	" FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, STATUS, ROUND, LIVE_TIME, isInKQList, " +
	" isInKQPlayersList, isInKQList1770 " +
	" FROM FOOTBALL_MATCH " +
	"WHERE MATCH_DATE > ? AND MATCH_DATE < ? " +
	" AND STATUS  <> 8" +
	" AND STATUS  <> 0" +
	" AND STATUS  <> 5" +
	" AND CHAMPION_CODE  <> ?" +
	" ORDER BY CHAMPION_CODE, MATCH_DATE ASC";
	

	/**
	 * Finds the matches of a champion's round and season dated from 180 minutes ago to 360 minutes ahead.
	 */
	public Collection findMatchesPlaying(String championCode, String round, BigDecimal seasonId) {
		// Only a null round is rejected; champion and season are bound as given.
		if(round==null)  return null;
        // Connection, statement, result set
        Connection conn = null;
        java.sql.PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;
        Vector list = new Vector();
        try{
        	conn = DBPool.getConnection();
        	sql = FIND_BY_CHAMPION_ROUND_SEASON_PLAYING_SQL;
        	// The window bounds go to parameters 4 and 5 of the shared query, which also leaves
        	// out STATUS 8.
        	DateTime from=DateTime.beforeNow(180);
        	DateTime to=DateTime.afterNow(360);
            ps = conn.prepareStatement(sql);
            ps.setString(1,championCode);
            ps.setString(2,round);
            ps.setBigDecimal(3, seasonId);
            ps.setTimestamp(4, from.getTimestamp());
            ps.setTimestamp(5, to.getTimestamp());
            rs = ps.executeQuery();

            FootballMatch obj = null;
            while (rs.next())
            {
            	obj = new FootballMatch();
            	// i is reset to 1 for each row and advances once per getter, so the setter order
            	// must follow the SELECT list exactly; inserting a setter shifts every later
            	// column.
            	int i = 1;
                obj.setId(rs.getBigDecimal(i++));
                obj.setMatchDate(rs.getTimestamp(i++));
                obj.setMatchCode(rs.getString(i++));
                obj.setChampionCode(rs.getString(i++));
                obj.setFirstTeamCode(rs.getString(i++));
                obj.setSecondTeamCode(rs.getString(i++));
                obj.setFirstTeamGoals(rs.getInt(i++));
                obj.setSecondTeamGoals(rs.getInt(i++));
                obj.setStatus(rs.getInt(i++));
                obj.setRound(rs.getString(i++));
                obj.setLiveTime(rs.getInt(i++));
                obj.setInKQList(rs.getBoolean(i++));
                obj.setInKQPlayersList(rs.getBoolean(i++));
                obj.setInKQList1770(rs.getBoolean(i++));
                      
                list.addElement(obj);
            }
          }
        catch (SQLException ex){
        		logger.error(new StringBuffer("findMatchesPlaying: Error executing SQL ").append(sql).append(">>>").append(ex.toString()).toString());
             }
        finally{
        			releaseConnection(conn,ps,rs);
            }
        return list;
	}
	/**
	 * Returns all matches of the champion, round and season whose STATUS is neither 5 nor 8,
	 * earliest first, with no date limit. A null round returns null, and errors are logged with
	 * the findMatchesNotEnd24h prefix.
	 */
	public Collection findMatchesNotEnd(String championCode, String round, BigDecimal seasonId) {
		if(round==null)  return null;
        // Connection, statement, result set
        Connection conn = null;
        java.sql.PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;
        Vector list = new Vector();
        try{
        	conn = DBPool.getConnection();
        	sql = FIND_BY_CHAMPION_ROUND_SEASON_NOT_END_SQL;
            ps = conn.prepareStatement(sql);
            ps.setString(1,championCode);
            ps.setString(2,round);
            ps.setBigDecimal(3, seasonId);
            rs = ps.executeQuery();

            FootballMatch obj = null;
            while (rs.next())
            {
            	obj = new FootballMatch();
            	int i = 1;
                obj.setId(rs.getBigDecimal(i++));
                obj.setMatchDate(rs.getTimestamp(i++));
                obj.setMatchCode(rs.getString(i++));
                obj.setChampionCode(rs.getString(i++));
                obj.setFirstTeamCode(rs.getString(i++));
                obj.setSecondTeamCode(rs.getString(i++));
                obj.setFirstTeamGoals(rs.getInt(i++));
                obj.setSecondTeamGoals(rs.getInt(i++));
                obj.setStatus(rs.getInt(i++));
                obj.setRound(rs.getString(i++));
                obj.setLiveTime(rs.getInt(i++));
                obj.setInKQList(rs.getBoolean(i++));
                obj.setInKQPlayersList(rs.getBoolean(i++));
                obj.setInKQList1770(rs.getBoolean(i++));
                      
                list.addElement(obj);
            }
          }
        catch (SQLException ex){
        		logger.error(new StringBuffer("findMatchesNotEnd24h: Error executing SQL ").append(sql).append(">>>").append(ex.toString()).toString());
             }
        finally{
        			releaseConnection(conn,ps,rs);
            }
        return list;
	}
	/**
	 * Finds the matches of a champion's round and season dated after 200 minutes ago.
	 */
	public Collection findMatchesNearNow(String championCode, String round, BigDecimal seasonId) {
		// A null round returns null; champion and season are not checked.
		if(round==null)  return null;
        // Connection, statement, result set
        Connection conn = null;
        java.sql.PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;
        Vector list = new Vector();
        try{
        	conn = DBPool.getConnection();
        	sql = FIND_BY_CHAMPION_ROUND_SEASON_NEAR_NOW_SQL;
        	// Only a lower bound is bound, as parameter 4. There is no upper bound and no status
        	// filter, so every later match of the round, however far ahead, is included.
        	DateTime from=DateTime.beforeNow(200);
            ps = conn.prepareStatement(sql);
            ps.setString(1,championCode);
            ps.setString(2,round);
            ps.setBigDecimal(3, seasonId);
            ps.setTimestamp(4, from.getTimestamp());
            rs = ps.executeQuery();

            FootballMatch obj = null;
            while (rs.next())
            {
            	obj = new FootballMatch();
            	int i = 1;
                obj.setId(rs.getBigDecimal(i++));
                obj.setMatchDate(rs.getTimestamp(i++));
                obj.setMatchCode(rs.getString(i++));
                obj.setChampionCode(rs.getString(i++));
                obj.setFirstTeamCode(rs.getString(i++));
                obj.setSecondTeamCode(rs.getString(i++));
                obj.setFirstTeamGoals(rs.getInt(i++));
                obj.setSecondTeamGoals(rs.getInt(i++));
                obj.setStatus(rs.getInt(i++));
                obj.setRound(rs.getString(i++));
                obj.setLiveTime(rs.getInt(i++));
                obj.setInKQList(rs.getBoolean(i++));
                obj.setInKQPlayersList(rs.getBoolean(i++));
                obj.setInKQList1770(rs.getBoolean(i++));
                      
                list.addElement(obj);
            }
          }
        catch (SQLException ex){
        		logger.error(new StringBuffer("findMatchesNearNow: Error executing SQL ").append(sql).append(">>>").append(ex.toString()).toString());
             }
        finally{
        			releaseConnection(conn,ps,rs);
            }
        return list;
	}
	/**
	 * Finds the matches of all champions dated from 180 minutes ago to 60 minutes ahead.
	 */
	public Collection findMatchesPlaying() {
        // Connection, statement, result set
        Connection conn = null;
        java.sql.PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;
        Vector list = new Vector();
        try{
        	conn = DBPool.getConnection();
        	sql = FIND_PLAYING_SQL;
        	// Both bounds come from the application clock. The Vector is created before the query,
        	// so errors give an empty or partial list, never null.
        	DateTime from=DateTime.beforeNow(180);
        	DateTime to=DateTime.afterNow(60);
            ps = conn.prepareStatement(sql);
            ps.setTimestamp(1, from.getTimestamp());
            ps.setTimestamp(2, to.getTimestamp());
            rs = ps.executeQuery();

            FootballMatch obj = null;
            while (rs.next())
            {
            	obj = new FootballMatch();
            	int i = 1;
                obj.setId(rs.getBigDecimal(i++));
                obj.setMatchDate(rs.getTimestamp(i++));
                obj.setMatchCode(rs.getString(i++));
                obj.setChampionCode(rs.getString(i++));
                obj.setFirstTeamCode(rs.getString(i++));
                obj.setSecondTeamCode(rs.getString(i++));
                obj.setFirstTeamGoals(rs.getInt(i++));
                obj.setSecondTeamGoals(rs.getInt(i++));
                obj.setStatus(rs.getInt(i++));
                obj.setRound(rs.getString(i++));
                obj.setLiveTime(rs.getInt(i++));
                obj.setInKQList(rs.getBoolean(i++));
                obj.setInKQPlayersList(rs.getBoolean(i++));
                obj.setInKQList1770(rs.getBoolean(i++));
                      
                list.addElement(obj);
            }
          }
        catch (SQLException ex){
        		logger.error(new StringBuffer("findMatchesPlaying: Error executing SQL ").append(sql).append(">>>").append(ex.toString()).toString());
             }
        finally{
        			releaseConnection(conn,ps,rs);
            }
        return list;
	}
	/**
	 * Finds the matches dated from 200 minutes ago to 10 minutes ahead, leaving out the given champion.
	 */
	public Collection findMatchesPlayingExceptChampion(String championCode) {
        // Connection, statement, result set
        Connection conn = null;
        java.sql.PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;
        Vector list = new Vector();
        try{
        	conn = DBPool.getConnection();
        	sql = FIND_PLAYING_EXCEPT_CHAMPION_SQL;
        	DateTime from=DateTime.beforeNow(200);
        	DateTime to=DateTime.afterNow(10);
            ps = conn.prepareStatement(sql);
            ps.setTimestamp(1, from.getTimestamp());
            ps.setTimestamp(2, to.getTimestamp());
            // The excluded champion is compared with <>, which in SQL is never true against NULL,
            // so a null championCode is expected to return no rows at all.
            ps.setString(3, championCode);
            rs = ps.executeQuery();

            FootballMatch obj = null;
            while (rs.next())
            {
            	obj = new FootballMatch();
            	int i = 1;
                obj.setId(rs.getBigDecimal(i++));
                obj.setMatchDate(rs.getTimestamp(i++));
                obj.setMatchCode(rs.getString(i++));
                obj.setChampionCode(rs.getString(i++));
                obj.setFirstTeamCode(rs.getString(i++));
                obj.setSecondTeamCode(rs.getString(i++));
                obj.setFirstTeamGoals(rs.getInt(i++));
                obj.setSecondTeamGoals(rs.getInt(i++));
                obj.setStatus(rs.getInt(i++));
                obj.setRound(rs.getString(i++));
                obj.setLiveTime(rs.getInt(i++));
                obj.setInKQList(rs.getBoolean(i++));
                obj.setInKQPlayersList(rs.getBoolean(i++));
                obj.setInKQList1770(rs.getBoolean(i++));
                      
                list.addElement(obj);
            }
          }
        catch (SQLException ex){
        		logger.error(new StringBuffer("findMatchesPlayingExceptChampion: Error executing SQL ").append(sql).append(">>>").append(ex.toString()).toString());
             }
        finally{
        			releaseConnection(conn,ps,rs);
            }
        return list;
	}
	/**
	 * Finds at most 10 matches of a team with status 5.
	 */
	public Collection findMatchesOfTeamFinished(String teamCode, boolean isDesc) {
		// A null team returns null; otherwise the list exists once the query has run.
		if(teamCode==null)  return null;
        // Connection, statement, result set
        Connection conn = null;
        java.sql.PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;
        Vector list =null;
        try{
        	conn = DBPool.getConnection();
            sql = FIND_BY_TEAM_FINISHED_SQL;
            // isDesc chooses the direction of the appended ORDER BY. With true the newest rows are
            // scanned first, so the ten kept are the latest.
            if(isDesc)
            sql += " ORDER BY MATCH_DATE DESC";
            else sql += " ORDER BY MATCH_DATE ASC";
            ps = conn.prepareStatement(sql);
            ps.setString(1,teamCode);        
            ps.setString(2,teamCode);
            rs = ps.executeQuery();
        	list= new Vector();
            FootballMatch obj = null;
            while (rs.next())
            {
            	obj = new FootballMatch();
            	int i = 1;
                obj.setId(rs.getBigDecimal(i++));
                obj.setMatchDate(rs.getTimestamp(i++));
                obj.setMatchCode(rs.getString(i++));
                obj.setChampionCode(rs.getString(i++));
                obj.setFirstTeamCode(rs.getString(i++));
                obj.setSecondTeamCode(rs.getString(i++));
                obj.setFirstTeamGoals(rs.getInt(i++));
                obj.setSecondTeamGoals(rs.getInt(i++));
                obj.setStatus(rs.getInt(i++));
                
                // The STATUS 5 filter is applied in Java, not SQL, so rows are fetched until ten
                // pass. If rows 1 to 3 have status 5 and row 4 has status 0, row 4 is skipped and
                // does not count toward ten.
                if(obj.getStatus()==5)
                list.addElement(obj);
                // The size check runs after every row. A team with fewer than ten qualifying
                // matches simply ends the loop when the rows run out.
                if(list.size()==10){break;}
            }
          }
        catch (SQLException ex){
        		logger.error(new StringBuffer("findMatchesOfTeamFinished: Error executing SQL ").append(sql).append(">>>").append(ex.toString()).toString());
             }
        finally{
        			releaseConnection(conn,ps,rs);
            }
        return list;
	}
	
	/**
	 * Finds at most 10 matches between two teams with status 5, newest first.
	 */
	public Collection findMatchesOf2TeamFinished(String team1Code, String team2Code) {
		// A null team1Code returns null before any query.
		if(team1Code==null ||team2Code==team1Code)  return null;
        // Connection, statement, result set
        Connection conn = null;
        java.sql.PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;
        Vector list=null;
        try{
        	conn = DBPool.getConnection();
            sql = FIND_BY_2TEAM_FINISHED_SQL;
            
            sql += " ORDER BY MATCH_DATE DESC";
            ps = conn.prepareStatement(sql);
            // Bound as team1, team2, team2, team1: the first pair matches team1 as the first side
            // and the second pair matches the reverse.
            ps.setString(1,team1Code);
            ps.setString(2,team2Code);
            ps.setString(3,team2Code);
            ps.setString(4,team1Code);
            rs = ps.executeQuery();
        	list= new Vector();
            FootballMatch obj = null;
            while (rs.next())
            {
            	obj = new FootballMatch();
            	int i = 1;
                obj.setId(rs.getBigDecimal(i++));
                obj.setMatchDate(rs.getTimestamp(i++));
                obj.setMatchCode(rs.getString(i++));
                obj.setChampionCode(rs.getString(i++));
                obj.setFirstTeamCode(rs.getString(i++));
                obj.setSecondTeamCode(rs.getString(i++));
                obj.setFirstTeamGoals(rs.getInt(i++));
                obj.setSecondTeamGoals(rs.getInt(i++));
                obj.setStatus(rs.getInt(i++));
                
                if(obj.getStatus()==5)
                list.addElement(obj);
                // Returning from inside the loop still runs the finally block, so the connection
                // is released. The list then holds exactly ten status-5 matches.
                if(list.size()==10){return list;}
            }
          }
        catch (SQLException ex){
        		logger.error(new StringBuffer("findMatchesOf2TeamFinished: Error executing SQL ").append(sql).append(">>>").append(ex.toString()).toString());
             }
        finally{
        			releaseConnection(conn,ps,rs);
            }
        return list;
	}
	
	/**
	 * Finds all matches between two teams, newest first.
	 */
	public Collection findBy2TeamCode(String team1Code, String team2Code) {
		// Either team code null returns null.
		if(team1Code==null ||team2Code==null)  return null;
        // Connection, statement, result set
        Connection conn = null;
        java.sql.PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;
        Vector list=null;
        try{
        	conn = DBPool.getConnection();
            sql = FIND_BY_2TEAM_CODE_SQL;
            
            ps = conn.prepareStatement(sql);
            // For team1 X and team2 Y, the binds X, Y, X, Y against FIRST=?, SECOND=? and then
            // SECOND=?, FIRST=? match an X-Y row in the first pair and a Y-X row in the second.
            ps.setString(1,team1Code);
            ps.setString(2,team2Code);
            ps.setString(3,team1Code);
            ps.setString(4,team2Code);
            rs = ps.executeQuery();
        	list= new Vector();
            FootballMatch obj = null;
            while (rs.next())
            {
            	obj = new FootballMatch();
            	int i = 1;
                // Read with a running index over the 28 columns of FIND_BY_2TEAM_CODE_SQL. No
                // status or date filter applies, so upcoming matches are included.
                obj.setId(rs.getBigDecimal(i++));
                obj.setInfo(rs.getString(i++));
                obj.setMatchDate(rs.getTimestamp(i++));
                obj.setMatchCode(rs.getString(i++));
                obj.setHandicapAsian(rs.getString(i++));
                obj.setChampionCode(rs.getString(i++));
                obj.setFirstTeamCode(rs.getString(i++));
                obj.setSecondTeamCode(rs.getString(i++));
                obj.setFirstTeamGoals(rs.getInt(i++));
                obj.setSecondTeamGoals(rs.getInt(i++));
                obj.setLastUpdated(rs.getTimestamp(i++));
                obj.setStatus(rs.getInt(i++));
                obj.setRound(rs.getString(i++));
                obj.setFirstTeamStart(rs.getString(i++));
                obj.setSecondTeamStart(rs.getString(i++));
                obj.setHandicapEuro(rs.getString(i++));
                obj.setLiveTime(rs.getInt(i++));
                obj.setLive(rs.getBoolean(i++));
                obj.setInfo_more1(rs.getString(i++));
                obj.setInfo_more2(rs.getString(i++));
                obj.setPlayers1(rs.getString(i++));
                obj.setPlayers2(rs.getString(i++));
                obj.setInKQList(rs.getBoolean(i++));
                obj.setInKQPlayersList(rs.getBoolean(i++));
                obj.setHandicapAsian_1(rs.getString(i++));
                obj.setHandicapAsian_2(rs.getString(i++));
                obj.setInKQList1770(rs.getBoolean(i++));
                obj.setSeasonId(rs.getBigDecimal(i++));
                list.addElement(obj);
            }
          }
        catch (SQLException ex){
        		logger.error(new StringBuffer("findBy2TeamCode: Error executing SQL ").append(sql).append(">>>").append(ex.toString()).toString());
             }
        finally{
        			releaseConnection(conn,ps,rs);
            }
        return list;
	}
	
	/**
	 * Finds the matches with status 5 of a team in a champion's season.
	 */
	public Collection findByChampionCodeTeamCodeAndFinished(
			String championCode, String teamCode, BigDecimal seasonId) {
		// Only a null champion returns null; teamCode and seasonId are not checked. Errors are
		// logged with the findByDate prefix.
		if(championCode==null)  return null;
        // Connection, statement, result set
        Connection conn = null;
        java.sql.PreparedStatement ps = null;
        ResultSet rs = null;
        String sql = null;
        Vector list=null;
        try{
        	conn = DBPool.getConnection();
            sql = FIND_BY_CHAMPION_TEAM_FINISHED_SQL;
            
            ps = conn.prepareStatement(sql);
            ps.setString(1,championCode);
            ps.setString(2,teamCode);
            ps.setString(3,teamCode);
            
            // The season is the fourth placeholder, after the champion and the two team slots.
            ps.setBigDecimal(4,seasonId);
            rs = ps.executeQuery();
        	list= new Vector();
            FootballMatch obj = null;
            while (rs.next())
            {
            	obj = new FootballMatch();
            	int i = 1;
                obj.setId(rs.getBigDecimal(i++));
                obj.setInfo(rs.getString(i++));
                obj.setMatchDate(rs.getTimestamp(i++));
                obj.setMatchCode(rs.getString(i++));
                obj.setHandicapAsian(rs.getString(i++));
                obj.setChampionCode(rs.getString(i++));
                obj.setFirstTeamCode(rs.getString(i++));
                obj.setSecondTeamCode(rs.getString(i++));
                obj.setFirstTeamGoals(rs.getInt(i++));
                obj.setSecondTeamGoals(rs.getInt(i++));                
                obj.setLastUpdated(rs.getTimestamp(i++));
                obj.setStatus(rs.getInt(i++));
                obj.setRound(rs.getString(i++));
                obj.setFirstTeamStart(rs.getString(i++));
                obj.setSecondTeamStart(rs.getString(i++));
                obj.setHandicapEuro(rs.getString(i++));
                obj.setLiveTime(rs.getInt(i++));
                obj.setLive(rs.getBoolean(i++));
                obj.setInfo_more1(rs.getString(i++));
                obj.setInfo_more2(rs.getString(i++));
                obj.setPlayers1(rs.getString(i++));
                obj.setPlayers2(rs.getString(i++));
                obj.setInKQList(rs.getBoolean(i++));
                obj.setInKQPlayersList(rs.getBoolean(i++));
                obj.setHandicapAsian_1(rs.getString(i++));
                obj.setHandicapAsian_2(rs.getString(i++));
                obj.setInKQList1770(rs.getBoolean(i++));
                obj.setSeasonId(rs.getBigDecimal(i++));
               
                list.addElement(obj);
            }
          }
        catch (SQLException ex){
        		logger.error(new StringBuffer("findByDate: Error executing SQL ").append(sql).append(">>>").append(ex.toString()).toString());
             }
        finally{
        			releaseConnection(conn,ps,rs);
            }
        return list;

	}

	


	public Collection findBy2TeamCodeAndStatus(String championCode,
			String teamCode1, String teamCode2, int status, BigDecimal seasonId) {
		// Both team codes are required; championCode and seasonId are bound unchecked.
		if (teamCode1 == null || teamCode2 == null) {
			return null;
		}
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String SQL = null;
		Vector v = null;

		try {
			conn = DBPool.getConnection();
			SQL = "SELECT ID," + "INFO ," + "MATCH_DATE," + "MATCH_CODE," + "HANDICAP_ASIAN, "
					+ "CHAMPION_CODE," + "FIRST_TEAM_CODE, "
					+ "SECOND_TEAM_CODE, " + "FIRST_TEAM_GOALS, "
					+ "SECOND_TEAM_GOALS, " + "LAST_UPDATED, " + "STATUS ,"
					+ "ROUND," + "FIRST_TEAM_START,"
					+ "SECOND_TEAM_START,HANDICAP_EURO,LIVE_TIME,ISLIVE,INFO_MORE1,INFO_MORE2,players1,players2,isInKQList,isInKQPlayersList,handicapAsian_1,handicapAsian_2,isInKQList1770,SEASON_ID "
					+ " FROM FOOTBALL_MATCH "
					+ "WHERE CHAMPION_CODE= ? AND ((FIRST_TEAM_CODE= ? AND  SECOND_TEAM_CODE =?)or(SECOND_TEAM_CODE= ? AND   FIRST_TEAM_CODE=?)) "
					+ "AND STATUS = ?  AND SEASON_ID=? order by MATCH_DATE desc ";

			stmt = conn.prepareStatement(SQL);
			stmt.setString(1, championCode);
			// Binding team1, team2, team1, team2 against (FIRST, SECOND) or (SECOND, FIRST)
			// matches both arrangements of the pair. status is parameter 6 and the season
			// parameter 7, and errors are logged with the findBy2TeamCode prefix.
			stmt.setString(2, teamCode1);
			stmt.setString(3, teamCode2);
			stmt.setString(4, teamCode1);
			stmt.setString(5, teamCode2);
			stmt.setInt(6, status);
			stmt.setBigDecimal(7, seasonId);
			rs = stmt.executeQuery();
			v = new Vector();
			FootballMatch fm = null;
			while (rs.next()) {
				fm = new FootballMatch();
				fm.setId(rs.getBigDecimal(1));
				fm.setInfo(rs.getString(2));
				fm.setMatchDate(rs.getTimestamp(3));
				fm.setMatchCode(rs.getString(4));
				fm.setHandicapAsian(rs.getString(5));
				fm.setChampionCode(rs.getString(6));
				fm.setFirstTeamCode(rs.getString(7));
				fm.setSecondTeamCode(rs.getString(8));
				fm.setFirstTeamGoals(rs.getInt(9));
				fm.setSecondTeamGoals(rs.getInt(10));
				fm.setLastUpdated(rs.getTimestamp(11));
				fm.setStatus(rs.getInt(12));
				fm.setRound(rs.getString(13));
				fm.setFirstTeamStart(rs.getString(14));
				fm.setSecondTeamStart(rs.getString(15));
				fm.setHandicapEuro(rs.getString(16));
				fm.setLiveTime(rs.getInt(17));
				fm.setLive(rs.getBoolean(18));
				fm.setInfo_more1(rs.getString(19));
				fm.setInfo_more2(rs.getString(20));
				fm.setPlayers1(rs.getString(21));
				fm.setPlayers2(rs.getString(22));
				fm.setInKQList(rs.getBoolean(23));
				fm.setInKQPlayersList(rs.getBoolean(24));
				fm.setHandicapAsian_1(rs.getString(25));
				fm.setHandicapAsian_2(rs.getString(26));
				fm.setInKQList1770(rs.getBoolean(27));
				fm.setSeasonId(rs.getBigDecimal(28));
				v.addElement(fm);
			}
		} catch (SQLException se) {
			logger.error(new StringBuffer(
					"findBy2TeamCode: Error executing SQL ").append(SQL)
					.append(">>>").append(se.toString()).toString());
		} finally {
			releaseConnection(conn, stmt, rs);
		}
		return v;
	}

	public Collection findByChampionCodeTeamCodeAndStatus(String championCode,
			String teamCode, int status, BigDecimal seasonId) {
		// Generalises findByChampionCodeTeamCodeAndFinished to any status value passed in, with no
		// date filter and no ORDER BY. Only a null champion returns null.
		if(championCode == null) {
			return null;
		}
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String SQL = null;
		Vector v = null;
		try {

			conn = DBPool.getConnection();
			
			SQL ="SELECT ID,INFO ,MATCH_DATE,MATCH_CODE,HANDICAP_ASIAN, CHAMPION_CODE,FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LAST_UPDATED, STATUS ,ROUND,FIRST_TEAM_START,SECOND_TEAM_START,HANDICAP_EURO,LIVE_TIME,ISLIVE,INFO_MORE1,INFO_MORE2,players1,players2,isInKQList,isInKQPlayersList,handicapAsian_1,handicapAsian_2,isInKQList1770,SEASON_ID"+
				 "  FROM FOOTBALL_MATCH "+
				 "WHERE CHAMPION_CODE= ? AND "+
				 "(FIRST_TEAM_CODE=? OR SECOND_TEAM_CODE=? ) "+
				 "AND STATUS=? AND SEASON_ID=?";
				
			stmt = conn.prepareStatement(SQL);
			stmt.setString(1, championCode);
			stmt.setString(2, teamCode);
			stmt.setString(3, teamCode);
			stmt.setInt(4, status);
			stmt.setBigDecimal(5, seasonId);
			rs = stmt.executeQuery();
			v = new Vector();
			FootballMatch fm = null;
			while (rs.next()) {
				fm = new FootballMatch();
				fm.setId(rs.getBigDecimal(1));
				fm.setInfo(rs.getString(2));
				fm.setMatchDate(rs.getTimestamp(3));
				fm.setMatchCode(rs.getString(4));
				fm.setHandicapAsian(rs.getString(5));
				fm.setChampionCode(rs.getString(6));
				fm.setFirstTeamCode(rs.getString(7));
				fm.setSecondTeamCode(rs.getString(8));
				fm.setFirstTeamGoals(rs.getInt(9));
				fm.setSecondTeamGoals(rs.getInt(10));
				fm.setLastUpdated(rs.getTimestamp(11));
				fm.setStatus(rs.getInt(12));
				fm.setRound(rs.getString(13));
				fm.setFirstTeamStart(rs.getString(14));
				fm.setSecondTeamStart(rs.getString(15));
				fm.setHandicapEuro(rs.getString(16));
				fm.setLiveTime(rs.getInt(17));
				fm.setLive(rs.getBoolean(18));
				fm.setInfo_more1(rs.getString(19));
				fm.setInfo_more2(rs.getString(20));
				fm.setPlayers1(rs.getString(21));
				fm.setPlayers2(rs.getString(22));
				fm.setInKQList(rs.getBoolean(23));
				fm.setInKQPlayersList(rs.getBoolean(24));
				fm.setHandicapAsian_1(rs.getString(25));
				fm.setHandicapAsian_2(rs.getString(26));
				fm.setInKQList1770(rs.getBoolean(27));
				fm.setSeasonId(rs.getBigDecimal(28));
				v.addElement(fm);
			}
		} catch (SQLException se) {
			logger.error(new StringBuffer(
					"findByDate: Error executing SQL ").append(SQL).append(
					">>>").append(se.toString()).toString());
		} finally {
			releaseConnection(conn, stmt, rs);
		}
		return v;
	}

	/**
	 * Loads only the INFO_SELECT pair, the team codes, the match date and the last-editor fields
	 * for one match ID. It returns null when the ID is unknown or an error occurs.
	 */
	public FootballMatch getInfoSelect(BigDecimal matchId) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String SQL = null;
		FootballMatch fm = null;

		try {
			conn = DBPool.getConnection();
			SQL = "SELECT ID, INFO_SELECT1, INFO_SELECT2, FIRST_TEAM_CODE, SECOND_TEAM_CODE, MATCH_DATE, LAST_UPDATED, UPDATE_USER FROM FOOTBALL_MATCH WHERE ID = ? ";
			stmt = conn.prepareStatement(SQL);
			stmt.setBigDecimal(1, matchId);

			rs = stmt.executeQuery();
			if (rs.next()) {
				fm = new FootballMatch();
				fm.setId(rs.getBigDecimal(1));
				fm.setInfoSelect1(rs.getString(2));
				fm.setInfoSelect2(rs.getString(3));
				fm.setFirstTeamCode(rs.getString(4));
				fm.setSecondTeamCode(rs.getString(5));
				fm.setMatchDate(rs.getTimestamp(6));
				fm.setLastUpdated(rs.getTimestamp(7));
				fm.setUpdateUser(rs.getString(8));
			}
		} catch (SQLException se) {
			logger
					.error(new StringBuffer(
							"getInfoSelect: Error executing SQL ").append(SQL)
							.append(">>>").append(se.toString()).toString());
		} catch (Exception e) {
			logger.error(new StringBuffer("getInfoSelect: Error >>>").append(e
					.toString()).toString());
		} finally {
			releaseConnection(conn, stmt, rs);
		}
		return fm;
	}

	/**
	 * Finds the team's earliest match dated after 24 hours ago and not in STATUS 8, possibly an
	 * upcoming one. It returns only that match's INFO_SELECT fields, team codes and date.
	 */
	public FootballMatch getInfoSelect24hBefore(String team) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String SQL = null;
		FootballMatch fm = null;

		try {
			conn = DBPool.getConnection();

			// from football_match
			SQL = "SELECT ID, INFO_SELECT1, INFO_SELECT2, FIRST_TEAM_CODE, SECOND_TEAM_CODE, MATCH_DATE FROM FOOTBALL_MATCH "
					+ "WHERE MATCH_DATE > ?  "
					+ "AND (FIRST_TEAM_CODE = UPPER(?) OR SECOND_TEAM_CODE = UPPER(?) )  "
					+ "AND STATUS <> 8 order by MATCH_DATE ASC";

			// 24 * 60 = 1440 minutes back, computed from the application clock.
			DateTime dayBefore = DateTime.beforeNow(24 * 60);
			stmt = conn.prepareStatement(SQL);
			stmt.setTimestamp(1, dayBefore.getTimestamp());
			stmt.setString(2, team);
			stmt.setString(3, team);
			rs = stmt.executeQuery();
			if (rs.next()) {
				fm = new FootballMatch();
				fm.setId(rs.getBigDecimal(1));
				fm.setInfoSelect1(rs.getString(2));
				fm.setInfoSelect2(rs.getString(3));
				fm.setFirstTeamCode(rs.getString(4));
				fm.setSecondTeamCode(rs.getString(5));
				fm.setMatchDate(rs.getTimestamp(6));
			}
		} catch (SQLException se) {
			logger.error(new StringBuffer(
					"getInfoSelect24hBefore: Error executing SQL ")
					.append(SQL).append(">>>").append(se.toString()).toString());
		} catch (Exception e) {
			logger.error(new StringBuffer("getInfoSelect24hBefore: Error >>>")
					.append(e.toString()).toString());
			e.printStackTrace();
		} finally {
			releaseConnection(conn, stmt, rs);
		}
		return fm;
	}

	public boolean updateInfoSelect(BigDecimal matchId, String infoSelect1, String infoSelect2, String updateUser) {
		
		// A null match ID returns false before any connection is taken. The two INFO_SELECT values
		// may be null and are written as given.
		if (matchId == null) {
			return false;
		}
		boolean success = false;
		Connection conn = null;
		PreparedStatement stmt = null;
		String SQL = null;

		try {
			conn = DBPool.getConnection();
			// LAST_UPDATED is stamped with the database clock in the same statement, so it changes
			// together with the text.
			SQL = "UPDATE FOOTBALL_MATCH "
					+ " SET INFO_SELECT1 = ?, INFO_SELECT2 = ?, LAST_UPDATED = SYSDATE, UPDATE_USER = ?"
					+ " WHERE ID = ? ";
			stmt = conn.prepareStatement(SQL);

			stmt.setString(1, infoSelect1);
			stmt.setString(2, infoSelect2);
			// The editor name is stored with ":LC" appended, so "editor" is saved as "editor:LC".
			// A null user becomes "null:LC" through Java string concatenation.
			stmt.setString(3, updateUser + ":LC");
			stmt.setBigDecimal(4, matchId);

			// True only when exactly one row changes, so an unknown ID returns false with nothing
			// logged.
			if (stmt.executeUpdate() == 1) {
				success = true;
			}
		} catch (SQLException se) {
			logger
					.error(new StringBuffer(
							"updateInfoSelect: Error executing SQL ").append(
							SQL).append(">>>").append(se.toString()).toString());
		} finally {
			releaseConnection(conn, stmt);
		}
		return success;
	}

	/**
	 * Builds a Ketqua from one row. The match ID is taken from the argument, so column 1 is
	 * selected but not read, and null is returned when no row matches.
	 */
	public Ketqua getKetqua(BigDecimal matchId) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String SQL = null;
		Ketqua kq = null;

		try {
			conn = DBPool.getConnection();
			SQL = "SELECT ID, MATCH_DATE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, INFO, PLAYERS1, KQ_HIEP1, LIVE_TIME, STATUS, FIRST_TEAM_START, SECOND_TEAM_START FROM FOOTBALL_MATCH WHERE ID = ? ";
			stmt = conn.prepareStatement(SQL);
			stmt.setBigDecimal(1, matchId);

			rs = stmt.executeQuery();
			if (rs.next()) {
				kq = new Ketqua();
				kq.setMatchId(matchId);
				kq.setMatchDate(rs.getTimestamp(2));
				kq.setFirstTeamCode(rs.getString(3));
				kq.setSecondTeamCode(rs.getString(4));
				kq.setFirstTeamGoals(rs.getInt(5));
				kq.setSecondTeamGoals(rs.getInt(6));
				kq.setInfo(rs.getString(7));
				kq.setPlayers1(rs.getString(8));
				kq.setKqHiep1(rs.getString(9));
				kq.setLiveTime(rs.getInt(10));
				kq.setStatus(rs.getInt(11));
				kq.setFirstTeamStart(rs.getString(12));
				kq.setSecondTeamStart(rs.getString(13));
			}
		} catch (SQLException se) {
			logger.error(new StringBuffer("getKetqua: Error executing SQL ")
					.append(SQL).append(">>>").append(se.toString()).toString());
		} finally {
			releaseConnection(conn, stmt, rs);
		}
		return kq;
	}

	public Ketqua getKetquaVaDoiHinh(BigDecimal matchId) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String SQL = null;
		Ketqua kq = null;

		try {
			conn = DBPool.getConnection();
			// Same as getKetqua plus INFO_MORE1 and INFO_MORE2, which move FIRST_TEAM_START and
			// SECOND_TEAM_START to columns 14 and 15.
			SQL = "SELECT ID, MATCH_DATE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, INFO, PLAYERS1, KQ_HIEP1, LIVE_TIME, STATUS, INFO_MORE1, INFO_MORE2, FIRST_TEAM_START, SECOND_TEAM_START FROM FOOTBALL_MATCH WHERE ID = ? ";
			stmt = conn.prepareStatement(SQL);
			stmt.setBigDecimal(1, matchId);

			rs = stmt.executeQuery();
			if (rs.next()) {
				kq = new Ketqua();
				kq.setMatchId(matchId);
				kq.setMatchDate(rs.getTimestamp(2));
				kq.setFirstTeamCode(rs.getString(3));
				kq.setSecondTeamCode(rs.getString(4));
				kq.setFirstTeamGoals(rs.getInt(5));
				kq.setSecondTeamGoals(rs.getInt(6));
				kq.setInfo(rs.getString(7));
				kq.setPlayers1(rs.getString(8));
				kq.setKqHiep1(rs.getString(9));
				kq.setLiveTime(rs.getInt(10));
				kq.setStatus(rs.getInt(11));
				kq.setInfo_more1(rs.getString(12));
				kq.setInfo_more2(rs.getString(13));
				kq.setFirstTeamStart(rs.getString(14));
				kq.setSecondTeamStart(rs.getString(15));
			}
		} catch (SQLException se) {
			logger.error(new StringBuffer(
					"getKetquaVaDoiHinh: Error executing SQL ").append(SQL)
					.append(">>>").append(se.toString()).toString());
		} finally {
			releaseConnection(conn, stmt, rs);
		}
		return kq;
	}

	public boolean updateKetqua(Ketqua kq) {
		// A null bean returns false without a query.
		if (kq == null) {
			return false;
		}
		boolean success = false;
		Connection conn = null;
		PreparedStatement stmt = null;
		String SQL = null;

		try {
			conn = DBPool.getConnection();
			// Writes the score, INFO, PLAYERS1, KQ_HIEP1 and STATUS together with LAST_UPDATED =
			// SYSDATE. PLAYERS2 and the start columns are left untouched.
			SQL = "UPDATE FOOTBALL_MATCH "
					+ "SET FIRST_TEAM_GOALS = ?, SECOND_TEAM_GOALS = ?, INFO = ?, PLAYERS1 = ?, KQ_HIEP1 = ?, STATUS = ?, LAST_UPDATED = SYSDATE "
					+ "WHERE ID = ?";
			stmt = conn.prepareStatement(SQL);

			stmt.setInt(1, kq.getFirstTeamGoals());
			stmt.setInt(2, kq.getSecondTeamGoals());
			stmt.setString(3, kq.getInfo());
			stmt.setString(4, kq.getPlayers1());
			stmt.setString(5, kq.getKqHiep1());
			stmt.setInt(6, kq.getStatus());
			// The WHERE clause uses the bean's match ID, and true requires exactly one changed
			// row.
			stmt.setBigDecimal(7, kq.getMatchId());

			if (stmt.executeUpdate() == 1) {
				success = true;
			}
		} catch (SQLException se) {
			logger.error(new StringBuffer(
					"updateKetqua: Error executing SQL ").append(SQL)
					.append(">>>").append(se.toString()).toString());
		} finally {
			releaseConnection(conn, stmt);
		}
		return success;
	}

	public boolean updateInfoLive(BigDecimal matchId, String infoMore1) {
		// Both the match ID and the new text are required; either null returns false.
		if (matchId == null || infoMore1 == null) {
			return false;
		}
		boolean success = false;
		Connection conn = null;
		PreparedStatement stmt = null;
		String SQL = null;
		try {
			conn = DBPool.getConnection();
			// In an UPDATE, every right-hand side sees the row as it was before the statement.
			// INFO_MORE2 therefore receives the old INFO_MORE1 and INFO_MORE1 the new text: with
			// INFO_MORE1 "a", calling with "b" leaves INFO_MORE1 "b" and INFO_MORE2 "a". The
			// previous INFO_MORE2 is overwritten, and LAST_UPDATED is not touched.
			SQL = "UPDATE FOOTBALL_MATCH SET INFO_MORE2 = INFO_MORE1, INFO_MORE1 = ? WHERE ID = ? ";
			stmt = conn.prepareStatement(SQL);

			stmt.setString(1, infoMore1);
			stmt.setBigDecimal(2, matchId);

			if (stmt.executeUpdate() == 1) {
				success = true;
			}
		} catch (SQLException se) {
			logger
					.error(new StringBuffer(
							"updateInfoLive: Error executing SQL ").append(SQL)
							.append(">>>").append(se.toString()).toString());
		} finally {
			releaseConnection(conn, stmt);
		}
		return success;
	}

	public int getLiveTime(BigDecimal matchId) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String SQL = null;
		// Defaults to 0, which is also what an unknown ID, a NULL LIVE_TIME or a query error
		// return, so callers cannot tell these cases apart.
		int liveTime = 0;

		try {
			conn = DBPool.getConnection();
			SQL = "SELECT LIVE_TIME FROM FOOTBALL_MATCH WHERE ID = ? ";
			stmt = conn.prepareStatement(SQL);
			stmt.setBigDecimal(1, matchId);

			rs = stmt.executeQuery();
			if (rs.next()) {
				liveTime = rs.getInt(1);
			}
		} catch (SQLException se) {
			logger.error(new StringBuffer("getLiveTime: Error executing SQL ")
					.append(SQL).append(">>>").append(se.toString()).toString());
		} finally {
			releaseConnection(conn, stmt, rs);
		}
		return liveTime;
	}

	public boolean updateLiveTime(BigDecimal matchId, int liveTime) {
		// Only the ID is checked. LIVE_TIME is written as given, without a range check and without
		// touching LAST_UPDATED.
		if (matchId == null) {
			return false;
		}
		boolean success = false;
		Connection conn = null;
		PreparedStatement stmt = null;
		String SQL = null;
		try {
			conn = DBPool.getConnection();
			SQL = "UPDATE FOOTBALL_MATCH SET LIVE_TIME = ? WHERE ID = ? ";
			stmt = conn.prepareStatement(SQL);

			stmt.setInt(1, liveTime);
			stmt.setBigDecimal(2, matchId);

			if (stmt.executeUpdate() == 1) {
				success = true;
			}
		} catch (SQLException se) {
			logger.error(new StringBuffer(
					"updateLiveTime: Error executing SQL ").append(SQL)
					.append(">>>").append(se.toString()).toString());
		} finally {
			releaseConnection(conn, stmt);
		}
		return success;
	}

	public Tyle getTyle(String team) {
		// Defaults the look-back to 2 hours.
		return getTyle(team, 2);
	}

	public Tyle getTyle(String team, int timeBefore) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String SQL = null;
		Tyle tyle = null;

		try {
			conn = DBPool.getConnection();
			// Finds the team's earliest match dated between timeBefore hours ago and 14400 minutes
			// ahead, which is 240 hours or ten days. Rows are not filtered by status, and UPPER on
			// the parameter makes the team match case-insensitive on the input side.
			SQL = "SELECT ID, CHAMPION_CODE, ROUND, SEASON_ID, FIRST_TEAM_CODE, SECOND_TEAM_CODE, MATCH_DATE, STATUS, HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, HANDICAP_EURO, handicapEuro_1, handicapEuro_2, TYLE_CHAUAU, TYLE_CHAUAU1, TYLE_CHAUAU2 FROM FOOTBALL_MATCH "
					+ "WHERE MATCH_DATE > ? AND MATCH_DATE < ?  "
					+ "AND (FIRST_TEAM_CODE = UPPER(?) OR SECOND_TEAM_CODE = UPPER(?) )  "
					+ "order by MATCH_DATE ASC";

			// timeBefore is in hours; DateTime offsets are in minutes
			DateTime before = DateTime
					.beforeNow(timeBefore * 60);
			DateTime after = DateTime.afterNow(14400);
			stmt = conn.prepareStatement(SQL);
			stmt.setTimestamp(1, before.getTimestamp());
			stmt.setTimestamp(2, after.getTimestamp());
			stmt.setString(3, team);
			stmt.setString(4, team);
			rs = stmt.executeQuery();
			// Only the first row is read, so the result is the earliest match in the window, or
			// null when there is none.
			if (rs.next()) {
				tyle = new Tyle();
				tyle.setMatchId(rs.getBigDecimal(1));
				tyle.setChampionCode(rs.getString(2));
				tyle.setRound(rs.getString(3));
				tyle.setSeasonId(rs.getBigDecimal(4));
				tyle.setFirstTeamCode(rs.getString(5));
				tyle.setSecondTeamCode(rs.getString(6));
				tyle.setMatchDate(rs.getTimestamp(7));
				tyle.setStatus(rs.getInt(8));
				tyle.setHandicapAsian(rs.getString(9));
				tyle.setHandicapAsian_1(rs.getString(10));
				tyle.setHandicapAsian_2(rs.getString(11));
				tyle.setHandicapEuro(rs.getString(12));
				tyle.setHandicapEuro_1(rs.getString(13));
				tyle.setHandicapEuro_2(rs.getString(14));
				tyle.setHandicapChauAu(rs.getString(15));
				tyle.setHandicapChauAu_1(rs.getString(16));
				tyle.setHandicapChauAu_2(rs.getString(17));
			}
		} catch (SQLException se) {
			logger.error(new StringBuffer("getTyle: Error executing SQL ")
					.append(SQL).append(">>>").append(se.toString()).toString());
		} finally {
			releaseConnection(conn, stmt, rs);
		}
		return tyle;
	}
    
    /**
     * Lay ty le tran dau.
     *
     * @param id BigDecimal
     * @return Tyle
     */
    public Tyle getTyle(BigDecimal id) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String strSQL = null;
        // Stays null when the ID is unknown or the query fails. The 17 columns are the same as in
        // getTyle(String, int).
        Tyle tyl = null;
        try {
            conn = DBPool.getConnection();
            strSQL = "SELECT ID, CHAMPION_CODE, ROUND, SEASON_ID, FIRST_TEAM_CODE, SECOND_TEAM_CODE, " +
                     "MATCH_DATE, STATUS, HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, HANDICAP_EURO, " +
                     "handicapEuro_1, handicapEuro_2, TYLE_CHAUAU, TYLE_CHAUAU1, TYLE_CHAUAU2 " +
                     "FROM FOOTBALL_MATCH WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setBigDecimal(1, id);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                tyl = new Tyle();
                tyl.setMatchId(rs.getBigDecimal(1));
                tyl.setChampionCode(rs.getString(2));
                tyl.setRound(rs.getString(3));
                tyl.setSeasonId(rs.getBigDecimal(4));
                tyl.setFirstTeamCode(rs.getString(5));
                tyl.setSecondTeamCode(rs.getString(6));
                tyl.setMatchDate(rs.getTimestamp(7));
                tyl.setStatus(rs.getInt(8));
                tyl.setHandicapAsian(rs.getString(9));
                tyl.setHandicapAsian_1(rs.getString(10));
                tyl.setHandicapAsian_2(rs.getString(11));
                tyl.setHandicapEuro(rs.getString(12));
                tyl.setHandicapEuro_1(rs.getString(13));
                tyl.setHandicapEuro_2(rs.getString(14));
                tyl.setHandicapChauAu(rs.getString(15));
                tyl.setHandicapChauAu_1(rs.getString(16));
                tyl.setHandicapChauAu_2(rs.getString(17));
            }            
        } catch (SQLException sqle) {
            logger.error("getTyle: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        } finally {
            releaseConnection(conn, pstmt, rs);
        }
        return tyl;
    }
    
    /**
     * get Tyle va ketqua.
     *
     * @param id BigDecimal
     * @return Tyle
     */    
    public Tyle getTyleVaKetqua(BigDecimal id) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String strSQL = null;
        Tyle tyle = null;
        try {
            conn = DBPool.getConnection();
            strSQL = "SELECT ID, CHAMPION_CODE, ROUND, SEASON_ID, FIRST_TEAM_CODE, SECOND_TEAM_CODE, " +
                     "MATCH_DATE, STATUS, HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, HANDICAP_EURO, " +
                     "handicapEuro_1, handicapEuro_2, TYLE_CHAUAU, TYLE_CHAUAU1, TYLE_CHAUAU2, FIRST_TEAM_GOALS, " +
                     "SECOND_TEAM_GOALS FROM FOOTBALL_MATCH WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setBigDecimal(1, id);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                tyle = new Tyle();
                tyle.setMatchId(rs.getBigDecimal(1));
                tyle.setChampionCode(rs.getString(2));
                tyle.setRound(rs.getString(3));
                tyle.setSeasonId(rs.getBigDecimal(4));
                tyle.setFirstTeamCode(rs.getString(5));
                tyle.setSecondTeamCode(rs.getString(6));
                tyle.setMatchDate(rs.getTimestamp(7));
                tyle.setStatus(rs.getInt(8));
                tyle.setHandicapAsian(rs.getString(9));
                tyle.setHandicapAsian_1(rs.getString(10));
                tyle.setHandicapAsian_2(rs.getString(11));
                tyle.setHandicapEuro(rs.getString(12));
                tyle.setHandicapEuro_1(rs.getString(13));
                tyle.setHandicapEuro_2(rs.getString(14));
                tyle.setHandicapChauAu(rs.getString(15));
                tyle.setHandicapChauAu_1(rs.getString(16));
                tyle.setHandicapChauAu_2(rs.getString(17));
                // Goals are read as strings into Tyle, so a NULL goal column gives null rather
                // than 0.
                tyle.setFirstTeamGoals(rs.getString(18));
                tyle.setSecondTeamGoals(rs.getString(19));
            }            
        } catch (SQLException sqle) {
            logger.error("getTyleVaKetqua: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        } finally {
            releaseConnection(conn, pstmt, rs);
        }
        return tyle;
    }

    /**
     * update Tyle.
     *
     * @param t Tyle
     * @return boolean
     */
    public boolean updateTyle(Tyle t) {
        // A null bean returns false without a query.
        if (t == null)
            return false;
        boolean rc = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        String strSQL = null;
        try {
            conn = DBPool.getConnection();
            // Rewrites the three handicap triplets, ROUND, SEASON_ID and MATCH_DATE from the bean
            // and stamps LAST_UPDATED with SYSDATE. This overload does not set UPDATE_USER.
            strSQL = "UPDATE FOOTBALL_MATCH SET HANDICAP_ASIAN=?, handicapAsian_1=?, handicapAsian_2=?, " +
            		 "HANDICAPEURO_1=?, HANDICAP_EURO=?, HANDICAPEURO_2=?, TYLE_CHAUAU1 = ?, TYLE_CHAUAU = ?, " +
            		 "TYLE_CHAUAU2 = ?, ROUND=?, SEASON_ID=?, MATCH_DATE=?, LAST_UPDATED = SYSDATE " +
            		 "WHERE ID = ?";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, t.getHandicapAsian());
            pstmt.setString(2, t.getHandicapAsian_1());
            pstmt.setString(3, t.getHandicapAsian_2());
            // In the SET list HANDICAPEURO_1 comes before HANDICAP_EURO, and TYLE_CHAUAU1 before
            // TYLE_CHAUAU, so the binds at positions 4-5 and 7-8 follow that order rather than
            // base-then-variant.
            pstmt.setString(4, t.getHandicapEuro_1());
            pstmt.setString(5, t.getHandicapEuro());
            pstmt.setString(6, t.getHandicapEuro_2());
           
            pstmt.setString(7, t.getHandicapChauAu_1());
            pstmt.setString(8, t.getHandicapChauAu());
            pstmt.setString(9, t.getHandicapChauAu_2());
            
            pstmt.setString(10, t.getRound());
            pstmt.setBigDecimal(11, t.getSeasonId());
            pstmt.setTimestamp(12, t.getMatchDate());
            pstmt.setBigDecimal(13, t.getMatchId());
            // True only when exactly one row changes, so an unknown match ID returns false without
            // logging.
            if (pstmt.executeUpdate() == 1) {
                rc = true;
            }
        }
        catch(SQLException sqle) {
            logger.error("updateTyle: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        }
        finally {
            releaseConnection(conn, pstmt);
        }
        return rc;        
    }    
    
    /**
     * Cap nhat ty le.
     * @param t
     * @param user
     * @return
     */
    public boolean updateTyle(Tyle t, String user) {
        if (t == null)
            return false;
        boolean rc = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        String strSQL = null;
        try {
            conn = DBPool.getConnection();
            // Same columns as updateTyle(Tyle) plus UPDATE_USER, which takes parameter 13 and
            // moves the match ID to 14. The user name is stored as given, without the suffix that
            // updateInfoSelect adds.
            strSQL = "UPDATE FOOTBALL_MATCH SET HANDICAP_ASIAN=?, handicapAsian_1=?, handicapAsian_2=?, " +
            		 "HANDICAPEURO_1=?, HANDICAP_EURO=?, HANDICAPEURO_2=?, TYLE_CHAUAU1 = ?, TYLE_CHAUAU = ?, " +
            		 "TYLE_CHAUAU2 = ?, ROUND=?, SEASON_ID=?, MATCH_DATE=?, UPDATE_USER = ?, LAST_UPDATED = SYSDATE " +
            		 "WHERE ID = ?";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, t.getHandicapAsian());
            pstmt.setString(2, t.getHandicapAsian_1());
            pstmt.setString(3, t.getHandicapAsian_2());
            pstmt.setString(4, t.getHandicapEuro_1());
            pstmt.setString(5, t.getHandicapEuro());
            pstmt.setString(6, t.getHandicapEuro_2());
           
            pstmt.setString(7, t.getHandicapChauAu_1());
            pstmt.setString(8, t.getHandicapChauAu());
            pstmt.setString(9, t.getHandicapChauAu_2());
            
            pstmt.setString(10, t.getRound());
            pstmt.setBigDecimal(11, t.getSeasonId());
            pstmt.setTimestamp(12, t.getMatchDate());
            pstmt.setString(13, user);
            pstmt.setBigDecimal(14, t.getMatchId());
            if (pstmt.executeUpdate() == 1) {
                rc = true;
            }
        }
        catch(SQLException sqle) {
            logger.error("updateTyle: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        }
        finally {
            releaseConnection(conn, pstmt);
        }
        return rc;        
    }
    
    /**
     * Cap nhat ty le va ma doi bong.
     * @param t
     * @param user
     * @return
     */
    public boolean updateTyleAndTeamCode(Tyle t, String user) {
        if (t == null)
            return false;
        boolean rc = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        String strSQL = null;
        try {
            conn = DBPool.getConnection();
            // Extends the user-stamped update with FIRST_TEAM_CODE and SECOND_TEAM_CODE at 14 and
            // 15, and the ID at 16. The team codes are written as given, without the UPPER that
            // updateRow applies. Lookups here compare stored codes against UPPER(?), so callers
            // pass them upper-cased for those lookups to find the match.
            strSQL = "UPDATE FOOTBALL_MATCH SET HANDICAP_ASIAN=?, handicapAsian_1=?, handicapAsian_2=?, " +
            		 "HANDICAPEURO_1=?, HANDICAP_EURO=?, HANDICAPEURO_2=?, TYLE_CHAUAU1 = ?, TYLE_CHAUAU = ?, " +
            		 "TYLE_CHAUAU2 = ?, ROUND=?, SEASON_ID=?, MATCH_DATE=?, UPDATE_USER = ?, LAST_UPDATED = SYSDATE, " +
            		 "FIRST_TEAM_CODE = ?, SECOND_TEAM_CODE = ? " +
            		 "WHERE ID = ?";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, t.getHandicapAsian());
            pstmt.setString(2, t.getHandicapAsian_1());
            pstmt.setString(3, t.getHandicapAsian_2());
            pstmt.setString(4, t.getHandicapEuro_1());
            pstmt.setString(5, t.getHandicapEuro());
            pstmt.setString(6, t.getHandicapEuro_2());
           
            pstmt.setString(7, t.getHandicapChauAu_1());
            pstmt.setString(8, t.getHandicapChauAu());
            pstmt.setString(9, t.getHandicapChauAu_2());
            
            pstmt.setString(10, t.getRound());
            pstmt.setBigDecimal(11, t.getSeasonId());
            pstmt.setTimestamp(12, t.getMatchDate());
            pstmt.setString(13, user);
            pstmt.setString(14, t.getFirstTeamCode());
            pstmt.setString(15, t.getSecondTeamCode());
            
            pstmt.setBigDecimal(16, t.getMatchId());
            if (pstmt.executeUpdate() == 1) {
                rc = true;
            }
        }
        catch(SQLException sqle) {
            logger.error("updateTyleAndTeamCode: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        }
        finally {
            releaseConnection(conn, pstmt);
        }
        return rc;        
    }
    
    /**
     * Lay trang thai tran dau.
     * @param id
     * @return
     */
    public int getStatus(BigDecimal id) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String strSQL = null;
        // Returns 0 for an unknown ID or an error, and 0 is also a real status value used by
        // queries here (STATUS = 0 in findMatchesIn24H). A 0 alone does not prove the match
        // exists.
        int status = 0;
        try {
            conn = DBPool.getConnection();
            strSQL = "SELECT STATUS FROM FOOTBALL_MATCH WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setBigDecimal(1, id);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                status = rs.getInt(1);
            }            
        } catch (SQLException sqle) {
            logger.error("getStatus: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        } finally {
            releaseConnection(conn, pstmt, rs);
        }
        return status;
    }
    
    /**
     * Cap nhat trang thai tran dau.
     * @param id
     * @param status
     * @return
     */
    public boolean updateStatus(BigDecimal id, int status) {
        if (id == null)
            return false;
        boolean rc = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        String strSQL = null;
        try {
            conn = DBPool.getConnection();
            // Changes only STATUS and LAST_UPDATED. The value is not range-checked, so any int is
            // stored.
            strSQL = "UPDATE FOOTBALL_MATCH SET STATUS = ?, LAST_UPDATED = SYSDATE WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setInt(1, status);
            pstmt.setBigDecimal(2, id);
            if (pstmt.executeUpdate() == 1) {
                rc = true;
            }
        }
        catch(SQLException sqle) {
            logger.error("updateStatus: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        }
        finally {
            releaseConnection(conn, pstmt);
        }
        return rc;        
    }    
    
    /**
     * Cap nhat ty so tran dau.
     * @param id
     * @param firstTeamGoals
     * @param secondTeamGoals
     * @return
     */
    public boolean updateTiso(BigDecimal id, int firstTeamGoals, int secondTeamGoals) {
        if (id == null)
            return false;
        boolean rc = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        String strSQL = null;
        try {
            conn = DBPool.getConnection();
            // Writes both scores in one statement, with LAST_UPDATED from SYSDATE. Negative values
            // are not rejected.
            strSQL = "UPDATE FOOTBALL_MATCH SET FIRST_TEAM_GOALS = ?, SECOND_TEAM_GOALS = ?, " +
            		 "LAST_UPDATED = SYSDATE WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setInt(1, firstTeamGoals);
            pstmt.setInt(2, secondTeamGoals);
            pstmt.setBigDecimal(3, id);
            if (pstmt.executeUpdate() == 1) {
                rc = true;
            }
        }
        catch(SQLException sqle) {
            logger.error("updateTiso: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        }
        finally {
            releaseConnection(conn, pstmt);
        }
        return rc;        
    }    
    
    /**
     * Doi hinh.
     * @param id BigDecimal
     * @return Doihinh
     */
    public Doihinh getDoihinh(BigDecimal id) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String strSQL = null;
        Doihinh doihinh = null;
        try {
            conn = DBPool.getConnection();
            // Null when the ID is unknown, and the bean's match ID comes from the argument.
            // ISDOIHINHCHINH is read with getInt, so NULL reads as 0.
            strSQL = "SELECT FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_START, SECOND_TEAM_START, " +
            		 "DH_MORE, ISDOIHINHCHINH FROM FOOTBALL_MATCH " +
            		 "WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setBigDecimal(1, id);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                doihinh = new Doihinh();
                doihinh.setMatchId(id);
                doihinh.setFirstTeamCode(rs.getString(1));
                doihinh.setSecondTeamCode(rs.getString(2));
                doihinh.setFirstTeamStart(rs.getString(3));
                doihinh.setSecondTeamStart(rs.getString(4));
                doihinh.setDhMore(rs.getString(5));
                doihinh.setIsDHchinh(rs.getInt(6));
            }            
        } catch (SQLException sqle) {
            logger.error("getDoiHinh: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        } finally {
            releaseConnection(conn, pstmt, rs);
        }
        return doihinh;
    }
    
    /**
     * update Doi hinh.
     *
     * @param doihinh Doihinh
     * @return boolean
     */
    public boolean updateDoihinh(Doihinh doihinh) {
        if (doihinh == null)
            return false;
        boolean rc = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        String strSQL = null;
        try {
            conn = DBPool.getConnection();
            // Writes the two start fields, DH_MORE and ISDOIHINHCHINH for the bean's match ID.
            // LAST_UPDATED is not changed here.
            strSQL = "UPDATE FOOTBALL_MATCH SET FIRST_TEAM_START = ?, SECOND_TEAM_START = ?, DH_MORE = ?, " +
            		 "ISDOIHINHCHINH = ? " +
            		 "WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, doihinh.getFirstTeamStart());
            pstmt.setString(2, doihinh.getSecondTeamStart());
            pstmt.setString(3, doihinh.getDhMore());
            pstmt.setInt(4, doihinh.getIsDHchinh());
            pstmt.setBigDecimal(5, doihinh.getMatchId());
            if (pstmt.executeUpdate() == 1) {
                rc = true;
            }
        }
        catch(SQLException sqle) {
            logger.error("updateDoihinh: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        }
        finally {
            releaseConnection(conn, pstmt);
        }
        return rc;        
    }
    
    /**
     * Lay kenh truyen hinh.
     * @param id
     * @return
     */
    public String getChannel(BigDecimal id) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String strSQL = null;
        // Null both when no row has this ID and when the row's CHANNEL is NULL.
        String channel = null;
        try {
            conn = DBPool.getConnection();
            strSQL = "SELECT CHANNEL FROM FOOTBALL_MATCH WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setBigDecimal(1, id);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                channel = rs.getString(1);
            }            
        } catch (SQLException sqle) {
            logger.error("getChannel: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        } finally {
            releaseConnection(conn, pstmt, rs);
        }
        return channel;
    }
    
    /**
     * Update kenh truyen hinh.
     * @param id
     * @param channel
     * @return
     */
    public boolean updateChannel(BigDecimal id, String channel) {
        if (id == null)
            return false;
        boolean rc = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        String strSQL = null;
        try {
            conn = DBPool.getConnection();
            // findMatches4TV lists only matches whose CHANNEL is not NULL, so the value written
            // here decides whether a match appears there.
            strSQL = "UPDATE FOOTBALL_MATCH SET CHANNEL = ? WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, channel);
            pstmt.setBigDecimal(2, id);
            if (pstmt.executeUpdate() == 1) {
                rc = true;
            }
        }
        catch(SQLException sqle) {
            logger.error("updateChannel: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        }
        finally {
            releaseConnection(conn, pstmt);
        }
        return rc;        
    }        
    
    /**
     * Check doi hinh chinh.
     * @param id
     * @return
     */
    public boolean hasDoiHinhChinh(BigDecimal id) {
        boolean result = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String strSQL = null;    
        try {
            conn = DBPool.getConnection();
            strSQL = "SELECT ISDOIHINHCHINH FROM FOOTBALL_MATCH WHERE ID = ?";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setBigDecimal(1, id);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                // Only the value 1 counts as true. 0, NULL (read as 0), any other number, an
                // unknown ID or an error all give false.
                int ishavedhpc = rs.getInt(1);
                result = (ishavedhpc == 1?true:false);
            }
        } catch (SQLException sqle) {
            logger.error("hasDoiHinhChinh: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        } catch(Exception e) {
            logger.error("hasDoiHinhChinh: "+ e.toString());
        } finally {
            releaseConnection(conn, pstmt, rs);
        }
        return result;
    }
    
    /**
     * Cap nhat isInKQList
     * @param id
     * @param isInKQList
     * @return
     */
    public boolean updateIsInKQList(BigDecimal id, boolean isInKQList) {
        // Passes a fixed column name to updateField. Each of these wrappers differs only in the
        // literal column it names.
        return updateField(id, "isInKQList", isInKQList);
    }    
    
    /**
     * Cap nhat isInKQList1770
     * @param id
     * @param isInKQList1770
     * @return
     */
    public boolean updateIsInKQList1770(BigDecimal id, boolean isInKQList1770) {
        // Same pattern with the isInKQList1770 column.
        return updateField(id, "isInKQList1770", isInKQList1770);
    }
    
    /**
     * Cap nhat isInKQPlayersList
     * @param id
     * @param isInKQPlayersList
     * @return
     */
    public boolean updateIsInKQPlayersList(BigDecimal id, boolean isInKQPlayersList) {
        // Same pattern with the isInKQPlayersList column.
        return updateField(id, "isInKQPlayersList", isInKQPlayersList);
    }
    
    /**
     * Cap nhat isInKQPlayers1770
     * @param id
     * @param isInKQPlayers1770
     * @return
     */
    public boolean updateIsInKQPlayers1770(BigDecimal id, boolean isInKQPlayers1770) {
        // Same pattern with the isInKQPlayers1770 column.
        return updateField(id, "isInKQPlayers1770", isInKQPlayers1770);
    }    

    /**
     * Cap nhat IS_KQ_HIEP1
     * @param id
     * @param isInKQHiep1
     * @return
     */
	public boolean updateIsKqHiep1(BigDecimal id, boolean isInKQHiep1) {
		// Same pattern with the IS_KQ_HIEP1 column.
		return updateField(id, "IS_KQ_HIEP1", isInKQHiep1);
	}    
    /**
     * update field.
     * 
     * @param columnName String
     * @return boolean
     */
    public boolean updateField(BigDecimal id, String columnName, boolean value) {
        // A null ID returns false before any connection is taken.
        if (id == null)
            return false;
        boolean rc = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        String strSQL = null;
        try {
            conn = DBPool.getConnection();
            // The column name becomes part of the statement text, because a placeholder can stand
            // only for a value, not for an identifier. Only the boolean and the ID are bound, so
            // callers pass one of the fixed column names used by the wrappers above.
            strSQL = new StringBuffer("UPDATE FOOTBALL_MATCH SET ")
            				.append(columnName).append(" = ? WHERE ID = ?").toString();
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setBoolean(1, value);
            pstmt.setBigDecimal(2, id);            
            // True only when exactly one row changes. LAST_UPDATED is not touched by these flag
            // updates.
            if (pstmt.executeUpdate() == 1) {
                rc = true;
            }
        } catch(SQLException sqle) {
            logger.error("updateField: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        } finally {
            releaseConnection(conn, pstmt);
        }
        return rc;
    }
    
    public FootballMatch findConfrontation(String championCode, BigDecimal seasonId, 
            String firstTeamCode, String secondTeamCode) {
    	// Both championCode and seasonId are required. The team codes are not checked and are
    	// compared case-insensitively, with UPPER on both the column and the parameter.
    	if (championCode == null || seasonId == null)
    		return null;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String strSQL = null;
        FootballMatch fm = null;
        try {
            conn = DBPool.getConnection();
            // The pairing is ordered: firstTeamCode must be the stored first team, so asking for X
            // against Y does not find a Y-X match. STATUS 8 is left out through parameter 1, and
            // only matches dated before the current application time are kept.
            strSQL = "SELECT ID, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, " +
            		 "SECOND_TEAM_GOALS, ROUND, STATUS FROM FOOTBALL_MATCH WHERE STATUS <> ? " +
            		 "AND CHAMPION_CODE = UPPER(?) AND SEASON_ID = ? " +
            		 "AND MATCH_DATE < ? " +
            		 "AND UPPER(FIRST_TEAM_CODE) = UPPER(?) AND UPPER(SECOND_TEAM_CODE) = UPPER(?) ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setInt(1, 8);
            pstmt.setString(2, championCode);
            pstmt.setBigDecimal(3, seasonId);
            pstmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));            
            pstmt.setString(5, firstTeamCode);
            pstmt.setString(6, secondTeamCode);
            rs = pstmt.executeQuery();
            // The loop overwrites fm on every row, and the query has no ORDER BY, so when several
            // matches qualify the one returned is whichever the database yields last. With none,
            // the result is null.
            while (rs.next()) {
                fm = new FootballMatch();
                fm.setId(rs.getBigDecimal(1));
                fm.setChampionCode(rs.getString(2));
                fm.setFirstTeamCode(rs.getString(3));
                fm.setSecondTeamCode(rs.getString(4));
                fm.setFirstTeamGoals(rs.getInt(5));
                fm.setSecondTeamGoals(rs.getInt(6));
                fm.setRound(rs.getString(7));
                fm.setStatus(rs.getInt(8));
            }            
        } catch (SQLException sqle) {
            logger.error("findConfrontation: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        } finally {
            releaseConnection(conn, pstmt, rs);
        }
        return fm;    	
    }
    
}
