/*
 * Odds entry for one match, holding three string triples named Asian, Euro and ChauAu plus match
 * id, codes, round, season, goals, status, live time, channel and date. The getTyle methods join
 * each triple into one star-separated text, main value in the middle. Championship and teams are
 * resolved lazily from their codes through CodeBuffer and cached after the first successful
 * lookup, so a code changed later does not replace an object already resolved. The Asian and Euro
 * setters ignore null while the ChauAu setters do not, which decides whether the word null can
 * appear in the joined text.
 */
package inet.db.bongda.pdu;

import inet.db.bongda.FootballChampion;
import inet.db.bongda.FootballTeam;
import inet.db.bongda.buffer.CodeBuffer;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class Tyle {

    /**
     * The lookup repeats on each call while CodeBuffer returns null, so an unknown championship
     * code is retried rather than cached.
     */
    public FootballChampion getChampion() {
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

    public BigDecimal getMatchId() {
        return matchId;
    }

    public void setMatchId(BigDecimal matchId) {
        this.matchId = matchId;
    }

    public String getHandicapEuro_1() {
        return handicapEuro_1;
    }

    /**
     * Null is ignored, keeping the previous value, which starts as an empty string.
     */
    public void setHandicapEuro_1(String handicapEuro_1) {
        if(handicapEuro_1 != null)
            this.handicapEuro_1 = handicapEuro_1;
    }

    public String getHandicapEuro() {
        return handicapEuro;
    }

    public void setHandicapEuro(String handicapEuro) {
        if(handicapEuro != null)
            this.handicapEuro = handicapEuro;
    }

    public String getHandicapEuro_2() {
        return handicapEuro_2;
    }

    public void setHandicapEuro_2(String handicapEuro_2) {
        if(handicapEuro_2 != null)
            this.handicapEuro_2 = handicapEuro_2;
    }

    public String getFirstTeamCode() {
        return firstTeamCode;
    }

    /**
     * Changing a team code does not clear a firstTeam already resolved by getFirstTeam.
     */
    public void setFirstTeamCode(String firstTeamCode) {
        this.firstTeamCode = firstTeamCode;
    }

    public String getSecondTeamCode() {
        return secondTeamCode;
    }

    public void setSecondTeamCode(String secondTeamCode) {
        this.secondTeamCode = secondTeamCode;
    }

    public String getHandicapAsian() {
        return handicapAsian;
    }

    /**
     * Null is ignored here as in the Euro setters, so the Asian triple never holds null.
     */
    public void setHandicapAsian(String handicapAsian) {
        if(handicapAsian != null)
            this.handicapAsian = handicapAsian;
    }
    
    public String getHandicapAsian_1() {
        return handicapAsian_1;
    }
    
    public void setHandicapAsian_1(String handicapAsian_1) {
        if(handicapAsian_1 != null)
            this.handicapAsian_1 = handicapAsian_1;
    }

    public String getHandicapAsian_2() {
        return handicapAsian_2;
    }

    public void setHandicapAsian_2(String handicapAsian_2) {
        if(handicapAsian_2 != null)
            this.handicapAsian_2 = handicapAsian_2;
    }

    public Timestamp getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(Timestamp matchDate) {
        this.matchDate = matchDate;
    }

    private BigDecimal matchId;
    private String championCode;
    private String round;
    private BigDecimal seasonId;
    private String firstTeamCode;
    private String secondTeamCode;
    /**
     * All nine odds fields start as empty strings, so an untouched triple joins to the two stars
     * alone.
     */
    private String handicapAsian = "";
    private String handicapAsian_1 = "";
    private String handicapAsian_2 = "";
    private String handicapEuro_1 = "";
    private String handicapEuro = "";
    private String handicapEuro_2 = "";
    private String handicapChauAu_1 = "";
    private String handicapChauAu = "";
    private String handicapChauAu_2 = "";
    /**
     * Goals are kept as strings here, unlike the int goals in Ketqua, and stay null until set.
     */
    private String firstTeamGoals;
    private String secondTeamGoals;
    /**
     * Status and live time default to 0 and channel to an empty string, while round, seasonId and
     * matchDate default to null.
     */
    private int status = 0;
    private int liveTime = 0;
    private String channel = "";
    private Timestamp matchDate;
    /**
     * Cache slots filled by the lazy getters; null means not yet resolved or not found.
     */
    private FootballChampion champion=null;
    private FootballTeam firstTeam=null;
    private FootballTeam secondTeam=null;

    /**
     * Joins the Asian triple left to right as _1, main value, _2; with only handicapAsian set to
     * 0.5 the result is *0.5* because both unset parts stay empty.
     */
    public String getTyleChauA() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getHandicapAsian_1()).append("*").
           append(this.getHandicapAsian()).append("*").append(this.getHandicapAsian_2());
        
        return sb.toString();
    }
    
    /**
     * Same layout over the Euro triple; as its setters skip null, each part is either a set value
     * or empty.
     */
    public String getTyleTaixiu() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getHandicapEuro_1()).append("*").
           append(this.getHandicapEuro()).append("*").append(this.getHandicapEuro_2());
        
        return sb.toString();
    }
    
    /**
     * Same layout over the ChauAu triple; a null stored through its unguarded setters is appended
     * by StringBuffer as the word null, so for example setHandicapChauAu(null) gives *null*.
     */
    public String getTyleChauAu() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getHandicapChauAu_1()).append("*").
           append(this.getHandicapChauAu()).append("*").append(this.getHandicapChauAu_2());
        
        return sb.toString();
    }

    public String getChampionCode() {
        return championCode;
    }

    public void setChampionCode(String championCode) {
        this.championCode = championCode;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public int getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(int liveTime) {
        this.liveTime = liveTime;
    }

    public BigDecimal getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(BigDecimal seasonId) {
        this.seasonId = seasonId;
    }

    public String getHandicapChauAu() {
        return handicapChauAu;
    }

    /**
     * Unlike the Asian and Euro setters, this one and the other two ChauAu setters store null as
     * given.
     */
    public void setHandicapChauAu(String handicapChauAu) {
        this.handicapChauAu = handicapChauAu;
    }

    public String getHandicapChauAu_1() {
        return handicapChauAu_1;
    }

    public void setHandicapChauAu_1(String handicapChauAu_1) {
        this.handicapChauAu_1 = handicapChauAu_1;
    }

    public String getHandicapChauAu_2() {
        return handicapChauAu_2;
    }

    public void setHandicapChauAu_2(String handicapChauAu_2) {
        this.handicapChauAu_2 = handicapChauAu_2;
    }

    public String getSecondTeamGoals() {
        return secondTeamGoals;
    }

    /**
     * Stored as given, null included, with no check that the text is numeric.
     */
    public void setSecondTeamGoals(String secondTeamGoals) {
        this.secondTeamGoals = secondTeamGoals;
    }

    public String getFirstTeamGoals() {
        return firstTeamGoals;
    }

    public void setFirstTeamGoals(String firstTeamGoals) {
        this.firstTeamGoals = firstTeamGoals;
    }
}
