/*
 * Value holder for one match result keyed by match id: two int goal counts, an int status, an info
 * text, a first-half result string and a players text. Date, live time, team codes, starting
 * lineups and the two info_more values are accepted by setters that store nothing.
 */
package inet.db.bongda.pdu;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class Ketqua {

    public BigDecimal getMatchId() {
        return matchId;
    }

    public void setMatchId(BigDecimal matchId) {
        this.matchId = matchId;
    }

    /**
     * The match date is dropped; there is no field or getter for it.
     */
    public void setMatchDate(Timestamp matchDate) {
    }

    public String getKqHiep1() {
        return kqHiep1;
    }

    public void setKqHiep1(String kqHiep1) {
        this.kqHiep1 = kqHiep1;
    }

    public void setLiveTime(int liveTime) {
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Team codes are dropped here as well, so a result identifies its match only by matchId.
     */
    public void setFirstTeamCode(String firstTeamCode) {
    }

    public int getFirstTeamGoals() {
        return firstTeamGoals;
    }

    public void setFirstTeamGoals(int firstTeamGoals) {
        this.firstTeamGoals = firstTeamGoals;
    }

    public void setSecondTeamCode(String secondTeamCode) {
    }

    public int getSecondTeamGoals() {
        return secondTeamGoals;
    }

    public void setSecondTeamGoals(int secondTeamGoals) {
        this.secondTeamGoals = secondTeamGoals;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private BigDecimal matchId;
    private String info;
    /**
     * Goal counts and status are ints, so an unset value reads as 0 rather than null.
     */
    private int firstTeamGoals;
    private int secondTeamGoals;
    private int status;
    private String kqHiep1;

    public String getPlayers1() {
        return players1;
    }

    public void setPlayers1(String players1) {
        this.players1 = players1;
    }

    private String players1;

    /**
     * Both lineup setters are empty, so lineup text set here is lost.
     */
    public void setFirstTeamStart(String firstTeamStart) {

    }

    public void setSecondTeamStart(String secondTeamStart) {

    }

    /**
     * Both info_more setters ignore their argument.
     */
    public void setInfo_more1(String s) {
    }

    public void setInfo_more2(String s) {
    }
}
