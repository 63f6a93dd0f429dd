/*
 * Match schedule entry holding a date, a championship code, two team codes and a channel, which
 * turns the codes into FootballChampion and FootballTeam objects through CodeBuffer the first time
 * each getter is called. Each resolved object is then cached in a field, so changing a code
 * afterwards does not refresh an object already resolved. Many setters store nothing and exist
 * only so callers can pass values that this class drops.
 */
package inet.db.bongda.pdu;

import inet.db.bongda.FootballChampion;
import inet.db.bongda.FootballTeam;
import inet.db.bongda.buffer.CodeBuffer;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class Match {

  public FootballChampion getChampion() {
      // The lookup repeats on every call while CodeBuffer keeps returning null, so an unknown code
      // is retried rather than cached.
      if(this.champion==null)
          champion = CodeBuffer.getChampionFromCode(championCode);
      return champion;
  }
  
  public FootballTeam getFirstTeam() {
      if(this.firstTeam==null)
          firstTeam = CodeBuffer.getTeamFromCode(firstTeamCode);
      return firstTeam;
  }
  
  public FootballTeam getSecondTeam() {
      if(this.secondTeam==null)
          secondTeam = CodeBuffer.getTeamFromCode(secondTeamCode);
      return secondTeam;
  }

	/**
	 * The id, round, goals, list flags, live time, status and isDHchinh setters all store nothing;
	 * no field or getter exists for these values.
	 */
	public void setId(BigDecimal id) {		
	}
	
	public Timestamp getMatchDate() {
		return matchDate;
	}

	public void setMatchDate(Timestamp matchDate) {
		this.matchDate = matchDate;
	}

	public void setRound(String round) {		
	}

	private Timestamp matchDate;
	private String championCode;
	private String firstTeamCode;
	private String secondTeamCode;
	private String channel;
    
    private FootballChampion champion=null;
    private FootballTeam firstTeam=null;
    private FootballTeam secondTeam=null;

	public String getChampionCode() {
		return championCode;
	}

	public void setChampionCode(String championCode) {
		this.championCode = championCode;
	}

	/**
	 * Setting a code after getFirstTeam has resolved a team leaves the cached team unchanged.
	 */
	public void setFirstTeamCode(String firstTeamCode) {
		this.firstTeamCode = firstTeamCode;
	}

	public void setFirstTeamGoals(int firstTeamGoals) {		
	}

	public void setSecondTeamCode(String secondTeamCode) {
		this.secondTeamCode = secondTeamCode;
	}

	public void setSecondTeamGoals(int secondTeamGoals) {		
	}
	
	public void setIsInKQList(boolean isInKQList) {		
	}

	public void setIsInKQList1770(boolean isInKQList1770) {	
	}

	public void setIsInKQPlayers1770(boolean isInKQPlayers1770) {	
	}

    public void setIsInKQPlayersList(boolean isInKQPlayersList) {
    }

	public void setIsKQHiep1(boolean isKQHiep1) {		
	}

	public void setLiveTime(int liveTime) {		
	}

	public void setStatus(int status) {
	}

	public void setIsDHchinh(boolean isDHchinh) {
	
	}

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
