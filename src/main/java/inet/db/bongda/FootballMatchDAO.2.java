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

/** 
 * Data Access Object 
 */ 

public class FootballMatchDAO extends BaseDAO {
    private Logger logger = new Logger(this.getClass().getName());

    public FootballMatch getMatchPlayFromTo(String teamcode,int fromM,int toM) {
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
			DateTime now = DateTime.beforeNow(fromM*24*60);
			DateTime next24H = DateTime.afterNow(toM*60);
			ps = conn.prepareStatement(sql);
			ps.setTimestamp ( 1, now.getTimestamp() ); 		
			ps.setTimestamp ( 2, next24H.getTimestamp() );
			ps.setString(3, teamcode);
            ps.setString(4, teamcode);
			rs = ps.executeQuery();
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
	
	public java.util.Collection findMatchesAroundNow(final int minutasBefore, final int minutasAfter) {
		Vector results = new Vector();
		DateTime before20Days = DateTime.beforeNow(minutasBefore);
		DateTime after10Minutes = DateTime.afterNow(minutasAfter);
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
		FootballMatch item = null;
		
		try {
			conn = DBPool.getConnection();
			sql = "SELECT ID, MATCH_DATE, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, "+
				"FIRST_TEAM_GOALS, SECOND_TEAM_GOALS, LAST_UPDATED, "+
				"STATUS, ROUND, LIVE_TIME "+
				"FROM FOOTBALL_MATCH "+
				"WHERE MATCH_DATE > ? AND MATCH_DATE < ? "+
				" AND STATUS <> 5 AND STATUS <> 8";
			ps = conn.prepareStatement(sql);
			ps.setTimestamp ( 1, before20Days.getTimestamp() ); 
			ps.setTimestamp ( 2, after10Minutes.getTimestamp() );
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

	public java.util.Collection findMatchesIn48H() {
		Vector results = new Vector();
		DateTime before24H = DateTime.beforeNow( 24*60);
		DateTime after24H = DateTime.afterNow(48*60);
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
			ps.setTimestamp ( 2, after24H.getTimestamp() );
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
	
	
	public java.util.Collection findMatchLiveOrderByChampionCode() {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;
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
}
