/*
 * Holds one football match: codes for its teams and championship, the score, status and live
 * minute, line-ups, extra info texts and list flags. The team and championship objects are not
 * loaded with the match. The first call to getFirstTeam, getSecondTeam or getChampion resolves the
 * stored code through CodeBuffer and keeps the result, and toString builds on those getters. The
 * two handicap getters join three stored parts with '*' into one display text.
 */
package inet.db.bongda;

import inet.db.bongda.buffer.CodeBuffer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

public class FootballMatch implements Serializable {

	private BigDecimal seasonId;

	// Danh sach cau thu trong doi hinh
	private String players1;
	private String players2;

	private boolean inKQList;
	private boolean inKQList1770;

	// doi hinh
	private boolean inKQPlayersList;
	private boolean inKQPlayers1770;

	// tyle chau A
	private String handicapAsian = "";
	/**
	 * Handicap parts start as empty strings, so the joined texts show nothing, not "null", for
	 * parts never set.
	 */
	private String handicapEuro = "";
	private String handicapAsian_1 = "";

	private String handicapAsian_2 = "";
	private String handicapEuro_1 = "";
	private String handicapEuro_2 = "";

	// thoi gian thi dau
	private int liveTime;

	// thong tin dang duoc tuc tiep hay khong
	private boolean live;

	/**
	 * Reached through getId and setId rather than through matchId accessors.
	 */
	private BigDecimal matchId;

	private String info;

	// thong tin them ve tran dau
	private String infoMore1, infoMore2;

	private String infoSelect1, infoSelect2;

	private Timestamp matchDate;

	private String matchCode;

	/**
	 * Key passed to CodeBuffer.getChampionFromCode by getChampion.
	 */
	private String championCode;

	/**
	 * Key for CodeBuffer.getTeamFromCode in getFirstTeam; secondTeamCode serves getSecondTeam the
	 * same way.
	 */
	private String firstTeamCode;

	private String secondTeamCode;

	/**
	 * Goal counts start at 0 and feed getTotalGoals and toString.
	 */
	private int firstTeamGoals;

	private int secondTeamGoals;

	private int status;

	// vong do
	private String round;

	private String firstTeamStart;

	private String secondTeamStart;
	
	private String dhMore;
	
	/**
	 * The text and the isKqHiep1 flag are set separately; setting one does not change the other.
	 */
	private String kqHiep1;
	private boolean isKqHiep1;
	
	private String channel;

	/**
	 * Both start at 0; getThedo1SMS and getThedo2SMS show them only when above 0.
	 */
	private int thedo1 = 0, thedo2 = 0;

	// tham chieu
	private FootballTeam firstTeam = null, secondTeam = null;
	/**
	 * Lookup caches that their getters fill on first use. They stay null until then, and changing
	 * a code afterwards does not clear them.
	 */
	private FootballChampion champion = null;

	public BigDecimal getId() {
		return matchId;
	}

	public void setId(BigDecimal matchId) {
		this.matchId = matchId;
	}

	/**
	 * @return the info
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * @param info
	 *            the info to set
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	public String getMatchCode() {
		return matchCode;
	}

	public void setMatchCode(String matchCode) {
		this.matchCode = matchCode;
	}

	public String getChampionCode() {
		return championCode;
	}

	public void setChampionCode(String championCode) {
		this.championCode = championCode;
	}

	/**
	 * @return the handicapAsian
	 */
	public String getHandicapAsian() {
		return handicapAsian;
	}

	/**
	 * @param handicapAsian
	 *            the handicapAsian to set
	 */
	public void setHandicapAsian(String handicapAsian) {
		this.handicapAsian = handicapAsian;
	}

	/**
	 * @return the firstTeamGoals
	 */
	public int getFirstTeamGoals() {
		return firstTeamGoals;
	}

	/**
	 * @param firstTeamGoals
	 *            the firstTeamGoals to set
	 */
	public void setFirstTeamGoals(int firstTeamGoals) {
		this.firstTeamGoals = firstTeamGoals;
	}

	/**
	 * @return the secondTeamGoals
	 */
	public int getSecondTeamGoals() {
		return secondTeamGoals;
	}

