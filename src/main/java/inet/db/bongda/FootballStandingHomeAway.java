/*
 * Holds one team's row from the home-or-away standings, with an isHome flag, and ranks two rows
 * for sorting. Rows are grouped by table name as in FootballStanding, then compared on mark, goal
 * difference and goals scored. Unlike FootballStanding, it uses mark alone rather than mark minus
 * markLoss and makes no database calls, so sorting happens entirely in memory.
 */
package inet.db.bongda;

import java.math.BigDecimal;

public class FootballStandingHomeAway implements Comparable
{
	private BigDecimal id;
	private String championCode;
	private String teamCode;
	private int position = 0;
	private int win = 0;
	private int deuce = 0;
	private int loss = 0;
	private int mark = 0;
	private int markLoss = 0;
	private int goals = 0;
	private int goalsLoss = 0;
	private String tableName;
	/**
	 * Holds the IS_HOME value. findByChampionCode loads only rows matching the requested value,
	 * and updateRow writes this value back.
	 */
	private int isHome;
	

	
	public int getIsHome() {
		return isHome;
	}

	public void setIsHome(int isHome) {
		this.isHome = isHome;
	}

	public int compareTo(Object anotherInstance)
    {
		FootballStandingHomeAway other = (FootballStandingHomeAway)anotherInstance;
		// A null table name sorts first. Named tables compare in reverse String order, so "B"
		// comes before "A" in an ascending sort.
		if (this.getTableName() != null) {
			if (other.getTableName() == null) return 1;
			else {
				int compareTableName = (other.getTableName()).compareTo(this.getTableName());
				if (compareTableName != 0) return compareTableName;
			}
		} else  {
			if (other.getTableName() != null) return -1;
		}
		
		
		// For example, with marks equal at 10, goals 15-9 (+6) beat 14-10 (+4) and return 1. With
		// an equal difference, 15 goals scored beat 14.
		if(this.getMark() > other.getMark()) return 1;
		if(this.getMark() < other.getMark()) return -1;
		
		if((this.getGoals() - this.getGoalsLoss()) > (other.getGoals() - other.getGoalsLoss())) return 1;
		if((this.getGoals() - this.getGoalsLoss()) < (other.getGoals() - other.getGoalsLoss())) return -1;
				
		if (this.getGoals() > other.getGoals()) return 1;
		if (this.getGoals() < other.getGoals()) return -1;
		
    	// No team code is compared, so two teams level on every figure in the same table compare
    	// as 0.
    	return 0;
    }
	
	
	public BigDecimal getId() {
		return id;
	}
	public void setId(BigDecimal id) {
		this.id = id;
	}
	public String getChampionCode() {
		return championCode;
	}
	public void setChampionCode(String championCode) {
		this.championCode = championCode;
	}
	public String getTeamCode() {
		return teamCode;
	}
	public void setTeamCode(String teamCode) {
		this.teamCode = teamCode;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getWin() {
		return win;
	}
	public void setWin(int win) {
		this.win = win;
	}
	public int getDeuce() {
		return deuce;
	}
	public void setDeuce(int deuce) {
		this.deuce = deuce;
	}
	public int getLoss() {
		return loss;
	}
	public void setLoss(int loss) {
		this.loss = loss;
	}
	public int getMark() {
		return mark;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	public int getGoals() {
		return goals;
	}
	public void setGoals(int goals) {
		this.goals = goals;
	}
	public int getGoalsLoss() {
		return goalsLoss;
	}
	public void setGoalsLoss(int goalsLoss) {
		this.goalsLoss = goalsLoss;
	}
	public int getMarkLoss() {
		return markLoss;
	}
	public void setMarkLoss(int markLoss) {
		this.markLoss = markLoss;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public void setSessionId(BigDecimal bongdaSessionId) {}
}
