/*
 * Carries one team's standing row and defines how two rows rank against each other when a league
 * table is sorted. Rows are grouped first by table name, then by net points (mark minus markLoss),
 * then by tie-breakers whose order depends on type. Ties are settled by asking FootballMatchDAO
 * for the two head-to-head matches, so one comparison can run two database lookups and needs
 * championCode, sessionId and teamCode set. A positive result means this row has the higher
 * figure, so an ascending sort puts the row with more points last.
 */
package inet.db.bongda;

import java.math.BigDecimal;

public class FootballStanding implements Comparable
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
	 * Chooses the tie-break order in compareTo. With 0, goal difference and goals scored are
	 * checked before head-to-head; any other value checks head-to-head first.
	 */
	private int type = 0;
	/**
	 * Passed with championCode to findConfrontation to select the head-to-head matches.
	 * FootballStandingDAO neither reads nor writes this field.
	 */
	private BigDecimal sessionId;
	
	public int compareTo(Object anotherInstance)
    {
		FootballStanding other = (FootballStanding)anotherInstance;
		// A null table name sorts before any named table. Two named tables are compared with the
		// operands swapped, so table order is the reverse of String order: "B" against "A" returns
		// a negative value.
		if (this.getTableName() != null) {
			if (other.getTableName() == null) return 1;
			else {
				int compareTableName = (other.getTableName()).compareTo(this.getTableName());
				if (compareTableName != 0) return compareTableName;
			}
		} else  {
			if (other.getTableName() != null) return -1;
		}
		
		// Net points decide first. For example, mark 10 and markLoss 2 give 8, which beats 7 and
		// returns 1 before any goal figure is looked at.
		if ((this.getMark() - this.getMarkLoss()) > (other.getMark() - other.getMarkLoss())) return 1;
		if ((this.getMark() - this.getMarkLoss()) < (other.getMark() - other.getMarkLoss())) return -1;
		
		if (this.getType() == 0) 
		{
			if ((this.getGoals() - this.getGoalsLoss()) > (other.getGoals() - other.getGoalsLoss())) return 1;
			if ((this.getGoals() - this.getGoalsLoss()) < (other.getGoals() - other.getGoalsLoss())) return -1;
			
			if (this.getGoals() > other.getGoals()) return 1;
			if (this.getGoals() < other.getGoals()) return -1;
			
			FootballMatchDAO matchDAO = new FootballMatchDAO();
			
			// confrontation1 is looked up with this team's code before the other team's code;
			// confrontation2 is looked up with the two codes swapped.
			FootballMatch confrontation1 = matchDAO.findConfrontation(this.getChampionCode(),
					this.getSessionId(), this.getTeamCode(), other.getTeamCode());
			
			FootballMatch confrontation2 =  matchDAO.findConfrontation(this.getChampionCode(),
					this.getSessionId(), other.getTeamCode(), this.getTeamCode());
			
			if(confrontation1 != null && confrontation2 != null)
			{			
				// This compares aggregate head-to-head goals. This team's total is the first-team
				// goals of confrontation1 plus the second-team goals of confrontation2. For
				// example, results of 2-1 and 1-1 give 3 against 2, so 1 is returned.
				if ((confrontation1.getFirstTeamGoals() + confrontation2.getSecondTeamGoals()) 
				> (confrontation1.getSecondTeamGoals() + confrontation2.getFirstTeamGoals())) return 1;
				if ((confrontation1.getFirstTeamGoals() + confrontation2.getSecondTeamGoals()) 
				< (confrontation1.getSecondTeamGoals() + confrontation2.getFirstTeamGoals())) return -1;
			}
			else if(confrontation1 != null && confrontation2 == null)
			{
				// When only one lookup found a match, that single result decides, read from this
				// team's side of it.
				if(confrontation1.getFirstTeamGoals() > confrontation1.getSecondTeamGoals())
					return 1;
				if(confrontation1.getFirstTeamGoals() < confrontation1.getSecondTeamGoals())
					return -1;
			}
			else if(confrontation1 == null && confrontation2 != null)
			{
				if(confrontation2.getSecondTeamGoals() > confrontation2.getFirstTeamGoals())
					return 1;
				if(confrontation2.getSecondTeamGoals() < confrontation2.getFirstTeamGoals())
					return -1;
			}			

			// When both matches exist and the aggregate is level, confrontation2's second-team
			// goals are compared with confrontation1's. For example, 1-1 and 2-2 are level at 3-3,
			// then 2 against 1 returns 1.
			if(confrontation1 != null && confrontation2 != null)
			{						
				if (confrontation2.getSecondTeamGoals() > confrontation1.getSecondTeamGoals()) return 1;
				if (confrontation2.getSecondTeamGoals() < confrontation1.getSecondTeamGoals()) return -1;
			}						
		}
		else
		{
			// For a non-zero type, head-to-head is checked before goal difference and goals
			// scored, using the same rules as the branch above.
			FootballMatchDAO matchDAO = new FootballMatchDAO();
			
			FootballMatch confrontation1 = matchDAO.findConfrontation(this.getChampionCode(),
					this.getSessionId(), this.getTeamCode(), other.getTeamCode());
			
			FootballMatch confrontation2 =  matchDAO.findConfrontation(this.getChampionCode(),
					this.getSessionId(), other.getTeamCode(), this.getTeamCode());
			
			if(confrontation1 != null && confrontation2 != null)
			{			
				if ((confrontation1.getFirstTeamGoals() + confrontation2.getSecondTeamGoals()) 
				> (confrontation1.getSecondTeamGoals() + confrontation2.getFirstTeamGoals())) return 1;
				if ((confrontation1.getFirstTeamGoals() + confrontation2.getSecondTeamGoals()) 
				< (confrontation1.getSecondTeamGoals() + confrontation2.getFirstTeamGoals())) return -1;
			}
			else if(confrontation1 != null && confrontation2 == null)
			{
				if(confrontation1.getFirstTeamGoals() > confrontation1.getSecondTeamGoals())
					return 1;
				if(confrontation1.getFirstTeamGoals() < confrontation1.getSecondTeamGoals())
					return -1;
			}
			else if(confrontation1 == null && confrontation2 != null)
			{
				if(confrontation2.getSecondTeamGoals() > confrontation2.getFirstTeamGoals())
					return 1;
				if(confrontation2.getSecondTeamGoals() < confrontation2.getFirstTeamGoals())
					return -1;
			}

			if(confrontation1 != null && confrontation2 != null)
			{						
				if (confrontation2.getSecondTeamGoals() > confrontation1.getSecondTeamGoals()) return 1;
				if (confrontation2.getSecondTeamGoals() < confrontation1.getSecondTeamGoals()) return -1;
			}						
			
			
			if ((this.getGoals() - this.getGoalsLoss()) > (other.getGoals() - other.getGoalsLoss())) return 1;
			if ((this.getGoals() - this.getGoalsLoss()) < (other.getGoals() - other.getGoalsLoss())) return -1;
			
			if (this.getGoals() > other.getGoals()) return 1;
			if (this.getGoals() < other.getGoals()) return -1;
		}
		
    	// The rows are equal on every criterion applied. Neither team code nor id is compared, so
    	// two different teams can compare as 0.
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public BigDecimal getSessionId() {
		return sessionId;
	}
	public void setSessionId(BigDecimal sessionId) {
		this.sessionId = sessionId;
	}
	
}
