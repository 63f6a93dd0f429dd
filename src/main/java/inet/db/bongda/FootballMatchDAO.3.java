package inet.db.bongda;

import inet.db.bongda.pdu.CodeAndTime;
import inet.db.bongda.pdu.Match;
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

public class FootballMatchDAO extends BaseDAO {

  private Logger logger = new Logger(getClass().getName());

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
        return data;
      } catch (SQLException sqlex) {
        logger.error(new StringBuffer("findMatchesFinished: Error executing SQL ").append(query)
                                    .append(">>>").append(sqlex.toString()).toString());
        return data;
      } finally {
        releaseConnection(conn, stm, rs);
      }
    }
    return null;
  }  
  
  public Collection findChampionCodeNext24h() {
  	  Connection conn = null;
  	  PreparedStatement stm = null;
  	  ResultSet rs = null;
  	  String query = null;
      Collection data = new Vector();
      CodeAndTime ad = null;
      try {
        conn = DBPool.getConnection();
        query = "SELECT CHAMPION_CODE, MIN(MATCH_DATE) AS M FROM FOOTBALL_MATCH WHERE MATCH_DATE > ? AND MATCH_DATE < ? GROUP BY CHAMPION_CODE ORDER BY M ASC";
        DateTime startTime = DateTime.beforeNow(60 * 1 + 30);
        DateTime endTime = DateTime.afterNow(60 * 24);
        stm = conn.prepareStatement(query);
        stm.setTimestamp(1, startTime.getTimestamp());
        stm.setTimestamp(2, endTime.getTimestamp());
        rs = stm.executeQuery();
        while (rs.next()) {
             ad = new CodeAndTime();
             ad.setCode(rs.getString(1));
             ad.setTime(new DateTime(rs.getTimestamp(2)));
          data.add(ad);
        }
        return data;
      } catch (SQLException sqlex) {
        logger.error(new StringBuffer("findChampionCodeNext24h: Error executing SQL ").append(query)
                                    .append(">>>").append(sqlex.toString()).toString());
      } finally {
        releaseConnection(conn, stm, rs);
      }
    return data;
  }  
  
  public DateTime findNextMatchDate(String championCode, int hours) {
  	  Connection conn = null;
  	  PreparedStatement stm = null;
  	  ResultSet rs = null;
  	  String query = null;
      DateTime nextMatchDate = null;
      try {
        conn = DBPool.getConnection();
        query = "SELECT MATCH_DATE FROM FOOTBALL_MATCH WHERE CHAMPION_CODE = UPPER(?) AND MATCH_DATE > ? AND MATCH_DATE < ? ORDER BY ID ASC";
        DateTime startTime = DateTime.beforeNow(60 * 3);
        DateTime endTime = DateTime.afterNow(hours * 60);
        stm = conn.prepareStatement(query);
        stm.setString(1, championCode);
        stm.setTimestamp(2, startTime.getTimestamp());
        stm.setTimestamp(3, endTime.getTimestamp());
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
  
  public DateTime findNextMatchDate(String championCode) {
  	  Connection conn = null;
  	  PreparedStatement stm = null;
  	  ResultSet rs = null;
  	  String query = null;
      DateTime nextMatchDate = null;
      try {
        conn = DBPool.getConnection();
        query = "SELECT MATCH_DATE FROM FOOTBALL_MATCH WHERE CHAMPION_CODE = UPPER(?) AND MATCH_DATE > SYSDATE ORDER BY ID ASC";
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
  
    public Collection findByChampionCodeOnDate(String championCode, String day, String month, String year) {
  	  Connection conn = null;
  	  PreparedStatement stm = null;
  	  ResultSet rs = null;
  	  String query = null;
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
        if(d.length()==1)
          d = new StringBuffer("0").append(d).toString();
        if(m.length()==1)
          m = new StringBuffer("0").append(m).toString();
        if(y.length()==2)
          y = new StringBuffer("20").append(y).toString();
  	      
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
  
  public Collection findMatchesList(String championCode, String round, String day, String month, String year, boolean ascending){
	  if (championCode == null) {
		  championCode = "%";
	  } else {
		  championCode = championCode.toUpperCase();
	  }
	  if (round == null) {
		  round = "%";
	  }
	  if (day == null) {
		  day = "%";
	  } else {
		  if(day.length()==1)
	          day = new StringBuffer("0").append(day).toString();
	  }
	  if (month == null) {
		  month = "%";
	  } else {
		  if(month.length()==1)
	          month = new StringBuffer("0").append(month).toString();
	  }
	  if (year == null) {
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
}
