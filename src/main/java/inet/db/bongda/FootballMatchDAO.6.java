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
import java.util.Collection;
import java.util.Vector;

/**
 * This class communicates with the database server for getting or
 * storing matches infomation
 */
public class FootballMatchDAO extends BaseDAO {
	private static final String FIND_BY_TEAM_FINISHED_SQL="SELECT ID, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, " +
			"FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, STATUS " +
			"FROM FOOTBALL_MATCH WHERE FIRST_TEAM_CODE= ? OR  SECOND_TEAM_CODE = ? AND MATCH_DATE < SYSDATE";
	private static final String FIND_BY_2TEAM_FINISHED_SQL="SELECT ID, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, " +
			"FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, STATUS" +
			" FROM FOOTBALL_MATCH WHERE " +
			"(FIRST_TEAM_CODE = ? AND  SECOND_TEAM_CODE = ?)" +
			" OR (FIRST_TEAM_CODE = ? AND SECOND_TEAM_CODE = ?)" +
			" AND MATCH_DATE < SYSDATE";
	private static final String FIND_BY_2TEAM_CODE_SQL="SELECT ID,INFO ,MATCH_DATE,MATCH_CODE,HANDICAP_ASIAN," +
	" CHAMPION_CODE,FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LAST_UPDATED, STATUS ," +
	"ROUND,FIRST_TEAM_START,SECOND_TEAM_START, HANDICAP_EURO,LIVE_TIME,ISLIVE,INFO_MORE1,INFO_MORE2," +
	"players1,players2,isInKQList," +
	"isInKQPlayersList,handicapAsian_1,handicapAsian_2,isInKQList1770,SEASON_ID  FROM FOOTBALL_MATCH WHERE " +
	"(FIRST_TEAM_CODE= ? AND  SECOND_TEAM_CODE =?)" +
	"or" +
	"(SECOND_TEAM_CODE= ? AND   FIRST_TEAM_CODE=?)" +
	" order by MATCH_DATE desc ";
	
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

	private static final String FIND_PLAYING_SQL="SELECT ID, MATCH_DATE, MATCH_CODE, CHAMPION_CODE, " +
			"FIRST_TEAM_CODE, SECOND_TEAM_CODE, " +
			" FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, STATUS, ROUND, LIVE_TIME, isInKQList, " +
			" isInKQPlayersList, isInKQList1770 " +
			" FROM FOOTBALL_MATCH " +
			"WHERE MATCH_DATE > ? AND MATCH_DATE < ? " +
			" AND STATUS  <> 8" +
			" AND STATUS  <> 5" +
			" ORDER BY CHAMPION_CODE, MATCH_DATE ASC";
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
	
	private Logger logger = new Logger(this.getClass().getName());

	/**
	 * Finds the matches of a champion's round and season dated from 180 minutes ago to 360 minutes ahead.
	 */
	public Collection findMatchesPlaying(String championCode, String round, BigDecimal seasonId) {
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
                
                if(obj.getStatus()==5)
                list.addElement(obj);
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

	
}
