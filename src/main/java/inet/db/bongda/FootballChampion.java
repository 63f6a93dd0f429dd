/*
 * Models one championship as FootballChampionDAO reads it: ids, codes, name, round, season,
 * standing options and a level. Instances sort by level and then by name. Each one records when it
 * was built, so a caller can tell when a cached copy is more than ten minutes old.
 */
package inet.db.bongda;

import inet.util.UTF8Tool;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class FootballChampion implements Comparable {
	private BigDecimal championId;

	private String code1;

	private String name;

	// ma de dang ky bang SMS
	private String codeSMS;

	private String round;

	private BigDecimal seasonId;

	private boolean hasStanding;

	/**
	 * Primary sort key in compareTo; lower levels sort first.
	 */
	private int level;
	private int standingType = 0;
	private int isStandingHomeAway = 0;

	/**
	 * Set once when the object is built, and read only by isTimeout.
	 */
	private long createdTime = System.currentTimeMillis();

	/**
	 * True once more than 600000 ms (ten minutes) have passed since construction; at exactly
	 * 600000 ms it is still false.
	 */
	public boolean isTimeout() {
		long current = System.currentTimeMillis();
		// 10 phut
		if ((current - createdTime) > 600000)
			return true;
		else
			return false;
	}

	/**
	 * Orders by level ascending, then by name ignoring case, so level 1 sorts before level 2
	 * whatever the names. The argument must be a FootballChampion, and when levels are equal this
	 * object's name must be non-null, or a NullPointerException follows.
	 */
	public int compareTo(Object o) {
		FootballChampion other = (FootballChampion) o;
		if (this.getLevel() > other.getLevel()) {
			return 1;
		} else if (this.getLevel() < other.getLevel()) {
			return -1;
		} else {
			String st1 = this.getName();
			String st2 = other.getName();
			return st1.compareToIgnoreCase(st2);
		}
	}

	public void setHotNew(String hotNew) {
	}

	public BigDecimal getId() {
		return championId;
	}

	public void setId(BigDecimal championId) {
		this.championId = championId;
	}

	public String getCode1() {
		return code1;
	}

	public void setCode1(String code) {
		this.code1 = code;
	}

	public String getName() {
		return name;
	}

	private String nameKoDau = null;

	/**
	 * Computed by UTF8Tool.coDau2KoDau on the first call that finds a non-null name, then kept in
	 * nameKoDau for later calls. Returns null while name is null.
	 */
	public String getNameKoDau() {
		if (nameKoDau == null && name != null) {
			nameKoDau = UTF8Tool.coDau2KoDau(name);
		}
		return nameKoDau;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRound() {
		return round;
	}

	public void setRound(String round) {
		this.round = round;
	}

	public String getCodeSMS() {
		return codeSMS;
	}

	public void setCodeSMS(String codeSMS) {
		this.codeSMS = codeSMS;
	}

	public void setStatus(int status) {
	}

	/**
	 * Joins codeSMS, the text " -vong " and round; a null part is appended as "null".
	 */
	public String toString() {
		StringBuffer bf = new StringBuffer();
		bf.append(getCodeSMS());
		bf.append(" -vong ");
		bf.append(getRound());
		return bf.toString();
	}

	public void setLastUpdate(Timestamp timestamp) {
	}

	public void setUpdateUser(String user) {
	}

	public BigDecimal getSeasonId() {
		return seasonId;
	}

	public void setSeasonId(BigDecimal seasonId) {
		this.seasonId = seasonId;
	}

	public boolean hasStanding() {
		return hasStanding;
	}

	public void setHasStanding(boolean hasStanding) {
		this.hasStanding = hasStanding;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getStandingType() {
		return standingType;
	}

	public void setStandingType(int standingType) {
		this.standingType = standingType;
	}

	public int getIsStandingHomeAway() {
		return isStandingHomeAway;
	}

	public void setIsStandingHomeAway(int isStandingHomeAway) {
		this.isStandingHomeAway = isStandingHomeAway;
	}
}
