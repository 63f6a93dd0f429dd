/*
 * Carries the three text fields of a match line, which FootballWLineDAO.findByMatchId copies from
 * columns INFO1 to INFO3. Only these three values can be read back through getters.
 */
package inet.db.bongda;

public class FootballWLine {

	/**
	 * Each info field is null until its setter runs. findByMatchId passes the column value
	 * straight through, so a SQL NULL stays null.
	 */
	private java.lang.String info1;
	private java.lang.String info2;
	private java.lang.String info3;

	public void setId(java.math.BigDecimal pId) {
	}

	public void setMatchId(java.math.BigDecimal pMatchId) {
	}

	public String getInfo1() {
		return info1;
	}

	public void setInfo1(String info1) {
		this.info1 = info1;
	}

	public String getInfo2() {
		return info2;
	}

	public void setInfo2(String info2) {
		this.info2 = info2;
	}

	public String getInfo3() {
		return info3;
	}

	public void setInfo3(String info3) {
		this.info3 = info3;
	}

	public void setSutbong1(int pInt) {
	}

	public void setSutbong2(int pInt) {
	}

	public void setPhamloi1(int pInt) {
	}

	public void setPhamloi2(int pInt) {
	}

	public void setThevang1(int pInt) {
	}

	public void setThevang2(int pInt) {
	}

	public void setThedo1(int pInt) {
	}

	public void setThedo2(int pInt) {
	}

	public void setPhatgoc1(int pInt) {
	}

	public void setPhatgoc2(int pInt) {
	}

	public void setVietvi1(int pInt) {
	}

	public void setVietvi2(int pInt) {
	}

	public void setCambong1(int pInt) {
	}

	public void setCambong2(int pInt) {
	}

	public void setTiso1(int pInt) {
	}

	public void setTiso2(int pInt) {
	}

	public void setLastUpdated(java.sql.Timestamp pTimestamp) {
	}

	public void setUpdateUser(java.lang.String pString) {
	}
}
