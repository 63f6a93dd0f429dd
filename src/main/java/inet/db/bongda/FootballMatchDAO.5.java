package inet.db.bongda;

import inet.db.bongda.pdu.Tyle;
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
import java.util.Collection;
import java.util.Vector;

public class FootballMatchDAO extends BaseDAO {
	private Logger logger = new Logger(this.getClass().getName());

	// Co trong bang FOOTBALL_OU_TEMP
	public Collection findTyleLive(String champCode) {
		if (champCode == null) return null;
		Connection conn = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		String sql = null;
		Vector vtTyles =  null;
		try {
			conn = DBPool.getConnection();
			sql = " SELECT fm.ID, CHAMPION_CODE, fm.FIRST_TEAM_CODE, fm.SECOND_TEAM_CODE, MATCH_DATE " +
				" ,A,A1,A2,OU,OU1,OU2, " +
					" CHANNEL, STATUS, ROUND,LIVE_TIME," +
					"  fm.FIRST_TEAM_GOALS,fm.SECOND_TEAM_GOALS " +
					" FROM FOOTBALL_MATCH fm, FOOTBALL_OU_TEMP ft " +
					" WHERE fm.FIRST_TEAM_CODE = ft.FIRST_TEAM_CODE AND fm.SECOND_TEAM_CODE = ft.SECOND_TEAM_CODE AND " +
					" CHAMPION_CODE = UPPER(?) AND MATCH_DATE >= SYSDATE - 90/1440 AND MATCH_DATE < SYSDATE AND (" +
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
				tyle.setFirstTeamGoals(rs.getString(16));
				tyle.setSecondTeamGoals(rs.getString(17));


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
		return findTyleNextInRound(champCode, true);
	}

	// Co trong bang FOOTBALL_MATCH
	public Collection findTyleNextInRound(String champCode, boolean limitedTime) {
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
			sql = "SELECT ID, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, MATCH_DATE, " +
					"HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, " +
					"HANDICAP_EURO, handicapEuro_1, handicapEuro_2, " +
					"CHANNEL, STATUS " +
					"FROM FOOTBALL_MATCH " +
					"WHERE MATCH_DATE > ? AND MATCH_DATE < ? " +
					"ORDER BY CHAMPION_CODE, MATCH_DATE ASC";

			preStmt = conn.prepareStatement(sql);
			preStmt.setTimestamp(1, DateTime.getInstance().beforeNow(numberOfPrevMinutes*60).getTimestamp());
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
		String championCode = (champCode == null) ? "%" : champCode.toUpperCase();
		if (round == null ) round = "%" ;

		DateTime fromDate = new DateTime();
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

	public Collection findMatchesInRound(String championCode, String round, BigDecimal seasonId) {
		if (round == null) return null;

		Connection conn = null;
		PreparedStatement preStmt = null;
		ResultSet rs = null;
		String sql = null;
		Vector vtMatches = new Vector();
		try {
			conn = DBPool.getConnection();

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

    
}
