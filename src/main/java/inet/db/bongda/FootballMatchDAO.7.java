package inet.db.bongda;

import inet.db.bongda.pdu.Ketqua;
import inet.db.bongda.pdu.Tyle;
import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.DateTime;
import inet.util.Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class FootballMatchDAO extends BaseDAO {

	private Logger logger = new Logger(getClass().getName());

	public Collection findBy2TeamCodeAndStatus(String championCode,
			String teamCode1, String teamCode2, int status, BigDecimal seasonId) {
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
		
		if (matchId == null) {
			return false;
		}
		boolean success = false;
		Connection conn = null;
		PreparedStatement stmt = null;
		String SQL = null;

		try {
			conn = DBPool.getConnection();
			SQL = "UPDATE FOOTBALL_MATCH "
					+ " SET INFO_SELECT1 = ?, INFO_SELECT2 = ?, LAST_UPDATED = SYSDATE, UPDATE_USER = ?"
					+ " WHERE ID = ? ";
			stmt = conn.prepareStatement(SQL);

			stmt.setString(1, infoSelect1);
			stmt.setString(2, infoSelect2);
			stmt.setString(3, updateUser + ":LC");
			stmt.setBigDecimal(4, matchId);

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
		if (kq == null) {
			return false;
		}
		boolean success = false;
		Connection conn = null;
		PreparedStatement stmt = null;
		String SQL = null;

		try {
			conn = DBPool.getConnection();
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
		if (matchId == null || infoMore1 == null) {
			return false;
		}
		boolean success = false;
		Connection conn = null;
		PreparedStatement stmt = null;
		String SQL = null;
		try {
			conn = DBPool.getConnection();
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
}
