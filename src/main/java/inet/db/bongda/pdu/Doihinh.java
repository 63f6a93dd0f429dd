/*
 * Value holder for a match's starting lineups keyed by match id, carrying two lineup strings, an
 * extra text and an int flag, each with a getter and setter.
 */
package inet.db.bongda.pdu;

import java.math.BigDecimal;

public class Doihinh {

    public BigDecimal getMatchId() {
        return matchId;
    }

    public void setMatchId(BigDecimal matchId) {
        this.matchId = matchId;
    }

    /**
     * The team-code setters accept a value but store nothing, so no team code can be read back
     * from this object.
     */
    public void setFirstTeamCode(String firstTeamCode) {
    }

    /**
     * Like setFirstTeamCode, the argument is dropped.
     */
    public void setSecondTeamCode(String secondTeamCode) {
    }

    private BigDecimal matchId;
    private String firstTeamStart;
    private String secondTeamStart;
    private String dhMore;
    private int isDHchinh;

    public String getFirstTeamStart() {
        return firstTeamStart;
    }

    public void setFirstTeamStart(String firstTeamStart) {
        this.firstTeamStart = firstTeamStart;
    }

    public String getSecondTeamStart() {
        return secondTeamStart;
    }

    public void setSecondTeamStart(String secondTeamStart) {
        this.secondTeamStart = secondTeamStart;
    }

    public String getDhMore() {
        return dhMore;
    }

    public void setDhMore(String dhMore) {
        this.dhMore = dhMore;
    }

    public int getIsDHchinh() {
        return isDHchinh;
    }

    public void setIsDHchinh(int isDHchinh) {
        this.isDHchinh = isDHchinh;
    }

}
