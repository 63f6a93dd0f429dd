package inet.db.bongda;
import inet.db.bongda.pdu.Match;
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

/**
 * This class represents the DAO-layer for match-information.
 *
 * @see FootballMatch
 */

public class FootballMatchDAO extends BaseDAO {
	private Logger logger = new Logger(this.getClass().getName());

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

            DateTime after = DateTime.beforeNow(180);
            DateTime before = DateTime.afterNow(24 * 60);
            statement = connection.prepareStatement(sql);
            statement.setTimestamp(1, after.getTimestamp());
            statement.setTimestamp(2, before.getTimestamp());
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

        if(championCode == null || teamCode==null){
            return null;
        }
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
            DateTime before = DateTime.beforeNow(numberMinuteBefore*60);
            DateTime after = DateTime.afterNow(numberMinuteAfter*60);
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
		if(championCode == null) championCode = "%";
        else championCode = championCode.toUpperCase();
        if(round == null)
            round = "%";
        DateTime current = new DateTime();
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
		return findTyleNextInRoundLive(championCode, true);
    }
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
    
	public FootballMatch getMatchFrom24hBefore1(String teamCode) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        String sql = null;
        FootballMatch bean = null;
        try{
            connection = DBPool.getConnection();
            sql = "SELECT fm.ID, INFO, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, SEASON_ID, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, " + 
                                    "FIRST_TEAM_START, SECOND_TEAM_START, fm.LAST_UPDATED, STATUS, ROUND, LIVE_TIME, ISLIVE, " + 
                                    "INFO_MORE1, INFO_MORE2, players1, players2, isInKQList, isInKQPlayersList, isInKQList1770, " + 
                                    "HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, HANDICAP_EURO, HANDICAPEURO_1, HANDICAPEURO_2,THEDO1,THEDO2 " + 
                "FROM FOOTBALL_MATCH fm LEFT JOIN FOOTBALL_WLINE fl ON fm.ID = fl.MATCH_ID " + 
                  		  "WHERE MATCH_DATE > ?  AND (FIRST_TEAM_CODE = UPPER(?) OR SECOND_TEAM_CODE = UPPER(?) ) " + 
                  		  " AND STATUS <> 8" +
                            " order by MATCH_DATE ASC";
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
            exception.printStackTrace();
        }
        finally {
            releaseConnection(connection, statement, rs);
        }
        return bean;

    }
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
                bean.setHandicapAsian(rs.getString(11));
                bean.setHandicapAsian_1(rs.getString(12));
                bean.setHandicapAsian_2(rs.getString(13));
                bean.setHandicapEuro(rs.getString(14));
                bean.setHandicapEuro_1(rs.getString(15));
                bean.setHandicapEuro_2(rs.getString(16));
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

}