	/**
	 * @param secondTeamGoals
	 *            the secondTeamGoals to set
	 */
	public void setSecondTeamGoals(int secondTeamGoals) {
		this.secondTeamGoals = secondTeamGoals;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the firstTeamStart
	 */
	public String getFirstTeamStart() {
		return firstTeamStart;
	}

	/**
	 * @param firstTeamStart
	 *            the firstTeamStart to set
	 */
	public void setFirstTeamStart(String firstTeamStart) {
		this.firstTeamStart = firstTeamStart;
	}

	/**
	 * @return the secondTeamStart
	 */
	public String getSecondTeamStart() {
		return secondTeamStart;
	}

	/**
	 * @param secondTeamStart
	 *            the secondTeamStart to set
	 */
	public void setSecondTeamStart(String secondTeamStart) {
		this.secondTeamStart = secondTeamStart;
	}

	public void setLastUpdated(Timestamp timestamp) {
	}

	public void setMatchDate(Timestamp matchDate) {
		this.matchDate = matchDate;
	}

	public Timestamp getMatchDate() {
		return matchDate;
	}

	public void setFirstTeamCode(String firstTeamCode) {
		this.firstTeamCode = firstTeamCode;
	}

	public void setSecondTeamCode(String secondTeamCode) {
		this.secondTeamCode = secondTeamCode;
	}

	public String getFirstTeamCode() {
		return this.firstTeamCode;
	}

	public String getSecondTeamCode() {
		return this.secondTeamCode;
	}

	public void setRound(String round) {
		this.round = round;
	}

	public String getRound() {
		return this.round;
	}

	/**
	 * @return the handicapEuro
	 */
	public String getHandicapEuro() {
		return handicapEuro;
	}

	/**
	 * @param handicap
	 *            the handicapEuro to set
	 */
	public void setHandicapEuro(String handicap) {
		this.handicapEuro = handicap;
	}

	/**
	 * @return the live
	 */
	public boolean isLive() {
		return live;
	}

	/**
	 * @param live
	 *            the live to set
	 */
	public void setLive(boolean live) {
		this.live = live;
	}

	/**
	 * @return the liveTime
	 */
	public int getLiveTime() {
		return liveTime;
	}

	/**
	 * @param liveTime
	 *            the liveTime to set
	 */
	public void setLiveTime(int liveTime) {
		this.liveTime = liveTime;
	}

	/**
	 * These accessors use the info_more spelling for the infoMore1 and infoMore2 fields.
	 */
	public String getInfo_more1() {
		return infoMore1;
	}

	public void setInfo_more1(String info_more1) {
		this.infoMore1 = info_more1;
	}

	public String getInfo_more2() {
		return infoMore2;
	}

	public void setInfo_more2(String info_more2) {
		this.infoMore2 = info_more2;
	}

	public String getHandicapAsian_1() {
		return handicapAsian_1;
	}

	public void setHandicapAsian_1(String handicapAsian_1) {
		this.handicapAsian_1 = handicapAsian_1;
	}

	public String getHandicapAsian_2() {
		return handicapAsian_2;
	}

	public void setHandicapAsian_2(String handicapAsian_2) {
		this.handicapAsian_2 = handicapAsian_2;
	}

	public boolean isInKQList() {
		return inKQList;
	}

	public void setInKQList(boolean inKQList) {
		this.inKQList = inKQList;
	}

	public boolean isInKQPlayersList() {
		return inKQPlayersList;
	}

	public void setInKQPlayersList(boolean inKQPlayersList) {
		this.inKQPlayersList = inKQPlayersList;
	}

	public boolean isInKQPlayers1770() {
		return inKQPlayers1770;
	}

	public void setInKQPlayers1770(boolean inKQPlayers1770) {
		this.inKQPlayers1770 = inKQPlayers1770;
	}

	public String getPlayers1() {
		return players1;
	}

	public void setPlayers1(String players1) {
		this.players1 = players1;
	}

	public String getPlayers2() {
		return players2;
	}

	public void setPlayers2(String players2) {
		this.players2 = players2;
	}

	public boolean isInKQList1770() {
		return inKQList1770;
	}

	public void setInKQList1770(boolean inKQList1770) {
		this.inKQList1770 = inKQList1770;
	}

	/*
	 * @return the seasonId
	 */
	public BigDecimal getSeasonId() {
		return seasonId;
	}

	/**
	 * @param seasonId
	 *            the seasonId to set
	 */
	public void setSeasonId(BigDecimal seasonId) {
		this.seasonId = seasonId;
	}

	/**
	 * @return the dhMore
	 */
	public String getDhMore() {
		return dhMore;
	}

	/**
	 * @param dhMore the dhMore to set
	 */
	public void setDhMore(String dhMore) {
		this.dhMore = dhMore;
	}

	/**
	 * Resolves firstTeamCode through CodeBuffer on the first call and keeps the team. A null
	 * lookup result is not kept, so the lookup repeats on later calls until it finds a team.
	 */
	public FootballTeam getFirstTeam() {
		if (firstTeam == null) {
			firstTeam = CodeBuffer.getTeamFromCode(firstTeamCode);
		}
		return firstTeam;
	}

	/**
	 * Same as getFirstTeam, for secondTeamCode.
	 */
	public FootballTeam getSecondTeam() {
		if (secondTeam == null) {
			secondTeam = CodeBuffer.getTeamFromCode(secondTeamCode);
		}
		return secondTeam;

	}

	/**
	 * Resolves championCode through CodeBuffer the first time and keeps it; after a null result,
	 * the next call looks it up again.
	 */
	public FootballChampion getChampion() {
		if (champion == null) {
			champion = CodeBuffer.getChampionFromCode(championCode);
		}
		return champion;
	}

	/**
	 * Builds text such as "<team1> 2:1 <team2> [<codeSMS>] <date> live: 67' status: 3", with the
	 * teams shown through their own toString and a missing team printed as "null". getChampion
	 * must return non-null here, or getCodeSMS throws a NullPointerException.
	 */
	public String toString() {
		StringBuffer bf = new StringBuffer();
		bf.append(getFirstTeam());
		bf.append(" ");
		bf.append(getFirstTeamGoals());
		bf.append(":");
		bf.append(getSecondTeamGoals());
		bf.append(" ");
		bf.append(getSecondTeam());
		bf.append(" [");
		bf.append(getChampion().getCodeSMS());
		bf.append("] ");
		bf.append(getMatchDate());
		bf.append(" live: ");
		bf.append(getLiveTime());
		bf.append("'");
		bf.append(" status: ");
		bf.append(getStatus());
		return bf.toString();
	}

	/**
	 * Sum of both scores; for example 2 and 1 give 3.
	 */
	public int getTotalGoals() {
		return getFirstTeamGoals() + getSecondTeamGoals();
	}

	/**
	 * @return the kqHiep1
	 */
	public String getKqHiep1() {
		return kqHiep1;
	}

	/**
	 * @param kqHiep1 the kqHiep1 to set
	 */
	public void setKqHiep1(String kqHiep1) {
		this.kqHiep1 = kqHiep1;
	}

	/**
	 * @return the isKqHiep1
	 */
	public boolean isKqHiep1() {
		return isKqHiep1;
	}

	/**
	 * @param isKqHiep1 the isKqHiep1 to set
	 */
	public void setIsKqHiep1(boolean isKqHiep1) {
		this.isKqHiep1 = isKqHiep1;
	}

	public String getHandicapEuro_1() {
		return handicapEuro_1;
	}

	public String getHandicapEuro_2() {
		return handicapEuro_2;
	}

	public void setHandicapEuro_1(String handicapEuro_1) {
		this.handicapEuro_1 = handicapEuro_1;
	}

	public void setHandicapEuro_2(String handicapEuro_2) {
		this.handicapEuro_2 = handicapEuro_2;
	}

	public String getInfoSelect1() {
		return infoSelect1;
	}

	public String getInfoSelect2() {
		return infoSelect2;
	}

	public void setInfoSelect1(String infoSelect1) {
		this.infoSelect1 = infoSelect1;
	}

	public void setInfoSelect2(String infoSelect2) {
		this.infoSelect2 = infoSelect2;
	}

	public void setUpdateUser(String user) {
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getThedo1() {
		return thedo1;
	}

	public void setThedo1(int thedo1) {
		this.thedo1 = thedo1;
	}

	public int getThedo2() {
		return thedo2;
	}

	public void setThedo2(int thedo2) {
		this.thedo2 = thedo2;
	}

	/**
	 * Returns the value in parentheses when it is above 0, so 2 gives "(2)", and an empty string
	 * for 0 or less.
	 */
	public String getThedo1SMS() {
		if (thedo1 > 0)
			return "(" + thedo1 + ")";
		return "";
	}

	/**
	 * Same rule as getThedo1SMS, applied to thedo2.
	 */
	public String getThedo2SMS() {
		if (thedo2 > 0)
			return "(" + thedo2 + ")";
		return "";
	}
	
	/**
	 * Joins handicapAsian_1, handicapAsian and handicapAsian_2 with '*'. Parts "a", "b" and "c"
	 * give "a*b*c", and three unset parts give "**".
	 */
	public String getTyleChauA() {
		return getHandicapAsian_1() + "*" + getHandicapAsian() + "*" + getHandicapAsian_2();
	}

	/**
	 * Same join over the three handicapEuro parts; if only handicapEuro_1 is set, say to "x", the
	 * result is "x**".
	 */
	public String getTyleTaixiu() {
		return getHandicapEuro_1() + "*" + getHandicapEuro() + "*" + getHandicapEuro_2();
	}
}
